package alromex.gui.editField;

import java.util.EventListener;

/**
 * Listener that saves the text of an edit field when the field asks for it.
 */
public interface EditSaveListener extends EventListener {

    /** Saves the text of the field given as the event source. */
    void saveEditing(EditSaveEvent e);
}
