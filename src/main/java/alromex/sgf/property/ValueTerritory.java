package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;

/**
 * Value of the territory family: the points marked as black or white
 * territory (TB, TW).
 */
public class ValueTerritory extends FamilyValue
{
    private BoardObjectArray territory = null;

    public FamilyDef getFamily()
    {
        return FamilyTerritory.getFamilyTerritory();
    }

    public BoardObjectArray getTerritory()
    {
        return territory;
    }

    public void setTerritory(BoardObjectArray newTerritory)
    {
        territory = replaceBoardObjectArray(territory, newTerritory);
    }

    public Object clone()
    {
        ValueTerritory val = (ValueTerritory) super.clone();
        val.territory = val.cloneArray(territory);
        return val;
    }
}
