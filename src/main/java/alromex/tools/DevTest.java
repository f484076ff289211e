/*
 * Provides a developer dialog that turns logging, delayed exit and two translation modes on or off
 * by rewriting keys in a debug properties file in the configuration directory, and lets a
 * developer pick any component on screen for translation. Each handler reads the whole file
 * through getDebugProperty, changes some keys and writes it back through setDebugProperty;
 * updateButtonStatus then works out which buttons can be used from both the file and the flags
 * Utilities reports. Pressing F12 reaches a key dispatcher that the dialog registers globally, and
 * the dispatcher turns the focused window's glass pane into a crosshair picker. The next press on
 * that pane gathers marker characters from the component under the pointer into TranslationTarget
 * entries, and those go to a TranslateText dialog. The dispatcher stays registered from
 * construction until closeDialog runs.
 */
package alromex.tools;

import alromex.gui.GuiUtil;
import alromex.gui.HelpViewer;
import alromex.gui.Utilities;
import alromex.gui.util.MenuFrame2;
import alromex.sgf.SGFUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.MenuElement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class DevTest extends javax.swing.JDialog
{
    /**
     * Default directory for both text fields when the debug file has no alromex.translatedir or
     * alromex.logfile key; it is read once, when the dialog is created.
     */
    private String home = System.getProperty("user.home");
    /**
     * Cached editor dialog that translateString reuses while its parent matches the dialog holding
     * the picked component, and replaces otherwise.
     */
    TranslateText translateTextDialog;
    /**
     * One dispatcher instance is kept so that the same object can be removed again in
     * formWindowOpened and closeDialog.
     */
    TranslateKeyListener translateKeyListener = new TranslateKeyListener();
    /**
     * Glass pane currently in pick mode, or null when no pick is pending; findTranslation and the
     * mouse listener it installs both read it and reset it to null on teardown.
     */
    java.awt.Component glass = null;
    /**
     * Listener installed on the current glass pane; it reacts only to mouse presses, and its press
     * handler ends the pick.
     */
    java.awt.event.MouseListener disabledMouse;
    /**
     * Key listener attached to the glass pane during a pick; each of its methods is empty.
     */
    java.awt.event.KeyListener eatKeys;

    /**
     * Because it is registered with the current KeyboardFocusManager, this dispatcher sees key
     * events before normal delivery in every window of the application.
     */
    class TranslateKeyListener implements KeyEventDispatcher
    {
        public boolean dispatchKeyEvent( KeyEvent e )
        {
            // The press and the release of F12 both carry VK_F12, so findTranslation runs twice
            // per keystroke; the second run removes the first run's listeners through the saved
            // old references and installs fresh ones, which leaves a single active pick. Key-typed
            // events carry VK_UNDEFINED and fall through to false.
            if( e.getKeyCode() == KeyEvent.VK_F12 )
            {
                findTranslation( e.getComponent() );
                // Returning true marks the event as dispatched, so the focused component never
                // receives F12.
                return true;
            }
            else
                return false;
        }
    }

    /**
     * The dispatcher is registered right after the components exist, and button states are worked
     * out before pack; formWindowOpened registers it again when the window first opens.
     */
    public DevTest( java.awt.Frame parent, boolean modal )
    {
        super( parent, modal );
        initComponents();

        KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        fm.addKeyEventDispatcher( translateKeyListener );

        updateButtonStatus();
        pack();
    }
    /**
     * Each translation button depends on two sources: the flags Utilities reports and the keys
     * currently in the debug file. Example for the interactive pair: Utilities reports enabled and
     * alromex.translate is empty, so enableTranslation stays usable because transEna is false, and
     * disableTranslation stays usable because Utilities is enabled; enableTranslation is greyed
     * out only when both sources say enabled.
     */
    private void updateButtonStatus()
    {
        // A key counts as on when its value is non-empty, and the disable actions write an empty
        // string instead of removing the key. A missing key or a missing debug file reads as off,
        // as it does for Utilities.
        Properties prop = getDebugProperty();
        String delay = prop.getProperty("alromex.disableexitdelay", "");
        disableDelayedExitCheckBox.setSelected(delay != null && delay.length() > 0);

        String tp = prop.getProperty("alromex.translate", "");
        String tpUse = prop.getProperty("alromex.translateused", "");
        boolean transEna = tp != null && tp.length() > 0;
        boolean transEnaUse = tpUse != null && tpUse.length() > 0;
        enableTranslation.setEnabled( !Utilities.isTranslationEnabled() || !transEna );
        // disableTranslation clears both flags, so it stays usable while either mode is on in
        // either source.
        disableTranslation.setEnabled( Utilities.isTranslationEnabled() ||transEna ||
                Utilities.isTranslationUseEnabled() ||transEnaUse);
        // The test-mode pair follows the same rule, using only the two test flags.
        enableTranslationUse.setEnabled( !Utilities.isTranslationUseEnabled() || !transEnaUse );
        disableTranslationUse.setEnabled( Utilities.isTranslationUseEnabled() ||transEnaUse);
        // The message depends only on the Utilities flags, and interactive mode takes precedence
        // over test mode, so it describes the running state rather than what the file now holds.
        if( Utilities.isTranslationEnabled() )
            translationMessage.setText("Interactive translation is now enabled. Press F12 and then click object to translate. See Help for more information.");
        else if( Utilities.isTranslationUseEnabled() )
            translationMessage.setText("Translation test enabled.  To translate:\n*Enable Translation here,\n*Select language and\n*restart AlroMex to start translation.\nSee Help for more information.");
        else
            translationMessage.setText("Interactive translation is disabled.  To translate:\n*Enable Translation here,\n*Select language and\n*restart AlroMex to start translation.\nSee Help for more information.");
    }
    /**
     * Starts a pick. The method builds a fresh listener pair, removes any earlier pick from the
     * old glass pane, then turns the glass pane of comp's root pane container into a crosshair
     * overlay that receives focus and the next mouse press. When comp is null, no pick starts and
     * glass stays null.
     */
    private void findTranslation( Component comp )
    {
        // The fields are overwritten below before the old pick is torn down, so the previous
        // listeners are kept here; removing the new ones instead would leave the old ones attached
        // to the old glass pane.
        java.awt.event.KeyListener oldEatKeys = eatKeys;
        java.awt.event.MouseListener oldDisabledMouse = disabledMouse;
        eatKeys = new java.awt.event.KeyListener()
        {
            public void keyTyped( java.awt.event.KeyEvent e )
            {
            }
            public void keyPressed( java.awt.event.KeyEvent e )
            {
            }
            public void keyReleased( java.awt.event.KeyEvent e )
            {
            }
        };

        disabledMouse = new java.awt.event.MouseListener()
        {
            public void mouseClicked( java.awt.event.MouseEvent e )
            {
            }
            // The press lands on the glass pane, so e.getComponent() is the glass pane and its
            // root pane container is the window being picked in.
            public void mousePressed( java.awt.event.MouseEvent e )
            {
                javax.swing.JRootPane c = GuiUtil.getRootPaneContainer( e.getComponent() ).getRootPane();
                // Teardown sets glass to null and removes this listener, so one press ends the
                // pick before the target is looked up.
                if( glass != null )
                {
                    glass.setCursor( null );
                    glass.setVisible( false );
                    glass.removeKeyListener( eatKeys );
                    glass.removeMouseListener( disabledMouse );
                    glass = null;
                    if( c == null )
                        return;
                    // The glass pane covers the root pane, so the press point serves directly as
                    // root pane coordinates when finding the innermost component under the
                    // pointer.
                    Component tc = SwingUtilities.getDeepestComponentAt( c, e.getPoint().x, e.getPoint().y );
                    // A component inside a dialog passes that dialog so the editor can be owned by
                    // it; a component in a frame or any other window passes null.
                    if( SwingUtilities.getWindowAncestor( tc ) instanceof java.awt.Dialog )
                        translateString( ( java.awt.Dialog )SwingUtilities.getWindowAncestor( tc ), tc );
                    else
                        translateString( null, tc );
                }
            }
            public void mouseReleased( java.awt.event.MouseEvent e )
            {
            }
            public void mouseEntered( java.awt.event.MouseEvent e )
            {
            }
            public void mouseExited( java.awt.event.MouseEvent e )
            {
            }
        };
        // Removes an unfinished earlier pick, which may sit on another window's glass pane.
        if( glass != null )
        {
            glass.setCursor( null );
            glass.setVisible( false );
            glass.removeKeyListener( oldEatKeys );
            glass.removeMouseListener( oldDisabledMouse );
            glass = null;
        }

        // comp is the component the F12 event was sent to, which is the focus owner, so the pick
        // takes place in the window that has focus.
        glass = ( comp != null ) ? GuiUtil.getRootPaneContainer( comp ).getGlassPane() : null;
        if( glass != null )
        {
            glass.setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ) );
            glass.addKeyListener( eatKeys );
            glass.addMouseListener( disabledMouse );
            glass.setVisible( true );
            // Focus is requested for the glass pane, where eatKeys is attached, while the overlay
            // is showing.
            glass.requestFocus();
        }
    }
    /**
     * Builds a three-column GridBagLayout. Rows 0 and 4 each hold a label, a stretching text field
     * and a chooser button, and every other row spans all three columns. The gridy values jump
     * from 12 to 18 and 20; GridBagLayout gives empty rows no height, so the check box and the
     * Help/Close panel sit directly under the Edit File button. Every button and the check box
     * share one FormListener.
     */
    private void initComponents()
    {
        GridBagConstraints gridBagConstraints;

        jLabel1 = new JLabel();
        logDirTextField = new JTextField();
        selectDirButton = new JButton();
        LogActivateButton = new JButton();
        LogDeactivateButton = new JButton();
        jSeparator1 = new JSeparator();
        jLabel2 = new JLabel();
        transDirTextField = new JTextField();
        selectTransDirButton = new JButton();
        enableTranslation = new JButton();
        disableTranslation = new JButton();
        enableTranslationUse = new JButton();
        disableTranslationUse = new JButton();
        editTranslationButton = new JButton();
        jScrollPane1 = new JScrollPane();
        translationMessage = new JTextArea();
        jSeparator2 = new JSeparator();
        editFileButton = new JButton();
        jPanel1 = new JPanel();
        HelpButton = new JButton();
        closeButton = new JButton();
        disableDelayedExitCheckBox = new JCheckBox();

        FormListener formListener = new FormListener();

        getContentPane().setLayout( new GridBagLayout() );

        addWindowListener( formListener );

        jLabel1.setText( "Log directory:" );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets( 0, 0, 0, 5 );
        getContentPane().add( jLabel1, gridBagConstraints );

        // This text is only a placeholder; formWindowOpened replaces both directory fields with
        // the stored value or the home directory.
        logDirTextField.setText( "C:\\" );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // weightx 1.0 lets column 1 take any extra width, so the text fields grow when the dialog
        // is resized.
        gridBagConstraints.weightx = 1.0;
        getContentPane().add( logDirTextField, gridBagConstraints );

        selectDirButton.setText( "..." );
        selectDirButton.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets( 10, 5, 10, 10 );
        getContentPane().add( selectDirButton, gridBagConstraints );

        LogActivateButton.setText( "Activate AlroMex log" );
        LogActivateButton.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 0, 10, 0, 10 );
        getContentPane().add( LogActivateButton, gridBagConstraints );

        LogDeactivateButton.setText( "Deactivate AlroMex log" );
        LogDeactivateButton.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 0, 10, 0, 10 );
        getContentPane().add( LogDeactivateButton, gridBagConstraints );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 10, 0, 0, 0 );
        getContentPane().add( jSeparator1, gridBagConstraints );

        jLabel2.setText( "Translation Directory" );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets( 20, 0, 0, 0 );
        getContentPane().add( jLabel2, gridBagConstraints );

        transDirTextField.setText( "C:\\" );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets( 20, 0, 0, 0 );
        getContentPane().add( transDirTextField, gridBagConstraints );

        selectTransDirButton.setText( "..." );
        selectTransDirButton.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets( 20, 5, 0, 10 );
        getContentPane().add( selectTransDirButton, gridBagConstraints );

        enableTranslation.setText( "Enable Interactive Translation" );
        enableTranslation.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets( 10, 10, 0, 10 );
        getContentPane().add( enableTranslation, gridBagConstraints );

        disableTranslation.setText( "Disable Interactive Translation" );
        disableTranslation.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 0, 10, 0, 10 );
        getContentPane().add( disableTranslation, gridBagConstraints );

        enableTranslationUse.setText( "Enable Translation Test" );
        enableTranslationUse.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 0, 10, 0, 10 );
        getContentPane().add( enableTranslationUse, gridBagConstraints );

        disableTranslationUse.setText( "Disable Translation Test" );
        disableTranslationUse.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 0, 10, 0, 10 );
        getContentPane().add( disableTranslationUse, gridBagConstraints );

        editTranslationButton.setText( "Edit Translation..." );
        editTranslationButton.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 0, 10, 0, 10 );
        getContentPane().add( editTranslationButton, gridBagConstraints );


        // The message area wraps words and never scrolls sideways; the fixed 120-pixel height
        // leaves room for the multi-line messages that updateButtonStatus sets.
        jScrollPane1.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        jScrollPane1.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
        jScrollPane1.setMinimumSize( new Dimension( 100, 120 ) );
        jScrollPane1.setPreferredSize( new Dimension( 100, 120 ) );
        // A non-editable text area with the panel background acts as a multi-line label; in the
        // constructor, updateButtonStatus replaces its initial blank lines.
        translationMessage.setBackground( UIManager.getDefaults().getColor( "Panel.background" ) );
        translationMessage.setEditable( false );
        translationMessage.setLineWrap( true );
        translationMessage.setRows( 4 );
        translationMessage.setText( "\n\n\n" );
        translationMessage.setWrapStyleWord( true );
        translationMessage.setBorder( BorderFactory.createLineBorder( new java.awt.Color( 0, 0, 0 ) ) );
        jScrollPane1.setViewportView( translationMessage );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 10, 10, 0, 10 );
        getContentPane().add( jScrollPane1, gridBagConstraints );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 10, 0, 0, 0 );
        getContentPane().add( jSeparator2, gridBagConstraints );

        editFileButton.setText( "Edit File..." );
        editFileButton.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 10, 10, 0, 10 );
        getContentPane().add( editFileButton, gridBagConstraints );

        jPanel1.setLayout( new FlowLayout( FlowLayout.RIGHT ) );

        HelpButton.setText( "Help" );
        HelpButton.addActionListener( formListener );
        jPanel1.add( HelpButton );

        closeButton.setText( "Close" );
        closeButton.addActionListener( formListener );
        jPanel1.add( closeButton );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add( jPanel1, gridBagConstraints );

        disableDelayedExitCheckBox.setText( "Disable AlroMex delayed exit" );
        disableDelayedExitCheckBox.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        disableDelayedExitCheckBox.setMargin( new Insets( 0, 0, 0, 0 ) );
        disableDelayedExitCheckBox.addActionListener( formListener );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets( 10, 10, 0, 0 );
        getContentPane().add( disableDelayedExitCheckBox, gridBagConstraints );
    }

    /**
     * One shared listener routes each action by comparing the event source to the component fields
     * by identity; an unlisted source is ignored. Of the window events, only opening and closing
     * of this dialog are handled.
     */
    private class FormListener implements ActionListener, WindowListener
    {
        public void actionPerformed( ActionEvent evt )
        {
            if( evt.getSource() == selectDirButton )
                selectDirButtonActionPerformed( evt );
            else if( evt.getSource() == LogActivateButton )
                LogActivateButtonActionPerformed( evt );
            else if( evt.getSource() == LogDeactivateButton )
                LogDeactivateButtonActionPerformed( evt );
            else if( evt.getSource() == selectTransDirButton )
                selectTransDirButtonActionPerformed( evt );
            else if( evt.getSource() == enableTranslation )
                enableTranslationActionPerformed( evt );
            else if( evt.getSource() == disableTranslation )
                disableTranslationActionPerformed( evt );
            else if( evt.getSource() == enableTranslationUse )
                enableTranslationUseActionPerformed( evt );
            else if( evt.getSource() == disableTranslationUse )
                disableTranslationUseActionPerformed( evt );
            else if( evt.getSource() == editTranslationButton )
                editTranslationButtonActionPerformed( evt );
            else if( evt.getSource() == editFileButton )
                editFileButtonActionPerformed( evt );
            else if( evt.getSource() == HelpButton )
                HelpButtonActionPerformed( evt );
            else if( evt.getSource() == closeButton )
                closeButtonActionPerformed( evt );
            else if( evt.getSource() == disableDelayedExitCheckBox )
                disableDelayedExitCheckBoxActionPerformed( evt );
        }

        public void windowActivated( WindowEvent evt )
        {
        }

        public void windowClosed( WindowEvent evt )
        {
        }

        /**
         * Closing through the window frame also goes through closeDialog, so the F12 dispatcher is
         * removed and the dialog is disposed rather than only hidden.
         */
        public void windowClosing( WindowEvent evt )
        {
            if( evt.getSource() == DevTest.this )
                closeDialog( evt );
        }

        public void windowDeactivated( WindowEvent evt )
        {
        }

        public void windowDeiconified( WindowEvent evt )
        {
        }

        public void windowIconified( WindowEvent evt )
        {
        }

        public void windowOpened( WindowEvent evt )
        {
            if( evt.getSource() == DevTest.this )
                formWindowOpened( evt );
        }
    }
    /**
     * Writes the check box state straight to the file; the cleared state stores an empty string,
     * which updateButtonStatus reads back as off.
     */
    private void disableDelayedExitCheckBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_disableDelayedExitCheckBoxActionPerformed
    {//GEN-HEADEREND:event_disableDelayedExitCheckBoxActionPerformed
        Properties prop = getDebugProperty();
        if( disableDelayedExitCheckBox.isSelected())
            prop.setProperty( "alromex.disableexitdelay", "true" );
        else
            prop.setProperty( "alromex.disableexitdelay", "" );
        setDebugProperty( prop );

    }//GEN-LAST:event_disableDelayedExitCheckBoxActionPerformed

    private void disableTranslationUseActionPerformed(ActionEvent evt)//GEN-FIRST:event_disableTranslationUseActionPerformed
    {//GEN-HEADEREND:event_disableTranslationUseActionPerformed
        Properties prop = getDebugProperty();
        // Clears only the test mode and leaves alromex.translate as it is.
        // disableTranslationActionPerformed clears both.
        prop.setProperty( "alromex.translateused", "" );
        setDebugProperty( prop );
        // updateButtonStatus runs after the write, so the buttons reflect the file just saved.
        updateButtonStatus();
        JOptionPane.showMessageDialog( this, "Please close all AlroMex windows\n to end translation use.",
                "Translation will be disabled.", JOptionPane.INFORMATION_MESSAGE );
    }//GEN-LAST:event_disableTranslationUseActionPerformed

    private void enableTranslationUseActionPerformed(ActionEvent evt)//GEN-FIRST:event_enableTranslationUseActionPerformed
    {//GEN-HEADEREND:event_enableTranslationUseActionPerformed
        // The directory text is stored as typed, with no check that it exists, together with the
        // test flag.
        Properties prop = getDebugProperty();
        prop.setProperty( "alromex.translateused", "true" );
        prop.setProperty( "alromex.translatedir", transDirTextField.getText() );
        setDebugProperty( prop );
        updateButtonStatus();
        // The language prompt appears only when the parent is a main window.
        if( getParent() instanceof MenuFrame2 )
        {
            MenuFrame2 tf = ( MenuFrame2 )getParent();
            // When the dialog runs from main, its parent is a plain JFrame, so this prompt is
            // skipped and only the file changes.
            tf.selectLanguage();
        }
        JOptionPane.showMessageDialog( this, "Please close all AlroMex windows\n to use translation.",
                "Translation will be enabled.", JOptionPane.INFORMATION_MESSAGE );
    }//GEN-LAST:event_enableTranslationUseActionPerformed

    private void HelpButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_HelpButtonActionPerformed
    {//GEN-HEADEREND:event_HelpButtonActionPerformed
        // Opens the shared help viewer at the translation topic, with this dialog as owner.
        HelpViewer hv = HelpViewer.getHelpViewer();
        hv.showHelp( this, "alromex.translate.top" );
    }//GEN-LAST:event_HelpButtonActionPerformed

    private void selectTransDirButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_selectTransDirButtonActionPerformed
    {//GEN-HEADEREND:event_selectTransDirButtonActionPerformed
        // If the chooser is cancelled, the field is left unchanged; an approved directory is
        // stored in canonical form, and if resolving it throws IOException the field also stays as
        // it was.
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        int ret = fc.showOpenDialog( this );
        if( ret == JFileChooser.APPROVE_OPTION )
        {
            try
            {
                transDirTextField.setText( fc.getSelectedFile().getCanonicalFile().toString() );
            }
            catch( IOException e )
            {
            }
        }
    }//GEN-LAST:event_selectTransDirButtonActionPerformed

    /**
     * The steps run in the same order as in the test-mode handler: flag and directory are written
     * to the file first, then the buttons are refreshed, then the language prompt and notice
     * follow.
     */
    private void enableTranslationActionPerformed(ActionEvent evt)//GEN-FIRST:event_enableTranslationActionPerformed
    {//GEN-HEADEREND:event_enableTranslationActionPerformed
        Properties prop = getDebugProperty();
        prop.setProperty( "alromex.translate", "true" );
        prop.setProperty( "alromex.translatedir", transDirTextField.getText() );
        setDebugProperty( prop );
        updateButtonStatus();
        // Same main window requirement as in enableTranslationUseActionPerformed.
        if( getParent() instanceof MenuFrame2 )
        {
            MenuFrame2 tf = ( MenuFrame2 )getParent();
            tf.selectLanguage();
        }
        JOptionPane.showMessageDialog( this, "Please close all AlroMex windows\n to start translation.",
                "Translation will be enabled.", JOptionPane.INFORMATION_MESSAGE );
    }//GEN-LAST:event_enableTranslationActionPerformed

    /**
     * Clears both translation flags in one write but keeps alromex.translatedir, so the directory
     * field still shows it next time. Unlike the other translation handlers, it shows no notice.
     */
    private void disableTranslationActionPerformed(ActionEvent evt)//GEN-FIRST:event_disableTranslationActionPerformed
    {//GEN-HEADEREND:event_disableTranslationActionPerformed
        Properties prop = getDebugProperty();
        prop.setProperty( "alromex.translate", "" );
        prop.setProperty( "alromex.translateused", "" );
        setDebugProperty( prop );
        updateButtonStatus();
    }//GEN-LAST:event_disableTranslationActionPerformed

    /**
     * Removing before adding leaves exactly one registration of the dispatcher, whether or not the
     * constructor's registration is still in place, so F12 is not handled twice.
     */
    private void formWindowOpened(WindowEvent evt)//GEN-FIRST:event_formWindowOpened
    {//GEN-HEADEREND:event_formWindowOpened
        KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        fm.removeKeyEventDispatcher( translateKeyListener );
        fm.addKeyEventDispatcher( translateKeyListener );

        // The fields are filled from the file only when the window opens; changes made to the file
        // elsewhere while the dialog is open are not shown.
        Properties prop = getDebugProperty();
        transDirTextField.setText( prop.getProperty( "alromex.translatedir", home ) );
        logDirTextField.setText( prop.getProperty( "alromex.logfile", home ) );
    }//GEN-LAST:event_formWindowOpened

    private void selectDirButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_selectDirButtonActionPerformed
    {//GEN-HEADEREND:event_selectDirButtonActionPerformed
        // Uses the same chooser flow as the translation directory button, writing to the log field
        // instead.
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        int ret = fc.showOpenDialog( this );
        if( ret == JFileChooser.APPROVE_OPTION )
        {
            try
            {
                logDirTextField.setText( fc.getSelectedFile().getCanonicalFile().toString() );
            }
            catch( IOException e )
            {
            }
        }
    }//GEN-LAST:event_selectDirButtonActionPerformed

    /**
     * Turns logging off by emptying alromex.log; alromex.logfile is kept, so the log field shows
     * the last directory the next time the dialog opens.
     */
    private void LogDeactivateButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_LogDeactivateButtonActionPerformed
    {//GEN-HEADEREND:event_LogDeactivateButtonActionPerformed
        Properties prop = getDebugProperty();
        prop.setProperty( "alromex.log", "" );
        setDebugProperty( prop );
    }//GEN-LAST:event_LogDeactivateButtonActionPerformed

    /**
     * Saves whatever the log field holds as alromex.logfile; the log handlers do not call
     * updateButtonStatus, because no button depends on these keys.
     */
    private void LogActivateButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_LogActivateButtonActionPerformed
    {//GEN-HEADEREND:event_LogActivateButtonActionPerformed
        Properties prop = getDebugProperty();
        prop.setProperty( "alromex.log", "true" );
        prop.setProperty( "alromex.logfile", logDirTextField.getText() );
        setDebugProperty( prop );
    }//GEN-LAST:event_LogActivateButtonActionPerformed

    private void editFileButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_editFileButtonActionPerformed
    {//GEN-HEADEREND:event_editFileButtonActionPerformed
        // Starts the text editor through its static entry point, passing a null argument array.
        TextEditor.main( null );
    }//GEN-LAST:event_editFileButtonActionPerformed

    private void editTranslationButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_editTranslationButtonActionPerformed
    {//GEN-HEADEREND:event_editTranslationButtonActionPerformed
        // Each click creates a new Translator window.
        new Translator().setVisible( true );
    }//GEN-LAST:event_editTranslationButtonActionPerformed

    private void closeButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_closeButtonActionPerformed
    {//GEN-HEADEREND:event_closeButtonActionPerformed
        // closeDialog does not read its argument, so null is passed here.
        closeDialog( null );
    }//GEN-LAST:event_closeButtonActionPerformed

    /**
     * The F12 dispatcher is removed before disposing, so after closing, F12 no longer starts picks
     * in any window; a pick whose crosshair is already showing stays active until it is clicked.
     */
    private void closeDialog( WindowEvent evt )
    {
        KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        fm.removeKeyEventDispatcher( translateKeyListener );
        setVisible( false );
        dispose();
    }
    /**
     * Reads the debug file afresh on each call; any IOException, including a missing file, yields
     * an empty Properties, so callers never get null. Every handler starts from a fresh read, so
     * keys it does not touch are written back unchanged.
     */
    Properties getDebugProperty()
    {
        Properties prop = new Properties();
        try
        {
            FileInputStream in = new FileInputStream( new File( GuiUtil.getConfDir(), GuiUtil.getConfigDebugFile() ) );
            try
            {
                prop.load( in );
            }
            finally
            {
                // finally closes the stream even when load throws, and that IOException then
                // reaches the outer catch.
                in.close();
            }
        }
        catch( IOException e )
        {
        }
        return prop;
    }
    /**
     * Overwrites the whole file with prop; Properties.store also writes the comment line and a
     * timestamp line. Write failures are swallowed, so a handler cannot tell whether its change
     * was saved.
     */
    void setDebugProperty( Properties prop )
    {
        try
        {
            FileOutputStream out = new FileOutputStream( new File( GuiUtil.getConfDir(), GuiUtil.getConfigDebugFile() ) );
            try
            {
                prop.store( out, "" );
            }
            finally
            {
                out.close();
            }
        }
        catch( IOException e )
        {
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton HelpButton;
    private JButton LogActivateButton;
    private JButton LogDeactivateButton;
    private JButton closeButton;
    private JCheckBox disableDelayedExitCheckBox;
    private JButton disableTranslation;
    private JButton disableTranslationUse;
    private JButton editFileButton;
    private JButton editTranslationButton;
    private JButton enableTranslation;
    private JButton enableTranslationUse;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JTextField logDirTextField;
    private JButton selectDirButton;
    private JButton selectTransDirButton;
    private JTextField transDirTextField;
    private JTextArea translationMessage;
    // End of variables declaration//GEN-END:variables

    void getMarkings(java.awt.Component tc, String str, ArrayList clist)
    {
        // Scans str for characters strictly between U+E000 and U+F000, in the Unicode private use
        // area, and turns each into a TranslationTarget built from the storage and key pair that
        // Utilities returns for it. A null str adds nothing. A pair already in clist is skipped,
        // so a string holding the same marker twice adds one target. tc is recorded as each
        // target's source and may be null.
        if( str == null )
            return;
        for( int ct = 0; ct < str.length(); ct++ )
        {
            char ch = str.charAt( ct );
            // The bounds are exclusive, so U+E000 and U+F000 themselves count as ordinary text.
            if( ch > '\uE000' && ch < '\uF000' )
            {
                String[] val = Utilities.getMarkedString( new Character( ch ) );
                boolean add = true;
                for( int cc = 0; cc < clist.size(); cc++ )
                {
                    TranslationTarget tl = ( TranslationTarget )clist.get( cc );
                    if( tl.getStorage().equals( val[0] ) )
                        if( tl.getKey().equals( val[1] ) )
                            add = false;
                }
                if( add )
                {
                    TranslationTarget tt = new TranslationTarget( val[0], val[1] );
                    tt.setSource( tc );
                    clist.add( tt );
                }
            }
        }
    }
    /**
     * Writes txt through a public setText(String) on tc's class, or else through a public
     * setTitle(String), so both text components and windows can be changed. getMethod finds only
     * public methods whose single parameter is exactly String; if neither method exists, nothing
     * happens. A null tc or txt returns at once, and failures inside the call are logged rather
     * than thrown.
     */
    void setComponentText( java.awt.Component tc, String txt )
    {
        if( tc == null || txt == null )
            return;
        Class c = tc.getClass();
        Class[] parameterTypes = { "".getClass() };
        Object[] arguments = {
            txt
        };
        try
        {
            try
            {
                java.lang.reflect.Method setTextMethod = c.getMethod( "setText", parameterTypes );
                setTextMethod.invoke( tc, arguments );
            }
            catch( NoSuchMethodException e )
            {
                try
                {
                    java.lang.reflect.Method setTitleMethod = c.getMethod( "setTitle", parameterTypes );
                    setTitleMethod.invoke( tc, arguments );
                }
                catch( NoSuchMethodException e1 )
                {
                }
            }
        }
        catch( IllegalAccessException e )
        {
            SGFUtil.printLog( e );
        }
        catch( java.lang.reflect.InvocationTargetException e )
        {
            SGFUtil.printLog( e );
        }
    }
    /**
     * Mirror of setComponentText: it returns the result of a public no-argument getText(), or else
     * getTitle(), or else null. tc must not be null, since its class is read first; a null result
     * is fine for getMarkings, which returns on null.
     */
    String getComponentText( java.awt.Component tc )
    {
        Class c = tc.getClass();
        Class[] parameterTypes = {};
        Object[] arguments = {};
        try
        {
            try
            {
                java.lang.reflect.Method getTextMethod = c.getMethod( "getText", parameterTypes );
                return ( String )getTextMethod.invoke( tc, arguments );
            }
            catch( NoSuchMethodException e )
            {
                try
                {
                    java.lang.reflect.Method getTitleMethod = c.getMethod( "getTitle", parameterTypes );
                    return ( String )getTitleMethod.invoke( tc, arguments );
                }
                catch( NoSuchMethodException e1 )
                {
                }
            }
        }
        catch( IllegalAccessException e )
        {
            SGFUtil.printLog( e );
        }
        catch( java.lang.reflect.InvocationTargetException e )
        {
            SGFUtil.printLog( e );
        }
        return null;
    }
    /**
     * Walks a menu tree depth first and reads the text of every sub element that is an AWT
     * component. A JMenu's sub elements are its popup menu, so the recursion alternates between
     * JMenu and JPopupMenu levels until it reaches plain items.
     */
    void collectMenuMarkings( MenuElement m, java.util.ArrayList clist )
    {
        MenuElement[] c = m.getSubElements();
        for( int ct = 0; ct < c.length; ct++ )
        {
            if( c[ct] instanceof java.awt.Component )
            {
                java.awt.Component jc = ( java.awt.Component )c[ct];
                getMarkings( jc, getComponentText( jc ), clist );
            }
            if( c[ct] instanceof JMenu )
                collectMenuMarkings( ( JMenu )c[ct], clist );
            else if( c[ct] instanceof JPopupMenu )
                collectMenuMarkings( ( JPopupMenu )c[ct], clist );
        }
    }
    /**
     * Collects targets in stages: first the component's own text, then texts tied to its type
     * (menu trees, tab titles, rendered table cells, column headers), then the items of any combo
     * box among its ancestors. Only when all of that finds nothing does it climb the ancestors to
     * the first one whose text, titled border or public popup menu yields markings.
     */
    ArrayList getComponentMarkings( java.awt.Component tc )
    {
        ArrayList clist = new ArrayList();
        getMarkings( tc, getComponentText( tc ), clist );
        if( tc instanceof javax.swing.JMenu )
        {
            JMenu m = ( JMenu )tc;
            collectMenuMarkings( m, clist );
        }
        else if( tc instanceof javax.swing.JPopupMenu )
        {
            javax.swing.JPopupMenu m = ( javax.swing.JPopupMenu )tc;
            collectMenuMarkings( m, clist );
        }
        else if( tc instanceof JTabbedPane )
        {
            JTabbedPane tp = ( JTabbedPane )tc;
            for( int ct = 0; ct < tp.getTabCount(); ct++ )
                getMarkings( tp, tp.getTitleAt( ct ), clist );
        }
        else if( tc instanceof JTable )
        {
            JTable tb = ( JTable )tc;
            for( int cc = 0; cc < tb.getColumnCount(); cc++ )
                for( int cr = 0; cr < tb.getRowCount(); cr++ )
                {
                    TableCellRenderer v = tb.getCellRenderer( cr, cc );
                    // Each cell is rendered unselected and unfocused, as for plain display, and
                    // the renderer component's text is read, so the work grows with rows times
                    // columns.
                    java.awt.Component tcr = v.getTableCellRendererComponent( tb, tb.getValueAt( cr, cc ), false, false, cr, cc );
                    // Targets from cells, headers and combo items get a null source, because no
                    // single component shows them.
                    getMarkings( null, getComponentText( tcr ), clist );
                }
        }
        else if( tc instanceof JTableHeader )
        {
            JTableHeader th = ( JTableHeader )tc;
            TableColumnModel tcm = th.getColumnModel();
            for( int cc = 0; cc < tcm.getColumnCount(); cc++ )
            {
                Object v = tcm.getColumn( cc ).getHeaderValue();
                if( v != null )
                    getMarkings( null, v.toString(), clist );
            }
        }

        // A press on part of a combo box lands on a child component such as its arrow button, so
        // the loop climbs up to the combo box and reads every model item, not only the selected
        // one.
        for( java.awt.Component pc = tc; pc != null; pc = pc.getParent() )
            if( pc instanceof javax.swing.JComboBox )
            {
                javax.swing.JComboBox c = ( javax.swing.JComboBox )pc;
                javax.swing.ComboBoxModel cbm = c.getModel();
                for( int ct = 0; ct < cbm.getSize(); ct++ )
                    getMarkings( null, cbm.getElementAt( ct ).toString(), clist );
            }
            else if( tc instanceof javax.swing.JList )
            {
                javax.swing.JList c = ( javax.swing.JList )tc;
                javax.swing.ListModel lm = c.getModel();
                for( int ct = 0; ct < lm.getSize(); ct++ )
                    getMarkings( null, lm.getElementAt( ct ).toString(), clist );
            }

        if( clist.size() == 0 )
        {
            // Climbs from tc towards the window and stops at the first ancestor that yields any
            // marking.
            for( java.awt.Component pc = tc; pc != null; pc = pc.getParent() )
            {
                getMarkings( pc, getComponentText( pc ), clist );
                if( clist.size() != 0 )
                    return clist;
                if( pc instanceof JComponent )
                {
                    JComponent c = ( JComponent )pc;
                    Border b = c.getBorder();
                    // A titled border ends the climb at that component and returns whatever its
                    // title supplied, even if that is nothing.
                    if( b instanceof TitledBorder )
                    {
                        TitledBorder tb = ( TitledBorder )b;
                        getMarkings( null, tb.getTitle(), clist );
                        return clist;
                    }
                }
                Class c = pc.getClass();
                Class[] parameterTypes = {};
                Object[] arguments = {};
                try
                {
                        // A component offering a public getPopupMenu() sends the search into that
                        // popup. A null popup lets the climb continue, and classes without the
                        // method are skipped through NoSuchMethodException.
                        java.lang.reflect.Method getPopupMenuMethod = c.getMethod("getPopupMenu", parameterTypes );
                        JPopupMenu popup = (JPopupMenu)getPopupMenuMethod.invoke( pc, arguments );
                        if(popup != null)
                            return getComponentMarkings(popup);
                }
                catch( NoSuchMethodException e1 )
                {
                }
                catch( IllegalAccessException e )
                {
                    SGFUtil.printLog( e );
                }
                catch( java.lang.reflect.InvocationTargetException e )
                {
                    SGFUtil.printLog( e );
                }
            }
            return clist;
        }
        else
            return clist;
    }
    /**
     * Gathers the targets for tc and logs each one's toString through SGFUtil.printLog before
     * returning the list.
     */
    private ArrayList collectTarget( java.awt.Component tc )
    {
        ArrayList clist = getComponentMarkings( tc );
        if( clist == null )
            return null;
        for( int ct = 0; ct < clist.size(); ct++ )
        {
            TranslationTarget val = ( TranslationTarget )clist.get( ct );
            SGFUtil.printLog( val.toString() );
        }
        return clist;
    }
    /**
     * Opens the editor for tc's targets; when there are none, nothing is shown. The cached
     * TranslateText is reused only while its parent equals dlg; otherwise a new one is built,
     * owned by dlg, or given a null Frame when dlg is null. setEditTarget receives this dialog and
     * the list before the editor becomes visible.
     */
    void translateString( java.awt.Dialog dlg, java.awt.Component tc )
    {
        ArrayList clist = collectTarget( tc );
        if( clist.size() > 0 )
        {
            if( translateTextDialog == null || translateTextDialog.getParent() != dlg )
                if( dlg != null )
                    translateTextDialog = new TranslateText( dlg, true );
                else
                    translateTextDialog = new TranslateText( ( Frame )null, true );
            translateTextDialog.setEditTarget( DevTest.this, clist );
            translateTextDialog.setVisible( true );
        }
    }
    public static void main( String[] args )
    {
        // Stand-alone start with a JFrame that is never shown as parent; since that parent is not
        // a MenuFrame2, the enable handlers skip the language prompt, and setVisible blocks here
        // until the modal dialog closes.
        new DevTest( new JFrame(), true ).setVisible( true );
    }
}
