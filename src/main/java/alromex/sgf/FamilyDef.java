package alromex.sgf;

import alromex.sgf.parser.ElementaryValue;
import alromex.sgf.parser.GenericProperty;
import alromex.sgf.parser.GenericPropertyFamily;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.parser.type.BoardValue;
import alromex.sgf.parser.type.StringValue;
import alromex.sgf.view.Diagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An SGF <code>FamiliyDef</code> is some abstract entity that can be attached to 
 * a node and receive some values.
 */
public class FamilyDef implements GenericPropertyFamily, Constants
{
	/**
	 * Keyed by SGF id. Adding a property with an id already present replaces the earlier one. Ids
	 * are iterated in Hashtable order, not sorted.
	 */
	private Hashtable propertyTable = new Hashtable();
	private int priority=0;

    /**
     * Converts a string array into a  <code>ArrayList</code>.
     * @param s source array @see ArrayList ArrayList
     * @return  generated array 
     */
	protected static ArrayList getArray(Object[]s)
	{
		ArrayList a = new ArrayList(s.length);
		for (int i=0;i<s.length;i++) { a.add(s[i]); }
		return a;
	}
    
    /**
     * merges to String values.
     * @param s1 _t1 
     * @param s2 _t2 
     * @return  combines both parameters 
     */
    protected static String merge(String s1, String s2)
    {
      // Returns null only when both are null; otherwise joins with one space, e.g. "a" and "b"
      // give "a b".
      if (s1 == null && s2 == null) return null;
      if (s1 != null && s2 == null) return s1;
      if (s1 == null && s2 != null) return s2;
      return s1+" "+s2;  
    }
    
    /**
     * Uses the first String that is not null.
     * @param s1 first candidate
     * @param s2 fallback
     * @return s1 if not null, otherwise s2
     */
    protected static String first(String s1, String s2)
    {
      if (s1 != null) return s1;
      return s2;
    }

    /**
     * Uses the first Object that is not null.
     */
    protected static Object first(Object s1, Object s2)
    {
      if (s1 != null) return s1;
      return s2;
    }

    /** adds a property to the family */
    public void addProp(PropertyDef prop) {
    	propertyTable.put(prop.getSGFId(),prop);
    }

    /**
     * copies the values from a <code>FamilyValue</code> to a <code>NodeDataContainer</code>.
     * @param m values of the family, keyed by property id
     * @param c container where the values shall go
     */
    protected void addMap(SortedMap m,NodeDataContainer c)
    {
      // Every key in the map must have been registered with addProp, because its definition is
      // used without a null check.
      if (m==null) return;
      Iterator i=m.entrySet().iterator();
      while(i.hasNext())
      {
      	Map.Entry e=(Map.Entry)i.next();
	      String prop=(String)e.getKey();    
      	GenericProperty pdef=getProperty(prop);
        String sval = (String)e.getValue();
        // A property that needs at least one value gets its default in place of a null or empty
        // text, and is left out if it has no default. Properties without a minimum keep the empty
        // text.
        if (pdef.getMinValueCount() > 0 && (sval == null || sval.equals("")) )
        {
            sval=pdef.getDefaultValue(); 
            if(sval==null) continue;
        }
         StringValue val = new StringValue(sval);
         c.addProperty(getProperty(prop), PropertyValue.getPropertyValue(val));
      }   
    }

  /*
   * produces a list of points  for a given key
   * @param s list of board objects. Elements have to be of type "BoardObject"
   * @param key identification  value for the board objects
   * @return array of property values of type <code>BoardValue</code>
   * @see BoardValue BoardValue
   * @see BoardObject BoardObject
   */
	public PropertyValue[] generateList(List s,String key) 
  {
      ArrayList arr = new ArrayList();
      int i;
      // A null list yields an empty array; a null key takes every object.
      if (s == null)  return new PropertyValue[0];
      for (i=0;i<s.size();i++)
      {
        BoardObject obj = (BoardObject)s.get(i);
        if (key == null || obj.includeThis(key)) 
        	arr.add(PropertyValue.getPropertyValue(new BoardValue(obj.getPosition())));
      }
      return (PropertyValue[])arr.toArray(new PropertyValue[arr.size()]);
  }

