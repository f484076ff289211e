/*
 * Turns mouse gestures on the displayed board into selection changes, edit actions and steps
 * through the game. mousePressed picks a mouse mode from the button, the modifier keys, the board
 * edit mode and what lies at the pressed point. mouseDragged may change that mode once the drag
 * threshold is passed, and mouseReleased acts on it once and resets it to MM_NONE. Edits run by
 * looking up named actions in the game view's action set and firing them, so this class mostly
 * chooses which action runs. The wheel moves the current node forward or back, and a lazily built
 * popup menu binds its items to the same named actions.
 */
package alromex.gui;

import alromex.gui.util.Popup;
import alromex.gui.view.CurrentBoard;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardPosition;
import alromex.sgf.ComplexArea;
import alromex.sgf.Constants;
import alromex.sgf.Game;
import alromex.sgf.GameChangeListener;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.PositionTransform;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.view.Diagram;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ScreenBoard extends CurrentBoard
    implements
	    Constants,
	    UserSelectionListener,
	    GameChangeListener {

    /**
     * Current gesture state, one of the MM_ constants: set on press, possibly changed during a
     * drag, and cleared to MM_NONE on release.
     */
    protected int mouseMode = 0;
    
    /**
     * Mode values are distinct bits, so updateCursor can test several modes with one mask.
     */
    static final int MM_NONE = 0;
    static final int MM_ADD = 1;
    static final int MM_NEW_SELECTION = 2;
    static final int MM_POPUP = 4;
    static final int MM_MOVE_SELECTION = 8;
    
    /**
     * True when the press landed on an already selected point; for a press that set MM_POPUP, this
     * lets a drag become a selection move.
     */
    private boolean startFromSelected;
    /**
     * True from a press until the drag threshold is exceeded, telling getDragType and the
     * selection calls that the gesture is still a click on one point.
     */
    private boolean singleSelection;
    /**
     * True when the press had neither Shift nor Ctrl held; on release it is passed to userSelected
     * as the clearing flag for a new area selection.
     */
    private boolean clearSelection;
    
    public ScreenBoard() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    /**
     * Asks the game view for its edit cursor, passing true unless a selection is being drawn or
     * moved, and falls back to the default cursor; nothing happens until a game view is attached,
     * and setCursor runs only when the cursor differs.
     */
    protected void updateCursor() {
        if (gameView == null) {
            return;
        }
        Cursor cursor = gameView.getEditCursor((mouseMode & (MM_NEW_SELECTION | MM_MOVE_SELECTION)) == 0);
        if (cursor == null) {
            cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }
        if (cursor != null && getCursor() != cursor) {
            setCursor(cursor);
        }
    }

    /**
     * Selects the region under the pressed point (lowX, lowY) for territory editing. A stone there
     * first switches the edit mode to 1025 when its color is 2 and to 1024 otherwise. Unless
     * shiftDown is set, every point the diagram's stone string marks with a positive value is
     * gathered and selected as one complex area.
     */
    protected void selectTerritory(boolean shiftDown) {
	Game game = gameView.getGame();
	Node currentNode = gameView.getCurrentNode();
        Diagram diagram = gameView.getCurrentDiagram();
        int mode = gameView.getBoardEditMode();
        BoardItem[][] bi = diagram.getBoard();
        BoardSetup stone = bi[lowX][lowY].stone;
        if (stone != null) {
            if (stone.getColor() == 2) {
                gameView.setBoardEditMode(1025);
            } else {
                gameView.setBoardEditMode(1024);
            }
            // Re-read so the check below sees the mode just set; 1025 & 0xf00 is 1024, so both
            // territory modes pass it.
            mode = gameView.getBoardEditMode();
        }
        // the edit mode type is kept in bits 8-11
        if (!shiftDown && (mode & 0xf00) == 1024) {
	    ArrayList areas = new ArrayList();
            // Both limits are 2 on an empty point and Integer.MAX_VALUE on a stone.
            int limit = bi[lowX][lowY].stone == null ? 2 : Integer.MAX_VALUE;
            int[][] stoneString = diagram.getStoneString(lowX, lowY, limit, limit, true);
            for (int cx = 0; cx < stoneString.length; ++cx) {
                for (int cy = 0; cy < stoneString[cx].length; ++cy) {
                    // The result is indexed [x][y], and any cell above zero belongs to the region.
                    if (stoneString[cx][cy] > 0) {
			areas.add(BoardPosition.getPosition(cx, cy));
		    }
                }
            }
            // The true clearing flag makes the collected region replace the old selection.
            gameView.userSelected(diagram, true, ComplexArea.createArea(areas), true);
        }
    }

    /**
     * Reports drag feedback for the current mode: 1 while an add or new-selection press is still a
     * click, 2 once it has become an area drag, 3 while moving a selection, and 0 otherwise,
     * MM_POPUP included.
     */
    protected int getDragType() {
	switch (mouseMode) {
	  case MM_ADD:
	  case MM_NEW_SELECTION:
	    if (singleSelection) {
		return 1;
	    } else {
		return 2;
	    }
	  case MM_MOVE_SELECTION:
	    return 3;
	  default:
	    return 0;
	}
    }

    protected void mouseWheelMoved(MouseWheelEvent evt) {
        int scrollType = evt.getScrollType();
        int inc = evt.getWheelRotation();
        // Without Shift, unit scrolling uses the platform's units (rotation times scroll amount,
        // e.g. 1 notch × 3 = 3 nodes) and block scrolling moves 3 nodes in the wheel's direction;
        // with Shift the raw notch count moves one node per notch.
        if (scrollType == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            if ((evt.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == 0) {
                inc = evt.getUnitsToScroll();
            }
        } else if (scrollType == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
            if ((evt.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == 0) {
                inc = inc < 0 ? -3 : 3;
            }
        }
	Location newLocation = null;
	Location newLoc = gameView.getCurrentNode();
	// Each step starts from the last reached location. Stepping past either end returns null and
	// stops the loop, keeping the last valid location, and a zero amount leaves newLocation null
	// so the current node stays.
	for (int step = 0; step < Math.abs(inc); ++step) {
	    if (inc > 0) {
		newLoc = game.stepNext(newLoc, false);
	    } else if (inc < 0) {
		newLoc = game.stepBack(newLoc, false);
	    }
	    if (newLoc == null) {
		break;
	    }
	    newLocation = newLoc;
	}
        if (newLocation != null) {
            gameView.setCurrentLocation(newLocation);
        }
    }

    /**
     * Only a press still counted as a single click reacts, and only once: after the threshold
     * singleSelection is false and later drag events leave the mode alone; MM_NONE and
     * MM_MOVE_SELECTION are never changed here.
     */
    protected void mouseDragged(MouseEvent evt, int inside) {
        if (mouseMode == MM_NONE || mouseMode == MM_MOVE_SELECTION) {
            return;
        } else if (singleSelection && dragTresholdExceeded()) {
            singleSelection = false;
            if (mouseMode == MM_ADD) {
                // switch to new selection
                mouseMode = MM_NEW_SELECTION;
            }
	    // After the switch above the mode can only be MM_NEW_SELECTION or MM_POPUP, so a popup
	    // press that began on a selected point becomes a move.
	    if (mouseMode != MM_NEW_SELECTION
	          && startFromSelected) {
		// start moving selection
		mouseMode = MM_MOVE_SELECTION;
	    }
        }
    }
    
    /**
     * Turns an automatic selection into an ordinary one and notifies its listeners; a selection
     * that is already not automatic is left alone and no event fires.
     */
    private void visibleAutomaticSelection() {
	UserSelection sel = getSelection();
	if (sel.isAutomaticSelection()) {
	    sel.setAutomaticSelection(false);
	    sel.fireUserSelectionModified();
	}
    }

    protected void mousePressed(MouseEvent evt, int inside) {
        startFromSelected = isSelected(lowX, lowY);
	singleSelection = true;
	clearSelection = (evt.getModifiersEx() &
	        (MouseEvent.SHIFT_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK)) == 0;
        // A nonzero inside gives MM_POPUP when it is at most 1 and MM_NONE when above 1, which
        // makes the release do nothing.
        if (inside != 0) {
	    visibleAutomaticSelection();
            mouseMode = MM_POPUP;
            if (inside > 1) {
                mouseMode = MM_NONE;
            }
        } else {
	    if (startFromSelected) {
		visibleAutomaticSelection();
	    }
            Diagram diagram = gameView.getCurrentDiagram();
            int mode = gameView.getBoardEditMode();
            // For a press accepted by Utilities.isFirstMouse, the mode starts as a move and drops
            // to MM_ADD when the point lacks the content the edit type handles: no stone for types
            // 0, 256 and 512, no symbol or label for 768, no territory for 1024.
            boolean mouseAddSelect = Utilities.isFirstMouse(evt);
            if (mouseAddSelect) {
                if ((evt.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0) {
                }
                mouseMode = MM_MOVE_SELECTION;
                BoardItem item = getItem(lowX, lowY);
		// Any other edit type keeps MM_MOVE_SELECTION whatever the point holds.
		switch (mode & 0xf00) {
		    case 0:
		    case 256:
		    case 512:
			if (item.stone == null) {
			    mouseMode = MM_ADD;
			}
			break;
		    case 768:
			if (item.symbol == null
				&& item.label == null) {
			    mouseMode = MM_ADD;
			}
			break;
		    case 1024:
			if (item.territory == null) {
			    mouseMode = MM_ADD;
			}
			break;
		}
                // A press on existing content selects it at once so a drag can move it. Territory
                // mode selects the whole region unless Shift asks for the rectangle; other modes
                // select the rectangle only if the point is not already selected, so pressing
                // inside a larger selection keeps it for the move.
                if (mouseMode == MM_MOVE_SELECTION) {
                    if ((mode & 0xf00) == 1024) {
			if (!evt.isShiftDown()) {
			    selectTerritory(false);
			} else {
			    gameView.userSelected(diagram, true,
			        BoardArea.getArea(lowX, lowY, highX, highY),
				true);
			}
		    } else {
			if (!isSelected(lowX, lowY)) {
			    gameView.userSelected(diagram, true,
			        BoardArea.getArea(lowX, lowY, highX, highY),
				singleSelection);
			}
		    }
                }
            } else {
		// Other presses start an area selection, kept alongside the old one when Shift or Ctrl is
		// held; an unmodified press on a selected point prepares the popup instead, which a drag
		// can still turn into a move.
		if (!clearSelection) {
		    mouseMode = MM_NEW_SELECTION;
		} else if (startFromSelected) {
		    mouseMode = MM_POPUP;
		} else {
		    mouseMode = MM_NEW_SELECTION;
		}
	    }
        }
    }

    protected void mouseReleased(MouseEvent evt, int inside) {
        if (mouseMode == MM_NONE) {
            return;
        }
        int thisSelection = mouseMode;
        // The mode is reset before any action runs, so a later release without a new press returns
        // at the top.
        mouseMode = MM_NONE;
	Game game = gameView.getGame();
	Node node = gameView.getCurrentNode();
        Diagram diagram = gameView.getCurrentDiagram();
        int mode = gameView.getBoardEditMode();
        switch (thisSelection) {
            case MM_ADD:
                // A single click selects the one pressed point (or, in territory mode without
                // Shift, the whole region) and then fires the add action for the edit mode; a
                // double click that still reaches this case edits instead.
                if (evt.getClickCount() == 1) {
                    if ((mode & 0xf00) != 1024 || evt.isShiftDown()) {
			gameView.userSelected(diagram, true,
			    BoardArea.getArea(lowX, lowY, lowX, lowY),
			    singleSelection);
		    } else {
			selectTerritory(false);
		    }
                    performAdd(evt.isShiftDown());
                } else if (evt.getClickCount() == 2) {
                    performEdit(evt.isShiftDown(), evt.getClickCount());
                }
                break;
            case MM_NEW_SELECTION:
                // clearSelection decides whether the dragged rectangle replaces the selection or
                // is added to it.
                gameView.userSelected(diagram, clearSelection,
                    BoardArea.getArea(lowX, lowY, highX, highY),
                    singleSelection);
                break;
            case MM_POPUP:
                // One click opens the popup at the mouse position; any higher click count runs
                // FIND_MOVE instead.
                if (evt.getClickCount() == 1) {
                    ShowPopup(evt.getX(), evt.getY());
                } else {
                    Action actionObj = gameView.getActions().getAction("FIND_MOVE");
                    actionObj.actionPerformed(null);
                }
                break;
            case MM_MOVE_SELECTION:
            {
                // A nonzero drag offset builds a transform from the identity matrix {1, 0, 0, 1},
                // the offset and the board size; e.g. diffX 2 and diffY 0 shift every selected
                // point two steps along x.
                if (diffX != 0 || diffY != 0) {
		    PositionTransform trans =
		        new PositionTransform(new int[] {1, 0, 0, 1},
			    new int [] {diffX, diffY},
			    new int [] {game.getXSize(), game.getYSize()});
		    // The selection is shifted first; then the objects passing the board edit filter are
		    // gathered and moved in the game at the current node with the same transform.
		    UserSelection sel = getSelection();
		    sel.moveSelection(trans);
                    ArrayList selected =
		        gameView.getSelection().getObjects(
		                gameView.getBoardEditFilter(),
			        true);
                    game.editMoveBoardObject(node,
			    selected, trans);
                } else if ((mode & 0xf00) == 1024) {
                    performEdit(evt.isShiftDown(), evt.getClickCount());
                } else if (evt.getClickCount() == 2) {
                    performEdit(evt.isShiftDown(), evt.getClickCount());
                }
            }
            break;
        }
    }

    /**
     * Fires the add action matching the full edit mode, sub-type included: e.g. 770 picks the
     * first add-symbol action and 1025 picks FILL_TERRITORY_BLACK. A mode not listed fires
     * nothing.
     */
    protected void performAdd(boolean shiftDown) {
	Game game = gameView.getGame();
	Node currentNode = gameView.getCurrentNode();
        Diagram diagram = gameView.getCurrentDiagram();
        int mode = gameView.getBoardEditMode();
        String actionName = null;
        switch (mode) {
            case 0:
            case 256:
                actionName = "ADD_MOVE";
                break;
            case 512:
                actionName = "FILL_BLACK";
                break;
            case 513:
                actionName = "FILL_WHITE";
                break;
            case 768:
                actionName = "ADD_CHAR";
                break;
            case 769:
                actionName = "ADD_LABEL";
                break;
            case 770:
                actionName = EditActions.ACTION_ADD_SYMBOL[0];
                break;
            case 771:
                actionName = EditActions.ACTION_ADD_SYMBOL[1];
                break;
            case 772:
                actionName = EditActions.ACTION_ADD_SYMBOL[2];
                break;
            case 773:
                actionName = EditActions.ACTION_ADD_SYMBOL[3];
                break;
            case 1024:
                actionName = "FILL_TERRITORY_WHITE";
                break;
            case 1025:
                actionName = "FILL_TERRITORY_BLACK";
                break;
        }
        if (actionName != null) {
            Action actionObj = gameView.getActions().getAction(actionName);
            actionObj.actionPerformed(null);
        }
    }

    /**
     * Edit used by performEdit for every mode it has no case for.
     */
    protected void defaultEdit() {
        Action actionObj = gameView.getActions().getAction("EDIT_LABEL");
        actionObj.actionPerformed(null);
    }

    /**
     * Handles a repeated click on existing content, switching on the full edit mode.
     */
    protected void performEdit(boolean shiftDown, int clickCount) {
        int mode = gameView.getBoardEditMode();
        BoardItem item = getItem(lowX, lowY);
        switch (mode) {
            case 512:
            case 513:
                // Only setup stones, not moves, change color. The color is read before
                // CHANGE_COLOR runs, so a stone of color 1 leaves mode 513 and any other 512,
                // which performAdd maps to FILL_WHITE and FILL_BLACK.
                if (item.stone != null && !(item.stone instanceof BoardMove)) {
                    int color = item.stone.getColor();
                    Action actionObj =
                        gameView.getActions().getAction(
                            "CHANGE_COLOR");
                    actionObj.actionPerformed(null);
                    if (color == 1) {
                        gameView.setBoardEditMode(
                            513);
                    } else {
                        gameView.setBoardEditMode(
                            512);
                    }
                }
                break;
            case 1024:
            case 1025:
                // Territory modes act only on existing territory or on a double click. Missing
                // territory, or an empty point clicked more than once, fills or recolors;
                // otherwise, such as a single click on marked territory, the selection is deleted.
                if (item.territory != null || clickCount == 2) {
                    if (item.territory == null
                            || (item.stone == null && clickCount != 1)) {
                        int color = 0;
                        // With no territory, mode 1025 fills white and records color 1, mode 1024
                        // fills black and records color 2; existing territory records its color
                        // before CHANGE_COLOR.
                        if (item.territory == null) {
                            if (mode == 1025) {
                                Action actionObj = gameView.getActions().getAction(
                                    "FILL_TERRITORY_WHITE");
                                actionObj.actionPerformed(null);
                                color = 1;
                            } else {
                                Action actionObj = gameView.getActions().getAction(
                                    "FILL_TERRITORY_BLACK");
                                actionObj.actionPerformed(null);
                                color = 2;
                            }
                        } else {
                            color = item.territory.getColor();
                            Action actionObj = gameView.getActions().getAction(
                                "CHANGE_COLOR");
                            actionObj.actionPerformed(null);
                        }
                        // Color 1 leaves mode 1024 and any other 1025; e.g. a double click in mode
                        // 1025 on an empty point fills white, records 1 and switches to 1024.
                        if (color == 1) {
                            gameView.setBoardEditMode(1024);
                        } else {
                            gameView.setBoardEditMode(1025);
                        }
                    } else {
                        Action actionObj = gameView.getActions().getAction(
                            "DELETE_SELECTED");
                        actionObj.actionPerformed(null);
                    }
                }
                break;
            default:
                defaultEdit();
        }
    }

    /**
     * Builds or reuses the popup and shows it at the given point in this component's coordinates.
     */
    protected void ShowPopup(int x, int y) {
        JPopupMenu menu = getPopupMenu();
        menu.show(this, x, y);
    }

    /**
     * Rebinds the popup items to the new view's actions; a null view leaves the old bindings.
     */
    protected void gameViewChanged(GameView view) {
        if (view != null) {
            configurePopupActions(view);
        }
    }
    
    /**
     * Does nothing until getPopupMenu has built the menu. Swing's setAction takes each item's
     * text, icon and enabled state from the bound action, so the items follow those actions.
     */
    private void configurePopupActions(GameView gv) {
        if (BoardPopup != null) {
            EditActions actions = gv.getActions();
            unselectAllMenuItem.setAction(actions.getAction(EditActions.ACTION_SELECTIONS[0]));
            findMovePopupMenuItem.setAction(actions.getAction("FIND_MOVE"));
            InsertDynamicMenuItem.setAction(actions.getAction("ADD_CHAR"));
            InsertLabelMenuItem.setAction(actions.getAction("ADD_LABEL"));
            AddSymbol1MenuItem.setAction(actions.getAction(EditActions.ACTION_ADD_SYMBOL[0]));
            AddSymbol2MenuItem.setAction(actions.getAction(EditActions.ACTION_ADD_SYMBOL[1]));
            AddSymbol3MenuItem.setAction(actions.getAction(EditActions.ACTION_ADD_SYMBOL[2]));
            AddSymbol4MenuItem.setAction(actions.getAction(EditActions.ACTION_ADD_SYMBOL[3]));
            FillBlackMenuItem.setAction(actions.getAction("FILL_BLACK"));
            FillWhiteMenuItem.setAction(actions.getAction("FILL_WHITE"));
            DeleteSelectedMenuItem.setAction(actions.getAction("DELETE_SELECTED"));
            DeleteMovesMenuItem.setAction(actions.getAction("DELETE_MOVE"));
            DeleteCharMenuItem.setAction(actions.getAction("DELETE_MARKUP"));
        }
    }
    
    // BoardPanel action and objects
    public JPopupMenu getPopupMenu() {
        // Items are created and added only on the first call; every call rebinds them to the
        // current game view's actions before returning the same menu.
        if (BoardPopup == null) {
            BoardPopup = new Popup();
            unselectAllMenuItem = new javax.swing.JMenuItem();
            findMovePopupMenuItem = new javax.swing.JMenuItem();
            DeleteSelectedMenuItem = new javax.swing.JMenuItem();
            DeleteMovesMenuItem = new javax.swing.JMenuItem();
            DeleteCharMenuItem = new javax.swing.JMenuItem();
            InsertDynamicMenuItem = new javax.swing.JMenuItem();
            InsertLabelMenuItem = new javax.swing.JMenuItem();
            // The four add-symbol items sit in a submenu whose title comes from the string
            // resources.
            AddSymbolMenu = new javax.swing.JMenu();
            AddSymbol1MenuItem = new javax.swing.JMenuItem();
            AddSymbol2MenuItem = new javax.swing.JMenuItem();
            AddSymbol3MenuItem = new javax.swing.JMenuItem();
            AddSymbol4MenuItem = new javax.swing.JMenuItem();
            FillBlackMenuItem = new javax.swing.JMenuItem();
            FillWhiteMenuItem = new javax.swing.JMenuItem();

            BoardPopup.add(unselectAllMenuItem);
            BoardPopup.add(findMovePopupMenuItem);
            BoardPopup.add(DeleteSelectedMenuItem);
            BoardPopup.add(DeleteMovesMenuItem);
            BoardPopup.add(DeleteCharMenuItem);
            BoardPopup.add(InsertDynamicMenuItem);
            BoardPopup.add(InsertLabelMenuItem);

            AddSymbolMenu.setText(Utilities.getString("MENU_ADD_SYMBOL"));
            AddSymbolMenu.add(AddSymbol1MenuItem);
            AddSymbolMenu.add(AddSymbol2MenuItem);
            AddSymbolMenu.add(AddSymbol3MenuItem);
            AddSymbolMenu.add(AddSymbol4MenuItem);

            BoardPopup.add(AddSymbolMenu);

            BoardPopup.add(FillBlackMenuItem);
            BoardPopup.add(FillWhiteMenuItem);

        }
        configurePopupActions(gameView);
        return BoardPopup;
    }

    /**
     * Null until the first getPopupMenu call; configurePopupActions checks it to tell whether the
     * items exist.
     */
    private JPopupMenu BoardPopup;
    private JMenuItem unselectAllMenuItem;
    private JMenuItem DeleteMovesMenuItem;
    private JMenuItem FillBlackMenuItem;
    private JMenuItem InsertLabelMenuItem;
    private JMenuItem AddSymbol4MenuItem;
    private JMenuItem DeleteSelectedMenuItem;
    private JMenuItem AddSymbol1MenuItem;
    private JMenuItem FillWhiteMenuItem;
    private JMenuItem AddSymbol2MenuItem;
    private JMenuItem InsertDynamicMenuItem;
    private JMenuItem findMovePopupMenuItem;
    private JMenuItem DeleteCharMenuItem;
    private JMenuItem AddSymbol3MenuItem;
    private JMenu AddSymbolMenu;
}
