package alromex.gui.editor;

/**
 * Content panel of a BaseDialog. The dialog fills the panel with putNewValue before it shows, and
 * once the user accepts, applyToValue writes the edits back.
 */
public interface BaseDialogContent {

    /** Fills the panel from the value. */
    void putNewValue(Object val);

    /**
     * Applies the edits of the panel to the value, changing it as needed. Returns the value, or
     * the new value when the panel makes one (a null argument asks for it).
     */
    Object applyToValue(Object val);

    /** Fills the panel again with its starting values (the dialog's Reset button). */
    void resetValue();

    /** Returns the help topic id of the panel, or null if it has no help. */
    String getDialogHelpID();

    /** Returns the title of the dialog showing the panel. */
    String getDialogTitle();
}
