package alromex.gui.editor;

import alromex.gui.HelpViewer;
import alromex.gui.Utilities;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * This template is the standard behavior we use for dialogs.
 * It is mainly for utility
 */
public class DialogUtils extends JDialog implements BaseDialogConstant {
    // dialog return status
    protected int returnStatus = 0;
    // Optional help ID.
    protected String dialogHelpID = null;
    
    // This is the button which is default
    protected JButton baseDefaultButton;
    
    private JButton baseOkButton;
    private JButton baseCancelButton;
    private JButton baseHelpButton;

    /** Creates new dialog */
    protected DialogUtils(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
  
    /** Creates new dialog */
    protected DialogUtils(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Only the first character of the looked-up string becomes the mnemonic. A key with no string
     * (null) leaves the button unchanged, and a null button is ignored.
     */
    protected void setMnemonic(final JButton item, final String key) {
	if (item == null) { return; }
	final String kval = Utilities.getString(key);
	if (kval == null) { return; }
	item.setMnemonic(kval.charAt(0));
    }

    /** Call this when nesting content panes in the main content pane */
    protected void initUtil(final JPanel content,
			    final JButton ok,
			    final JButton cancel,
			    final JButton help) {
	baseOkButton = ok;
	baseCancelButton = cancel;
	baseHelpButton = help;
	setMnemonic(baseOkButton, "DIALOG_OK_MN");
 	setMnemonic(baseCancelButton, "DIALOG_CANCEL_MN");
	setMnemonic(baseHelpButton, "DIALOG_HELP_MN");
	// Escape and F1 are bound to whichever cancel and help buttons were passed in here.
	configureButtons(getRootPane(), baseCancelButton, 
			 baseHelpButton);
	if (baseHelpButton != null)  {
	    // Help is enabled only while a help ID is set. setDialogHelpID keeps this in step if the
	    // ID changes later.
	    baseHelpButton.setEnabled(getDialogHelpID() != null);
	}
	// The title comes from getDialogTitle, which subclasses override. The base version returns
	// null.
	setTitle(getDialogTitle());
    }

    // The following methods are used to implement keystrokes 
    // such as escape and F1
    //
    // setup the cancel and help root pane
    //
    public static void configureButtons(final JRootPane rp, 
					final JButton cancelButton, 
					final JButton helpButton) {
	final ActionMap am = rp.getActionMap();
	// WHEN_IN_FOCUSED_WINDOW makes the keys work whichever component in the dialog has focus.
	final InputMap im = rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
	// Add an "ESCAPE" key-stroke with command "cancel"
	// to the input-action map
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),"cancel");	
	// Add a corresponding action (to the action map)
	// which clicks the cancel button
	final Action cancel = 
	    new AbstractAction("cancel") {
		public void actionPerformed(ActionEvent e) {
		    // doClick runs the button's own listeners, so Escape behaves exactly like pressing the
		    // cancel button.
		    cancelButton.doClick();
		}
	    };
	am.put("cancel", cancel);
	// F1 for help
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),"help");
	final Action help = 
	    new AbstractAction("help") {
		public void actionPerformed(ActionEvent e) {
		    helpButton.doClick();
		}
	    };
	am.put("help", help);
    }
    
    /** Return the status of the dialog */
    public int getReturnStatus() {
        return returnStatus;
    }
    
    private void initComponents() {
        addWindowListener(new FormListener());
	/** We force modality 
	 * Changing the content panel does not change modality.
	 */
	setModal(true);
    }
    
    private class FormListener implements WindowListener {
        FormListener() {}
        
        public void windowActivated(WindowEvent evt) {
	    // Only events from this dialog itself are forwarded.
	    if (evt.getSource() == DialogUtils.this) {
		formWindowActivated(evt);
	    }
        }
        
        public void windowClosed(WindowEvent evt) {
        }
        
        public void windowClosing(WindowEvent evt) {
	    if (evt.getSource() == DialogUtils.this) {
		closeDialog(evt);
	    }
        }
        
        public void windowDeactivated(WindowEvent evt) {
        }
        
        public void windowDeiconified(WindowEvent evt) {
        }
        
        public void windowIconified(WindowEvent evt) {
        }
        
        public void windowOpened(WindowEvent evt) {
        }
    }
    
    private void formWindowActivated(WindowEvent evt) {
        dialogActivated(evt);
    }
    
    /** Override this routine to take some action
     * when the dialog is activated
     */
    protected void dialogActivated(WindowEvent evt) { }
    
    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // Closing from the window frame records status 0, which callers treat as "no change".
        doClose(0);
    }
    
    /** Performs the actual close of the dialog
     * and sets the return status of the dialog */
    protected void doClose(int retStatus) {
        // The status is stored before hiding. For a modal dialog, show() returns once it is
        // hidden, and callers read getReturnStatus right after.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
    
    /** Shows help for this dialog
     * @param id Optional subheader - used for multipane dialogs
     */
    protected void showHelp(String id) {
	if (id == null) {
	    // A null subheader falls back to the dialog's own help ID.
	    id = getDialogHelpID();
	}
	final HelpViewer hv = HelpViewer.getHelpViewer();
	hv.showHelp(this, id);
    }
    
    /** Shows help for this dialog */
    protected void showHelp() {
	showHelp(null);
    }
    
    /** Returns the title of this dialog.
     * Derived classes MUST override this.
     */
    public String getDialogTitle() {
        return null;
    }
    
    public String getDialogHelpID() {
        return dialogHelpID;
    }
    
    /** Return the current default button.
     * Derived classes SHOULD do +something+ with this method
     */
    public JButton getCurrentDefault() {
        return null;
    }
  
    public void setDialogHelpID(final String dialogHelpID) {
	this.dialogHelpID = dialogHelpID;
	if (baseHelpButton != null)  {
	    baseHelpButton.setEnabled(getDialogHelpID() != null);
	}
    }
  
    public void setRootDefaultButton(final JButton def) {
      final JRootPane rp = getRootPane();
      // The root pane is only touched when the default actually changes.
      if (rp.getDefaultButton() != def) {
        rp.setDefaultButton(def);
      }
    }
    
    /** Show the dialog */
    public void show() {
        // Packing and choosing the default button must happen before super.show(), because a modal
        // show blocks until the dialog closes.
        pack();
        final JButton def = getCurrentDefault();
        if (def != null) {
          setRootDefaultButton(def);
        }
        super.show();
    }
    
}
