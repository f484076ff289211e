package alromex.sgf;

import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.FamilySetup;
import alromex.sgf.property.FamilyTime;
import alromex.sgf.property.ValueSetup;

import java.util.Collection;

/**
 * One node of the game tree. A node lies in a <code>Variation</code> among the nodes that follow
 * each other; its own children are the variations that branch off after it, alternatives to the
 * node that follows it in its variation.
 */
public class Node extends Location
{
    /**
     * The values of the families present in this node, at most one per family, no nulls.
     */
    private FamilyValue[] values = new FamilyValue[0];

    /**
     * Creates an empty node.
     */
    public Node()
    {
    }

    /**
     * Creates a node that holds one value.
     */
    public Node(FamilyValue val)
    {
        setFamilyValue(val);
    }

    /**
     * The copy holds clones of the values but no children.
     */
    Location getLocationCopy()
    {
        Node n = new Node();
        for (int ct = 0; ct < values.length; ct++)
            n.setFamilyValue((FamilyValue) values[ct].clone());
        return n;
    }

    /**
     * Nodes holding nothing but a move may be shown as a group in the tree.
     */
    public boolean isTreeGroupable()
    {
        for (int ct = 0; ct < values.length; ct++)
        {
            FamilyDef f = values[ct].getFamily();
            if (f != FamilyMove.getFamilyMove() && f != FamilyTime.getFamilyTime())
                return false;
        }
        return true;
    }

    /**
     * @return the value of the family, null if the node has none
     */
    public FamilyValue getFamilyValue(FamilyDef family)
    {
        for (int ct = 0; ct < values.length; ct++)
            if (values[ct].getFamily() == family)
                return values[ct];
        return null;
    }

    /**
     * @return the values of this node; the array must not be changed
     */
    public FamilyValue[] getFamilyValues()
    {
        return values;
    }

    /**
     * Puts the value in place of the value of the same family.
     */
    void setFamilyValue(FamilyValue val)
    {
        FamilyDef family = val.getFamily();
        for (int ct = 0; ct < values.length; ct++)
        {
            if (values[ct].getFamily() == family)
            {
                if (values[ct] != val)
                    values[ct].setNode(null);
                values[ct] = val;
                val.setNode(this);
                return;
            }
        }
        FamilyValue[] v = new FamilyValue[values.length + 1];
        System.arraycopy(values, 0, v, 0, values.length);
        v[values.length] = val;
        values = v;
        val.setNode(this);
    }

    /**
     * Removes the value of the family.
     * @return the removed value, null if there was none
     */
    FamilyValue removeFamilyValue(FamilyDef family)
    {
        for (int ct = 0; ct < values.length; ct++)
        {
            if (values[ct].getFamily() == family)
            {
                FamilyValue old = values[ct];
                FamilyValue[] v = new FamilyValue[values.length - 1];
                System.arraycopy(values, 0, v, 0, ct);
                System.arraycopy(values, ct + 1, v, ct, values.length - ct - 1);
                values = v;
                old.setNode(null);
                return old;
            }
        }
        return null;
    }

    /**
     * Replaces all values. Null entries are skipped.
     */
    void setFamilyValues(FamilyValue[] val)
    {
        for (int ct = 0; ct < values.length; ct++)
            values[ct].setNode(null);
        values = new FamilyValue[0];
        if (val == null)
            return;
        for (int ct = 0; ct < val.length; ct++)
            if (val[ct] != null)
                setFamilyValue(val[ct]);
    }

    /**
     * @return the setup value, null if the node has none
     */
    public ValueSetup getValueSetup()
    {
        return (ValueSetup) getFamilyValue(FamilySetup.getFamilySetup());
    }

    /**
     * A node is empty when it holds no value, or only values that are empty.
     */
    public boolean isEmpty()
    {
        for (int ct = 0; ct < values.length; ct++)
            if (!values[ct].isEmpty())
                return false;
        return true;
    }

    /**
     * SGF does not allow moves and setup in one node, so a node with a move takes no setup and
     * a node with setup takes no move. Other families can always be added.
     */
    public boolean isAddFamilyAllowed(FamilyDef family)
    {
        if (family == FamilySetup.getFamilySetup())
            return getFamilyValue(FamilyMove.getFamilyMove()) == null;
        if (family == FamilyMove.getFamilyMove())
            return getFamilyValue(FamilySetup.getFamilySetup()) == null;
        return true;
    }

    /**
     * Adds the board objects of all values of this node to the collection.
     */
    public void getAllBoardObjects(Game g, Collection coll)
    {
        for (int ct = 0; ct < values.length; ct++)
            values[ct].getFamily().getAllBoardObjects(g, this, coll);
    }

    /**
     * @return the variation holding this node
     */
    public Variation getParentVariation()
    {
        return (Variation) getParent();
    }

    /**
     * @return the node this node's variation branches off from, null in the root variation
     */
    public Node getGrandParentNode()
    {
        Variation var = getParentVariation();
        if (var == null)
            return null;
        return var.getParentNode();
    }

    /**
     * @return the variation branching off after this node
     */
    public Variation getVariationAt(int index)
    {
        return (Variation) getChildAt(index);
    }

    /**
     * The siblings of a node are the variations that are alternatives to it: the variations of
     * the node before it. The first node of a variation has no siblings.
     */
    public int getSiblingCount()
    {
        Location prev = getPrevious();
        if (prev == null)
            return 0;
        return prev.getChildCount();
    }

    /**
     * @return the sibling variation at the index, see getSiblingCount
     */
    public Variation getSiblingAt(int index)
    {
        Location prev = getPrevious();
        if (prev == null)
            return null;
        return (Variation) prev.getChildAt(index);
    }

    /**
     * Returns the text shown for this node in the game tree: the message of the family with the
     * highest tree message priority, null if no family has one.
     */
    public String getTreeText()
    {
        Object msg = null;
        int prio = Integer.MIN_VALUE;
        for (int ct = 0; ct < values.length; ct++)
        {
            FamilyDef f = values[ct].getFamily();
            Object m = f.getTreeMessage(values[ct]);
            if (m == null)
                continue;
            int p = f.getTreeMessagePriority(values[ct]);
            if (msg == null || p > prio)
            {
                msg = m;
                prio = p;
            }
        }
        return msg == null ? null : msg.toString();
    }
}
