package alromex.gui.editor;

/**
 * Content panel that can edit several values at once. Settings on which the values differ are
 * left as they are by applyToValue unless the user sets them.
 */
public interface BaseDialogMultiContent extends BaseDialogContent {

    /** Fills the panel from all the values. */
    void putNewValue(Object[] val);
}
