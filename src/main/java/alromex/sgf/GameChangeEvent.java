/*
 * Collects what changed in a game after an edit: sets of modified locations, diagram nodes and
 * game-info nodes, plus flags marking board and tree changes. Listeners read these sets and flags
 * to decide what to refresh.
 */
package alromex.sgf;

import java.util.EventObject;
import java.util.HashSet;

/**
 * This <code>GameChangeEvent</code> indicates  that the current position has changed
 */
public class GameChangeEvent extends EventObject
{
    private Game game;
    
    /**
     * Each set is created only on its first add, so its getter returns null until something of
     * that kind was recorded; a HashSet keeps a node or location only once.
     */
    private HashSet modifiedLoc,modifiedDiagram,modifiedGameinfo;
    private  boolean boardChanged=false;

    private boolean treeChanged;
    

    /**
     * Creates a new instance of <code>GameChangeEvent</code>.
     * @param g the game that has changed
     */
    public GameChangeEvent(Game g)
    {
        super(g);
        game=g;
    }
    
    public Game getGame()
    {
         return game;
    }
    
    public void addModifiedLocation(Location loc)
    {
      if (modifiedLoc==null) modifiedLoc=new HashSet();
      modifiedLoc.add(loc);
    }

    public void addModifiedDiagram(Node loc)
    {
      if (modifiedDiagram==null) modifiedDiagram=new HashSet();
      modifiedDiagram.add(loc);
    }

    public void addModifiedGameinfo(Node loc)
    {
      if (modifiedGameinfo==null) modifiedGameinfo=new HashSet();
      modifiedGameinfo.add(loc);
    }
    
    /**
     * Hands out the event's own set, not a copy, so changes made by a caller show in the event.
     */
    public HashSet getModifiedLocation()
    {
      return modifiedLoc;
    }

    public HashSet getModifiedDiagram()
     {
       return modifiedDiagram;
     }

    public HashSet getModifiedGameinfo()
     {
       return modifiedGameinfo;
     }

	public boolean isBoardChanged() {
		return boardChanged;
	}
	public void setBoardChanged(boolean boardChanged) {
		this.boardChanged = boardChanged;
	}

	public boolean isTreeChanged() {
		return treeChanged;
	}
	public void setTreeChanged(boolean treeChanged) {
		this.treeChanged = treeChanged;
	}

}
