/*
 * A Location whose children are cast to Node and whose parent is cast to Node; getSiblingParent
 * gives the parent's next location, or null when there is no parent.
 */
package alromex.sgf;

public final class Variation extends Location {
    Location getLocationCopy () { return new Variation(); }

    public Node getNodeAt (int index) {
        return (Node) super.getChildAt (index);
    }

    public Node getParentNode () {
        return (Node) getParent();
    }

    public Location getSiblingParent () {
        Location loc = getParent();
        if (loc == null) return null;
        
        else return loc.getNext();
    }
}
