package alromex.gui.util;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel for a scroll pane that fills the viewport height and scrolls sideways: its height always
 * follows the viewport, its width is its preferred width.
 */
public class VerticalScollingPane extends JPanel implements Scrollable {

    /** Pixels scrolled by one unit. */
    private static final int UNIT_INCREMENT = 10;

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return UNIT_INCREMENT;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            return Math.max(UNIT_INCREMENT, visibleRect.width - UNIT_INCREMENT);
        }
        return Math.max(UNIT_INCREMENT, visibleRect.height - UNIT_INCREMENT);
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public boolean getScrollableTracksViewportHeight() {
        return true;
    }
}
