package alromex.sgf;

import java.util.EventListener;

/**
 * Listener for changes of a <code>Game</code>.
 */
public interface GameChangeListener extends EventListener
{
    /**
     * Called after an edit of the game is done.
     * @param evt the locations, diagrams and game infos that changed
     */
    public void gameModified(GameChangeEvent evt);

    /**
     * Called before locations are removed from the game tree, so views can move away from them.
     * @param evt the locations that will be removed and their replacements
     */
    default void gamePreModified(GamePreChangeEvent evt) {}

    /**
     * Called when the children of a location have been added, removed or reordered.
     * @param evt the location whose children changed
     */
    default void gameTreeModified(GameTreeChangeEvent evt) {}
}
