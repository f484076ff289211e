package alromex.gui.property;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.EditUtil;
import alromex.sgf.FamilyValue;
import alromex.sgf.property.FamilyInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Editor for a set of text properties, such as the game information: one table row per property
 * of the family with its name and value. An emptied value removes the property.
 */
public class PropertySetEditor extends JPanel implements BaseDialogContent {

    /** SGF ids of the rows. */
    private ArrayList ids = new ArrayList();

    /** Values of the rows; an empty string for a property not set. */
    private ArrayList values = new ArrayList();

    private PropertyModel model = new PropertyModel();

    private JTable table;

    /** Two columns: the property name (fixed) and its value (editable). */
    class PropertyModel extends AbstractTableModel {
        public int getRowCount() {
            return ids.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int col) {
            return col == 0 ? EditUtil.getString("PSE_PROPERTY") : EditUtil.getString("PSE_VALUE");
        }

        public Object getValueAt(int row, int col) {
            if (col == 1) {
                return values.get(row);
            }
            String id = (String) ids.get(row);
            String name = Utilities.getPropertyString(id);
            return name == null ? id : name;
        }

        public boolean isCellEditable(int row, int col) {
            return col == 1;
        }

        public void setValueAt(Object val, int row, int col) {
            values.set(row, val == null ? "" : val.toString());
            fireTableCellUpdated(row, col);
        }
    }

    public PropertySetEditor() {
        setLayout(new BorderLayout());
        Iterator iter = FamilyInfo.getFamilyInfo().getPropIterator();
        while (iter.hasNext()) {
            ids.add(iter.next());
            values.add("");
        }
        // The family keeps no order, so the rows go by SGF id.
        Collections.sort(ids);
        table = new JTable(model);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(400, 300));
        add(scroll, BorderLayout.CENTER);
    }

    /** Shows the text values of the given value; properties it lacks show empty. */
    public void putNewValue(Object val) {
        Map text = ((FamilyValue) val).getTextValues();
        for (int ct = 0; ct < ids.size(); ct++) {
            Object v = text == null ? null : text.get(ids.get(ct));
            values.set(ct, v == null ? "" : v.toString());
        }
        model.fireTableDataChanged();
    }

    /**
     * Writes the rows into the value's text values: a non-empty row sets its property, an empty
     * row removes it.
     */
    public Object applyToValue(Object val) {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        Map text = ((FamilyValue) val).getTextValues();
        for (int ct = 0; ct < ids.size(); ct++) {
            String v = ((String) values.get(ct)).trim();
            if (v.length() == 0) {
                text.remove(ids.get(ct));
            } else {
                text.put(ids.get(ct), v);
            }
        }
        return val;
    }

    public void resetValue() {
        for (int ct = 0; ct < values.size(); ct++) {
            values.set(ct, "");
        }
        model.fireTableDataChanged();
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.gameinfo"; //NOI18N
    }

    public String getDialogTitle() {
        return EditUtil.getString("PSE_TITLE");
    }
}
