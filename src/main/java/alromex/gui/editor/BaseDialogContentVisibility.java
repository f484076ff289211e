package alromex.gui.editor;

/**
 * Content panel that wants to know when its dialog or frame is shown and closed.
 */
public interface BaseDialogContentVisibility {

    /** Called when the window showing the panel opens. */
    void doShow();

    /** Called when the window closes, with its return status. */
    void doClose(int retStatus);
}