  // orders positions by row, then by column
  private static Comparator positionComparatorY= new Comparator() {
    public int compare(Object o1, Object o2) {
      final BoardPosition pos1=(BoardPosition)o1;
      final BoardPosition pos2=(BoardPosition)o2;
      if (pos1.getY()!=pos2.getY()) return pos1.getY()>pos2.getY() ? 1:-1;
      else if (pos1.getX()!=pos2.getX()) return pos1.getX()>pos2.getX() ? 1:-1;
      else return 0;
    }
  };

  // orders row segments by the column, then the row of their start position
  private static Comparator positionComparatorX= new Comparator() {
    public int compare(Object o1, Object o2) {
      // Only the start of each segment is compared; starts are unique because every position
      // occurs in one segment only.
      final BoardPosition pos1=((BoardPosition[])o1)[0];
      final BoardPosition pos2=((BoardPosition[])o2)[0];
      if (pos1.getX()!=pos2.getX()) return pos1.getX()>pos2.getX() ? 1:-1;
      else if (pos1.getY()!=pos2.getY()) return pos1.getY()>pos2.getY() ? 1:-1;
      else return 0;
    }
  };

  /**
   * produces a list of points for a given key, joining adjacent points into rectangles
   * @param s list of board objects. Elements have to be of type "BoardObject"
   * @param key identification value for the board objects
   * @return array of property values holding single points or rectangles
   */
  public PropertyValue[] generateEList(List s, String key)
  {
    // Sorting by row, then column, puts horizontal neighbours next to each other. Equal positions
    // compare as 0, so duplicates are kept once.
    SortedSet c= new TreeSet(positionComparatorY);    
    if (s == null)  return new PropertyValue[0];
    for (int i=0;i<s.size();i++)
      {
        BoardObject obj = (BoardObject)s.get(i);
        if (key == null || obj.includeThis(key)) {            
          c.add(obj.getPosition());
        }
      }
    // join horizontally adjacent positions into row segments
    SortedSet line=new TreeSet(positionComparatorX);
    BoardPosition s1=null,e1=null;
    for (Iterator it=c.iterator(); it.hasNext();) {
      BoardPosition p=(BoardPosition)it.next();
      // A run continues while the next position is on the same row, one column further on. For
      // example, (2,3),(3,3),(4,3) become the segment (2,3)-(4,3).
      if (s1==null) {
        s1=p; e1=p;          
      }
      else if ( (p.getY()==e1.getY()) && (p.getX()==e1.getX()+1) ) {
        e1=p;  
      }
      else {
        line.add(new BoardPosition[] {s1,e1});
        s1=p;e1=p;          
      }
    }
    // Flushes the last run; skipped when no object matched.
    if (s1!=null) {      
      line.add(new BoardPosition[] {s1,e1});
    }

      // join segments of equal extent in consecutive rows into rectangles
      ArrayList arr = new ArrayList();
      BoardPosition s3[]=null,e3[]=null;
      // Segments are now ordered by start column, then row, so segments of equal start in
      // consecutive rows are adjacent. They merge only when their end columns also match.
      for (Iterator it=line.iterator(); it.hasNext();) {
        BoardPosition p[]=(BoardPosition[])it.next();
        if (s3==null) {
          s3=p; e3=p;          
        }
        else if ( (e3[0].getX()==p[0].getX() && e3[1].getX()==p[1].getX() ) &&
             (e3[0].getY()+1==p[0].getY())  ) {
          e3=p;         
        }
        else {
          // Start and end are the same object only for a lone point that was never extended, which
          // is written as one value. Anything else is written as upper-left and lower-right
          // corner. For example, segments (2,3)-(3,3) and (2,4)-(3,4) become the rectangle
          // (2,3)-(3,4).
          if (s3[0]==e3[1]) arr.add(PropertyValue.getPropertyValue(new BoardValue(s3[0])));
          else arr.add(PropertyValue.getPropertyValue(new BoardValue(s3[0]),new BoardValue(e3[1])));
          s3=p; e3=p;
        }
      }
      // Flushes the last rectangle.
      if (s3!=null) {
        if (s3[0]==e3[1]) arr.add(PropertyValue.getPropertyValue(new BoardValue(s3[0])));
        else arr.add(PropertyValue.getPropertyValue(new BoardValue(s3[0]),new BoardValue(e3[1])));
      }
      return (PropertyValue[])arr.toArray(new PropertyValue[arr.size()]);
  }



