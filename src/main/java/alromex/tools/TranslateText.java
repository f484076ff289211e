package alromex.tools;

import alromex.gui.UserSettings;
import alromex.gui.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Editor for the strings found under a component picked with F12 while interactive translation
 * is on. OK stores the new texts in the translation store of the current locale and saves it;
 * the program shows them from its next start.
 */
public class TranslateText extends JDialog
{
    private DevTest devTest;
    private ArrayList targets = new ArrayList();
    /** Current text and new text of each target, by row. */
    private ArrayList current = new ArrayList();
    private ArrayList edited = new ArrayList();

    private JTable textTable;
    private JButton okButton;
    private JButton cancelButton;

    public TranslateText( Dialog parent, boolean modal )
    {
        super( parent, modal );
        initComponents();
    }

    public TranslateText( Frame parent, boolean modal )
    {
        super( parent, modal );
        initComponents();
    }

    private void initComponents()
    {
        setTitle( "Translate" );
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
        textTable = new JTable( new TextModel() );
        textTable.setPreferredScrollableViewportSize( new java.awt.Dimension( 600, 150 ) );
        okButton = new JButton( "OK" );
        cancelButton = new JButton( "Cancel" );
        ActionListener l = new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                if( evt.getSource() == okButton )
                    okButtonActionPerformed();
                setVisible( false );
            }
        };
        okButton.addActionListener( l );
        cancelButton.addActionListener( l );

        JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
        buttons.add( okButton );
        buttons.add( cancelButton );
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( new JScrollPane( textTable ), BorderLayout.CENTER );
        getContentPane().add( buttons, BorderLayout.SOUTH );
        getRootPane().setDefaultButton( okButton );
        pack();
    }

    /**
     * Shows the given targets for editing.
     *
     * @param dev the developer dialog that found the targets
     * @param list the TranslationTarget objects to edit
     */
    public void setEditTarget( DevTest dev, ArrayList list )
    {
        devTest = dev;
        targets = new ArrayList( list );
        current.clear();
        edited.clear();
        Locale loc = getEditLocale();
        for( int ct = 0; ct < targets.size(); ct++ )
        {
            TranslationTarget tt = ( TranslationTarget )targets.get( ct );
            String txt = currentText( tt, loc );
            current.add( txt );
            edited.add( txt );
        }
        ( ( AbstractTableModel )textTable.getModel() ).fireTableDataChanged();
        setLocationRelativeTo( getOwner() );
    }

    /**
     * The locale the program shows its texts in: the one chosen in the settings, else the
     * default.
     */
    private static Locale getEditLocale()
    {
        Locale loc = UserSettings.getSettings().getLocale();
        return ( loc != null ) ? loc : Locale.getDefault();
    }

    /**
     * The text in use: an earlier translation when there is one, else the bundle's.
     */
    private static String currentText( TranslationTarget tt, Locale loc )
    {
        Object val = Utilities.getTranslatedStorage( tt.getStorage(), loc ).get( tt.getKey() );
        if( val != null )
            return val.toString();
        try
        {
            ResourceBundle b = Utilities.getBundle( tt.getStorage(), loc );
            return b.getString( tt.getKey() );
        }
        catch( MissingResourceException e )
        {
            return "";
        }
    }

    /**
     * Stores every changed text in the translation store and saves the store.
     */
    void okButtonActionPerformed()
    {
        if( textTable.isEditing() )
            textTable.getCellEditor().stopCellEditing();
        Locale loc = getEditLocale();
        boolean changed = false;
        for( int ct = 0; ct < targets.size(); ct++ )
        {
            String txt = ( String )edited.get( ct );
            if( txt == null || txt.equals( current.get( ct ) ) )
                continue;
            TranslationTarget tt = ( TranslationTarget )targets.get( ct );
            HashMap store = Utilities.getTranslatedStorage( tt.getStorage(), loc );
            store.put( tt.getKey(), txt );
            current.set( ct, txt );
            changed = true;
            showOnSource( tt, txt );
        }
        if( changed )
            Utilities.saveTranslatedStrings( loc );
    }

    /**
     * Shows the new text at once on a component that holds this one string, keeping its
     * translation marker so it can be picked again.
     */
    private void showOnSource( TranslationTarget tt, String txt )
    {
        Component src = tt.getSource();
        if( devTest == null || src == null )
            return;
        String old = devTest.getComponentText( src );
        ArrayList found = new ArrayList();
        devTest.getMarkings( src, old, found );
        if( found.size() != 1 )
            return;
        StringBuffer markers = new StringBuffer();
        for( int ct = 0; ct < old.length(); ct++ )
            if( old.charAt( ct ) > '\uE000' && old.charAt( ct ) < '\uF000' )
                markers.append( old.charAt( ct ) );
        devTest.setComponentText( src, txt + markers );
    }

    class TextModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            return targets.size();
        }

        public int getColumnCount()
        {
            return 3;
        }

        public String getColumnName( int col )
        {
            if( col == 0 )
                return "String";
            if( col == 1 )
                return "Current text";
            return "New text";
        }

        public Object getValueAt( int row, int col )
        {
            if( col == 0 )
                return targets.get( row ).toString();
            if( col == 1 )
                return current.get( row );
            return edited.get( row );
        }

        public boolean isCellEditable( int row, int col )
        {
            return col == 2;
        }

        public void setValueAt( Object value, int row, int col )
        {
            if( col == 2 )
                edited.set( row, value == null ? null : value.toString() );
        }
    }
}
