/*
 * Shows an about dialog: a splash panel fills the centre, and a white button panel at the bottom
 * holds OK, license and contributions buttons, all labelled from Utilities resource strings. A
 * single FormListener receives both the button actions and the window events, and it dispatches on
 * the event source. OK and the window's close box both lead to doClose. The other two buttons each
 * open a message dialog, owned by this one, that shows a text component.
 */
package alromex.gui.util;

import alromex.gui.Utilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AboutBox extends javax.swing.JDialog {
    /** Creates new form AboutBox */
    public AboutBox(Frame parent) {
    	// The title comes from a resource key, and initComponents must build the children before
    	// pack so that the packed size includes them.
    	super(parent, Utilities.getString("ABOUT_CAP"));
        initComponents();
        pack();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        licenseButton = new javax.swing.JButton();
        contributionButton = new javax.swing.JButton();
        splashPanel = new alromex.gui.util.SplashPanel();

        // One listener object serves both window and action events, so the component fields must
        // already be assigned before it is registered on them.
        FormListener formListener = new FormListener();

        addWindowListener(formListener);

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        buttonPanel.setBackground(new java.awt.Color(255, 255, 255));
        okButton.setText(Utilities.getString("DIALOG_OK")); // NOI18N
        okButton.addActionListener(formListener);

        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // The OK button takes row 1, spans two columns and has a 10-pixel gap above it; the
        // side-by-side license and contribution buttons go in with default constraints.
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.insets = new java.awt.Insets(10, 0, 0, 0);
        buttonPanel.add(okButton, gridBagConstraints1);

        // One row of two equal cells with 10-pixel gaps, so both buttons take the width of the
        // wider label.
        jPanel1.setLayout(new java.awt.GridLayout(1, 2, 10, 10));

        licenseButton.setText(Utilities.getString("LICENSE_SEE_TEXT")); // NOI18N
        licenseButton.addActionListener(formListener);
        jPanel1.add(licenseButton);

        contributionButton.setText(Utilities.getString("LICENSE_SEE_CONTRIBUTIONS")); // NOI18N
        contributionButton.addActionListener(formListener);
        jPanel1.add(contributionButton);

        buttonPanel.add(jPanel1, new java.awt.GridBagConstraints());

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        splashPanel.setBackground(new java.awt.Color(255, 255, 255));
        splashPanel.setAlignmentX(1.0F);
        splashPanel.setFont(new java.awt.Font("Dialog", 0, 11));
        getContentPane().add(splashPanel, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private class FormListener implements ActionListener, WindowListener {
        public void actionPerformed(ActionEvent evt) {
            // Sources are matched by identity against the fields; an event from any other source
            // is ignored.
            if (evt.getSource() == okButton)
                okButtonActionPerformed(evt);
            else if (evt.getSource() == licenseButton)
                licenseButtonActionPerformed(evt);
            else if (evt.getSource() == contributionButton)
                contributionButtonActionPerformed(evt);
        }

        public void windowActivated(WindowEvent evt) {
        }

        public void windowClosed(WindowEvent evt) {
        }

        public void windowClosing(WindowEvent evt) {
            // Only a closing event from this dialog itself closes it.
            if (evt.getSource() == AboutBox.this)
                closeDialog(evt);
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
 
   private void contributionButtonActionPerformed(ActionEvent evt) {
        ScrollableText txt = new ScrollableText();
        // The contributions text is read from a classpath resource path rather than passed in as a
        // string.
        txt.setResourceName("/alromex/contributions.txt");
        JOptionPane.showMessageDialog(this, txt);
    }

    private void licenseButtonActionPerformed(ActionEvent evt) {
        LicenseText txt = new LicenseText();
        JOptionPane.showMessageDialog(this, txt);
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        doClose();
    }

    private void closeDialog(WindowEvent evt) {
        doClose();
    }

    /**
     * Hides the dialog, then releases its window resources; both OK and the close box end here.
     */
    private void doClose() {
        setVisible(false);
        dispose();
    }
    
    
    /**
     * Assigned in initComponents and compared by identity in FormListener.
     */
    private JPanel buttonPanel;
    private JButton contributionButton;
    private JPanel jPanel1;
    private JButton licenseButton;
    private JButton okButton;
    private SplashPanel splashPanel;
}
