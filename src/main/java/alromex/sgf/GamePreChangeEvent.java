/*
 * Announces an upcoming game change and records, for each location about to be deleted, the
 * location that will take its place. The map is created on the first add, and adding the same
 * location again overwrites its earlier replacement.
 */
package alromex.sgf;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Set;

/**
 * This <code>GamePreChangeEvent</code> indicates  that the current position will change
 */
public class GamePreChangeEvent extends EventObject
{
    private Game game;

    private HashMap deletedLocation;
    

    /**
     * Creates a new instance of <code>GamePreChangeEvent</code>.
     * @param g the game that will change
     */
    public GamePreChangeEvent(Game g)
    {
        super(g);
        game=g;
    }
    
    public Game getGame()
    {
         return game;
    }
    
    public void addDeletedLocation(Location loc,Location replace) {
    	if (deletedLocation==null) deletedLocation=new HashMap();
    	deletedLocation.put(loc,replace);
    	
    }
    
    /**
     * Maps every location in the array to the same replacement.
     */
    public void addDeletedLocation(Location[] loc,Location replace) {
    	if (deletedLocation==null) deletedLocation=new HashMap();
    	for (int i=0;i<loc.length;i++) {
    		deletedLocation.put(loc[i],replace);

    	}
    	
    }
    
    /**
     * Returns null both for a location that was never recorded and for one recorded with a null
     * replacement.
     */
    public Location getReplacement(Location loc) {
    	if (deletedLocation==null) return null;
    	return (Location)deletedLocation.get(loc);
    }
    
    public Set getDeletedLocations() {
    	return deletedLocation.keySet();
    }

}
