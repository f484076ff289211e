package alromex.gui.preview;

import alromex.sgf.Node;

import java.util.EventObject;

/**
 * A mouse request on one diagram of a {@link PrintPreview}.
 */
public class PreviewEvent extends EventObject {

    /** The node starting the diagram clicked. */
    private Node node;

    /**
     * @param source the preview clicked
     * @param n the node starting the diagram clicked
     */
    public PreviewEvent(PrintPreview source, Node n) {
        super(source);
        node = n;
    }

    /**
     * @return the node starting the diagram clicked
     */
    public Node getNode() {
        return node;
    }
}
