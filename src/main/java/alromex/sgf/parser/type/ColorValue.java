/*
 * Holds one colour as an int, converted from and to its single SGF character through SGFUtil. The
 * string constructor reads only the first character, so the text must not be empty. isType matches
 * bit 1 of the type mask.
 */
package alromex.sgf.parser.type;

import alromex.sgf.Game;
import alromex.sgf.SGFUtil;
import alromex.sgf.parser.ElementaryValue;

/**
 * Wraps one value for a ColorProperty.
 */
public class ColorValue extends ElementaryValue {
    private int    val = 0;
    
    public ColorValue(int value) {
        val = value;
    }
    
    public ColorValue(String value) {
        val = SGFUtil.getSGF2Color(value.charAt(0));
    }

    public int getColor() {
        return val;
    }
    
    public String getSGFString(Game conf) {
        return String.valueOf(SGFUtil.getColor2SGF(val));
    }

    public boolean isType(int type) 
    {
        return (type & 1) != 0;
    }

    public String getString() {
        return String.valueOf( SGFUtil.getColor2SGF( val));
    }
}
