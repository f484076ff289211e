package alromex.gui;

import java.util.EventObject;

/**
 * Tells that a UserSelection, the source of the event, has changed.
 */
public class UserSelectionEvent extends EventObject {
    public UserSelectionEvent(UserSelection source) {
        super(source);
    }
}
