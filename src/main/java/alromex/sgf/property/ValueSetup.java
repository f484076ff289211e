package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;

/**
 * Value of the setup family: stones added or removed (AB, AW, AE) and the
 * color to play next (PL, 0 when not given).
 */
public class ValueSetup extends FamilyValue
{
    private BoardObjectArray move = null;
    private int nextColor = 0;

    public FamilyDef getFamily()
    {
        return FamilySetup.getFamilySetup();
    }

    public BoardObjectArray getMove()
    {
        return move;
    }

    public void setMove(BoardObjectArray newMove)
    {
        move = replaceBoardObjectArray(move, newMove);
    }

    public int getNextColor()
    {
        return nextColor;
    }

    public void setNextColor(int color)
    {
        nextColor = color;
    }

    /**
     * Empty when it sets no stone and no color to play.
     */
    public boolean isEmpty()
    {
        return (move == null || move.size() == 0) && nextColor == 0;
    }

    public Object clone()
    {
        ValueSetup val = (ValueSetup) super.clone();
        val.move = val.cloneArray(move);
        return val;
    }
}
