package alromex.gui.setting;

import alromex.gui.editor.BaseDialogContent;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * Collects the SGF settings in one dialog: the read and write options on one tab, the
 * property handling on the other. Both edit the same UserSettings.
 */
public class SGFSettingCollectionPanel extends javax.swing.JPanel implements BaseDialogContent {

    private SGFOptionPanel optionPanel;
    private SGFPropertyOptions propertyPanel;

    /** Creates new form SGFSettingCollectionPanel */
    public SGFSettingCollectionPanel() {
        initComponents();
    }

    private void initComponents() {
        optionPanel = new SGFOptionPanel();
        propertyPanel = new SGFPropertyOptions();
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(optionPanel.getDialogTitle(), optionPanel);
        tabs.addTab(propertyPanel.getDialogTitle(), propertyPanel);

        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    public String getDialogHelpID() {
        return optionPanel.getDialogHelpID();
    }

    public String getDialogTitle() {
        return optionPanel.getDialogTitle();
    }

    /**
     * val must be a UserSettings.
     */
    public void putNewValue(Object val) {
        optionPanel.putNewValue(val);
        propertyPanel.putNewValue(val);
    }

    public Object applyToValue(Object val) {
        optionPanel.applyToValue(val);
        propertyPanel.applyToValue(val);
        return val;
    }

    public void resetValue() {
        optionPanel.resetValue();
        propertyPanel.resetValue();
    }
}
