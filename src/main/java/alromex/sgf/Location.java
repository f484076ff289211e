package alromex.sgf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
* This is the super class for all nodes in an SGF tree.
*/
public abstract class Location implements Serializable
{
   
    Location parent; 
    /**
     * Null when there are no children. removeAt sets it back to null after the last child goes,
     * and isLeaf tests for null.
     */
    ArrayList child;
    /**
     * Shared empty list returned by children() for leaves; it must stay empty.
     */
    static ArrayList noChild=new ArrayList();

    abstract Location getLocationCopy();
    
    public boolean isTreeGroupable() { return false;}
    
    protected void childModified() {}
    
    
    public Enumeration children() 
    {
    	if (child==null) return Collections.enumeration(noChild);
    	else return Collections.enumeration(child);
    }

    /**
     * Returns true.
     * @return always true for <code>Location</code> objects
     */
    public boolean getAllowsChildren() 
    { return true; }
    /**
     * Returns the child <code>Location</code> at index
     * <code>childIndex</code>.
     */
    public Location getChildAt(int childIndex) {
        if (child == null || childIndex >= child.size() ) {
            return null;
        }
        return (Location)child.get(childIndex);
    }

    
    public int getChildCount() {
	    	if (child == null) {
	        return 0;
	    			}
	    	return child.size();
    }
    

   
    public int getIndex(Location node) {
    	if (child == null) return -1;
    	return child.indexOf(node);
    }
    /**
     * Returns the previous sibling of the receiver, null if there is none.
     */
    public Location getPrevious() {
        if (getParent() == null)  return null;
        int pos=getParent().getIndex(this);
        if (pos>0)  return getParent().getChildAt(pos-1);
        else return null;
    }

    /**
     * Returns the next sibling of the receiver, null if there is none.
     */
    public Location getNext() {
        if (getParent() == null)  return null;
        int pos=getParent().getIndex(this);
        if (pos<getParent().getChildCount()-1)  return getParent().getChildAt(pos+1);
        else return null;

    }
    /**
     * Returns the parent <code>Location</code> of
     * the receiver.
     */
    public Location getParent() {
        return parent;
    }
    
    public void insertAfter(Location child,Location newChild)
    {
        // If child is not found, pos is -1 and newChild goes to index 0.
        int pos=getIndex(child);
        insertAt(pos+1,newChild);
    }
    
    public Location remove(Location loc)
    {
        int pos=getIndex(loc);
        return removeAt(pos);
     }

    public void insertAt(int Index,Location newChild) 
    {  
    	if (child==null) child=new ArrayList();
        // An index outside the list, including one equal to its size, appends at the end.
        if (Index>=0 && Index<child.size()) this.child.add(Index,newChild);
        else this.child.add(newChild);
        childModified();

    }
    public Location removeAt(int Index) {
  	  if (child==null) return null;
  	  Location oldLoc=(Location)child.get(Index); 
	  // A child that has children of its own is not removed; null signals this.
	  if (oldLoc.getChildCount()>0) return null;
	  if (child.size()==1) child=null;
      else child.remove(Index);
      childModified();
      // Returns the parent after the last child is removed. Otherwise it returns the previous
      // sibling, or the new first child when index 0 was removed.
      if (child==null) return getParent();
      return (Location)child.get(Math.max(0,Index-1)); 
    }
   
    /**
     * Returns true if the receiver has no children.
     */
    public boolean isLeaf() {
        return (child == null);
    }
    /**
     * Replaces the children of the receiver with <code>newChild</code>.
     */
    public void setChilds(Location[] newChild) {
    	// Parent links of the new children are not set here, and childModified is not called. An
    	// empty array leaves an empty list, so isLeaf then returns false.
    	if (child==null) child=new ArrayList();
    	else child.clear();
    	child.ensureCapacity(newChild.length);
    	for (int i=0; i<newChild.length;i++) child.add(newChild[i]);
    }
    /**
     * Sets the parent of the receiver to <code>newParent</code>.
     */
    public void setParent(Location newParent) {
    	parent=newParent;
    }

	/**
	 * finds the next child 
	 * @param loc
	 * @return next child, null if loc is last 
	 */
	public Location getNextChild(Location loc) {
		// If loc is not a child, inx is -1 and the first child is returned.
		int inx=getIndex(loc);
		if (inx+1<getChildCount()) return getChildAt(inx+1);
		return null;
	}

	/**
	 * finds the previous child 
	 * @param loc
	 * @return previous child, null if loc is first 
	 */
	public Location getPreviousChild(Location loc) {
		int inx=getIndex(loc);
		if (inx>0) return getChildAt(inx-1);
		return null;
	}
    
}
