/*
 * Swing panel for editing an SVG configuration: a font export selector next to a check box for
 * absolute size units. putNewValue copies a configuration into the controls and applyToValue
 * writes them back, each passing the font settings on to the selector. Both cast the value to
 * SVGMediaConfiguration. applyToValue changes the given object in place and returns null.
 */
package alromex.export.svg;

import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.FontExportSelector;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class SVGMediaPanel extends JPanel implements BaseDialogContent {
	private JCheckBox absoluteSizeCheckBox;
	private FontExportSelector fontSelector;
	
	public SVGMediaPanel() {
		initComponents();
	 }

	private void initComponents()
	{

		fontSelector=new FontExportSelector();
		
	    absoluteSizeCheckBox = new JCheckBox();
	    absoluteSizeCheckBox.setText("use absolute size unit in SVG");
	    absoluteSizeCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    absoluteSizeCheckBox.setMargin(new Insets(0, 0, 0, 0));

		
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		// Horizontally the selector and check box sit in one row, and the trailing gap takes up
		// any extra width.
		layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.LEADING)
		.add(layout.createSequentialGroup().add(fontSelector, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(absoluteSizeCheckBox).addContainerGap(-1, Short.MAX_VALUE))
		);
		// Vertically a container gap pushes the check box below the selector's top edge, and the
		// trailing gap takes up any extra height.
		layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.LEADING)
		.add(layout.createSequentialGroup()
			.add(layout.createParallelGroup(GroupLayout.LEADING)
			.add(fontSelector, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
			.add(layout.createSequentialGroup().addContainerGap().add(absoluteSizeCheckBox)))
			.addContainerGap(-1, Short.MAX_VALUE))
		);


	}

	public Object applyToValue(Object val) {
	    SVGMediaConfiguration conf = (SVGMediaConfiguration)val;
	    conf.setAbsoluteSizeUnit(absoluteSizeCheckBox.isSelected());
	    fontSelector.applyToValue(val);
		return null;
	}

	public String getDialogHelpID() {
		return null;
	}

	public String getDialogTitle() {
		return null;
	}

	public void putNewValue(Object val) {
	    SVGMediaConfiguration conf = (SVGMediaConfiguration)val;
	    absoluteSizeCheckBox.setSelected(conf.isAbsoluteSizeUnit());
	    fontSelector.putNewValue(val);
	}

	public void resetValue() {
	}
	
}
