/*
 * Master–detail editor for a SettingGroup: a list on the left names each setting, and one shared
 * edit panel on the right edits whichever setting is selected. All edits happen on a clone made by
 * putNewValue. On each selection change the panel first writes back into the setting it was
 * showing, then loads the newly chosen one, with lastSelection recording which setting the panel
 * holds. applyToValue flushes the shown setting and copies the whole clone into the caller's
 * group.
 */
package alromex.gui.editor;

import alromex.gui.Utilities;
import alromex.gui.util.SettingGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FormatOptions extends JPanel implements BaseDialogContent, ListSelectionListener {
    BaseDialogContent optionEditPanel;
    SettingGroup value;
    /**
     * Index of the setting currently loaded into the edit panel, or -1 when the panel holds none.
     */
    int lastSelection = -1;

    public FormatOptions(JPanel editPanel) {
        initComponents();
        // The panel must implement BaseDialogContent, or this cast throws.
        optionEditPanel = (BaseDialogContent) editPanel;
        valueEditPanel.add(editPanel);
        optionList.addListSelectionListener(this);
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events that leave the selected index unchanged are ignored, so the panel is not saved
        // and reloaded for the same setting.
        if (optionList.getSelectedIndex() != lastSelection) {
            // remember old value, load new selected one
            if (lastSelection >= 0)
                optionEditPanel.applyToValue(value.getSetting(lastSelection));
            lastSelection = optionList.getSelectedIndex();
            if (lastSelection >= 0)
                optionEditPanel.putNewValue(value.getSetting(lastSelection));
        }
    }

    private void initComponents() {
        valueEditPanel = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        optionList = new JList();

        setLayout(new BorderLayout());

        //======== valueEditPanel ========

        valueEditPanel.setLayout(new BorderLayout());

        valueEditPanel.setBorder(new TitledBorder(Utilities.getString("alromex/text/EditText", "OPTIONS_HEADER")));
        add(valueEditPanel, BorderLayout.CENTER);

        jPanel1.setLayout(new BorderLayout());
        jLabel1.setText(Utilities.getString("alromex/text/EditText", "OPTIONS_LIST"));
        jPanel1.add(jLabel1, BorderLayout.NORTH);

        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setPreferredSize(new Dimension(200, 200));
        optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        optionList.setFixedCellWidth(150);
        jScrollPane1.setViewportView(optionList);

        jPanel1.add(jScrollPane1, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.WEST);

    }

    public Object applyToValue(Object val) {
        assert val != null;
        if (lastSelection >= 0) {
            optionEditPanel.applyToValue(value.getSetting(lastSelection));
        }
        SettingGroup sg = (SettingGroup) val;
        // The caller's group receives the whole working copy; null is returned because the result
        // is the modified argument.
        sg.copyFrom(value);
        return null;
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.formatoptions";
    }

    public String getDialogTitle() {
        return Utilities.getString("alromex/text/EditText", "OPTIONS_CAP");
    }

    public void putNewValue(Object val) {
        assert val != null;
        // Clearing first saves the panel into the previous copy and resets lastSelection to -1.
        // Without it, selecting index 0 below would raise no change when 0 was already selected,
        // and the panel would keep showing the old group's setting.
        optionList.clearSelection();
        // Works on a clone, so edits reach the caller's group only through applyToValue.
        value = (SettingGroup) ((SettingGroup) val).clone();
        DefaultListModel lm = new DefaultListModel();
        for (int i = 0; i < value.getSettingCount(); i++)
            lm.addElement(value.getSetting(i).getName());
        optionList.setModel(lm);
        optionList.setSelectedIndex(0);
    }

    public void resetValue() {
        int inx = optionList.getSelectedIndex();
        if (inx >= 0) {
            // Resets only the selected setting in the working copy; reloading the panel afterwards
            // keeps it from later writing its stale fields back over the reset.
            value.getSetting(inx).reset();
            if (lastSelection == inx)
                // user resets the value while still in the same panel shown
                optionEditPanel.putNewValue(value.getSetting(lastSelection));
        }
    }

    private JLabel jLabel1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JList optionList;
    private JPanel valueEditPanel;
}
