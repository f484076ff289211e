package alromex.sgf;

import java.util.EventObject;

/**
 * This <code>GameTreeChangeEvent</code> indicates that the children of one location of the
 * game tree have changed (added, removed or reordered).
 */
public class GameTreeChangeEvent extends EventObject
{
    private Location parent;

    /**
     * Creates a new instance of <code>GameTreeChangeEvent</code>.
     * @param g the game that has changed, also the event source
     * @param parent the location whose children have changed
     */
    public GameTreeChangeEvent(Game g, Location parent)
    {
        super(g);
        this.parent = parent;
    }

    public Location getParent()
    {
        return parent;
    }
}
