package alromex.gui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Popup menu that opens fully on the screen: near the right or bottom edge it is moved left or up
 * so that no item is cut off.
 */
public class Popup extends JPopupMenu {

    public void show(Component invoker, int x, int y) {
        if (invoker != null && invoker.isShowing()) {
            GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
            if (gc != null) {
                Rectangle scr = gc.getBounds();
                Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
                Dimension size = getPreferredSize();
                Point p = new Point(x, y);
                SwingUtilities.convertPointToScreen(p, invoker);
                int maxX = scr.x + scr.width - in.right - size.width;
                int maxY = scr.y + scr.height - in.bottom - size.height;
                if (p.x > maxX) {
                    x -= p.x - Math.max(maxX, scr.x + in.left);
                }
                if (p.y > maxY) {
                    y -= p.y - Math.max(maxY, scr.y + in.top);
                }
            }
        }
        super.show(invoker, x, y);
    }
}
