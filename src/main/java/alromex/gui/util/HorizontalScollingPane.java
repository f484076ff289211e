package alromex.gui.util;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel for a scroll pane that fills the viewport width and scrolls up and down: its width always
 * follows the viewport, so a wrapping layout breaks its lines there, and its height is its
 * preferred height.
 */
public class HorizontalScollingPane extends JPanel implements Scrollable {

    private int unitIncrement = 1;
    private int blockIncrement = 10;

    /** Sets the unit and block scroll increments. */
    public void setIncrements(int unit, int block) {
        unitIncrement = unit;
        blockIncrement = block;
    }

    /**
     * Users lay the pane out directly after changing its components, without revalidating the
     * viewport, so the pane takes the height of its lines here.
     */
    public void doLayout() {
        super.doLayout();
        int height = getPreferredSize().height;
        if (height != getHeight()) {
            setSize(getWidth(), height);
        }
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return unitIncrement;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            return Math.max(blockIncrement, visibleRect.height - unitIncrement);
        }
        return Math.max(blockIncrement, visibleRect.width - unitIncrement);
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
