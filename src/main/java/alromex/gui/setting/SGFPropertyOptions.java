/*
 * Shows a table with one row per SGF property key, listing its id, description and group name,
 * plus Ignore and Print checkboxes. putNewValue copies the ignore and no-print id sets from the
 * user's SGF settings into the table model, the user edits the checkboxes, and applyToValue copies
 * the sets back. A cell that does not apply to a property's group is null in the model.
 * HideNullTable draws null cells with a blank renderer, and packRows sizes each row from the
 * renderers actually used.
 */
package alromex.gui.setting;

import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.view.SgfText;
import alromex.sgf.FamilyDef;
import alromex.sgf.PropertyFactory;
import alromex.sgf.SGFSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
* This is the panel showing which
* SGF properties should be removed
* when loading/saving.
*
* A list of all properties is given and the user can
* individually set their preferences.
*/

public class SGFPropertyOptions extends javax.swing.JPanel implements BaseDialogContent {
	String[] comboText = {Utilities.getString("alromex/text/EditText","SGFPROPERTY_REQUESTED"),
	                      Utilities.getString("alromex/text/EditText","SGFPROPERTY_DEFAULT"),
	                      Utilities.getString("alromex/text/EditText","SGFPROPERTY_ALWAYS") };

	/** Creates new form SGFPropertyOptions */
	public SGFPropertyOptions() {
		// initComponents must run first because it creates propertyTable and installs its model;
		// packRows then measures every row with that model's data. Preferred widths are set only
		// for the first four columns.
		initComponents();
        packRows(propertyTable,0);
        TableColumnModel cm = propertyTable.getColumnModel();
        cm.getColumn(0).setPreferredWidth(120);
        cm.getColumn(1).setPreferredWidth(250);
        cm.getColumn(2).setPreferredWidth(80);
        cm.getColumn(3).setPreferredWidth(80);
	}

	/**
	 * Each call builds a new model whose row list is read from PropertyFactory; initComponents
	 * calls it once for the table.
	 */
	PropertyModel getModel() {
		return new PropertyModel();
	}


	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jScrollPane1 = new javax.swing.JScrollPane();
        // The table subclass is needed so that null cells, such as an Ignore cell for a group that
        // cannot be ignored, show as empty instead of as an unchecked box.
        propertyTable = new HideNullTable();
        addButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();

        FormListener formListener = new FormListener();

        // getPropertyModel casts the table's model back to PropertyModel, which depends on this
        // call installing one.
        propertyTable.setModel(getModel());
        jScrollPane1.setViewportView(propertyTable);

        addButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_ADD"));
        addButton.setEnabled(false);
        addButton.addActionListener(formListener);

        deleteButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_DELETE"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(formListener);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(addButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(deleteButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(addButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(deleteButton)))
                .addContainerGap())
        );
    }//GEN-END:initComponents

	private void deleteButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
	}//GEN-LAST:event_deleteButtonActionPerformed

	private void addButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
	}//GEN-LAST:event_addButtonActionPerformed

    private class FormListener implements java.awt.event.ActionListener {
        FormListener() {}
        /**
         * Both buttons share this listener, so it dispatches by comparing the event source with
         * each button by identity.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == addButton) {
                SGFPropertyOptions.this.addButtonActionPerformed(evt);
            } else if (evt.getSource() == deleteButton) {
                SGFPropertyOptions.this.deleteButtonActionPerformed(evt);
            }
        }
    }


    /** This returns the preferred height of a row. */
	public int getPreferredRowHeight(JTable table,int rowIndex, int margin) {
	 	// Get the current default height for all rows
	 	int height = table.getRowHeight();

	 	// Determine highest cell in the row
	 	for (int c=0; c<table.getColumnCount(); c++) {
	  		// Cells are measured with the renderer the table will really use, so null cells are
	  		// measured with the blank renderer. Starting from the table's default height means a
	  		// row never gets shorter than it. For example, with a default of 16, a tallest
	  		// renderer of 18 and margin 2, the result is max(16, 18 + 2*2) = 22.
	  		TableCellRenderer renderer = table.getCellRenderer(rowIndex, c);
	  		Component comp = table.prepareRenderer(renderer, rowIndex, c);
	  		int h = comp.getPreferredSize().height + 2*margin;
	  		height = Math.max(height, h);
	 	}
	 	return height;
	}

    /** Pack all the rows in the table */
	public void packRows(JTable table, int margin) {
	 	// Covers every row, from 0 up to the current row count.
	 	packRows(table, 0, table.getRowCount(), margin);
	}

	/** For each row >= start and < end, pack that row to the preferred height of the row. */
	public void packRows(JTable table, int start, int end, int margin) {
	 	// Out-of-range bounds are clamped rather than rejected. For example, start -3 and end 100
	 	// on a 40-row table packs rows 0 to 39, and a start at or past the row count packs
	 	// nothing.
	 	int last = Math.min(end, table.getRowCount());
	 	for (int r=Math.max(start, 0); r<last; r++) {
		  	// Get the preferred height
		  	int h = getPreferredRowHeight(table, r, margin);

		  	// Now set the row height using the preferred height
		  	if (table.getRowHeight(r) != h) {
				// Setting the height only when it differs avoids needless row-height changes on
				// the table.
				table.setRowHeight(r, h);
		  	}
	 	}
	}

	//------------------------------------------------------------------------------------------------------------
	//     Dialog content methods
	//------------------------------------------------------------------------------------------------------------
	private PropertyModel getPropertyModel() {
		// The cast holds because initComponents sets a PropertyModel as the table's model.
		return (PropertyModel) propertyTable.getModel();
	}

	public void putNewValue(Object val) {
		// val must be a UserSettings, otherwise the cast throws ClassCastException. Each model set
		// is cleared before it is filled, so ids from an earlier load do not stay checked.
		SGFSettings sgfSet = ((UserSettings) val).getSGFSettings();
		PropertyModel model = getPropertyModel();
		Set ignore = sgfSet.getIgnorePropertySet();
		model.ignore.clear();
		model.ignore.addAll(ignore);
		Set noPrint = sgfSet.getNoPrintPropertySet();
		model.noPrint.clear();
		model.noPrint.addAll(noPrint);
		// A full data-changed event is fired because any row's checkbox may have changed.
		model.fireTableDataChanged();
	}

	public Object applyToValue(Object val) {
		SGFSettings sgfSet = ((UserSettings) val).getSGFSettings();
		PropertyModel model = getPropertyModel();
        // This runs the other way from putNewValue: it clears the sets returned by the settings
        // getters and refills them from the model. The labeled block only scopes these locals.
        set: {
            Set ignore = sgfSet.getIgnorePropertySet();
            ignore.clear();
            ignore.addAll(model.ignore);
            Set noPrint = sgfSet.getNoPrintPropertySet();
            noPrint.clear();
            noPrint.addAll(model.noPrint);
        }
		// The same settings object that was passed in is returned after being changed.
		return val;
	}

	public void resetValue() {
	}

	public String getDialogHelpID() {
		return null;
	}

	public String getDialogTitle() {
		return Utilities.getString("alromex/text/EditText","SGFPROPERTY_CAP");
	}

	/**
	 * Examines the various property classes and identifies the appropriate ways to display values.
	 */
	class PropertyModel extends AbstractTableModel {
		/**
		 * Property ids in row order: row r shows the id at index r, and every cell method looks up
		 * its id here.
		 */
		ArrayList prop = new ArrayList();
        /**
         * Ids whose Ignore box is checked.
         */
        HashSet ignore = new HashSet();
        /**
         * Ids whose Print box is unchecked. The Print column shows the inverse of membership in
         * this set.
         */
        HashSet noPrint = new HashSet();
		/**
		 * Header texts, indexed by model column number; columnClass below uses the same indexing.
		 */
		String [] columnTitle = { Utilities.getString("alromex/text/EditText","SGFPROPERTY_COL_ID"),
                                   Utilities.getString("alromex/text/EditText","SGFPROPERTY_COL_EXPLAN"),
								   Utilities.getString("alromex/text/EditText","SGFPROPERTY_COL_TYPE"),
								   Utilities.getString("alromex/text/EditText","SGFPROPERTY_COL_IGNORE"),
								   Utilities.getString("alromex/text/EditText","SGFPROPERTY_COL_PRINT"),
								   Utilities.getString("alromex/text/EditText","SGFPROPERTY_COL_USE")};

		Class[] columnClass = new Class[] { String.class,
                                            String.class,
                                            String.class,
                                            Boolean.class,
                                            Boolean.class,
                                            Integer.class};

		PropertyModel() {
			// Rows follow the family priority order, and within each family they follow the order
			// of its iterator. Keys are appended without any duplicate check, so a key returned by
			// two families gets two rows.
			FamilyDef[] fd = PropertyFactory.getFamilyPriority();
			for (int ct = 0; ct < fd.length; ct++) {
				FamilyDef f = fd[ct];
				Iterator keys = f.getPropIterator();
                String key;
				while (keys.hasNext()) {
					key = (String) keys.next();
                    prop.add(key);
				}
			}
        }

        private FamilyDef getFamily(String id) {
            // The property is looked up again on every call, and every group-dependent cell makes
            // such a call.
            return PropertyFactory.getProperty(id).getPropertyFamily();
        }

        public int getColumnCount() {
			return 5;
		}

		public int getRowCount() {
			return prop.size();
		}

		public Object getValueAt(int row, int col) {
            // Every column starts by turning the row index into the property id.
            String id = (String) prop.get(row);
			String txt;
			String tt;
			switch (col) {
				case 0:
					return id;
				case 1:
					// The description is the property's text, followed by its "_TT" text in
					// parentheses when one exists. For example, texts "Komi" and "points" give
					// "Komi (points)"; a null "_TT" text gives just "Komi".
					tt = Utilities.getPropertyString(id + "_TT");
					txt = Utilities.getPropertyString(id);
                    if (tt == null)
                        return txt;
                    else {
                        return txt +" ("+tt+")";
                    }
				case 2:
					return SgfText.getGroupName(getFamily(id).getGroup());
				case 3:
					// The Ignore cell exists only when bit 8 of the group is clear. For example,
					// group 0x01 gives 0x01 & 8 = 0, so a Boolean is shown, while group 0x09 gives
					// 8 and returns null, which draws a blank cell.
					if ((getFamily(id).getGroup() & 8)==0)
						return ignore.contains(id);
					return null;
				case 4:
					// The Print cell exists when either bit of 0x11 is set. For example, group
					// 0x10 gives 0x10 & 0x11 = 0x10, so the cell is shown; group 0x08 gives 0 and
					// the cell is blank.
					if ((getFamily(id).getGroup() & 0x11)!=0)
						return !noPrint.contains(id);
					return null;
				case 5:
					if ((getFamily(id).getGroup() & 0x10)!= 0)
						return new Integer(0);
					return null;
			}
			return null;
		}

		/**
		 * These tests match getValueAt, so a cell is editable only where getValueAt returns a
		 * value instead of null.
		 */
		public boolean isCellEditable(int row,int col) {
			String id = (String) prop.get(row);
			switch (col) {
				case 3: // Ignore
					return (getFamily(id).getGroup() & 8)==0;
				case 4: // print
					return (getFamily(id).getGroup() & 0x11)!=0;
				case 5:
					return (getFamily(id).getGroup() & 0x10)!= 0;
			}
			return false;
		}

		public void setValueAt(Object object,int row,int col) {
            String id = (String) prop.get(row);
			switch (col) {
				case 3: // Ignore
					// Group 8 is checked again here, so an ignore value cannot be set for a group
					// whose Ignore cell is hidden.
					if ((getFamily(id).getGroup() & 8)!=0)
						return;
					// The checkbox editor supplies a Boolean, which is unboxed here. Checked adds
					// the id to the ignore set and unchecked removes it, so repeated edits leave
					// at most one entry.
					boolean ign = (Boolean) object;
					if (ign) {
						ignore.add(id);
					} else
						ignore.remove(id);
					// Only this row is repainted, because one edit changes only one id.
					fireTableRowsUpdated(row, row);
					return;
				case 4: // print
					// The sense is inverted: a checked Print box removes the id from noPrint, and
					// an unchecked one adds it.
					boolean print = (Boolean) object;
					if (print) {
						noPrint.remove(id);
					} else
						noPrint.add(id);
					fireTableRowsUpdated(row, row);
					return;
				case 5:
					break;
			}
		}

		public Class getColumnClass(int columnIndex) {
			return columnClass[columnIndex];
		}

		public String getColumnName(int columnIndex) {
			return columnTitle[columnIndex];
		}

		/**
		 * Linear search by equals over the row ids. It returns the first matching row, so a
		 * duplicated key is found at its earlier position, and it returns -1 when the id has no
		 * row.
		 */
		int getRow(String id) {
			for (int ct = 0; ct < prop.size(); ct++) {
				if (prop.get(ct).equals(id))
					return ct;
			}
			return -1;
		}

	}

	class HideNullTable extends JTable {

        /**
         * One renderer instance is shared by all null cells of this table.
         */
        NullTextRenderer nullText = new NullTextRenderer();

        /**
         * Looks up the value at the given view indices. A null value gets the blank renderer, so
         * non-applicable Boolean cells show nothing instead of an unchecked box.
         */
        public TableCellRenderer getCellRenderer(int row, int column){
            if (getValueAt(row,column) == null)
                return nullText;
            return super.getCellRenderer(row, column);
        }
    }

	static class NullTextRenderer extends DefaultTableCellRenderer{
		@Override
        public void setValue(Object value){
			// The value is ignored, so the cell has no text. Selection and focus colors are still
			// applied by DefaultTableCellRenderer before it calls setValue.
			setText("");
		}
	}

	// Declare Swing Component Variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * This field is declared as JTable but holds a HideNullTable.
     */
    private javax.swing.JTable propertyTable;
    // End of Declare Swing Component Variables

}
