/*
 * Shows a BoardOptions in a two-tab panel and writes the edits back into it. The first tab holds
 * three combo boxes and four number fields in a grid, and the second is an ExceptionOptionPanel
 * that receives the same options object. putNewValue copies the options into the controls,
 * applyToValue copies the controls back and then raises the options' version, and resetValue shows
 * a fresh BoardOptions without storing it. Each number field has its own RangeVerifier, and all
 * four are given one shared red message label. The combos are filled in the constructor after
 * initComponents, so their item counts bound the indexes that putNewValue accepts.
 */
package alromex.gui.setting;

import alromex.gui.EditActions;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.view.BoardOptions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Panel to edit the board options: coordinates, automatic labels, hoshi points, the growth of
 * black move numbers and, on a second tab, which board exceptions are shown.
 */
public class BoardOptionPanel extends javax.swing.JPanel implements BaseDialogContent {

    /** Creates new form BoardOptionPanel */
    public BoardOptionPanel() {
        // initComponents must run first, because it creates the combo boxes that are filled below.
        initComponents();

        // Item order is the coordinate style index, since applyToValue stores the selected index
        // as that style.
        coordinateCombo.addItem(Utilities.getString("alromex/text/EditText", "BOARDOPT_COORD_DEFAULT"));
        coordinateCombo.addItem(Utilities.getString("alromex/text/EditText", "BOARDOPT_COORD_WESTERN"));
        coordinateCombo.addItem(Utilities.getString("alromex/text/EditText", "BOARDOPT_COORD_JAPANESE"));

        // Item order follows ACTION_SET_AUTOLABEL, whose index is the stored label style.
        String[] names = EditActions.ACTION_SET_AUTOLABEL;
        for (int ct = 0; ct < names.length; ct++)
            labelCombo.addItem(Utilities.getActionString("ACTION_" + names[ct] + "_NAME"));

        // Index is the hoshi rule: 0 always, 1 on 9, 13 and 19 boards only, 2 never.
        hoshiRuleCombo.addItem(Utilities.getString("alromex/text/EditText", "BOARDOPT_HOSHI_ALWAYS"));
        hoshiRuleCombo.addItem(Utilities.getString("alromex/text/EditText", "BOARDOPT_HOSHI_STANDARD"));
        hoshiRuleCombo.addItem(Utilities.getString("alromex/text/EditText", "BOARDOPT_HOSHI_NONE"));
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.boardoptions";
    }

    public String getDialogTitle() {
        return Utilities.getString("alromex/text/EditText", "BOARDOPT_CAP");
    }

