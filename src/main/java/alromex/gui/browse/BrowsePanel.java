package alromex.gui.browse;

import alromex.gui.util.VerticalScollingPane;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;

/**
 * Panel shows one or more columns in a browse dialog. 
 * The columns display a list an possibly image information. 
 * When the user selects an item in one column, a child column 
 * may be added. Each column has an inx from 0 to #col-1 and may
 * be addressed as such.
 * <p>
 * Instances of the BrowsePanel have to be given a root
 * {@link alromex.gui.browse.ColumnModel} to create any view.
 */
public class BrowsePanel extends javax.swing.JPanel implements ListSelectionListener {
	private javax.swing.JPanel rowPanel;
	private javax.swing.JScrollPane rowScrollPane;
	private ArrayList columns = new ArrayList();
	private transient javax.swing.event.EventListenerList listenerList = null;
	
	/**Create the panel*/ 
	public BrowsePanel() {
		initComponents();
	}
	
	/**
	 * Find the index of the column in the list of columns
	 * by its selection list.
	 */
	private int findColumn(JList l) {
		for(int ct=0; ct < columns.size(); ct++) {
			Column c = (Column) columns.get(ct);
			if (c.list == l) return ct;
		}
		return -1;
	}
	
	/**Handle a listitem-clicked event from any column.*/
	public void valueChanged(ListSelectionEvent evt) {
		JList l = (JList) evt.getSource();
		int cInx = findColumn(l); // l is the list of a column
		// Events from a list that is no longer a column are ignored.
		if (cInx < 0) return;
		Column c = (Column) columns.get(cInx);
		
		// Any children will be invalid
		removeColumnsFrom(cInx+1);
		// Notify any listeners
		int sinx = c.list.getSelectedIndex();
		fireSelectionChange(new BrowseSelectionEvent(this, c.model, cInx, sinx));
		
		// Create any children
		if (sinx < 0) return;
		if (! c.model.isChildLeaf(sinx)) {
			addColumn(c.model.getChildModel(sinx));
			// New column is at cInx+1
			Column cc = (Column) columns.get(cInx+1);
			
			// validate lays the row out now, so the new column's bounds are real before scrolling
			// to them.
			rowScrollPane.validate();
			rowPanel.scrollRectToVisible(cc.scroll.getBounds());
		}
	}
	
	/**
	 * Initialize the componentes contained in the panel.
	 */
	private void initComponents() {
		// Horizontal Scroll bar
		rowScrollPane = new javax.swing.JScrollPane();
		rowPanel = new VerticalScroll();
		// Each column scrolls its own list vertically; the row only scrolls sideways.
		rowScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		rowScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// Columns are laid out left to right in the order they are added.
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
		rowScrollPane.setViewportView(rowPanel);
		
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(layout.LEADING)
				.add(rowScrollPane, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(layout.LEADING)
				.add(rowScrollPane, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
		);
	}
	
	/**Remove a column from the interface*/
	private void removeColumn(int inx) {
		// Component i of rowPanel is always the scroll pane of columns entry i, so both must be
		// removed at the same index.
		rowPanel.remove(inx);
		Column c = (Column) columns.remove(inx);
		c.list.removeListSelectionListener(this);

		rowScrollPane.revalidate();
	}
	
	/**Remove a column and all following columns from the user interface*/
	private void removeColumnsFrom(int inx) {
		// Removing at the same index each pass works because the list shifts left after every
		// removal; 4 columns with inx 1 removes index 1 three times. Nothing happens when inx is
		// at or past the column count.
		for(int ct=columns.size()-1; ct >= inx; ct--) {
			removeColumn(inx);
		}
	}

	/**Add a column for the given model after the last column.*/
	private void addColumn(ColumnModel model) {
		Column c = new Column(model);
		columns.add(c);
		// The listener is attached before the default selection is set, so that selection fires
		// valueChanged and may open the next column in turn.
		c.list.addListSelectionListener(this);
		rowPanel.add(c.scroll);
		rowScrollPane.revalidate();
		
		int inx = model.getDefaultSelectionIndex();
		c.list.setSelectedIndex(inx);
		if (inx >= 0) {
			c.list.ensureIndexIsVisible(inx);
		}
	}
	
	public ColumnModel getRootColumn(ColumnModel model) {
		// Throws IndexOutOfBoundsException while no root column is set.
		return ((Column) columns.get(0)).model;
	}
	
	/**
	 * Set the root column of this panel 
	 */
	public void setRootColumn(ColumnModel model) {
		// Setting a root discards every column, including the old root.
		removeColumnsFrom(0);
		addColumn(model);
	}
	
	public synchronized void addBrowseSelectionListener(BrowseSelectionListener listener) {
		// The list is made on first use; fireSelectionChange does nothing while it is null.
		if (listenerList==null ) listenerList = new javax.swing.event.EventListenerList();
		Class l;
		// The listener class is resolved by name once and then kept in the static field.
		l = (BrowsePanel.browseSelectionListenerClass != null) ?
			BrowsePanel.browseSelectionListenerClass :
			(BrowsePanel.browseSelectionListenerClass = classForName("alromex.gui.browse.BrowseSelectionListener"));
		listenerList.add(l, listener);
	}
	
	public synchronized void removeBrowseSelectionListener(BrowseSelectionListener listener) {
		if (listenerList == null) return;
		Class l;
		l = (BrowsePanel.browseSelectionListenerClass != null) ?
			BrowsePanel.browseSelectionListenerClass :
			(BrowsePanel.browseSelectionListenerClass = classForName("alromex.gui.browse.BrowseSelectionListener"));
		listenerList.remove(l, listener);
	}
	
	/**
	 * Notify the listeners of a selection change.
	 */
	private void fireSelectionChange(BrowseSelectionEvent evt) {
		if (listenerList ==null) return;
		Object[] listeners = listenerList.getListenerList();
		// Each listener occupies two elements - the first is the listener class.
		// and the second is the listener instance.
		Class l;
		l = (BrowsePanel.browseSelectionListenerClass != null) ?
			BrowsePanel.browseSelectionListenerClass :
			(BrowsePanel.browseSelectionListenerClass = classForName("alromex.gui.browse.BrowseSelectionListener"));
		// Pairs are walked from the end, so the listener added last is called first; with [cls, a,
		// cls, b] b runs before a.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==l) 
				((BrowseSelectionListener)listeners[i+1]).browseSelectionChange(evt);
		}
	}
	
