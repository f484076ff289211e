package alromex.export.moveList;

/**
 * MoveListMediaPanel.java
 *
 */

public class MoveListMediaPanel extends javax.swing.JPanel implements alromex.gui.editor.BaseDialogContent {
 
    /** Creates new form MoveListMediaPanel */
    public MoveListMediaPanel() {
 	initComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
 	java.awt.GridBagConstraints gridBagConstraints;

	jLabel5 = new javax.swing.JLabel();
	jLabel6 = new javax.swing.JLabel();
	jScrollPane2 = new javax.swing.JScrollPane();
	headerArea = new javax.swing.JTextArea();
	jScrollPane3 = new javax.swing.JScrollPane();
	footerArea = new javax.swing.JTextArea();

	setLayout(new java.awt.GridBagLayout());

	jLabel5.setText("Header");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 6;
	// NORTHEAST keeps each label at the top right of its row, next to the first line of its text
	// area.
	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
	gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
	add(jLabel5, gridBagConstraints);

	jLabel6.setText("Footer");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 7;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
	gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
	add(jLabel6, gridBagConstraints);

	// Line wrap with no horizontal scroll bar keeps long header text within the panel width, and
	// the vertical bar is always shown.
	jScrollPane2.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	jScrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

	headerArea.setLineWrap(true);
	headerArea.setRows(2);
	jScrollPane2.setViewportView(headerArea);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 6;
	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
	// Weights of 1.0 with fill BOTH give the text areas all the extra space. Rows 6 and 7 are the
	// only rows used.
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.weighty = 1.0;
	add(jScrollPane2, gridBagConstraints);

	jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	jScrollPane3.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

	footerArea.setLineWrap(true);
	footerArea.setRows(2);
	jScrollPane3.setViewportView(footerArea);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 7;
	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.weighty = 1.0;
	add(jScrollPane3, gridBagConstraints);

    }
    
    /**
     * Takes the new MoveListMediaConfiguration values from the GUI and
     * applies them to the configuration
     */
     public Object applyToValue(Object val) {
	 
	 // val must be a MoveListMediaConfiguration. It is changed in place, and null is returned.
	 MoveListMediaConfiguration ac = (MoveListMediaConfiguration)val;
	 
	 ac.setHeader(headerArea.getText());
	 ac.setFooter(footerArea.getText());
	 return null;
     }
    
    /**
     * Get the help page to display when the dialog is shown.
     *
     * @return the id of the page to display, or <code>null</code>
     *         if this media does not have a help page.
     */
    public String getDialogHelpID() {
	// This panel has no help page.
	return null;
    }
    
    /**
     * Get the title the dialog should use.
     *
     * @return the title of the dialog
     */
    public String getDialogTitle() {
	return null;
    }
    
    /**
     * Puts the values from a MoveListMediaConfiguration to the GUI.
     */
     public void putNewValue(Object val) {
	 
	 // Shows the stored header and footer, and applyToValue writes the edited text back.
	 MoveListMediaConfiguration ac = (MoveListMediaConfiguration)val;
	 
	 headerArea.setText(ac.getHeader());
	 footerArea.setText(ac.getFooter());    
    }
    
    /**
     * Resets the values in the configuration panel
     */
     public void resetValue() {
    }
           
    private javax.swing.JTextArea footerArea;
    private javax.swing.JTextArea headerArea;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    
}
