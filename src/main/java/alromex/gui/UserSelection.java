package alromex.gui;

import alromex.sgf.BoardArea;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.ComplexArea;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.PositionTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What the user has selected: on the board an area, single points and board objects, and in
 * the game tree a range of locations that share one parent. An automatic selection holds the
 * objects found under the selected points; it is used by the edit commands but not drawn.
 * Listeners are told of changes only through fireUserSelectionModified.
 */
public class UserSelection {
    private ComplexArea area = ComplexArea.createArea(null);

    private ComplexArea point = ComplexArea.createArea(null);

    private ArrayList objects = new ArrayList();

    private boolean automaticSelection;

    private Location locationParent;

    private int locationStart;

    private int locationEnd;

    private ArrayList listeners = new ArrayList();

    public void addUserSelectionListener(UserSelectionListener l) {
        listeners.add(l);
    }

    public void removeUserSelectionListener(UserSelectionListener l) {
        listeners.remove(l);
    }

    /** Tells every listener that the selection has changed. */
    public void fireUserSelectionModified() {
        UserSelectionEvent evt = new UserSelectionEvent(this);
        Object l[] = listeners.toArray();
        for (int ct = 0; ct < l.length; ct++) {
            ((UserSelectionListener) l[ct]).SelectionModified(evt);
        }
    }

    /** Empties the board selection: area, points and objects. */
    public void clearSelection() {
        area = ComplexArea.createArea(null);
        point = ComplexArea.createArea(null);
        objects = new ArrayList();
    }

    /** Returns the selected area. */
    public ComplexArea getArea() {
        return area;
    }

    public void setArea(ComplexArea a) {
        area = a;
    }

    /** Returns the selected single points. */
    public ComplexArea getPoint() {
        return point;
    }

    public void setPoint(ComplexArea p) {
        point = p;
    }

    /** Returns the selected board objects. */
    public List getObjects() {
        return objects;
    }

    public void setObjects(ArrayList obj) {
        objects = obj;
    }

    /**
     * Returns the selected objects of the given types (all for a null filter). With prune, only
     * the top-most object of each point is kept: marks and labels over territory over stones.
     */
    public ArrayList getObjects(String[] filter, boolean prune) {
        ArrayList res = new ArrayList();
        HashMap top = new HashMap();
        for (int ct = 0; ct < objects.size(); ct++) {
            BoardObject obj = (BoardObject) objects.get(ct);
            if (filter != null && !obj.isOneOfTypes(filter)) {
                continue;
            }
            if (!prune || obj.getPosition() == null) {
                res.add(obj);
                continue;
            }
            BoardObject old = (BoardObject) top.get(obj.getPosition());
            if (old == null || getZOrder(obj) > getZOrder(old)) {
                top.put(obj.getPosition(), obj);
            }
        }
        if (prune) {
            for (int ct = 0; ct < objects.size(); ct++) {
                Object obj = objects.get(ct);
                if (top.containsValue(obj)) {
                    res.add(obj);
                }
            }
        }
        return res;
    }

    /** Height of an object on its point: the higher one is drawn over the lower. */
    private static int getZOrder(BoardObject obj) {
        String t = obj.getType();
        if (t.equals("Markup") || t.equals("Label")) {
            return 3;
        }
        if (t.equals("Territory")) {
            return 2;
        }
        if (t.equals("Move") || t.equals("Setup")) {
            return 1;
        }
        return 0;
    }

    /** Returns the objects drawn as selected, null when none are or the selection is automatic. */
    public HashSet getVisibleObjectSet() {
        if (automaticSelection || objects.isEmpty()) {
            return null;
        }
        return new HashSet(objects);
    }

    public boolean isAutomaticSelection() {
        return automaticSelection;
    }

    public void setAutomaticSelection(boolean automatic) {
        automaticSelection = automatic;
    }

    public boolean isSelectedArea(int x, int y) {
        return area.isIncluded(x, y);
    }

