package alromex.gui.tree;

import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameTreeChangeEvent;
import alromex.sgf.Location;

import java.util.ArrayList;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Swing tree model over a game's locations that also takes game change events; one visible row may
 * present further hidden nodes.
 */
public interface GameTreeModel extends TreeModel
{

	public void gameTreeModified(GameTreeChangeEvent evt);

	public void gameModified(GameChangeEvent evt);

	/**
	 * Returns a path from the root, to get to this node.  
	 */
	public TreePath getPath(Location aNode);
	
	/**
	 * Returns the nodes from the root down to the given node
	 */
	public Location[] getPathToRoot(Location aNode);
	
	/**
	 * Return a list of nodes presented by the node (groupers).
	 * returns null if nothing is presented
	 * @param loc
	 */
	public ArrayList getPresented(Location loc);
	
}
