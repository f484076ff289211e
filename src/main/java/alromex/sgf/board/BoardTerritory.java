/*
 * Colored single-position territory marker in the territory family; it is equal to another
 * territory with the same colour and the same position instance.
 */
package alromex.sgf.board;

import alromex.sgf.parser.GenericPropertyFamily;
import alromex.sgf.property.FamilyTerritory;

public class BoardTerritory extends BoardBase implements ColoredBoardItem {
    /**
     * A colour field of its own, separate from BoardSetup's; BoardBase.hashCode reads it through
     * ColoredBoardItem.
     */
    private int fieldColor = 0;
    private static GenericPropertyFamily fieldFamily = FamilyTerritory.getFamilyTerritory();

    /**
     * Colour 1 gives TB and colour 2 gives TW; the initial 0 and any other value yield an empty
     * code.
     */
    public String getTypeCode () {
        if (this.getColor () == 1)
            return "TB";
        else if (this.getColor () == 2)
            return "TW";
        else
            return "";
    }

    public Object clone () {
        BoardTerritory val;
        val = (BoardTerritory) super.clone();
        return val;
    }

    public boolean equals (Object object) {
        if (object == this)
            return true;
        if (!(object instanceof BoardTerritory))
            return false;
        BoardTerritory bs = (BoardTerritory) object;
        return bs.getColor() == this.getColor() &&
               bs.getPosition() == this.getPosition ();
    }

    public int getColor () {
        return fieldColor;
    }


    public GenericPropertyFamily getFamily () {
        return fieldFamily;
    }


    public void setColor (int color) {
        fieldColor = color;
    }


    public String getType () {
        return "Territory";
    }
}
