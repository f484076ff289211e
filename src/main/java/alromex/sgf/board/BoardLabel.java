/*
 * Board object holding an optional text label at one position, in the mark family.
 */
package alromex.sgf.board;

import alromex.sgf.parser.GenericPropertyFamily;
import alromex.sgf.property.FamilyMark;

public class BoardLabel extends BoardBase
{
    private String fieldLabel = null;
    private static GenericPropertyFamily fieldFamily = FamilyMark.getFamilyMark();

    public Object clone ()
    {
        BoardLabel val;
        val = (BoardLabel) super.clone();
        return val;
    }


    /**
     * Equal when the positions are the same instance and the labels are both null or equal
     * strings; the inherited hashCode ignores the label, so equal labels still hash alike.
     */
    public boolean equals (Object object)
    {
        if (object == this)
            return true;
        if (!(object instanceof BoardLabel))
            return false;
        BoardLabel bs = (BoardLabel) object;
        return bs.getPosition() == this.getPosition() &&
            (bs.fieldLabel == this.fieldLabel || fieldLabel != null && bs.fieldLabel != null && fieldLabel.equals (bs.fieldLabel));
    }


    public GenericPropertyFamily getFamily ()
    {
        return fieldFamily;
    }


    public String getLabel ()
    {
        return fieldLabel;
    }

    /**
     * A label with text reports LB; with a null label it reports L.
     */
    public String getTypeCode () {
        if (getLabel () != null) return "LB";
        else return "L";
    }

    public void setLabel (String label)
    {
        fieldLabel = label;
    }

    public String getType ()
    {
        return "Label";
    }
}
