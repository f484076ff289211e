package alromex.gui.browse;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell renderer of a browse column.
 */
public interface BrowseCellRenderer extends ListCellRenderer<Object> {

    /** The component showing the column, for graphics configuration. */
    void setParentComponent(Component parent);

    /** Sets the cell sizes of the column's list. */
    void configureList(JList list);
}