    private void initComponents() {
        coordinateCombo = new JComboBox();
        labelCombo = new JComboBox();
        hoshiRuleCombo = new JComboBox();
        hoshi9Field = new JTextField(4);
        hoshi13Field = new JTextField(4);
        hoshi13LineField = new JTextField(4);
        blackGrowField = new JTextField(4);
        messageLabel = new JLabel(" ");
        messageLabel.setForeground(Color.RED);
        exceptionPanel = new ExceptionOptionPanel();

        // Accepted ranges are 0 to 9 for both hoshi counts, 1 to 6 for the 13 line and 0 to 100
        // percent for black growth; every verifier writes into the same messageLabel.
        hoshi9Verifier = new RangeVerifier(0, 9, messageLabel);
        hoshi9Field.setInputVerifier(hoshi9Verifier);
        hoshi13Verifier = new RangeVerifier(0, 9, messageLabel);
        hoshi13Field.setInputVerifier(hoshi13Verifier);
        hoshi13LineVerifier = new RangeVerifier(1, 6, messageLabel);
        hoshi13LineField.setInputVerifier(hoshi13LineVerifier);
        blackGrowVerifier = new RangeVerifier(0, 100, messageLabel);
        blackGrowField.setInputVerifier(blackGrowVerifier);

        JPanel boardPanel = new JPanel(new GridBagLayout());
        addRow(boardPanel, 0, "BOARDOPT_COORDINATES", coordinateCombo);
        addRow(boardPanel, 1, "BOARDOPT_LABELS", labelCombo);
        addRow(boardPanel, 2, "BOARDOPT_HOSHI_RULE", hoshiRuleCombo);
        addRow(boardPanel, 3, "BOARDOPT_HOSHI_9_COUNT", hoshi9Field);
        addRow(boardPanel, 4, "BOARDOPT_HOSHI_13_COUNT", hoshi13Field);
        addRow(boardPanel, 5, "BOARDOPT_HOSHI_13_LINE", hoshi13LineField);
        addRow(boardPanel, 6, "BOARDOPT_BLACK_GROW", blackGrowField);
        // The message label spans both columns under the last row, and weighty 1 gives it the
        // spare height so the rows stay at the top.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 7;
        gc.gridwidth = 2;
        gc.weighty = 1.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(5, 5, 5, 5);
        boardPanel.add(messageLabel, gc);

        JTabbedPane tabs = new JTabbedPane();
        // The board tab reuses the dialog title, and the exception tab takes its title from its
        // own panel.
        tabs.addTab(getDialogTitle(), boardPanel);
        tabs.addTab(exceptionPanel.getDialogTitle(), exceptionPanel);

        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * The label goes in column 0 and the field in column 1; weightx 1 gives the field column all
     * spare width, and the zero bottom inset keeps the rows 5 pixels apart.
     */
    private void addRow(JPanel panel, int row, String key, java.awt.Component field) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = row;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 0, 5);
        panel.add(new JLabel(Utilities.getString("alromex/text/EditText", key)), gc);
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = row;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.insets = new Insets(5, 5, 0, 5);
        panel.add(field, gc);
    }

    /**
     * val must be a BoardOptions; its values are shown, and nothing changes in it before
     * applyToValue.
     */
    public void putNewValue(Object val) {
        BoardOptions opt = (BoardOptions) val;
        // A stored index outside the combo, such as coordinate style 5 with three items, shows
        // item 0 instead of failing in setSelectedIndex.
        coordinateCombo.setSelectedIndex(inRange(opt.getCoordinateStyle(), coordinateCombo));
        labelCombo.setSelectedIndex(inRange(opt.getAutoLabelStyle(), labelCombo));
        hoshiRuleCombo.setSelectedIndex(inRange(opt.getHoshiRule(), hoshiRuleCombo));
        hoshi9Field.setText(String.valueOf(opt.getHoshi9Count()));
        hoshi13Field.setText(String.valueOf(opt.getHoshi13Count()));
        hoshi13LineField.setText(String.valueOf(opt.getHoshi13Location()));
        // Growth is stored as a fraction and shown as a whole percent, so 0.25 shows as 25 and
        // 0.333 rounds to 33.
        blackGrowField.setText(String.valueOf(Math.round(opt.getBlackCharGrow() * 100)));
        // Clears any message left from a previous edit.
        messageLabel.setText(" ");
        exceptionPanel.putNewValue(opt);
    }

    /**
     * Falls back to 0 for a negative index or one at or past the item count.
     */
    private static int inRange(int inx, JComboBox combo) {
        return (inx >= 0 && inx < combo.getItemCount()) ? inx : 0;
    }

    /**
     * Stores the shown values into val, a BoardOptions. A field whose value is refused leaves
     * its option as it was.
     */
    public Object applyToValue(Object val) {
        BoardOptions opt = (BoardOptions) val;
        // The combos always hold a selection after putNewValue, so these indexes are within the
        // item counts.
        opt.setCoordinateStyle(coordinateCombo.getSelectedIndex());
        opt.setAutoLabelStyle(labelCombo.getSelectedIndex());
        opt.setHoshiRule(hoshiRuleCombo.getSelectedIndex());
        Integer v = hoshi9Verifier.value(hoshi9Field);
        if (v != null)
            opt.setHoshi9Count(v);
        v = hoshi13Verifier.value(hoshi13Field);
        if (v != null)
            opt.setHoshi13Count(v);
        v = hoshi13LineVerifier.value(hoshi13LineField);
        if (v != null)
            opt.setHoshi13Location(v);
        // The percent goes back to a fraction, so 25 becomes 0.25f and the range 0 to 100 gives 0
        // to 1.
        v = blackGrowVerifier.value(blackGrowField);
        if (v != null)
            opt.setBlackCharGrow(v / 100.0f);
        exceptionPanel.applyToValue(opt);
        // Runs once per apply, after the exception tab has stored its values, even when no field
        // changed.
        opt.increaseVersion();
        return val;
    }

    public void resetValue() {
        // A fresh BoardOptions supplies the defaults; the caller's options change only when
        // applyToValue is called.
        putNewValue(new BoardOptions());
    }

    private JComboBox coordinateCombo;
    private JComboBox labelCombo;
    private JComboBox hoshiRuleCombo;
    private JTextField hoshi9Field;
    private JTextField hoshi13Field;
    private JTextField hoshi13LineField;
    private JTextField blackGrowField;
    private JLabel messageLabel;
    private ExceptionOptionPanel exceptionPanel;
    private RangeVerifier hoshi9Verifier;
    private RangeVerifier hoshi13Verifier;
    private RangeVerifier hoshi13LineVerifier;
    private RangeVerifier blackGrowVerifier;
}
