package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.sgf.Node;

/**
 * Content panel that needs to know the game view and node it edits for.
 */
public interface BaseDialogContext {

    /** Sets the view and node (null when several nodes are edited). */
    void setContext(GameView view, Node node);
}
