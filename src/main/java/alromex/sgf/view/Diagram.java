package alromex.sgf.view;

import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.GameConf;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueInfo;

import java.util.ArrayList;

/**
 * The position of a game at one node, as it is drawn: the stones left after the moves and
 * captures, setup stones, marks, labels and territory, and the move numbers of a range of moves.
 * <p>
 * A diagram is built by {@link #generate}: the values of every node from the start of the game
 * are applied in order through their family's applyValue, which writes into {@link #getBoard()}
 * and, for moves, calls {@link #addMove}; clearValue takes off again what belongs to one node
 * only. Moves from the start of the numbering range on get
 * their numbers shown. A numbered move that cannot be drawn is listed as a {@link BoardException}
 * instead: a pass, a move on a hidden point, and a move played where an earlier numbered stone of
 * the range stands or stood; that earlier stone keeps its place on the board.
 */
public class Diagram {

    /**
     * What the diagram is doing at the node whose values are being applied.
     */
    public static class State {
        private boolean currentNode;

        private boolean collectComment;

        /** True while the values of the last node of the diagram are applied. */
        public boolean isCurrentNode() {
            return currentNode;
        }

        /** True while comments of the applied node are to be collected. */
        public boolean isCollectComment() {
            return collectComment;
        }
    }

    private Game game;

    private GameConf gameConf;

    private int xSize;

    private int ySize;

    private BoardItem board[][];

    private DiagramGeneration generation;

    private DiagramElements elements;

    private State state = new State();

    /** Node whose values generate is applying, null outside generate. */
    private Node applying;

    /** Number the next move gets. */
    private int nextMoveNumber = 1;

    private boolean keepMoveNumberParity;

    /** Color of the next move: 1 black, 2 white. */
    private int nextMoveColor = 1;

    /** Color of the last applied move, 0 after a setup. */
    private int lastColor;

    /** Number subtracted from the move numbers when they are shown. */
    private int numberOffset;

    /** True once the numbering range has started. */
    private boolean numbering;

    /** True until the first move of the numbering range fixes the offset. */
    private boolean firstNumbered;

    /** Numbers of the first and the last move of the numbering range, 0 before any. */
    private int firstRangeNumber;

    private int lastRangeNumber;

    /** Move numbers are shown modulo 100. */
    private boolean scaleNumbers = true;

    /** Numbers are shown at all. */
    private boolean showNumbers = true;

    /** Captured stones of the range are taken off the board. */
    private boolean removeCaptured = true;

    /** First numbered move of the range played on each point. */
    private BoardMove shownMove[][];

    private int blackPrisoners;

    private int whitePrisoners;

    private Node lastMove;

    private Node previousMove;

    private ArrayList exceptions = new ArrayList();

    private ArrayList comments;

    private String diagramTitle;

    private BoardArea printBounds;

    private boolean printAreaApplied;

    private ValueInfo gameInfo;

    /**
     * Creates an empty diagram of the board size of the game.
     */
    public Diagram(Game g, DiagramGeneration gen, DiagramElements elem) {
        this(g, g.getXSize(), g.getYSize(), gen, elem);
    }

    /**
     * Creates an empty diagram of the given size; the game may be null.
     */
    public Diagram(Game g, int sx, int sy, DiagramGeneration gen, DiagramElements elem) {
        game = g;
        xSize = sx;
        ySize = sy;
        generation = gen;
        elements = elem;
        gameConf = new GameConf() {
            public int getXSize() {
                return xSize;
            }

            public int getYSize() {
                return ySize;
            }
        };
        board = new BoardItem[sx][sy];
        shownMove = new BoardMove[sx][sy];
        for (int cx = 0; cx < sx; cx++) {
            for (int cy = 0; cy < sy; cy++) {
                board[cx][cy] = new BoardItem();
            }
        }
    }

    /**
     * Returns the nodes from the first node of the game to the given one, in playing order.
     */
    public static ArrayList getPath(Node node) {
        ArrayList path = new ArrayList();
        Location loc = node;
        while (loc != null) {
            Variation var = (Variation) loc.getParent();
            if (var == null) {
                break;
            }
            for (int ct = var.getIndex(loc); ct >= 0; ct--) {
                path.add(var.getNodeAt(ct));
            }
            loc = var.getParentNode();
        }
        java.util.Collections.reverse(path);
        return path;
    }

