package alromex.gui.editor;

import alromex.gui.UserSelection;
import alromex.gui.view.Board;
import alromex.sgf.BoardArea;
import alromex.sgf.ComplexArea;
import alromex.sgf.view.Diagram;

import java.awt.event.MouseEvent;
import java.util.HashMap;

/**
 * Small board for choosing the printed part of a diagram: dragging selects a rectangle, and with
 * shift or ctrl held the rectangle is added to the areas already chosen.
 */
public class AreaSelectPanel extends Board {

    private Diagram diagram;

    private boolean dragging;

    public AreaSelectPanel() {
        super();
        setSelection(new UserSelection());
    }

    /** Sets the diagram shown; null shows nothing. */
    public void setDiagram(Diagram d) {
        diagram = d;
        updateBoard();
    }

    protected Diagram getNewDiagram() {
        return diagram;
    }

    protected HashMap getExtraLabels() {
        return new HashMap();
    }

    /** The selection holding the chosen areas. */
    public UserSelection getSelection() {
        return super.getSelection();
    }

    /** The chosen areas; empty when none is chosen. */
    public BoardArea getAreas() {
        return getSelection().getArea();
    }

    /** Chooses the given areas; null chooses none. */
    public void setAreas(BoardArea area) {
        UserSelection sel = getSelection();
        sel.clearSelection();
        if (area != null) {
            sel.setArea(ComplexArea.createArea(area.getAsPointList()));
        }
        sel.fireUserSelectionModified();
        repaint();
    }

    protected int getDragType() {
        return dragging ? DRAG_SELECT_AREA : DRAG_NONE;
    }

    protected void mousePressed(MouseEvent evt, int inside) {
        dragging = inside < 2;
    }

    protected void mouseReleased(MouseEvent evt, int inside) {
        if (!dragging) {
            return;
        }
        dragging = false;
        UserSelection sel = getSelection();
        boolean add = (evt.getModifiersEx()
                & (MouseEvent.SHIFT_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK)) != 0;
        if (!add) {
            sel.clearSelection();
        }
        sel.setArea(sel.getArea().addArea(BoardArea.getArea(lowX, lowY, highX, highY)));
        sel.fireUserSelectionModified();
        repaint();
    }
}
