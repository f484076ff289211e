/*
 * Swing panel that edits an ImageMediaConfiguration. A font export selector fills the left column,
 * and a heading with checkboxes for text, move and board-line antialiasing sits to its right.
 * putNewValue copies a configuration into the controls and applyToValue writes them back. Both
 * first pass the value to the font selector and then cast it, so it must be an
 * ImageMediaConfiguration.
 */
package alromex.export.image;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

public class ImageMediaPanel extends javax.swing.JPanel implements BaseDialogContent {

	
	public ImageMediaPanel() {
		initComponents();
	}
	
	/**
	 * The font selector spans rows 0 to 9 of column 0 with a 10 pixel gap on its right. The
	 * checkboxes leave gridx unset (RELATIVE), so GridBagLayout puts each one in the first free
	 * column of its row, which is column 1 next to the selector.
	 */
	private void initComponents() {

		fontSelector = new alromex.gui.editor.FontExportSelector();
		jLabel1 = new javax.swing.JLabel();
		AntialiasedTextCheckBox = new javax.swing.JCheckBox();
		AntialiasedMoveCheckBox = new javax.swing.JCheckBox();
		AntialiasedLinesCheckBox = new javax.swing.JCheckBox();

		setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridheight = 10;
		gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 10);
		add(fontSelector, gridBagConstraints1);

		jLabel1.setText(Utilities.getString("alromex/text/FormatText", "BITMAP_ANTIALIAS"));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		add(jLabel1, gridBagConstraints1);

		AntialiasedTextCheckBox.setText(Utilities.getString("alromex/text/FormatText", "BITMAP_ANTIALIAS_TEXT"));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		add(AntialiasedTextCheckBox, gridBagConstraints1);

		AntialiasedMoveCheckBox.setText(Utilities.getString("alromex/text/FormatText", "BITMAP_ANTIALIAS_MOVE"));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		add(AntialiasedMoveCheckBox, gridBagConstraints1);
		
		AntialiasedLinesCheckBox.setText(Utilities.getString("alromex/text/FormatText", "BITMAP_ANTIALIAS_LINES"));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		add(AntialiasedLinesCheckBox, gridBagConstraints1);
	}
	
	private javax.swing.JCheckBox AntialiasedMoveCheckBox;
	private javax.swing.JCheckBox AntialiasedLinesCheckBox;

	private alromex.gui.editor.FontExportSelector fontSelector;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JCheckBox AntialiasedTextCheckBox;


	/**
	 * Always returns null because the result is written into val in place. The Lines checkbox maps
	 * to the board flag.
	 */
	public Object applyToValue(Object val) {
		fontSelector.applyToValue(val);
		ImageMediaConfiguration conf = (ImageMediaConfiguration) val;
		conf.setAntialiasBoard(AntialiasedLinesCheckBox.isSelected());
		conf.setAntialiasMoves(AntialiasedMoveCheckBox.isSelected());
		conf.setAntialiasText(AntialiasedTextCheckBox.isSelected());
		return null;
	}

	/**
	 * This panel supplies no help id and no title; both getters return null.
	 */
	public String getDialogHelpID() {
		return null;
	}

	public String getDialogTitle() {
		return null;
	}

	/**
	 * The Lines checkbox shows the board flag, matching applyToValue.
	 */
	public void putNewValue(Object val) {
		fontSelector.putNewValue(val);
		ImageMediaConfiguration conf = (ImageMediaConfiguration) val;
		AntialiasedLinesCheckBox.setSelected(conf.isAntialiasBoard());
		AntialiasedMoveCheckBox.setSelected(conf.isAntialiasMoves());
		AntialiasedTextCheckBox.setSelected(conf.isAntialiasText());
	}

	/**
	 * Nothing to reset: the controls change only through putNewValue or the user.
	 */
	public void resetValue() {
	}
	
}
