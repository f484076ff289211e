package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.board.BoardMove;

/**
 * Value of the move family: the move of a node.
 */
public class ValueMove extends FamilyValue
{
    private BoardMove move = null;

    public FamilyDef getFamily()
    {
        return FamilyMove.getFamilyMove();
    }

    public BoardMove getMove()
    {
        return move;
    }

    /**
     * The move belongs to this value afterwards; a replaced move is
     * detached.
     */
    public void setMove(BoardMove newMove)
    {
        if (move != null && move != newMove)
            move.setFamilyValue(null);
        move = newMove;
        if (move != null)
            move.setFamilyValue(this);
    }

    /**
     * The move is copied and belongs to the clone.
     */
    public Object clone()
    {
        ValueMove val = (ValueMove) super.clone();
        val.move = null;
        if (move != null)
            val.setMove((BoardMove) move.clone());
        return val;
    }
}
