package alromex.sgf.property;

import alromex.sgf.FamilyValue;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Family value that keeps its properties as text by SGF id: short text
 * values and long (multi-line) values in two maps.
 */
public abstract class ValueTextBase extends FamilyValue
{
    private TreeMap textValues;
    private TreeMap longValues;

    /**
     * @param sorted true to order the ids by their TextSorter keys, false
     *   to order them by id
     */
    protected ValueTextBase(boolean sorted)
    {
        if (sorted)
        {
            textValues = new TreeMap(sorter);
            longValues = new TreeMap(sorter);
        }
        else
        {
            textValues = new TreeMap();
            longValues = new TreeMap();
        }
    }

    public SortedMap getTextValues()
    {
        return textValues;
    }

    public SortedMap getLongValues()
    {
        return longValues;
    }

    /**
     * The maps are copied, so the clone can be edited apart.
     */
    public Object clone()
    {
        ValueTextBase val = (ValueTextBase) super.clone();
        val.textValues = cloneMap(textValues);
        val.longValues = cloneMap(longValues);
        return val;
    }

    /**
     * Values of this side win; the other's values fill missing ids.
     */
    public void merge(FamilyValue v)
    {
        ValueTextBase val = (ValueTextBase) v;
        mergeMap(textValues, val.textValues);
        mergeMap(longValues, val.longValues);
    }

    private static void mergeMap(TreeMap main, TreeMap sub)
    {
        Iterator iter = sub.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry e = (Map.Entry) iter.next();
            if (!main.containsKey(e.getKey()))
                main.put(e.getKey(), e.getValue());
        }
    }
}
