package alromex.sgf;

import java.util.ArrayList;

/**
 * Collects edits of one game, to be done later by <code>Game.editBatch</code> as one undoable
 * edit. The edits are done in the order they were added.
 */
public class BatchEdit
{
    private Game game;

    /**
     * Each entry is an Object[]: {node, family, value} for a value change, or {previous, node}
     * for an inserted node.
     */
    private ArrayList edits = new ArrayList();

    public BatchEdit(Game g)
    {
        game = g;
    }

    public Game getGame()
    {
        return game;
    }

    /**
     * Sets the value of a family in the node; a null value removes the family's value.
     */
    public void addEditNode(Node n, FamilyDef family, FamilyValue val)
    {
        edits.add(new Object[] {n, family, val});
    }

    /**
     * Puts the value into the node in place of the value of its family.
     */
    public void addEditNode(Node n, FamilyValue val)
    {
        addEditNode(n, val.getFamily(), val);
    }

    /**
     * Inserts a new node after prev, or at the start of prev when it is a variation.
     */
    public void insertNode(Location prev, Node newNode)
    {
        edits.add(new Object[] {prev, newNode});
    }

    /**
     * Does the edits; called by the game inside an open edit.
     */
    void perform(Game g)
    {
        for (int ct = 0; ct < edits.size(); ct++)
        {
            Object[] e = (Object[]) edits.get(ct);
            if (e.length == 3)
                g.editProperty((Node) e[0], (FamilyDef) e[1], (FamilyValue) e[2]);
            else
                g.insertNode((Location) e[0], (Node) e[1]);
        }
    }
}
