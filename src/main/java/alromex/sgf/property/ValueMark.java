package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;

/**
 * Value of the mark family: markup symbols, labels and dimmed points of a
 * node.
 */
public class ValueMark extends FamilyValue
{
    private BoardObjectArray marks = null;

    public FamilyDef getFamily()
    {
        return FamilyMark.getFamilyMark();
    }

    public BoardObjectArray getMarks()
    {
        return marks;
    }

    public void setMarks(BoardObjectArray newMarks)
    {
        marks = replaceBoardObjectArray(marks, newMarks);
    }

    /**
     * Empty when it holds no mark.
     */
    public boolean isEmpty()
    {
        return marks == null || marks.size() == 0;
    }

    public Object clone()
    {
        ValueMark val = (ValueMark) super.clone();
        val.marks = val.cloneArray(marks);
        return val;
    }
}
