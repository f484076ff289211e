package alromex.gui.browse;

import java.util.EventObject;

/**
 * The selection of a browse column has changed. Listeners read the new selection from the
 * columns of the source panel.
 */
public class BrowseSelectionEvent extends EventObject {

    /**
     * @param source the browse panel
     * @param model model of the column whose selection changed
     * @param column index of the column
     * @param index selected index in the column, -1 for none
     */
    public BrowseSelectionEvent(Object source, ColumnModel model, int column, int index) {
        super(source);
    }
}
