package alromex.gui.editField;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 *  Combo box editor.
 *
 * @see FormatField
 */
public class ComboEditor extends DefaultCellEditor
	{
	
	JComboBox combo;
	int lastType = 0;
	
	
	/**
	 *	 Class constructor.
	 */
	public ComboEditor( String[] items )
			{
		super( new JComboBox() );
		
		 // Configure the component with the specified value
		combo = (JComboBox)getComponent();
		for ( int ct = 0; ct < items.length; ++ct )
			combo.addItem( items[ct] );
			}
	
	/**
	 *  Prepare the component for use.
	 * @param table JTable
	 * @param obj Object index of the item to show
	 * @param selected boolean
	 * @param row int
	 * @param col int
	 * @return Component
	 */
	public Component getTableCellEditorComponent(JTable table, Object obj, 
		boolean selected, int row, int col)
			{
		// The cell value must be an Integer used as an index into the items given to the
		// constructor. Any other type fails the cast here.
		int val = ((Integer)obj).intValue();
		JComboBox combo = (JComboBox)editorComponent;
		// The combo shows the item string. The value read back after editing is the index of the
		// selected item.
		obj = combo.getItemAt(val);
		return super.getTableCellEditorComponent(table, obj, selected, row, col);
			}
	
	/**
	 *  Return the index of the selected item.
	 * @return Object
	 */
	public Object getCellEditorValue()
			{
		return Integer.valueOf( combo.getSelectedIndex() );
			}
	}
