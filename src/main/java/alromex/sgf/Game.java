package alromex.sgf;

import alromex.sgf.board.BoardMove;
import alromex.sgf.parser.GameIOConfig;
import alromex.sgf.parser.GenericPropertyFamily;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.FamilyRoot;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueMove;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * One game of an SGF collection: the board size, the io configuration and the tree of
 * locations. The tree starts with the root variation, whose first node is the root node. All
 * changes of the tree go through the edit methods, which record them for undo and redo and tell
 * the listeners.
 */
public class Game implements Serializable, GameConf
{
    private static final String PROPERTY_MODIFIED = "modified";
    private static final String PROPERTY_VARIATION_STYLE = "variationStyle";

    private int xSize;
    private int ySize;

    private GameIOConfig config;

    /**
     * SGF property ST: bit 1 shows variations of the current node (siblings) instead of the
     * next one (children), bit 2 hides the variation marks on the board.
     */
    private int variationStyle;

    private Variation root;

    private boolean modified = false;

    /**
     * Read errors and warnings, null when there are none.
     */
    private ArrayList errors;

    private transient SGFFile sgfFile;

    private transient PropertyChangeSupport propertyChange;

    private transient ArrayList listeners;

    /**
     * Undo steps. Each step is a list of UndoRecord and TreeState objects done together. Steps
     * before undoPos are done, the others can be redone.
     */
    private transient ArrayList undoSteps;
    private transient int undoPos;

    /**
     * The step of the edit in progress, null when no edit is open.
     */
    private transient ArrayList editStep;
    /**
     * Nodes whose values are already recorded in the open edit.
     */
    private transient HashSet editNodes;
    /**
     * Collects what the open edit (or an undo or redo) changes.
     */
    private transient GameChangeEvent pendingEvent;

    /**
     * Records the children of some locations before and after a change that moves locations
     * around, so the change can be undone and redone as a whole.
     */
    private static class TreeState
    {
        private Location[] parent;
        private Location[][] before;
        private Location[][] after;

        TreeState(Location[] parents)
        {
            parent = parents;
            before = capture();
        }

        private Location[][] capture()
        {
            Location[][] res = new Location[parent.length][];
            for (int ct = 0; ct < parent.length; ct++)
            {
                Location p = parent[ct];
                res[ct] = new Location[p.getChildCount()];
                for (int cc = 0; cc < res[ct].length; cc++)
                    res[ct][cc] = p.getChildAt(cc);
            }
            return res;
        }

        void done()
        {
            after = capture();
        }

        void restore(Game g, boolean undo)
        {
            Location[][] target = undo ? before : after;
            Location[][] current = capture();
            GamePreChangeEvent pre = new GamePreChangeEvent(g);
            HashSet kept = new HashSet();
            for (int ct = 0; ct < target.length; ct++)
                kept.addAll(Arrays.asList(target[ct]));
            boolean deleted = false;
            for (int ct = 0; ct < current.length; ct++)
                for (int cc = 0; cc < current[ct].length; cc++)
                    if (!kept.contains(current[ct][cc]))
                    {
                        pre.addDeletedLocation(current[ct][cc], parent[ct]);
                        deleted = true;
                    }
            if (deleted)
                g.firePreChange(pre);
            for (int ct = 0; ct < parent.length; ct++)
            {
                Location p = parent[ct];
                for (int cc = 0; cc < current[ct].length; cc++)
                    if (!kept.contains(current[ct][cc]))
                        current[ct][cc].setParent(null);
                if (target[ct].length == 0)
                    p.child = null;
                else
                    p.setChilds(target[ct]);
                for (int cc = 0; cc < target[ct].length; cc++)
                    target[ct][cc].setParent(p);
            }
            for (int ct = 0; ct < parent.length; ct++)
                g.treeChanged(parent[ct]);
        }
    }

    /**
     * Creates an empty game that belongs to a file.
     */
    public Game(int xSize, int ySize, SGFFile file)
    {
        this(xSize, ySize, new SGFConfig());
        config.setCharacterSet(SGFSettings.getSGFSettings().getCharacterSet());
        sgfFile = file;
    }

