package alromex.gui;

/**
 * Where an open request to the frame manager came from, with the options of that request. The
 * frame manager counts each request in opened and calls postLoadAction once the frame holds the
 * loaded game.
 */
public class CommandSource {

    /** True if files opened by this source go into the file history. */
    boolean history = true;

    /** True if this source may reuse the single-instance frame. */
    boolean useSingleInstance;

    /** Number of open requests issued by this source. */
    int opened;

    /**
     * Called on the event thread after the frame has been loaded. This shows the frame; subclasses
     * that override it should end by calling it.
     */
    public void postLoadAction(TopFrame frame) {
        frame.setVisible(true);
    }
}