	public int getColumnCount() {
		return columns.size();
	}
	
	/**
	 * Get the column model at the given index.
	 */
	public ColumnModel getColumnModel(int inx) {
		Column c = (Column) columns.get(inx);
		return c.model;
	}
	
	/**
	 * Get the list in the given column.
	 */
	public JList getColumnList(int inx) {
		Column c = (Column) columns.get(inx);
		return c.list;
	}
	
	class Column {
		JScrollPane scroll;
		ColumnModel model;
		JList list;
		
		Column(ColumnModel columnModel) {
			model = columnModel;
			scroll = new javax.swing.JScrollPane();
			scroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scroll.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			list = new JList() {
				public String getToolTipText(MouseEvent evt) {
					int index = locationToIndex(evt.getPoint());
					// No tooltip when no row lies under the mouse.
					if (index < 0) return null;
					return model.getToolTip(index);
				}
			};
			// Cell renderer
			BrowseCellRenderer r = columnModel.getRenderer();
			r.setParentComponent(BrowsePanel.this);
			r.configureList(list);
			list.setCellRenderer(r);
			
			if (columnModel != null) list.setModel(columnModel);
			scroll.getViewport().setView(list);
			
			JComponent header = model.getHeader(list);
			if (header != null) {
				scroll.setColumnHeaderView(header);
			}
			MouseListener mouseListener = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = list.locationToIndex(e.getPoint());
						model.doubleClick(index);
					}
				}
			};
			list.addMouseListener(mouseListener);
		}
	}
	
	/**
	 * Panel holding the columns in a row, scrolling horizontally
	 * column by column.
	 */
	class VerticalScroll extends VerticalScollingPane 
	{
	  /**Return a suitable
		 * scrolling increment for the given kind of scrolling and orientation.
		 * This method is called whenever the user requests a unit scroll.
		 *
		 * @param visibleRect    the view area visible within the viewport
		 * @param orientation    Either SwingConstants.VERTICAL or SwingConstants.HORIZONTAL.
		 * @param direction      Less than zero to scroll up/left, greater than zero for down/right.
		 * @return the "unit" increment for scrolling in the specified direction.
		 */
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			if (orientation == SwingConstants.HORIZONTAL) {
				// Retrieve the all components
				Component comp[] = getComponents(); // synchronized
				if (comp.length == 0) return 0; // no columns
				// Find the component at the upper left corner of the rect
				Component c = getComponentAt(visibleRect.getLocation());
				
				if (direction > 0) 
				{
					// Do not scroll if at end of last item
					Component last = comp[comp.length-1];
					// This is the hidden width right of the view: last column ends at 900, view
					// spans 300 to 800, so 100 is left.
					int maxInc = (int) (last.getX() + last.getWidth() - (visibleRect.getX() + visibleRect.getWidth()));
					if (maxInc <= 0) return 0;
					
					// Align leftmost border so that one column header is visible from the cursor
					int x = c.getX();
					
					int inc = c.getWidth();
					if (x < visibleRect.getX()) {
						inc = (int) (c.getWidth() - (visibleRect.getX() - x));
					}
					return Math.min(inc, maxInc);
				} 
				else 
				{
					// Align rightmost border so that one column is visible from the cursor
					Component first = comp[0];
					if (first.getX() >= visibleRect.getX()) return 0; // first column is visible
					int x = c.getX();
					// A column cut off at the left edge is revealed exactly: column at 250, view
					// at 300 scrolls by 50.
					if (x < visibleRect.getX()) return (int) (visibleRect.getX() - x);
					// Now x > visibleRect.getX() --> find previous column
					for(int ct=1; ct<comp.length;ct++) { // the first column has no previous one
						// Otherwise the view steps back by the width of the column before the one
						// at the edge.
						if (comp[ct] == c) return comp[ct-1].getWidth();
					}
				}
			}
			// Vertical scrolling, and any case not handled above, moves one pixel.
			return 1;
		}
		
		/**
		 * Returns the block increment in the specified direction. 
		 *
		 * @param visibleRect    the view area visible within the viewport
		 * @param orientation    Either SwingConstants.VERTICAL or SwingConstants.HORIZONTAL.
		 * @param direction      Less than zero to scroll up/left, greater than zero for down/right.
		 * @return the "block" increment for scrolling in the specified direction.
		 */
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			// Block scrolling moves the same column-wise step as unit scrolling.
			return getScrollableUnitIncrement(visibleRect, orientation, direction);
		}
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	static Class browseSelectionListenerClass;
}
