package alromex.gui.editField;

import alromex.gui.Utilities;

import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.text.Document;

/**
 *  Class EditSGFField.
 *
 * @see FormatField
 */
public class EditSGFField extends FormatField implements java.awt.event.FocusListener,
    javax.swing.event.DocumentListener
        {
        
        
        
       private String initialValue;
        
        
		/**
		 *  Variable sgfId is the SGF property for which this fields holds values.
		 *  This is used for tooltip to display property name in the 
		 *  localized language string resource.
		 */
	private String sgfId;
        
        private boolean textUpdateLock;
        private int editChangeCounter = 0;
        
        /**
         * Created on first add. Because it is transient, a deserialized field has a null list and
         * fires to nobody.
         */
        private transient ArrayList editSaveListenerList;
        
        
        private PropertyListener propertyListener = new PropertyListener();
        
        /**
         * Moves this field's document listener to the new document whenever the document is
         * replaced, for example by setFormat. Without it, edits in the new document would go
         * uncounted.
         */
        class PropertyListener implements java.beans.PropertyChangeListener
        	{
            public void propertyChange(java.beans.PropertyChangeEvent evt) 
            	{
                    if (evt.getPropertyName().equals("document"))
                    	{
                    	if (evt.getOldValue() != null)
                        	{
                            Document d = (Document) evt.getOldValue();
                            d.removeDocumentListener( EditSGFField.this );
                        	}
                    	if( EditSGFField.this.getDocument() != null)
                        	{
                            EditSGFField.this.getDocument().addDocumentListener(
                                EditSGFField.this );
                        	}
                    	}
            	}
        	}
        
        /**
         *  Create an un-valuated text field.
         *  This is used for text that might be too long or
         *  contain non-numeric values (e.g., comments).
         */
        public EditSGFField()
            {
            // With a null format, getValue returns 0 and the numeric setters leave the text
            // unchanged, so this field holds plain text only.
            super( 0, null );
            addFocusListener( this );
            
            // The property listener is added after this, so it only sees documents installed
            // later.
            this.getDocument().addDocumentListener(this);
            this.addPropertyChangeListener( propertyListener );
            }
            
        /**
         *  Create a valuated text field.
         * @param intVal boolean
         */
        public EditSGFField( boolean intVal )
            {
            super();
            // createDefaultFormat installs new format objects and a new document. setIntValueOnly
            // must follow it, or the integer flag would go to formats that are then discarded.
            createDefaultFormat();
            addFocusListener( this );
            setIntValueOnly( intVal );
            
            // Registered after createDefaultFormat so it attaches to the final document.
            this.getDocument().addDocumentListener(this);
            this.addPropertyChangeListener( propertyListener );
            }
            
        /**
         * Save initial field value.
         * @param focusEvent FocusEvent
         */
        public void focusGained( FocusEvent focusEvent )
            {
            initialValue = getText();
            }
            
       /**
         * Update the tooltip and notify the save listeners of the edit.
         */
            
        private void notifyUpdate()
            {
            if( getSgfId() != null)
                {
                setToolTipText( Utilities.getString("alromex/text/SgfText",
                    "P_" + getSgfId()) + ": " + getText());
                }
            
            
            // Guards against reentry from a save listener.
            if (textUpdateLock) return;
            
            try
                {
                textUpdateLock = true;
                fireEditSaveListenerSaveEditing( new EditSaveEvent( this ) );
                editChangeCounter = 0;
                }
            finally
                {
                textUpdateLock = false;
                }
                
            
            }
            
       /**
         * Notify of pending modifications when focus is lost.
         * @param focusEvent FocusEvent
         */
        public void focusLost( FocusEvent focusEvent )
            {
            // Focus loss saves only when at least one edit is pending.
            if(editChangeCounter > 0 )
                {
                notifyUpdate();
                }
            
            }
        
        
        public void removeUpdate(javax.swing.event.DocumentEvent e)
            {
            // Events caused by setText or setValue inside the lock are not edits and are not
            // counted.
            if (textUpdateLock) return;
            ++editChangeCounter;
            // Edits are saved in batches. The 11th document event since the last save triggers
            // one, for example after typing 11 characters; notifyUpdate then resets the counter to
            // 0.
            if (editChangeCounter > 10)
                {
                notifyUpdate();
                }
            }
        
        /**
         * Monitor for modifications.
         * @param e javax.swing.event.DocumentEvent
         */
        public void insertUpdate(javax.swing.event.DocumentEvent e)
            {
            if (textUpdateLock) return;
            ++editChangeCounter;
            if (editChangeCounter > 10)
                {
                notifyUpdate();
                }
            }
        
       /**
         * Monitor for modifications.
         * @param e javax.swing.event.DocumentEvent
         */
        public void changedUpdate(javax.swing.event.DocumentEvent e)
            {
            if (textUpdateLock) return;
            ++editChangeCounter;
            if (editChangeCounter > 10)
                {
                notifyUpdate();
                }
            }
            
       /**
        * Add a update listener for this object.
         * @param listener EditSaveListener
         */
        public synchronized void  
            addEditSaveListener(EditSaveListener listener) 
            	{
                // Duplicates are kept, so a listener added twice is called twice per save. remove
                // takes out one occurrence.
                if ( editSaveListenerList == null )
                    editSaveListenerList = new ArrayList();
                editSaveListenerList.add(listener);
            	}
       /**
        * Remove a edit listener from this object.
         * @param listener EditSaveListener
         */
        public synchronized void  
            removeEditSaveListener(EditSaveListener listener) 
            	{
                if (editSaveListenerList != null)
                    editSaveListenerList.remove(listener);
            	}
       /**
        * Call all registered update listeners for this object.
         * @param e EditSaveEvent
         */
        private void fireEditSaveListenerSaveEditing(
            EditSaveEvent e) 
            	{
                
                
                ArrayList list;
                synchronized(this)
                    {
                    if (editSaveListenerList == null)
                        return;
                    // The list is copied under the lock and listeners are called outside it, so a
                    // listener may add or remove listeners without affecting the current round.
                    list = (ArrayList)editSaveListenerList.clone();
                    }
                for (int i = 0; i < list.size(); i++) 
                    ((EditSaveListener)list.get(i)).saveEditing(e);
            	}
        
        /**
        * Get an SGF identifier for this field.
        * @return String
        */
        public String getSgfId( )
            {
            return sgfId;
            }
            
       /**
        * Set an SGF identifier for this field.
         * @param sgfId String SGF identifier to assign to field.
         */
        public void setSgfId( String sgfId )
            {
            this.sgfId = sgfId;
            // Prefers the "P_<id>_TT" resource, then falls back to "P_<id>". If both lookups yield
            // null, the tooltip is cleared.
            String tt =  Utilities.getString("alromex/text/SgfText",
                    "P_" + sgfId + "_TT");
            
            if (tt == null)
                tt =  Utilities.getString("alromex/text/SgfText",
                    "P_" + sgfId );
            if( tt != null)
                {
                setToolTipText( tt );
                }
            else
                {
                setToolTipText( null );
                }
            }
            
       /**
        * Set the displayed string in window.  This sets this object such that
        * saving a Props data type will save this string as found and will not
        * attempt to reformat it in any way.
         * @param txt String contents to display in field.
         */
        public void setText( String txt )
            {
            // Ignored while a save is being fired. Programmatic text is not a user edit, so the
            // counter is reset.
            if (textUpdateLock) return;
            
            try
                {
                textUpdateLock = true;
                super.setText(txt);
                editChangeCounter = 0;
                }
            finally
                {
                textUpdateLock = false;
                }
                
            }
        
       /**
        * Set the value of this field.
         * @param val java.lang.Number to display in field.
         */
        public void setValue(java.lang.Number val)
            {
            if (textUpdateLock) return;
            
            try
                {
                textUpdateLock = true;
                super.setValue(val);
                editChangeCounter = 0;
                }
            finally
                {
                textUpdateLock = false;
                }
            }
        
       /**
        *  Used with toggled save to notify editor of modality.
        */
        public void stopEditing( )
            {
            // Same flush as on focus loss, for editors that end editing without a focus change.
            if(editChangeCounter > 0 )
                {
                notifyUpdate();
                }
            }
        
        
        }
