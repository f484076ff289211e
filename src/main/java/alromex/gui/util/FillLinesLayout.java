/*
 * Lays out visible components left to right at their preferred sizes, wrapping to a new line
 * whenever the next one would reach the container's inner width. processLayout both measures and,
 * when asked, places components; it returns the bottom of the last line. Each finished line is
 * handed to alignComp, which centres it horizontally and centres each component vertically within
 * the line's tallest height. Constraints and the add/remove hooks are ignored, so components are
 * always read straight from the parent.
 */
package alromex.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class FillLinesLayout implements LayoutManager2 {
	int hgap;
	int vgap;
	
	/**
	 * Places comp[si, ei). Example: wtot 300, line width 200 gives x 50 past the left inset; line height 30, component
	 * 20 gives y + 5.
	 */
	private void alignComp(Component[] comp, int si, int ei,
			int wtot, int width, int height, int y) {
		int x = comp[si].getParent().getInsets().left + (wtot - width) / 2;
		for (int ct = si; ct < ei; ct++) {
			Component c = comp[ct];
			// Hidden components keep their position and take no horizontal space.
			if (c.isVisible()) {
				c.setLocation(x, y + (height-c.getHeight())/2);
				x += c.getWidth();
			}
		}
	}
	
	private int processLayout(Container parent, boolean modify) {
		Insets insets = parent.getInsets();
		Component[] comp = parent.getComponents();
		int wtot = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		int width = 0;
		int height = 0;
		int sinx = 0;
		for (int ct=0; ct < comp.length; ct++) {
			Component c = comp[ct];
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				if (modify) {
					c.setSize (d.width, d.height);
				}
				// Because of the sinx check, a line always keeps its first component, even one
				// wider than wtot. With wtot 300 and widths 120, 150, 60: 270 stays on one line,
				// and 330 wraps the 60. An exact fit also wraps, because the test uses >=.
				if ((sinx != ct) && (d.width + width >= wtot)) {
					if (modify) {
						alignComp(comp, sinx, ct, wtot, width, height, y);
					}
					y += height;
					height = 0;
					sinx = ct;
					width = 0;
				}
				width += d.width;
				height = Math.max(height, d.height);
			} // else do nothing
			// The last line is placed once the last index is reached, even if that component is
			// hidden. An empty container returns insets.top.
			if ((ct == comp.length-1) && modify && (height > 0)) {
				alignComp(comp, sinx, ct+1, wtot, width, height, y);
				}
			}
		// The bottom inset is not added.
		return y + height;
	} // processLayout

	private int getMinWidth(Container parent) {
		Insets insets = parent.getInsets();
		Component[] comp = parent.getComponents();
		int w = 0;
		for (int ct = 0; ct < comp.length; ct++) {
			// Hidden components count toward the minimum width too.
			w = Math.max(w, comp[ct].getPreferredSize().width);
		}
		return w + insets.left + insets.right;
	}
	
	public void addLayoutComponent(String name, Component comp) {
	
	}

	public void layoutContainer(Container parent) {
		synchronized(parent.getTreeLock()) {
			processLayout(parent, true);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		synchronized(parent.getTreeLock()) {
			// Height depends on the parent's current width; before the parent is sized, wtot is at
			// most zero and each component gets its own line.
			int height = processLayout(parent, false);
			Insets insets = parent.getInsets();
			int wtot = parent.getWidth() - insets.left - insets.right;
			return new Dimension (getMinWidth(parent), height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized(parent.getTreeLock()) {
			int height = processLayout(parent, false);
			Insets insets = parent.getInsets();
			int wtot = parent.getWidth() - insets.left - insets.right;
			// Never narrower than the widest child plus insets.
			return new Dimension (Math.max(wtot,getMinWidth(parent)), height);
		}
	}

	public void removeLayoutComponent(Component comp) {
		
	}

	public void addLayoutComponent(Component component, Object object) {
		
	}

	public void invalidateLayout(Container container) {
		
	}

	public Dimension maximumLayoutSize(Container container) {
		
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container container) {
		
		return 0;
	}

	public float getLayoutAlignmentY(Container container) {
	
		return 0;
	}
}
