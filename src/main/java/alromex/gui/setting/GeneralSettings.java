/*
 * Edits general user preferences: small icons, move icon size, look and feel, default file
 * extension, backups, temporary history and an archive folder. putNewValue fills the controls from
 * the shared GuiSettings object and from two cached strings of a UserSettings, and applyToValue
 * writes them back to the same places. Combo box indexes are tied to fixed lists: move sizes map
 * to pixel sizes, extensions to ".sgf" and ".gw2", and look-and-feel entries to the installed
 * look-and-feel list offset by one. Changing the look and feel only marks the settings as needing
 * a restart.
 */
package alromex.gui.setting;

import alromex.gui.GuiSettings;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.EditUtil;
import alromex.gui.fileio.LinkFileChooser;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

public class GeneralSettings extends javax.swing.JPanel implements BaseDialogContent {
    /**
     * Installed look-and-feel entries; combo index ct + 1 stands for lfi[ct], because index 0 is
     * the default entry added before them.
     */
    UIManager.LookAndFeelInfo [] lfi;
    
    /** Creates new form GeneralSettings */
    public GeneralSettings() {
        initComponents();
        
        // The order of these four items sets the index meaning used by applyToValue and
        // putNewValue: 0 = 26, 1 = 22, 2 = 20 and 3 = 16 pixels.
        moveSize.addItem(EditUtil.getString("GENOPT_LARGE_MOVE"));
        moveSize.addItem(EditUtil.getString("GENOPT_MEDIUM_MOVE"));
        moveSize.addItem(EditUtil.getString("GENOPT_SMALL_MOVE"));
        moveSize.addItem(EditUtil.getString("GENOPT_TINY_MOVE"));
        
        // Index 0 maps to ".sgf" and index 1 to ".gw2" in applyToValue and putNewValue, so this
        // order must match those switches.
        defaultExt.addItem(EditUtil.getString("GENOPT_EXT_SGF"));
        defaultExt.addItem(EditUtil.getString("GENOPT_EXT_GW2"));
        
        // Index 0 is the default entry; applyToValue stores it as an empty class name.
        swingLFCombo.addItem(EditUtil.getString("GENOPT_SWING_DEF_TEXT"));
        lfi = UIManager.getInstalledLookAndFeels();
        for (int ct = 0; ct < lfi.length; ct++)
            swingLFCombo.addItem(lfi[ct].getName());
        swingLFCombo.setSelectedIndex(0);
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.generalsettings";
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jComboBox1 = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        UseSmallGraphics = new javax.swing.JCheckBox();
        moveSizeLabel = new javax.swing.JLabel();
        moveSize = new javax.swing.JComboBox();
        swingLFLabel = new javax.swing.JLabel();
        swingLFCombo = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        defaultExtLabel = new javax.swing.JLabel();
        defaultExt = new javax.swing.JComboBox();
        noHistoryCheckBox = new javax.swing.JCheckBox();
        archiveCopyCheckBox = new javax.swing.JCheckBox();
        archivePathTextField = new javax.swing.JTextField();
        changeArchivePathButton = new javax.swing.JButton();
        saveBackupCheckBox = new javax.swing.JCheckBox();

        jLabel1.setText(Utilities.getString("alromex/text/EditText", "GENOPT_SCREEN"));

        UseSmallGraphics.setText(EditUtil.getString("GENOPT_SMALL_ICONS"));
        UseSmallGraphics.setMargin(new java.awt.Insets(0, 0, 0, 0));

        moveSizeLabel.setText(EditUtil.getString("GENOPT_MOVE_SIZE"));

        swingLFLabel.setText(Utilities.getString("alromex/text/EditText", "GENOPT_SWING_LF"));

        jLabel2.setText(Utilities.getString("alromex/text/EditText", "GENOPT_FILE_HANDLING"));

        defaultExtLabel.setText(EditUtil.getString("GENOPT_DEFAULT_EXT_LABEL"));

        noHistoryCheckBox.setText(Utilities.getString("alromex/text/EditText", "GENOPT_IGNIRE_TEMPORARY"));
        noHistoryCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        noHistoryCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        archiveCopyCheckBox.setText(Utilities.getString("alromex/text/EditText", "GENOPT_ARCHIVE_TEMPORARY"));
        archiveCopyCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        archiveCopyCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The checkbox drives the enabled state of the path field and the browse button.
        archiveCopyCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                archiveCopyCheckBoxActionPerformed(evt);
            }
        });

        // The path field and browse button start disabled; putNewValue or the checkbox enables
        // them.
        archivePathTextField.setEnabled(false);

        changeArchivePathButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_BROWSE"));
        changeArchivePathButton.setEnabled(false);
        changeArchivePathButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeArchivePathButtonActionPerformed(evt);
            }
        });

        saveBackupCheckBox.setText(Utilities.getString("alromex/text/EditText", "GENOPT_SAVE_BACKUP"));
        saveBackupCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        saveBackupCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // Uses the GroupLayout of the org.jdesktop swing-layout library, not
        // javax.swing.GroupLayout.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout
            .setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(UseSmallGraphics))
                    .add(jLabel1)
                    .add(jLabel2)
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(archiveCopyCheckBox)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(archivePathTextField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(changeArchivePathButton)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                            .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(noHistoryCheckBox)
                                    .add(saveBackupCheckBox))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 159, Short.MAX_VALUE))
                            .add(layout.createSequentialGroup()
                                .add(defaultExtLabel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(defaultExt, 0, 247, Short.MAX_VALUE))))
                    .add(layout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(moveSizeLabel)
                            .add(swingLFLabel))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(swingLFCombo, 0, 259, Short.MAX_VALUE)
                            .add(moveSize, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 259, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        layout
            .setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(UseSmallGraphics)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(moveSizeLabel)
                    .add(moveSize, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(swingLFLabel)
                    .add(swingLFCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(defaultExtLabel)
                    .add(defaultExt, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(saveBackupCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(noHistoryCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(changeArchivePathButton)
                    .add(archiveCopyCheckBox)
                    .add(archivePathTextField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(84, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    /**
     * Opens a directory-only chooser starting at the folder currently typed in the field; if the
     * user does not approve, the field keeps its old text.
     */
    private void changeArchivePathButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changeArchivePathButtonActionPerformed
        JFileChooser fc = new LinkFileChooser();
        fc.setCurrentDirectory(new File(archivePathTextField.getText()));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int res = fc.showOpenDialog(this);
        if (res != JFileChooser.APPROVE_OPTION)
            return;
        archivePathTextField.setText(fc.getSelectedFile().getAbsolutePath());
    }//GEN-LAST:event_changeArchivePathButtonActionPerformed

    /**
     * Keeps the path field and browse button usable only while archiving is selected.
     */
    private void archiveCopyCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_archiveCopyCheckBoxActionPerformed
        archivePathTextField.setEnabled(archiveCopyCheckBox.isSelected());
        changeArchivePathButton.setEnabled(archiveCopyCheckBox.isSelected());
    }//GEN-LAST:event_archiveCopyCheckBoxActionPerformed
    
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
    }//GEN-LAST:event_closeDialog
    
    /**
     * Writes the check boxes and archive path straight into the shared GuiSettings object, while
     * the default extension and look-and-feel class name go into cached string slots 0 and 1 of
     * the passed UserSettings. The same object is returned.
     */
    public Object applyToValue(Object val) {
        UserSettings set = (UserSettings)val;
        GuiSettings gSet = GuiSettings.getGuiSettings();
        
        gSet.setSaveBackup(saveBackupCheckBox.isSelected());
        gSet.setSmallIcon(UseSmallGraphics.isSelected());
        gSet.setNoTempHistory(noHistoryCheckBox.isSelected());
        gSet.setArchiveTemp(archiveCopyCheckBox.isSelected()); 
        gSet.setArchiveDirectory(archivePathTextField.getText());
        // Turns the size entry into a pixel size, for example the third entry (index 2) gives 20;
        // with no selection (-1) the icon size is left as it was.
        switch (moveSize.getSelectedIndex()) {
            case 0:
                gSet.setMoveIconSize(26);
                break;
            case 1:
                gSet.setMoveIconSize(22);
                break;
            case 2:
                gSet.setMoveIconSize(20);
                break;
            case 3:
                gSet.setMoveIconSize(16);
                break;
        }
        
        // With no selection or an index above 1, cached string 0 is left unchanged.
        switch (defaultExt.getSelectedIndex()) {
            case 0:
                set.setCachedString(0, ".sgf");
                break;
            case 1:
                set.setCachedString(0, ".gw2");
                break;
        }
        
        // The restart flag is set only when the stored class name actually changes. For example,
        // if the stored value is empty and the default entry (index 0) is selected, nothing
        // happens. If the stored value is class A and entry 2 is chosen, lfi[1]'s class name is
        // compared with A and written only if it differs. A stored null counts as empty when the
        // default entry is chosen.
        int lfInx = swingLFCombo.getSelectedIndex();
        String oldVal = set.getCachedString(1);
        if (lfInx < 1) {
            if (oldVal != null && oldVal.length() > 0) {
                set.setRestartNeeded(true);
                set.setCachedString(1, "");
            }
        } else {
            String newVal = lfi[lfInx - 1].getClassName();
                    
            if (oldVal == null || !oldVal.equals(newVal)) {
                set.setRestartNeeded(true);
                set.setCachedString(1, newVal);
            }
        }
        
        return val;
    }

    /**
     * Does the reverse of applyToValue. Directory, icon and checkbox values come from GuiSettings,
     * not from the passed object; only the two cached strings are read from it.
     */
    public void putNewValue(Object val) {
        UserSettings set = (UserSettings)val;
        
        GuiSettings gSet = GuiSettings.getGuiSettings();
       
        saveBackupCheckBox.setSelected(gSet.isSaveBackup());
        UseSmallGraphics.setSelected(gSet.isSmallIcon());
        noHistoryCheckBox.setSelected(gSet.isNoTempHistory());
        archiveCopyCheckBox.setSelected(gSet.isArchiveTemp());
        // A null archive directory shows as an empty field; the enabled state follows the archive
        // flag, just as the checkbox listener does.
        String d = gSet.getArchiveDirectory();
        archivePathTextField.setText(d != null ? d:"");
        archivePathTextField.setEnabled(gSet.isArchiveTemp());
        changeArchivePathButton.setEnabled(gSet.isArchiveTemp());
        
        // Sizes are matched by range, so values that are not one of the four presets still select
        // an entry: 18 selects index 2 (20 px) and 24 selects index 0. applyToValue would later
        // store these as 20 and 26.
        int size = GuiSettings.getGuiSettings().getMoveIconSize();
        if (size <= 16)
            moveSize.setSelectedIndex(3);
        else if (size <= 20)
            moveSize.setSelectedIndex(2);
        else if (size <= 22)
            moveSize.setSelectedIndex(1);
        else
            moveSize.setSelectedIndex(0);
        
        // A null or unrecognised extension leaves the combo's current selection as it is.
        String defExt = set.getCachedString(0);
        if (defExt != null) {
            if (defExt.equals(".sgf"))
                defaultExt.setSelectedIndex(0);
            else if (defExt.equals(".gw2"))
                defaultExt.setSelectedIndex(1);
        }
        
        // Starts at the default entry and moves to the first installed look and feel whose class
        // name equals the stored string, so a null, empty or uninstalled name keeps index 0.
        String sfingLF = set.getCachedString(1);
        swingLFCombo.setSelectedIndex(0);
        for (int ct = 1; ct <= lfi.length; ct++)
            if (lfi[ct-1].getClassName().equals(sfingLF)) {
                swingLFCombo.setSelectedIndex(ct);
                break;
            }
    }

    public String getDialogTitle() {
        return EditUtil.getString("GENOPT_CAP");
    }

    public void resetValue() {
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox UseSmallGraphics;
    private javax.swing.JCheckBox archiveCopyCheckBox;
    private javax.swing.JTextField archivePathTextField;
    private javax.swing.JButton changeArchivePathButton;
    private javax.swing.JComboBox defaultExt;
    private javax.swing.JLabel defaultExtLabel;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JComboBox moveSize;
    private javax.swing.JLabel moveSizeLabel;
    private javax.swing.JCheckBox noHistoryCheckBox;
    private javax.swing.JCheckBox saveBackupCheckBox;
    private javax.swing.JComboBox swingLFCombo;
    private javax.swing.JLabel swingLFLabel;
    // End of variables declaration//GEN-END:variables
    
}
