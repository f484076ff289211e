package alromex.sgf;

import java.io.Serializable;

/**
 * Moves board points: x' = m[0]*x + m[1]*y + offset[0], y' = m[2]*x + m[3]*y + offset[1].
 * A point may only be moved inside the board size.
 */
public class PositionTransform implements Serializable
{
    /** Mirror left to right. */
    private static final int MIRROR_X = 0;
    /** Mirror top to bottom. */
    private static final int MIRROR_Y = 1;
    /** Rotate clockwise by 90 degrees. */
    private static final int ROTATE_90 = 2;
    /** Rotate by 180 degrees. */
    private static final int ROTATE_180 = 3;
    /** Rotate clockwise by 270 degrees. */
    private static final int ROTATE_270 = 4;

    private int[] matrix;
    private int[] offset;
    private int[] size;

    /**
     * Creates a mirror or rotation of the rectangle x1,y1 - x2,y2 (corners included).
     * Rotations by 90 and 270 degrees expect a square.
     * @param type 0 mirrors left to right, 1 top to bottom, 2, 3 and 4 rotate clockwise by 90,
     * 180 and 270 degrees
     * @param size board width and height
     */
    public PositionTransform(int type, int x1, int y1, int x2, int y2, int[] size)
    {
        this.size = size;
        switch (type)
        {
        case MIRROR_X:
            matrix = new int[] {-1, 0, 0, 1};
            offset = new int[] {x1 + x2, 0};
            break;
        case MIRROR_Y:
            matrix = new int[] {1, 0, 0, -1};
            offset = new int[] {0, y1 + y2};
            break;
        case ROTATE_90:
            // (x1,y1) goes to (x2,y1): the top left corner becomes the top right one.
            matrix = new int[] {0, -1, 1, 0};
            offset = new int[] {x1 + y2, y1 - x1};
            break;
        case ROTATE_180:
            matrix = new int[] {-1, 0, 0, -1};
            offset = new int[] {x1 + x2, y1 + y2};
            break;
        case ROTATE_270:
            // (x1,y1) goes to (x1,y2): the top left corner becomes the bottom left one.
            matrix = new int[] {0, 1, -1, 0};
            offset = new int[] {x1 - y1, x1 + y2};
            break;
        default:
            throw new IllegalArgumentException("transform type " + type);
        }
    }

    /**
     * Creates a general transform.
     * @param matrix m[0], m[1] for x and m[2], m[3] for y
     * @param offset added to x and y
     * @param size board width and height
     */
    public PositionTransform(int[] matrix, int[] offset, int[] size)
    {
        this.matrix = matrix;
        this.offset = offset;
        this.size = size;
    }

    public int transformX(int x, int y)
    {
        return matrix[0] * x + matrix[1] * y + offset[0];
    }

    public int transformY(int x, int y)
    {
        return matrix[2] * x + matrix[3] * y + offset[1];
    }

    /**
     * @return true if the point is moved to a point inside the board
     */
    public boolean canTransform(int x, int y)
    {
        int nx = transformX(x, y);
        int ny = transformY(x, y);
        return nx >= 0 && ny >= 0 && nx < size[0] && ny < size[1];
    }
}