    /**
     * Builds the position at node end. The values of each node are applied, and those of every
     * node but the last are cleared again, so that values belonging to one node only, such as
     * territory, are left on the last node's board alone. Moves from rangeStart on (inclusive,
     * null for none) are numbered; figure holds the numbering options of the range (null for the
     * defaults) and its start values replace the figure value of rangeStart. Comments of the range
     * are collected when collectComments is set.
     */
    public void generate(Node rangeStart, Node end, ValueFigure figure, boolean collectComments) {
        ArrayList path = getPath(end);
        boolean inRange = false;
        for (int ct = 0; ct < path.size(); ct++) {
            Node n = (Node) path.get(ct);
            if (n == rangeStart) {
                inRange = true;
                startNumbering(figure);
            }
            applying = n;
            state.currentNode = (n == end);
            state.collectComment = collectComments && inRange;
            FamilyValue values[] = getApplyOrder(n.getFamilyValues());
            for (int cv = 0; cv < values.length; cv++) {
                FamilyValue v = values[cv];
                if (v instanceof ValueFigure && n == rangeStart && figure != null) {
                    v = figure;
                }
                if (v instanceof ValueInfo) {
                    gameInfo = (ValueInfo) v;
                }
                v.getFamily().applyValue(game, n, this, v);
            }
            if (n != end) {
                for (int cv = 0; cv < values.length; cv++) {
                    values[cv].getFamily().clearValue(game, n, this, values[cv]);
                }
            }
        }
        applying = null;
        state.currentNode = false;
        state.collectComment = false;
        finishNumbering();
    }

    /**
     * Returns the values of a node in the order they are applied: the figure first, as its
     * numbering and print bounds hold for the move of the same node, then the others as they
     * come.
     */
    private static FamilyValue[] getApplyOrder(FamilyValue values[]) {
        ArrayList res = new ArrayList();
        for (int ct = 0; ct < values.length; ct++) {
            if (values[ct] instanceof ValueFigure) {
                res.add(values[ct]);
            }
        }
        for (int ct = 0; ct < values.length; ct++) {
            if (!(values[ct] instanceof ValueFigure)) {
                res.add(values[ct]);
            }
        }
        return (FamilyValue[]) res.toArray(new FamilyValue[res.size()]);
    }

    /**
     * Starts the numbering range: the following moves get their numbers shown.
     */
    private void startNumbering(ValueFigure figure) {
        numbering = true;
        firstNumbered = true;
        if (figure != null) {
            scaleNumbers = figure.isScaleNumbers();
            showNumbers = figure.isShowNumbers();
            removeCaptured = figure.isRemoveCaptured();
        }
    }

    /**
     * Shows the numbers of the range: each point keeps the first numbered move played on it,
     * unless captured stones are removed, in which case only the stones still standing show
     * their numbers.
     */
    private void finishNumbering() {
        if (!numbering || !showNumbers) {
            return;
        }
        for (int cx = 0; cx < xSize; cx++) {
            for (int cy = 0; cy < ySize; cy++) {
                BoardMove m = shownMove[cx][cy];
                if (m == null) {
                    continue;
                }
                BoardItem item = board[cx][cy];
                if (!removeCaptured) {
                    item.stone = m;
                    item.viewStoneNumber = true;
                } else if (item.stone == m) {
                    item.viewStoneNumber = true;
                }
            }
        }
    }

    /**
     * Plays a move: it gets the next number, captures the opponent's stones left without
     * liberties and, inside the numbering range, is checked for being played on a point already
     * used in the range.
     */
    public void addMove(BoardMove move) {
        int color = move.getColor();
        int nro = getNextMoveNumberForColor(color);
        move.setCachedNumber(nro);
        nextMoveNumber = nro + 1;
        if (numbering && firstNumbered) {
            firstNumbered = false;
            numberOffset = scaleNumbers ? ((nro - 1) / 100) * 100 : 0;
        }
        previousMove = lastMove;
        lastMove = (applying != null) ? applying : move.getNode();
        lastColor = color;
        nextMoveColor = (color == 1) ? 2 : 1;

        BoardPosition pos = move.getPosition();
        if (numbering) {
            if (firstRangeNumber == 0) {
                firstRangeNumber = nro;
            }
            lastRangeNumber = nro;
        }
        if (pos == null || !pos.isBoard(this)) {
            if (numbering) {
                exceptions.add(new BoardException(BoardException.PASS, move));
            }
            return;
        }
        int x = pos.getX();
        int y = pos.getY();
        BoardItem item = board[x][y];
        if (numbering) {
            if (!item.isViewed()) {
                exceptions.add(new BoardException(BoardException.NON_VISIBLE, move));
            } else if (shownMove[x][y] != null) {
                exceptions.add(new BoardException(item.stone != null
                        ? BoardException.ON_TOP_OF_WARNING : BoardException.ON_TOP_OF, move));
            } else if (item.stone != null) {
                exceptions.add(new BoardException(BoardException.ON_TOP_OF_WARNING, move));
            } else {
                shownMove[x][y] = move;
            }
        }
        item.stone = move;
        item.viewStoneNumber = false;

        int other = (color == 1) ? 2 : 1;
        int dx[] = { 1, -1, 0, 0 };
        int dy[] = { 0, 0, 1, -1 };
        for (int ct = 0; ct < 4; ct++) {
            int nx = x + dx[ct];
            int ny = y + dy[ct];
            if (getColor(nx, ny) == other) {
                int group[][] = getStoneString(nx, ny, Integer.MAX_VALUE, Integer.MAX_VALUE, true);
                if (!hasLiberty(group)) {
                    removeGroup(group, other);
                }
            }
        }
        int own[][] = getStoneString(x, y, Integer.MAX_VALUE, Integer.MAX_VALUE, true);
        if (!hasLiberty(own)) {
            removeGroup(own, color);
        }
    }

