package alromex.gui.editor;

import javax.swing.JPanel;

/**
 * Base of content panels that edit a value in a game: a panel of a BaseDialog that is given the
 * game view and node it edits for. Reset does nothing unless a subclass says otherwise.
 */
public abstract class BaseDialogContentPanel extends JPanel
    implements BaseDialogContent, BaseDialogContext {

    public void resetValue() {
    }
}
