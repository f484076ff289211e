/*
 * Shows a table with one text column of names and one checkbox column per inner array of a board
 * options object, one row per name. putNewValue copies the flags out of a BoardOptions and
 * rebuilds the table, edits change only that copy, and applyToValue writes a fresh copy back.
 * resetValue loads the values of a newly constructed BoardOptions.
 */
package alromex.gui.setting;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.view.BoardOptions;

import javax.swing.table.AbstractTableModel;

public class ExceptionOptionPanel extends javax.swing.JPanel implements BaseDialogContent {
    
    /**
     * Indexed as [table column - 1][row], so each inner array holds one checkbox column; it stays
     * a private copy until applyToValue.
     */
    private boolean[][] showOptions;
    
    /**
     * Row labels for column 0, held by reference rather than copied, because they are never
     * edited.
     */
    private String[] optionNames;
    
    private ExceptionModel exceptionModel = new ExceptionModel();
    
    
    /** Creates new form ExceptionOptionPanel */
    public ExceptionOptionPanel() {
        initComponents();
        
        exceptionTable.setModel(exceptionModel);
    }

    public String getDialogHelpID() {
        return null;
    }

    public String getDialogTitle() {
        return Utilities.getEditString("EXCEPTION_CAP");
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        exceptionTable = new javax.swing.JTable();

        setLayout(new java.awt.GridBagLayout());

        exceptionTable.setPreferredScrollableViewportSize(new java.awt.Dimension(500, 150));
        jScrollPane1.setViewportView(exceptionTable);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints1);

    }//GEN-END:initComponents

    /**
     * Clones every inner array as well as the outer one; cloning only the outer array would let
     * table edits reach the caller's inner arrays.
     */
    private boolean[][] copyOptions(boolean[][] val) {
        boolean[][] cpy = new boolean[val.length][];
        for (int ct = 0; ct < val.length; ct++)
            cpy[ct] = val[ct].clone();
        return cpy;
    }
    
    public void putNewValue(Object val) {
        BoardOptions newValue = (BoardOptions)val;
        
        showOptions = copyOptions(newValue.getShowException());   
        optionNames = newValue.getExceptionName();
        
        // A structure event rather than a data event is needed because the column count depends on
        // showOptions.length.
        exceptionModel.fireTableStructureChanged();
    }

    public Object applyToValue(Object val) {
        BoardOptions newValue = (BoardOptions)val;
        
        newValue.setShowException(copyOptions(showOptions));
        
        return val;
    }

    public void resetValue() {
        putNewValue(new BoardOptions());
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTable exceptionTable;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
    class ExceptionModel extends AbstractTableModel {


        /**
         * Column 0 holds the names, so two flag arrays give three columns; before any value is
         * loaded only the name column exists.
         */
        public int getColumnCount() {
            if (showOptions == null) return 1;
            return showOptions.length + 1;
        }

        public int getRowCount() {
            // The row count is fixed, so optionNames and every inner flag array must have at least
            // seven entries or getValueAt fails with an index error.
            return 7;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (optionNames == null || showOptions == null) 
                return null;
            if (columnIndex == 0)
                return optionNames[rowIndex];
            if ( showOptions == null) 
                return Boolean.TRUE;
            return showOptions[columnIndex - 1][rowIndex];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex > 0;
        }

        /**
         * Stores the checkbox state only in the panel's copy, which reaches the board options only
         * through applyToValue.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            boolean val = ((Boolean)aValue).booleanValue();
            showOptions[columnIndex - 1][rowIndex] = val;
        }

        public Class getColumnClass(int col) {
            if (col == 0)
                return String.class;
            return Boolean.class;
        }

        /**
         * Only the first three columns get a header; any further flag column shows an empty
         * header.
         */
        public String getColumnName(int col) {
            switch (col) {
                case 0:
                    return Utilities.getEditString("EXCEPTION_COLUMN_HEAD");
                case 1:
                    return Utilities.getEditString("EXCEPTION_COLUMN_DISPLAYED");
                case 2:
                    return Utilities.getEditString("EXCEPTION_COLUMN_DIAGRAM");
            }
            return "";
        }
        
    }
}
