package alromex.gui.editor;

/**
 * Return status and button values of the standard dialogs.
 */
public interface BaseDialogConstant {

    /** Return status of a dialog that was cancelled or closed from its window. */
    int RET_CANCEL = 0;
    /** Return status of a dialog that was accepted. */
    int RET_OK = 1;

    /**
     * Button set values, added together to choose the buttons of a dialog: OK, Cancel and Reset.
     * The Help button is always there, enabled when the dialog has a help topic.
     */
    int BUTTON_OK = 2;
    int BUTTON_CANCEL = 4;
    int BUTTON_RESET = 16;

    /** The buttons a dialog shows unless it asks otherwise: OK and Cancel. */
    int BUTTONS_DEFAULT = BUTTON_OK | BUTTON_CANCEL;
}
