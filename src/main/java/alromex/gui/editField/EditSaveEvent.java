package alromex.gui.editField;

import java.util.EventObject;

/**
 * Event sent when an edit field wants its text saved to the value it edits.
 */
public class EditSaveEvent extends EventObject {

    /**
     * @param source the field whose text is to be saved
     */
    public EditSaveEvent(Object source) {
        super(source);
    }
}
