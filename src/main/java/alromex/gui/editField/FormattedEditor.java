/*
 * Edits table cells through a FormatField, right-aligned, starting after a single click. The cell
 * value is kept so that the edited result comes back in the same kind. Pressing Enter in the field
 * stops editing.
 */
package alromex.gui.editField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 *  Class FormattedEditor.
 *
 */
public class FormattedEditor extends DefaultCellEditor
    {

    /**
     * Last value handed to getTableCellEditorComponent; its type decides what getCellEditorValue
     * returns.
     */
    Object	currentValue = null;
    
    /**
     *	 Class constructor.
     */
    public FormattedEditor( FormatField b )
        {
        super( b );	
        b.setHorizontalAlignment( JTextField.RIGHT );
        setClickCountToStart(1);
        b.addActionListener( new ActionListener()
            {
            public void actionPerformed( ActionEvent e ){
                    FormattedEditor.this.fireEditingStopped();
            	}
        	});
        }
        
    /**
     *	 The editing stop routine.
     */
    protected void fireEditingStopped() {
            super.fireEditingStopped();
            

        }
        
    /**
     * A Number cell gets the parsed Number back, for example Integer 5 gives a Number. Any other
     * value, or null, comes back as getIoText.
     */
    public Object getCellEditorValue( )
        {
        if (( currentValue != null ) 
            && (currentValue instanceof java.lang.Number ))
            return ( (FormatField)editorComponent ).getValue();
            
        return ( (FormatField)editorComponent ).getIoText();
        }
        
        
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row, int column)
        {
        currentValue = value;
        // Non-numbers go through setIoText, which shows a fully parseable string as a value and
        // anything else as plain text.
        if ( value instanceof java.lang.Number )
            ( (FormatField)editorComponent ).setValue(
                (java.lang.Number)value );
        else
            ( (FormatField)editorComponent ).setIoText(
                value == null ? null : value.toString() );
        return editorComponent;
        }
        
    }
