/*
 * Colored single-position board object in the setup family. Its colour drives both its type code
 * and its equality, and BoardBase adds 1001 times the colour to its hash.
 */
package alromex.sgf.board;

import alromex.sgf.parser.GenericPropertyFamily;
import alromex.sgf.property.FamilySetup;

public class BoardSetup extends BoardBase implements ColoredBoardItem {
    protected int fieldColor = 0;
    private static GenericPropertyFamily fieldFamily = FamilySetup.getFamilySetup();

    /**
     * Colour 1 gives AB, 2 gives AW, and the initial 0 gives AE; any other colour yields an empty
     * code.
     */
    public String getTypeCode () {
        int color = getColor ();
        if (color == 1)
            return "AB";
        else if (color == 2)
            return "AW";
        else if (color == 0)
            return "AE";
        else
            return "";
    }

    @Override
    public Object clone () {
        BoardBase val;
        val = (BoardBase) super.clone();
        return val;
    }

    @Override
    public boolean equals (Object object) {
        if (object == this)
            return true;
        // A BoardMove is also a BoardSetup, so a move and a setup with equal colour and the same
        // position compare equal.
        if (!(object instanceof BoardSetup))
            return false;
        BoardSetup bs = (BoardSetup) object;
        return bs.getColor() == this.getColor() &&
               bs.getPosition() == this.getPosition ();
    }

    /**
     * A setup carries no number; BoardMove overrides this.
     */
    public int getCachedNumber () {
        return 0;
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
        return "Setup";
    }
}
