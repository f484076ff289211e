package alromex.gui.editor;

import alromex.gui.Utilities;

/**
 * Text access for the editor dialogs and panels.
 */
public final class EditUtil {

    private EditUtil() {
    }

    /** Returns the text of the key in the editor texts (EditText), or null if it is missing. */
    public static String getString(String key) {
        return Utilities.getEditString(key);
    }
}
