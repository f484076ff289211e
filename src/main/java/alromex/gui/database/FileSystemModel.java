package alromex.gui.database;

import alromex.gui.tree.AbstractTreeTableModel;
import alromex.sgf.database.AbstractDirectory;
import alromex.sgf.database.DbConnection;
import alromex.sgf.database.DbDirectory;
import alromex.sgf.database.DbFile;
import alromex.sgf.database.Indexer;
import alromex.sgf.util.MergeSort;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Stack;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * <p>Title: AlroMex SGF editor</p>
 *
 * <p> Tree table model for showing the contents of directory trees
 * on the disk. Has support for precomputing the total subtree sizes
 * asynchronously.</p>
 * */
public class FileSystemModel extends AbstractTreeTableModel {
    /** Names of the columns */
    protected static String[] cNames =
    {"Name", "SGF Files", "Size", "Type", "Modified", "Database"};

    /** Cached column classes, looked up lazily. */
    static Class treeTableModelClass;
    static Class integerClass;
    static Class longClass;
    static Class stringClass;
    static Class dateClass;

    /** Types of the columns */
    protected static Class[] cTypes =
    {treeTableModelClass == null ?
     (treeTableModelClass = classForName("alromex.gui.tree.TreeTableModel"))
     : treeTableModelClass,
     integerClass == null ?
     (integerClass = classForName("java.lang.Integer")) : integerClass,
     longClass == null ?
     (longClass = classForName("java.lang.Long")) : longClass,
     stringClass == null ?
     (stringClass = classForName("java.lang.String")) : stringClass,
     dateClass == null ?
     (dateClass = classForName("java.util.Date")) : dateClass,
     stringClass == null ?
     (stringClass = classForName("java.lang.String")) : stringClass}
    ;

    public final static Integer ZERO = new Integer(0);

    /** Shares comparator objects */
    static Stack sorters = new Stack();

    /**
     * A MergeSort keeps the array being sorted in its toSort field, so one instance can't serve
     * two sorts at once. Each caller takes its own sorter from this pool, or a new one if the pool
     * is empty.
     */
    static protected MergeSort getSizeSorter() {
        synchronized (sorters) {
            if (sorters.size() == 0)
                return new SizeSorter();
            else
                return (MergeSort) sorters.pop();
        }
    }

    /**
     * Returns a sorter to the pool for reuse. The caller must not use it after this call.
     */
    static protected void recycleSorter(MergeSort sorter) {
        synchronized (sorters) {
            sorters.push(sorter);
        }
    }

    /**
     * When loading is aborted, set to false. When loading finishes,
     * set back to true.
     */
    protected boolean isValid = true;
    /** Node currently being loaded, if any. */
    protected FileNode reloadNode;
    /** Number of nodes being reloaded */
    int reloadCount;
    /** Whether symlinks are descended during load. */
    protected boolean descendLinks;
    /** Formatter for the database date output */
    protected DateFormat format;
    /** Used for checking the database status */
    protected Indexer index;
    /** Connection to the database, or null, if no indexer set. */
    protected DbConnection db;
    /**
     * Paths (as String) to ignore  (without their children).
     */
    protected HashSet ignorePath;

    /**
     * Shared array for directories whose listing gives nothing, so callers never see null children
     * from createChildren.
     */
    protected static FileNode[] EMPTY_CHILDREN = new FileNode[0];
    /**
     * Creates a comparator for ordering two filenames. Currently
     * only sorts by name only, leaving files and directories mixed
     * together.
     */
    private static MergeSort fileMS = new MergeSort() {
        // Plain String.compareTo, so the order is case-sensitive and every uppercase name sorts
        // before any lowercase one ("B" before "a").
        public int compareElementsAt(int beginLoc, int endLoc) {
            return ((String) toSort[beginLoc]).
                    compareTo((String) toSort[endLoc]);
        }
    };

