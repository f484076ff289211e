package alromex.gui.preview;

import java.util.EventListener;

/**
 * Listener for mouse requests on the diagrams of a {@link PrintPreview}.
 */
public interface PreviewListener extends EventListener {

    /**
     * The user asked for the context menu of a diagram.
     *
     * @param evt the diagram clicked
     */
    public void showPopupMenu(PreviewEvent evt);

    /**
     * The user double clicked a diagram.
     *
     * @param evt the diagram clicked
     */
    public void doubleClick(PreviewEvent evt);
}
