/*
 * Shows the game database settings and status and applies each change at once. putNewValue and
 * resetValue fill the fields from DatabaseSettings and take the status text from SearchManager for
 * the current path. actionPerformed finds the control that fired, stores the new setting or calls
 * SearchManager, then calls resetValue again so the fields show the result. applyToValue returns
 * its argument unchanged, since nothing waits for the dialog to be confirmed.
 */
package alromex.gui.database;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

/**
 * Status and setup of the game database: its folder, its state and counts, the background update
 * mode, and the commands to choose the searched folders and to rebuild the database.
 */
public class DatabaseSetupPanel extends JPanel implements BaseDialogContent, ActionListener {

    private JLabel pathLabel;
    private JTextField pathField;
    private JButton browseButton;
    private JLabel statusLabel;
    private JTextArea statusArea;
    private JLabel backgroundLabel;
    private JComboBox backgroundCombo;
    private JButton foldersButton;
    private JButton rebuildButton;
    private JButton refreshButton;

    public DatabaseSetupPanel() {
        initComponents();
    }

    private static String getText(String key) {
        return Utilities.getString("alromex/text/EditText", key);
    }

    private void initComponents() {
        pathLabel = new JLabel(getText("DBSETUP_PATH"));
        pathField = new JTextField(30);
        // The path can only change through the browse button, so each change also reaches
        // SearchManager.changeDatabase.
        pathField.setEditable(false);
        browseButton = new JButton(getText("DBSETUP_BROWSE"));
        statusLabel = new JLabel(getText("DBSETUP_STATUS"));
        statusArea = new JTextArea(7, 40);
        statusArea.setEditable(false);
        JScrollPane statusScroll = new JScrollPane(statusArea);
        backgroundLabel = new JLabel(getText("DBSETUP_BACKGROUND"));
        // The item order must match the modes in DatabaseSettings, because the selected index is
        // stored as the mode: 0 off, 1 once, 2 daily.
        backgroundCombo = new JComboBox(new String[] {getText("DBSETUP_BACKGROUND_OFF"),
                getText("DBSETUP_BACKGROUND_ONCE"), getText("DBSETUP_BACKGROUND_DAILY")});
        foldersButton = new JButton(getText("DBSETUP_FOLDERS"));
        rebuildButton = new JButton(getText("DBSETUP_REBUILD"));
        refreshButton = new JButton(getText("DBSETUP_REFRESH"));

        browseButton.addActionListener(this);
        // setSelectedIndex in resetValue also fires this listener, so actionPerformed must
        // tolerate being called for a selection that is already stored.
        backgroundCombo.addActionListener(this);
        foldersButton.addActionListener(this);
        rebuildButton.addActionListener(this);
        refreshButton.addActionListener(this);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(pathLabel)
                .add(pathField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .add(browseButton))
            .add(statusLabel)
            .add(statusScroll, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .add(backgroundLabel)
                .add(backgroundCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                     GroupLayout.PREFERRED_SIZE))
            .add(layout.createSequentialGroup()
                .add(foldersButton)
                .add(rebuildButton)
                .add(refreshButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(pathLabel)
                .add(pathField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                     GroupLayout.PREFERRED_SIZE)
                .add(browseButton))
            .add(statusLabel)
            .add(statusScroll, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(backgroundLabel)
                .add(backgroundCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                     GroupLayout.PREFERRED_SIZE))
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(foldersButton)
                .add(rebuildButton)
                .add(refreshButton)));
    }

    /** Shows the current settings and database status; the value itself is not used. */
    public void putNewValue(Object val) {
        resetValue();
    }

    /**
     * Settings are written in actionPerformed when each control is used, so there is nothing left
     * to copy into the value here.
     */
    public Object applyToValue(Object val) {
        return val;
    }

    /** Reads the settings and the database status again. */
    public void resetValue() {
        DatabaseSettings settings = DatabaseSettings.getDatabaseSettings();
        String path = settings.getDatabasePath();
        pathField.setText(path);
        int mode = settings.getBackgroundUpdate();
        // A stored mode outside 0 to 2 leaves the combo as it is. Skipping an index that is
        // already selected avoids firing a needless action event back into actionPerformed.
        if (mode >= 0 && mode < backgroundCombo.getItemCount()
                && backgroundCombo.getSelectedIndex() != mode) {
            backgroundCombo.setSelectedIndex(mode);
        }
        // The status is read for the path just shown, so after a browse it describes the new
        // folder.
        statusArea.setText(SearchManager.getSearchManager().databaseStatus(path));
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.database";
    }

    public String getDialogTitle() {
        return getText("DBSETUP_CAP");
    }

    public void actionPerformed(ActionEvent evt) {
        DatabaseSettings settings = DatabaseSettings.getDatabaseSettings();
        SearchManager manager = SearchManager.getSearchManager();
        Object src = evt.getSource();
        if (src == browseButton) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // The chooser opens at the current database folder.
            chooser.setSelectedFile(new File(settings.getDatabasePath()));
            if (chooser.showDialog(this, getText("DBSETUP_BROWSE"))
                    != JFileChooser.APPROVE_OPTION) {
                // A cancelled chooser returns before resetValue, because nothing was changed.
                return;
            }
            settings.setDatabasePath(chooser.getSelectedFile().getPath());
            // The new path is stored before changeDatabase is called, and background activity is
            // switched on only afterwards.
            manager.changeDatabase(this);
            manager.setBackgroundActive(true);
        } else if (src == backgroundCombo) {
            int mode = backgroundCombo.getSelectedIndex();
            // An index of -1 means no selection. A mode equal to the stored one comes from
            // resetValue or from choosing the same item again, so nothing is stored. This also
            // stops the listener from calling resetValue over and over.
            if (mode < 0 || mode == settings.getBackgroundUpdate()) {
                return;
            }
            settings.setBackgroundUpdate(mode);
            manager.setBackgroundActive(true);
        } else if (src == foldersButton) {
            manager.showConfigurationDialog(this);
        } else if (src == rebuildButton) {
            // The database is rebuilt first, and only then are the search roots reloaded.
            manager.rebuildDatabase();
            manager.reloadRoots(this);
        }
        // Every branch that did not return refreshes the fields, so the path, mode and status text
        // match what was just changed.
        resetValue();
    }
}
