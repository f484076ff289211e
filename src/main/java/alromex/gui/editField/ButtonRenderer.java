package alromex.gui.editField;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that draws a button with a fixed text, for cells whose editor is a button.
 */
public class ButtonRenderer extends JButton implements TableCellRenderer {

    public ButtonRenderer(String text) {
        super(text);
        setBorderPainted(false);
        setMargin(new java.awt.Insets(0, 0, 0, 0));
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        setEnabled(table.isCellEditable(row, column));
        return this;
    }
}
