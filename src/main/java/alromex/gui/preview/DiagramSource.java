package alromex.gui.preview;

import alromex.sgf.BoardArea;
import alromex.sgf.view.Diagram;

/**
 * An element shown as a small diagram by {@link PreviewCellRenderer}.
 */
public interface DiagramSource {

    /** The diagram to show. */
    Diagram getDiagram();

    /** Area of the board to show, or null for the whole board. */
    BoardArea getSelected();

    /** Title shown beside the diagram, or null. */
    String getTitle();
}
