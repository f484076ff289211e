package alromex.sgf.util;

import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;

import java.util.ArrayList;

/**
 * A given node of the game of another game position, from the same source.
 */
public class SimplePosition implements GamePosition {

    private GamePosition base;
    private Node node;

    public SimplePosition(GamePosition base, Node node) {
        this.base = base;
        this.node = node;
    }

    public GameSource getGameSource() {
        return base.getGameSource();
    }

    public Game getSGFGame() {
        return base.getSGFGame();
    }

    public Node getNode() {
        return node;
    }

    /**
     * The node at the same place of the tree of g: the same child index at every level from the
     * root. Null when g has no such node.
     */
    public Node getNode(Game g) {
        ArrayList path = new ArrayList();
        Location loc = node;
        while (loc.getParent() != null) {
            Location parent = loc.getParent();
            path.add(0, new Integer(parent.getIndex(loc)));
            loc = parent;
        }
        Location target = g.getRoot();
        for (int ct = 0; ct < path.size() && target != null; ct++) {
            target = target.getChildAt(((Integer) path.get(ct)).intValue());
        }
        return (target instanceof Node) ? (Node) target : null;
    }
}
