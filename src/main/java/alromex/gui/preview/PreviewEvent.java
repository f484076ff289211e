package alromex.gui.preview;

import java.util.EventObject;

/**
 * A mouse request on one diagram of a {@link PrintPreview}.
 */
public class PreviewEvent extends EventObject {

    /**
     * @param source the preview clicked; its selected diagram is the one clicked
     */
    public PreviewEvent(PrintPreview source) {
        super(source);
    }
}
