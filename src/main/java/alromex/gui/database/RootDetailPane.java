/*
 * Shows a tree table over a FileSystemModel and, in column 1, animates a pie-shaped indicator on
 * whichever row the model is currently reloading. The model is built lazily from the database
 * settings' search path, turned into a set of canonical root paths, together with the search
 * manager's index. doShow queues a reload of the model root on the event thread, which starts a
 * repeating 700 ms timer. On each tick the Reloader asks the model which path is loading, maps it
 * to a row, advances a counter and fires table change events so the IndicatorRenderer repaints
 * that row. The timer stops itself once the model reports it is no longer reloading, and doClose
 * asks the model to stop loading.
 */
package alromex.gui.database;

import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.BaseDialogContentVisibility;
import alromex.gui.tree.TreeTable;
import alromex.sgf.SGFUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

public class RootDetailPane extends JPanel implements BaseDialogContent, BaseDialogContentVisibility {

    protected String path;

    protected FileSystemModel model;

    /** Row currently being reloaded, -1 if none. */
    protected int reloadRow = -1;
    /**
     * Loading path seen on the last tick; comparing it with the model's current loading path tells
     * a continuing reload from a new one.
     */
    protected TreePath reloadPath;
    /**
     * Animation step from 0 to 7, reset to 0 whenever a different path starts loading.
     */
    protected int reloadCounter;
    protected Timer timer;

    /** Participates in 'reload' graphics. */
    class IndicatorRenderer extends DefaultTableCellRenderer {

        protected NumberFormat formatter;


        /**
         * Row passed to the most recent getTableCellRendererComponent call; paint gets no row, so
         * it relies on each cell being painted right after the renderer is configured for it.
         */
        protected int lastRow;

        IndicatorRenderer() {
            setHorizontalAlignment(SwingConstants.RIGHT);
            formatter = NumberFormat.getInstance();
        }

        public void setValue(Object value) {
            // A null value is shown as "---"; other values are formatted with the default-locale
            // NumberFormat.
            setText((value == null) ? "---" : formatter.format(value));
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            lastRow = row;
            return this;
        }

        public void paint(Graphics g) {
            // Only the reloading row has its number replaced by the arc; every other row paints as
            // normal text.
            if (lastRow == reloadRow) {
                int width = getWidth();
                int height = getHeight();
                g.setColor(getBackground());
                g.fillRect(0, 0, width, height);
                g.setColor(getForeground());
                // The circle is the largest that fits the cell, centered in it.
                int diameter = Math.min(width, height);
                // Counters 1 to 4 give extents of -90 to -360, growing the pie clockwise from
                // twelve o'clock until it is full; counters 5, 6 and 7 give 270, 180 and 90 drawn
                // counterclockwise, shrinking it a quarter per tick; counter 0 draws nothing.
                if (reloadCounter < 5) {
                    g.fillArc((width - diameter) / 2, (height - diameter) / 2, diameter, diameter, 90,
                                -(reloadCounter * 90));
                } else {
                    g.fillArc((width - diameter) / 2, (height - diameter) / 2, diameter, diameter, 90,
                                (4 - (reloadCounter % 4)) * 90);
                }
            } else {
                super.paint(g);
            }
        }
    }

    /** listens to the reload timer and to expansion events of the tree */
    class Reloader implements ActionListener, TreeExpansionListener {
        public void actionPerformed(ActionEvent ae) {
            // Once the model has finished, the timer stops and the last row is repainted so its
            // number replaces the arc.
            if (!model.isReloading()) {
                // stop the timer
                timer.stop();
                if (reloadRow != -1)
                    generateChangeEvent(reloadRow);
                reloadRow = -1;
                reloadPath = null;
                return;
            }
            TreePath newPath = model.getPathLoading();
            // The model is still reloading but reports no path, so the indicator is cleared while
            // the timer keeps running.
            if (newPath == null) {
                if (reloadRow != -1)
                    generateChangeEvent(reloadRow);
                reloadRow = -1;
                reloadPath = null;
                return;
            }

            // The row is looked up on each tick because expanding or collapsing nodes above it
            // shifts rows.
            int newRow = rootTreeTable.getTree().getRowForPath(newPath);
            // Same path as before: advance the animation, and if its row moved, repaint the old
            // row too so it stops showing the arc.
            if (newPath.equals(reloadPath)) {
                // update counter
                reloadCounter = (reloadCounter + 1) % 8;
                if (newRow != reloadRow) {
                    int lastRow = reloadRow;
                    reloadRow = newRow;
                    // generate an event for the lastRow ...
                    generateChangeEvent(lastRow);
                }
                generateChangeEvent(reloadRow);
            } else {
                // A new path restarts the animation at 0 and repaints both the old and the new
                // row.
                int lastRow = reloadRow;
                reloadCounter = 0;
                reloadRow = newRow;
                reloadPath = newPath;
                if (lastRow != reloadRow)
                    generateChangeEvent(lastRow);
                generateChangeEvent(reloadRow);
            }
        }

