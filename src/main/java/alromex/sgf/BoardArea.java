package alromex.sgf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A rectangle of board points, corners included. A rectangle whose low corner lies past its high
 * corner is empty.
 */
public class BoardArea implements Serializable
{
    protected int lowX;
    protected int lowY;
    protected int highX;
    protected int highY;

    protected BoardArea(int lowX, int lowY, int highX, int highY)
    {
        this.lowX = lowX;
        this.lowY = lowY;
        this.highX = highX;
        this.highY = highY;
    }

    /**
     * Returns the rectangle between two corners, given in any order.
     */
    public static BoardArea getArea(int x1, int y1, int x2, int y2)
    {
        return new BoardArea(Math.min(x1, x2), Math.min(y1, y2),
                             Math.max(x1, x2), Math.max(y1, y2));
    }

    public int getLowX()
    {
        return lowX;
    }

    public int getLowY()
    {
        return lowY;
    }

    public int getHighX()
    {
        return highX;
    }

    public int getHighY()
    {
        return highY;
    }

    public boolean isEmpty()
    {
        return lowX > highX || lowY > highY;
    }

    public boolean isIncluded(int x, int y)
    {
        return x >= lowX && x <= highX && y >= lowY && y <= highY;
    }

    /**
     * @return the points of the area as BoardPosition, row by row
     */
    public ArrayList getAsPointList()
    {
        ArrayList res = new ArrayList();
        for (int y = lowY; y <= highY; y++)
            for (int x = lowX; x <= highX; x++)
                if (isIncluded(x, y))
                    res.add(BoardPosition.getPosition(x, y));
        return res;
    }

    /**
     * @return the points of the area as a set of BoardPosition
     */
    public Set getAsPointSet()
    {
        return new HashSet(getAsPointList());
    }

    /**
     * @return a new area holding the points of this area and of the other one
     */
    public ComplexArea addArea(BoardArea area)
    {
        Set pnt = getAsPointSet();
        if (area != null)
            pnt.addAll(area.getAsPointSet());
        return ComplexArea.createArea(pnt);
    }
}
