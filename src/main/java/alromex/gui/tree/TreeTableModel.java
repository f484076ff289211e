package alromex.gui.tree;

import javax.swing.tree.TreeModel;

/**
 * Tree model whose nodes also have column values, shown by {@link TreeTable}. The column whose
 * class is TreeTableModel shows the tree itself.
 */
public interface TreeTableModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    /** Value of the node in the column. */
    Object getValueAt(Object node, int column);
}
