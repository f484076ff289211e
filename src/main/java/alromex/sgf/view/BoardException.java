package alromex.sgf.view;

import alromex.sgf.BoardObject;

/**
 * A move of a diagram that cannot be drawn on its board and is listed beside it instead. The
 * type numbers are those of the exception flags of BoardOptions: 0 other, 1 pass, 2 missing move,
 * 3 move on a hidden point, 4 move on top of a captured numbered stone, 5 move on top of a stone
 * still standing, 6 SGF error.
 */
public class BoardException {
    /** The move is a pass. */
    public static final int PASS = 1;

    /** The move lies outside the shown part of the board. */
    public static final int NON_VISIBLE = 3;

    /** The move was played where an earlier numbered stone of the diagram had been captured. */
    public static final int ON_TOP_OF = 4;

    /** The move was played on a point that still held a stone. */
    public static final int ON_TOP_OF_WARNING = 5;

    private int type;

    private BoardObject target;

    public BoardException(int type, BoardObject target) {
        this.type = type;
        this.target = target;
    }

    /** Returns the kind of exception, one of the constants above. */
    public int getType() {
        return type;
    }

    /** Returns the move the exception is about. */
    public BoardObject getTarget() {
        return target;
    }
}
