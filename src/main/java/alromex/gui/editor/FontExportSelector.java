/*
 * Edits which kinds of exported text use native fonts in a MediaConfiguration, offered as three
 * modes: portable (no native fonts), native (all native) or custom (per-kind check boxes), plus a
 * number-compression option. putNewValue must run first. It stores the Media whose capabilities
 * the handlers consult, copies the configuration's flags into the boxes and picks the mode from
 * them. Clicks reach the handlers through FormListener, which set and enable the per-kind boxes.
 * setCustomEnabled holds the rule that the boxes are editable only in custom mode and only when
 * the media supports native fonts, and applyToValue writes the boxes back into the configuration.
 */
package alromex.gui.editor;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.Utilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FontExportSelector extends JPanel implements BaseDialogContent {
    /**
     * Media of the configuration last loaded or applied; it is null until then, and the handlers
     * below dereference it, so putNewValue must come first.
     */
    Media media;

    private JRadioButton PortableButton;
    private JCheckBox compressCheckBox;
    private JRadioButton customButton;
    private JCheckBox customNativeCoordinate;
    private JCheckBox customNativeException;
    private JCheckBox customNativeLabel;
    private JCheckBox customNativeNumber;
    private JCheckBox customNativeTitle;
    private JRadioButton nativeButton;
    private ButtonGroup styleGroup;

    public FontExportSelector() {
        initComponents();
    }

    private void initComponents() {
        styleGroup = new ButtonGroup();
        PortableButton = new JRadioButton();
        nativeButton = new JRadioButton();
        customButton = new JRadioButton();
        customNativeTitle = new JCheckBox();
        compressCheckBox = new JCheckBox();
        customNativeException = new JCheckBox();
        customNativeCoordinate = new JCheckBox();
        customNativeLabel = new JCheckBox();
        customNativeNumber = new JCheckBox();

        FormListener formListener = new FormListener();

        setLayout(new GridBagLayout());

        PortableButton.setText(Utilities.getString("alromex/text/FormatText", "FONT_PORTABLE"));
        styleGroup.add(PortableButton);
        PortableButton.addActionListener(formListener);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(PortableButton, gridBagConstraints);

        nativeButton.setText(Utilities.getString("alromex/text/FormatText", "FONT_NATIVE"));
        styleGroup.add(nativeButton);
        nativeButton.addActionListener(formListener);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(nativeButton, gridBagConstraints);

        customButton.setText(Utilities.getString("alromex/text/FormatText", "FONT_CUSTOM"));
        styleGroup.add(customButton);
        customButton.addActionListener(formListener);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(customButton, gridBagConstraints);

        customNativeTitle.setText(Utilities.getString("alromex/text/FormatText", "FONT_CUSTOM_NATIVE_TITLE"));
        // The per-kind boxes start disabled; the handlers turn them on only as the mode rules
        // allow.
        customNativeTitle.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // The per-kind boxes sit in rows 4 to 8, indented 40 pixels under the custom button.
        gridBagConstraints.insets = new java.awt.Insets(0, 40, 0, 0);
        add(customNativeTitle, gridBagConstraints);

        compressCheckBox.setText(Utilities.getString("alromex/text/FormatText", "FONT_COMPRESS_NUMBERS"));
        compressCheckBox.addActionListener(formListener);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // Row 10 places the compression box below all the per-kind boxes.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(compressCheckBox, gridBagConstraints);

        customNativeException.setText(Utilities.getString("alromex/text/FormatText", "FONT_CUSTOM_NATIVE_EXCEPTIONS"));
        customNativeException.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 40, 0, 0);
        add(customNativeException, gridBagConstraints);

        customNativeCoordinate.setText(Utilities.getString("alromex/text/FormatText", "FONT_CUSTOM_NATIVE_COORDINATES"));
        customNativeCoordinate.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 40, 0, 0);
        add(customNativeCoordinate, gridBagConstraints);

        customNativeLabel.setText(Utilities.getString("alromex/text/FormatText", "FONT_CUSTOM_NATIVE_BOARDLABEL"));
        customNativeLabel.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 40, 0, 0);
        add(customNativeLabel, gridBagConstraints);

        customNativeNumber.setText(Utilities.getString("alromex/text/FormatText", "FONT_CUSTOM_NATIVE_NUMBERS"));
        customNativeNumber.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 40, 0, 0);
        add(customNativeNumber, gridBagConstraints);

    }


    /**
     * One listener for the three mode buttons and the compression box, dispatching on the event
     * source to the matching handler.
     */
    private class FormListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == PortableButton) {
                FontExportSelector.this.PortableButtonActionPerformed(evt);
            } else if (evt.getSource() == nativeButton) {
                FontExportSelector.this.nativeButtonActionPerformed(evt);
            } else if (evt.getSource() == customButton) {
                FontExportSelector.this.customButtonActionPerformed(evt);
            } else if (evt.getSource() == compressCheckBox) {
                FontExportSelector.this.compressCheckBoxActionPerformed(evt);
            }
        }
    }

    /**
     * Keeps the numbers box consistent with compression. Turning compression on for media without
     * native compression support clears and disables it; otherwise it is enabled only in custom
     * mode. Turning compression off in native mode selects it again.
     */
    private void compressCheckBoxActionPerformed(ActionEvent evt) {
        if (compressCheckBox.isSelected()) {
            if (!media.isNativeFontCompressSupport()) {
                customNativeNumber.setSelected(false);
                customNativeNumber.setEnabled(false);
            } else
                customNativeNumber.setEnabled(customButton.isSelected());
        } else {
            customNativeNumber.setEnabled(customButton.isSelected());
            if (nativeButton.isSelected())
                customNativeNumber.setSelected(true);
        }
    }

    private void nativeButtonActionPerformed(ActionEvent evt) {
        customNativeCoordinate.setSelected(true);
        customNativeException.setSelected(true);
        customNativeLabel.setSelected(true);
        customNativeTitle.setSelected(true);
        // Numbers stay native unless compression is on and the media cannot compress native fonts;
        // for example, compression on with no such support gives false.
        customNativeNumber.setSelected(!compressCheckBox.isSelected() || media.isNativeFontCompressSupport());
        // Every box is set but locked, since native mode means every kind is native.
        setCustomEnabled(false);
    }

    private void PortableButtonActionPerformed(ActionEvent evt) {
        customNativeCoordinate.setSelected(false);
        customNativeException.setSelected(false);
        customNativeLabel.setSelected(false);
        customNativeNumber.setSelected(false);
        customNativeTitle.setSelected(false);
        // Portable mode never rules out compression, so its box is enabled again.
        compressCheckBox.setEnabled(true);
        setCustomEnabled(false);
    }

    private void customButtonActionPerformed(ActionEvent evt) {
        // Enables the per-kind boxes only while the custom button is both selected and enabled.
        setCustomEnabled(customButton.isSelected() && customButton.isEnabled());
    }

    /**
     * Native means all nine indexes from 0 to 8 are flagged native; a single cleared index makes
     * this false.
     */
    private boolean isNative(MediaConfiguration conf) {
        boolean containsPortable = false;
        for (int i = 0; i < 9; i++)
            containsPortable |= !conf.isNativeFont(i);
        return !containsPortable;
    }

    /**
     * Portable means none of the nine indexes is native; a single native index makes this false.
     * When neither test holds, putNewValue chooses custom.
     */
    private boolean isPortable(MediaConfiguration conf) {
        boolean containsNative = false;
        for (int i = 0; i < 9; i++)
            containsNative |= conf.isNativeFont(i);
        return !containsNative;
    }

    private void setCustomEnabled(boolean enable) {
        // Nothing is editable on media without native font support, whatever the caller asks.
        enable = enable && media.isNativeFontSupport();
        customNativeCoordinate.setEnabled(enable);
        customNativeException.setEnabled(enable);
        customNativeLabel.setEnabled(enable);
        // The numbers box also needs compression off or native compression support; with support
        // missing and compression on, it stays disabled even in custom mode.
        customNativeNumber.setEnabled(enable && (media.isNativeFontCompressSupport() || !compressCheckBox.isSelected()));
        customNativeTitle.setEnabled(enable);
    }

    /**
     * Writes the boxes into the passed configuration in place: title to index 6, coordinates to 5,
     * exceptions to 7, board labels to 4 and numbers to 0; this method writes no other index. It
     * returns null because the result is the modified argument.
     */
    public Object applyToValue(Object val) {
        MediaConfiguration conf = (MediaConfiguration) val;
        // Also refreshes media so that later handlers see this configuration's capabilities.
        media = conf.getMedia();
        conf.setNativeFont(6, customNativeTitle.isSelected());
        conf.setNativeFont(5, customNativeCoordinate.isSelected());
        conf.setNativeFont(7, customNativeException.isSelected());
        conf.setNativeFont(4, customNativeLabel.isSelected());

        conf.setNativeFont(0, customNativeNumber.isSelected());
        conf.setCompressFont(compressCheckBox.isSelected());
        return null;
    }

    public void putNewValue(Object val) {
        MediaConfiguration conf = (MediaConfiguration) val;
        media = conf.getMedia();

        // Portable mode and compression are always offered; the native and custom modes need media
        // support for native fonts.
        PortableButton.setEnabled(true);
        compressCheckBox.setEnabled(true);
        if (!media.isNativeFontSupport()) {
            customButton.setEnabled(false);
            nativeButton.setEnabled(false);
        } else {
            customButton.setEnabled(true);
            nativeButton.setEnabled(true);
        }

        // The boxes are filled before the mode is chosen. Programmatic setSelected fires no
        // ActionEvent, so no button handler runs here; the per-kind boxes are disabled first and
        // only the custom branch enables them again.
        customNativeTitle.setSelected(conf.isNativeFont(6));
        customNativeCoordinate.setSelected(conf.isNativeFont(5));
        customNativeException.setSelected(conf.isNativeFont(7));
        customNativeLabel.setSelected(conf.isNativeFont(4));
        customNativeNumber.setSelected(conf.isNativeFont(0));
        compressCheckBox.setSelected(conf.isCompressFont());

        setCustomEnabled(false);
        // Portable is tested first, so a configuration with no native index is portable even on
        // media that supports native fonts; mixed flags fall through to custom.
        if (isPortable(conf))
            PortableButton.setSelected(true);
        else if (isNative(conf))
            nativeButton.setSelected(true);
        else {
            customButton.setSelected(true);
            setCustomEnabled(true);
        }
    }

    /**
     * Nothing to restore here; the boxes are reloaded only through putNewValue.
     */
    public void resetValue() {

    }

    /**
     * This panel supplies no help ID or title of its own; both getters return null.
     */
    public String getDialogHelpID() {
        return null;
    }

    public String getDialogTitle() {
        return null;
    }


}
