package alromex.sgf;

import alromex.sgf.view.Diagram;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A point of the board or the pass. Positions are shared: there is one instance for each point
 * and one for the pass, so positions can be compared by reference.
 */
public final class BoardPosition implements Serializable
{
    /**
     * Largest board side that SGF can describe.
     */
    private static final int MAX_SIZE = 52;

    private static final BoardPosition[][] positions = new BoardPosition[MAX_SIZE][MAX_SIZE];

    private static final BoardPosition pass = new BoardPosition(-1, -1);

    static
    {
        for (int x = 0; x < MAX_SIZE; x++)
            for (int y = 0; y < MAX_SIZE; y++)
                positions[x][y] = new BoardPosition(x, y);
    }

    private final int x;
    private final int y;

    private BoardPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the shared position of a point. A point outside 0..51 gives the pass.
     */
    public static BoardPosition getPosition(int x, int y)
    {
        if (x < 0 || y < 0 || x >= MAX_SIZE || y >= MAX_SIZE)
            return pass;
        return positions[x][y];
    }

    public static BoardPosition getPassPosition()
    {
        return pass;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public boolean isPass()
    {
        return this == pass;
    }

    /**
     * @return true for any point, false for the pass
     */
    public boolean isBoard()
    {
        return !isPass();
    }

    /**
     * @return true for a point inside the board of the game
     */
    public boolean isBoard(Game g)
    {
        return isBoard(g.getXSize(), g.getYSize());
    }

    /**
     * @return true for a point inside the board of the diagram
     */
    public boolean isBoard(Diagram d)
    {
        return isBoard(d.getXSize(), d.getYSize());
    }

    private boolean isBoard(int sizeX, int sizeY)
    {
        return !isPass() && x < sizeX && y < sizeY;
    }

    /**
     * @return true if the point lies in the area; the pass lies in no area
     */
    public boolean isSelectedWith(BoardArea area)
    {
        if (isPass() || area == null)
            return false;
        return area.isIncluded(x, y);
    }

    /**
     * @return true if the transformed point stays on the board; the pass can always be moved
     */
    public boolean canTransform(PositionTransform trans)
    {
        if (isPass())
            return true;
        return trans.canTransform(x, y);
    }

    /**
     * @return the transformed position; the pass stays the pass
     */
    public BoardPosition transform(PositionTransform trans)
    {
        if (isPass())
            return this;
        return getPosition(trans.transformX(x, y), trans.transformY(x, y));
    }

    public String toString()
    {
        if (isPass())
            return "pass";
        return "(" + x + "," + y + ")";
    }

    /**
     * Keeps positions shared after deserialization.
     */
    private Object readResolve() throws ObjectStreamException
    {
        return getPosition(x, y);
    }
}
