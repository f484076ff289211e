package alromex.gui;

/**
 * Listener of changes of the user's selection on the board and in the game tree.
 */
public interface UserSelectionListener {
    /** Called after the selection has changed. */
    public void SelectionModified(UserSelectionEvent evt);
}
