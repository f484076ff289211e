package alromex.gui.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

/**
  * 'Hidden' sorted list model.
  * For the application this list model works like any other list model. It's only difference
  * is that when a new value is added into this list model, it is made sure that the list ordering
  * is correct.
  *
  * Note: Values added must be comparable with the 'Comparable' interface. Otherwise 'ClassCastException'
  * will be thrown
 */
public class SortedListModel extends AbstractListModel
{
  /**
   * Defines the internal set storage for the list model.
   */
  private SortedSet model;
  /**
   * Stores the elements that are visible to the list model. Because sorted tree or red-black
   * set does not implement any kind of fast 'get element at index' method. So we maintain two
   * copies of the sorted list. One is in the sorted set and another is in the underlying array.
   * (Both from this same source of data).
   */
  private ArrayList modelArray;
  /**
   * Comparator that was given or null if a 'default' comparator is used.
   */
  private Comparator cmp;

  /**
   * Without a comparator, elements must be Comparable and sort by natural order.
   */
  public SortedListModel()
  {
    super();
    model = new TreeSet();
    modelArray = new ArrayList();
  }

  public SortedListModel(Comparator c)
  {
    super();
    cmp = c;
    model = new TreeSet(c);
    modelArray = new ArrayList();
  }

  public int getSize()
  { return modelArray.size(); }

  public Object getElementAt(int index)
  { return modelArray.get(index); }

  /**
   * An element comparing equal to an existing one is ignored and no event is fired.
   */
  public void add(Object element)
  {
    int pos;
    // As that fast way to insert... Find old position if it exists...
    if (cmp != null)
	  pos = Collections.binarySearch(modelArray, element, cmp);
    else
	  pos = Collections.binarySearch(modelArray, (Comparable)element);
    if (pos < 0)
	{
	  // binarySearch returns -(insertion point) - 1; for example -3 means insert at index 2.
	  pos = -pos - 1;
	  modelArray.add(pos, element);
	  // The set and the array use the same ordering, so the array stays in set iteration order.
	  model.add(element);
	  fireIntervalAdded(this, pos, pos);
	}
  }

  /**
   * Elements go into the set only; the array is then rebuilt whole and one change event is fired.
   */
  public void addAll(Collection coll)
  {
    Iterator iter = coll.iterator();
    while (iter.hasNext())
	  model.add(iter.next());
    updateArray();
  }

  public void clear()
  {
    int len = modelArray.size();
    model.clear();
    modelArray.clear();
    // Math.max keeps the interval end from going negative when the list was already empty.
    fireIntervalRemoved(this, 0, Math.max(0, len-1));
  }

  public boolean contains(Object element)
  { return model.contains(element); }

  public Iterator iterator()
  { return model.iterator(); }

  public boolean removeElement(Object element)
  {
    // The array is searched only after the set confirms the element was present.
    if (model.remove(element))
	{
	  int pos;
	  if (cmp != null)
	    pos = Collections.binarySearch(modelArray, element, cmp);
	  else
	    pos = Collections.binarySearch(modelArray, (Comparable)element);
	  assert pos >= 0;
	  modelArray.remove(pos);
	  fireIntervalRemoved(this, pos, pos);
	  return true;
	}
	return false;
  }

  /**
   * Like TreeSet.first and last, these throw NoSuchElementException on an empty model.
   */
  public Object firstElement()
  { return model.first(); }

  public Object lastElement()
  { return model.last(); }

  private void updateArray()
  {
    modelArray.clear();
    modelArray.ensureCapacity(model.size());
    Iterator iter = model.iterator();
    while (iter.hasNext())
	  modelArray.add(iter.next());
    fireContentsChanged(this, 0, model.size());
  }

}
