/*
 * Edits viewing options. The default view mode, show-all-selected and the main variation letter
 * are stored in the GuiSettings singleton, while the count of numbered last stones is stored in
 * diagram generation 1 of the UserSettings passed in. putNewValue loads those values into the
 * controls, and applyToValue writes the controls back. Both combo boxes store their selected index
 * directly as the setting value, so their items must be added in value order.
 */
package alromex.gui.setting;

import alromex.gui.EditActions;
import alromex.gui.GuiSettings;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.EditUtil;
import alromex.sgf.view.DiagramGeneration;

/**
 * This class handles the viewing option controls.
 *
 * It handles both application wide and user specific
 */
public class ViewSettings extends javax.swing.JPanel implements BaseDialogContent {

	/** Creates new form ViewSettings */
	public ViewSettings() {
		// initComponents must run first because it creates the combo boxes that are filled below.
		initComponents();
		// The items are added in order, so item index equals the number shown (0 to 4), and that
		// index is stored as the show-last-numbers value.
		numberedStones.addItem("0");
		numberedStones.addItem("1");
		numberedStones.addItem("2");
		numberedStones.addItem("3");
		numberedStones.addItem("4");

        // Items follow the order of ACTION_SET_VIEW, so a view mode stored as an index selects the
        // name at the same position.
        String[] names = EditActions.ACTION_SET_VIEW;
		for (int ct = 0; ct < names.length; ct++) {
			String txt = Utilities.getActionString("ACTION_" + names[ct] + "_NAME");
			DefaultView.addItem(txt);
		}
	}

	public String getDialogHelpID() {
		return "alromex.dialogs.viewsettings";
	}

	//------------------------------------------------------------------------------------------------------------
	//     Component dialog methods
	//------------------------------------------------------------------------------------------------------------

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        // The button group makes the three main-variation radio buttons mutually exclusive.
        mainVarButtonGroup = new javax.swing.ButtonGroup();
        defaultViewLabel = new javax.swing.JLabel();
        DefaultView = new javax.swing.JComboBox();
        showAllSelected = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        numberedStonesLabel = new javax.swing.JLabel();
        numberedStones = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        mainARadioButton = new javax.swing.JRadioButton();
        mainZRadioButton = new javax.swing.JRadioButton();
        mainNoneRadioButton = new javax.swing.JRadioButton();

        defaultViewLabel.setText(EditUtil.getString("VIEWOPT_DEFAULT_VIEW"));

        showAllSelected.setText(EditUtil.getString("VIEWOPT_SHOW_ALL_SELECTED"));

        jPanel2.setLayout(new java.awt.GridBagLayout());

        // The numbered-stones label and combo box sit side by side in row 3 of this titled grid,
        // and only the combo box takes extra width.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(EditUtil.getString("VIEWOPT_GAMEVIEW")));
        numberedStonesLabel.setText(EditUtil.getString("VIEWOPT_GAMEVIEW_NUMBERED"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel2.add(numberedStonesLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel2.add(numberedStones, gridBagConstraints);

        jLabel1.setText(Utilities.getString("alromex/text/EditText", "VIEWOPT_MAIN_MAIN_USING"));

        mainVarButtonGroup.add(mainARadioButton);
        mainARadioButton.setText(Utilities.getString("alromex/text/EditText", "VIEWOPT_LETTER_A"));
        mainARadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mainARadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        mainVarButtonGroup.add(mainZRadioButton);
        mainZRadioButton.setText(Utilities.getString("alromex/text/EditText", "VIEWOPT_LETTER_Z"));
        mainZRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mainZRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        mainVarButtonGroup.add(mainNoneRadioButton);
        mainNoneRadioButton.setText(Utilities.getString("alromex/text/EditText", "VIEWOPT_NOTHING"));
        mainNoneRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mainNoneRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                    .add(showAllSelected)
                    .add(layout.createSequentialGroup()
                        .add(defaultViewLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(DefaultView, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 195, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jLabel1)
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(mainARadioButton)
                            .add(mainZRadioButton)
                            .add(mainNoneRadioButton))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(defaultViewLabel)
                    .add(DefaultView, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(showAllSelected)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(mainARadioButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(mainZRadioButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(mainNoneRadioButton)
                .addContainerGap(12, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

	private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
	}//GEN-LAST:event_closeDialog

	//------------------------------------------------------------------------------------------------------------
	//     Dialog Control methods implement BaseDialogContent
	//------------------------------------------------------------------------------------------------------------
	public void putNewValue(Object val) {
		// val must be a UserSettings, otherwise the cast throws ClassCastException.
		UserSettings set = (UserSettings) val;
		GuiSettings gSet = GuiSettings.getGuiSettings();
		showAllSelected.setSelected(gSet.isShowAllSelected());
		// JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or at
		// or above the item count, so a stored view mode must be a valid position in
		// ACTION_SET_VIEW.
		DefaultView.setSelectedIndex(GuiSettings.getGuiSettings().getDefaultViewMode());
		DiagramGeneration dg = set.getDiagramGeneration(1);
		// The same limit applies here: a show-last-numbers value outside 0 to 4 makes this call
		// throw.
		numberedStones.setSelectedIndex(dg.getShowLastNumbers());
		// Only 'A' and 'Z' have their own buttons, so any other stored character selects the third
		// option.
		if (gSet.getMainVariationChar() == 'A') {
			mainARadioButton.setSelected(true);
		} else if (gSet.getMainVariationChar() == 'Z') {
			mainZRadioButton.setSelected(true);
		} else {
			mainNoneRadioButton.setSelected(true);
		}
	}


	/** Applies all the changes from the dialog to the app */
	public Object applyToValue(Object val) {
		UserSettings set = (UserSettings) val;
		GuiSettings gSet = GuiSettings.getGuiSettings();
		gSet.setShowAllSelected(showAllSelected.isSelected());
		// getSelectedIndex returns -1 when nothing is selected; in that case the stored value is
		// left unchanged.
		int inx = numberedStones.getSelectedIndex();
		if (inx >= 0) {
			DiagramGeneration dg = set.getDiagramGeneration(1);
			dg.setShowLastNumbers(inx);
		}
		inx = DefaultView.getSelectedIndex();
		if (inx >= 0) {
			// The index is read from the combo box again here; at this point it equals inx.
			gSet.setDefaultViewMode(DefaultView.getSelectedIndex());
		}
		if (mainARadioButton.isSelected()) {
			gSet.setMainVariationChar('A');
		} else if (mainZRadioButton.isSelected()) {
			gSet.setMainVariationChar('Z');
		} else {
			// The third option is stored as character 0. A character other than 'A' or 'Z' that
			// was loaded earlier is therefore replaced by 0 after apply.
			gSet.setMainVariationChar((char) 0);
		}
		// The same settings object that was passed in is returned, with its diagram generation
		// changed in place.
		return val;
	}

	public void resetValue() {
	}

	public String getDialogTitle() {
		return EditUtil.getString("VIEWOPT_CAP");
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox DefaultView;
    private javax.swing.JLabel defaultViewLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JRadioButton mainARadioButton;
    private javax.swing.JRadioButton mainNoneRadioButton;
    private javax.swing.ButtonGroup mainVarButtonGroup;
    private javax.swing.JRadioButton mainZRadioButton;
    /**
     * Its item index is used as the numeric setting, as filled in the constructor.
     */
    private javax.swing.JComboBox numberedStones;
    private javax.swing.JLabel numberedStonesLabel;
    private javax.swing.JCheckBox showAllSelected;
    // End of variables declaration//GEN-END:variables

}
