package alromex.gui.tree;

import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameTreeChangeEvent;
import alromex.sgf.Location;
import alromex.sgf.Variation;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tree model that lists each child's own children in the same level as the child, and collapses
 * runs of groupable leaves. The first location of a run stays visible and presents up to
 * groupSize-1 of the ones that follow it.
 */
public class FilterTreeModel implements GameTreeModel
{
	/**
	 * Largest number of locations one visible row stands for: the row itself plus five presented
	 * ones.
	 */
	final static int	groupSize	= 6;
	private Game	game;
	private int varOrder;
	private Location root;
	
	/**
	 * Event listeners
	 */
	private EventListenerList	listenerList	= new EventListenerList();

	/**
	 * Visible children per location; each list is an in-order subsequence of the matching
	 * shadowAllChilds list.
	 */
	private HashMap shadowChilds=new HashMap();
	private HashMap shadowAllChilds=new HashMap();
	/**
	 * Visible location to its visible parent; the root maps to null.
	 */
	private HashMap shadowParent=new HashMap();
	/**
	 * Hidden location to the visible location presenting it; visible locations have no entry here.
	 */
	private HashMap toShadow=new HashMap();
	/**
	 * Visible location to the hidden locations it presents; there is no entry when it presents
	 * none.
	 */
	private HashMap	shadowPresents=new HashMap();
	
	public FilterTreeModel (Game g)
	{
		if(g==null)
			throw new IllegalArgumentException("game is null");
		game=g;
		this.root=g.getRoot();
		varOrder=game.getVariationOrder();
		rebuildShadow();
	}
	
	private ArrayList getChildren(Object parent)
	{
		return (ArrayList) shadowChilds.get(parent);
	}
	
	private Location getParent(Location loc)
	{
		return (Location) shadowParent.get(loc);
	}
	
	/**
	 * Sends a hidden location to the row that presents it, so paths and events for it land on a
	 * visible row.
	 */
	private Location getShadow(Location loc)
	{
		Location s=(Location) toShadow.get(loc);
		if(s!=null)return s;
		return loc;
	}
	
