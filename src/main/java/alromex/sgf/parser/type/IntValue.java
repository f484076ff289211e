/*
 * Holds one whole number as an int. The text constructor trims the text before parsing it. It
 * keeps 0 for empty text and for anything Integer.parseInt rejects, such as "3.5" or a number
 * beyond the int range.
 */
package alromex.sgf.parser.type;

import alromex.sgf.Game;
import alromex.sgf.parser.ElementaryValue;

/**
 * Wraps one value for a NumberProperty.
 */
public class IntValue extends ElementaryValue {
    private int    val = 0;
    
    public IntValue(int value) {
        val = value;
    }
    
    public IntValue(String value) {
        try {
            if( value.length() > 0) 
                val = Integer.parseInt(value.trim());
        } catch (NumberFormatException exc) {}
    }
    
    public int getInt() {
        return val;
    }

    public String getSGFString(Game conf) {
        return String.valueOf(val);
    }

    public boolean isType(int type) {
        return (type & 1) != 0;
    }

    public String getString() {
        return String.valueOf(val);
    }

}
