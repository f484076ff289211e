package alromex.sgf.database;

import alromex.sgf.view.AbstractBoard;

/**
 * A Go board holding one colour per square, with the capture rule. Colours are 0 for empty and
 * 1 and 2 for the players. Squares are stored row by row, so getIndex(x, y) equals
 * getIndex(0, y) + x. Every square of a plain board is active.
 */
public class BasicBoard extends AbstractBoard {

    /** Colour of each square, indexed by getIndex. */
    protected int[] state;

    /** Scratch space of the liberty search. */
    private int[] mark;
    private int markGen;
    private int[] group;

    /** Create an empty 19x19 board */
    public BasicBoard() {
        this(19, 19);
    }

    /** Create an empty board of the given size */
    public BasicBoard(int x, int y) {
        resize(x, y);
    }

    /**
     * Resizes and clears the board. Sizes from 1 to 52 are accepted; false is returned, and the
     * board left as it was, for any other size.
     */
    public boolean setSize(int x, int y) {
        if (x < 1 || y < 1 || x > 52 || y > 52) {
            return false;
        }
        resize(x, y);
        return true;
    }

    private void resize(int x, int y) {
        if (state == null || x * y != state.length) {
            sizeX = x;
            sizeY = y;
            createBoardArray(x * y);
        } else {
            sizeX = x;
            sizeY = y;
            clearBoard();
        }
    }

    /** Allocates memory when a board is resized. */
    protected void createBoardArray(int arrayLen) {
        state = new int[arrayLen];
    }

    /** Remove all stones. */
    public void clearBoard() {
        for (int ct = 0; ct < state.length; ct++) {
            state[ct] = 0;
        }
    }

    /** Index of a square in the board arrays. */
    protected int getIndex(int x, int y) {
        return y * sizeX + x;
    }

    /** x coordinate of an index. */
    public int getIndexX(int inx) {
        return inx % sizeX;
    }

    /** y coordinate of an index. */
    public int getIndexY(int inx) {
        return inx / sizeX;
    }

    public int getMoveColor(int x, int y) {
        return state[getIndex(x, y)];
    }

    public int getActiveStatus(int x, int y) {
        return 1;
    }

    /**
     * Plays a stone and removes the groups it leaves without liberties: first the opponent's,
     * then its own (suicide). Colour 0 empties the square. A square off the board is ignored.
     */
    public void addMove(int color, int x, int y) {
        if (!isInside(x, y)) {
            return;
        }
        int inx = getIndex(x, y);
        if (color != 1 && color != 2) {
            setState(inx, 0);
            return;
        }
        if (state[inx] != 0) {
            setState(inx, 0);
        }
        placeStone(inx, color);
    }

    /**
     * Puts a stone on an empty square and resolves captures.
     */
    protected void placeStone(int inx, int color) {
        setState(inx, color);
        int x = getIndexX(inx), y = getIndexY(inx);
        int opp = 3 - color;
        if (x > 0) {
            captureIfDead(inx - 1, opp);
        }
        if (x < sizeX - 1) {
            captureIfDead(inx + 1, opp);
        }
        if (y > 0) {
            captureIfDead(inx - sizeX, opp);
        }
        if (y < sizeY - 1) {
            captureIfDead(inx + sizeX, opp);
        }
        captureIfDead(inx, color);
    }

    /** Changes the colour of one square. Subclasses watch the board through this. */
    protected void setState(int inx, int color) {
        state[inx] = color;
    }

    /**
     * Removes the group of the given colour at inx if it has no liberty.
     */
    private void captureIfDead(int inx, int color) {
        if (state[inx] != color) {
            return;
        }
        int len = collectGroup(inx);
        if (len < 0) {
            return;
        }
        for (int ct = 0; ct < len; ct++) {
            setState(group[ct], 0);
        }
    }

    /**
     * Collects the group at inx into the group array and returns its size, or -1 as soon as a
     * liberty is found.
     */
    private int collectGroup(int inx) {
        int len = state.length;
        if (mark == null || mark.length != len) {
            mark = new int[len];
            group = new int[len];
            markGen = 0;
        }
        markGen++;
        if (markGen == Integer.MAX_VALUE) {
            markGen = 1;
            for (int ct = 0; ct < len; ct++) {
                mark[ct] = 0;
            }
        }
        int color = state[inx];
        int count = 0;
        int scan = 0;
        group[count++] = inx;
        mark[inx] = markGen;
        while (scan < count) {
            int p = group[scan++];
            int x = getIndexX(p), y = getIndexY(p);
            for (int dir = 0; dir < 4; dir++) {
                int n;
                if (dir == 0) {
                    if (x == 0) {
                        continue;
                    }
                    n = p - 1;
                } else if (dir == 1) {
                    if (x == sizeX - 1) {
                        continue;
                    }
                    n = p + 1;
                } else if (dir == 2) {
                    if (y == 0) {
                        continue;
                    }
                    n = p - sizeX;
                } else {
                    if (y == sizeY - 1) {
                        continue;
                    }
                    n = p + sizeX;
                }
                int s = state[n];
                if (s == 0) {
                    return -1;
                }
                if (s == color && mark[n] != markGen) {
                    mark[n] = markGen;
                    group[count++] = n;
                }
            }
        }
        return count;
    }
}
