/*
 * Builds the clipboard-copy settings page of a dialog: a GraphicStylePanel for the GraphicStyle
 * above a four-column table of the media formats given by setMediaList. The table has an active
 * checkbox, the format name, a combo box choosing each format's default setting, and an edit
 * button opening that format's own configuration dialog. The table model, the button editor and
 * the combo editor/renderer all index the shared media array by table row. putNewValue must run
 * before the table shows rows, because the active column reads activeFormats without a null check.
 * Table edits write straight into activeFormats and the media configurations rather than waiting
 * for applyToValue.
 */
package alromex.gui.editor;

import alromex.export.Media;
import alromex.gui.Utilities;
import alromex.gui.editField.ButtonRenderer;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.GraphicStyle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Allows the user to specify the styles for the clipboard copy
 */
public class ClipboardStylePanel extends JPanel implements BaseDialogContent
{
    /**
     * Formats shown in the table, one row per element in array order; null means the table has no
     * rows.
     */
    Media media[];
    /**
     * Ids of the formats currently marked active, taken from the style in putNewValue and changed
     * in place by the table model.
     */
    HashSet activeFormats;

    /**
     * Column indices shared by the model, the editors and setUpFormatEdit; they must match the
     * order of columnNames.
     */
    final static int COLUMN_COUNT = 4;
    final static int COLUMN_ACTIVE = 0;
    final static int COLUMN_FORMAT = 1;
    final static int COLUMN_OPTION = 2;
    final static int COLUMN_EDIT = 3;


