/*
 * Single-position board object with type code VW and type name View, in the figure family held in
 * a static field shared by all instances.
 */
package alromex.sgf.board;

import alromex.sgf.parser.GenericPropertyFamily;
import alromex.sgf.property.FamilyFigure;

public class BoardView extends BoardBase
{
    private static GenericPropertyFamily fieldFamily = FamilyFigure.getFamilyFigure();

    public String getTypeCode () {
        return "VW";
    }


    public Object clone ()
    {
        BoardView val;
        val = (BoardView) super.clone();
        return val;
    }

    /**
     * Only another BoardView can be equal; BoardBase then compares the positions by reference.
     */
    public boolean equals (Object object)
    {
        if (!(object instanceof BoardView))
            return false;
        return super.equals (object);
    }


    public GenericPropertyFamily getFamily ()
    {
        return fieldFamily;
    }

    public String getType ()
    {
        return "View";
    }
}
