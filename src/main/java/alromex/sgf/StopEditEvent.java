package alromex.sgf;

import java.util.EventObject;

/**
 * This <code>StopEditEvent</code> tells editors that pending edits shall be finished now.
 */
public class StopEditEvent extends EventObject
{
    /**
     * Creates a new instance of <code>StopEditEvent</code>.
     * @param source the object that asks the editing to stop
     */
    public StopEditEvent(Object source)
    {
        super(source);
    }
}
