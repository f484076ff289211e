package alromex.sgf.parser;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Error found while reading an SGF file. It tells the line where reading
 * failed, and a message key from the ErrorMessages bundle with its argument.
 */
public class SGFReadError extends Exception {
    /**
     * Line of the file, 0 when not known.
     */
    private int line;

    /**
     * Message key and its argument.
     */
    private String key;
    private String arg;

    /**
     * True if the message must be shown to the user.
     */
    private boolean mandatory;

    /**
     * Error at a line of the file.
     */
    public SGFReadError(int line, String key, String arg) {
        this(line, true, key, arg);
    }

    protected SGFReadError(int line, boolean mandatory, String key,
                           String arg) {
        super(key);
        this.line = line;
        this.mandatory = mandatory;
        this.key = key;
        this.arg = arg;
    }

    /**
     * Wrap an exception thrown by a reader that met data it could not handle.
     */
    public SGFReadError(Throwable cause) {
        this(0, true, "ERR_READ_FAILED", String.valueOf(cause));
        initCause(cause);
    }

    public int getLine() {
        return line;
    }

    public boolean isMandatoryMessage() {
        return mandatory;
    }

    /**
     * Text of the bundle entry with the argument, prefixed by the line.
     * The key itself stands in when the bundle lacks it.
     */
    public String getMessage() {
        String txt = getText(key);
        if (txt == null) {
            txt = key + (arg != null ? ": " + arg : "");
        } else {
            txt = MessageFormat.format(txt, new Object[] {arg});
        }
        if (line > 0) {
            String at = getText("ERR_AT_LINE");
            if (at == null) {
                at = "Line {0}: {1}";
            }
            txt = MessageFormat.format(at,
                new Object[] {String.valueOf(line), txt});
        }
        return txt;
    }

    private static String getText(String id) {
        try {
            return ResourceBundle.getBundle("alromex/text/ErrorMessages")
                .getString(id);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