    /**
     * Must run after initComponents, since it needs formatOptionTable and the column model created
     * when the table model was set.
     */
    private void setUpFormatEdit()
    {
        String bText = Utilities.getString("alromex/text/GuiText", "DIALOG_EDIT");
        JButton button = new JButton(bText);
        button.setBorderPainted(false);
        button.setMargin(new java.awt.Insets(0, 0, 0, 0));
        MediaFormatEditor em = new MediaFormatEditor(button);
        // These Media.class defaults reach the edit column only because getColumnClass returns
        // Media.class for COLUMN_EDIT.
        formatOptionTable.setDefaultEditor(Media.class, em);
        formatOptionTable.setDefaultRenderer(Media.class, new ButtonRenderer(bText));
        button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // The button is the edit column's editor component, so it is clicked only
                    // while its row is being edited and getEditingRow gives that row.
                    Media m = media[formatOptionTable.getEditingRow()];
                    BaseDialogContent bdc = m.getConfigurationPanel();
                    FormatOptions fo = new FormatOptions((JPanel)bdc);
                    BaseDialog bd = new BaseDialog(JOptionPane.getFrameForComponent(ClipboardStylePanel.this), fo, 22);
                    // The configuration is loaded into the options page before showing the dialog,
                    // and it is written back only when the dialog returns status 1.
                    fo.putNewValue(m.getConfiguration());
                    bd.show();
                    if(bd.getReturnStatus() == 1)
                    {
                        fo.applyToValue(m.getConfiguration());
                    }
                }
            });
        TableColumnModel cm = formatOptionTable.getColumnModel();
        // A single FormatOptionEditor both edits and renders the option column, so the edited and
        // displayed text come from the same setting names.
        FormatOptionEditor fe = new FormatOptionEditor(new JComboBox());
        cm.getColumn(COLUMN_OPTION).setCellEditor(fe);
        cm.getColumn(COLUMN_OPTION).setCellRenderer(fe);
        cm.getColumn(COLUMN_ACTIVE).setPreferredWidth(80);
        cm.getColumn(COLUMN_FORMAT).setPreferredWidth(200);
        cm.getColumn(COLUMN_OPTION).setPreferredWidth(200);
        cm.getColumn(COLUMN_EDIT).setPreferredWidth(80);
    }
    
    
    /** Creates new form ClipboardStylePanel */
    public ClipboardStylePanel()
    {
        // Setup order matters: setUpFormatEdit uses the table and column model created here.
        initComponents();
        setUpFormatEdit();
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        stylePanel = new GraphicStylePanel();
        jScrollPane1 = new JScrollPane();
        formatOptionTable = new JTable();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(stylePanel, gridBagConstraints);

        // The model starts with no rows while media is still null; rows appear once setMediaList
        // has given it an array.
        formatOptionTable.setModel(new formatSettingModel());
    formatOptionTable.setPreferredScrollableViewportSize(new Dimension(450, 100));
    jScrollPane1.setViewportView(formatOptionTable);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(10, 10, 10, 10);
    add(jScrollPane1, gridBagConstraints);

}

    /** Do the actual work of retrieving the value in the dialog
     * @param val the value original value
     * @return always null
     */
    public Object applyToValue(Object val) 
    {
        // Only the style panel is applied here; active formats and option choices were already
        // stored while the table was edited.
        GraphicStyle style = (GraphicStyle)val;
        stylePanel.applyToValue(style);
        return null;
    }

    public String getDialogHelpID() 
    {
        return "alromex.dialogs.clipboardformat";
    }

    public String getDialogTitle() 
    {
        return Utilities.getString("alromex/text/EditText", "EXPORTOPT_CLIPBOARD_CAP");
    }

    public void putNewValue(Object val) 
    {
        GraphicStyle style = (GraphicStyle)val;
        // The active column reads this set, so it must be loaded before the table is displayed.
        activeFormats = style.getActiveFormats();
        stylePanel.putNewValue(style);
        
    }

    public void resetValue() 
    {
    }
    
    // Variables declaration
    private JTable formatOptionTable;
    private JScrollPane jScrollPane1;
    private GraphicStylePanel stylePanel;
    // End of variables declaration
    
    /** Table model listing the available media formats
     */
    class formatSettingModel extends AbstractTableModel 
    {
        /**
         * Header order follows the COLUMN_ constants; the edit column has an empty header.
         */
        private String[] columnNames = //column names
        {
            Utilities.getString("alromex/text/EditText", "EXPORTOPT_CLIPBOARD_ACTIVE"),
            Utilities.getString("alromex/text/EditText", "EXPORTOPT_CLIPBOARD_FNAME"),
            Utilities.getString("alromex/text/EditText", "EXPORTOPT_CLIPBOARD_FOPT"),
            ""
        };
        
        public formatSettingModel()
        {
        }
        
        public int getColumnCount()
        {
            return COLUMN_COUNT;
        }
        
        public int getRowCount()
        {
            // A null media array yields an empty table instead of an exception.
            if(media == null) return 0;
            return media.length;
        }
        
        public Object getValueAt(int row, int col)
        {
            if(media == null) return null;
            if(col == COLUMN_ACTIVE)
            {
                // Each row is checked by its media id, so a format shows as active exactly when
                // its id is in the set.
                return (activeFormats.contains(media[row].getId())  ?  Boolean.TRUE  :  Boolean.FALSE);
            }
            if(col == COLUMN_FORMAT)
            {
                Media m = media[row];
                return m.getName();
            }
            if(col == COLUMN_OPTION)
            {
                // Returns the setting id, not its name; FormatOptionEditor turns the id into a
                // name when rendering.
                return media[row].getConfiguration().getDefaultId();
            }
            if(col == COLUMN_EDIT)
            {
                return media[row];
            }
            return null;
        }
        
        
        
        /**
         * Bit 2 of getOutputOptions marks a format that may be active alongside others. Example:
         * with A and B (bit 2 set) active, activating C (bit 2 clear) leaves the set as {C};
         * activating A afterwards adds A and the loop removes C, leaving {A}.
         */
        void addActive(int lastChangeInx)
        {
            Media ml = media[lastChangeInx];
            if((ml.getOutputOptions() & 2) == 0)
            {
                activeFormats.clear();
            }
            activeFormats.add(media[lastChangeInx].getId());
            // A format without bit 2 stays the only active one, so there is nothing more to
            // remove.
            if((ml.getOutputOptions() & 2) == 0) return;
            
            //formats without output option 2 cannot be active together with others
            for(int ct = 0; ct < media.length; ct++)
            {
                Media m = media[ct];
                // The loop walks the media array and not the set, so removing ids from the set
                // while looping is allowed.
                if((activeFormats.contains(m.getId()))  &&  ((m.getOutputOptions() & 2) == 0))
                {
                    activeFormats.remove(m.getId());
                }
            }
        }
        
        public void setValueAt(Object obj, int row, int col)
        {
            if(col == COLUMN_ACTIVE)
            {
                Boolean b = (Boolean)obj;
                boolean act = b.booleanValue();
                if(act)
                {
                    addActive(row);
                    // Activating can uncheck other rows, so the whole table is refreshed;
                    // unchecking changes only this cell.
                    this.fireTableDataChanged();
                    
                }
                else
                {
                    activeFormats.remove(media[row].getId());
                    this.fireTableCellUpdated(row, col);
                }
            }
            else if (col == COLUMN_OPTION)
            {
                // A null value from the option editor is ignored, leaving the stored default id as
                // it was.
                if(obj != null)
                {
                    media[row].getConfiguration().setDefaultId((String)obj);
                    this.fireTableCellUpdated(row, col);
                }
            }
        }
        
        public boolean isCellEditable(int row, int col)
        {
            // Only the format name column is read-only.
            return col == COLUMN_ACTIVE  ||  col == COLUMN_OPTION  ||  col == COLUMN_EDIT;
        }
        
        public Class getColumnClass(int col)
        {
            if(col == COLUMN_ACTIVE) return Boolean.class;
            if(col == COLUMN_EDIT) return Media.class;
            // Any other column falls back to the superclass result, Object.class.
            return super.getColumnClass(col);
        }
        
        public String getColumnName(int column)
        {
            return this.columnNames[column];
        }
    }
    
    
    
    
    class MediaFormatEditor extends DefaultCellEditor 
    {
        /**
         * Media of the row being edited, returned unchanged as the editor value.
         */
        Media currentMedia = null;
        
        public MediaFormatEditor(JButton b)
        {
            // DefaultCellEditor needs a component when constructed; the checkbox is replaced at
            // once by the button through editorComponent.
            super(new JCheckBox());
            editorComponent = b;
            // One click starts editing, so the button appears and can be pressed without a double
            // click.
            setClickCountToStart(1);
            b.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // Editing stops once the button is pressed; the value passed back is the same
                    // Media, and setValueAt ignores the edit column.
                    fireEditingStopped();
                }
            });
        }
        
        
        protected void fireEditingStopped()
        {
            super.fireEditingStopped();
        }
        
        
        public Object getCellEditorValue()
        {
            return currentMedia;
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            currentMedia = (Media)value;
            return editorComponent;
        }
        
        
    }
    class FormatOptionEditor extends DefaultCellEditor implements TableCellRenderer
    {
        /**
         * Row being edited, used by getCellEditorValue to find that row's settings.
         */
        int currentRow;
        /**
         * Last known setting id, returned unchanged when the combo box has no selection.
         */
        String id = null;
        
        public FormatOptionEditor(JComboBox b)
        {
            super(b);
            setClickCountToStart(1);
            b.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    fireEditingStopped();
                }
            });
        }
        
        
        protected void fireEditingStopped()
        {
            super.fireEditingStopped();
        }
        
        public Object getCellEditorValue()
        {
            SettingGroup settings = media[currentRow].getConfiguration();
            JComboBox cb = (JComboBox)editorComponent;
            int inx = cb.getSelectedIndex();
            if(inx>=0)
            {
                // Combo index equals setting index because the items were added in setting order.
                id = settings.getSetting(inx).getId();
            }
            return id;
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            id = (String)value;
            currentRow = row;
            SettingGroup settings = media[row].getConfiguration();
            JComboBox cb = (JComboBox)editorComponent;
            // The combo is refilled on each edit because every row's media has its own setting
            // list.
            cb.removeAllItems();
            for(int ct = 0; ct < settings.getSettingCount(); ct++)
            {
                cb.addItem(settings.getSetting(ct).getName());
                if(settings.getSetting(ct).getId().equals(id))
                {
                    cb.setSelectedIndex(ct);
                }
            }
            //NOTE: combo box is disabled when there is only one setting to choose
            cb.setEnabled(settings.getSettingCount() > 1);
            return editorComponent;
        }
        
        /**
         * Created on first use and reused for every row, with its text and enabled state reset
         * each call.
         */
        JLabel renderer;
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            SettingGroup settings = media[row].getConfiguration();
            if(renderer == null)
            {
                renderer = new JLabel();
            }
            // The value is the default id from getValueAt, turned into the matching setting's
            // display name.
            renderer.setText(settings.getSettingById((String)value).getName());
            //NOTE: disabled when count <= 1, like the combo box when editing
            renderer.setEnabled(settings.getSettingCount() > 1);
            return renderer;
        }
    }
    
    /**
     * Returns the array currently shown, including any option or configuration changes made
     * through the table.
     */
    public Media[] getMediaList()
    {
        return media;
    }
    
    /**
     * The array is stored without firing a table event; the table reads it through the model on
     * its next query.
     */
    public void setMediaList(Media mediaList[])
    {
        media = mediaList;
    }
}