    /**
     * Creates a new FSMT/NMFC for the given file tree.
     * @param rootDir Path where to start parsing
     * @param ignore HashSet of Strings of files, along which no recursion
     * is done
     * @param database Indexer of the database to be observed.
     */
    public FileSystemModel(String rootDir, HashSet ignore, Indexer database) {
        // The root is set after the superclass constructor, so super gets null.
        super(null);
        ignorePath = ignore;
        format = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                DateFormat.SHORT);
        index = database;
        // The read connection is opened only when an indexer is given. With no indexer, db stays
        // null and every node's database status is null.
        if (index != null)
            db = index.getUiReadConnection();
        root = new FileNode(new File(rootDir));
    }

    // Some convenience methods for tree model queries.
    /** Returns number of children in the given node */
    public int getChildCount(Object node) {
        // Children are null until a listing has been set, and such a node reports zero children.
        Object[] children = getChildren(node);
        return (children == null) ? 0 : children.length;
    }

    /** Returns child no. index form the given node */
    public Object getChild(Object node, int index) {
        // Assumes the children array is already set; the caller must not ask before getChildCount
        // reports children.
        return getChildren(node)[index];
    }

    /** Returns true if the given node is leaf node */
    public boolean isLeaf(Object node) {
        return ((FileNode) node).isLeaf();
    }

    /** Returns number of columns */
    public int getColumnCount() {
        return cNames.length;
    }

    /** Returns name of the given column. */
    public String getColumnName(int column) {
        return cNames[column];
    }

    /** Type of the column no. column */
    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    /**
     * Columns follow the order of cNames and cTypes. The count and size cells stay empty (null)
     * until the subtree totals are valid. A SecurityException from the file system also gives an
     * empty cell.
     */
    public Object getValueAt(Object node, int column) {
        FileNode fn = (FileNode) node;
        try {
            switch (column) {
            case 0:
                return fn.getFile().getName();
            case 1:
                if (fn.isTotalSizeValid())
                    return new Integer(fn.totalCount());
                else
                    return null;
            case 2:
                if (fn.isTotalSizeValid())
                    return new Long(fn.totalSize());
                else
                    return null;
            case 3:
                if (fn.isLeaf())
                    return "SGF File";
                else if (fn.isRoot())
                    return "Collection Root";
                else
                    return "Directory";
            case 4:
                return fn.lastModified();
            case 5:
                return fn.getDbStatus();
            }
        } catch (SecurityException se) {}
        return null;
    }

    /**
     * The counter is raised before the thread starts, so a stopLoading call that comes in between
     * still waits for this loader. resetSize first removes this node's old totals from every
     * ancestor. The FileNodeLoader constructor runs on the calling thread and lists the directory
     * at once. Only the subtree sizes are computed in the background.
     */
    public void reloadChildren(Object node) {
        FileNode fn = (FileNode) node;
        synchronized (this) {
            reloadCount++;
        }
        fn.resetSize();
        new Thread(new FileNodeLoader((FileNode) node)).start();
    }

    /**
     * Clearing isValid makes every loader loop drop out at its next check. wait() releases the
     * monitor, so loaders can decrement reloadCount and notify. isValid is only set back once the
     * count reaches zero.
     */
    public void stopLoading() {
        isValid = false;
        synchronized (this) {
            while (reloadCount > 0) {
                try {
                    wait();
                } catch (InterruptedException ie) {}
            }
        }
        isValid = true;
    }

    public void setDescendsLinks(boolean newValue) {
        descendLinks = newValue;
    }

    public boolean getDescendsLinks() {
        return descendLinks;
    }

    public String getPath(Object node) {
        return ( (FileNode) node).getFile().getPath();
    }

    public long getTotalSize(Object node) {
        return ( (FileNode) node).totalSize();
    }

    public boolean isReloading() {
        return reloadCount > 0;
    }

    /**
     * Copied to a local because the loader thread may set reloadNode to null between the check and
     * the use.
     */
    public TreePath getPathLoading() {
        FileNode node = reloadNode;

        if (node != null) {
            return new TreePath(node.getPath());
        }
        return null;
    }

    public Object getNodeLoading() {
        return reloadNode;
    }

    protected File getFile(Object node) {
        FileNode fileNode = (FileNode) node;
            return fileNode.getFile();
    }

    protected Object[] getChildren(Object node) {
        FileNode fileNode = (FileNode) node;
            return fileNode.getChildren();
    }

    /** Called by the static initialization block. */
    static Class classForName(String className) {
        // A missing class is rethrown as NoClassDefFoundError, with the original exception as its
        // cause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().
                initCause(e);
        }
    }

    /**
     * Comparator sorts files based of their sizes. Large size
     * is at the top.
     */
    static class SizeSorter extends MergeSort {
        /**
         * Larger totals come first. Nodes with equal totals fall back to name order, so the result
         * is stable between reloads.
         */
        public int compareElementsAt(int beginLoc, int endLoc) {
            long firstSize = ((FileNode) toSort[beginLoc]).totalSize();
            long secondSize = ((FileNode) toSort[endLoc]).totalSize();
            if (firstSize != secondSize)
                return (secondSize > firstSize) ? 1 : -1;
            else
                return ((FileNode) toSort[beginLoc]).toString().compareTo(
                    ( (FileNode) toSort[endLoc]).toString());
        }
    }

    /**
     * Creates new FileNodeLoader object to load the size of a
     * directory to calculate the sizes asynchronously in the background
     * threads. Only updates the sum of the sizes of the files in the
     * list (UI and file system threads are both accessing the structure),
     * resort when the list is updated.
     */
    class FileNodeLoader implements Runnable {
        FileNode node;
        MergeSort sizeMS;

        FileNodeLoader(FileNode node) {
            this.node = node;

            // Should do this later.
            node.resetLastModified();
            // The names are sorted alphabetically and the children are shown at once with a
            // structure event. Their sizes are then marked pending until the background pass
            // finishes.
            node.setChildren(node.createChildren(fileMS), true);
            node.setTotalSizeValid(false);
        }

        /**
         * Walks the children from last to first and loads only directories. reloadNode tells the
         * UI which subtree is in progress. Setting counter to 0 on abort ends the loop after the
         * decrement.
         */
        public void run() {
            FileNode[] children = node.getChildren();
            sizeMS = getSizeSorter();
            for (int counter = children.length - 1; counter >= 0; counter--) {
                if (!children[counter].isLeaf()) {
                    reloadNode = children[counter];
                    loadChildren(children[counter]);
                    reloadNode = null;
                }
                if (!isValid)
                    counter = 0;
            }
            recycleSorter(sizeMS);
            if (isValid) { // Don't display if being aborted.
                // The final size sort and the counter decrement both run on the event thread. The
                // reload therefore counts as finished only after the sorted children have been
                // shown.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        MergeSort sorter = getSizeSorter();
                        sorter.sort(node.getChildren());
                        recycleSorter(sorter);
                        node.setChildren(node.getChildren(), true);
                        synchronized (FileSystemModel.this) {
                            reloadCount--;
                            // When the last reload ends, the connection reference is dropped.
                            // readDbStatus opens a new one from the indexer on the next lookup.
                            if (reloadCount == 0 && db != null) {
                                db = null;
                            }
                            FileSystemModel.this.notifyAll();
                        }
                    }
                });
            }
            else
                synchronized (FileSystemModel.this) {
                reloadCount--;
                if (reloadCount == 0 && db != null) {
                    db = null;
                }
                FileSystemModel.this.notifyAll();
            }
        }

        /**
         * Does the actual loading of a single subtree in its own thread.
         */
        protected void loadChildren(FileNode node) {
            // Nodes that are not descended (ignored paths, links when links are off) get their
            // current totals marked valid as they are. Descended children load their whole subtree
            // synchronously on this thread using sizeMS. Sorting and publishing happen on the
            // event thread.
            if (node.descend()) {
                final FileNode[] children = node.createChildren(null);
                for (int counter = children.length - 1; counter >= 0;
                     counter--) {
                    if (!children[counter].isLeaf()) {
                        if (children[counter].descend())
                            children[counter].loadChildren(sizeMS);
                        else
                            children[counter].forceTotalSizeValid();
                    }
                    if (!isValid)
                        counter = 0;
                }
                if (isValid) { // Don't display if being aborted.
                    final FileNode fn = node;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            MergeSort sorter = getSizeSorter();
                            sorter.sort(children);
                            recycleSorter(sorter);
                            // setChildren recomputes this node's totals and passes the difference
                            // up to the parent. Only after that is the node marked valid, which
                            // may in turn validate the parent.
                            fn.setChildren(children, true);
                            fn.setTotalSizeValid(true);
                            fn.nodeChanged();
                        }
                    });
                }
            } else
                node.forceTotalSizeValid();
        }
    }

    /**
     * Represents a node of the file tree.
     */
    class FileNode extends AbstractDirectory {
        /**
         * <p>
         * Reference to the parent node. If the parent is
         * null, this is the root node. (Root is the directory to show the
         * contents of, it is not necessarily a file system root.)
         * </p>
         */
        private FileNode parent;
        /**
         * Children of the node. Must be stored with their correct indices
         * in the model.
         */
        protected FileNode[] children;
        /**
         * Is a link to the node -- i.e. not mentioned higher in path.
         */
        protected boolean isLink;
        /**
         * Cumulative size of the node and its children. Is valid only
         * when the children have been loaded i.e. totalValid.
         */
        protected long totalSize;

        /**
         * Number of files in the subtree: 1 for a file, and the sum over the children for a
         * directory.
         */
        protected int totalCount;
        /**
         * Boolean for marking invalidated sizes. Is set when the node
         * is updated. All nested totalSize-values must then be
         * invalidated and reloaded in the background.
         */
        protected boolean totalValid;
        /**
         * Date of the last modification on the disk.
         */
        protected Date lastModified;
        /**
         * The status of the entry wrt the indexed database. NULL,
         * if no database provided. "OK", if the date of modification
         * matches indexed one. "Changed", if the date differs from
         * the one in the database. "Not in database", if the
         * entry cannot be found.
         */
        protected String dbStatus;

        /**
         * Initializes a root node.
         * @param file File to create the. Must be the root of the
         * directory tree.
         */
        protected FileNode(File file) {
            this(null, file);
        }

        /**
         * Creates a node under the given parent.
         * @param parent Parent node for this node.
         */
        protected FileNode(FileNode parent, File file) {
            super(file);
            this.parent = parent;
            if (parent != null)
                isLink = !parent.isChild(file);
            else
                isLink = false;
            // A file's totals are final at construction. A directory stays invalid with zero
            // totals until its children are loaded.
            if (isLeaf()) {
                totalSize = file.length();
                totalCount = 1;
                totalValid = true;
            }
            // Each node built queries the database here, so listing a directory costs one lookup
            // per entry.
            dbStatus = readDbStatus();
        }

        /** Calculates the db status info */
        private String readDbStatus() {
            if (index == null)
                return null; // No db set
            // The connection may have been cleared when the last reload ended, so it is reopened
            // here.
            if (db == null)
                db = index.getUiReadConnection();
            if (isLeaf()) {
                DbFile data = db.getFile(file.getParent(), file.getName());
                if (data != null) {
                    // Compares the stored modification time in milliseconds with the time cached
                    // by lastModified().
                    if (data.lastModified == lastModified().getTime())
                        return "OK";
                    else
                        return "Changed";
                }
            } else {
                DbDirectory data = db.getDir(file.getPath());
                if (data != null) {
                    // For a directory, the status shows its last database update time in the short
                    // date-time format.
                    return "Updated " + format.format(new Date(data.updateDone));
                }
            }
            return "Not in database";
        }

        /**
         * Indicates if this subtree should be descended.
         */
        public boolean descend() {
            // Leaves and ignored paths are never descended. Links are followed only when
            // descendLinks is set.
            return (!isLeaf() && !isRoot() && ( (descendLinks) || !isLink()));
        }

        public String getDbStatus() {
            return dbStatus;
        }

        public Date lastModified() {
            // Read from disk once and then cached until resetLastModified clears it.
            if (lastModified == null && file != null)
                lastModified = new Date(file.lastModified());
            return lastModified;
        }

        public String toString() {
            return file.getName();
        }

        public File getFile() {
            return file;
        }

        public long totalSize() {
            return totalSize;
        }

        public int totalCount() {
            return totalCount;
        }

        public FileNode getParent() {
            return parent;
        }

        public boolean isLeaf() {
            return file.isFile();
        }

        public boolean isTotalSizeValid() {
            return totalValid;
        }

        protected void resetLastModified() {
            lastModified = null;
        }

        /**
         * Subtracts this node's own totals from itself and from all ancestors. Afterwards this
         * node's totals are zero, e.g. 500 bytes in 3 files becomes 0 and 0.
         */
        protected void resetSize() {
            alterTotalSize(-totalSize, -totalCount);
        }

        protected FileNode[] getChildren() {
            return children;
        }

        /**
         * Loads the whole subtree synchronously. The directory's own length is the starting value
         * of its size. A child that is not descended adds its current totals, which are zero for a
         * directory. Thread.yield gives other threads a turn between entries. After an abort,
         * totalValid stays false and the children stay unsorted.
         */
        protected void loadChildren(MergeSort sorter) {
            totalSize = file.length();
            totalCount = 0;
            children = createChildren(null);
            for (int counter = children.length - 1; counter >= 0; counter--) {
                Thread.yield();
                FileNode child = children[counter];
                if (child.descend()) {
                    child.loadChildren(sorter);
                }
                totalSize += child.totalSize();
                totalCount += child.totalCount();
                if (!isValid)
                    counter = 0;
            }
            if (isValid) { // Don't display if being aborted.
                if (sorter != null)
                    sorter.sort(children);
                totalValid = true;
            }
        }

        /**
         * Creates the array needed for the children of this node.
         * */
        protected FileNode[] createChildren(MergeSort sorter) {
            FileNode[] retArray = EMPTY_CHILDREN;
            try {
                // A null listing, or a SecurityException before any node is built, leaves the
                // shared empty array.
                String[] files = getChildFile();
                // If we got null, because we can't read the file, return
                // the empty list
                if (files != null) {
                    // Names are sorted before the nodes are built, so the array indices are the
                    // display order.
                    if (sorter != null)
                        sorter.sort(files);
                    retArray = new FileNode[files.length];
                    File childFile;
                    String path = file.getPath();
                    for (int i = 0; i < files.length; i++) {
                        childFile = new File(path, files[i]);
                        retArray[i] = new FileNode(this, childFile);
                    }
                }
            } catch (SecurityException se) {}
            return retArray;
        }

        protected boolean loadedChildren() {
            return (file.isFile() || children != null);
        }

        /** Returns the path of this node up to root. */
        public FileNode[] getPath() {
            return getPathToRoot(this, 0);
        }

        /**
         * Indicates if this directory entry is a symlink
         * @return Boolean, true if this is a symbolic link.
         */
        public boolean isLink() {
            return isLink;
        }

        /**
         * Determines if this Node should be treated as a root no matter
         * what FileSystemModel says.
         */
        public boolean isRoot() {
            return (ignorePath != null && !isLeaf() &&
                    ignorePath.contains(getCanonicalPath()));
        }

        /**
         * Example: for root, A, B called on B, the depth reaches 3, the array has size 3, and on
         * the way back it is filled as root at index 0, A at 1, B at 2.
         */
        protected FileNode[] getPathToRoot(FileNode aNode, int depth) {
            FileNode[] retNodes;
            // This method recurses, traversing towards the root in order to
            // size the array. On the way back, it adds each node to the
            // array.
            if (aNode == null) { // We hit null, so instantiate the array
                // If depth is 0, we had no path, so null will be
                // returned. Otherwise, we'll return an array of the size
                // requested.
                if (depth == 0) {
                    return null;
                }
                retNodes = new FileNode[depth];
            } else {
                depth++;
                retNodes = getPathToRoot(aNode.getParent(), depth);
                retNodes[retNodes.length - depth] = aNode;
            }
            return retNodes;
        }

        /**
         * The totals are rebuilt from the directory's own length plus the children's totals. Only
         * when an event is generated does the parent get the difference, e.g. 100 old and 250 new
         * adds 150 to each ancestor.
         */
        protected void setChildren(FileNode[] newChildren, boolean generateEvent) {
            long oldSize = totalSize;
            int oldCount = totalCount;
            totalSize = file.length();
            totalCount = 0;
            children = newChildren;
            for (int counter = children.length - 1; counter >= 0; counter--) {
                totalSize += children[counter].totalSize();
                totalCount += children[counter].totalCount();
            }
            if (generateEvent) {
                FileNode[] path = getPath();
                fireTreeStructureChanged(FileSystemModel.this,
                                         path, null, null);
                FileNode parent = getParent();
                if (parent != null) {
                    parent.alterTotalSize(totalSize - oldSize, totalCount -
                                          oldCount);
                }
            }
        }

        /**
         * Alters the total size with the given
         * delta value and notifies listeners of changes. Should not call
         * this unless the children have ready been found.
         */
        protected synchronized void alterTotalSize(long sizeDelta, int
                                                   countDelta) {
            FileNode parent;
            if (sizeDelta != 0L && (parent = getParent()) != null) {
                totalSize += sizeDelta;
                totalCount += countDelta;
                nodeChanged();
                parent.alterTotalSize(sizeDelta, countDelta);
            } else {
                totalSize += sizeDelta;
                totalCount += countDelta;
            }
        }

        /**
         * Sets whether or not the current total size of this node is
         * accurate. If this changes the accuracy of the total size of
         * this node, it will also make sure the total size of the parent
         * is marked as valid. This does not alter the total size of the parent.
         */
        protected synchronized void setTotalSizeValid(boolean newValue) {
            // Acts only on a real change of the flag, so repeated calls fire no events. The parent
            // then rechecks its own validity from all of its children.
            if (totalValid != newValue) {
                FileNode parent;
                nodeChanged();
                totalValid = newValue;
                parent = getParent();
                if (parent != null)
                    parent.childTotalSizeChanged(this);
            }
        }

        /**
         * Sets this nodes totalSize to valid without notifying the
         * parent. Useful for leaf nodes, or nodes that aren't to be
         * loaded time consuming.
         */
        protected synchronized void forceTotalSizeValid() {
            // No parent check and no event; the caller publishes the change in another way.
            totalValid = true;
        }

        /**
         * Invoked on the parent node, when the size of one of the
         * children changes. This will check the total size of all childrens
         * and update totalValid appropriately. If totalSize changes
         * from invalid to valid, or valid to invalid
         * <code>setTotalSizeValid</code> is envoked.
         */
        protected synchronized void childTotalSizeChanged(FileNode child) {
            // One invalid child makes the parent invalid. The parent becomes valid again only once
            // every child is valid, e.g. 2 of 3 valid leaves it invalid.
            if (totalValid != child.isTotalSizeValid()) {
                if (totalValid) { // valid to invalid transition
                    setTotalSizeValid(false);
                } else { // invalid to valid
                    FileNode[] children = getChildren();
                    for (int counter = children.length - 1; counter >= 0;
                         counter--)
                        if (!children[counter].isTotalSizeValid())
                            return;
                    setTotalSizeValid(true);
                }
            }
        }

        /**
         * Notifies the listeners of the <code>FileSystemModel</code>
         * that this node has changed.
         */
        protected void nodeChanged() {
            // Events name the node by its parent path and its index there. The root has no parent,
            // so it fires nothing.
            FileNode parent;
            if ( (parent = getParent()) != null) {
                FileNode[] path = parent.getPath();
                int[] index = {
                    getIndexOfChild(parent, this)};
                Object[] children = {
                    this};
                fireTreeNodesChanged(FileSystemModel.this, path, index,
                                     children);
            }
        }
    }
}
