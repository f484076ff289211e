package alromex.platf.windows;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.FontExportSelector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Settings panel for the Windows metafile media: the font export options and
 * which metafile kinds (EMF, WMF) are made.
 */
public class WMFMediaPanel extends JPanel implements BaseDialogContent {
    private FontExportSelector fontSelector;
    private JCheckBox emfCheckBox;
    private JCheckBox wmfCheckBox;

    public WMFMediaPanel() {
        initComponents();
    }

    private void initComponents() {
        fontSelector = new FontExportSelector();
        emfCheckBox = new JCheckBox(Utilities.getString("alromex/text/FormatText", "WMF_CREATE_EMF"));
        wmfCheckBox = new JCheckBox(Utilities.getString("alromex/text/FormatText", "WMF_CREATE_WMF"));

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The font selector spans the rows of both check boxes beside it.
        gbc.gridheight = 3;
        gbc.insets = new Insets(0, 0, 0, 10);
        add(fontSelector, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        add(emfCheckBox, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weighty = 1.0;
        add(wmfCheckBox, gbc);
    }

    /**
     * val must be a WMFMediaConfiguration; it is changed in place and null is
     * returned.
     */
    public Object applyToValue(Object val) {
        fontSelector.applyToValue(val);
        WMFMediaConfiguration conf = (WMFMediaConfiguration) val;
        conf.setCreateEMF(emfCheckBox.isSelected());
        conf.setCreateWMF(wmfCheckBox.isSelected());
        return null;
    }

    public String getDialogHelpID() {
        return null;
    }

    public String getDialogTitle() {
        return null;
    }

    public void putNewValue(Object val) {
        fontSelector.putNewValue(val);
        WMFMediaConfiguration conf = (WMFMediaConfiguration) val;
        emfCheckBox.setSelected(conf.isCreateEMF());
        wmfCheckBox.setSelected(conf.isCreateWMF());
    }

    public void resetValue() {
    }
}
