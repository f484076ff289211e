/*
 * Single-position board object with type code DD and type name Dimming, in the mark family held in
 * a static field shared by all instances.
 */
package alromex.sgf.board;

import alromex.sgf.parser.GenericPropertyFamily;
import alromex.sgf.property.FamilyMark;

public class BoardDimming extends BoardBase
{
    private static GenericPropertyFamily fieldFamily = FamilyMark.getFamilyMark();

    public Object clone ()
    {
        BoardDimming val;
        val = (BoardDimming) super.clone();
        return val;
    }

    /**
     * Only another BoardDimming can be equal; positions are then compared as in BoardBase.
     */
    public boolean equals (Object object)
    {
        if (!(object instanceof BoardDimming))
            return false;
        return super.equals (object);
    }

    public GenericPropertyFamily getFamily ()
    {
        return fieldFamily;
    }

    public String getTypeCode () {
        return "DD";
    }

    public String getType ()
    {
        return "Dimming";
    }
}