    /**
     * Creates an empty game: a root variation holding an empty root node.
     */
    public Game(int xSize, int ySize, SGFConfig conf)
    {
        this.xSize = xSize;
        this.ySize = ySize;
        config = conf;
        variationStyle = SGFSettings.getSGFSettings().getVariationStyle();
        root = new Variation();
        insertLocation(root, 0, new Node());
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // reading and writing
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Builds a game from the parsed root container. The nodes following each other become one
     * variation. Where a container has children, the first child continues the variation unless
     * the container also has a next container; the other children start new variations.
     */
    public static Game readGame(NodeDataContainer data)
    {
        Game g = FamilyRoot.getFamilyRoot().getGame(data);
        g.root = new Variation();
        g.readVariation(g.root, data);
        for (Iterator it = g.getReadingOrderIterator(); it.hasNext();)
        {
            Location loc = (Location) it.next();
            if (!(loc instanceof Node))
                continue;
            FamilyValue[] val = ((Node) loc).getFamilyValues();
            for (int ct = 0; ct < val.length; ct++)
                val[ct].getFamily().postReadProcess(g, val[ct]);
        }
        g.modified = false;
        return g;
    }

    private void readVariation(Variation var, NodeDataContainer data)
    {
        FamilyDef[] families = PropertyFactory.getFamilyPriority();
        Set ignore = SGFSettings.getSGFSettings().getIgnorePropertySet();
        for (NodeDataContainer c = data; c != null;)
        {
            c.doInputConversion(this);
            Node n = new Node();
            NodeDataContainer read = c;
            if (!ignore.isEmpty())
            {
                // The properties the settings refuse to read are left out of a copy.
                read = new NodeDataContainer(c.getStartLine());
                for (Iterator it = c.getPropertyIterator(); it.hasNext();)
                {
                    PropertyDef prop = (PropertyDef) it.next();
                    if (!ignore.contains(prop.getSGFId()))
                        read.addProperty(prop, c.getProperty(prop));
                }
            }
            for (int ct = 0; ct < families.length; ct++)
                if (read.isFamilyPresent(families[ct]))
                    readFamily(families[ct], n, read);
            insertLocation(var, var.getChildCount(), n);

            NodeDataContainer next = c.getNextContainer();
            NodeDataContainer child = c.getFirstChild();
            if (next == null && child != null)
            {
                next = child;
                child = child.getSibling();
            }
            for (; child != null; child = child.getSibling())
            {
                Variation v = new Variation();
                insertLocation(n, n.getChildCount(), v);
                readVariation(v, child);
            }
            c = next;
        }
    }

    private void readFamily(GenericPropertyFamily fam, Node n, NodeDataContainer c)
    {
        FamilyValue val = fam.parseSGF2Node(this, n, c);
        if (val != null)
            n.setFamilyValue(val);
    }

    /**
     * Converts the game into containers for the writer. The root container holds the root
     * properties. A node with variations gets the next node of its variation as first child and
     * the variations as its siblings.
     */
    public NodeDataContainer writeGame()
    {
        return writeVariation(root, 0, null, true);
    }

    /**
     * Converts a part of the game into containers for the writer: the nodes from start to end
     * (included) in the variation of start, or to the end of the variation when end is null,
     * with the variations branching off them. The first container also gets the root
     * properties.
     */
    public NodeDataContainer writeFragment(Node start, Node end)
    {
        Variation var = start.getParentVariation();
        return writeVariation(var, var.getIndex(start), end, true);
    }

    private NodeDataContainer writeVariation(Variation var, int from, Node end, boolean rootProps)
    {
        int count = var.getChildCount();
        if (end != null && end.getParent() == var)
            count = Math.min(count, var.getIndex(end) + 1);
        count -= from;
        if (count <= 0)
            return null;
        NodeDataContainer[] cont = new NodeDataContainer[count];
        for (int ct = 0; ct < count; ct++)
        {
            Node n = var.getNodeAt(from + ct);
            NodeDataContainer c = new NodeDataContainer(0);
            if (rootProps && ct == 0)
                FamilyRoot.getFamilyRoot().parseNode2SGF(this, n, c);
            FamilyValue[] val = n.getFamilyValues();
            for (int cv = 0; cv < val.length; cv++)
                val[cv].getFamily().parseNode2SGF(this, n, c);
            cont[ct] = c;
        }
        for (int ct = 0; ct < count; ct++)
        {
            Node n = var.getNodeAt(from + ct);
            NodeDataContainer next = ct + 1 < count ? cont[ct + 1] : null;
            if (n.getChildCount() == 0)
            {
                cont[ct].setNextContainer(next);
                continue;
            }
            NodeDataContainer last = next;
            if (next != null)
                cont[ct].setFirstChild(next);
            for (int cv = 0; cv < n.getChildCount(); cv++)
            {
                NodeDataContainer v = writeVariation(n.getVariationAt(cv), 0, null, false);
                if (v == null)
                    continue;
                if (last == null)
                    cont[ct].setFirstChild(v);
                else
                    last.setSibling(v);
                last = v;
            }
        }
        return cont[0];
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // properties of the game
    //
    ///////////////////////////////////////////////////////////////////////////

    public int getXSize()
    {
        return xSize;
    }

    public int getYSize()
    {
        return ySize;
    }

    public GameIOConfig getConfig()
    {
        return config;
    }

    public ArrayList getErrors()
    {
        return errors;
    }

    public void addError(SGFReadError err)
    {
        if (errors == null)
            errors = new ArrayList();
        errors.add(err);
    }

    public void setSGFFile(SGFFile file)
    {
        sgfFile = file;
    }

    public int getVariationStyle()
    {
        return variationStyle;
    }

    public void setVariationStyle(int style)
    {
        int old = variationStyle;
        variationStyle = style;
        if (old != style)
        {
            getPropertyChange().firePropertyChange(PROPERTY_VARIATION_STYLE, old, style);
            setModified(true);
        }
    }

    /**
     * @return 0 when variations are shown as children of the node before them, 1 when they are
     * shown as siblings of the node they replace
     */
    public int getVariationOrder()
    {
        return variationStyle & 1;
    }

    public boolean isModified()
    {
        return modified;
    }

    /**
     * A change is also passed to the file holding the game, which listens only to the games
     * given to it by setGame, not to the game it starts with.
     */
    public void setModified(boolean mod)
    {
        boolean old = modified;
        modified = mod;
        getPropertyChange().firePropertyChange(PROPERTY_MODIFIED, old, mod);
        if (mod && sgfFile != null)
            sgfFile.gameModified();
    }

    /**
     * Finishes an edit that is still open.
     */
    public void commitChanges()
    {
        endEdit();
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // listeners
    //
    ///////////////////////////////////////////////////////////////////////////

    private PropertyChangeSupport getPropertyChange()
    {
        if (propertyChange == null)
            propertyChange = new PropertyChangeSupport(this);
        return propertyChange;
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        getPropertyChange().addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        getPropertyChange().removePropertyChangeListener(listener);
    }

    public synchronized void addGameChangeListener(GameChangeListener l)
    {
        if (listeners == null)
            listeners = new ArrayList();
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public synchronized void removeGameChangeListener(GameChangeListener l)
    {
        if (listeners != null)
            listeners.remove(l);
    }

    private synchronized GameChangeListener[] getListeners()
    {
        if (listeners == null)
            return new GameChangeListener[0];
        return (GameChangeListener[]) listeners.toArray(new GameChangeListener[listeners.size()]);
    }

    private void fireGameChanged(GameChangeEvent evt)
    {
        GameChangeListener[] l = getListeners();
        for (int ct = 0; ct < l.length; ct++)
            l[ct].gameModified(evt);
    }

    private void firePreChange(GamePreChangeEvent evt)
    {
        GameChangeListener[] l = getListeners();
        for (int ct = 0; ct < l.length; ct++)
            l[ct].gamePreModified(evt);
    }

    /**
     * Tells the listeners that the children of parent changed.
     */
    private void treeChanged(Location parent)
    {
        // A location that was taken out of the tree (or not yet put in) is no business of the
        // listeners.
        Location top = parent;
        while (top.getParent() != null)
            top = top.getParent();
        if (top != root)
            return;
        if (pendingEvent != null)
        {
            pendingEvent.setTreeChanged(true);
            pendingEvent.setBoardChanged(true);
            pendingEvent.addModifiedLocation(parent);
        }
        GameTreeChangeEvent evt = new GameTreeChangeEvent(this, parent);
        GameChangeListener[] l = getListeners();
        for (int ct = 0; ct < l.length; ct++)
            l[ct].gameTreeModified(evt);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // tree access
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @return the root variation; its nodes are the main line of the game
     */
    public Variation getRoot()
    {
        return root;
    }

    public Node getRootNode()
    {
        return root.getNodeAt(0);
    }

    /**
     * The node that follows in the line: the next node of the variation, or at its end the first
     * node of the first variation branching off.
     */
    private static Node getNextInLine(Node n)
    {
        Location next = n.getNext();
        if (next != null)
            return (Node) next;
        if (n.getChildCount() > 0)
            return n.getVariationAt(0).getNodeAt(0);
        return null;
    }

    /**
     * The node before in the line: the previous node of the variation, or for its first node the
     * node the variation branches off from.
     */
    private static Node getPreviousInLine(Node n)
    {
        Location prev = n.getPrevious();
        if (prev != null)
            return (Node) prev;
        return n.getGrandParentNode();
    }

    /**
     * Steps forward from a location. A variation steps to its first node. Without follow a node
     * steps to the next node in its line. With follow, the whole tree is walked depth first: a
     * node with variations steps to its first variation, and at the end of a variation the walk
     * goes on with the next variation or the next node above it.
     * @return the next location, null at the end
     */
    public Location stepNext(Location loc, boolean follow)
    {
        if (loc == null)
            return null;
        if (loc instanceof Variation)
            return loc.getChildAt(0);
        Node n = (Node) loc;
        if (!follow)
            return getNextInLine(n);
        if (n.getChildCount() > 0)
            return n.getVariationAt(0);
        if (n.getNext() != null)
            return n.getNext();
        for (Variation var = n.getParentVariation(); var != null;)
        {
            Node p = var.getParentNode();
            if (p == null)
                return null;
            int inx = p.getIndex(var);
            if (inx + 1 < p.getChildCount())
                return p.getChildAt(inx + 1);
            if (p.getNext() != null)
                return p.getNext();
            var = p.getParentVariation();
        }
        return null;
    }

    /**
     * Steps back from a location, the reverse of stepNext. The first node of a variation steps
     * to the variation, and a variation to the node it branches off from (with follow, to the
     * last location of the variation before it).
     * @return the previous location, null at the root node
     */
    public Location stepBack(Location loc, boolean follow)
    {
        if (loc == null)
            return null;
        if (loc instanceof Variation)
        {
            Variation var = (Variation) loc;
            Node p = var.getParentNode();
            if (p == null)
                return null;
            int inx = p.getIndex(var);
            if (follow && inx > 0)
                return getLastLocation(p.getVariationAt(inx - 1));
            return p;
        }
        Node n = (Node) loc;
        Location prev = n.getPrevious();
        if (prev == null)
        {
            Variation var = n.getParentVariation();
            if (var == null || var.getParentNode() == null)
                return null;
            return var;
        }
        if (follow && prev.getChildCount() > 0)
            return getLastLocation(((Node) prev).getVariationAt(prev.getChildCount() - 1));
        return prev;
    }

    /**
     * @return the last node of a depth first walk of the variation
     */
    private static Node getLastLocation(Variation var)
    {
        Node n = var.getNodeAt(var.getChildCount() - 1);
        while (n.getChildCount() > 0)
        {
            Variation v = n.getVariationAt(n.getChildCount() - 1);
            n = v.getNodeAt(v.getChildCount() - 1);
        }
        return n;
    }

    /**
     * Returns the nodes of the line through a node: from the root node down to the node, then on
     * to the end node (included), or to the end of the line when end is null. A null node starts
     * the line at the root node.
     */
    public List getLinearSequence(Node node, Node end)
    {
        if (node == null)
            node = getRootNode();
        ArrayList res = new ArrayList();
        for (Node n = node; n != null; n = getPreviousInLine(n))
            res.add(n);
        java.util.Collections.reverse(res);
        if (node == end)
            return res;
        for (Node n = getNextInLine(node); n != null; n = getNextInLine(n))
        {
            res.add(n);
            if (n == end)
                break;
        }
        return res;
    }

    /**
     * Iterates over all locations but the root variation in the order of the SGF text: the
     * nodes of a variation, then the variations branching off its nodes, those of the last node
     * first. Each variation comes just before its nodes.
     */
    public Iterator getReadingOrderIterator()
    {
        ArrayList res = new ArrayList();
        addReadingOrder(res, root);
        return res.iterator();
    }

    private void addReadingOrder(ArrayList res, Variation var)
    {
        for (int ct = 0; ct < var.getChildCount(); ct++)
            res.add(var.getChildAt(ct));
        for (int ct = var.getChildCount() - 1; ct >= 0; ct--)
        {
            Node n = var.getNodeAt(ct);
            for (int cv = 0; cv < n.getChildCount(); cv++)
            {
                res.add(n.getVariationAt(cv));
                addReadingOrder(res, n.getVariationAt(cv));
            }
        }
    }

    /**
     * @return the nodes holding a value of the family, in reading order
     */
    private ArrayList getNodesWith(FamilyDef family)
    {
        ArrayList res = new ArrayList();
        for (Iterator it = getReadingOrderIterator(); it.hasNext();)
        {
            Object loc = it.next();
            if (loc instanceof Node && ((Node) loc).getFamilyValue(family) != null)
                res.add(loc);
        }
        return res;
    }

    /**
     * @return the nodes holding game information, sorted in reading order
     */
    public SortedSet getGameinfoNodes()
    {
        final ArrayList nodes = getNodesWith(FamilyInfo.getFamilyInfo());
        final HashMap order = new HashMap();
        for (int ct = 0; ct < nodes.size(); ct++)
            order.put(nodes.get(ct), Integer.valueOf(ct));
        TreeSet res = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2)
            {
                return ((Integer) order.get(o1)).compareTo((Integer) order.get(o2));
            }
        });
        res.addAll(nodes);
        return res;
    }

    /**
     * @return the game information of the first node holding one, null if there is none
     */
    public ValueInfo getFirstGameinfo()
    {
        SortedSet nodes = getGameinfoNodes();
        if (nodes.isEmpty())
            return null;
        return (ValueInfo) ((Node) nodes.first()).getFamilyValue(FamilyInfo.getFamilyInfo());
    }

    /**
     * @return the nodes holding a figure value, in reading order
     */
    public List getDiagramNodes()
    {
        return getNodesWith(FamilyFigure.getFamilyFigure());
    }

    /**
     * @return true if the node holds a figure value that starts a figure
     */
    public boolean isFigureStart(Node n)
    {
        ValueFigure vf = (ValueFigure) n.getFamilyValue(FamilyFigure.getFamilyFigure());
        return vf != null && vf.isStartFigure();
    }

    /**
     * @return true if a figure starts at or before the node in its line
     */
    public boolean isInFigure(Node n)
    {
        return findFigureStart(n) != null;
    }

    /**
     * @return the nearest figure start at or before the node in its line, null if there is
     * none
     */
    public Node findFigureStart(Node node)
    {
        for (Node n = node; n != null; n = getPreviousInLine(n))
            if (isFigureStart(n))
                return n;
        return null;
    }

    /**
     * @return the last node of the figure holding the node, null when the figure lasts to the
     * end of the line
     */
    public Node findFigureEnd(Node node)
    {
        if (node == null)
            return null;
        Node n = node;
        for (Node next = getNextInLine(n); next != null; next = getNextInLine(n))
        {
            if (isFigureStart(next))
                return n;
            n = next;
        }
        return null;
    }

    /**
     * @return all board objects of all nodes
     */
    public ArrayList getAllBoardObjects()
    {
        ArrayList res = new ArrayList();
        for (Iterator it = getReadingOrderIterator(); it.hasNext();)
        {
            Object loc = it.next();
            if (loc instanceof Node)
                ((Node) loc).getAllBoardObjects(this, res);
        }
        return res;
    }

    /**
     * Collects the board objects lying in the area, walking the tree depth first from a node.
     * @param from node to start at
     * @param to last node to search, null to search to the end of the game
     * @param includeFrom true if the objects of the start node are collected too
     * @param res receives the objects
     */
    public void findObjectsInArea(Node from, Node to, BoardArea area, boolean includeFrom,
                                  ArrayList res)
    {
        if (area == null)
            return;
        Location loc = from;
        if (!includeFrom)
            loc = from == to ? null : stepNext(from, true);
        for (; loc != null; loc = stepNext(loc, true))
        {
            if (!(loc instanceof Node))
                continue;
            ArrayList all = new ArrayList();
            ((Node) loc).getAllBoardObjects(this, all);
            for (int ct = 0; ct < all.size(); ct++)
            {
                BoardObject o = (BoardObject) all.get(ct);
                if (o.isSelectedWith(area))
                    res.add(o);
            }
            if (loc == to)
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // edit bracket and undo
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Opens an edit unless one is open.
     * @return true if this call opened it
     */
    private boolean beginEdit()
    {
        if (editStep != null)
            return false;
        editStep = new ArrayList();
        editNodes = new HashSet();
        pendingEvent = new GameChangeEvent(this);
        return true;
    }

    /**
     * Closes the open edit: its records become one undo step and the listeners are told.
     */
    private void endEdit()
    {
        if (editStep == null)
            return;
        ArrayList step = editStep;
        GameChangeEvent evt = pendingEvent;
        for (Iterator it = editNodes.iterator(); it.hasNext();)
            addModifiedNode(evt, (Node) it.next());
        editStep = null;
        editNodes = null;
        pendingEvent = null;
        if (step.isEmpty())
            return;
        ArrayList steps = getUndoSteps();
        while (steps.size() > undoPos)
            steps.remove(steps.size() - 1);
        steps.add(step);
        undoPos = steps.size();
        setModified(true);
        fireGameChanged(evt);
    }

    private ArrayList getUndoSteps()
    {
        if (undoSteps == null)
        {
            undoSteps = new ArrayList();
            undoPos = 0;
        }
        return undoSteps;
    }

    private void addModifiedNode(GameChangeEvent evt, Node n)
    {
        evt.addModifiedLocation(n);
        evt.setBoardChanged(true);
        if (n.getFamilyValue(FamilyFigure.getFamilyFigure()) != null)
            evt.addModifiedDiagram(n);
        if (n.getFamilyValue(FamilyInfo.getFamilyInfo()) != null)
            evt.addModifiedGameinfo(n);
    }

    /**
     * Records the values of the node for undo, once per edit.
     */
    private void recordNode(Node n)
    {
        if (n == null || !editNodes.add(n))
            return;
        editStep.add(new UndoRecord(this, UndoRecord.OPERATION_CHANGE_PROPERTY, n, null));
        // A figure or game info removed in this edit is reported too.
        addModifiedNode(pendingEvent, n);
    }

    public boolean canUndo()
    {
        return editStep == null && undoSteps != null && undoPos > 0;
    }

    public boolean canRedo()
    {
        return editStep == null && undoSteps != null && undoPos < undoSteps.size();
    }

    /**
     * Undoes the last edit.
     * @return the location to show afterwards, null to stay
     */
    public Location editUndo()
    {
        if (!canUndo())
            return null;
        ArrayList step = (ArrayList) undoSteps.get(--undoPos);
        pendingEvent = new GameChangeEvent(this);
        Location res = null;
        for (int ct = step.size() - 1; ct >= 0; ct--)
        {
            Object rec = step.get(ct);
            Location loc;
            if (rec instanceof UndoRecord)
                loc = ((UndoRecord) rec).undoIt(this);
            else
            {
                ((TreeState) rec).restore(this, true);
                loc = null;
            }
            if (loc != null)
                res = loc;
        }
        finishReplay();
        return res;
    }

    /**
     * Does again the last undone edit.
     * @return the location to show afterwards, null to stay
     */
    public Location editRedo()
    {
        if (!canRedo())
            return null;
        ArrayList step = (ArrayList) undoSteps.get(undoPos++);
        pendingEvent = new GameChangeEvent(this);
        Location res = null;
        for (int ct = 0; ct < step.size(); ct++)
        {
            Object rec = step.get(ct);
            Location loc;
            if (rec instanceof UndoRecord)
                loc = ((UndoRecord) rec).redoIt(this);
            else
            {
                ((TreeState) rec).restore(this, false);
                loc = null;
            }
            if (res == null)
                res = loc;
        }
        finishReplay();
        return res;
    }

    private void finishReplay()
    {
        GameChangeEvent evt = pendingEvent;
        pendingEvent = null;
        evt.setBoardChanged(true);
        setModified(true);
        fireGameChanged(evt);
    }

    /**
     * Puts the locations back under the parent, each at its index. Used by UndoRecord.
     */
    void performAddLocation(Location parent, Location[] target, int[] targetPos)
    {
        Integer[] order = sortedIndex(targetPos);
        for (int ct = 0; ct < order.length; ct++)
        {
            int inx = order[ct].intValue();
            insertLocation(parent, targetPos[inx], target[inx]);
        }
        treeChanged(parent);
    }

    /**
     * Takes the locations from under the parent. Used by UndoRecord.
     * @param newLocation where views showing a removed location go
     */
    void performDeleteLocation(Location parent, Location[] target, int[] targetPos,
                               Location newLocation)
    {
        GamePreChangeEvent pre = new GamePreChangeEvent(this);
        pre.addDeletedLocation(target, newLocation);
        firePreChange(pre);
        for (int ct = 0; ct < target.length; ct++)
            removeLocation(parent, target[ct]);
        treeChanged(parent);
    }

    /**
     * Gives the nodes copies of the recorded values. Used by UndoRecord.
     */
    void performRestoreValue(Location[] target, FamilyValue[][] values)
    {
        for (int ct = 0; ct < target.length; ct++)
        {
            if (!(target[ct] instanceof Node) || values[ct] == null)
                continue;
            FamilyValue[] val = new FamilyValue[values[ct].length];
            for (int cv = 0; cv < val.length; cv++)
                if (values[ct][cv] != null)
                    val[cv] = (FamilyValue) values[ct][cv].clone();
            Node n = (Node) target[ct];
            n.setFamilyValues(val);
            if (pendingEvent != null)
                addModifiedNode(pendingEvent, n);
        }
    }

    private static Integer[] sortedIndex(final int[] pos)
    {
        Integer[] order = new Integer[pos.length];
        for (int ct = 0; ct < order.length; ct++)
            order[ct] = Integer.valueOf(ct);
        Arrays.sort(order, new Comparator() {
            public int compare(Object o1, Object o2)
            {
                return pos[((Integer) o1).intValue()] - pos[((Integer) o2).intValue()];
            }
        });
        return order;
    }

    private static void insertLocation(Location parent, int index, Location loc)
    {
        parent.insertAt(index, loc);
        loc.setParent(parent);
    }

    private static void removeLocation(Location parent, Location loc)
    {
        if (parent.child == null)
            return;
        parent.child.remove(loc);
        if (parent.child.isEmpty())
            parent.child = null;
        parent.childModified();
        loc.setParent(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // property edits
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Opens an edit. The following edits up to editPropertyEditEnd are undone as one.
     */
    public void editPropertyEditStart()
    {
        beginEdit();
    }

    /**
     * Opens an edit, if none is open, and records the values of the node before they change in
     * place.
     */
    public void editPropertyEditStart(Node n)
    {
        beginEdit();
        recordNode(n);
    }

    /**
     * Closes the edit opened by editPropertyEditStart.
     */
    public void editPropertyEditEnd()
    {
        endEdit();
    }

    /**
     * Puts the value into the node in place of the value of its family.
     */
    public void editPropertyChange(Node n, FamilyValue val)
    {
        boolean own = beginEdit();
        try {
            recordNode(n);
            n.setFamilyValue(val);
        } finally {
            if (own)
                endEdit();
        }
    }

    /**
     * Sets the value of a family in the node; null removes the family's value.
     */
    public void editProperty(Node n, FamilyDef family, FamilyValue val)
    {
        boolean own = beginEdit();
        try {
            recordNode(n);
            if (val == null)
                n.removeFamilyValue(family);
            else
                n.setFamilyValue(val);
        } finally {
            if (own)
                endEdit();
        }
    }

    /**
     * Removes the value of the family from the node.
     */
    public void editDeleteProperty(Node n, FamilyDef family)
    {
        editProperty(n, family, null);
    }

    /**
     * Adds board objects to the node. Objects of one family replace those of the same type on
     * the same points. Setup stones cannot go into a node with a move, so they go into a new
     * node after it.
     * @return the node that got the objects
     */
    public Location editAddBoardObject(Node n, ArrayList obj)
    {
        boolean own = beginEdit();
        try {
            Map byFamily = groupByFamily(obj);
            for (Iterator it = byFamily.keySet().iterator(); it.hasNext();)
            {
                FamilyDef f = (FamilyDef) it.next();
                if (!n.isAddFamilyAllowed(f))
                    n = addNodeAfter(n, new Node());
            }
            for (Iterator it = byFamily.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry) it.next();
                if (!(e.getKey() instanceof BoardObjectSource))
                    continue;
                BoardObjectSource src = (BoardObjectSource) e.getKey();
                ArrayList add = (ArrayList) e.getValue();
                recordNode(n);
                ArrayList old = new ArrayList();
                src.getBoardObjects(this, n, old, null);
                ArrayList replaced = new ArrayList();
                for (int ct = 0; ct < old.size(); ct++)
                {
                    BoardObject o = (BoardObject) old.get(ct);
                    for (int ca = 0; ca < add.size(); ca++)
                    {
                        BoardObject a = (BoardObject) add.get(ca);
                        if (o.getPosition() == a.getPosition() && o.getType().equals(a.getType()))
                        {
                            replaced.add(o);
                            break;
                        }
                    }
                }
                if (replaced.size() > 0)
                    src.deleteBoardObject(this, n, replaced);
                src.addBoardObject(this, n, add);
            }
        } finally {
            if (own)
                endEdit();
        }
        return n;
    }

    /**
     * Deletes board objects from the nodes holding them. A move is deleted by removing the move
     * value of its node.
     */
    public void editDeleteBoardObject(ArrayList obj)
    {
        boolean own = beginEdit();
        try {
            LinkedHashMap byNode = new LinkedHashMap();
            for (int ct = 0; ct < obj.size(); ct++)
            {
                BoardObject o = (BoardObject) obj.get(ct);
                Node n = o.getNode();
                if (n == null)
                    continue;
                ArrayList l = (ArrayList) byNode.get(n);
                if (l == null)
                {
                    l = new ArrayList();
                    byNode.put(n, l);
                }
                l.add(o);
            }
            for (Iterator it = byNode.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry) it.next();
                Node n = (Node) e.getKey();
                recordNode(n);
                Map byFamily = groupByFamily((ArrayList) e.getValue());
                for (Iterator fit = byFamily.entrySet().iterator(); fit.hasNext();)
                {
                    Map.Entry fe = (Map.Entry) fit.next();
                    Object f = fe.getKey();
                    if (f instanceof BoardObjectSource)
                        ((BoardObjectSource) f).deleteBoardObject(this, n, (ArrayList) fe.getValue());
                    else if (f == FamilyMove.getFamilyMove())
                        n.removeFamilyValue(FamilyMove.getFamilyMove());
                }
            }
        } finally {
            if (own)
                endEdit();
        }
    }

    /**
     * Moves board objects with the transform. Objects that would leave the board stay.
     */
    public void editMoveBoardObject(Node n, ArrayList obj, PositionTransform trans)
    {
        boolean own = beginEdit();
        try {
            for (int ct = 0; ct < obj.size(); ct++)
            {
                BoardObject o = (BoardObject) obj.get(ct);
                if (!o.canTransform(trans))
                    continue;
                recordNode(o.getNode() != null ? o.getNode() : n);
                o.transform(trans);
            }
        } finally {
            if (own)
                endEdit();
        }
    }

    /**
     * @return the objects grouped by their family, in the order first met
     */
    private static Map groupByFamily(ArrayList obj)
    {
        LinkedHashMap res = new LinkedHashMap();
        for (int ct = 0; ct < obj.size(); ct++)
        {
            BoardObject o = (BoardObject) obj.get(ct);
            Object f = o.getFamily();
            ArrayList l = (ArrayList) res.get(f);
            if (l == null)
            {
                l = new ArrayList();
                res.put(f, l);
            }
            l.add(o);
        }
        return res;
    }

    /**
     * Applies the edits collected in the batch as one undoable edit.
     */
    public void editBatch(BatchEdit edit)
    {
        boolean own = beginEdit();
        try {
            edit.perform(this);
        } finally {
            if (own)
                endEdit();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // tree edits
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Inserts a location under the parent and records it for undo.
     */
    private void addLocation(Location parent, int index, Location loc, Location undoLocation)
    {
        boolean own = beginEdit();
        try {
            insertLocation(parent, index, loc);
            editStep.add(new UndoRecord(this, UndoRecord.OPERATION_ADD_NODE, loc, undoLocation));
            treeChanged(parent);
        } finally {
            if (own)
                endEdit();
        }
    }

    /**
     * Inserts the new node right after the node, in the same variation.
     */
    Node addNodeAfter(Node n, Node newNode)
    {
        Location var = n.getParent();
        addLocation(var, var.getIndex(n) + 1, newNode, n);
        return newNode;
    }

    /**
     * Inserts the new node after a node, or at the start of a variation.
     */
    void insertNode(Location prev, Node newNode)
    {
        if (prev instanceof Variation)
            addLocation(prev, 0, newNode, prev);
        else
            addNodeAfter((Node) prev, newNode);
    }

    /**
     * Inserts the new node after the node.
     * @return the new node
     */
    public Location editAddNode(Node n, Node newNode)
    {
        return addNodeAfter(n, newNode);
    }

    /**
     * Inserts the new node before the node.
     * @return the new node
     */
    public Location editAddNodeBefore(Node n, Node newNode)
    {
        Location var = n.getParent();
        Location undo = n.getPrevious();
        addLocation(var, var.getIndex(n), newNode, undo != null ? undo : n);
        return newNode;
    }

    /**
     * Adds a move after the node. If the node is the last of its variation the move continues
     * it; if the next node or the first node of a variation already has this move, that node is
     * returned; otherwise the move starts a new variation.
     * @return the node of the move
     */
    public Location editAddMove(Node n, ValueMove move)
    {
        Node next = (Node) n.getNext();
        if (next == null)
            return addNodeAfter(n, new Node(move));
        if (isSameMove(next, move))
            return next;
        for (int ct = 0; ct < n.getChildCount(); ct++)
        {
            Node first = n.getVariationAt(ct).getNodeAt(0);
            if (isSameMove(first, move))
                return first;
        }
        Node newNode = new Node(move);
        Variation var = new Variation();
        insertLocation(var, 0, newNode);
        addLocation(n, n.getChildCount(), var, n);
        return newNode;
    }

    private static boolean isSameMove(Node n, ValueMove move)
    {
        ValueMove vm = (ValueMove) n.getFamilyValue(FamilyMove.getFamilyMove());
        if (vm == null || vm.getMove() == null || move.getMove() == null)
            return false;
        BoardMove m1 = vm.getMove();
        BoardMove m2 = move.getMove();
        return m1.getColor() == m2.getColor() && m1.getPosition() == m2.getPosition();
    }

    /**
     * Adds a variation holding an empty node to the node, after the variation loc or, when loc
     * is null, after the others. With loc null and nothing following the node, the empty node
     * just continues the node's variation.
     * @return the new empty node
     */
    public Location editAddVariation(Node n, Location loc)
    {
        Node newNode = new Node();
        if (loc == null && n.getNext() == null && n.getChildCount() == 0)
            return addNodeAfter(n, newNode);
        Variation var = new Variation();
        insertLocation(var, 0, newNode);
        int pos = loc != null ? n.getIndex(loc) + 1 : n.getChildCount();
        if (pos <= 0)
            pos = n.getChildCount();
        addLocation(n, pos, var, n);
        return newNode;
    }

    /**
     * Deletes children of a location: nodes of a variation or variations of a node, from start
     * up to but not including end, with everything under them. The root node is kept, and a
     * variation that would lose all its nodes is deleted itself.
     * @return the location to show afterwards
     */
    public Location editDeleteTree(Location parent, int start, int end)
    {
        start = Math.max(0, start);
        end = Math.min(end, parent.getChildCount());
        if (parent == root && start == 0)
            start = 1;
        if (start >= end)
            return parent instanceof Variation ? parent.getChildAt(Math.max(0, start - 1)) : parent;
        if (parent instanceof Variation && start == 0 && end == parent.getChildCount())
            return editDeleteLocation(parent);

        Location[] target = new Location[end - start];
        int[] pos = new int[end - start];
        for (int ct = start; ct < end; ct++)
        {
            target[ct - start] = parent.getChildAt(ct);
            pos[ct - start] = ct;
        }
        Location newLoc;
        if (parent instanceof Node)
            newLoc = parent;
        else if (start > 0)
            newLoc = parent.getChildAt(start - 1);
        else
            newLoc = parent.getChildAt(end);
        deleteLocations(parent, target, pos, newLoc);
        return newLoc;
    }

    /**
     * Deletes a location with everything under it. Deleting the only node of a variation
     * deletes the variation. The root variation and the root node stay.
     * @return the location to show afterwards
     */
    public Location editDeleteLocation(Location loc)
    {
        if (loc == null || loc == root || loc == getRootNode())
            return loc;
        Location parent = loc.getParent();
        if (parent == null)
            return null;
        if (loc instanceof Node && parent != root && parent.getChildCount() == 1)
            return editDeleteLocation(parent);
        Location newLoc;
        if (loc instanceof Variation)
            newLoc = parent;
        else if (loc.getPrevious() != null)
            newLoc = loc.getPrevious();
        else if (loc.getNext() != null)
            newLoc = loc.getNext();
        else
            newLoc = parent;
        deleteLocations(parent, new Location[] {loc}, new int[] {parent.getIndex(loc)}, newLoc);
        return newLoc;
    }

    private void deleteLocations(Location parent, Location[] target, int[] pos, Location newLoc)
    {
        boolean own = beginEdit();
        try {
            UndoRecord rec = new UndoRecord(this, UndoRecord.OPERATION_DELETE_NODE, parent,
                                            target, newLoc, pos);
            performDeleteLocation(parent, target, pos, newLoc);
            editStep.add(rec);
        } finally {
            if (own)
                endEdit();
        }
    }

    /**
     * Ends an edit that moved locations between the parents recorded in the state.
     * @param own true if the edit was opened for this change
     */
    private void endTreeEdit(TreeState state, Location[] parents, boolean own)
    {
        state.done();
        editStep.add(state);
        for (int ct = 0; ct < parents.length; ct++)
            treeChanged(parents[ct]);
        if (own)
            endEdit();
    }

    /**
     * Moves the variations start up to (not including) end of a node to another node. The
     * destination index counts the variations of the destination as they are before the move.
     * @param keepOrder unused, the moved variations always keep their order
     * @return the moved variations
     */
    public Location[] editMoveTree(Node parent, int start, int end, Node dest, int destPos,
                                   boolean keepOrder)
    {
        start = Math.max(0, start);
        end = Math.min(end, parent.getChildCount());
        if (start >= end)
            return new Location[0];
        Location[] parents = parent == dest ? new Location[] {parent}
                                            : new Location[] {parent, dest};
        boolean own = beginEdit();
        TreeState state = new TreeState(parents);
        Location[] moved = new Location[end - start];
        for (int ct = start; ct < end; ct++)
            moved[ct - start] = parent.getChildAt(ct);
        if (parent == dest && destPos > start)
            destPos = Math.max(start, destPos - (end - start));
        for (int ct = 0; ct < moved.length; ct++)
            removeLocation(parent, moved[ct]);
        destPos = Math.max(0, Math.min(destPos, dest.getChildCount()));
        for (int ct = 0; ct < moved.length; ct++)
            insertLocation(dest, destPos + ct, moved[ct]);
        endTreeEdit(state, parents, own);
        return moved;
    }

    /**
     * Exchanges the line after a node with one of its variations. The nodes following the node
     * in its variation move into a new variation of the node at mainToPos (-1 puts it last).
     * When varToMain is a variation index, the nodes of that variation then follow the node and
     * the emptied variation is removed.
     * @return the nodes that changed their variation and now follow the node, or, when no
     * variation became the main line, the nodes moved into the new variation
     */
    public Location[] editMainVariation(Node n, int mainToPos, int varToMain)
    {
        Variation var = n.getParentVariation();
        Variation toMain = varToMain >= 0 && varToMain < n.getChildCount()
                           ? n.getVariationAt(varToMain) : null;
        // The new variation is listed too, so undo and redo also set the parents of its nodes.
        Variation newVar = new Variation();
        Location[] parents = toMain != null ? new Location[] {var, n, toMain, newVar}
                                            : new Location[] {var, n, newVar};
        int inx = var.getIndex(n);
        Location[] follow = new Location[var.getChildCount() - inx - 1];
        for (int ct = 0; ct < follow.length; ct++)
            follow[ct] = var.getChildAt(inx + 1 + ct);
        if (follow.length == 0 && toMain == null)
            return new Location[0];

        boolean own = beginEdit();
        TreeState state = new TreeState(parents);
        if (follow.length > 0)
        {
            for (int ct = 0; ct < follow.length; ct++)
            {
                removeLocation(var, follow[ct]);
                insertLocation(newVar, ct, follow[ct]);
            }
        }
        Location[] moved = follow;
        if (toMain != null)
        {
            moved = new Location[toMain.getChildCount()];
            for (int ct = 0; ct < moved.length; ct++)
                moved[ct] = toMain.getChildAt(ct);
            for (int ct = 0; ct < moved.length; ct++)
            {
                removeLocation(toMain, moved[ct]);
                insertLocation(var, inx + 1 + ct, moved[ct]);
            }
            removeLocation(n, toMain);
        }
        if (follow.length > 0)
        {
            int pos = mainToPos < 0 ? n.getChildCount() : Math.min(mainToPos, n.getChildCount());
            insertLocation(n, pos, newVar);
        }
        endTreeEdit(state, parents, own);
        return moved;
    }

    /**
     * Makes the line through the node the main line of the game: at every branch point above
     * the node, the variation holding the line becomes the continuation and the old continuation
     * becomes the first variation.
     * @return the node
     */
    public Location[] editMoveToGame(Node node)
    {
        boolean own = beginEdit();
        try {
            for (Variation var = node.getParentVariation(); var != root;
                 var = node.getParentVariation())
            {
                Node p = var.getParentNode();
                editMainVariation(p, 0, p.getIndex(var));
            }
        } finally {
            if (own)
                endEdit();
        }
        return new Location[] {node};
    }

    /**
     * Reads SGF text and adds the main line of its first game, with its variations, after the
     * node: as continuation when nothing follows the node, otherwise as a new variation. Text
     * that cannot be read is ignored.
     */
    public void editPasteSGF(Node n, Reader r)
    {
        Game source;
        try {
            SGFFile file = new SGFFile();
            file.readFile(r);
            source = file.getGame(0);
        } catch (IOException e) {
            SGFUtil.printLog("paste SGF", e);
            return;
        } catch (SGFReadError e) {
            SGFUtil.printLog("paste SGF", e);
            return;
        }
        if (source == null)
            return;
        Variation pasted = source.getRoot();
        Location[] nodes = new Location[pasted.getChildCount()];
        for (int ct = 0; ct < nodes.length; ct++)
            nodes[ct] = pasted.getChildAt(ct);

        Location var = n.getParent();
        Variation newVar = new Variation();
        Location[] parents = new Location[] {var, n, newVar};
        boolean own = beginEdit();
        TreeState state = new TreeState(parents);
        if (n.getNext() == null && n.getChildCount() == 0)
        {
            int pos = var.getIndex(n) + 1;
            for (int ct = 0; ct < nodes.length; ct++)
                insertLocation(var, pos + ct, nodes[ct]);
        }
        else
        {
            for (int ct = 0; ct < nodes.length; ct++)
                insertLocation(newVar, ct, nodes[ct]);
            insertLocation(n, n.getChildCount(), newVar);
        }
        endTreeEdit(state, parents, own);
    }
}
