package alromex.sgf.database;

import alromex.sgf.BoardArea;
import alromex.sgf.view.AbstractBoard;

/**
 * A Go board that also tracks partial info about one board. This includes the activity status for each square.
 * 
 */
public class PartialBoard extends BasicBoard {

    /**
     * A snapshot whose activity setters do nothing, so the hash can be computed once and kept.
     */
    static final class ImmutableCopy extends PartialBoard {
        private boolean hashOk = false;
        private int hash;

        public ImmutableCopy(AbstractBoard b, boolean all) {
            // setBounds is true, so bounds and boundsOk are already filled in when construction
            // finishes.
            super(b, all, true);
        }

        public int hashCode() {
            if (!hashOk) {
                // Computed on the first call and then reused for every later call.
                hash = activeMoveHash();
                hashOk = true;
            }
            return hash;
        }

        /** Trivially return a known area */
        public BoardArea getKnownActiveBounds() {
            // Normally already set by the constructor. A copy with no active square returns null,
            // because bounds stays null while boundsOk is true.
            if (!boundsOk) {
                boundsOk = true;
                bounds = getActiveBounds();
            }
            return bounds;
        }

        /** Does nothing */
        public void setActiveStatus(int x, int y, int act) {
        }

        /** Does nothing */
        public void setActiveStatus(int act) {
        }
    }

    /** Pattern activity for each board position. */
    protected int[] activity;
    /** Selected/hilite status for each square. */
    protected boolean[] selected;

    /**
     * Cache for getKnownActiveBounds. boundsOk marks bounds as computed, even when bounds is null.
     */
    protected boolean boundsOk = false;
    protected BoardArea bounds;

    /** Create an empty board */
    public PartialBoard() {
        super();
    }

    /** Create a blank board of any size */
    public PartialBoard(int x, int y) {
        super(x, y);
    }

    /**
     * Same copy as the AbstractBoard constructor below, but reading from a BasicBoard.
     */
    protected PartialBoard(BasicBoard b, boolean all, boolean setBounds) {
        this(b.getXSize(), b.getYSize());
        // The low limits start past the far edge and the high limits at 0. lx <= hx can only hold
        // once an active square has been seen.
        int lx = sizeX, ly = sizeY, hx = 0, hy = 0;
        for (int cx = 0; cx < sizeX; cx++) {
            for (int cy = 0; cy < sizeY; cy++) {
                int pos = getIndex(cx, cy);
                int act = b.getActiveStatus(cx, cy);
                activity[pos] = act;
                selected[pos] = b.isSelected(cx, cy);
                // Without all, inactive squares keep the blank state of the freshly sized board.
                if (all || act > 0) {
                    state[pos] = b.getMoveColor(cx, cy);
                }
                if (setBounds && act > 0) {
                    if (lx > cx) {
                        lx = cx;
                    }
                    if (ly > cy) {
                        ly = cy;
                    }
                    if (hx < cx) {
                        hx = cx;
                    }
                    if (hy < cy) {
                        hy = cy;
                    }
                }
            }
        }
        if (setBounds) {
            boundsOk = true;
            if (lx <= hx) {
                // Active squares at (3,4) and (5,2) give the area (3,2)-(5,4).
                bounds = BoardArea.getArea(lx, ly, hx, hy);
            }
        }
    }

    /**
     * Create a PartialBoard as a snapshot of another board.
     * 
     * @param b
     *            The board to get the pattern from.
     * @param all
     *            Copy the entire position. If false, only copy the active squares.
     */
    protected PartialBoard(AbstractBoard b, boolean all, boolean setBounds) {
        this(b.getXSize(), b.getYSize());
        // The low limits start past the far edge and the high limits at 0. lx <= hx can only hold
        // once an active square has been seen.
        int lx = sizeX, ly = sizeY, hx = 0, hy = 0;
        for (int cx = 0; cx < sizeX; cx++) {
            for (int cy = 0; cy < sizeY; cy++) {
                int pos = getIndex(cx, cy);
                int act = b.getActiveStatus(cx, cy);
                activity[pos] = act;
                selected[pos] = b.isSelected(cx, cy);
                if (all || act > 0) {
                    state[pos] = b.getMoveColor(cx, cy);
                }
                if (setBounds && act > 0) {
                    if (lx > cx) {
                        lx = cx;
                    }
                    if (ly > cy) {
                        ly = cy;
                    }
                    if (hx < cx) {
                        hx = cx;
                    }
                    if (hy < cy) {
                        hy = cy;
                    }
                }
            }
        }
        if (setBounds) {
            boundsOk = true;
            if (lx <= hx) {
                bounds = BoardArea.getArea(lx, ly, hx, hy);
            }
        }
    }

    /**
     * Factory method to create immutable Partial Board copies.
     * 
     * @param all
     *            Copy the entire position. If false, only copy the active squares.
     */
    public static PartialBoard copyBoard(AbstractBoard b, boolean all) {
        // Both branches return an ImmutableCopy with its bounds already computed.
        if (b instanceof BasicBoard) {
            return new ImmutableCopy((BasicBoard) b, all);
        }
        return new ImmutableCopy(b, all);
    }

    public int getActiveStatus(int x, int y) {
        return activity[getIndex(x, y)];
    }

    public void setActiveStatus(int x, int y, int act) {
        activity[getIndex(x, y)] = act;
    }

    /**
     * Check if a square is selected.
     */
    public boolean isSelected(int x, int y) {
        return selected[getIndex(x, y)];
    }

    /**
     * Set or clear the selected status of a square.
     */
    public void setSelected(int x, int y, boolean s) {
        selected[getIndex(x, y)] = s;
    }

    public void setActiveStatus(int act) {
        // Relies on getIndex laying out each row contiguously, so that getIndex(cx, cy) equals
        // getIndex(0, cy) + cx.
        for (int cy = 0; cy < sizeY; cy++) {
            int pos = getIndex(0, cy);
            for (int cx = 0; cx < sizeX; cx++) {
                activity[pos + cx] = act;
            }
        }
    }

    public void setSelected(boolean s) {
        for (int cy = 0; cy < sizeY; cy++) {
            int pos = getIndex(0, cy);
            for (int cx = 0; cx < sizeX; cx++) {
                selected[pos + cx] = s;
            }
        }
    }

    /**
     * Clear the board, and set all active values to 0.
     */
    public void clearBoard() {
        super.clearBoard();
        // Selected flags are left as they are. On an ImmutableCopy this call changes no activity.
        setActiveStatus(0);
    }

    /** Allocates memory when a board is resized. */
    protected void createBoardArray(int arrayLen) {
        // The new arrays are zero-filled, so resizing also clears all activity and selection.
        super.createBoardArray(arrayLen);
        activity = new int[arrayLen];
        selected = new boolean[arrayLen];
    }

}
