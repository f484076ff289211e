package alromex.sgf.parser;

import alromex.sgf.Game;

/**
 * One bracketed value of a property: nothing, one elementary value, or two
 * elementary values composed with ':'.
 */
public class PropertyValue {
    private ElementaryValue value1;
    private ElementaryValue value2;
    private int valueCount;

    private PropertyValue(ElementaryValue v1, ElementaryValue v2, int count) {
        value1 = v1;
        value2 = v2;
        valueCount = count;
    }

    /**
     * Get value without elementary values, written as [].
     */
    public static PropertyValue getPropertyValue() {
        return new PropertyValue(null, null, 0);
    }

    public static PropertyValue getPropertyValue(ElementaryValue val) {
        return new PropertyValue(val, null, 1);
    }

    public static PropertyValue getPropertyValue(ElementaryValue val1,
                                                 ElementaryValue val2) {
        return new PropertyValue(val1, val2, 2);
    }

    /**
     * Get first elementary value, null for an empty value.
     */
    public ElementaryValue getValue1() {
        return value1;
    }

    /**
     * Get second elementary value, null unless the value is composed.
     */
    public ElementaryValue getValue2() {
        return value2;
    }

    public int getValueCount() {
        return valueCount;
    }

    public boolean isValueEmpty() {
        return valueCount == 0;
    }

    /**
     * Convert the elementary values from SGF text to internal form.
     */
    public void doInputConversion(Game g) {
        if (value1 != null) {
            value1.doInputConversion(g);
        }
        if (value2 != null) {
            value2.doInputConversion(g);
        }
    }
}
