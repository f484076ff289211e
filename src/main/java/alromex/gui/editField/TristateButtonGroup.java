package alromex.gui.editField;

import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JRadioButton;

/**
 * Class TristateButtonGroup is basically same as javax.swing.ButtonGroup but
 * it allows there to be an indeterminate state.
 * <P><B>TristateButtonGroup.java</B></P>
 */
public class TristateButtonGroup extends ButtonGroup
	{
	/**
	 * getSelection, isSelected and setSelected are overridden to use this field instead of the
	 * superclass's selection.
	 */
	ButtonModel selection = null;
	
	/**
	 *  This defines if indeterminate states are allowed.
	 */
	private boolean allowTristate = true;
	
	/**
	 * Return whether tristate selection is allowed.
	 * @return	boolean True if allow otherwise false
	 *
	 */
	public boolean getEnableTristate()
		{
		return allowTristate;
		}
		
	/**
	 * Allow tristate selection is allowed.
	 * @param allow boolean	True if allow
	 *
	 */
	public void setEnableTristate( boolean allow )
		{
		if ( allowTristate == allow )
			return;
			
		allowTristate = allow;
		// Re-selecting the current selection refreshes the button states under the new setting.
		select( getSelection() );
		}
		
	
	/**
	 * Adds the button to the group.
	 * @param  b  the <code>AbstractButton</code> to add
	 */
	public void add(AbstractButton b) 
		{
		if(b == null) 
			{
			return;
			}	
		  buttons.addElement(b);
		  b.getModel().setGroup(this);
		  
		  // Only the first selected button added becomes the group's selection.
		  if ((getSelection() == null) &&
			   b.isSelected()) 
			  { 
			  setSelected(b.getModel(), true);
			  }
		  else if (b.isSelected())
			  {
			  b.setSelected(false);
			  }
		}
		
	
	
	/**
	 * Removes the button from the group.
	 * @param  b  the <code>AbstractButton</code> to remove
	 */
	public void remove(AbstractButton b) 
		{
		if(b == null) 
			{
			return;
			}
			
		buttons.removeElement(b);
		if (b.getModel() == getSelection()) 
			{
			select(null);
			}
			
		b.getModel().setGroup(null);
		// A removed button also leaves the indeterminate set.
		multiValued.remove( b.getModel() );
		}	
		
			

	/**
	 * Returns the model of the selected button.
	 * @return  te selected button model
	 */
	public ButtonModel getSelection() 
		{
		return selection;
		}

		
	
	/**
	 * Returns true if the button is selected.
	 * @return  true if the button is selected
	 */
	public boolean isSelected(ButtonModel m) 
		{
		return (m == selection);
		}
	
		
	/**
	 * Selects the button as described by m.
	 * @param  m  is the <code>ButtonModel</code> to select
	 */
	private void select(ButtonModel m) 
		{
		  
		ButtonModel oldSelection = getSelection();
		
		// The selection is updated before any model is touched. A model that reports its change
		// back through setSelected then finds the selection already equal and does not re-enter
		// select.
		selection = m;
		
		if(m != oldSelection && oldSelection != null)
			{
			oldSelection.setSelected(false);
			}
			
		if(m != null) 
			{
			if (!m.isSelected()) 
				m.setSelected(true);
			
				// Iterate on other not in set and set as not-selected
			for ( int ct = 0; ct < buttons.size(); ++ct )
				{
				JRadioButton b = (JRadioButton)buttons.get(ct);
				ButtonModel mod = b.getModel();
				if ( mod != m )
					{
					TristateModel tm = (TristateModel)mod;
					tm.setState(TriState.TRI_NOT_SELECTED);
					}
				}
			} 
		else
			{
			for ( int ct = 0; ct < buttons.size(); ++ct )
				{
				JRadioButton b = (JRadioButton)buttons.get(ct);
				ButtonModel mod = b.getModel();
				if ( multiValued.contains( mod ) )
					{
					TristateModel tm = (TristateModel)mod;
					if ( tm.getEnableTristate() && allowTristate )
						tm.setState(TriState.TRI_DONT_CARE);
					}
				}
			}
		}
	
		
	
	
	
	
	/**
	 * Sets the selected value for the <code>ButtonModel</code>.Only ones new
	 * selection is set, the previous one is set to false.
	 * @param    m  the <code>ButtonModel</code> 
	 * @param    b  true if this button is to be selected, otherwise false
	 */
	public void setSelected(ButtonModel m, boolean b)
		{
		ButtonModel sel = getSelection();
		// Deselecting is ignored unless tristate is allowed and m is the current selection.
		if (b)
			{
			if ( sel != m )
				select(m);
			} 
		else if( allowTristate && sel == m )
			select(null);
		}
	
		
		
	/**
	 * Hold the set of button models that are currently in indeterminate
	 * state.
	 */
	private HashSet multiValued = new HashSet();
	
	
	/**
	 * Add/remove a model to/from set which is in indeterminate state.
	 * @param m ButtonModel
	 * @param setIt boolean if false remove this model from set otherwise
	 * add it.
	 */
	public void setMultiValue( ButtonModel m, boolean setIt )
		{
		// Re-selecting afterwards refreshes every button's state.
		if ( setIt )
			multiValued.add( m );
		else
			multiValued.remove( m );
			
			// Guarantee a refresh of states.
		select( getSelection() );
		}
		
	/**
	 * Return if model is in indeterminate state.
	 * @return boolean return true if model is in indeterminate state.
	 */
	public boolean isMultiValue( ButtonModel m )
		{
		return multiValued.contains( m );
		}
	
	/**
	 * Remove list of buttons that are in indeterminate state.
	 */
	public void clearMultiValue( )
		{
		multiValued.clear();
		
			// Guarantee a refresh of states.
		select( getSelection() );
		}
	}