	/**
	 * Debug dump of one level: index, level, V or N, identity hash, and for nodes the hashes of
	 * the locations they present.
	 */
	private void printTree(PrintStream err,Location root,int level)
	{
		for(int ct=0;ct<getChildCount(root);ct++)
		{
			Location loc=(Location)getChild(root,ct);
			err.print(ct);err.print(" ");
			if(loc instanceof Variation)
			{
				err.println(level+"V "+Integer.toHexString(loc.hashCode()));
				for(int cc=0;cc<getChildCount(loc);cc++);
			}else
			{
				err.print(level+"N "+Integer.toHexString(loc.hashCode()));
				ArrayList as=(ArrayList) shadowPresents.get(loc);
				if(as==null)
					err.print(" null");
				else
					for(int cc=0;cc<as.size();cc++)
					{
						err.print(" "+Integer.toHexString(as.get(cc).hashCode()));
					}
				err.println();
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#getRoot()
	 */
	public Object getRoot()
	{
		return root;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object,
	 *      java.lang.Object)
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		if(parent==null || child==null)
			return -1;
		ArrayList cl=getChildren(parent);
		if(cl==null)return -1;
		return cl.indexOf(child);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
	 */
	public Object getChild(Object parent, int index)
	{
		ArrayList cl=getChildren(parent);
		if(cl==null) return null;
		return cl.get(index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	public int getChildCount(Object parent)
	{
		ArrayList cl=getChildren(parent);
		if(cl==null)
			return 0;
		return cl.size();
	}

	public boolean isLeaf(Object node)
	{
		ArrayList cl=getChildren(node);
		if(cl==null) return true;
		return cl.size()==0;
	}

	public ArrayList getPresented(Location loc)
	{
		return (ArrayList) shadowPresents.get(loc);
	}
	
	public TreePath getPath(Location aNode)
	{
        return new TreePath(getPathToRoot(aNode));
    }

	public Location[] getPathToRoot(Location aNode)		
	{
		return getPathToRoot(getShadow(aNode),0);
	}
	
	/**
	 * Builds the path from the top down while the recursion unwinds. depth counts nodes seen so
	 * far, the array is sized once the root is reached, and each frame stores its node at
	 * length-depth. For root, V, N: N is depth 1, V depth 2 and root depth 3, giving [root, V, N].
	 * If the chain ends before the root, the array starts at the topmost known ancestor; a null
	 * start returns null.
	 */
	private Location[] getPathToRoot(Location aNode, int depth)
	{
		Location[]	retNodes;
		if (aNode == null)
		{
			if(depth==0)
				return null;
			else
				retNodes = new Location[depth];
		} else
		{
			depth++;
			if (aNode == root)
			{
				retNodes = new Location[depth];
			} else
			{
				retNodes = getPathToRoot(getParent(aNode), depth);
			}
			retNodes[retNodes.length - depth] = aNode;
		}
		return retNodes;
	}
	
	/**
	 * Only childless locations that report themselves groupable may be hidden inside a group.
	 */
	private boolean canBeGrouped(Location loc)
	{
		return loc.isTreeGroupable() && loc.getChildCount()==0;
	}	
	
	/**
	 * With variation order 0, each child is followed directly by its own children: A, a1, a2, B,
	 * b1. Otherwise a child's own children come after the next sibling: A, B, a1, a2, b1.
	 */
	private ArrayList getAllChilds(Location loc)
	{
		ArrayList childs=new ArrayList();
		if(varOrder==0)
		{
			for(int ct=0;ct<loc.getChildCount();ct++){
				Location c=loc.getChildAt(ct);
				childs.add(c);
				if(c.getChildCount()>0)
				{
					for(int ck=0;ck<c.getChildCount();ck++)
					{
						Location cc=c.getChildAt(ck);
						childs.add(cc);
					}
				}
			}
		}else
		{
			for(int ct=0;ct<loc.getChildCount()+1;ct++){
				if(ct<loc.getChildCount()){
					Location c=loc.getChildAt(ct);
					childs.add(c);
				}
				if(ct>0){
					Location pc=loc.getChildAt(ct-1);
					if(pc.getChildCount()>0)
					{
						for(int ck=0;ck<pc.getChildCount();ck++)
						{
							Location cc=pc.getChildAt(ck);
							childs.add(cc);
						}
					}
				}
			}			
		}
		return childs;
	}
	
	/**
	 * inGroup counts the open run. A groupable location starts a new visible row when no run is
	 * open or the run is full. Eight groupable leaves in a row give visible indices 0 and 6.
	 */
	private ArrayList getSeparateChilds(ArrayList allChilds){
		ArrayList childs=new ArrayList();
		int inGroup=0;
		for(int ct=0;ct<allChilds.size();ct++){
			Location c=(Location)allChilds.get(ct);
			boolean canJoin=canBeGrouped(c);
			if(canJoin){
				if(inGroup>0 && inGroup<groupSize)
				{
					inGroup++;
				}else
				{
					inGroup=1;
					childs.add(c);
				}
			}else
			{
				inGroup=0;
				childs.add(c);
			}
		}
		return childs;
	}
	
	/**
	 * Updates the table for a given level
	 * @param parent ancestor level
	 * @param childs new childs for each node on the ancestor level in this level
	 * @param allChilds the complete list of pointers to nodes of this level
	 * @param recurse indicates if the function must recurse
	 */
	private void updateLevel(ArrayList modified,Location parent,ArrayList childs,ArrayList allChilds,boolean recurse)
	{
		//Update level
		int	pos=0;
		// The extra slot holds allChilds.size() as an end sentinel, so the last visible child's
		// group runs to the end of the list.
		int[] cpos=new int[childs.size()+1];
		for(int ct=0;ct<childs.size();ct++){
			Location ch=(Location)childs.get(ct);
			while(allChilds.get(pos)!=ch)pos++;
			cpos[ct]=pos;
		}
		cpos[cpos.length-1]=allChilds.size();
		for(int ct=0;ct<childs.size();ct++){
			Location c=(Location)childs.get(ct);
			if(shadowParent.get(c)!=parent)
				shadowParent.put(c,parent);
			toShadow.remove(c);
			ArrayList group=null;
			// Locations strictly between two visible positions form the group the first of them
			// presents.
			if(cpos[ct]+1<cpos[ct+1]){
				group=new ArrayList(cpos[ct+1]-cpos[ct]);
				for(int ck=cpos[ct]+1;ck<cpos[ct+1];ck++)
				{
					Location l=(Location)allChilds.get(ck);
					group.add(l);
					if(toShadow.get(l)!=c)
						toShadow.put(l,c);
				}
			}
			// Collects rows whose presented group appeared, vanished or changed, so that only
			// those rows get a change event.
			if(modified!=null)
			{
				boolean mod=false;
				Object oldg=shadowPresents.get(c);
				if(group==null)
					mod=oldg!=null;
				else
					mod=oldg==null || !group.equals(oldg);
				if(mod)
					modified.add(c);
			}
			if(group!=null)
				shadowPresents.put(c,group);
			else
				shadowPresents.remove(c);
			// Only variations with children open a deeper level; node children are already
			// flattened into this one.
			if(recurse && c instanceof Variation && c.getChildCount()>0){
				addLevel(c,recurse);
			}
		}
	}
	
	private void addLevel(Location loc,boolean recurse){
		ArrayList allChilds=getAllChilds(loc);
		ArrayList childs=getSeparateChilds(allChilds);
		updateLevel(null,loc,childs,allChilds,true);
		shadowChilds.put(loc,childs);
		shadowAllChilds.put(loc,allChilds);
	}
	
	private void rebuildShadow()
	{
		shadowAllChilds.clear();
		shadowChilds.clear();
		shadowParent.clear();
		toShadow.clear();
		shadowPresents.clear();
		addLevel(root,true);
		shadowParent.put(root,null);
	}
	
	public void reload()
	{
		reload(root);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
	 */
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		Location aNode = (Location) path.getLastPathComponent();
		nodeChanged(aNode);
	}
	
	/**
	 * A node hidden in a group is reported through the row that presents it.
	 */
	private void nodeChanged(Location node)
	{
		if (listenerList != null && node != null)
		{
			if(node.getParent()!=null){	
				Location loc=getShadow(node);
				Location parent=getParent(loc);
				if(parent!=null){
					nodesChanged(parent,new int[] {getIndexOfChild(parent,loc)});
				}else
				nodesChanged(node,null);
			}else
			if(node==getRoot())
			{
				nodesChanged(node,null);
			}
		}
	}
	
	
	/**
		Invoke this method if you've modified the {@link Location}s upon which 
		this model depends.  The model will notify all of its listeners that the 
		model has changed below the given node.
		@param node node below which model has changed
	*/
	public void reload(Location node)
	{
		if (node != null)
		{
			fireTreeStructureChanged(this, getPathToRoot(node), null, null);
		}
	}
	  
	/**
		Invoke this method after you've changed how node is to be 
		represented in the tree.          
		@param node node that was changed 
		@param childIndices indices of children
	*/
	private void nodesChanged(Location node, int[] childIndices)
	{
		if (node != null)
		{
			if (childIndices != null)
			{
				int cCount = childIndices.length;

				if (cCount > 0)
				{
					Object[] cChildren = new Object[cCount];

					for (int counter = 0; counter < cCount; counter++)
					{
						cChildren[counter] = getChild(node, childIndices[counter]);
					}
					fireTreeNodesChanged(this, getPathToRoot(node), childIndices, cChildren);
				}
			}else
			if (node == getRoot()) 
			{
				fireTreeNodesChanged(this, getPathToRoot(node), null, null);
			}
		}
	}

	
	private void nodeStructureChanged(Location node)
	{
		if (node != null)
		{
			rebuildShadow();
			fireTreeStructureChanged(this, getPathToRoot(node), null, null);
		}
	}
	
	
	/**
	 * Each modified location is reported at the row presenting it; locations without a visible
	 * parent, such as the root, are skipped.
	 */
	public void gameModified(GameChangeEvent evt)
	{
		HashSet modified=evt.getModifiedLocation();
		if(modified!=null){
			Iterator iter=modified.iterator();
			while(iter.hasNext()){
				Location loc=getShadow((Location) iter.next());
				Location parent=getParent(loc);
				if(parent!=null)
					nodesChanged(parent,new int[]{getIndexOfChild(parent,loc)});
			}
		}
	}

	public void gameTreeModified(GameTreeChangeEvent evt)
	{
		Location parent=evt.getParent();
		// A node's children are listed in its parent's level, so for a non-variation the level to
		// rebuild is the one above.
		if(!(parent instanceof Variation))
			parent=parent.getParent();
		updateShadow(evt,parent,(ArrayList)shadowChilds.get(parent),(ArrayList)shadowAllChilds.get(parent));
	}
	
	/**
	 * Recomputes one level and fires events in this order: removals, insertions, changed groups,
	 * then reorders of surviving rows.
	 */
	private void updateShadow(GameTreeChangeEvent evt,Location parent,ArrayList oldChilds,ArrayList oldAllChilds)
	{
		ArrayList allChilds=getAllChilds(parent);
		ArrayList childs=getSeparateChilds(allChilds);
		if(oldChilds==null)oldChilds=new ArrayList();
		if(oldAllChilds==null)oldAllChilds=new ArrayList();
		// deleted and added compare the old and new visible rows; keepOld and keepNew hold the
		// survivors in old and new order.
		HashSet deleted=new HashSet(oldChilds);
		deleted.removeAll(childs);
		HashSet added=new HashSet(childs);
		added.removeAll(oldChilds);
		ArrayList keepOld=new ArrayList(oldChilds);
		keepOld.retainAll(childs);
		ArrayList keepNew=new ArrayList(childs);
		keepNew.retainAll(oldChilds);
		
		HashSet oldShadow=new HashSet(oldAllChilds);
		oldShadow.remove(oldChilds);
		HashSet shadow=new HashSet(allChilds);
		shadow.remove(childs);
		HashSet deletedShadow=new HashSet(oldShadow);
		deletedShadow.remove(shadow);
		
		int delPos[]=null,addPos[]=null;
		Location delLoc[]=null,addLoc[]=null;
		if(deleted.size()>0) {
			delPos=new int[deleted.size()];
			delLoc=new Location[deleted.size()];
			int pos=0;
			// Removed indices are gathered in ascending order of the old list.
			for(int ct=0;ct<oldChilds.size();ct++)
			{
				if(deleted.contains(oldChilds.get(ct))){
					Location loc=(Location) oldChilds.get(ct);
					delLoc[pos]=loc;
					delPos[pos]=ct;
					pos++;
				}
			}
			for(int ct=0;ct<delLoc.length;ct++){
				Location loc=delLoc[ct];
				toShadow.remove(loc);
				shadowParent.remove(loc);
				shadowChilds.remove(loc);
				shadowAllChilds.remove(loc);
				shadowPresents.remove(loc);
			}
		}
		if(deletedShadow.size()>0){
			toShadow.keySet().removeAll(deletedShadow);
		}
		
		// The old list is trimmed before firing, so listeners see the model with the rows already
		// removed.
		if(delPos!=null){
			ArrayList sc=(ArrayList) shadowChilds.get(parent);
			if(sc!=null)
				sc.removeAll(deleted);
			fireTreeNodesRemoved(evt.getSource(),getPathToRoot(parent),delPos,delLoc);
			
		}
		// The new lists must be in place before updateLevel and the insert event, because their
		// indices refer to them.
		shadowChilds.put(parent,childs);
		shadowAllChilds.put(parent,allChilds);
		ArrayList modified=new ArrayList();
		// No recursion here, so deeper levels under surviving rows are kept as they are.
		updateLevel(modified,parent,childs,allChilds,false);
		// Added variations have no levels yet; build theirs.
		for(Iterator it=added.iterator();it.hasNext();){
			Location loc=(Location) it.next();
			if(loc instanceof Variation && loc.getChildCount()>0) addLevel(loc,true);
		}

		if(added.size()>0){
			addPos=new int[added.size()];
			addLoc=new Location[added.size()];
			int pos=0;
			for(int ct=0;ct<childs.size();ct++)
			{
				if(added.contains(childs.get(ct))){
					Location loc=(Location) childs.get(ct);
					addLoc[pos]=loc;
					addPos[pos]=ct;
					pos++;
				}
			}
			fireTreeNodesInserted(evt.getSource(),getPathToRoot(parent), addPos, addLoc);
		}
		if(modified!=null && modified.size()>0){
			int[] index=new int[modified.size()];
			for(int ct=0;ct<modified.size();ct++)
				index[ct]=getIndexOfChild(parent,(Location) modified.get(ct));
			nodesChanged(parent,index);
		}
		// The survivors are the same but their order differs. Each slot that now holds a different
		// location gets a structure change at its new index.
		if(!keepOld.equals(keepNew)){
			//STRUCT CHANGED
			for(int ct=0;ct<keepOld.size();ct++){
				Location oldLoc=(Location) keepOld.get(ct);
				Location newLoc=(Location) keepNew.get(ct);
				if(oldLoc!=newLoc){
					int inx=getIndexOfChild(parent,newLoc);
					fireTreeStructureChanged(evt.getSource(),getPathToRoot(parent),new int[]{inx},new Location[]{newLoc});
				}
			}
		}
	}
	

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	public void addTreeModelListener(TreeModelListener l)
	{
		listenerList.add(TreeModelListener.class, l);
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	public void removeTreeModelListener(TreeModelListener l)
	{
		listenerList.remove(TreeModelListener.class, l);
	}


	/**
	* Notifies all listeners that have registered interest for
	* notification on this event type.  The event instance 
	* is lazily created using the parameters passed into 
	* the fire method.
	* @see EventListenerList
	*/
	protected void fireTreeNodesChanged(Object source, Object[] path, 
				int[] childIndices, 
				Object[] children) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent e = null;

		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				// Lazily create the event:
				if (e == null)
				e = new TreeModelEvent(source, path, 
					childIndices, children);
					((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
			}
		}
	}

	/**
	* Notifies all listeners that have registered interest for
	* notification on this event type.  The event instance 
	* is lazily created using the parameters passed into 
	* the fire method.
	* @see EventListenerList
	*/
	protected void fireTreeNodesInserted(Object source, Object[] path, 
				int[] childIndices, 
				Object[] children) {

		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent e = null;

		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				// Lazily create the event:
				if (e == null)
				e = new TreeModelEvent(source, path, 
					childIndices, children);
					((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
			}
		}
	}

	/**
	* Notifies all listeners that have registered interest for
	* notification on this event type.  The event instance 
	* is lazily created using the parameters passed into 
	* the fire method.
	* @see EventListenerList
	*/
	protected void fireTreeNodesRemoved(Object source, Object[] path, 
				int[] childIndices, 
				Object[] children) {

		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent e = null;

		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				// Lazily create the event:
				if (e == null)
					e = new TreeModelEvent(source, path,
					childIndices, children);
				((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
			}

		}
	}

	/**
	* Notifies all listeners that have registered interest for
	* notification on this event type.  The event instance 
	* is lazily created using the parameters passed into 
	* the fire method.
	* @see EventListenerList
	*/
	protected void fireTreeStructureChanged(Object source, Object[] path, 
				int[] childIndices, 
				Object[] children) {

		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent e = null;

		for (int i = listeners.length-2; i>=0; i-=2) {
		  if (listeners[i]==TreeModelListener.class) {
				// Lazily create the event:
				if (e == null)
					e = new TreeModelEvent(source, path, 
						childIndices, children);
					((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
	      }
		}
	}
}
