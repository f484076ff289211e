package alromex.sgf.view;

/**
 * A symmetry of the board: reflections, a transpose and a swap of the two colours, applied to
 * (x, y, colour) triples. A transform maps squares of a source board onto a target board; when
 * transforms made for boards of different sizes are combined, the reflections leave a shift.
 * <p>
 * The rotation code used by the constructor has these bits: 1 reflects x, 2 reflects y (both
 * against the given board's size), 4 then swaps x and y, and 8 swaps the colours 1 and 2.
 * Transforms are immutable and equal when they map every square and colour alike, so they can be
 * used as hash keys.
 */
public final class BoardTransform {

    /** x' = xx * x + xy * y + x0 */
    private final int xx, xy, x0;
    /** y' = yx * x + yy * y + y0 */
    private final int yx, yy, y0;
    private final boolean swapColor;
    /** Size of the target board. */
    private final int targetX, targetY;

    private BoardTransform(int xx, int xy, int x0, int yx, int yy, int y0, boolean swapColor,
                           int targetX, int targetY) {
        this.xx = xx;
        this.xy = xy;
        this.x0 = x0;
        this.yx = yx;
        this.yy = yy;
        this.y0 = y0;
        this.swapColor = swapColor;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    /**
     * Transform of the given rotation code on a board of the size of b.
     */
    public BoardTransform(int rotation, AbstractBoard b) {
        int w = b.getXSize(), h = b.getYSize();
        boolean invX = (rotation & 1) != 0;
        boolean invY = (rotation & 2) != 0;
        // Reflection first: rx = invX ? w-1-x : x, ry = invY ? h-1-y : y
        int rxx = invX ? -1 : 1, rx0 = invX ? w - 1 : 0;
        int ryy = invY ? -1 : 1, ry0 = invY ? h - 1 : 0;
        if ((rotation & 4) != 0) {
            // then transpose
            xx = 0;
            xy = ryy;
            x0 = ry0;
            yx = rxx;
            yy = 0;
            y0 = rx0;
            targetX = h;
            targetY = w;
        } else {
            xx = rxx;
            xy = 0;
            x0 = rx0;
            yx = 0;
            yy = ryy;
            y0 = ry0;
            targetX = w;
            targetY = h;
        }
        swapColor = (rotation & 8) != 0;
    }

    /**
     * Transform that applies first and then second.
     */
    public BoardTransform(BoardTransform first, BoardTransform second) {
        BoardTransform a = first, b = second;
        xx = b.xx * a.xx + b.xy * a.yx;
        xy = b.xx * a.xy + b.xy * a.yy;
        x0 = b.xx * a.x0 + b.xy * a.y0 + b.x0;
        yx = b.yx * a.xx + b.yy * a.yx;
        yy = b.yx * a.xy + b.yy * a.yy;
        y0 = b.yx * a.x0 + b.yy * a.y0 + b.y0;
        swapColor = a.swapColor != b.swapColor;
        targetX = b.targetX;
        targetY = b.targetY;
    }

    /**
     * The transform that undoes this one. Its target is this transform's source board.
     */
    public BoardTransform inverse() {
        // The linear part is a signed permutation matrix, so its inverse is its transpose.
        int ixx = xx, ixy = yx, iyx = xy, iyy = yy;
        int ix0 = -(ixx * x0 + ixy * y0);
        int iy0 = -(iyx * x0 + iyy * y0);
        // The source size is the target size read back through the linear part.
        int sx = Math.abs(ixx) * targetX + Math.abs(ixy) * targetY;
        int sy = Math.abs(iyx) * targetX + Math.abs(iyy) * targetY;
        return new BoardTransform(ixx, ixy, ix0, iyx, iyy, iy0, swapColor, sx, sy);
    }

    /**
     * Transforms in place a triple of x, y and colour.
     */
    public void rotate(int[] ch) {
        int x = ch[0], y = ch[1];
        ch[0] = xx * x + xy * y + x0;
        ch[1] = yx * x + yy * y + y0;
        if (ch.length > 2) {
            ch[2] = rotateColor(ch[2]);
        }
    }

    /** Colour as this transform maps it: 1 and 2 are swapped when the colours are swapped. */
    public int rotateColor(int color) {
        if (swapColor && (color == 1 || color == 2)) {
            return 3 - color;
        }
        return color;
    }

    public int getTargetXSize() {
        return targetX;
    }

    public int getTargetYSize() {
        return targetY;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof BoardTransform)) {
            return false;
        }
        BoardTransform t = (BoardTransform) obj;
        return xx == t.xx && xy == t.xy && x0 == t.x0 && yx == t.yx && yy == t.yy && y0 == t.y0
                && swapColor == t.swapColor && targetX == t.targetX && targetY == t.targetY;
    }

    public int hashCode() {
        int h = ((xx + 1) * 3 + (xy + 1)) * 9 + (yx + 1) * 3 + (yy + 1);
        h = 31 * h + x0;
        h = 31 * h + y0;
        h = 31 * h + targetX;
        h = 31 * h + targetY;
        return 2 * h + (swapColor ? 1 : 0);
    }
}
