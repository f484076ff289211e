package alromex.sgf.view;

import alromex.sgf.BoardArea;

/**
 * Read-only view of a rectangular Go position with an activity value for each square.
 * Colours are 0 for empty, 1 and 2 for the two players. A square is active when its
 * activity is above 0; only active squares take part in equals and hashCode, so two
 * boards showing the same stones inside the same mask are equal.
 */
public abstract class AbstractBoard {

    /** Width of the board. */
    protected int sizeX;
    /** Height of the board. */
    protected int sizeY;

    public int getXSize() {
        return sizeX;
    }

    public int getYSize() {
        return sizeY;
    }

    /** Colour of the stone at the square: 0 empty, 1 or 2. */
    public abstract int getMoveColor(int x, int y);

    /** Activity (weight) of the square, 0 when the square is not part of the pattern. */
    public abstract int getActiveStatus(int x, int y);

    /** Selected status of the square; a plain board has no selection. */
    public boolean isSelected(int x, int y) {
        return false;
    }

    /**
     * Smallest area holding every active square, or null when no square is active.
     */
    public BoardArea getActiveBounds() {
        int lx = sizeX, ly = sizeY, hx = -1, hy = -1;
        for (int cx = 0; cx < sizeX; cx++) {
            for (int cy = 0; cy < sizeY; cy++) {
                if (getActiveStatus(cx, cy) > 0) {
                    lx = Math.min(lx, cx);
                    ly = Math.min(ly, cy);
                    hx = Math.max(hx, cx);
                    hy = Math.max(hy, cy);
                }
            }
        }
        if (hx < 0) {
            return null;
        }
        return BoardArea.getArea(lx, ly, hx, hy);
    }

    /** Active bounds; boards that keep them computed return the kept area. */
    public BoardArea getKnownActiveBounds() {
        return getActiveBounds();
    }

    /**
     * Hash over the size and the activity and colour of the active squares.
     */
    public int activeMoveHash() {
        int h = 31 * sizeX + sizeY;
        for (int cy = 0; cy < sizeY; cy++) {
            for (int cx = 0; cx < sizeX; cx++) {
                int act = getActiveStatus(cx, cy);
                if (act > 0) {
                    h = 31 * h + (cy * sizeX + cx);
                    h = 31 * h + 7 * act + getMoveColor(cx, cy);
                }
            }
        }
        return h;
    }

    public int hashCode() {
        return activeMoveHash();
    }

    /**
     * Boards are equal when they have the same size, the same activity on every square and the
     * same colour on every active square.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AbstractBoard)) {
            return false;
        }
        AbstractBoard b = (AbstractBoard) obj;
        if (b.getXSize() != sizeX || b.getYSize() != sizeY) {
            return false;
        }
        for (int cx = 0; cx < sizeX; cx++) {
            for (int cy = 0; cy < sizeY; cy++) {
                int act = getActiveStatus(cx, cy);
                if (act != b.getActiveStatus(cx, cy)) {
                    return false;
                }
                if (act > 0 && getMoveColor(cx, cy) != b.getMoveColor(cx, cy)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * View of this board moved by the transform. The result has the transform's target size, and
     * square p of the result shows square t.inverse()(p) of this board, with colours swapped when
     * the transform swaps them. Squares that come from outside this board are empty and inactive.
     * The view follows later changes of this board.
     */
    public AbstractBoard rotatedBoard(BoardTransform t) {
        final BoardTransform inv = t.inverse();
        final AbstractBoard src = this;
        AbstractBoard b = new AbstractBoard() {
            public int getMoveColor(int x, int y) {
                int[] p = {x, y, 0};
                inv.rotate(p);
                if (!src.isInside(p[0], p[1])) {
                    return 0;
                }
                return inv.rotateColor(src.getMoveColor(p[0], p[1]));
            }

            public int getActiveStatus(int x, int y) {
                int[] p = {x, y, 0};
                inv.rotate(p);
                if (!src.isInside(p[0], p[1])) {
                    return 0;
                }
                return src.getActiveStatus(p[0], p[1]);
            }

            public boolean isSelected(int x, int y) {
                int[] p = {x, y, 0};
                inv.rotate(p);
                return src.isInside(p[0], p[1]) && src.isSelected(p[0], p[1]);
            }
        };
        b.sizeX = t.getTargetXSize();
        b.sizeY = t.getTargetYSize();
        return b;
    }

    /**
     * View of this board seen through a mask. The result has the size and the activity of the
     * mask. An active square p shows the stone of this board at t(p), with colours swapped when
     * the transform swaps them, so the position comes out in the mask's orientation and colours.
     * Squares that map outside this board are empty.
     */
    public AbstractBoard rotatedMaskedBoard(final AbstractBoard mask, final BoardTransform t) {
        final AbstractBoard src = this;
        AbstractBoard b = new AbstractBoard() {
            public int getMoveColor(int x, int y) {
                if (mask.getActiveStatus(x, y) <= 0) {
                    return 0;
                }
                int[] p = {x, y, 0};
                t.rotate(p);
                if (!src.isInside(p[0], p[1])) {
                    return 0;
                }
                return t.rotateColor(src.getMoveColor(p[0], p[1]));
            }

            public int getActiveStatus(int x, int y) {
                return mask.getActiveStatus(x, y);
            }
        };
        b.sizeX = mask.getXSize();
        b.sizeY = mask.getYSize();
        return b;
    }

    /** True when the square lies on this board. */
    protected boolean isInside(int x, int y) {
        return x >= 0 && y >= 0 && x < sizeX && y < sizeY;
    }
}
