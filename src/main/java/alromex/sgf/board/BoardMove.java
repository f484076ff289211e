/*
 * A BoardSetup in the move family that also keeps a cached number; the setter stores that number
 * and the getter returns it in place of BoardSetup's fixed 0.
 */
package alromex.sgf.board;

import alromex.sgf.parser.GenericPropertyFamily;
import alromex.sgf.property.FamilyMove;

public class BoardMove extends BoardSetup
{
    private int fieldCachedNumber = 0;
    private static GenericPropertyFamily fieldFamily = FamilyMove.getFamilyMove();

    /**
     * Colour 1 gives B and colour 2 gives W; unlike BoardSetup, colour 0 yields an empty code.
     */
    public String getTypeCode () {
        int color = getColor ();
        if (color == 1)
            return "B";
        else if (color == 2)
            return "W";
        else
            return "";
    }

    public Object clone ()
    {
        BoardMove val;
        val = (BoardMove) super.clone();
        return val;
    }


    public int getCachedNumber ()
    {
        return fieldCachedNumber;
    }

    public void setCachedNumber (int cachedNumber)
    {
        fieldCachedNumber = cachedNumber;
    }

    public GenericPropertyFamily getFamily ()
    {
        return fieldFamily;
    }

    public String getType ()
    {
        return "Move";
    }
}
