package alromex.gui.browse;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Model of one column of a {@link BrowsePanel}. Selecting an element that is not a leaf opens the
 * element's child model as the next column.
 */
public interface ColumnModel extends ListModel {

    /** True when the element opens no child column. */
    boolean isChildLeaf(int index);

    /** Model of the column opened by the element, or null. */
    ColumnModel getChildModel(int index);

    /** Index selected when the column is shown, -1 for none. */
    int getDefaultSelectionIndex();

    /** The user double-clicked the element. */
    void doubleClick(int index);

    /** Tooltip of the element, or null. */
    String getToolTip(int index);

    /** Renderer of the column's elements. */
    BrowseCellRenderer getRenderer();

    /** Header shown above the column's list, or null. */
    JComponent getHeader(JList list);
}
