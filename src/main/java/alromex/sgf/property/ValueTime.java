package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;

/**
 * Value of the time family: time left (BL, WL) and periods or moves left
 * (OB, OW) of each player; null when not given.
 */
public class ValueTime extends FamilyValue
{
    private Double blackLeft = null;
    private Double whiteLeft = null;
    private Integer blackPeriod = null;
    private Integer whitePeriod = null;

    public FamilyDef getFamily()
    {
        return FamilyTime.getFamilyTime();
    }

    public Double getBlackLeft()
    {
        return blackLeft;
    }

    public void setBlackLeft(Double left)
    {
        blackLeft = left;
    }

    public Double getWhiteLeft()
    {
        return whiteLeft;
    }

    public void setWhiteLeft(Double left)
    {
        whiteLeft = left;
    }

    public Integer getBlackPeriod()
    {
        return blackPeriod;
    }

    public void setBlackPeriod(Integer period)
    {
        blackPeriod = period;
    }

    public Integer getWhitePeriod()
    {
        return whitePeriod;
    }

    public void setWhitePeriod(Integer period)
    {
        whitePeriod = period;
    }
}
