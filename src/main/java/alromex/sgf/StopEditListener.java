package alromex.sgf;

import java.util.EventListener;

/**
 * Listener for the end of a text or value edit that is still pending in an editor.
 */
public interface StopEditListener extends EventListener
{
    /**
     * Called when pending editing shall be finished.
     * @param evt describes where the stop came from
     */
    public void editingStopped(StopEditEvent evt);
}
