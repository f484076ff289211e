package alromex.gui.editField;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;

/**
 * Class TristateCheckBox is used for field that might have
 * same or different values on a data entity which it controls.
 *
 */
public class TristateCheckBox extends JCheckBox
	{
	
	
	
		
		
	
    private final TristateModel model;
    private void initTristate( )
    	{
        // Uses super.addMouseListener because this class's own addMouseListener discards
        // listeners.
        super.addMouseListener( new MouseAdapter()
        	{
            public void mousePressed( MouseEvent e )
            	{
                if ( !TristateCheckBox.this.isEnabled() || !SwingUtilities.isLeftMouseButton( e ) )
                    return;
                TristateCheckBox.this.grabFocus();
                // Each press moves the model to its next state, after taking focus.
                TristateCheckBox.this.model.nextState();
            	}
        	} );
    	
        // The keyboard "pressed" action cycles the state the same way a mouse press does.
        // "released" is mapped to null so a key release does not change the state again.
        ActionMap am = new ActionMapUIResource();
		am.put( "pressed", new AbstractAction()
			{
            public void actionPerformed( ActionEvent e )
            	{
				TristateCheckBox.this.grabFocus();
                TristateCheckBox.this.model.nextState();
            	}
        	} );
		
        am.put("released", null);
		SwingUtilities.replaceUIActionMap( this, am );
    	}
	
    public TristateCheckBox( String text, Icon icon, TriState initial )
    	{
        super( text, icon );
        // The handlers read model only when an event arrives, so they can be installed before
        // model is assigned.
        initTristate();
        model = new TristateModel();
        // Replaces the checkbox's default model; setState below depends on it.
        setModel(model);
        setState(initial);
    	}
    public TristateCheckBox()
    	{
        this(null, null, TriState.TRI_DONT_CARE );
    	}
    public TristateCheckBox( boolean enableTristate )
    	{
        this(null, null, TriState.TRI_DONT_CARE );
        model.setEnableTristate( enableTristate );
    	}
	
	
			// Left mouse handler, I will handle everything myself
			// because swing sets value of indeterminate control for
			// some reason.  I like the way swing handles tristate
			// state cycle, but I don't like the incorrect modification
			// of indeterminate state.
	public void addMouseListener( MouseListener listener )
		{
		}
	
	
    public void setState(TriState state)
    	{
        model.setState(state);
    	}
	
    public TriState getState()
    	{
        return model.getState();
    	}

	
   /**
    * Let's ask if this can be tri-state.
    * @return boolean
    */
	public boolean getEnableTriState( )
		{
        return model.getEnableTristate();
		}
	
   /**
    * Enable or disable tristate.
    * @param allow boolean
    */
    public void setEnableTriState( boolean allow )
		{
        model.setEnableTristate( allow );
		}
		
    
    /** Override references to setSelected to set tristate value.
     */
    public void setSelected(boolean b)
        {
        // Maps only to selected or not selected, never to don't care.
        if (b)
            setState(TriState.TRI_SELECTED);
        else
            setState(TriState.TRI_NOT_SELECTED);
        }
    }