  /** interface implementations of GenericPropertyFamily**/
    /**  @see GenericPropertyFamily#getGroup() getGroup @return group  */
    public int getGroup() {   return 1; }
    /**  @see GenericPropertyFamily#getPriority() getPriority  @return proprity*/
    public int getPriority() {    return priority; }
    /**  @see GenericPropertyFamily#getPropIterator() getPropIterator  @return property ids*/
    public Iterator getPropIterator() {
      return propertyTable.keySet().iterator();
    }
    /**  @see GenericPropertyFamily#getProperty(String) getProperty  @return property */
    public GenericProperty getProperty(String id)
    {
    	return (GenericProperty) propertyTable.get(id);
    }

   /**
    * collects the board positions of point and rectangle values.
    * @param s property values
    * @return list of the covered board positions
    * @see PropertyValue
    * @see BoardPosition
    */
	public ArrayList parseEList(PropertyValue [] s)
  {
      // A set, so overlapping rectangles and points yield each position once. The order of the
      // result is not defined.
      HashSet set=new HashSet();
      for (int i=0;i<s.length;i++)
      {
        ElementaryValue val1=s[i].getValue1();
        if (s[i].getValueCount()>1) {
          ElementaryValue val2=s[i].getValue2();
          // Both corners are inclusive and the loops run from value1 up to value2, so value1 must
          // be the corner with the smaller coordinates for anything to be added.
          for (int x= val1.getLocationX();x<=val2.getLocationX();x++)
            for (int y= val1.getLocationY();y<=val2.getLocationY();y++)
              set.add(BoardPosition.getPosition(x,y));         
        }
        else if (s[i].getValueCount() ==1) {
          set.add(BoardPosition.getPosition(val1.getLocationX(), val1.getLocationY()));
        }
      }
        ArrayList arr=new ArrayList();
        arr.addAll(set);
        return arr;
   }
  
   public void parseNode2SGF(Game g, Node n,NodeDataContainer c) {
    // Text values are written before long values. The node must hold a value for this family.
    FamilyValue f=n.getFamilyValue(this);
    addMap(f.getTextValues(),c);
    addMap(f.getLongValues(),c);
  }

  /** converts SGF string values to a  NodeFamilyValue.
   * @param g Game containing the current node
   * @param n current node
   * @param cont property values of the node
   * @return  converted node entries,null if data was empty
   * @see PropertyValue
   * @see Game
   * @see Node
   */
  public FamilyValue parseSGF2Node(Game g, Node n,NodeDataContainer cont)
  {
    GenericProperty[] prop=cont.getFamily(this);
    // Null when the node carries no property of this family.
    if (prop==null) return null;
    // The base class returns null here, so only subclasses that override getNewValue can be
    // parsed.
    FamilyValue val = this.getNewValue();
    SortedMap m1=((FamilyValue)val).getTextValues();
    SortedMap m2=((FamilyValue)val).getLongValues();
    for (int i=0;i<prop.length;i++)
    {
      GenericProperty p=prop[i];
      String id=p.getSGFId();
      PropertyValue[] pval=cont.getProperty(p);
      String r="";
      boolean longval=false;
      for (int x=0;x<pval.length;x++)
        {
        if (pval[x].getValueCount()>0) {
          ElementaryValue val2 = pval[x].getValue1();
          // type 8: multi-line text, joined with line breaks
          longval= val2.isType(8);
          if (r.length()==0) r=val2.getString();
          else if (longval) r+="\n" +val2.getString();
          else  r += (" "+val2.getString());
          }
        }
      // The map is chosen by the type of the last value that has elements; values without elements
      // are skipped.
      if (longval) m2.put(id,r);
	      else m1.put(id,r);
    }
    return val;
  }
	
		
	public Object getTreeMessage(FamilyValue val) {	    return null;	}
	 
 	public int getTreeMessagePriority(FamilyValue val) {
		return 1;}
 	
	public void applyValue(Game g, Node n,  alromex.sgf.view.Diagram d,FamilyValue val) {}

 	public void clearValue(Game g, Node n, alromex.sgf.view.Diagram d,FamilyValue val) {}

 	public void getAllBoardObjects(Game g, Node n, Collection coll) {
		// Only families that also implement BoardObjectSource contribute objects.
		if (this instanceof BoardObjectSource) {
			((BoardObjectSource)this).getBoardObjects(g,n,coll,null);}

	}
 	
 	public void postReadProcess(Game g, FamilyValue val) {}

	/**
	 * @param i new priority
	 */
	public void setPriority(int i) {
		priority=i;		
	}

	
	/**generates a new and empty FamilyValue, null for this base class
	 * @return new object
	 */
    public FamilyValue getNewValue() { return null;}

}
