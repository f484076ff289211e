package alromex.sgf;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of board points of any shape. The inherited bounds are the bounding rectangle of the
 * points.
 */
public class ComplexArea extends BoardArea
{
    private HashSet points = new HashSet();

    private ComplexArea()
    {
        super(0, 0, -1, -1);
    }

    /**
     * Creates an area of the given BoardPosition objects. The pass is left out.
     */
    public static ComplexArea createArea(Collection pos)
    {
        ComplexArea area = new ComplexArea();
        if (pos == null)
            return area;
        for (Iterator it = pos.iterator(); it.hasNext();)
        {
            BoardPosition p = (BoardPosition) it.next();
            if (p == null || p.isPass())
                continue;
            if (area.points.isEmpty())
            {
                area.lowX = area.highX = p.getX();
                area.lowY = area.highY = p.getY();
            }
            else
            {
                area.lowX = Math.min(area.lowX, p.getX());
                area.lowY = Math.min(area.lowY, p.getY());
                area.highX = Math.max(area.highX, p.getX());
                area.highY = Math.max(area.highY, p.getY());
            }
            area.points.add(p);
        }
        return area;
    }

    public boolean isEmpty()
    {
        return points.isEmpty();
    }

    public boolean isIncluded(int x, int y)
    {
        return super.isIncluded(x, y) && points.contains(BoardPosition.getPosition(x, y));
    }

    public Set getAsPointSet()
    {
        return new HashSet(points);
    }
}
