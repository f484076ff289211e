package alromex.gui.util;

import javax.swing.JPopupMenu;

/**
 * Popup menu that opens fully on the screen: near the right or bottom edge it is moved left or up
 * so that no item is cut off. JPopupMenu already places itself so when it is shown.
 */
public class Popup extends JPopupMenu {
}