        /** generates change event for the given row */
        protected void generateChangeEvent(int row) {
            // -1 means no row is being reloaded, so there is nothing to repaint.
            if (row == -1)
                return;
            AbstractTableModel tModel = (AbstractTableModel) rootTreeTable.getModel();
            // The event covers just this one row in column 1, the indicator column.
            tModel.fireTableChanged(new TableModelEvent(tModel, row, row, 1));
        }

        public void treeExpanded(TreeExpansionEvent te) {
            updateRow();
        }

        public void treeCollapsed(TreeExpansionEvent te) {
            updateRow();
        }

        /**
         * When no path is loading, reloadRow keeps its previous value.
         */
        protected void updateRow() {
            reloadPath = model.getPathLoading();
            if (reloadPath != null)
                reloadRow = rootTreeTable.getTree().getRowForPath(reloadPath);
        }

    }

    /** Creates new form RootDetailPane */
    public RootDetailPane(String p) {
        path = p;
        initComponents();
        // Must follow initComponents, which creates the table; column 1 is the column the Reloader
        // repaints.
        rootTreeTable.getColumnModel().getColumn(1).setCellRenderer(new IndicatorRenderer());
        Reloader rl = new Reloader();
        // The timer is not started here; reload starts it.
        timer = new Timer(700, rl);
        timer.setRepeats(true);
        // The same Reloader also re-resolves the loading row when tree expansion changes the row
        // layout.
        rootTreeTable.getTree().addTreeExpansionListener(rl);

        TableColumnModel cm = rootTreeTable.getColumnModel();
        cm.getColumn(0).setPreferredWidth(260);
        cm.getColumn(1).setPreferredWidth(80);
        cm.getColumn(2).setPreferredWidth(90);
        cm.getColumn(3).setPreferredWidth(100);
        cm.getColumn(4).setPreferredWidth(130);
        cm.getColumn(5).setPreferredWidth(180);
    }

    public RootDetailPane() {
        this(null);
    }

    /**
     * Called from initComponents through the TreeTable constructor, so path must already be set
     * when the model is built.
     */
    protected FileSystemModel getModel() {
        if (model == null) {
            DatabaseSettings set = DatabaseSettings.getDatabaseSettings();
            // The returned value is discarded.
            set.getDatabasePath();
            List roots = set.getSearchPath();
            HashSet absRoots = new HashSet();
            for (int ct = 0; ct < roots.size(); ct++) {
                try {
                    // Canonical paths make the set drop duplicate roots; a root whose canonical
                    // path throws IOException is left out.
                    absRoots.add((new File(roots.get(ct).toString())).getCanonicalPath());
                } catch (IOException ex) {
                    // ignore
                }
            }
            model = new FileSystemModel(path, absRoots,
                        SearchManager.getSearchManager().getIndex());
        }
        return model;
    }

    protected void reload(Object node) {
        model.reloadChildren(node);
        // The timer is started only when idle, so a running animation is not restarted.
        if (!timer.isRunning()) {
            timer.start();
        }
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        treeScrollPane = new JScrollPane();
        rootTreeTable = new TreeTable(getModel());

        treeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        treeScrollPane.setViewportView(rootTreeTable);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(treeScrollPane, GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)
                        .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(treeScrollPane, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                        .addContainerGap())
        );
    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private TreeTable rootTreeTable;
    private JScrollPane treeScrollPane;
    // End of variables declaration//GEN-END:variables

    public void putNewValue(Object val) {
    }

    /**
     * Does some user operation on a given value, modifying the value as necessary.
     */
    public Object applyToValue(Object val) {
        return val;
    }

    /**
     * Resets (repopulates) the value for the dialog content, e.g.
     * when displayed after a number of different inputs.
     */
    public void resetValue() {
    }

    /**
     * Provides a callback string for online help management.
     * Could be null if help not available for this content.
     */
    public String getDialogHelpID() {
        return null;
    }

    public String getDialogTitle() {
        return "Root";
    }


    public void doClose(int retStatus) {
        // The model already exists here, since the constructor builds it through initComponents.
        model.stopLoading();
    }

    public void doShow() {
        // No new reload is queued while one is running; the reload itself runs later on the event
        // thread.
        if (!model.isReloading()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        reload(model.getRoot());
                    } catch (Error err) {
                        // An Error is logged and then rethrown unchanged.
                        SGFUtil.printStackTrace(err);
                        throw err;
                    }
                }
            });
        }
    }

}