    public boolean isSelectedPoint(int x, int y) {
        return point.isIncluded(x, y);
    }

    /** Tells if a selected object lies on the point. */
    public boolean isObjectSelected(int x, int y) {
        BoardPosition pos = BoardPosition.getPosition(x, y);
        for (int ct = 0; ct < objects.size(); ct++) {
            if (((BoardObject) objects.get(ct)).getPosition() == pos) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the rectangle around the selected area and points, and with objects also around
     * the selected objects; null when that is empty.
     */
    public BoardArea getBoundingArea(boolean withObjects) {
        Set pnt = area.getAsPointSet();
        pnt.addAll(point.getAsPointSet());
        if (withObjects) {
            for (int ct = 0; ct < objects.size(); ct++) {
                BoardPosition p = ((BoardObject) objects.get(ct)).getPosition();
                if (p != null && !p.isPass()) {
                    pnt.add(p);
                }
            }
        }
        if (pnt.isEmpty()) {
            return null;
        }
        ComplexArea all = ComplexArea.createArea(pnt);
        return BoardArea.getArea(all.getLowX(), all.getLowY(), all.getHighX(), all.getHighY());
    }

    /** Moves the selected area and points; the objects are moved by the edit itself. */
    public void moveSelection(PositionTransform trans) {
        area = transform(area, trans);
        point = transform(point, trans);
    }

    private static ComplexArea transform(ComplexArea a, PositionTransform trans) {
        ArrayList res = new ArrayList();
        for (Iterator iter = a.getAsPointSet().iterator(); iter.hasNext();) {
            BoardPosition p = (BoardPosition) iter.next();
            if (p.canTransform(trans)) {
                res.add(p.transform(trans));
            }
        }
        return ComplexArea.createArea(res);
    }

    /**
     * Tells if the selection holds a point of the node's board, see getVisibleSelection.
     */
    public boolean isVisibleSelection(String[] exclude, Node node) {
        return !getVisibleSelection(exclude, node).isEmpty();
    }

    /**
     * Returns the selected points: the area, the single points and the points of the selected
     * objects of the node, leaving out objects of the excluded types.
     */
    public HashSet getVisibleSelection(String[] exclude, Node node) {
        HashSet res = new HashSet(area.getAsPointSet());
        res.addAll(point.getAsPointSet());
        for (int ct = 0; ct < objects.size(); ct++) {
            BoardObject obj = (BoardObject) objects.get(ct);
            if (obj.getNode() != node || (exclude != null && obj.isOneOfTypes(exclude))) {
                continue;
            }
            BoardPosition p = obj.getPosition();
            if (p != null && !p.isPass()) {
                res.add(p);
            }
        }
        return res;
    }

    /**
     * Selects the children start (inclusive) to end (exclusive) of parent in the game tree.
     */
    public void setLocations(Location parent, int start, int end) {
        locationParent = parent;
        locationStart = start;
        locationEnd = end;
    }

    /** Returns the location holding the selected locations. */
    public Location getLocationParent() {
        return locationParent;
    }

    /** Returns the index of the first selected location in its parent. */
    public int getLocationStart() {
        return locationStart;
    }

    /** Returns the index after the last selected location. */
    public int getLocationEnd() {
        return locationEnd;
    }

    /** Tells if the location is one of the selected locations. */
    public boolean isLocationSelected(Location loc) {
        return locationParent != null && loc != null && loc.getParent() == locationParent
                && locationParent.getIndex(loc) >= locationStart
                && locationParent.getIndex(loc) < locationEnd;
    }

    /** Returns the selected locations. */
    public HashSet getLocationSet() {
        LinkedHashSet res = new LinkedHashSet();
        if (locationParent != null) {
            for (int ct = locationStart; ct < locationEnd; ct++) {
                res.add(locationParent.getChildAt(ct));
            }
        }
        return res;
    }
}
