package alromex.sgf.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * List whose elements know the owner (parent) of the list. Subclasses tell
 * how an element is attached to and detached from the parent; the list calls
 * them whenever an element comes in or goes out, and when the parent
 * changes.
 */
public abstract class ParentArray extends ArrayList {
    private Object parent = null;

    public ParentArray() {
    }

    public ParentArray(Collection c) {
        addAll(c);
    }

    /**
     * Attach element o to the parent of this list.
     */
    protected abstract void setElementParent(Object o);

    /**
     * Detach element o, which must belong to the parent of this list.
     */
    protected abstract void resetElementParent(Object o);

    /**
     * Attach element o without checking where it belonged.
     */
    protected abstract void setElementParentNoCheck(Object o);

    /**
     * Detach element o without checking where it belonged.
     */
    protected abstract void resetElementParentNoCheck(Object o);

    /**
     * Copy of element o for a cloned list, not attached to any parent.
     */
    protected abstract Object cloneElement(Object o);

    public Object getParent() {
        return parent;
    }

    /**
     * Set new parent; every element is moved over to it.
     */
    public void setParent(Object newParent) {
        if (newParent == parent) {
            return;
        }
        for (int ct = 0; ct < size(); ct++) {
            resetElementParentNoCheck(get(ct));
        }
        parent = newParent;
        for (int ct = 0; ct < size(); ct++) {
            setElementParentNoCheck(get(ct));
        }
    }

    public boolean add(Object o) {
        setElementParent(o);
        return super.add(o);
    }

    public void add(int index, Object o) {
        setElementParent(o);
        super.add(index, o);
    }

    public boolean addAll(Collection c) {
        for (Iterator iter = c.iterator(); iter.hasNext();) {
            add(iter.next());
        }
        return c.size() > 0;
    }

    public boolean addAll(int index, Collection c) {
        for (Iterator iter = c.iterator(); iter.hasNext();) {
            add(index++, iter.next());
        }
        return c.size() > 0;
    }

    public Object set(int index, Object o) {
        if (get(index) == o) {
            return o;
        }
        setElementParent(o);
        Object old = super.set(index, o);
        resetElementParent(old);
        return old;
    }

    public Object remove(int index) {
        Object old = super.remove(index);
        resetElementParent(old);
        return old;
    }

    public boolean remove(Object o) {
        int index = indexOf(o);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    public boolean removeAll(Collection c) {
        boolean changed = false;
        for (int ct = size() - 1; ct >= 0; ct--) {
            if (c.contains(get(ct))) {
                remove(ct);
                changed = true;
            }
        }
        return changed;
    }

    public void clear() {
        for (int ct = 0; ct < size(); ct++) {
            resetElementParent(get(ct));
        }
        super.clear();
    }

    /**
     * The clone holds copies of the elements and has no parent.
     */
    public Object clone() {
        ParentArray arr = (ParentArray)super.clone();
        arr.parent = null;
        for (int ct = 0; ct < arr.size(); ct++) {
            arr.setRaw(ct, cloneElement(get(ct)));
        }
        return arr;
    }

    private void setRaw(int index, Object o) {
        super.set(index, o);
    }
}
