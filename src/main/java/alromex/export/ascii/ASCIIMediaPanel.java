/*
 * Swing panel that edits one text-media configuration. putNewValue copies the configuration's
 * values into the controls and rebuilds the point-code table, and applyToValue writes the controls
 * back into the same object. Every option sits on a GridBagLayout row with its label in column 0
 * and its control in column 1. Label texts are looked up under FormatText keys.
 */
package alromex.export.ascii;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

/**
 * Settings panel for the text (ASCII) media: column width, alignment, move
 * numbers, border characters, line prefix, header, footer and the table that
 * turns point codes into text.
 */
public class ASCIIMediaPanel extends JPanel implements BaseDialogContent {

    private JSpinner columnWidthSpinner;
    private JCheckBox alignLeftCheckBox;
    private JSpinner moveNumberMaxSpinner;
    private JTextField borderField;
    private JTextField linePrefixField;
    private JTextArea headerArea;
    private JTextArea footerArea;
    private JTable txtConfTable;
    /**
     * Two columns, code and text; each row becomes one String pair in the configuration's list.
     */
    private DefaultTableModel txtConfModel;

    public ASCIIMediaPanel() {
        initComponents();
    }

    /**
     * Looks up the shown text for a key in the FormatText texts; every label, column title and the
     * checkbox caption go through it.
     */
    private static String text(String key) {
        return Utilities.getString("alromex/text/FormatText", key);
    }

    /** Add a label in column 0 and its field in column 1 of the given row. */
    private void addRow(int row, String key, JComponent field, double weighty) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = new Insets(0, 5, 5, 5);
        add(new JLabel(text(key)), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 5, 5);
        gbc.weightx = 1.0;
        gbc.weighty = weighty;
        // Only rows with a weight stretch vertically, and the scroll panes need BOTH to fill that
        // space. Header 0.5, footer 0.5 and table 1.0 split extra height 1:1:2.
        gbc.fill = (weighty > 0) ? GridBagConstraints.BOTH
                                 : GridBagConstraints.HORIZONTAL;
        add(field, gbc);
    }

    private void initComponents() {
        // Column width starts at 2 and ranges 1 to 9; the move number limit starts at 9 and ranges
        // 0 to 999, stepping by 1.
        columnWidthSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 9, 1));
        alignLeftCheckBox = new JCheckBox(text("ASCII_ALIGN_LEFT"));
        moveNumberMaxSpinner = new JSpinner(new SpinnerNumberModel(9, 0, 999, 1));
        // The border needs its eight characters: corners and sides clockwise
        // from the top left, as "+-+||+-+".
        borderField = new JTextField(8);
        linePrefixField = new JTextField(8);
        headerArea = new JTextArea(2, 20);
        footerArea = new JTextArea(2, 20);
        txtConfModel = new DefaultTableModel(new Object[] {
                text("ASCII_CODE"), text("ASCII_TEXT") }, 0);
        txtConfTable = new JTable(txtConfModel);
        txtConfTable.setPreferredScrollableViewportSize(new java.awt.Dimension(200, 120));

        setLayout(new GridBagLayout());
        addRow(0, "ASCII_COLUMN_WIDTH", columnWidthSpinner, 0);
        // The checkbox carries its own caption, so row 1 has nothing in column 0 and the box sits
        // under the width spinner.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 5, 5);
        add(alignLeftCheckBox, gbc);
        addRow(2, "ASCII_MOVE_NUMBER_MAX", moveNumberMaxSpinner, 0);
        addRow(3, "ASCII_BORDER", borderField, 0);
        addRow(4, "ASCII_LINE_PREFIX", linePrefixField, 0);
        addRow(5, "ASCII_HEADER", new JScrollPane(headerArea), 0.5);
        addRow(6, "ASCII_FOOTER", new JScrollPane(footerArea), 0.5);
        addRow(7, "ASCII_POINT_TEXT", new JScrollPane(txtConfTable), 1.0);
    }

    /**
     * val must be an ASCIIMediaConfiguration; it is changed in place and null
     * is returned. A border shorter than eight characters is kept as it was.
     */
    public Object applyToValue(Object val) {
        ASCIIMediaConfiguration conf = (ASCIIMediaConfiguration) val;
        // A cell still being edited keeps its typed value in the editor, not the model; stopping
        // the edit commits it so the loop below reads it.
        if (txtConfTable.isEditing()) {
            txtConfTable.getCellEditor().stopCellEditing();
        }
        conf.setColumnWidth(((Number) columnWidthSpinner.getValue()).intValue());
        conf.setAlignLeft(alignLeftCheckBox.isSelected());
        conf.setMoveNumberMax(((Number) moveNumberMaxSpinner.getValue()).intValue());
        if (borderField.getText().length() >= 8) {
            conf.setBorder(borderField.getText());
        }
        conf.setLinePrefix(linePrefixField.getText());
        conf.setHeader(headerArea.getText());
        conf.setFooter(footerArea.getText());
        // Cells never filled are null and become empty strings, so a blank added row is stored as
        // {"", ""}.
        ArrayList txt = new ArrayList();
        for (int ct = 0; ct < txtConfModel.getRowCount(); ct++) {
            Object code = txtConfModel.getValueAt(ct, 0);
            Object out = txtConfModel.getValueAt(ct, 1);
            txt.add(new String[] {
                (code == null) ? "" : code.toString(),
                (out == null) ? "" : out.toString() });
        }
        conf.setTxtConf(txt);
        return null;
    }

    public String getDialogHelpID() {
        return null;
    }

    public String getDialogTitle() {
        return null;
    }

    public void putNewValue(Object val) {
        // val must be an ASCIIMediaConfiguration, or the cast throws ClassCastException.
        ASCIIMediaConfiguration conf = (ASCIIMediaConfiguration) val;
        columnWidthSpinner.setValue(Integer.valueOf(conf.getColumnWidth()));
        alignLeftCheckBox.setSelected(conf.isAlignLeft());
        moveNumberMaxSpinner.setValue(Integer.valueOf(conf.getMoveNumberMax()));
        borderField.setText(conf.getBorder());
        linePrefixField.setText(conf.getLinePrefix());
        headerArea.setText(conf.getHeader());
        footerArea.setText(conf.getFooter());
        // Clearing first keeps repeated calls from appending the same pairs again.
        txtConfModel.setRowCount(0);
        ArrayList txt = conf.getTxtConf();
        for (int ct = 0; ct < txt.size(); ct++) {
            // Each entry must be a String array with at least two items, code first and text
            // second.
            String[] pair = (String[]) txt.get(ct);
            txtConfModel.addRow(new Object[] { pair[0], pair[1] });
        }
    }

    /**
     * Does nothing; the controls keep their values until putNewValue is called.
     */
    public void resetValue() {
    }
}
