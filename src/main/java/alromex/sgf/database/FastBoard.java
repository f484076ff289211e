package alromex.sgf.database;

/**
 * Board for packing and replaying games quickly. Moves go on a stack and can be undone one by one.
 * <p>
 * A move is packed into 16 bits: the square index (y * width + x) in the low 12 bits, the colour in
 * bits 12 and 13 (0 removes a stone, as an AE setup does) and bit 14 set when the position after the
 * move is checked against a search pattern. Subclasses follow the board through removed and restored,
 * and the pattern checks through checkMatchForward and checkMatchBackward.
 */
public class FastBoard extends BasicBoard implements Cloneable {

    private static final int INDEX_MASK = 0xFFF;
    private static final int COLOR_SHIFT = 12;
    private static final int CHECK_FLAG = 1 << 14;

    /** Packed move of each stack entry. */
    private int[] movePacked;
    /** Game position of each stack entry. */
    private int[] moveGamePos;
    /** Difference returned by the match check after each stack entry. */
    private int[] moveDiff;
    /** First change of each stack entry in changes. */
    private int[] moveStart;
    private int stackDepth;

    /** Square changes of all moves on the stack: index, old colour << 12, new colour << 14. */
    private int[] changes;
    private int changeCount;
    /** True while a move is being played, so its square changes are recorded. */
    private boolean recording;

    /** Create an empty 19x19 board */
    public FastBoard() {
        super();
        movePacked = new int[256];
        moveGamePos = new int[256];
        moveDiff = new int[256];
        moveStart = new int[256];
        changes = new int[512];
    }

    /**
     * Resizes the board, clears it and empties the move stack. Returns false for a size the board
     * cannot hold.
     */
    public boolean setSize(int x, int y) {
        if (!super.setSize(x, y)) {
            return false;
        }
        stackDepth = 0;
        changeCount = 0;
        return true;
    }

    /**
     * Packs and plays a move. Returns the packed move, or -1 when the move is not played: a square
     * off the board, a stone on an occupied square, or emptying an empty square.
     *
     * @param pos game position given to the match check
     * @param color 1 or 2 for a stone, 0 to remove a stone
     * @param checkMatch whether the position after this move is checked against a pattern
     */
    public int addMove(int pos, int color, int x, int y, boolean checkMatch) {
        if (!isInside(x, y) || color < 0 || color > 2) {
            return -1;
        }
        int inx = getIndex(x, y);
        if ((color == 0) == (state[inx] == 0)) {
            return -1;
        }
        int packed = inx | (color << COLOR_SHIFT) | (checkMatch ? CHECK_FLAG : 0);
        addPacked(pos, packed);
        return packed;
    }

    /**
     * Plays a packed move, as returned by addMove on a board in the same position, and pushes it
     * on the stack. A checked move calls checkMatchForward with the difference of the previous
     * stack entry (Integer.MAX_VALUE on an empty stack).
     */
    public void addPacked(int pos, int packed) {
        if (stackDepth == movePacked.length) {
            int len = 2 * stackDepth;
            movePacked = grow(movePacked, len);
            moveGamePos = grow(moveGamePos, len);
            moveDiff = grow(moveDiff, len);
            moveStart = grow(moveStart, len);
        }
        int d = stackDepth;
        movePacked[d] = packed;
        moveGamePos[d] = pos;
        moveStart[d] = changeCount;
        int inx = packed & INDEX_MASK;
        int color = (packed >> COLOR_SHIFT) & 3;
        recording = true;
        try {
            if (state[inx] != 0) {
                setState(inx, 0);
            }
            if (color != 0) {
                placeStone(inx, color);
            }
        } finally {
            recording = false;
        }
        stackDepth++;
        int pastDiff = d > 0 ? moveDiff[d - 1] : Integer.MAX_VALUE;
        if ((packed & CHECK_FLAG) != 0) {
            moveDiff[d] = checkMatchForward(pos, pastDiff);
        } else {
            moveDiff[d] = pastDiff;
        }
    }

    /**
     * Takes back the last move. A checked move calls checkMatchBackward while its position is still
     * on the board. Does nothing on an empty stack.
     */
    public void undoMove() {
        if (stackDepth == 0) {
            return;
        }
        int d = stackDepth - 1;
        if ((movePacked[d] & CHECK_FLAG) != 0) {
            checkMatchBackward(moveGamePos[d]);
        }
        for (int ct = changeCount - 1; ct >= moveStart[d]; ct--) {
            int ch = changes[ct];
            int inx = ch & INDEX_MASK;
            int oldColor = (ch >> 12) & 3;
            int newColor = (ch >> 14) & 3;
            state[inx] = oldColor;
            if (newColor != 0) {
                removed(inx, newColor);
            }
            if (oldColor != 0) {
                restored(inx, oldColor);
            }
        }
        changeCount = moveStart[d];
        stackDepth = d;
    }

    /** Number of moves on the stack. */
    public int getStackDept() {
        return stackDepth;
    }

    /** Packed value of the last move on the stack, or -1 when the stack is empty. */
    public int getLastPacked() {
        if (stackDepth == 0) {
            return -1;
        }
        return movePacked[stackDepth - 1];
    }

    /**
     * Unpacks a move into x, y and colour.
     */
    public void getPacked(int packed, int[] ch) {
        int inx = packed & INDEX_MASK;
        ch[0] = getIndexX(inx);
        ch[1] = getIndexY(inx);
        ch[2] = (packed >> COLOR_SHIFT) & 3;
    }

    /**
     * Records the change while a move is played and tells the subclass.
     */
    protected void setState(int inx, int color) {
        int old = state[inx];
        if (old == color) {
            return;
        }
        state[inx] = color;
        if (!recording) {
            return;
        }
        if (changeCount == changes.length) {
            changes = grow(changes, 2 * changeCount);
        }
        changes[changeCount++] = inx | (old << 12) | (color << 14);
        if (old != 0) {
            removed(inx, old);
        }
        if (color != 0) {
            restored(inx, color);
        }
    }

    /** A stone was removed from the square: captured, emptied or taken back by undo. */
    protected void removed(int pos, int color) {
    }

    /** A stone appeared on the square: played, or put back by undo. */
    protected void restored(int pos, int color) {
    }

    /**
     * The position after a checked move. Returns the difference to keep for this position; a
     * plain board checks nothing and returns 0.
     *
     * @param gamePos game position of the move
     * @param pastDiff difference kept for the position before the move
     */
    protected int checkMatchForward(int gamePos, int pastDiff) {
        return 0;
    }

    /** A checked move at gamePos is about to be taken back; its position is still on the board. */
    protected void checkMatchBackward(int gamePos) {
    }

    private static int[] grow(int[] a, int len) {
        int[] n = new int[len];
        System.arraycopy(a, 0, n, 0, a.length);
        return n;
    }
}
