/*
 * Holds one number as a double. Text that Double.parseDouble rejects leaves the value at 0. Both
 * getString and getSGFString write it with String.valueOf, so 2 comes out as 2.0.
 */
package alromex.sgf.parser.type;

import alromex.sgf.Game;
import alromex.sgf.parser.ElementaryValue;

/**
 * Wraps one value for a NumberProperty.
 */
public class FloatValue extends ElementaryValue {
    private double val = 0;
    
    public FloatValue(double value) {
        val = value;
    }
    
    public FloatValue(String value) {
        try {
            val = Double.parseDouble(value);
        } catch (NumberFormatException exc) {}
    }
    
    
    public double getFloat() {
        return val;
    }

    public String getSGFString(Game conf) {
        return String.valueOf(val);
    }

    public boolean isType(int type) {
        return (type & 2) != 0;
    }

    public String getString() {
        return String.valueOf(val);
    }

}
