/*
 * Shows the details of the current node and game in one stacked column of editor panels: status,
 * node name, game info, game and opening comments, diagram start, territory, misc info and the
 * main comment. Every panel is pointed at the same GameView by setGameView, which also moves the
 * property listener from the old view to the new one and binds the view's STOP_EDIT action. The
 * constructor must call initComponents first, because the panels it configures are created there.
 * The Enter key is mapped to STOP_EDIT in the constructor, but the action it fires is only bound
 * once a view is set.
 */
package alromex.gui;

import alromex.gui.editor.EditUtil;
import alromex.gui.editor.EditorWindowFactory;
import alromex.gui.editor.GenericInfoPanel;
import alromex.gui.editor.NodeNamePanel;
import alromex.gui.editor.StatusPanel;
import alromex.gui.editor.TerritoryCountPanel;
import alromex.gui.editor.TextEdit;
import alromex.sgf.Game;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.FamilyTerritory;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class DetailPane extends JPanel {

  private GameView gameView;
  private Game game;
  private Frame parent;
  /**
   * Static and shared by every DetailPane: the first constructor fills it with SGF property
   * identifiers and each instance hands the same set to gameInfoPanel.setExcluded, so that panel
   * leaves these properties out.
   */
  private static HashSet excludeInfo;
  private EditorWindowFactory editorFactory = EditorWindowFactory
      .getEditorWindowFactory();
  /**
   * Kept in a field so that setGameView can remove this same listener object from the old view.
   */
  private GameViewListener gameViewListener = new DetailPane.GameViewListener();

  class GameViewListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Only the "game" property is handled; any other property change from the view is ignored
      // here.
      if (evt.getPropertyName().equals("game")) {
        setGame(gameView.getGame());
      }
    }
  }

  public DetailPane() {
    super();
    initComponents();
    // Each generic panel gets the property family it edits; these calls need the panels that
    // initComponents has just created.
    diagramStartPanel.setObjectSource(FamilyFigure.getFamilyFigure());
    gameInfoPanel.setObjectSource(FamilyInfo.getFamilyInfo());
    territoryPanel.setObjectSource(FamilyTerritory.getFamilyTerritory());

    // The null check means the set is built only by the first instance constructed; later
    // instances reuse it unchanged.
    if (excludeInfo == null) {
      excludeInfo = new HashSet();
      excludeInfo.add("PB");
      excludeInfo.add("PW");
      excludeInfo.add("WR");
      excludeInfo.add("BR");
      excludeInfo.add("HA");
      excludeInfo.add("KM");
      excludeInfo.add("RE");
      excludeInfo.add("DT");
    }
    gameInfoPanel.setExcluded(excludeInfo);

    // Enter pressed while any descendant has focus is looked up as STOP_EDIT; the matching
    // ActionMap entry is only added in setGameView.
    InputMap inMap = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    inMap.put(KeyStroke.getKeyStroke("ENTER"), "STOP_EDIT");
  }

  private void initComponents() {
    MainInfoPanel = new javax.swing.JPanel();
    statusPanel = new StatusPanel();
    nodeNamePanel = new NodeNamePanel();
    gameInfoPanel = new GenericInfoPanel();
    gameComment = new TextEdit();
    openingComment = new TextEdit();
    diagramStartPanel = new GenericInfoPanel();
    territoryPanel = new TerritoryCountPanel();
    miscInfoPanel = new GenericInfoPanel();
    mainComment = new TextEdit();

    GridBagConstraints gridBagConstraints;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    setAlignmentX(0.0F);
    setAlignmentY(0.0F);
    MainInfoPanel.setLayout(new GridBagLayout());

    MainInfoPanel.setAlignmentX(0.0F);
    MainInfoPanel.setAlignmentY(0.0F);
    statusPanel.setBackground(Utilities.getEditBackgroundColor());
    statusPanel.setAlignmentX(0.0F);
    statusPanel.setAlignmentY(0.0F);
    // Every row uses gridx 0 and the default relative gridy, so each add lands in the next row and
    // the add order below is the top-to-bottom order on screen.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    MainInfoPanel.add(statusPanel, gridBagConstraints);

    nodeNamePanel.setBorder(null);
    nodeNamePanel.setFont(new java.awt.Font("Dialog", 0, 11));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    MainInfoPanel.add(nodeNamePanel, gridBagConstraints);

    gameInfoPanel.setBorder(null);
    gameInfoPanel.setToolTipText(EditUtil.getString("PE_GAMEINFO_TT"));
    gameInfoPanel.setTitle(Utilities.getString("PE_GAMEINFO_TITLE"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    MainInfoPanel.add(gameInfoPanel, gridBagConstraints);

    gameComment.setToolTipText(EditUtil.getString("PE_GAME_COMMENT_TT"));
    gameComment.setAutoHide(true);
    // The text id ties this editor to the GC property, and the opening editor below to ON;
    // setAutoHide is set only on these two.
    gameComment.setTextId("GC");
    gameComment.setTitle(Utilities.getString("PE_GAME_COMMENT"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    MainInfoPanel.add(gameComment, gridBagConstraints);

    openingComment.setToolTipText(EditUtil.getString("PE_OPENING_COMMENT_TT"));
    openingComment.setAutoHide(true);
    openingComment.setTextId("ON");
    openingComment.setTitle(Utilities.getString("PE_OPENING_COMMENT"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    MainInfoPanel.add(openingComment, gridBagConstraints);

    diagramStartPanel.setToolTipText(EditUtil.getString("PE_DIAGRAM_TT"));
    diagramStartPanel.setTitle(EditUtil.getString("PE_DIAGRAM"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    MainInfoPanel.add(diagramStartPanel, gridBagConstraints);

    territoryPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(0,
        0, 0)));
    territoryPanel.setToolTipText(EditUtil.getString("PE_TERRITORY_TT"));
    // This title comes from the named bundle through the two-argument getString, while the other
    // titles use the one-argument form.
    territoryPanel.setTitle(Utilities.getString("alromex/text/GuiText", "PE_TERRITORY_TITLE"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    MainInfoPanel.add(territoryPanel, gridBagConstraints);

    miscInfoPanel.setToolTipText(EditUtil.getString("PE_MISCINFO_TT"));
    miscInfoPanel.setTitle(Utilities.getString("PE_MISCINFO_TITLE"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    MainInfoPanel.add(miscInfoPanel, gridBagConstraints);

    mainComment.setTitle(Utilities.getString("PE_COMMENT"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // mainComment is the only row with weighty 1.0 and BOTH fill, so it takes all spare vertical
    // space while the rows above keep their preferred heights.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    MainInfoPanel.add(mainComment, gridBagConstraints);

    add(MainInfoPanel);
  }

  private void setGame(Game g) {
    game = g;
  }

  public GameView getGameView() {
    return gameView;
  }

  public void setGameView(GameView gameView) {

    // The old view is needed both to detach the listener and as the old value of the fired
    // property change.
    GameView oldGameView = this.gameView;
    this.gameView = gameView;

    // All nine panels get the new view before the listener is moved, so they are in step with it
    // when later events arrive.
    statusPanel.setGameView(gameView);
    nodeNamePanel.setGameView(gameView);
    gameInfoPanel.setGameView(gameView);
    gameComment.setGameView(gameView);
    openingComment.setGameView(gameView);
    miscInfoPanel.setGameView(gameView);
    diagramStartPanel.setGameView(gameView);
    territoryPanel.setGameView(gameView);
    mainComment.setGameView(gameView);

    if (oldGameView != null) {
      oldGameView.removePropertyChangeListener(gameViewListener);
    }
    if (gameView != null) {
      gameView.addPropertyChangeListener(gameViewListener);
    }

    // The listener only reports later "game" changes, so the current game is read from the new
    // view here.
    setGame(gameView.getGame());
    ActionMap actMap = this.getActionMap();
    EditActions act = gameView.getActions();
    // This fills the action for the STOP_EDIT name that the constructor mapped to Enter.
    actMap.put("STOP_EDIT", act
        .getAction("STOP_EDIT"));

    firePropertyChange("gameView", oldGameView, gameView);
  }

  /**
   * A fixed 80x80 minimum lets an enclosing split pane shrink this panel that far, whatever its
   * children report.
   */
  public Dimension getMinimumSize() {
    return new Dimension(80, 80);
  }

  /**
   * Moves keyboard focus to the main comment editor; EditingPane's EDIT_COMMENT action calls this.
   */
  public void editComment() {
    mainComment.requestFocus();
  }

  private JPanel MainInfoPanel;
  private GenericInfoPanel diagramStartPanel;
  private TextEdit gameComment;
  private GenericInfoPanel gameInfoPanel;
  private TextEdit mainComment;
  private GenericInfoPanel miscInfoPanel;
  private NodeNamePanel nodeNamePanel;
  private TextEdit openingComment;
  private StatusPanel statusPanel;
  private TerritoryCountPanel territoryPanel;

}
