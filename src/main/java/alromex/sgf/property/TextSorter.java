package alromex.sgf.property;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders SGF ids for display: an id registered with a sort key is sorted by
 * that key, any other id by itself. Ids with the same key are sorted by id.
 */
public class TextSorter implements Comparator, Serializable
{
    private static HashMap order = new HashMap();

    /**
     * Register the sort key of an id.
     */
    public static void addOrder(String id, String sort)
    {
        synchronized (order)
        {
            order.put(id, sort);
        }
    }

    private static String getKey(Object id)
    {
        synchronized (order)
        {
            String key = (String) order.get(id);
            return key != null ? key : id.toString();
        }
    }

    public int compare(Object o1, Object o2)
    {
        int res = getKey(o1).compareTo(getKey(o2));
        if (res != 0)
            return res;
        return o1.toString().compareTo(o2.toString());
    }
}
