package alromex.gui;

import alromex.export.ExportGeneration;
import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.MediaFactory;
import alromex.export.Selection;
import alromex.gui.database.SearchManager;
import alromex.gui.editor.BaseDialog;
import alromex.gui.editor.BaseWizardDialog;
import alromex.gui.editor.ClipboardStylePanel;
import alromex.gui.editor.DiagramStartPanel;
import alromex.gui.editor.EditorWindowFactory;
import alromex.gui.editor.ExportCommentStylePanel;
import alromex.gui.editor.ExportStylePanel;
import alromex.gui.editor.GraphicStylePanel;
import alromex.gui.editor.MoveNumberingPanel;
import alromex.gui.editor.NextColorPanel;
import alromex.gui.print.ExportDialog;
import alromex.gui.print.PrintDialog;
import alromex.gui.print.wizard.PrintWizardState;
import alromex.gui.setting.BoardColorPanel;
import alromex.gui.setting.BoardOptionPanel;
import alromex.gui.setting.FontOptionPanel;
import alromex.gui.setting.GeneralSettings;
import alromex.gui.setting.SGFSettingCollectionPanel;
import alromex.gui.setting.ViewSettings;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicStyle;
import alromex.gui.view.SgfText;
import alromex.gui.wizard.CopyWizardState;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.ComplexArea;
import alromex.sgf.Constants;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.PositionTransform;
import alromex.sgf.SGFSettings;
import alromex.sgf.SGFUtil;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardLabel;
import alromex.sgf.board.BoardMarkup;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.board.BoardTerritory;
import alromex.sgf.board.ColoredBoardItem;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.SGFWriter;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyMark;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.FamilySetup;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueMove;
import alromex.sgf.property.ValueSetup;
import alromex.sgf.view.Diagram;
import alromex.util.WeakPropertyChangeListener;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.FocusManager;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Actions that can be applied to the current SGF game.
 */
