package alromex.sgf;

import alromex.sgf.board.BoardBase;
import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.property.TextSorter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * FamilyValue is an abstract class for the property value of an SGF property family.
 * It also includes methods to convert an SGF string into a family value and vice versa
 */
public abstract class FamilyValue implements Serializable, Cloneable {
  protected static TextSorter sorter=new TextSorter();
  private Node node; 
  
  /** returns the corresponding family definition
   * @return family definition
   */
  public abstract FamilyDef getFamily();
  
  public Node getNode() { return node;}
  
  void setNode(Node n) { node=n;}
  
  /**
   * Adds the subList objects whose position is not taken in mainList. Only positions present
   * before adding are checked, so two subList objects on the same free position are both added.
   */
  protected void mergeAdd(BoardObjectArray mainList,BoardObjectArray subList)
  {
    HashSet arr=new HashSet();
    for (int i=0;i<mainList.size();i++)
    {
      BoardObject obj=(BoardObject)mainList.get(i);
      arr.add(obj.getPosition());    
    }
    for (int i=0;i<subList.size();i++)
    {
      BoardObject obj=(BoardObject)subList.get(i);
      if (!arr.contains(obj.getPosition())) mainList.add(obj);
    }
  }
 
  /**
   * Keeps in mainList only objects whose position also occurs in subList. Objects to drop are
   * collected first, so the list is not changed while it is indexed.
   */
  protected void mergeRetain(BoardObjectArray mainList,BoardObjectArray subList)
  {
    HashSet arr=new HashSet();
    for (int i=0;i<subList.size();i++)
      arr.add(((BoardObject)subList.get(i)).getPosition());
    ArrayList rem=new ArrayList();
    for (int i=0;i<mainList.size();i++)
      {
        BoardObject obj=(BoardObject)mainList.get(i);
        if (!arr.contains(obj.getPosition()))  rem.add(obj);
      }
    mainList.removeAll(rem);
  }
 /* deregister old and register new BoardObjectArray
  * @param oldVal the value to de-register
  * @param newVal the value to register
  * @returns newVal
  */
  protected BoardObjectArray replaceBoardObjectArray(BoardObjectArray oldVal, BoardObjectArray newVal)
  {
    // Passing the same array returns it without touching its parent. Otherwise the old array is
    // detached before the new one is attached to this value.
    if (oldVal==newVal) return oldVal;
    if (oldVal!=null) oldVal.setParent(null);
    if (newVal!=null) newVal.setParent(this);
    return newVal;
  }

  protected static ArrayList cloneArray(ArrayList oldArrayList){
    if (oldArrayList==null) return null;
	  ArrayList arr = new ArrayList(oldArrayList.size());
	  for (int i=0;i<oldArrayList.size();i++)
	  {
		  // Elements must be BoardBase. Each is cloned, so the copy shares no elements with the
		  // original.
		  arr.add(((BoardBase)oldArrayList.get(i)).clone());
	  }
	  return arr;
   }
  
  protected BoardObjectArray cloneArray(BoardObjectArray oldArrayList){
	    if (oldArrayList==null) return null;
	  BoardObjectArray arr = (BoardObjectArray)oldArrayList.clone();
	  // The copy belongs to this value, not to the one it was cloned from.
	  arr.setParent(this);
	  return arr;
	   }

  protected static TreeMap cloneMap(TreeMap oldMap){
    if (oldMap==null) return null;
    // Keeps the comparator so the copy sorts like the original. Keys and values themselves are
    // shared.
    TreeMap newMap=new TreeMap(oldMap.comparator());
    newMap.putAll(oldMap);
    return newMap;
  }

  public static String combineSGFString(Object s){
      // Null and any non-String give an empty text.
      if (!(s instanceof String)) return "";
   else return s.toString();
  }

  static String getSGFResultString( Object s){
     // Non-String results, including null, are written as "?".
     if (!(s instanceof String)) return "?";
     else return (String)s;
   }
   
 public Object clone() {
	 try {
	FamilyValue ret=(FamilyValue)super.clone();
	// The copy is not attached to any node until setNode is called.
	ret.node=null;
	return ret;
	 }
	 catch(CloneNotSupportedException ex) 
	 {
	 }
	 // Unreachable, as the class implements Cloneable.
	 return null;
	 }
 
 /** tests if current node shall be removed
  * @return true if node shall be removed
  */
public boolean isEmpty() {return false; }

/**
 * gets text values
 * @return values
 */
public SortedMap getTextValues() { assert false; return null;}
/**
 * Families whose values pass through FamilyDef.parseSGF2Node or addMap must override both
 * accessors. With assertions off, these return null.
 */
public SortedMap getLongValues() { assert false; return null;}

/** merges values
 * @param v values to merge
 */
public void merge(FamilyValue v) {	
}

/**
 * Counts objects that lack a family value or a node, logging each one.
 */
protected int countUnownedObjects(Collection coll) {
	int ret=0;
	for (Iterator it=coll.iterator(); it.hasNext();) {
		BoardObject o=(BoardObject)it.next();
		if (o.getFamilyValue()==null || o.getNode()==null) {
			SGFUtil.printLog("problem with "+o.toString());
			SGFUtil.printLog("problem with "+o.getFamilyValue()+" "+o.getNode());

			ret++;}
	}
	return ret;
}

}
