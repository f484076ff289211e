/*
 * A wizard page that collects the options for adding diagrams when printing. These options cover
 * interval limits, diagrams for the main game at fixed move numbers typed into a one-row table,
 * variation diagrams with optional recursion, and removing old diagrams. Every checkbox action
 * passes through one FormListener, which dispatches to handlers that refresh dependent enabled
 * states and then fire the "userSelections" property change. Listeners respond to that event by
 * reading the getters. The move-number table is backed by StartNroModel's fixed ten-slot array,
 * and getGameStartNro hands that array out only while the sequence box is selected.
 */
package alromex.gui.print.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import javax.swing.BorderFactory;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PrintInitialPage extends BaseWizardPage {

	/**
	 * Backs the move-number table; it is built at field initialization, before the constructor
	 * installs it on the table.
	 */
	StartNroModel startNroModel = new StartNroModel();
	/**
	 * Remembers whether recursion is allowed at all, so that checking the variations box cannot
	 * re-enable the recurse box after enableRecurseDiagram(false).
	 */
	boolean hasVarVar = true;

	/**
	 * The order matters: the table exists only after initComponents, the header is dropped because
	 * the single row of numbers has no column names, and updateStat then syncs enabled states with
	 * the default selections. With the game box on and the sequence box off, the sequence box is
	 * enabled and the table disabled.
	 */
	public PrintInitialPage() {
		initComponents();
		startNroTable.setModel(startNroModel);
		startNroTable.setTableHeader(null);
		updateStat();
	}

	/**
	 * Update the enabled state of the controls.
	 */
	private void updateStat() {
		// Fixed move numbers only make sense while game diagrams are requested, so the sequence
		// box follows the game box.
		sequenceRadioButton.setEnabled(gameCheckBox.isSelected());
		// The table is editable only while the sequence box is both enabled and selected.
		startNroTable.setEnabled(sequenceRadioButton.isEnabled() && sequenceRadioButton.isSelected());
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {
		jLabel2 = new javax.swing.JLabel();
		jTextArea1 = new javax.swing.JTextArea();
		jLabel1 = new javax.swing.JLabel();
		gameCheckBox = new javax.swing.JCheckBox();
		tableScrollPane = new javax.swing.JScrollPane();
		startNroTable = new javax.swing.JTable();
		variationsCheckBox = new javax.swing.JCheckBox();
		recurseCheckBox = new javax.swing.JCheckBox();
		removeOldCheckBox = new javax.swing.JCheckBox();
		modFreqField = new alromex.gui.editField.FormatField();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		sequenceRadioButton = new javax.swing.JCheckBox();
		maxMoveDiagramInsideField = new alromex.gui.editField.FormatField();
		jLabel6 = new javax.swing.JLabel();

		// One listener instance serves all five checkboxes and routes by event source.
		FormListener formListener = new FormListener();

		setHeaderText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_HEADING"));

		jLabel2.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_TITLE"));

		jTextArea1.setBackground(new java.awt.Color(238, 238, 238));
		jTextArea1.setColumns(20);
		jTextArea1.setLineWrap(true);
		jTextArea1.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_INTRO_TEXT"));
		jTextArea1.setWrapStyleWord(true);
		jTextArea1.setFocusable(false);

		jLabel1.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_DIAGRAMS"));

		gameCheckBox.setSelected(true);
		gameCheckBox.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_ADD_DIAGRAMS"));
		gameCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		gameCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gameCheckBox.addActionListener(formListener);

		// The ten number columns can be wider than the pane, so horizontal scrolling is always
		// offered; the single row never needs vertical scrolling.
		tableScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		tableScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		tableScrollPane.setPreferredSize(new java.awt.Dimension(100, 30));
		tableScrollPane.setViewportView(startNroTable);

		variationsCheckBox.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_ADD_VAR_DIAGRAMS"));
		variationsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		variationsCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		variationsCheckBox.addActionListener(formListener);

		recurseCheckBox.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_VAR_RECURSIVE"));
		recurseCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// Starts disabled; the variations handler enables it once variations are selected and
		// hasVarVar allows it.
		recurseCheckBox.setEnabled(false);
		recurseCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		recurseCheckBox.addActionListener(formListener);

		removeOldCheckBox.setSelected(true);
		removeOldCheckBox.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_REMOVE_OLD_DIAG"));
		removeOldCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		removeOldCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		removeOldCheckBox.addActionListener(formListener);

		modFreqField.setColumns(4);
		// Defaults to a limit of 50, read back through getLongValue in getMoveLimit.
		modFreqField.setText("50");
		modFreqField.setIntValueOnly(true);

		jLabel3.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_ADD_EVERY_POST"));

		jLabel4.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_ADD_EVERY_PRE"));

		sequenceRadioButton.setText(Utilities.getString("alromex/text/WizardText","PRINTWIZARD_INIT_ADD_AT"));
		sequenceRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		sequenceRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		sequenceRadioButton.addActionListener(formListener);

		maxMoveDiagramInsideField.setColumns(4);
		maxMoveDiagramInsideField.setText("2");
		maxMoveDiagramInsideField.setIntValueOnly(true);

		jLabel6.setText("subdiagram for move (inside diagram)");

		// Each component must appear in both the horizontal and vertical groups. Horizontally,
		// options are indented 12 px under the heading, and dependent controls (sequence box,
		// table, recurse box) a further 17 px.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(jLabel1)
					.add(layout.createSequentialGroup()
						.add(12, 12, 12)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
							.add(gameCheckBox)
							.add(layout.createSequentialGroup()
								.add(17, 17, 17)
								.add(layout.createParallelGroup(GroupLayout.LEADING)
									.add(layout.createSequentialGroup()
										.add(17, 17, 17)
										.add(tableScrollPane, GroupLayout.PREFERRED_SIZE, 296, GroupLayout.PREFERRED_SIZE))
									.add(sequenceRadioButton)))
							.add(variationsCheckBox)
							.add(layout.createSequentialGroup()
								.add(17, 17, 17)
								.add(recurseCheckBox))
							.add(removeOldCheckBox)
							.add(layout.createSequentialGroup()
								.add(jLabel4)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.LEADING)
									.add(layout.createSequentialGroup()
										.add(maxMoveDiagramInsideField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.add(12, 12, 12)
										.add(jLabel6))
									.add(layout.createSequentialGroup()
										.add(modFreqField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jLabel3))))))
					.add(layout.createSequentialGroup()
						.add(12, 12, 12)
						.add(jTextArea1, GroupLayout.PREFERRED_SIZE, 289, GroupLayout.PREFERRED_SIZE))
					.add(jLabel2))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Top to bottom: title, intro text, diagrams label, the two label-field rows aligned on
		// their text baseline, then game, sequence, table (fixed 40 px tall), variations, recurse
		// and remove-old.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(jLabel2)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jTextArea1, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jLabel1)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(jLabel4)
					.add(modFreqField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(jLabel3))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(maxMoveDiagramInsideField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(jLabel6))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(gameCheckBox)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(sequenceRadioButton)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(tableScrollPane, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(variationsCheckBox)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(recurseCheckBox)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(removeOldCheckBox)
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}//</editor-fold>//GEN-END:initComponents

	// <editor-fold defaultstate="collapsed" desc=" Generated Methods ">//GEN-BEGIN:variables
	private javax.swing.JCheckBox gameCheckBox;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JTextArea jTextArea1;
	private alromex.gui.editField.FormatField maxMoveDiagramInsideField;
	private alromex.gui.editField.FormatField modFreqField;
	private javax.swing.JCheckBox recurseCheckBox;
	private javax.swing.JCheckBox removeOldCheckBox;
	private javax.swing.JCheckBox sequenceRadioButton;
	private javax.swing.JTable startNroTable;
	private javax.swing.JScrollPane tableScrollPane;
	private javax.swing.JCheckBox variationsCheckBox;
	// End of variables declaration//GEN-END:variables
	//</editor-fold>

	private class FormListener implements java.awt.event.ActionListener {
		FormListener() {}
		/**
		 * Events from any other source are ignored.
		 */
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			// Handlers are chosen by event source. The sequence box shares the game box handler,
			// which updates the table and fires the change event.
			if (evt.getSource() == gameCheckBox || evt.getSource() == sequenceRadioButton) {
				PrintInitialPage.this.gameCheckBoxActionPerformed(evt);
			}
			else if (evt.getSource() == variationsCheckBox) {
				PrintInitialPage.this.variationsCheckBoxActionPerformed(evt);
			}
			else if (evt.getSource() == recurseCheckBox) {
				PrintInitialPage.this.recurseCheckBoxActionPerformed(evt);
			}
			else if (evt.getSource() == removeOldCheckBox) {
				PrintInitialPage.this.removeOldCheckBoxActionPerformed(evt);
			}
		}
	}

	private void recurseCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_recurseCheckBoxActionPerformed
		// Recursion has no dependent controls, so only listeners are notified.
		fireChangeEnvent();
	}//GEN-LAST:event_recurseCheckBoxActionPerformed

	private void removeOldCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeOldCheckBoxActionPerformed
		fireChangeEnvent();
	}//GEN-LAST:event_removeOldCheckBoxActionPerformed

	private void gameCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_gameCheckBoxActionPerformed
		// Enabled states are refreshed before listeners are notified, so anything they query
		// already reflects the new state.
		updateStat();
		fireChangeEnvent();
	}

	private void variationsCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_variationsCheckBoxActionPerformed
		// For example, after enableRecurseDiagram(false), selecting variations leaves recurse
		// disabled. Unselecting variations disables the recurse box but keeps its selection, so
		// getRecurseDiagram reports it as before.
		recurseCheckBox.setEnabled(hasVarVar && variationsCheckBox.isSelected());
		fireChangeEnvent();
	}

	/**
	 * Fire a property change event if something is changed
	 */
	protected void fireChangeEnvent() {
		// Passing null for both the old and new value keeps the event from being dropped as
		// "unchanged", so listeners hear every edit and must re-read the getters.
		firePropertyChange(PROPERTY_USER_SELECTIONS, null, null);
	}

	/*
	 *	Start of getter/setter method for user selections
	 */

    public static final String PROPERTY_USER_SELECTIONS = "userSelections";

	/**
	 * These read the raw selection, regardless of whether the box is currently enabled.
	 */
	public boolean getAddGameDiagram() { return gameCheckBox.isSelected(); }
	public boolean getVariationDiagram() { return variationsCheckBox.isSelected(); }
	public boolean getRecurseDiagram() { return recurseCheckBox.isSelected(); }
	public boolean getRemoveOldDiagram() { return removeOldCheckBox.isSelected(); }

	/**
	 *	The limit of move before a new diagram is added.
	 */
	public int getMoveLimit() { return (int)modFreqField.getLongValue(); }
	/**
	 * The getter narrows the field's long to int, so a value beyond the int range wraps.
	 */
	public void setMoveLimit(int limit) { modFreqField.setLongValue(limit); }

	/**
	 *	The limit of move inside a diagram before a new diagram is added.
	 */
	public int getMoveDiagramLimit() { return (int)maxMoveDiagramInsideField.getLongValue(); }
	public void setMoveDiagramLimit(int limit) { maxMoveDiagramInsideField.setLongValue(limit); }

	/**
	 *	An integer array to determine the move numbers where we stop.
	 *	We must end the array with a -1. (Not a very good solution).
	 *	If we specify null, then no moves are added.
	 */
	public int[] getGameStartNro() {
		// Null tells the caller that no fixed-position diagrams are wanted, whatever the table
		// holds.
		if(! sequenceRadioButton.isSelected())
			return null;
		// The array always has ten entries, with -1 in empty cells; clearing a middle cell leaves
		// a -1 between later numbers.
		return startNroModel.getStartNro();
	}

	/**
	 * Calling setSelected on these boxes raises no ActionEvent, so neither updateStat nor the
	 * change event runs. For example, setAddGameDiagram(false) leaves the sequence box enabled.
	 */
	public void setAddGameDiagram(boolean s) { gameCheckBox.setSelected(s); }
	public void setVariationDiagram(boolean s) { variationsCheckBox.setSelected(s); }
	public void setRecurseDiagram(boolean s) { recurseCheckBox.setSelected(s); }
	public void setRemoveOldDiagram(boolean s) { removeOldCheckBox.setSelected(s); }

	/**
	 * Disabling also clears variations and recursion, which depend on it; enabling again restores
	 * neither selection.
	 */
	public void enableVariationDiagram(boolean e) {
		variationsCheckBox.setEnabled(e);
		if(! e) {
			variationsCheckBox.setSelected(false);
			recurseCheckBox.setEnabled(false);
			recurseCheckBox.setSelected(false);
		}
	}

	/**
	 * Stores the flag for the variations handler. Enabling turns the recurse box on even when
	 * variations is unselected.
	 */
	public void enableRecurseDiagram(boolean e) {
		hasVarVar = e;
		recurseCheckBox.setEnabled(e);
		if(! e) {
			recurseCheckBox.setSelected(false);
		}
	}

	/**
	 * A disabled option is also deselected, so getRemoveOldDiagram then returns false.
	 */
	public void enableRemoveOldDiagram(boolean e) {
		removeOldCheckBox.setEnabled(e);
		if(! e) {
			removeOldCheckBox.setSelected(false);
		}
	}

	/*
	 * A model for the table of move numbers where game diagrams start
	 */
    class StartNroModel  extends AbstractTableModel {
		/**
		 * One slot per column; a negative value marks an empty cell. The defaults start diagrams
		 * every 50 moves from 0 to 350.
		 */
		int val[] = {0,50,100,150,200,250,300,350,-1,-1};

		/**
		 * Fixed at ten to match the array length; more columns would index past its end.
		 */
		public int getColumnCount() { return 10; }

		public int getRowCount() { return 1; }

		/**
		 * Any negative value, including one the user types such as -5, is shown as a blank cell
		 * while staying stored.
		 */
		public Object getValueAt(int row, int col) {
			if(val[col] < 0)
				return null;
			return new Integer(val[col]);
		}

		/**
		 * Declaring Integer for every column makes JTable use its numeric renderer and editor.
		 */
		public Class getColumnClass(int column) {
			return Integer.class;
		}

		/**
		 * A null value empties the cell by storing -1; an object that is not an Integer leaves the
		 * slot unchanged, but the change event still fires.
		 */
		public void setValueAt(Object object, int row, int col) {
			if(object == null)
				val[col] = -1;
			else if(object instanceof Integer) {
				Integer v = (Integer) object;
				val[col] = v.intValue();
			}
			// Table edits notify the page's listeners just like checkbox changes.
			fireChangeEnvent();
		}

		public boolean isCellEditable(int row, int col) {
			return true;
		}

		/**
		 * Hands out the live backing array, so later edits show through and changes made by a
		 * caller alter the table.
		 */
		public int[] getStartNro() { return val; }

		/**
		 * Null names are harmless because the constructor removes the table header.
		 */
		public String getColumnName(int column) { return null; }
	}

}