    /** Color of the stone on a point, 0 for empty and -1 outside the board. */
    private int getColor(int x, int y) {
        if (x < 0 || y < 0 || x >= xSize || y >= ySize) {
            return -1;
        }
        BoardSetup s = board[x][y].stone;
        return (s == null) ? 0 : s.getColor();
    }

    private boolean hasLiberty(int group[][]) {
        for (int cx = 0; cx < xSize; cx++) {
            for (int cy = 0; cy < ySize; cy++) {
                if (group[cx][cy] > 0 && (getColor(cx + 1, cy) == 0 || getColor(cx - 1, cy) == 0
                        || getColor(cx, cy + 1) == 0 || getColor(cx, cy - 1) == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void removeGroup(int group[][], int color) {
        for (int cx = 0; cx < xSize; cx++) {
            for (int cy = 0; cy < ySize; cy++) {
                if (group[cx][cy] > 0) {
                    board[cx][cy].stone = null;
                    board[cx][cy].viewStoneNumber = false;
                    if (color == 1) {
                        blackPrisoners++;
                    } else {
                        whitePrisoners++;
                    }
                }
            }
        }
    }

    /**
     * Marks the points connected to (x, y) that hold the same as it, a stone of its color or
     * nothing. A point gets its distance from (x, y) plus one, 0 for points not reached; the
     * search goes at most maxDx columns and maxDy rows away. Without includeStart the start point
     * itself stays 0.
     */
    public int[][] getStoneString(int x, int y, int maxDx, int maxDy, boolean includeStart) {
        int res[][] = new int[xSize][ySize];
        int color = getColor(x, y);
        if (color < 0) {
            return res;
        }
        ArrayList queue = new ArrayList();
        res[x][y] = 1;
        queue.add(BoardPosition.getPosition(x, y));
        for (int inx = 0; inx < queue.size(); inx++) {
            BoardPosition p = (BoardPosition) queue.get(inx);
            int px = p.getX();
            int py = p.getY();
            int near[][] = { { px + 1, py }, { px - 1, py }, { px, py + 1 }, { px, py - 1 } };
            for (int ct = 0; ct < 4; ct++) {
                int nx = near[ct][0];
                int ny = near[ct][1];
                if (getColor(nx, ny) == color && res[nx][ny] == 0
                        && Math.abs(nx - x) <= maxDx && Math.abs(ny - y) <= maxDy) {
                    res[nx][ny] = res[px][py] + 1;
                    queue.add(BoardPosition.getPosition(nx, ny));
                }
            }
        }
        if (!includeStart) {
            res[x][y] = 0;
        }
        return res;
    }

    /** Returns the points of the board, indexed [x][y]. */
    public BoardItem[][] getBoard() {
        return board;
    }

    public int getXSize() {
        return xSize;
    }

    public int getYSize() {
        return ySize;
    }

    /** Returns the board size as a configuration. */
    public GameConf getGameConf() {
        return gameConf;
    }

    /** Returns the state of the node being applied. */
    public State getState() {
        return state;
    }

    /** Returns the generation this diagram was built for. */
    public DiagramGeneration getGeneration() {
        return generation;
    }

    /** Returns the generation the diagram is drawn with. */
    public DiagramGeneration getCurrentGen() {
        return generation;
    }

    /** Returns the elements drawn with the diagram. */
    public DiagramElements getCurrentElem() {
        return elements;
    }

    /** Returns the game information in force at the last node, or null. */
    public ValueInfo getGameInfo() {
        return gameInfo;
    }

    /** Returns the number of the first move of the numbering range, 0 if it has none. */
    public int getFirstRangeNumber() {
        return firstRangeNumber;
    }

    /** Returns the number of the last move of the numbering range, 0 if it has none. */
    public int getLastRangeNumber() {
        return lastRangeNumber;
    }

    /** Returns the number subtracted from move numbers when they are shown. */
    public int getNumberOffset() {
        return numberOffset;
    }

    /**
     * Returns the number the next move of the given color gets. When the parity is kept, black
     * moves are odd and white moves even.
     */
    public int getNextMoveNumberForColor(int color) {
        int nro = nextMoveNumber;
        if (keepMoveNumberParity && (color == 1 || color == 2)
                && ((nro % 2 == 1) != (color == 1))) {
            nro++;
        }
        return nro;
    }

    public void setNextMoveNumber(int nro) {
        nextMoveNumber = nro;
        firstNumbered = numbering;
    }

    public boolean isKeepMoveNumberParity() {
        return keepMoveNumberParity;
    }

    public void setKeepMoveNumberParity(boolean keep) {
        keepMoveNumberParity = keep;
    }

    /** Returns the color of the next move: 1 black, 2 white. */
    public int getNextMoveColor() {
        return nextMoveColor;
    }

    public void setNextMoveColor(int color) {
        nextMoveColor = color;
    }

    public void setLastColor(int color) {
        lastColor = color;
    }

    /** Returns the number of black stones captured. */
    public int getBlackPrisoners() {
        return blackPrisoners;
    }

    /** Returns the number of white stones captured. */
    public int getWhitePrisoners() {
        return whitePrisoners;
    }

    /** Returns the node of the last move, or null. */
    public Node getLastMove() {
        return lastMove;
    }

    /** Returns the node of the move before the last one, or null. */
    public Node getPreviousMove() {
        return previousMove;
    }

    /** Returns the exceptions of the numbering range, a list of BoardException. */
    public ArrayList getExceptions() {
        return exceptions;
    }

    /** Returns the collected comments (TextComment), or null when none were collected. */
    public ArrayList getComments() {
        return comments;
    }

    public void addComment(TextComment txt) {
        if (comments == null) {
            comments = new ArrayList();
        }
        comments.add(txt);
    }

    public String getDiagramTitle() {
        return diagramTitle;
    }

    public void setDiagramTitle(String title) {
        diagramTitle = title;
    }

    /** Returns the part of the board the diagram shows, null for the whole board. */
    public BoardArea getPrintBounds() {
        return printBounds;
    }

    public void setPrintBounds(BoardArea area) {
        printBounds = area;
    }

    /** Tells if the points outside the print bounds are hidden. */
    public boolean isPrintAreaApplied() {
        return printAreaApplied;
    }

    public void setPrintAreaApplied(boolean applied) {
        printAreaApplied = applied;
    }

    /**
     * Hides the points outside the print bounds when apply is set, and shows every point
     * otherwise or when there are no bounds.
     */
    public void applyPrintBounds(boolean apply) {
        printAreaApplied = apply && printBounds != null;
        for (int cx = 0; cx < xSize; cx++) {
            for (int cy = 0; cy < ySize; cy++) {
                board[cx][cy].viewed = !printAreaApplied || printBounds.isIncluded(cx, cy);
            }
        }
    }

    /**
     * Returns what stands for the given point in texts: the numbered move shown there, else its
     * label, else the point itself.
     */
    public Object getReference(BoardPosition pos) {
        if (pos == null || !pos.isBoard(this)) {
            return pos;
        }
        BoardItem item = board[pos.getX()][pos.getY()];
        if (!item.isViewed()) {
            return pos;
        }
        if (item.stone instanceof BoardMove && item.viewStoneNumber) {
            return item.stone;
        }
        if (item.label != null && item.label.getLabel() != null) {
            return item.label;
        }
        return pos;
    }

    /**
     * Returns the point showing the given object, or null if the diagram does not show it.
     */
    public BoardItem findBoardObject(BoardObject obj) {
        BoardPosition pos = obj.getPosition();
        if (pos == null || !pos.isBoard(this)) {
            return null;
        }
        BoardItem item = board[pos.getX()][pos.getY()];
        if (item.stone == obj || item.symbol == obj || item.label == obj
                || item.territory == obj || item.dimming == obj) {
            return item;
        }
        return null;
    }
}