public final class EditActions
  implements Constants, GameChangeListener, UserSelectionListener {


  /**
   * Listener for UserSelectionEvent.
   */
  public void SelectionModified(UserSelectionEvent evt) {
    updateEditStatus();
  }


  /**
   * Listen for game changes.
   */
  public void gameModified(GameChangeEvent ect) {
    updateEditStatus();
  }


  /**
   * View that is edited.
   */
  private GameView gameView;


  /**
   * SGF Game that is edited .
   */
  private Game game;


  /**
   * Current user selection in gameView (if any).
   */
  private UserSelection selection;


  /**
   * EditorWindowFactory singleton.
   */
  private EditorWindowFactory editorFactory =
    EditorWindowFactory.getEditorWindowFactory();


  /**
   * Map of action name to associated EditBase actions.
   */
  private HashMap actionMap = new HashMap();


  /**
   * Constants for the action names.
   */
  public static final String
    PROPERTY_GAMEVIEW = "gameView",
    ACTION_STOP_EDIT = "STOP_EDIT",
    ACTION_PRINT_WIZARD = "PRINT_WIZARD",
    ACTION_PRINT = "PRINT",
    ACTION_EXPORT = "EXPORT",
    ACTION_SET_PRINT_AREA = "SET_PRINT_AREA",
    ACTION_COPY_CURRENT = "COPY_CURRENT",
    ACTION_COPY_PRINT = "COPY_PRINT",
    ACTION_COPY_SINGLE = "COPY_SINGLE",
    ACTION_COPY_SGF_ALL = "COPY_SGF_ALL",
    ACTION_COPY_SGF_TOEND = "COPY_SGF_TOEND",
    ACTION_PASTE_SGF_NEW = "PASTE_SGF_NEW",
    ACTION_PASTE_SGF_HERE = "PASTE_SGF_HERE",
    ACTION_COPY_WIZARD = "COPY_WIZARD";


  /**
   * Selection related actions.
   */
  public static final String[] ACTION_SELECTIONS = {
    /** Clear selection */
    "SELECT_NOTHING"
  };

  public static final int ACTION_SELECT_NOTHING = 0;


  /**
   * Set view modes.
   */
  public static final String[] ACTION_SET_VIEW = {
    /** Position normal edit mode*/
    "SET_VIEW_NORMAL",
    /** Position game view */
    "SET_VIEW_GAME",
    /** Position print view */
    "SET_VIEW_PRINT"
  };

  public static final int
    VIEW_NORMAL = 0,
    VIEW_GAME = 1,
    VIEW_PRINT = 2;




  public static final String ACTION_SET_VARIATION_ORDER =
    "SET_VARIATION_ORDER";

  public static final String ACTION_SHOW_VARIATION_LABEL =
    "SET_SHOW_VARIATION_LABEL";

  public static final String[] ACTION_SET_AUTOLABEL = {
      "SET_AUTOLABEL_UPPERCASE",
    "SET_AUTOLABEL_LOWERCASE",
    "SET_AUTOLABEL_HIRAKANA",
    "SET_AUTOLABEL_CUSTOM"
    };


  public static final String ACTION_SET_SINGLE_INSTANCE = "SINGLE_INSTANCE";



  /**
   * Jump commands to move in the game.
   */
  public static final String[] ACTION_GOTO = {
    /** Jump forward */
    "GOTO_FORWARD",
    /** Jump forward and follow variation */
    "GOTO_FORWARD_ALL",
    /** Jump backward */
    "GOTO_BACKWARD",
    /** Jump backward and follow variations */
    "GOTO_BACKWARD_ALL",
    /** Jump 10 move forward */
    "GOTO_FORWARD_10",
    /** Jump 10 move back */
    "GOTO_BACKWARD_10",
    /** Jump to next displayed diagram forward */
    "GOTO_FORWARD_DIAGRAM",
    /** Jump to next displayed diagram backward */
    "GOTO_BACKWARD_DIAGRAM",
    /** Jump to start of game */
    "GOTO_GAME_START",
    /** Jump to end of game */
    "GOTO_GAME_END",
    /** Jump to specific move number */
    "GOTO_MOVE_NUMBER"
  };


  public static final int
    GOTO_FORWARD = 0,
    GOTO_FORWARD_ALL = 1,
    GOTO_BACKWARD = 2,
    GOTO_BACKWARD_ALL = 3,
    GOTO_FORWARD_10 = 4,
    GOTO_BACKWARD_10 = 5,
    GOTO_FORWARD_DIAGRAM = 6,
    GOTO_BACKWARD_DIAGRAM = 7,
    GOTO_GAME_START = 8,
    GOTO_GAME_END = 9,
    GOTO_MOVE_NUMBER = 10;


  /**
   * Goto specific variation numbers.
   */
  public static final String
    ACTION_GOTO_DOWN_VAR_NRO = "GOTO_VARIATION_DOWN_NRO_",
    ACTION_GOTO_UP_VAR_NRO = "GOTO_VARIATION_UP_NRO_",
    ACTION_FIND_MOVE = "FIND_MOVE";


  /**
   * Set export parameters.
   */
  public final static String
    /** Export options for printing */
    ACTION_SET_STYLE_PRINT = "SET_STYLE_PRINT",
    /** Export options for copy to clipboard */
    ACTION_SET_STYLE_CLIP = "SET_STYLE_CLIPBOARD",
    /** Export options for GRAPHIC tags in document */
    ACTION_SET_STYLE_EXPORT_GRAPHIC = "SET_STYLE_EXPORT_GRAPHIC",
    /** Board options (which objects to show) */
    ACTION_SET_BOARD_OPTIONS = "SET_BOARD_OPTIONS",
    /** Options handling SGF write */
    ACTION_SET_SGF_OPTIONS = "SET_SGF_OPTIONS",
    /** Board color */
    ACTION_SET_BOARD_COLOR = "SET_BOARD_COLOR",
    /** Font options for board display */
    ACTION_SET_FONT_OPTIONS = "SET_FONT_OPTIONS",
    /** Default settings for new diagram. */
    ACTION_SET_DEFAULT_DIAGRAM = "SET_DEFAULT_DIAGRAM",
    /** General settings for the whole application. */
    ACTION_SET_GENERAL_SETTINGS = "SET_GENERAL_SETTINGS",
    /** Visual settings. */
    ACTION_SET_VIEW_SETTINGS = "SET_VIEW_SETTINGS";


  /**
   * Board edit modes.
   */
  public static final String[] ACTION_SET_MODE = {
    /** No editing, pure board navigation. */
    "MODE_EDIT_NORMAL",
    /** Adding moves to game (automatic numbering)and playing on the board.*/
    "MODE_EDIT_MOVE",
    /** Setting Black setup */
    "MODE_EDIT_SETUP_BLACK",
    /** Setting White setup */
    "MODE_EDIT_SETUP_WHITE",
    /** Editing labels */
    "MODE_EDIT_CHAR",
    /** Automatic label numbering */
    "MODE_EDIT_LABEL",
    /** X mark */
    "MODE_EDIT_X",
    /** Cirkle mark */
    "MODE_EDIT_CIRCLE",
    /** Square mark */
    "MODE_EDIT_SQUARE",
    /** Triangle mark */
    "MODE_EDIT_TRIANGEL",
    /** Black territory */
    "MODE_EDIT_TERRITORY_BLACK",
    /** White Territory */
    "MODE_EDIT_TERRITORY_WHITE"
    };


  /**
   * Board edit mode values, one for each entry in ACTION_SET_MODE.
   */
  public static final int[] EDIT_MODES = {
    0,
    256,
    512,
    513,
    768,
    769,
    770,
    771,
    773,
    772,
    1025,
    1024
  };


  /**
   * Manipulate SGF tree.
   */
  public static final String
    /** Undo edit action */
    ACTION_UNDO = "UNDO",
    /** Redo edit action */
    ACTION_REDO = "REDO",
    /** Toggle between black and white as for next color. */
    ACTION_ALTER_ADD_COLOR = "ALTER_ADD_COLOR",
    /** Change color of selected  object. */
    ACTION_CHANGE_COLOR = "CHANGE_COLOR",
    /** Mark next black/white move. */
    ACTION_MARK_NEXT_COLOR = "MARK_NEXT_COLOR",
    /** Add a Move node to SGF tree. */
    ACTION_ADD_MOVE = "ADD_MOVE",
    /** Add a pass Move node to SGF tree. */
    ACTION_ADD_PASS = "ADD_PASS",
    /** Add printbreak node after current node to SGF tree. */
    ACTION_ADD_PRINT_BREAK = "ADD_PRINT_BREAK",
    /** Add printbreak node before current node to SGF tree. */
    ACTION_ADD_PRINT_BREAK_BEFORE = "ADD_PRINT_BREAK_BEFORE",
    /** Change move numbering at current node. */
    ACTION_ADD_NUMBER_CHANGE = "ADD_NUMBER_CHANGE",
    /** Add a character mark for current position. */
    ACTION_ADD_CHAR = "ADD_CHAR",
    /** Add a label to the selected positions. */
    ACTION_ADD_LABEL = "ADD_LABEL",
    /** Add variation to SGF tree */
    ACTION_ADD_VAR = "ADD_VARIATION",
    /** Add variation after current location to SGF tree */
    ACTION_ADD_VAR_AFTER = "ADD_VARIATION_AFTER",
    /** Mark graphic symbols. */
    ACTION_ADD_SYMBOL[] = {
      "ADD_SYMBOL_X", "ADD_SYMBOL_CIRCLE", "ADD_SYMBOL_TRIANGLE",
      "ADD_SYMBOL_RECTANGLE"
    },
    /** Fill selection with black stones. */
    ACTION_FILL_BLACK = "FILL_BLACK",
    /** Fill selection with white stones. */
    ACTION_FILL_WHITE = "FILL_WHITE",
    /** Empty board position. */
    ACTION_FILL_EMPTY = "FILL_EMPTY",
    /** Black territory mark. */
    ACTION_FILL_TERRITORY_BLACK = "FILL_TERRITORY_BLACK",
    /** White territriry mark. */
    ACTION_FILL_TERRITORY_WHITE = "FILL_TERRITORY_WHITE",
    /** Add single location node after current location. */
    ACTION_ADD_NODE = "ADD_NODE",
    /** Add single location node before current location. */
    ACTION_ADD_NODE_BEFORE = "ADD_NODE_BEFORE",
    /** Delete current node. */
    ACTION_DELETE_NODE = "DELETE_NODE",
    /**Delete selection from top-most location. */
    ACTION_DELETE_SELECTED = "DELETE_SELECTED",
    /** Delete current variation */
    ACTION_DELETE_VAR = "DELETE_VAR",
    /** Delete all moves choisen by current selection */
    ACTION_DELETE_MOVE = "DELETE_MOVE",
    /** Delete all markup */
    ACTION_DELETE_MARKUP = "DELETE_MARKUP",
    /** Edit label belonging to selected point. */
    ACTION_EDIT_LABEL = "EDIT_LABEL",
    ACTION_EDIT_DIAGRAM = "EDIT_DIAGRAM";



  /**
   * Transform SelectedObjects
   */
  public static final String[] ACTION_SELECTION_MOVE = {
     "SELECTION_MIRROR_X", "SELECTION_MIRROR_Y", "SELECTION_ROTATE_90",
    "SELECTION_ROTATE_180", "SELECTION_ROTATE_270" };


  /**
   * Transform all board items
   */
  public static final String[] ACTION_BOARD_MOVE = {
    "BOARD_MIRROR_X", "BOARD_MIRROR_Y", "BOARD_ROTATE_90",
    "BOARD_ROTATE_180", "BOARD_ROTATE_270" };


  /**
   * Arrange variations
   */
  public static final String
  /** Move variation up */
  ACTION_MOVE_VAR_UP ="MOVE_VAR_UP",
  /** Move variation down */
  ACTION_MOVE_VAR_DOWN ="MOVE_VAR_DOWN",
  /** Move variation to main variation */
  ACTION_MOVE_VAR_MAIN ="MOVE_VAR_MAIN",
  /** Move main variation to Game location */
  ACTION_MOVE_VAR_GAME ="MOVE_VAR_GAME",
  /** All moves in main variation is changed to a variation */
  ACTION_MOVE_TO_VAR ="MOVE_TO_VAR";



  /**
   * External database actions.
   */
  public static final String
  /** Search games with current position? */
    ACTION_SEARCH_GAMES = "SEARCH_GAMES",
  /** Current search setup */
    ACTION_SEARCH_SETUP = "SEARCH_SETUP";


  /**
   * Normal constructor.
   */
  public EditActions() {
    /*
     * Add the edit mode actions and the auto generated goto actions.
     */
    for (int ct = 0; ct < 12; ct++) {
      // Every EditBase registers itself in actionMap from its constructor, so these actions need
      // no field. The loop bound 12 matches the length of ACTION_SET_MODE and EDIT_MODES.
      new SelectEditMode(ct);
    }


    // One up and one down action is made for each of 26 variation characters. Each is named by the
    // prefix plus the character, e.g. ACTION_GOTO_DOWN_VAR_NRO followed by the character for 0.
    for (int ct = 0; ct < 26; ct++) {
      char ch = SgfText.variation2Char(ct);
      new GotoVariationNro(ch, true);
      new GotoVariationNro(ch, false);
    }
  }



  // Commands
  /** Standard protection and creating action */
  private abstract class EditBase extends ActionBase {

    /**
     * Create base and register in alla actions in  {@link actionMap}.
     * @param baseName name of action (also used as id for button or menu)
     */
    EditBase(String baseName) {
      // Registration happens during field initialisation of EditActions, since the action fields
      // are created by initialisers. actionMap, viewModels, autoLabelModels, propertyChangeSupport
      // and gameViewHandler must therefore stay declared above the first action field, or they are
      // still null here.
      super(baseName);
      addAction(this);
    }

    /* Protocol in local package for gui components to coordinate undo. */

    /**
     * Stop editing on any other components (namely the board), usually
     * called before editing anything other than the board.
     */
    protected void stopOtherEditing() {
      if (gameView != null) {
	gameView.editingStopped(null);
      }
    }


    /**
     * Edit some generic property in the SGF tree.
     * @param family Family definition of the property.
     * @param val The property value (a specific instance of action,
     * otherwise a new instance is created and editted).
     * @param node The node where the property is.
     */
    protected void editProperty(FamilyDef family, FamilyValue val, Node node) {
      editorFactory.editProperty(gameView, node, family, val);
    }
  }



  /**
   * Used by the actions to update their internal state when the
   * contents of the current game change.
   */
  interface GameState {

    /**
     * Set the game that is being edited.
     * @param newGame Currently edited game.
     */
     void setGame(Game newGame);
  }



 /**
  * Listener for state of actions chaning when different modes of
  * editing is activated.
  */
  class GameViewHandler implements PropertyChangeListener {

    /**
     * Listen for important bound properties in GameView.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      // A new game in the view must be rebound before states are refreshed; an edit mode change
      // only needs the refresh.
      if (evt.getPropertyName().equals("game")) {
	setGame(gameView.getGame());
	updateEditStatus();
      } else if (evt.getPropertyName().equals("boardEditMode")) {
	updateEditStatus();
      }
    }
  }


  /**
   * Get current value of {@link gameView}.
   */
  public GameView getGameView() {
    return gameView;
  }



  /**
   * Set the current value of {@link gameView}, also binds gameView with
   * the EditAction's game.
   */
  public void setGameView(GameView view) {
    // Listeners are taken off the old view and selection before being added to the new ones, so
    // events from the old view no longer reach this object.
    GameView oldGameView = gameView;

    gameView = view;
    if (oldGameView != null) {
      oldGameView.removePropertyChangeListener(gameViewHandler);
    }

    if (selection != null) {
      selection.removeUserSelectionListener(this);
    }
    // A null view also drops the selection, but game keeps its last value because setGame is
    // called only for a non-null view.
    selection = view == null ? null : view.getSelection();

    if (view != null) {
      view.addPropertyChangeListener(gameViewHandler);
      setGame(view.getGame());
    }
    if (selection != null) {
      selection.addUserSelectionListener(this);
    }
    // Fired last so listeners see the new view with game and selection already rebound.
    propertyChangeSupport.firePropertyChange(PROPERTY_GAMEVIEW, oldGameView,
					     view);
  }




  /** Bound properties of EditActions */
  private PropertyChangeSupport propertyChangeSupport =
    new PropertyChangeSupport(this);



  /**
   * Listen for changes of the game view.
   */
  GameViewHandler gameViewHandler = new GameViewHandler();


  /**
   * All actions connected to display mode of SGF tree.
   */
  ArrayList viewModels = new ArrayList();


  /**
   * Auto label methods
   */
  ArrayList autoLabelModels = new ArrayList();


  /** Register action in the action map. */
  void addAction(ActionBase act) {
    actionMap.put(act.getName(), act);
  }


  /**
   * Get action based on its name.
   * @param name Name of the seeked action
   * Warning: must be in the actionMap!
   * @return the seeked ActionBase.
   */
  public ActionBase getAction(String name) {
    return (ActionBase)actionMap.get(name);
  }


  /**
   * Make sure that all action's button states agree with current
   * editing/undo/redo stack.
   */
  void updateEditStatus() {
    // Every registered action recomputes its status and button state, so this runs on each
    // selection, game and edit mode change.
    Collection values = actionMap.values();
    Iterator iter = values.iterator();
    while (iter.hasNext()) {
      ActionBase act = (ActionBase)iter.next();
      act.updateStatus();
      act.updateButtonState();
    }
  }


  /**
   * If an area or point is selected
   */
  private boolean isNonemptySelection() {
    if (selection == null) {
      return false;
    }
    // True when either the area or the point set holds anything; points and area count alike.
    return !selection.getArea().isEmpty() ||
      !selection.getPoint().isEmpty();
  }


  /**
   * Convert current Selection into a single BoardArea.
   */
  private BoardArea getSelectedTotal() {
    if (selection == null) {
      return null;
    }
    // Points are merged into the area so callers get one region covering both.
    return selection.getArea().addArea(selection.getPoint());
  }


  /**
   * Get current selection as single point.
   * @return the BoardPosition of the current selection, null if
   * selection
   * is missing or more complex (such as area or many points).
   */
  private BoardPosition getSelectedPoint() {
    if (selection == null) {
      return null;
    }
    // Only one selected point with no area counts; two points, or any area, return null.
    if (!selection.getPoint().isEmpty() &&
	selection.getArea().isEmpty()) {
      List pList = selection.getPoint().getAsPointList();
      if (pList.size() != 1) {
	return null;
      }
      return (BoardPosition)pList.get(0);
    } else {
      return null;
    }
  }


  /**
   *  Check if a selection is available. Only selection present at the
   * current
   * node is considered.
   * @param exclude Edit-filter to disable (exclude) a certain
   * BoardObject type
   * @return true if such a move is present.
   */
  private boolean isVisibleSelections(String[] exclude)
  {
    // These helpers need selection and gameView to be set; they do not check for null.
    return selection.isVisibleSelection(exclude,
					gameView.getCurrentNode());
  }




  /**
   * Get all selected locations . Only selection present at the
   * current
   * node is considered.
   * @param exclude Edit-filter to disable (exclude) a certain
   * BoardObject type
   * @return
   * HashSet of BoardPosition The number of elements in the set is the
   * number of selections.
   */
  private HashSet getVisibleSelections(String[] exclude)
  {
    return selection.getVisibleSelection(exclude, gameView.getCurrentNode());
  }



  /**
   * Get a point selected by user.
   * @param exclude Edit-filter to disable (exclude) a certain
   * BoardObject type
   * @return BoardPosition, null if there are no BoardPositions or more
   * than one.
   */
  private BoardPosition getVisibleSelection(String[] exclude)
  {
    HashSet vs = getVisibleSelections(exclude);
    // Returns a position only when exactly one position remains after the filter.
    if (vs.size() != 1) {
      return null;
    } else {
      return (BoardPosition)vs.iterator().next();
    }
  }


  /**
   * Get BoardObject equal to any of the BoardObject:s selected by user.
   * @param filter Filter to filter out certain BoardObject:s from the
   * selected.
   * @param prune Prune objects on same position to higher z-order.
   * @return ArrayList with selected objects. Null if not possible
   * (normally if no game loaded)
   */
   private ArrayList getSelectedObject(String[] filter, boolean prune) {
     if (selection == null) {
       return null;
     } else {
       return selection.getObjects(filter, prune);
     }
   }


   /**
    * Get BoardObject equal to any of the BoardObject:s selected by user,
    * filtered by the board edit filter of the game view.
    * @param prune Prune objects on same position to higher z-order.
    * @return ArrayList with selected objects. Null if not possible
    * (normally if no game loaded)
    */
   private ArrayList getSelectedObject(boolean prune) {
     return getSelectedObject(gameView.getBoardEditFilter(),
			      prune);
  }


  /**
   * Add a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   * @param l The PropertyChangeListener to be added
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }


  /**
   * Remove a PropertyChangeListener from the listener list.
   * This removes a PropertyChangeListener that was registered
   * for all properties.
   * @param l The PropertyChangeListener to be removed
   */
  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }


  /**
   * Get current value of {@link game}.
   * @return the game that was set with {@link setGame}.
   */
  public Game getGame()
  {
    return game;
  }


  /**
   * Set current SGF game.
   * @param newGame The new newGame that is edited.
   */
  public void setGame(Game newGame)
  {
    // The listener moves from the old game to the new one, so gameModified comes only from the
    // edited game.
    if (game != null) {
      game.removeGameChangeListener(this);
    }
    game = newGame;
    if (game != null) {
      game.addGameChangeListener(this);
    }
    Collection values = actionMap.values();
    Iterator iter = values.iterator();
    while (iter.hasNext()) {
      ActionBase act = (ActionBase)iter.next();
      // Actions that follow the game themselves, such as VariationStyle, get the new game before
      // button states are refreshed.
      if (act instanceof GameState) {
	((GameState)act).setGame(game);
      }
    }
    updateEditStatus();
  }



  public void copy(boolean print, HashSet active,
		   HashMap options, BoardItem item) {
    copy(print, active, options, item, null);
  }


   // ---------------------------------------------------------------------
  /**
   * Copy diagram or area.
   * @param print If true copies the diagram, otherwise it copies
   * setup area.
   * @param active A set with the ids of the active clipboard media. If
   * null, the active formats of the clipboard graphic style are used.
   * @param options Map from media id to configuration id (or null).
   * @param item Board item passed to the output (or null).
   * @param area Area to copy (or null if retrieved from gameview).
   */
  public void copy(boolean print, HashSet active,
		   HashMap options, BoardItem item,
		   BoardArea area) {
    Diagram d;

    if (print) {
      d = gameView.getPrintDiagram(gameView.getCurrentNode(), false);
    } else {
      if (area == null) {
	area = gameView.getUserSelectedArea();
	if (area != null && area.isEmpty()) {
	  // An empty user selection is treated as none, so getDisplayedDiagram gets null instead of an
	  // empty area.
	  area = null;             //! Hack
	}
      }
      d = gameView.getDisplayedDiagram(area);
    }

    Media[] medias = MediaFactory.getFactory().getClipboardMedia();
    ArrayList context = new ArrayList();
    for (int ct = 0; ct < medias.length; ct++) {
      Media med = medias[ct];
      BoardMetrics met = new BoardMetrics();
      UserSettings set = UserSettings.getSettings();
      // VIEW_PRINT is 2, the same graphic style index that the clipboard style action edits.
      GraphicStyle gs = set.getGraphicStyle(VIEW_PRINT);
      String id = med.getId();
      // A null active set falls back to the formats the graphic style marks as active; otherwise
      // only the listed media ids are output.
      if (active == null ?
	  gs.isActiveFormat(id) : active.contains(id)) {
	met.setStyle(gs);

	met.setMedia(med);
	SettingGroup setConf = med.getConfiguration();
	int optionInx = -1;
	if (options != null) {
	  String optId = (String)options.get(id);
	  if (optId != null) {
	    optionInx = setConf.getById(optId);
	  }
	}
	// The configuration is chosen in three steps: the one named in options for this media, then
	// the media's default id, then index 0. A negative index from getById means not found.
	if (optionInx < 0) {
	  optionInx = setConf.getById(setConf.getDefaultId());
	}
	if (optionInx < 0) {
	  optionInx = 0;
	}
	MediaConfiguration mConf =
	  (MediaConfiguration)med.getConfiguration().getSetting(optionInx);
	MediaContext pg = med.createContext(mConf);
	context.add(pg);
	pg.outputBoard(d, met, item);
      }
    }

    // At least one clipboard media must be active here. The first context receives the list of all
    // contexts and outputs them together.
    MediaContext mainContext =
      (MediaContext)context.get(0);

    mainContext.output(context);

    // Paint resources of every context are released only after the combined output has been made.
    for (int ct = 0; ct < context.size(); ct++) {
      MediaContext mc = (MediaContext)context.get(ct);
      mc.deletePaint();
    }

  }



  // ---------------------------------------------------------------------

  /* Individual commands. */


  /**
  * Bound to the Stop Edit button, which removes all keyboard and cell
  * editing from focus.
  */
  ActionBase stopEdit = new StopEdit();

    /** Bound to the Stop Edit button */
  private class StopEdit
    extends EditBase {
    StopEdit() {
      super(ACTION_STOP_EDIT);
    }


    public void doIt(ActionEvent event) {
      FocusManager.getCurrentManager();
      KeyboardFocusManager kfm =
	FocusManager.getCurrentKeyboardFocusManager();
      kfm.getFocusOwner();
      gameView.fireStopEditEvent();
    }
  }


  /**
   * Bound to Print Wizard button. Start new wizard to create a
   * PrintJob.
   */
  ActionBase printWizard = new PrintWizard();



   /** Bound to the PrintWizard button */
  private class PrintWizard
    extends ExportBase {
    PrintWizard() {
      super(ACTION_PRINT_WIZARD);
    }


    public void doIt(ActionEvent event) {
      BaseWizardDialog modalWizarddDialog =
	new BaseWizardDialog(gameView.getParent(), true);
      GuiUtil.adjustWindowPosition(gameView.getParent(), modalWizarddDialog);
      modalWizarddDialog.setWizard(new PrintWizardState(gameView));
      modalWizarddDialog.show();
    }
  }


  /**
   * Bound to Print button.
   */
  ActionBase print = new Print();



   /** Bound to the Print button */
  private class Print
    extends ExportBase {
    Print() {
      super(ACTION_PRINT);
    }


    public void doIt(ActionEvent event) {
      PrintDialog printDialog =
	new PrintDialog(gameView.getParent(), true);
      GuiUtil.adjustWindowPosition(gameView.getParent(), printDialog);
      printDialog.setGameView(gameView);
      printDialog.initPrintJob();
      printDialog.show();

      // Anything but return status 1 leaves without printing; the same test is used after every
      // dialog in this class.
      if (printDialog.getReturnStatus() != 1) {
	return;
      }
      try {
	exportIt(printDialog.getJob(),
		 printDialog.getRequestAttributes());
      } catch (Exception e) {
	if (exception != null) {
	  JOptionPane.showMessageDialog(gameView.getParent(),
					exception.getLocalizedMessage(),
					"Printing document",
					JOptionPane.ERROR_MESSAGE);
	}
      }
    }
  }


  /**
   * Bound to the Export button.
   */
  ActionBase export = new Export();



   /** Bound to the Export button */
  private class Export
    extends ExportBase {
    Export() {
      super(ACTION_EXPORT);
    }


    public void doIt(ActionEvent event) {
      ExportDialog exportDialog =
	new ExportDialog(gameView.getParent(), true);
      GuiUtil.adjustWindowPosition(gameView.getParent(), exportDialog);
      exportDialog.setGameView(gameView);

      exportDialog.initJob();
      exportDialog.show();

      if (exportDialog.getReturnStatus() != 1) {
	return;
      }
      try {
	exportIt(exportDialog.getJob(),
		 null);
      } catch (Exception e) {
	if (exception != null) {
	  JOptionPane.showMessageDialog(gameView.getParent(),
					exception.getCause().getLocalizedMessage(),
					"Exporting document",
					JOptionPane.ERROR_MESSAGE);
	}
      }
    }
  }


  /**
   * Base for print and export commands.
   */
  private abstract class ExportBase
    extends EditBase {

    ExportBase(String cmd) {
      super(cmd);
    }


    PrinterException exception;


    /**
     * Execute printing in the background with given attributes.
     */
    void exportIt(final PrinterJob job, final PrintRequestAttributeSet aset)
      throws PrinterException {
      // Reset first so an error from an earlier run is not thrown again.
      exception = null;
      GuiUtil.executeBlocking(gameView.getParent(), new Runnable() {
	  public void run() {
	    try {
	      if (aset != null) {
		job.print(aset);
	      } else {
		job.print();
	      }
	    } catch (PrinterException e) {
	      // run() cannot throw a checked exception, so the PrinterException is kept in the field
	      // and rethrown on the calling thread after executeBlocking returns.
	      exception = e;
	    } catch (RuntimeException e) {
	      // Runtime failures in the background task are logged before being passed on, so they are
	      // recorded even if the caller does not report them.
	      SGFUtil.printLog("Error in export background task");
	      SGFUtil.printLog(e);
	      throw e;
	    }
	  }
	});
      if (exception != null) {
	throw exception;
      }
    }
  }


  /**
   * Bound to the copy diagram button.
   */
  ActionBase copyPrintDiagram = new CopyDiagram(ACTION_COPY_PRINT);

  /**
   * Bound to the copy diagram button.
   */
  ActionBase copyCurrDiagram = new CopyDiagram(ACTION_COPY_CURRENT);


  /**
   * Bound to copy the single selected item.
   */
  ActionBase copySingleDiagram = new CopyDiagram(ACTION_COPY_SINGLE);



  /** Bound to the Copy Diagram button */
  private class CopyDiagram
    extends EditBase {
    CopyDiagram(String action) {
      super(action);
      printDiag = action.equals(ACTION_COPY_PRINT);
      printCurrent = action.equals(ACTION_COPY_CURRENT);
    }


    boolean nativeOk = false;


    boolean printDiag;
    boolean printCurrent;


    public void doIt(ActionEvent event) {
      BoardItem item = null;

      // Single copy needs a board item. First try a single selected object found in the current
      // diagram, then the board cell at a single visible selected point. With neither, nothing is
      // copied.
      if (!printDiag && !printCurrent) {

	Diagram d = gameView.getCurrentDiagram();

	ArrayList obj = getSelectedObject(false);
	if (obj.size() == 1) {
	  item = d.findBoardObject((BoardObject)obj.get(0));
	}

	if (item == null) {
	  BoardPosition pos = getVisibleSelection(null);
	  if (pos != null) {
	    int x = pos.getX();
	    int y = pos.getY();
	    item = d.getBoard()[x][y];
	  }
	}

	if (item == null) {
	  return;
	}
      }

      copy(printDiag, null, null, item);

    }


    public boolean canDo() {
      if (game == null) {
	return false;
      }

      // The print diagram exists only when the current node is inside a figure.
      if (printDiag) {
	if (!game.isInFigure(gameView.getCurrentNode())) {
	  return false;
	}
      }

      // Same rule as doIt: single copy needs exactly one selected object or one visible selected
      // point.
      if (!printDiag && !printCurrent) {
	ArrayList obj = getSelectedObject(false);
	if ((obj == null || obj.size() != 1) &&
	    getVisibleSelection(null) == null) {
	  return false;          // ! For now, do not support area
	}
      }
      return true;
    }
  }



  /**
   * Bound to Copy SGF (whole game) button.
   */
  ActionBase copySGFAll = new CopySGF(ACTION_COPY_SGF_ALL);


  /**
   * Bound to Copy SGF (as text) from current node to end.
   */
  ActionBase copySGFToEnd = new CopySGF(ACTION_COPY_SGF_TOEND);



  /** Bound to the Copy SGF buttons */
  private class CopySGF
    extends EditBase {
    CopySGF(String action) {
      super(action);
      copyAll = action.equals(ACTION_COPY_SGF_ALL);
    }


    boolean copyAll;


    private void putString2Clipboard(String s) {
      Selection sel = new Selection();
      sel.addFlavor(DataFlavor.stringFlavor, s);
      try {
	Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
	// setContents throws IllegalStateException while the system clipboard is unavailable; the copy
	// is then dropped silently.
	cb.setContents(sel, null);
      }
      catch (IllegalStateException e){};
    }


    public void doIt(ActionEvent event) {
      NodeDataContainer data = null;

      if (copyAll) {
	data = game.writeGame();
      } else {
	// Only the fragment from the current node on is written, not the whole game.
	data = game.writeFragment(gameView.getCurrentNode(), null);
      }
      StringWriter wrt = new StringWriter();

      SGFWriter writer =
	new SGFWriter(new NodeDataContainer[] {data},
		      new Game[] {game});
      try {
	writer.writeFile(wrt);
	wrt.close();
      } catch (IOException e) {
        // On a write failure nothing is put on the clipboard.
        return;

      }
      putString2Clipboard(wrt.toString());
    }
  }


  /**
   * Bound to Paste SGF (as text) as new game button.
   */
  ActionBase copySGFNew = new PasteSGF(ACTION_PASTE_SGF_NEW);


  /**
   * Bound to Paste SGF (as text) at current node.
   */
  ActionBase copySGFHere = new PasteSGF(ACTION_PASTE_SGF_HERE);



  /** Bound to the Paste SGF buttons */
  private class PasteSGF
    extends EditBase {

    PasteSGF(String action) {
      super(action);
      pasteNew = action.equals(ACTION_PASTE_SGF_NEW);
    }

    boolean pasteNew;


    public void doIt(ActionEvent event) {
      Reader r = Utilities.getClipboardReader();

      // No readable clipboard content means nothing is pasted.
      if (r == null) {
	return;
      }
      if (pasteNew) {
	FrameManager.getFrameManager().openStringInFrame(null, r);
      } else {
	game.editPasteSGF(gameView.getCurrentNode(), r);
      }
    }

  }



  /**
   * Bound to the Copy Wizard button.
   */
  ActionBase copyWizard = new CopyWizard();



  /** Bound to the CopyWizard button */
  private class CopyWizard
    extends ExportBase {

    CopyWizard() {
      super(ACTION_COPY_WIZARD);
    }


    public void doIt(ActionEvent event) {
      BaseWizardDialog modalWizarddDialog =
	new BaseWizardDialog(gameView.getParent(), true);
      GuiUtil.adjustWindowPosition(gameView.getParent(), modalWizarddDialog);
      modalWizarddDialog.setWizard(new CopyWizardState(gameView));
      modalWizarddDialog.show();
    }
  }


  /**
   * Boound to the unselect selection button.
   */
  ActionBase selectNothing = new Selections(ACTION_SELECTIONS[ACTION_SELECT_NOTHING]);


  /**
   * Handle all board selections.
   */
  private class Selections
    extends EditBase {
    Selections(String cmd) {
      super(cmd);
    }


    public void doIt(ActionEvent event) {
      String cmd = getName();
      if (cmd.equals(ACTION_SELECTIONS[ACTION_SELECT_NOTHING])) {
	// Listeners, including this object, are notified only after the selection is cleared, so
	// button states are refreshed.
	selection.clearSelection();
	selection.fireUserSelectionModified();
      }
    }
  }




  /**
   * Bound to the change to normal mode button.
   */
  ActionBase setView1 = new SetView(VIEW_NORMAL);

  /**
   * Bound to the change to game (in game window) mode button.
   */
  ActionBase setView2 = new SetView(VIEW_GAME);

  /**
   * Bound to the change to print (in diagram) mode button.
   */
  ActionBase setView3 = new SetView(VIEW_PRINT);


  /**
   * Draw variation tree in child or sibling mode. Bound to child mode button.
   */
  ActionBase styleChild = new VariationStyle(1);


  /**
   * Bound to show Variation label button.
   */
  ActionBase styleShowVar = new VariationStyle(2);

  /*
   * Bound to automatic labelling of item button.
   */
  ActionBase autoLabel0 = new SetAutoLabelSetting(0);

  ActionBase autoLabel1 = new SetAutoLabelSetting(1);

  ActionBase autoLabel2 = new SetAutoLabelSetting(2);

  ActionBase autoLabel3 = new SetAutoLabelSetting(3);


  /*
   * Handle single instance model
   */
  ActionBase singleInstance = new SingleInstance();


  private class SingleInstance
    extends EditBase
    implements PropertyChangeListener {

    DefaultButtonModel model = new DefaultButtonModel();

    SingleInstance() {
      super(ACTION_SET_SINGLE_INSTANCE);

      GuiSettings gSet = GuiSettings.getGuiSettings();
      gSet.addPropertyChangeListener(new WeakPropertyChangeListener(this,
								    gSet));

      model.setSelected(gSet.isUseSingleInstance());
    }


    public void doIt(ActionEvent event) {
      GuiSettings gSet = GuiSettings.getGuiSettings();
      gSet.setUseSingleInstance(!gSet.isUseSingleInstance());
    }


  /**
   * Called whenever the single instance setting is changed.
   */
  public void propertyChange(PropertyChangeEvent evt) {

    // The button follows the stored setting through this event rather than being set in doIt, so
    // changes made elsewhere show too.
    if (evt.getPropertyName().equals("useSingleInstance")) {
      GuiSettings gSet = GuiSettings.getGuiSettings();
      model.setSelected(gSet.isUseSingleInstance());
    }
  }



    public ButtonModel getModel() {
      return model;
    }
  }



  private class SetAutoLabelSetting
    extends EditBase
    implements PropertyChangeListener {

    DefaultButtonModel model
      = new DefaultButtonModel();


    private int nro;


    SetAutoLabelSetting(int autoNro) {
      super(ACTION_SET_AUTOLABEL[autoNro]);
      nro = autoNro;
      // doIt deselects the other models by list index, so autoLabel0..3 must be created in order
      // 0..3 for the index to equal nro.
      autoLabelModels.add(model);
      UserSettings set = UserSettings.getSettings();
      set.addPropertyChangeListener(new WeakPropertyChangeListener(this,
								   set));
      update();
    }


    public void doIt(ActionEvent event) {
      for (int ct = 0; ct < autoLabelModels.size(); ct++) {
	if (ct != nro) {
	  DefaultButtonModel m =
	    (DefaultButtonModel)autoLabelModels.get(ct);
	  m.setSelected(false);
	}
      }
      model.setSelected(true);

      UserSettings set = UserSettings.getSettings();
      set.getBoardOptions().setAutoLabelStyle(nro);
      set.fireBoardOptionsChange();
    }


    public ButtonModel getModel() {
      return model;
    }


    private void update() {
      UserSettings set = UserSettings.getSettings();
      model.setSelected(nro == set.getBoardOptions().getAutoLabelStyle());
    }


  /**
   * Update the button state when the board options change.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("boardOptions")) {
      update();
    }
  }

  }



  /**
   * Specialized button for Selecting View Mode.
   */
  private class SetView
    extends EditBase {

    SetView(int vmode) {
      super(ACTION_SET_VIEW[vmode]);
      mode = vmode;
      // doIt deselects other models by list index, so the index must equal mode. setView1..3 are
      // created in the order VIEW_NORMAL, VIEW_GAME, VIEW_PRINT to keep this true.
      viewModels.add(model);
    }


    DefaultButtonModel model = new DefaultButtonModel();
    int mode;


    public void doIt(ActionEvent event) {
      for (int ct = 0; ct < viewModels.size(); ct++) {
	if (ct != mode) {
	  DefaultButtonModel m = (DefaultButtonModel)viewModels.get(ct);
	  m.setSelected(false);
	}
      }
      model.setSelected(true);

      UserSettings set = UserSettings.getSettings();
      gameView.setGeneration(
	     set.getDiagramGeneration(mode));
    }


    public ButtonModel getModel() {
      return model;
    }
  }


  /**
   * Handle show variation order and label
   */
  private class VariationStyle
    extends EditBase
    implements GameState, PropertyChangeListener {

    DefaultButtonModel model
      = new DefaultButtonModel();


    /**
     * 1 selects the variation order action, any other value the variation label action; the value
     * is also the bit toggled in the game's variation style.
     */
    private int mask;

    /** Game we are listening on. */
    private Game game;


    VariationStyle(int m) {
      super(m == 1 ? ACTION_SET_VARIATION_ORDER :
	    ACTION_SHOW_VARIATION_LABEL);
      mask = m;
    }


    public void doIt(ActionEvent event) {
      // XOR with the mask flips only this button's bit and leaves the other bit of the variation
      // style unchanged.
      getGame().setVariationStyle(getGame().getVariationStyle() ^ mask);
    }


    public void setGame(Game g) {
      if (game != null) {
	game.removePropertyChangeListener(this);
      }
      game = g;
      if (game != null) {
	game.addPropertyChangeListener(this);
      }
      update();
    }


    private void update() {
      if (game != null) {
	// The two bits behave differently. Mask 1 is selected when bit 1 of the style is set. Mask 2
	// is selected when bit 2 is clear, because the style is XORed with 2 first. Example: style 0
	// gives 2 & (0 ^ 2) = 2, so the label button is selected; style 2 gives 2 & 0 = 0, so it is
	// not.
	model.setSelected((mask & (game.getVariationStyle() ^
				   2)) != 0);
      }
    }


    /**
     * Update the button state when the variation style changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("variationStyle")) {
	update();
      }
    }


    public ButtonModel getModel() {
      return model;
    }

  }



  /**
   * Bound to the button for moving up
   */
  ActionBase VariationUp    = new VariationArrange(ACTION_MOVE_VAR_UP);

  /**
   * Bound to the button for moving down
   */
  ActionBase VariationDown    = new VariationArrange(ACTION_MOVE_VAR_DOWN);



  /**
   * Bound to the button for moving to main variation
   */
  ActionBase VariationToMain = new VariationArrange(ACTION_MOVE_VAR_MAIN);


  /**
   * Bound to the button for moving to Game location
   */
  ActionBase VariationToGame = new VariationArrange(ACTION_MOVE_VAR_GAME);


  /**
   * Called when moving from main variation to lower variation;
   */
  ActionBase VariationMoveTo = new VariationArrange(ACTION_MOVE_TO_VAR);

  /**
   * Button for general variation handling
   */
  private class VariationArrange
    extends EditBase {

    private String action;


    VariationArrange(String actionName) {
      super(actionName);
      action = actionName;
    }


    public void doIt(ActionEvent event) {
      Location loc = gameView.getCurrentLocation();
      Node node = gameView.getCurrentNode();
      Variation var = loc instanceof Variation ? (Variation)loc :
	node.getParentVariation();
      Node parent = var.getParentNode();
      // Comparing names by reference holds because every instance is built with one of these
      // constants and stores that same reference.
      if (action == ACTION_MOVE_VAR_UP) {
	// The index is taken among the parent's children as they stand before the move. Up inserts at
	// pos - 1, while down inserts at pos + 2 to land after the next sibling: for pos 1, target 3
	// places it after the child at 2.
	int pos = parent.getIndex(var);
	gameView.setCurrentRange(game.editMoveTree(parent,
						   pos, pos + 1,
						   parent, pos - 1,
						   true));
      } else if (action == ACTION_MOVE_VAR_DOWN) {
	int pos = parent.getIndex(var);
	  gameView.setCurrentRange(game.editMoveTree(parent,
						   pos, pos + 1,
						   parent, pos + 2,
						   true));
      } else if (action == ACTION_MOVE_VAR_MAIN) {
	gameView.setCurrentRange(game.editMainVariation(parent,
							0,
							parent.getIndex(var)));
      } else if (action == ACTION_MOVE_VAR_GAME) {
	gameView.setCurrentRange(game.editMoveToGame(node));
      } else if (action == ACTION_MOVE_TO_VAR) {
	// p is the node just before the current one in its variation. canDo makes sure the current
	// node is not first, so the index is at least 0.
	Node p = var.getNodeAt(var.getIndex(node) - 1);
	gameView.setCurrentRange(game.editMainVariation(p,
							p.getIndex(node),
							-1));
      }
    }


    public boolean canDo() {
      if (game == null) {
	return false;
      }
      Location loc = gameView.getCurrentLocation();
      Node node = gameView.getCurrentNode();
      Variation var = loc instanceof Variation ? (Variation)loc :
	node.getParentVariation();
      Node parent = var.getParentNode();
      if (action == ACTION_MOVE_VAR_UP) {
	if (parent == null)
	  return false;
	// A variation can move up only if it is not already first, and down only if it is not already
	// last among its parent's children.
	return parent.getIndex(var) > 0;
      } else if (action == ACTION_MOVE_VAR_DOWN) {
	if (parent == null)
	  return false;
	return parent.getIndex(var) < (parent.getChildCount() - 1);
      } else if (action == ACTION_MOVE_VAR_MAIN) {
	return  parent != null;
      } else if (action == ACTION_MOVE_VAR_GAME) {
	return  parent != null;
      } else if (action == ACTION_MOVE_TO_VAR) {
	return  var.getIndex(node) > 0;
      }
      return false;
    }
  }



  /**
   * Bound to the Jump forward button.
   */
  ActionBase gotoForward = new Goto(GOTO_FORWARD);

  /**
   * Bound to the Jump forward and follow variations button.
   */
  ActionBase gotoForwardAll = new Goto(GOTO_FORWARD_ALL);


  /**
   * Bound to the Jump backward button.
   */
  ActionBase gotoBackward = new Goto(GOTO_BACKWARD);

  /**
   * Bound to the Jump back and follow variations button.
   */
  ActionBase gotoBackwardAll = new Goto(GOTO_BACKWARD_ALL);



  /**
   * Bound to the Jump ten forward button.
   */
  ActionBase gotoForward10 = new Goto(GOTO_FORWARD_10);

  /**
   * Bound to the Jump ten backward button.
   */
  ActionBase gotoBackward10 = new Goto(GOTO_BACKWARD_10);


  /**
   * Bound to the Jump forward to next displayed figure button.
   */
  ActionBase gotoForwardDiagram = new Goto(GOTO_FORWARD_DIAGRAM);

  /**
   * Bound to the Jump backward to previous displayed figure button.
   */
  ActionBase gotoBackwardDiagram = new Goto(GOTO_BACKWARD_DIAGRAM);


  /**
   * Bound to the Jump to end of game button.
   */
  ActionBase gotoGameEnd = new Goto(GOTO_GAME_END);

  /**
   * Bound to the Jump to start of game  button.
   */
  ActionBase gotoGameStart = new Goto(GOTO_GAME_START);

  /**
   * Jump to move with specific number.
   */
  ActionBase gotoMoveNumber = new Goto(GOTO_MOVE_NUMBER);

  /**
   * Move to a certain tree position.
   */
  private class Goto
    extends EditBase {
    int moveType;


    Goto(int type) {
      super(ACTION_GOTO[type]);
      moveType = type;
    }




      /**
       * Search for the tree node with given Move number.
       * @param nodes List of nodes to search.
       * @param num The move number to search for.
       * @return The node with the given move number or null if not found.
       */
    Location findMoveNumber(List nodes, int num) {
      for (int ct = 0; ct < nodes.size(); ct++) {
	Node n = (Node)nodes.get(ct);
	FamilyValue val = n.getFamilyValue(FamilyMove.getFamilyMove());
	if (val != null) {
	  ValueMove vm = (ValueMove)val;
	  BoardMove move = vm.getMove();
	  if (move != null && move.getCachedNumber() == num) {
	    return n;
	  }
	}
      }
      return null;
    }




    public void doIt(ActionEvent event) {
      Location newLocation = null;
      Location newLoc = null;

      Node currentNode = gameView.getCurrentNode();


      switch (moveType) {
      case GOTO_FORWARD:
	newLocation = game.stepNext(currentNode, false);
	break;
      case GOTO_FORWARD_ALL:
	newLocation = game.stepNext(currentNode, true);
	// Following variations can return a Variation, so step to its first child to always land on a
	// node.
	if (newLocation != null && newLocation instanceof Variation) {
	  newLocation = newLocation.getChildAt(0);
	}
	break;
      case GOTO_BACKWARD:
	newLocation = game.stepBack(currentNode, false);
	// A step back that lands on a Variation is repeated once, so the view ends on a node rather
	// than on the branch point.
	if (newLocation != null && newLocation instanceof Variation) {
	  newLocation = game.stepBack(newLocation, false);
	}
	break;
      case GOTO_BACKWARD_ALL:
	newLocation = game.stepBack(currentNode, true);
	if (newLocation != null && newLocation instanceof Variation) {
	  newLocation = game.stepBack(newLocation, true);
	}
	break;
      case GOTO_FORWARD_10:
	newLoc = currentNode;
	for (int ct = 0; ct < 10; ct++) {
	    newLoc = game.stepNext(newLoc, false);
	    if (newLoc == null) {
	      break;
	    }
	    newLocation = newLoc;
	}
	break;
      case GOTO_BACKWARD_10:
	newLoc = currentNode;
	for (int ct = 0; ct < 10; ct++) {
	  newLoc = game.stepBack(newLoc, false);
	  if (newLoc == null) {
	    break;
	  }
	  newLocation = newLoc;
	}
	break;
      case GOTO_FORWARD_DIAGRAM:
	newLoc = currentNode;
	// ct counts the nodes already passed. The figure check applies only from the second step on,
	// so a figure on the very next node does not stop the jump. At a later figure node the loop
	// breaks before newLocation is updated, so it lands one node before that figure. At a
	// variation boundary or game end it stays on the last node of the line.
	for (int ct = 0; true; ) {
	  newLoc = game.stepNext(newLoc, false);
	  if (newLoc == null ||
	      newLoc instanceof Variation) {
	    break;
	  }
	  Node n = (Node)newLoc;
	  if (ct > 0 && n.getFamilyValue(FamilyFigure.getFamilyFigure())
	      != null) {
	    break;
	  }
	  ct++;
	  newLocation = newLoc;
	}
	break;
      case GOTO_BACKWARD_DIAGRAM:
	newLoc = currentNode;
	// Unlike the forward jump, this lands on the figure node itself, since newLocation is set
	// before the figure test. With no figure earlier in the line, it stops on the first node of
	// the line.
	do {
	  newLoc = game.stepBack(newLoc, false);
	  if (newLoc == null || newLoc instanceof Variation) {
	    break;
	  }
	  newLocation = newLoc;
	  Node n = (Node)newLoc;
	  if (n.getFamilyValue(FamilyFigure.getFamilyFigure()) != null) {
	    break;
	  }
	} while (true);
	break;
      case GOTO_GAME_START:
	newLocation = game.getRootNode();
	break;
      case GOTO_GAME_END:
	Location r = game.getRoot();
	// The fast-forward loop keeps the last non-null step, so near the end of a line it goes as far
	// as it can: with 4 nodes left it lands on the last of them. Both ten-step jumps stop at the
	// end or start of their line.
	newLocation = r.getChildAt(r.getChildCount() - 1);
	break;
      case GOTO_MOVE_NUMBER:
	String moveNum =
	  JOptionPane.showInputDialog(gameView.getParent(),
				      Utilities.getString("DL_GOTO_MOVE_NUMBER_Q"),
				      Utilities.getString("DL_GOTO_MOVE_NUMBER_CAP"),
				      JOptionPane.PLAIN_MESSAGE);

	int nro = 0;
	try {
	  // A cancelled dialog returns null, and Integer.parseInt(null) throws NumberFormatException.
	  // That leaves nro at 0 and the jump is skipped, just as for text that is not a number or a
	  // number below 1.
	  nro = Integer.parseInt(moveNum);
	} catch (NumberFormatException e) {};
	if (nro < 1) {
	  break;
	}

	// Only the linear line through the current node is searched. The first node whose move has
	// that cached number wins.
	List list = game.getLinearSequence(currentNode, null);
	newLocation = findMoveNumber(list, nro);
	break;
      }
      if (newLocation != null) {
	gameView.setCurrentLocation(newLocation);
      }
    }
  }


  /**
   * Bound to Add Variation button.
   */
  ActionBase addVariation = new AddVariation(false);

  /**
   * Bound to Add Variation After button.
   */
  ActionBase addVariationAfter = new AddVariation(true);


  /**
   * Add a variation to the tree. Operates on current node.
   */
  private class AddVariation
    extends EditBase {

    private boolean after;


    AddVariation(boolean afterCurrent) {
      super(afterCurrent ? ACTION_ADD_VAR_AFTER : ACTION_ADD_VAR);
      after = afterCurrent;
    }


    public void doIt(ActionEvent event) {
      Node n = gameView.getCurrentNode();
      Location loc = gameView.getCurrentLocation();

      // Without after, the variation is added beside the current node, so the branch point is the
      // previous node. For the first node of a variation, the parent variation is used instead.
      if (!after) {
	Location l = n.getPrevious();
	if (l == null) {
	  loc = n.getParentVariation();
	} else if (l != null && l instanceof Node) {
	  n = (Node)l;
	}
      }
      if (loc instanceof Variation) {
	// For a Variation location, its parent node is the branch point. Passing loc makes a new
	// variation rather than extending the current one.
	n = (Node)loc.getParent();      // Make sure a new variation is added
	gameView.setCurrentLocation(game.editAddVariation(n, loc));
      } else {
	gameView.setCurrentLocation(game.editAddVariation(n, null));
      }
    }


    public boolean canDo() {
      if (after) {
	return true;
      }
      Location loc = gameView.getCurrentLocation();
      // The root node has nothing before it, so only the after form is allowed there.
      return loc != gameView.getGame().getRootNode();
    }
  }

  /**
   * Bound to Add Node button.
   */
  ActionBase addNode = new AddNode(true);

  /**
   * Bound to Add Node Before button.
   */
  ActionBase addNodeBefore = new AddNode(false);


  /**
   * Add an enpty move node to the tree. Operates on current location.
   */
  private class AddNode
    extends EditBase {

    private boolean after;


    AddNode(boolean afterCurrent) {
      super(afterCurrent ? ACTION_ADD_NODE : ACTION_ADD_NODE_BEFORE);
      after = afterCurrent;
    }


    public void doIt(ActionEvent event) {
      if (after) {
	gameView.setCurrentLocation(game.editAddNode(gameView.getCurrentNode(),
						     new Node()));
      } else {
	gameView.setCurrentLocation(game.editAddNodeBefore(gameView.getCurrentNode(),
							   new Node()));
      }
    }


    public boolean canDo() {
      Location loc = gameView.getCurrentLocation();
      if (after) {
	return loc instanceof Node;
      }
      // Inserting before requires a node that is not the root node; inserting after requires only
      // a node.
      return loc instanceof Node && loc != gameView.getGame().getRootNode();
    }
  }


  /**
   * Set the print area of the current figure to the selected area, or
   * show the whole board if nothing is selected.
   */
  ActionBase setPrintArea = new SetPrintArea();


  private abstract class SetPrintBase
    extends EditBase {

    SetPrintBase(String baseName) {
      super(baseName);
    }


    /**
     * Find the node where the figure was last set (from the current
     * node).
     * @return The node closest to the current node where the the
     * current
     * figure was started. Null if no such node can be found before.
     */
    Node findFigureStart(Node startNode) {

      // Walks the linear line up to startNode backwards, so the nearest start figure at or before
      // startNode is found.
      if (game == null) {
	return null;
      }
      List nodes = game.getLinearSequence(startNode, startNode);
      for (int ct = nodes.size() - 1; ct >= 0; ct--) {
	Node n = (Node)nodes.get(ct);
	FamilyValue val = n.getFamilyValue(FamilyFigure.getFamilyFigure());
	if (val != null) {
	  ValueFigure vf = (ValueFigure)val;
	  if (vf.isStartFigure()) {
	  return n;
	  }
	}
      }
      return null;
    }

  }



  /**
   * Bound to Set Print Area button
   */
  private class SetPrintArea
    extends SetPrintBase {

    SetPrintArea() {
      super(ACTION_SET_PRINT_AREA);
    }


    public void doIt(ActionEvent event) {
      Node n = findFigureStart(gameView.getCurrentNode());
      if (n == null) {
	return;
      }
      ComplexArea area = gameView.getSelection().getArea();
      // An empty selection means the figure shows the whole board; otherwise only the selected
      // area is shown.
      if (area.isEmpty()) {
	area = null;
      }
      ValueFigure vf = (ValueFigure)n.getFamilyValue(FamilyFigure.getFamilyFigure());
      if (vf == null) {
	return;
      }
      // The edit is always closed in finally, even when the change throws, so the undo bracket
      // never stays open.
      try {
	game.editPropertyEditStart(n);
	if (area == null) {
	  vf.setShowWholeBoard(true);
	} else {
	  vf.setShowWholeBoard(false);
	  vf.setVisibleArea(area);
	}
	game.editPropertyChange(n,
				vf);
      } finally {
	game.editPropertyEditEnd();
      }
    }

    public boolean canDo() {
      return findFigureStart(gameView.getCurrentNode()) != null;
    }
  }



  /**
   * Bound to the Add editdiagram button.
   */
  ActionBase editDiagram = new EditDiagram();


  /**
   * Bound to Edit diagram button
   */
  private class EditDiagram
    extends SetPrintBase {

    EditDiagram() {
      super(ACTION_EDIT_DIAGRAM);
    }


    public void doIt(ActionEvent event) {
      Node n = findFigureStart(gameView.getCurrentNode());
      if (n == null) {
	return;
      }
      FamilyDef family = FamilyFigure.getFamilyFigure();
      ValueFigure vf = (ValueFigure)
	n.getFamilyValue(FamilyFigure.getFamilyFigure());
      editProperty(family, vf, n);
    }

    public boolean canDo() {
      return findFigureStart(gameView.getCurrentNode()) != null;
    }
  }



  /**
   * Bound to the Add Number Change button.
   */
  ActionBase addNumberChange = new AddNumberChange();


  /**
   * Edit the diagram start or move numbering at the current node.
   */
  private class AddNumberChange
    extends SetPrintBase {

    AddNumberChange() {
      super(ACTION_ADD_NUMBER_CHANGE);
    }


    public void doIt(ActionEvent event) {
      Node n = gameView.getCurrentNode();

      ValueFigure val = (ValueFigure)n.getFamilyValue(FamilyFigure.getFamilyFigure());

      if (val == null) {
	// A new value is marked as not starting a figure, so the numbering panel is shown instead of
	// the diagram start panel.
	val = new ValueFigure();
	val.setStartFigure(false);
      }

      BaseDialog figDialog;

      if (val.isStartFigure()) {
	figDialog = createBaseDialog(new DiagramStartPanel(),
					  "alromex.dialogs.editdiagram",
				      Utilities.getString("DIAG_EDITDIAGRAM_CAP"));
      } else {
	figDialog = createBaseDialog(new MoveNumberingPanel(),
				     "alromex.dialogs.editnumbering",
				      Utilities.getString("DIAG_EDITNUMBERING_CAP"));
      }
      figDialog.putNewValue(val);
      figDialog.show();

      if (figDialog.getReturnStatus() != 1) {
	return;
      }

      // The value is edited in place only when the figure family may be added to this node and the
      // node holds no move. Otherwise a new node carrying the value is added after the current
      // one.
      boolean noadd = n.isAddFamilyAllowed(FamilyFigure.getFamilyFigure());

      if (noadd && n.getFamilyValue(FamilyMove.getFamilyMove()) == null) {
	try {
	  game.editPropertyEditStart(n);
	  figDialog.applyToValue(val);
	  game.editPropertyChange(n, val);
	} finally {
	  game.editPropertyEditEnd();
	}
      } else {
	figDialog.applyToValue(val);
	Node newNode = new alromex.sgf.Node(val);
	gameView.setCurrentLocation(game.editAddNode(n, newNode));
      }
    }
  }




  /**
   * Bound to Print Break Before button.
   */
  ActionBase addPrintBreak = new AddPrintBreak(false);

  /**
   * Bound to Print Break button.
   */
  ActionBase addPrintBreakAfter = new AddPrintBreak(true);


  /**
   * Set a figure boundary.
   */
  private class AddPrintBreak
    extends SetPrintBase {

    private boolean after;


    AddPrintBreak(boolean afterCurrent) {
      super(afterCurrent ? ACTION_ADD_PRINT_BREAK :
	    ACTION_ADD_PRINT_BREAK_BEFORE);
      after = afterCurrent;
    }

    public void doIt(ActionEvent event) {
      Node n = gameView.getCurrentNode();

      DiagramStartPanel startPanel = new DiagramStartPanel();
      BaseDialog figDialog = createBaseDialog(startPanel,
				      "alromex.dialogs.newdiagram",
					      Utilities.getString("DIAG_NEWDIAGRAM_CAP"));

      ValueFigure val = (ValueFigure)n.getFamilyValue(FamilyFigure.getFamilyFigure());
      if (val == null) {
	UserSettings set = UserSettings.getSettings();
	// A node without a figure starts from the default figure with the standard elements, limited
	// to the user's selected area when there is one.
	val = SGFSettings.getSGFSettings().getDefaultFigureCopy();
	val.setElements(set.getDiagramElements(1));
	BoardArea area = gameView.getUserSelectedArea();
	if (area != null) {
	  val.setVisibleArea(area);
	}
      }
      // A stored value that does not start a figure is cloned before being marked, so the node's
      // value is not changed until the edit below.
      if (!val.isStartFigure()) {
	val = (ValueFigure)val.clone();
	val.setStartFigure(true);
      }

      startPanel.setContext(gameView, n);
      figDialog.putNewValue(val);
      figDialog.show();

      if (figDialog.getReturnStatus() != 1) {
	return;
      }

      boolean noadd = n.isAddFamilyAllowed(FamilyFigure.getFamilyFigure());

      if (noadd && n.getFamilyValue(FamilyMove.getFamilyMove()) == null) {
	try {
	  game.editPropertyEditStart(n);
	  figDialog.applyToValue(val);
	  game.editPropertyChange(n, val);
	} finally {
	  game.editPropertyEditEnd();
	}
      } else {
	figDialog.applyToValue(val);
	Node newNode = new alromex.sgf.Node(val);
	// The new node goes after the current node for the after action and before it otherwise.
	if (after) {
	  gameView.setCurrentLocation(game.editAddNode(n, newNode));
	} else {
	  gameView.setCurrentLocation(game.editAddNodeBefore(n, newNode));
	}
      }
    }
  }



  /**
   * Bound to Add Pass button.
   */
  ActionBase addPass = new AddPass();


  /**
   * Add a pass move to the SGF-tree. Always operates on current
   * location
   */
  private class AddPass
    extends EditBase {

    AddPass() {
      super(ACTION_ADD_PASS);
    }


    public void doIt(ActionEvent event) {
      Node n = gameView.getCurrentNode();

      gameView.getCurrentDiagram();

      BoardMove move = new BoardMove();
      move.setPosition(BoardPosition.getPassPosition());
      int color = gameView.getNextMoveColor();
      // No color given, black moves
      if (color == 0) {
	color = 1;
      }
      move.setColor(color);

      ValueMove newMove = new ValueMove();
      newMove.setMove(move);
      gameView.setCurrentLocation(game.editAddMove(n, newMove));
    }
  }



  /**
   * Bound to Add Move button.
   */
  ActionBase addMove = new AddMove();


  /**
   * Add a new move to the SGF-tree. If the current node is empty the
   * move is put there, otherwise the move is added after the current
   * node.
   */
  private class AddMove
    extends EditBase {

    AddMove() {
      super(ACTION_ADD_MOVE);
    }


    public void doIt(ActionEvent event) {
      Node n = gameView.getCurrentNode();

      BoardPosition pos = getSelectedPoint();

      gameView.getCurrentDiagram();

      BoardMove move = new BoardMove();
      move.setPosition(pos);
      int color = gameView.getNextMoveColor();
      // No color given, black moves
      if (color == 0) {
	color = 1;
      }
      move.setColor(color);

      ValueMove newMove = new ValueMove();
      newMove.setMove(move);

      // An empty current node takes the move itself; otherwise the move is added as a new node
      // after it.
      if (n.isEmpty()) {
	try {
	  game.editPropertyEditStart(n);
	  game.editPropertyChange(n, newMove);
	} finally {
	  game.editPropertyEditEnd();
	}
	gameView.setCurrentLocation(n);
      } else {
	gameView.setCurrentLocation(game.editAddMove(n, newMove));
      }
    }

    public boolean canDo() {
      // A move needs exactly one selected point and no area.
      BoardPosition pos = getSelectedPoint();
      return pos != null;
    }
  }


  /**
   * Bound to the Alter Add Color button.
   */
  ActionBase alterAddColor = new AlterAddColor();



  private class AlterAddColor
    extends EditBase {

    AlterAddColor() {
      super(ACTION_ALTER_ADD_COLOR);
    }


    public void doIt(ActionEvent event) {
      // Any color other than white, including 0 for no color, switches to white.
      int ncol = gameView.getNextMoveColor();
      // Toggle between white (2) and black (1)
      if (ncol == 2) {
	gameView.setNextMoveColor(1);
      } else {
	gameView.setNextMoveColor(2);
      }
    }

  }



  /**
   * Bound to the MarkNextColor button.
   */
  ActionBase MarkNextColor = new MarkNextColor();


  /**
   * Add a marker for which color that moves next.
   */
  private class MarkNextColor
    extends EditBase {
    MarkNextColor() {
      super(ACTION_MARK_NEXT_COLOR);
    }


    public void doIt(ActionEvent event) {
      Node n = gameView.getCurrentNode();


      ValueSetup val = (ValueSetup)n.getFamilyValue(FamilySetup.getFamilySetup());

      if (val == null) {
	val = new ValueSetup();
      }


      BaseDialog nxtColorDialog = createBaseDialog(new NextColorPanel());
      nxtColorDialog.putNewValue(val);
      nxtColorDialog.show();
      if (nxtColorDialog.getReturnStatus() != 1) {
	return;
      }
      // If the setup family may go on this node, it is edited in place. Otherwise a new node is
      // added, but only when the dialog left something in the value.
      if (n.isAddFamilyAllowed(FamilySetup.getFamilySetup())) {
	try {
	  game.editPropertyEditStart(n);
	  nxtColorDialog.applyToValue(val);
	  game.editPropertyChange(n, val);
	} finally {
	  game.editPropertyEditEnd();
	}
      } else {
	nxtColorDialog.applyToValue(val);
	if (!val.isEmpty()) {
	  Node newNode = new alromex.sgf.Node(val);
	  gameView.setCurrentLocation(game.editAddNode(n, newNode));
	}
      }
    }
  }



  /**
   * Bound to the Add Character button.
   */
  ActionBase addChar = new AddChar();


  private class AddChar
    extends AddBoardObject {
    AddChar() {
      super(ACTION_ADD_CHAR);
    }


    public void doIt(ActionEvent event) {
      BoardPosition pos = getVisibleSelection(BoardObject.FILTER_MARK);
      if (pos == null) {
	return;
      }
      BoardLabel l = new BoardLabel();
      l.setPosition(pos);
      addObject(l);
    }

    public boolean canDo() {
      return getVisibleSelection(BoardObject.FILTER_MARK) != null;
    }
  }



  /**
   * Add board objects to the current node and select them.
   */
  private abstract class AddBoardObject
    extends EditBase {

    AddBoardObject(String n) {
      super(n);
    }


    void addObject(ArrayList obj) {
      Node cNode = gameView.getCurrentNode();
      Location resLoc = game.editAddBoardObject(cNode, obj);
      gameView.setCurrentLocation(resLoc);
      // Automatic selection is turned off so the new objects stay selected. Listeners are notified
      // only after the selection is replaced.
      selection.setAutomaticSelection(false);
      selection.setObjects(obj);
      selection.fireUserSelectionModified();
    }


    void addObject(BoardObject bo) {
      ArrayList obj = new ArrayList();
      obj.add(bo);
      addObject(obj);
    }
  }



  /**
   * Bound to the Add Label button.
   */
  ActionBase addLabel = new AddLabel();



  /**
   * Add label given by the user to the selected positions.
   */
  private class AddLabel
    extends FillBase {


    AddLabel() {
      super(ACTION_ADD_LABEL);
      filter = BoardObject.FILTER_MARK;
    }


    /**
     * New label in text.
     */
    private transient String label;


    BoardObject getNewBoardObject() {
      BoardLabel l = new BoardLabel();

      l.setLabel(label);
      return l;
    }


    public void doIt(ActionEvent event) {
      HashSet pos = getVisibleSelections(BoardObject.FILTER_MARK);

      // No visible positions, or no parent window for the dialog, means nothing is asked or added.
      if (pos == null || pos.size() == 0 || gameView.getParent() == null) {
	return;
      }



      // The label must be stored before super.doIt, since getNewBoardObject reads it once for each
      // selected position.
      label =
	JOptionPane.showInputDialog(gameView.getParent(),
				    Utilities.getString("DL_NEW_LABEL_Q"),
				    Utilities.getString("DL_NEW_LABEL_CAP"),
				    JOptionPane.PLAIN_MESSAGE);

      // A cancelled dialog returns null; both that and empty text add nothing.
      if (label == null || label.length() == 0) {
	return;
      }



      super.doIt(event);

    }
  }



  /**
   * Bound to the Symbol button.
   */
  ActionBase addSymbolX = new AddSymbol(1);

  ActionBase addSymbolCir = new AddSymbol(2);

  ActionBase addSymbolTri = new AddSymbol(3);

  ActionBase addSymbolRec = new AddSymbol(4);

  private class AddSymbol
    extends FillBase {

    AddSymbol(int symbol) {
      // Symbols are numbered from 1 while ACTION_ADD_SYMBOL is indexed from 0.
      super(ACTION_ADD_SYMBOL[symbol - 1]);
      sym = symbol;
      filter = BoardObject.FILTER_MARK;
    }


    int sym;


    BoardObject getNewBoardObject() {
      BoardMarkup bm = new BoardMarkup();
      bm.setSymbol(sym);
      return bm;
    }
  }





  /**
   * Bound to Fill Black button
   */
  ActionBase fillBlack = new FillSetup(ACTION_FILL_BLACK);

  ActionBase fillWhite = new FillSetup(ACTION_FILL_WHITE);



  ActionBase fillEmpty = new FillSetup(ACTION_FILL_EMPTY);


  /**
   * Fill the selection with black, white or empty setup.
   */
  private class FillSetup
    extends FillBase {

    /**
     * Set color for setup. Do this for all selected points
     * Black (1), White (2) or empty (0).
     */
    int color = 0;


    FillSetup(String fill) {
      super(fill);

      if (fill.equals(ACTION_FILL_BLACK)) {
	color = 1;
      } else if (fill.equals(ACTION_FILL_WHITE)) {
	color = 2;
      }
      filter = BoardObject.FILTER_SETUP;
    }




    BoardObject getNewBoardObject() {
      BoardSetup obj = new BoardSetup();
      obj.setColor(color);
      return obj;
    }
  }



  ActionBase fillTerritoryBlack = new FillTerritory(ACTION_FILL_TERRITORY_BLACK);

  ActionBase fillTerritoryWhite = new FillTerritory(ACTION_FILL_TERRITORY_WHITE);


  private class FillTerritory
    extends FillBase {

    int color = 0;

    /** Mark current selection to be either white or black territory. */
    FillTerritory(String fill) {
      super(fill);

      if (fill.equals(ACTION_FILL_TERRITORY_BLACK)) {
	color = 1;
      } else if (fill.equals(ACTION_FILL_TERRITORY_WHITE)) {
	color = 2;
      }
      filter = BoardObject.FILTER_TERRITORY;
    }


    BoardObject getNewBoardObject() {
      BoardTerritory obj = new BoardTerritory();
      obj.setColor(color);
      return obj;
    }
  }





  /**
   * Fill visible selection by a new object.
   */
  private abstract class FillBase
    extends AddBoardObject
 {
    String[] filter;

    FillBase(String n) {
      super(n);
    }


    abstract BoardObject getNewBoardObject();


    /**
     * Main entry after action is confirmed to be performed. Create a
     * new object for each selected position and add them.
     */
    public void doIt(ActionEvent event) {
      // One new object is made for every visible selected position. An empty selection still
      // reaches addObject with an empty list.
      Collection pos = getVisibleSelections(filter);
      if (pos == null) {
	return;
      }

      ArrayList obj = new ArrayList();
      Iterator iter = pos.iterator();
      while (iter.hasNext()) {
	BoardPosition bp = (BoardPosition)iter.next();

	BoardObject no = getNewBoardObject();
	no.setPosition(bp);
	obj.add(no);
      }
      addObject(obj);
    }


    public boolean canDo() {
      // Subclasses must set filter in their constructor before canDo is first called.
      assert filter != null;
      return isVisibleSelections(filter);
    }
  }




  /**
   * Bound to the Undo edit button.
   */
  ActionBase undoEdit = new UndoEdit();


  private class UndoEdit
    extends EditBase {

    UndoEdit() {
      super(ACTION_UNDO);
    }


    public void doIt(ActionEvent event) {
      Location loc = game.editUndo();
      // A null location from undo or redo leaves the view where it is.
      if (loc != null) {
	gameView.setCurrentLocation(loc);
      }
    }


    public boolean canDo() {
      if (game == null) {
	return false;
      } else {
	return game.canUndo();
      }
    }
  }



  /**
   * Bound to the Redo edit button.
   */
  ActionBase redoEdit = new RedoEdit();


  private class RedoEdit
    extends EditBase {

    RedoEdit() {
      super(ACTION_REDO);
    }


    public void doIt(ActionEvent event) {
      Location loc = game.editRedo();
      if (loc != null) {
	gameView.setCurrentLocation(loc);
      }
    }


    public boolean canDo() {
      if (game == null) {
	return false;
      } else {
	return game.canRedo();
      }
    }
  }


  /**
   * Bound to delete node button.
   */
  ActionBase deleteNode = new DeleteNode();



  private class DeleteNode
    extends EditBase {
    DeleteNode() {
      super(ACTION_DELETE_NODE);
    }


    public void doIt(ActionEvent event) {
      // The range comes from the selection's location range, not only the current node, so several
      // consecutive nodes can be deleted at once.
      gameView.setCurrentLocation(game.editDeleteTree(selection.getLocationParent(),
						      selection.getLocationStart(),
						      selection.getLocationEnd()));
    }


    public boolean canDo() {
      Location loc = gameView.getCurrentLocation();
      return loc instanceof Node;
    }
  }



  /**
   * Generic object deletion button.
   */
  ActionBase deleteSelected = new DeleteSelected();


  private class DeleteSelected
    extends EditBase {
    DeleteSelected() {
      super(ACTION_DELETE_SELECTED);
    }


    public void doIt(ActionEvent event) {
      Location loc = gameView.getCurrentLocation();
      // A selected Variation is removed as a whole and the view moves to the location the edit
      // returns.
      if (loc instanceof Variation) {
	gameView.setCurrentLocation(game.editDeleteLocation((Variation)loc));
      } else {
	ArrayList sel = getSelectedObject(true);
	// When one location is selected and board objects are selected on it, only those objects are
	// removed and the tree is left as is.
	if (selection.getLocationSet().size() == 1 &&
	    sel != null && sel.size() > 0) {
	  game.editDeleteBoardObject(sel);
	  return;           // Leave if we removed BoardObjects
	}
	Node n = gameView.getCurrentNode();
	Variation p = n.getParentVariation();
	int startPos = selection.getLocationStart();
	int endPos = selection.getLocationEnd();
	// Outside the root variation: a single selected location is removed only when it is an empty
	// node alone in its variation, and then the whole variation goes. Selecting every node of a
	// variation deletes that variation from its parent node. Any other range deletes just those
	// nodes.
	if (p != game.getRoot()) {
	  if (selection.getLocationSet().size() == 1) {
	    if (n.isEmpty() && p.getChildCount() == 1) {
	      gameView.setCurrentLocation(game.editDeleteLocation(p));
	    }
	  } else if (selection.getLocationSet().size() == p.getChildCount()) {
	    Node pn = p.getParentNode();
	    int pos = pn.getIndex(p);
	    gameView.setCurrentLocation(game.editDeleteTree(pn,
							    pos, pos + 1));
	  } else {
	    gameView.setCurrentLocation(
		game.editDeleteTree(selection.getLocationParent(),
				    startPos, endPos));
	  }
	} else {
	  // In the root variation index 0 is never deleted. A range starting at 0 is shifted to start
	  // at 1, e.g. 0..3 deletes 1..3, and a range of only index 0 does nothing.
	  if (startPos == 0) {
	    if (endPos <= 1) {
	      return;
	    }
	    startPos++;
	  }
	  gameView.setCurrentLocation(
	      game.editDeleteTree(selection.getLocationParent(),
				  startPos, endPos));
	}
      }
    }
  }


  /**
   * Bound to delete variation button.
   */
  ActionBase deleteVariation = new DeleteVariation();


  private class DeleteVariation
    extends EditBase {
    DeleteVariation() {
      super(ACTION_DELETE_VAR);
    }


    public void doIt(ActionEvent event) {
      Location loc = gameView.getCurrentLocation();
      if (loc instanceof Variation) {
	game.editDeleteLocation(loc);
      } else {
	// On a node with descendants, all of them are deleted and the node stays. On a leaf, its
	// enclosing variation is deleted.
	if (loc.getChildCount() > 0) { // Delete all descendants if any
	  game.editDeleteTree(loc, 0,
			      loc.getChildCount());
	} else {
	  game.editDeleteLocation(loc.getParent());
	}
      }
    }


    public boolean canDo() {
      Location loc = gameView.getCurrentLocation();
      if (loc instanceof Variation) {
	return true;
      }
      if (loc.getChildCount() > 0) {
	return true;
      }
      // A leaf node is deletable only when its variation has a parent, so the top-level variation
      // is never removed by this action.
      Variation var = (Variation) loc.getParent();
      return var.getParent() != null;
    }
  }


  /**
   * Generic delete action.
   */
  private class DeleteSpecific
    extends EditBase {

    String[] filter;


    DeleteSpecific(String n,
		   String[] flt) {
      super(n);
      filter = flt;
    }


    public void doIt(ActionEvent event) {
      // Deletion prunes objects on the same position to the higher z-order one; canDo checks
      // without pruning.
      ArrayList sel = getSelectedObject(filter, true);
      if (sel == null || sel.size() == 0) {
	return;
      }
      game.editDeleteBoardObject(sel);
    }


    public boolean canDo() {
      ArrayList sel = getSelectedObject(filter, false);
      return sel != null && sel.size() > 0;
    }
  }





  /**
   * Delete all move in the current selection.
   */
  ActionBase deleteMove =
    new DeleteSpecific(ACTION_DELETE_MOVE,
		       new String[] {"Move",
				"Setup"});


  /**
   * Delete markup.
   */
  ActionBase deleteMarkup =
    new DeleteSpecific(ACTION_DELETE_MARKUP,
		       new String[] {
		       "Markup",
		       "Label"});


  /**
   * Change selected item to another color.
   */
  ActionBase changeColor = new ChangeColor();



  private class ChangeColor
    extends EditBase {

    ChangeColor() {
      super(ACTION_CHANGE_COLOR);
    }


    public void doIt(ActionEvent event) {
      ArrayList sel = getSelectedObject(true);
      try {
	game.editPropertyEditStart();
	for (int ct = 0; ct < sel.size(); ct++) {
	  BoardObject obj = (BoardObject)sel.get(ct);

	  // Only colored items are switched to the other color; other selected objects are left as
	  // they are.
	  if (obj instanceof ColoredBoardItem) {
	    ColoredBoardItem cbi = (ColoredBoardItem)obj;
	    Node node = obj.getNode();

	    game.editPropertyEditStart(node);
	    cbi.setColor(SGFUtil.getAlternateColor(cbi.getColor()));
	  }
	}
      } finally {
	game.editPropertyEditEnd();
      }
    }
  }
  /**
   * Bound to the edit Label button.
   */
  ActionBase editLabel = new EditLabel();


  /**
   * Change the text of all selected labels.
   */
  private class EditLabel
    extends EditBase {

    String[] filter = new String[] {"Label"};


    EditLabel() {
      super(ACTION_EDIT_LABEL);
    }


    public void doIt(ActionEvent event) {
      ArrayList sel = getSelectedObject(filter, false);

      // canDo ensures at least one label is selected; the first one supplies the initial text.
      BoardLabel bl = (BoardLabel)sel.get(0);

      JOptionPane op =
	new JOptionPane(Utilities.getString("DL_EDIT_LABEL_Q"),
			JOptionPane.PLAIN_MESSAGE);
      op.setWantsInput(true);

      op.setInitialValue(bl.getLabel());
      op.setInitialSelectionValue(bl.getLabel());

      op.createDialog(gameView.getParent(),
		      Utilities.getString("DL_EDIT_LABEL_CAP")).
	setVisible(true);


      Integer res = (Integer)op.getValue();

      // Closing the dialog gives a null value, which cancels like any answer other than OK.
      if (res == null ||
	  res.intValue() != JOptionPane.OK_OPTION) {
	return;
      }

      String label = (String)op.getInputValue();

      // All affected nodes are opened for editing before any label text changes; then each node's
      // mark value is written back.
      try {
	for (int ct = 0; ct < sel.size(); ct++) {
	  BoardLabel bb = (BoardLabel)sel.get(ct);
	  Node n = bb.getNode();
	  game.editPropertyEditStart(n);
	}

	for (int ct = 0; ct < sel.size(); ct++) {
	  BoardLabel bb = (BoardLabel)sel.get(ct);
	  Node n = bb.getNode();
	  bb.setLabel(label);

	  game.editPropertyChange(n,
				  n.getFamilyValue(FamilyMark.getFamilyMark()));
	}
      } finally {
	game.editPropertyEditEnd();
      }
    }


    public boolean canDo() {
      ArrayList sel = getSelectedObject(filter, false);
      return sel != null && sel.size() >= 1;
    }
  }


  ActionBase selectionMove0 = new SelectionMove(0);
  ActionBase selectionMove1 = new SelectionMove(1);
  ActionBase selectionMove2 = new SelectionMove(2);
  ActionBase selectionMove3 = new SelectionMove(3);
  ActionBase selectionMove4 = new SelectionMove(4);




  private class SelectionMove
    extends EditBase {
    SelectionMove(int t) {
      super(ACTION_SELECTION_MOVE[t]);
      type = t;
    }

    int type = 0;


    public void doIt(ActionEvent event) {
      // The transform spans the whole board from 0,0 to size - 1 on each axis. The type follows
      // ACTION_SELECTION_MOVE: 0 and 1 mirror, 2 to 4 rotate.
      PositionTransform trans =
	new PositionTransform(type, 0, 0, game.getXSize() - 1,
			      game.getYSize() - 1,
			      new int[] {game.getXSize(),
			      game.getYSize()});
      // The objects are taken before the selection is moved, so the edit gets their positions
      // before the transform.
      ArrayList sel = gameView.getSelection().getObjects(gameView.getBoardEditFilter(), true);

      selection.moveSelection(trans);

      game.editMoveBoardObject(gameView.getCurrentNode(),
			       sel, trans);

    }


    public boolean canDo() {
      return true;
    }
  }


  ActionBase boardContentMove0 = new BoardContentMove(0);
  ActionBase boardContentMove1 = new BoardContentMove(1);
  ActionBase boardContentMove2 = new BoardContentMove(2);
  ActionBase boardContentMove3 = new BoardContentMove(3);
  ActionBase boardContentMove4 = new BoardContentMove(4);


  private class BoardContentMove
    extends EditBase {
    BoardContentMove(int t) {
      super(ACTION_BOARD_MOVE[t]);
      type = t;
    }

    int type = 0;


    public void doIt(ActionEvent event) {
      PositionTransform trans =
	new PositionTransform(type, 0, 0, game.getXSize() - 1,
			      game.getYSize() - 1,
			      new int[] {game.getXSize(),
			      game.getYSize()});
      ArrayList sel = game.getAllBoardObjects();
      selection.moveSelection(trans);

      game.editMoveBoardObject(gameView.getCurrentNode(),
			       sel, trans);

    }


    public boolean canDo() {
      if (game == null) {
	// Mirrors (types 0 and 1) work on any board size.
	return false;
      }
      // Mirroring works on any board, rotation needs a square board
      if (type < 2) {
	return true;
      } else {
	return game.getXSize() == game.getYSize();
      }
    }
  }




  /**
   * Search games with the selected position.
   */
  ActionBase searchGames = new SearchGames();


  private class SearchGames
    extends EditBase {

    SearchGames() {
      super(ACTION_SEARCH_GAMES);
    }


    public void doIt(ActionEvent event) {
      SearchManager manager = SearchManager.getSearchManager();
      manager.searchPosition(gameView, gameView.getCurrentNode(),
			     getSelectedTotal());
    }


    public boolean canDo() {
      return isNonemptySelection();
    }
  }



  /**
   * Show external search activities and connection status in a
   * non-modal dialog.
   */
  ActionBase searchSetup = new SearchSetup();


  private class SearchSetup
    extends EditBase {

    SearchSetup() {
      super(ACTION_SEARCH_SETUP);
    }


    public void doIt(ActionEvent event) {
      SearchManager manager = SearchManager.getSearchManager();
      manager.showStatus();
    }
  }



  /**
   * Jump to a node with a move or setup in the selected area.
   */
  ActionBase findMove = new FindMove();


  private class FindMove
    extends EditBase {

    FindMove() {
      super(ACTION_FIND_MOVE);
    }


    public void doIt(ActionEvent event) {
      BoardArea area = getSelectedTotal();
      ArrayList res = new ArrayList();
      // The current node is searched first, then the game onward from it. A move or setup wins
      // over any other object found; otherwise the first object found is used.
      game.findObjectsInArea(gameView.getCurrentNode(),
			     gameView.getCurrentNode(), area, true, res);
      game.findObjectsInArea(gameView.getCurrentNode(), null, area, false, res);
      for (int ct = 0; ct < res.size(); ct++) {
	BoardObject bob = (BoardObject)res.get(ct);
	if (bob.getType() == "Move" || bob.getType() == "Setup") {
	  gameView.setCurrentNode(bob.getNode());
	  return;
	}
      }
      // No move or setup found, use the first object
      if (res.size() > 0) {
	BoardObject bob = (BoardObject)res.get(0);
	gameView.setCurrentNode(bob.getNode());
      }
    }


    public boolean canDo() {
      return isNonemptySelection();
    }
  }



  /**
   * Button holding the goto variation function.
   */
  private class GotoVariationNro
    extends EditBase {

    char varCh;
    boolean upDir;

    GotoVariationNro(char ch, boolean up) {
      super((up ? ACTION_GOTO_UP_VAR_NRO : ACTION_GOTO_DOWN_VAR_NRO) + ch);

      varCh = ch;
      upDir = up;
    }


    /**
     * Perform the actual variant following.
     */
    public void doIt(ActionEvent event) {
      Node newLocation = null;
      Node currentNode = gameView.getCurrentNode();

      int varNro = SgfText.char2Variation(varCh);
      // A character that maps to no variation is ignored.
      if (varNro < 0) {
	return;
      }

      if (upDir) {
	// Going up, the branch point depends on the variation order: with order 0 it is the
	// grandparent node, otherwise the sibling parent of the current variation.
	if (game.getVariationOrder() == 0) {
	  newLocation = currentNode.getGrandParentNode();
	} else {
	  newLocation =
	    (Node)currentNode.getParentVariation().getSiblingParent();
	}
      } else {
	newLocation = currentNode;
      }

      if (newLocation != null) {
	// Variation 0 is the next node in the same line; variation n is the child or sibling at index
	// n - 1, used only when that many exist.
	if (varNro == 0) {
	  newLocation = (Node)newLocation.getNext();
	  if (newLocation != null) {
	    gameView.setCurrentLocation(newLocation);
	  }
	} else {
	  if (game.getVariationOrder() == 0) {
	    if (newLocation.getChildCount() > varNro - 1) {
	      newLocation =
		newLocation.getVariationAt(varNro - 1).getNodeAt(0);
	      gameView.setCurrentLocation(newLocation);
	    }
	  } else {
	    if (newLocation.getSiblingCount() > varNro - 1) {
	      newLocation =
		newLocation.getSiblingAt(varNro - 1).getNodeAt(0);
	      gameView.setCurrentLocation(newLocation);
	    }
	  }
	}
      }
    }
  }




  //------------------------------------------------------------------------
  // Show SGF state sub-windows.

  /**
   * Create a dialog for the given content.
   */
  BaseDialog createBaseDialog(JPanel content) {
    return new BaseDialog(gameView.getParent(),
			   content);
  }

  BaseDialog createBaseDialog(JPanel content,
			      String helpID) {
    return new BaseDialog(gameView.getParent(),
			   content,
			   helpID);
  }

  BaseDialog createBaseDialog(JPanel content,
			      String helpID,
			      String title) {
    return new BaseDialog(gameView.getParent(),
			  content,
			  helpID,
			  title);
  }





  /**
   * Show detailed export options and their current value.
   */
  public void showGenerationOptionDialog(BaseDialog dialog,
					 int style) {
    UserSettings set = UserSettings.getSettings();
    ExportCommentStylePanel es =
      (ExportCommentStylePanel)dialog.getDialogContent();
    es.setGenerationList(MediaFactory.getFactory().getExportGeneration());
    // The chosen style object is passed to the dialog and changed only when the dialog is
    // confirmed.
    dialog.putNewValue(set.getGraphicStyle(style));
    dialog.show();
    if (dialog.getReturnStatus() != 1) {
      return;
    }
    dialog.applyToValue(set.getGraphicStyle(style));
  }

  public void showGenerationOptionDialog(Dialog parent) {
    BaseDialog exportGenerationStyleDialog = new
      BaseDialog(parent, new ExportCommentStylePanel());
    // Index 3 is the graphic style also edited by the export graphic action.
    showGenerationOptionDialog(exportGenerationStyleDialog, 3);
  }

  public void showGenerationOptionDialog(Frame parent) {
    BaseDialog exportGenerationStyleDialog = new
      BaseDialog(parent, new ExportCommentStylePanel());
    showGenerationOptionDialog(exportGenerationStyleDialog, 3);
  }



   /**
   * Show detailed graphic export options and their current value.
   */
  public void showGraphicOptionDialog(BaseDialog dialog, int style) {
    UserSettings set = UserSettings.getSettings();

    ExportStylePanel es = (ExportStylePanel)dialog.getDialogContent();

    // Style 2 lists the clipboard media. Style 3 lists the media of the export generation named by
    // the style's first parameter. Other styles keep the panel's list.
    if (style == 2) {
      es.setMediaList(MediaFactory.getFactory().getClipboardMedia());
    } else if (style == 3) {
      String gen = set.getGraphicStyle(style).getParam(0);
      ExportGeneration generation = MediaFactory.getFactory().getExportGenerationById(gen);
      es.setMediaList(generation.getExportMedia());
    }

    dialog.putNewValue(set.getGraphicStyle(style));
    dialog.show();
    if (dialog.getReturnStatus() != 1) {
      return;
    }
    dialog.applyToValue(set.getGraphicStyle(style));

  }

  public void showGraphicOptionDialog(Dialog parent,
					  int style) {
    BaseDialog exportGraphicStyleDialog =
      new BaseDialog(parent,
		      new ExportStylePanel());
    showGraphicOptionDialog(exportGraphicStyleDialog, style);
  }

  public void showGraphicOptionDialog(Frame parent,
				      int style) {
    BaseDialog exportGraphicStyleDialog =
      new BaseDialog(parent,
		      new ExportStylePanel());
    showGraphicOptionDialog(exportGraphicStyleDialog, style);
  }




  /**
   * Button for changing styles used while exporting.
   */
  ActionBase printStyle = new SetPrintStyle();

  ActionBase clipboardStyle = new SetCliboardGraphicStyle();

  ActionBase exportGraphicStyle = new SetExportGraphicStyle();


  /**
   * Set style when exporting to PrintJob.
   */
  private class SetPrintStyle
    extends EditBase {

    SetPrintStyle() {
      super(ACTION_SET_STYLE_PRINT);
    }


    public void doIt(ActionEvent event) {
      BaseDialog diagSetDialog =
	createBaseDialog(new GraphicStylePanel(),
			 "alromex.dialogs.diagramsettings");
      UserSettings set = UserSettings.getSettings();
      diagSetDialog.putNewValue(set.getGraphicStyle(1));
      diagSetDialog.show();
      if (diagSetDialog.getReturnStatus() != 1) {
	return;
      }
      diagSetDialog.applyToValue(set.getGraphicStyle(1));
    }
  }


  /**
   * Set style when copying to the clipboard.
   */
  private class SetCliboardGraphicStyle
    extends EditBase {

    SetCliboardGraphicStyle() {
      super(ACTION_SET_STYLE_CLIP);
      style = 2;
    }

    int style = 0;

    public void doIt(ActionEvent event) {
      BaseDialog clipboardGraphicStyleDialog =
	new BaseDialog(gameView.getParent(),
		       new ClipboardStylePanel());
	UserSettings set = UserSettings.getSettings();
	ClipboardStylePanel es = (ClipboardStylePanel)clipboardGraphicStyleDialog.getDialogContent();
	es.setMediaList(MediaFactory.getFactory().getClipboardMedia());
	clipboardGraphicStyleDialog.putNewValue(set.getGraphicStyle(style));
	clipboardGraphicStyleDialog.show();
	if (clipboardGraphicStyleDialog.getReturnStatus() != 1) {
	  return;
	}
	clipboardGraphicStyleDialog.applyToValue(set.getGraphicStyle(style));
    }
  }



  /**
   * Set style for exported graphics.
   */
  private class SetExportGraphicStyle
    extends EditBase {

    SetExportGraphicStyle() {
      super(ACTION_SET_STYLE_EXPORT_GRAPHIC);
      style = 3;
    }

    int style = 0;

    public void doIt(ActionEvent event) {
      showGraphicOptionDialog(gameView.getParent(), style);
    }
  }



  /**
   * Edit the general application settings.
   */
  ActionBase setGeneralSettings = new SetGeneralSettings();


  private class SetGeneralSettings
    extends EditBase {

    SetGeneralSettings() {
      super(ACTION_SET_GENERAL_SETTINGS);
    }

    public void doIt(ActionEvent event) {
      BaseDialog generalSettingsDialog =
	createBaseDialog(new GeneralSettings());
      generalSettingsDialog.putNewValue(UserSettings.getSettings());
      generalSettingsDialog.show();
      if (generalSettingsDialog.getReturnStatus() != 1) {
	return;
      }
      generalSettingsDialog.applyToValue(UserSettings.getSettings());
      UserSettings.getSettings().fireBoardOptionsChange();
    }
  }




  /**
   * Edit the view settings.
   */
  ActionBase setViewSettings = new SetViewSettings();


  private class SetViewSettings
    extends EditBase {

    SetViewSettings() {
      super(ACTION_SET_VIEW_SETTINGS);
    }

    public void doIt(ActionEvent event) {
      BaseDialog viewSettingsDialog = createBaseDialog(new ViewSettings());
      viewSettingsDialog.putNewValue(UserSettings.getSettings());
      viewSettingsDialog.show();
      if (viewSettingsDialog.getReturnStatus() != 1) {
	return;
      }
      viewSettingsDialog.applyToValue(UserSettings.getSettings());
      UserSettings.getSettings().fireBoardOptionsChange();
      // Setting the same location again makes the view redraw with the new settings.
      gameView.setCurrentLocation( gameView.getCurrentLocation());
    }
  }


  /**
   * Edit default settings for new diagrams.
   */
  ActionBase setDefaultDiagram = new SetDefaultDiagram();


  private class SetDefaultDiagram
    extends EditBase {

    SetDefaultDiagram() {
      super(ACTION_SET_DEFAULT_DIAGRAM);
    }


    public void doIt(ActionEvent event) {
      DiagramStartPanel ds = new DiagramStartPanel();
      ds.setEditDefaultDiagram(true);
      BaseDialog defaultDiagramDialog =
	createBaseDialog(ds, "alromex.dialogs.defdiagram",
			 Utilities.getString("DIAG_DEFDIAGRAM_CAP"));
      UserSettings set = UserSettings.getSettings();
      ValueFigure val = SGFSettings.getSGFSettings().getDefaultFigure();
      val.setElements(set.getDiagramElements(1));
      defaultDiagramDialog.putNewValue(val);
      defaultDiagramDialog.show();
      if (defaultDiagramDialog.getReturnStatus() != 1) {
	return;
      }

      defaultDiagramDialog.applyToValue(val);
    }
  }


  /**
   * Set sgf general options.
   */
  ActionBase setSGFOptions = new SetSGFOptions();


  private class SetSGFOptions
    extends EditBase {

    SetSGFOptions() {
      super(ACTION_SET_SGF_OPTIONS);
    }


    public void doIt(ActionEvent event) {
      BaseDialog sgfOptionDialog =
	createBaseDialog(new SGFSettingCollectionPanel());
      UserSettings set = UserSettings.getSettings();
      sgfOptionDialog.putNewValue(set);
      sgfOptionDialog.show();
      if (sgfOptionDialog.getReturnStatus() != 1) {
	return;
      }
      sgfOptionDialog.applyToValue(set);
      set.fireBoardOptionsChange();
    }
  }


  /**
   * Edit the board options.
   */
  ActionBase setBoardOptions = new SetBoardOptions();


  private class SetBoardOptions
    extends EditBase {

    SetBoardOptions() {
      super(ACTION_SET_BOARD_OPTIONS);
    }


    public void doIt(ActionEvent event) {
      BaseDialog boardOptionDialog =
	createBaseDialog(new BoardOptionPanel());
      boardOptionDialog.setShowReset(true);
      UserSettings set = UserSettings.getSettings();
      boardOptionDialog.putNewValue(set.getBoardOptions());
      boardOptionDialog.show();

      if (boardOptionDialog.getReturnStatus() != 1) {
	return;
      }

      boardOptionDialog.applyToValue(set.getBoardOptions());
      set.fireBoardOptionsChange();
    }
  }






  /**
   * Edit the board color.
   */
  ActionBase setBoardColors = new SetBoardColors();


  private class SetBoardColors
    extends EditBase {

    SetBoardColors() {
      super(ACTION_SET_BOARD_COLOR);
    }


    public void doIt(ActionEvent event) {
     UserSettings set = UserSettings.getSettings();

      Color oldColor = set.getBoardColor();

      BaseDialog colorDialog =
	createBaseDialog(new BoardColorPanel(),
			 "alromex.dialogs.boardcolor");

      colorDialog.putNewValue(oldColor);
      colorDialog.show();

      if (colorDialog.getReturnStatus() != 1) {
	return;
      }

      // applyToValue returns the chosen color here. Listeners are notified only when it differs
      // from the old one.
      Color newColor = (Color)colorDialog.applyToValue(null);

      if (newColor != null && !newColor.equals(oldColor)) {
	set.setBoardColor(newColor);
	set.fireBoardOptionsChange();
      }
    }
  }



  /**
   * Edit the font options.
   */
  ActionBase setFontOptions = new SetFontOptions();


  private class SetFontOptions
    extends EditBase {

    SetFontOptions() {
      super(ACTION_SET_FONT_OPTIONS);
    }


    public void doIt(ActionEvent event) {
      BaseDialog fontOptionDialog =
	createBaseDialog(new FontOptionPanel(),
			 "alromex.dialogs.fonts");
      UserSettings set = UserSettings.getSettings();
      fontOptionDialog.putNewValue(set.getBoardOptions());
      fontOptionDialog.show();
      if (fontOptionDialog.getReturnStatus() != 1) {
	return;
      }

      fontOptionDialog.applyToValue(set.getBoardOptions());
      set.fireBoardOptionsChange();
    }
  }


  /**
   * Button to switch between edit of moves, setup and markup
   */
  private class SelectEditMode
    extends EditBase {

    DefaultButtonModel model = new DefaultButtonModel();
    int mode;


    SelectEditMode(int inx) {
      super(ACTION_SET_MODE[inx]);
      // The mode value comes from EDIT_MODES at the same index as the action name and is passed to
      // the view unchanged.
      mode = EDIT_MODES[inx];
    }


    public void doIt(ActionEvent event) {
      gameView.setBoardEditMode(mode);
    }

    public ButtonModel getModel() {
      return model;
    }
    /**
     * The button reflects the game view's current mode and is refreshed by updateEditStatus;
     * gameView must be set.
     */
    public void updateButtonState() {
      model.setSelected(gameView.getBoardEditMode() == mode);
    }
  }
}
