package alromex.gui;

import alromex.gui.view.BoardOptions;
import alromex.gui.view.SgfText;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.ComplexArea;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.GamePreChangeEvent;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.SGFSettings;
import alromex.sgf.StopEditEvent;
import alromex.sgf.StopEditListener;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueMove;
import alromex.sgf.view.BoardException;
import alromex.sgf.view.CharacterSequence;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramElements;
import alromex.sgf.view.DiagramGeneration;
import alromex.util.WeakPropertyChangeListener;

import java.awt.Cursor;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The view model of a window: the game shown, the current node, the board edit mode, the color
 * of the next move, the user's selection and the generation the board is drawn with. Listeners
 * hear of changes through the bound properties "game", "currentNode", "boardEditMode",
 * "nextMoveColor", "generation" and "boardOptions" (a change of the user's board options).
 */
public class GameView {
    private Game game;

    private Location currentLocation;

    private Node currentNode;

    /** One of EditActions.EDIT_MODES. */
    private int boardEditMode;

    /** Color of the next move: 0 not known yet, 1 black, 2 white. */
    private int nextMoveColor;

    /**
     * False after a move to another location or an edit of the game: the next current diagram
     * then sets the color of the next move.
     */
    private boolean nextColorValid;

    private UserSelection selection = new UserSelection();

    private DiagramGeneration generation;

    private UserSettings userSettings;

    private Frame parent;

    private EditActions actions;

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private ArrayList stopEditListeners = new ArrayList();

    /**
     * Lets the next current diagram set the color of the next move after an edit, and moves
     * away from the current location before it, or a location holding it, is deleted.
     */
    private GameChangeListener gameListener = new GameChangeListener() {
        public void gameModified(GameChangeEvent evt) {
            nextColorValid = false;
        }

        public void gamePreModified(GamePreChangeEvent evt) {
            for (Location loc = currentLocation; loc != null; loc = loc.getParent()) {
                if (evt.getDeletedLocations().contains(loc)) {
                    Location r = evt.getReplacement(loc);
                    setCurrentLocation(r != null ? r : loc.getParent());
                    return;
                }
            }
        }
    };

    /** Passes on the board option changes of the user settings. */
    private PropertyChangeListener settingsListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (UserSettings.PROPERTY_BOARD_OPTIONS.equals(evt.getPropertyName())) {
                propertyChangeSupport.firePropertyChange("boardOptions", null, null);
            }
        }
    };

    /** The listener added to the user settings, holding settingsListener weakly. */
    private PropertyChangeListener weakSettingsListener;

    public GameView() {
        setUserSettings(UserSettings.getSettings());
        generation = userSettings.getDiagramGeneration(0);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void addStopEditListener(StopEditListener l) {
        stopEditListeners.add(l);
    }

    public void removeStopEditListener(StopEditListener l) {
        stopEditListeners.remove(l);
    }

    /** Asks every editor of the window to finish its editing. */
    public void fireStopEditEvent() {
        StopEditEvent evt = new StopEditEvent(this);
        Object l[] = stopEditListeners.toArray();
        for (int ct = 0; ct < l.length; ct++) {
            ((StopEditListener) l[ct]).editingStopped(evt);
        }
    }

    /** Stops editing everywhere in the window, see fireStopEditEvent. */
    public void editingStopped(StopEditEvent evt) {
        fireStopEditEvent();
    }

    /** Returns the edit actions of the window, bound to this view. */
    public EditActions getActions() {
        if (actions == null) {
            actions = new EditActions();
            actions.setGameView(this);
        }
        return actions;
    }

    public Frame getParent() {
        return parent;
    }

    public void setParent(Frame frame) {
        parent = frame;
    }

    /**
     * Uses the given settings for the generations and follows their board option changes. The
     * settings hold this view only weakly.
     */
    public void setUserSettings(UserSettings settings) {
        if (userSettings != null) {
            userSettings.removePropertyChangeListener(weakSettingsListener);
        }
        userSettings = settings;
        if (userSettings != null) {
            weakSettingsListener = new WeakPropertyChangeListener(settingsListener, userSettings);
            userSettings.addPropertyChangeListener(weakSettingsListener);
        }
    }

    public Game getGame() {
        return game;
    }

    /** Shows a game, starting at its first node. */
    public void setGame(Game g) {
        Game old = game;
        if (game != null) {
            game.removeGameChangeListener(gameListener);
        }
        game = g;
        if (game != null) {
            game.addGameChangeListener(gameListener);
        }
        currentLocation = null;
        currentNode = null;
        selection.clearSelection();
        selection.setLocations(null, 0, 0);
        if (game != null) {
            moveTo(game.getRootNode());
        }
        propertyChangeSupport.firePropertyChange("game", old, game);
    }

    public Node getCurrentNode() {
        return currentNode;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentNode(Node n) {
        setCurrentLocation(n);
    }

    /**
     * Moves to a node, or to a variation, whose first node then becomes the current node.
     * The board selection is cleared and the location is selected in the tree.
     */
    public void setCurrentLocation(Location loc) {
        if (loc == null) {
            return;
        }
        Node old = currentNode;
        moveTo(loc);
        selection.clearSelection();
        propertyChangeSupport.firePropertyChange("currentNode", old, currentNode);
        selection.fireUserSelectionModified();
    }

    /** Sets the location and selects it in the tree, without telling anybody. */
    private void moveTo(Location loc) {
        currentLocation = loc;
        nextColorValid = false;
        if (loc instanceof Variation) {
            Variation var = (Variation) loc;
            currentNode = (var.getChildCount() > 0) ? var.getNodeAt(0) : var.getParentNode();
        } else {
            currentNode = (Node) loc;
        }
        Location p = loc.getParent();
        if (p != null) {
            int inx = p.getIndex(loc);
            selection.setLocations(p, inx, inx + 1);
        } else {
            selection.setLocations(null, 0, 0);
        }
    }

    /**
     * Moves to the first of the given locations, which share one parent, and selects them all.
     */
    public void setCurrentRange(Location[] range) {
        if (range == null || range.length == 0) {
            return;
        }
        setCurrentLocation(range[0]);
        Location p = range[0].getParent();
        if (p != null) {
            int first = p.getIndex(range[0]);
            int last = p.getIndex(range[range.length - 1]);
            selection.setLocations(p, Math.min(first, last), Math.max(first, last) + 1);
            selection.fireUserSelectionModified();
        }
    }

    public int getBoardEditMode() {
        return boardEditMode;
    }

    public void setBoardEditMode(int mode) {
        int old = boardEditMode;
        boardEditMode = mode;
        propertyChangeSupport.firePropertyChange("boardEditMode", old, mode);
    }

    /**
     * Returns the types of board objects the edit mode works on, null for all: stones when
     * adding moves or setup stones, marks and labels when marking, territory when counting.
     */
    public String[] getBoardEditFilter() {
        switch (boardEditMode & 0xf00) {
            case 256:
            case 512:
                return BoardObject.FILTER_SETUP;
            case 768:
                return BoardObject.FILTER_MARK;
            case 1024:
                return BoardObject.FILTER_TERRITORY;
            default:
                return null;
        }
    }

    /**
     * Returns the cursor of the edit mode: a crosshair while adding to the board, null (the
     * default cursor) when only navigating or while selecting.
     */
    public Cursor getEditCursor(boolean editing) {
        if (!editing || boardEditMode == 0) {
            return null;
        }
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    public int getNextMoveColor() {
        return nextMoveColor;
    }

    public void setNextMoveColor(int color) {
        int old = nextMoveColor;
        nextMoveColor = color;
        propertyChangeSupport.firePropertyChange("nextMoveColor", old, color);
    }

    public UserSelection getSelection() {
        return selection;
    }

    /** Returns the selected area and points together, null when nothing is selected. */
    public BoardArea getUserSelectedArea() {
        ComplexArea a = selection.getArea().addArea(selection.getPoint());
        if (a.isEmpty()) {
            return null;
        }
        return a;
    }

    /**
     * Selects an area of the board shown in the diagram: as single points when single is set,
     * else as an area, replacing the earlier selection when clear is set. The objects of the
     * current node on the selected points become the automatic object selection.
     */
    public void userSelected(Diagram d, boolean clear, BoardArea area, boolean single) {
        boolean automatic = clear || selection.isAutomaticSelection();
        if (clear) {
            selection.clearSelection();
        }
        if (single) {
            selection.setPoint(selection.getPoint().addArea(area));
        } else {
            selection.setArea(selection.getArea().addArea(area));
        }
        ArrayList obj = new ArrayList(selection.getObjects());
        if (currentNode != null) {
            HashSet all = new HashSet();
            currentNode.getAllBoardObjects(game, all);
            for (Iterator iter = all.iterator(); iter.hasNext();) {
                BoardObject bo = (BoardObject) iter.next();
                BoardPosition p = bo.getPosition();
                if (p != null && p.isBoard(d) && d.getBoard()[p.getX()][p.getY()].isViewed()
                        && area.isIncluded(p.getX(), p.getY()) && !obj.contains(bo)) {
                    obj.add(bo);
                }
            }
        }
        selection.setObjects(obj);
        selection.setAutomaticSelection(automatic);
        selection.fireUserSelectionModified();
    }

    public void setGeneration(DiagramGeneration gen) {
        DiagramGeneration old = generation;
        generation = gen;
        propertyChangeSupport.firePropertyChange("generation", old, gen);
    }

    /**
     * Returns the position at the current node, drawn by the current generation. The first
     * diagram after a move to another location or an edit sets the color of the next move to
     * the one the position asks for.
     */
    public Diagram getCurrentDiagram() {
        if (game == null || currentNode == null) {
            return getEmptyDiagram();
        }
        Diagram d = createCurrentDiagram();
        if (!nextColorValid) {
            nextColorValid = true;
            setNextMoveColor(d.getNextMoveColor());
        }
        return d;
    }

    /** Builds the position at the current node, see getCurrentDiagram. */
    private Diagram createCurrentDiagram() {
        if (generation.isPrint()) {
            Node start = findStart(game, currentNode);
            ValueFigure fig = getFigure(start, null);
            return createDiagram(game, generation, fig.getElements(), start, currentNode, fig,
                    false, BoardOptions.SHOW_DISPLAYED);
        }
        Node start = null;
        int count = generation.getShowLastNumbers();
        List path = Diagram.getPath(currentNode);
        for (int ct = path.size() - 1; ct >= 0 && count > 0; ct--) {
            Node n = (Node) path.get(ct);
            if (n.getFamilyValue(FamilyMove.getFamilyMove()) != null) {
                start = n;
                count--;
            }
        }
        return createDiagram(game, generation, userSettings.getDiagramElements(0), start,
                currentNode, null, false, BoardOptions.SHOW_DISPLAYED);
    }

    /**
     * Returns the diagram as shown; with an area only that part of the board is shown.
     */
    public Diagram getDisplayedDiagram(BoardArea area) {
        Diagram d = getCurrentDiagram();
        if (area != null) {
            d.setPrintBounds(area);
            d.applyPrintBounds(true);
        }
        return d;
    }

    /**
     * Returns the printed diagram of the figure holding the node (the first figure for null):
     * the moves from the figure start to its end are numbered.
     */
    public Diagram getPrintDiagram(Node n, boolean collectComments) {
        Node start = findStart(game, n);
        return getPreviewDiagram(game, null, false, start, findEnd(game, start), collectComments);
    }

    /**
     * Returns a printed diagram numbering the moves from start to end.
     */
    public static Diagram getBrowseDiagram(Game g, Node start, Node end, boolean collectComments) {
        return getPreviewDiagram(g, null, false, start, end, collectComments);
    }

    /**
     * Returns a printed diagram numbering the moves from start to end. With useFigure the given
     * figure replaces the figure value of the start node.
     */
    public static Diagram getPreviewDiagram(Game g, ValueFigure figure, boolean useFigure,
                                            Node start, Node end, boolean collectComments) {
        ValueFigure fig = getFigure(start, useFigure ? figure : null);
        DiagramGeneration gen = UserSettings.getSettings().getDiagramGeneration(2);
        return createDiagram(g, gen, fig.getElements(), start, end, fig, collectComments,
                BoardOptions.SHOW_DIAGRAM);
    }

    /** Returns an empty 19x19 diagram with the normal generation. */
    public static Diagram getEmptyDiagram() {
        UserSettings set = UserSettings.getSettings();
        return new Diagram(null, 19, 19, set.getDiagramGeneration(0), set.getDiagramElements(0));
    }

    /**
     * Returns the figure in force from the start node: the given one, else the one of the node,
     * else the default figure of the SGF settings.
     */
    private static ValueFigure getFigure(Node start, ValueFigure figure) {
        if (figure != null) {
            return figure;
        }
        if (start != null) {
            ValueFigure f = (ValueFigure) start.getFamilyValue(FamilyFigure.getFamilyFigure());
            if (f != null) {
                return f;
            }
        }
        return SGFSettings.getSGFSettings().getDefaultFigureCopy();
    }

    /** Returns the start of the figure holding the node; the game starts the first figure. */
    private static Node findStart(Game g, Node n) {
        Node start = (n == null) ? null : g.findFigureStart(n);
        if (start == null) {
            start = g.getRootNode();
        }
        return start;
    }

    /** Returns the last node of the figure starting at the node. */
    private static Node findEnd(Game g, Node start) {
        Node end = g.findFigureEnd(start);
        if (end == null) {
            List l = g.getLinearSequence(start, null);
            end = (Node) l.get(l.size() - 1);
        }
        return end;
    }

    /**
     * Builds a diagram, gives the labels without text the characters of the auto label style,
     * row by row, and drops the exceptions the board options do not show for the given use
     * (BoardOptions.SHOW_DISPLAYED or SHOW_DIAGRAM).
     */
    private static Diagram createDiagram(Game g, DiagramGeneration gen, DiagramElements elem,
                                         Node start, Node end, ValueFigure fig,
                                         boolean collectComments, int use) {
        Diagram d = new Diagram(g, gen, elem);
        d.generate(start, end, fig, collectComments);
        BoardOptions opt = UserSettings.getSettings().getBoardOptions();
        CharacterSequence seq = opt.getLabelSequence();
        int labelNro = 0;
        BoardItem board[][] = d.getBoard();
        for (int cy = 0; cy < d.getYSize(); cy++) {
            for (int cx = 0; cx < d.getXSize(); cx++) {
                BoardItem item = board[cx][cy];
                if (item.label != null && item.label.getLabel() == null) {
                    item.autoLabel = seq.get(labelNro++);
                }
            }
        }
        boolean show[] = opt.getShowException(use);
        for (Iterator iter = d.getExceptions().iterator(); iter.hasNext();) {
            if (!show[((BoardException) iter.next()).getType()]) {
                iter.remove();
            }
        }
        return d;
    }

    /**
     * Returns the letters marking the next moves of the variations on the board, by
     * BoardPosition. The game's variation style decides whether the variations branching at
     * the current node (style bit 1 clear) or its own alternatives (bit 1 set) are marked; style
     * bit 2 turns the marks off. The main line is marked with the main variation letter of the
     * GUI settings.
     */
    public HashMap getVariationMarkers() {
        HashMap res = new HashMap();
        if (game == null || currentNode == null || (game.getVariationStyle() & 2) != 0) {
            return res;
        }
        Variation var = currentNode.getParentVariation();
        if ((game.getVariationStyle() & 1) == 0) {
            int inx = var.getIndex(currentNode);
            if (inx + 1 < var.getChildCount()) {
                char main = GuiSettings.getGuiSettings().getMainVariationChar();
                if (main != 0) {
                    addMarker(res, var.getNodeAt(inx + 1), String.valueOf(main));
                }
            }
            for (int ct = 0; ct < currentNode.getChildCount(); ct++) {
                Variation v = currentNode.getVariationAt(ct);
                if (v.getChildCount() > 0) {
                    addMarker(res, v.getNodeAt(0), String.valueOf(SgfText.variation2Char(ct)));
                }
            }
        } else if (var.getIndex(currentNode) == 0 && var.getParentNode() != null) {
            Node p = var.getParentNode();
            for (int ct = 0; ct < p.getChildCount(); ct++) {
                Variation v = p.getVariationAt(ct);
                if (v != var && v.getChildCount() > 0) {
                    addMarker(res, v.getNodeAt(0), String.valueOf(SgfText.variation2Char(ct)));
                }
            }
        }
        return res;
    }

    /** Marks the move of the node, unless its point is marked already. */
    private static void addMarker(HashMap res, Node n, String label) {
        ValueMove vm = (ValueMove) n.getFamilyValue(FamilyMove.getFamilyMove());
        if (vm == null) {
            return;
        }
        BoardMove m = vm.getMove();
        if (m != null && m.getPosition() != null && m.getPosition().isBoard()
                && !res.containsKey(m.getPosition())) {
            res.put(m.getPosition(), label);
        }
    }
}
