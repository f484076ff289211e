package alromex.sgf.parser;

import alromex.sgf.PropertyFactory;
import alromex.sgf.parser.type.BoardValue;
import alromex.sgf.parser.type.CharValue;
import alromex.sgf.parser.type.ColorValue;
import alromex.sgf.parser.type.FloatValue;
import alromex.sgf.parser.type.IntValue;
import alromex.sgf.parser.type.StringValue;

/**
 * Turns the raw text of SGF values into PropertyValues, following the
 * number and types of values each property allows.
 */
public class PropertyParser implements PropertyConstants {
    private static PropertyParser parser = new PropertyParser();

    protected PropertyParser() {
    }

    /**
     * Get the shared parser.
     */
    public static PropertyParser getParser() {
        return parser;
    }

    /**
     * Get property of an id. An id no family knows becomes an unknown
     * property, which keeps its values as text.
     */
    public GenericProperty getProperty(String id) {
        return (GenericProperty)PropertyFactory.getProperty(id);
    }

    /**
     * Parse the raw text of one bracketed value.
     * @param prop property the value belongs to
     * @param raw text between the brackets, escapes included
     * @return the value, or null if the text does not fit the property
     */
    public PropertyValue parseValue(GenericProperty prop, String raw) {
        if (prop.isTextPrecessing()) {
            raw = processLineBreaks(raw);
        }
        if (raw.trim().length() == 0 && !isText(prop.getAllowedTypes(1, 0))) {
            if (prop.getMinValueCount() == 0) {
                return PropertyValue.getPropertyValue();
            }
            String def = prop.getDefaultValue();
            if (def != null && def.length() > 0) {
                raw = def;
            }
        }
        int split = -1;
        if (prop.getMaxValueCount() > 1) {
            split = findComposeSeparator(raw);
        }
        if (split < 0) {
            if (prop.getMinValueCount() > 1) {
                return null;
            }
            ElementaryValue val = createValue(prop,
                prop.getAllowedTypes(1, 0), raw);
            return val == null ? null : PropertyValue.getPropertyValue(val);
        }
        ElementaryValue val1 = createValue(prop, prop.getAllowedTypes(2, 0),
                                           raw.substring(0, split));
        ElementaryValue val2 = createValue(prop, prop.getAllowedTypes(2, 1),
                                           raw.substring(split + 1));
        if (val1 == null || val2 == null) {
            return null;
        }
        return PropertyValue.getPropertyValue(val1, val2);
    }

    private static boolean isText(int types) {
        return (types & (TextType | SimpleTextType)) != 0;
    }

    /**
     * Create elementary value of the first allowed type.
     * @return value or null if raw is not of an allowed type
     */
    private ElementaryValue createValue(GenericProperty prop, int types,
                                        String raw) {
        String val = raw.trim();
        if ((types & (PointType | MoveType)) != 0) {
            if (val.length() == 0 && (types & MoveType) != 0) {
                // An empty move is a pass.
                return new BoardValue(val, null);
            }
            if (val.length() == 2 && isCoordinate(val.charAt(0))
                && isCoordinate(val.charAt(1))) {
                return new BoardValue(val, null);
            }
            return null;
        }
        if ((types & ColorType) != 0) {
            if (val.length() > 0 && "BWbw".indexOf(val.charAt(0)) >= 0) {
                return new ColorValue(val.toUpperCase());
            }
            return null;
        }
        if ((types & TextType) != 0
            || ((types & SimpleTextType) != 0 && prop.isTextPrecessing())) {
            return new StringValue(raw);
        }
        if ((types & SimpleTextType) != 0) {
            return new CharValue(raw);
        }
        if ((types & NumberType) != 0) {
            try {
                Integer.parseInt(val);
                return new IntValue(val);
            } catch (NumberFormatException e) {
                // Maybe a real number.
            }
        }
        if ((types & RealType) != 0) {
            try {
                Double.parseDouble(val);
                return new FloatValue(val);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean isCoordinate(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    /**
     * Position of the first ':' that is not escaped, -1 if there is none.
     */
    private static int findComposeSeparator(String raw) {
        for (int ct = 0; ct < raw.length(); ct++) {
            char ch = raw.charAt(ct);
            if (ch == '\\') {
                ct++;
            } else if (ch == ':') {
                return ct;
            }
        }
        return -1;
    }

    /**
     * Line breaks of text: CR LF, LF CR and CR become LF, and an escaped
     * line break (soft line break) is removed.
     */
    private static String processLineBreaks(String raw) {
        if (raw.indexOf('\r') < 0 && raw.indexOf("\\\n") < 0) {
            return raw;
        }
        StringBuffer sb = new StringBuffer(raw.length());
        for (int ct = 0; ct < raw.length(); ct++) {
            char ch = raw.charAt(ct);
            boolean escaped = false;
            if (ch == '\\' && ct + 1 < raw.length()) {
                char next = raw.charAt(ct + 1);
                if (next != '\r' && next != '\n') {
                    // Keep the escape and the character it escapes.
                    sb.append(ch).append(next);
                    ct++;
                    continue;
                }
                escaped = true;
                ct++;
                ch = next;
            }
            if (ch == '\r' || ch == '\n') {
                // Swallow the second char of a CR LF or LF CR pair.
                if (ct + 1 < raw.length()) {
                    char next = raw.charAt(ct + 1);
                    if ((next == '\r' || next == '\n') && next != ch) {
                        ct++;
                    }
                }
                if (!escaped) {
                    sb.append('\n');
                }
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
