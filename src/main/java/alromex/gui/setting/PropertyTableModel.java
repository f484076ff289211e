package alromex.gui.setting;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import javax.swing.table.AbstractTableModel;

/**
  * This is the table model for a property table.
  *
  */
public class PropertyTableModel extends AbstractTableModel {
    FamilyDef family;

    /**
      * Create the model for <b>fam</b> family. 
      */
    public PropertyTableModel(FamilyDef fam, boolean allowEditValue) {
        family = fam;
        allowEdit = allowEditValue;
    }

    /**
     * Holds value of property gameView.
     */
    private GameView gameView;

    /**
     * Holds value of property game.
     */
    private Game game;

    /**
     * Holds value of property node.
     */
    private Node node;

    /**
     * Holds value of property value.
     */
    private FamilyValue value;

    /**
     * labels and values are parallel lists: row i pairs labels[i] with values[i]. Only updateTable
     * fills them, so they always have the same length.
     */
    private ArrayList labels = new ArrayList();
    private ArrayList values = new ArrayList();

    private HashSet excluded = null; // store the label values we don't
    // want to be displayed in the property list.

    private boolean allowEdit = false;

    /**
      * Get the current node.
      */
    public Node getNode() {
        return node;
    }

    /**
      * Get the current family value.
      */
    public FamilyValue getValue() {
        return value;
    }

    
    public String getColumnName(int col) {
        if (col == 0)
            return Utilities.getString("alromex/text/EditText", "SGFPROPERTY_TABLE_NAME");
        if (col == 1)
            return Utilities.getString("alromex/text/EditText", "SGFPROPERTY_TABLE_VALUE");
        return Utilities.getString("alromex/text/EditText", "SGFPROPERTY_TABLE_EDIT");
    }
    
    private static final int COL_LABEL = 0;
    private static final int COL_VALUE = 1;
    
    public Object getValueAt(int row, int col) {
        if (col == COL_LABEL) {
            String lb = (String)labels.get(row);
            // The display name is looked up under "P_" plus the raw label; when that lookup
            // returns null the raw label is shown instead.
            String flb = Utilities.getString("alromex/text/SgfText", "P_" + lb);
            if (flb != null)
                return flb;
            return lb;
        }
        if (col == COL_VALUE)
            return (String)values.get(row);
        return null;
    }
    
    public int getRowCount() {
        return labels.size();
    }
    
    public int getColumnCount() {
        return 2;
    }
    
    public boolean isCellEditable(int row, int col) {
        if (col == COL_LABEL)
            return false;
        
        // cell is editable if there is a value to start with
        
        if (col == COL_VALUE) {
            if (!allowEdit)
                return false;
            // A row is editable only when editing was allowed at construction and the row holds a
            // non-null value.
            return values.get(row) != null;
        }
        
        return false;
    }
    
    public void setValueAt(Object obj, int row, int col) {
        // need to update the node
        
        if (col == COL_VALUE) {
            // value is null when no node is set or the node has no value for this family, so the
            // edit is dropped.
            if (value == null)
                return;
            String str = (String)obj;
            
            // be sure to update through the edit command
            
            try {
                // The finally block runs editPropertyEditEnd even if the put or the change call
                // throws, so start and end stay paired.
                game.editPropertyEditStart(node);
                // The new text is stored under this row's label in the map from getTextValues
                // before value is handed to editPropertyChange.
                SortedMap all = value.getTextValues();
                all.put(labels.get(row), str);
                
                game.editPropertyChange(node, value);
            } finally {
                game.editPropertyEditEnd();
            }
        }
    }
    
    public void setExcluded(HashSet exclude) {
        // exclude the set of keys from the table output
        excluded = exclude;
    }
    
    /**
     * Rebuilds the rows from newNode's value for this family. The lists and value are cleared
     * first, so a null node leaves no rows.
     */
    public void updateTable(GameView view, Node newNode) {
        labels.clear();
        values.clear();
        
        gameView = view;
        game = gameView.getGame();
        node = newNode;
        value = null;
        
        if (node == null) {
            fireTableDataChanged();
            return;
        }
        
        value = node.getFamilyValue(family);
        SortedMap all = null;
        if (value != null) {
            all = value.getTextValues();
        }
        
        if (all == null) {
            fireTableDataChanged();
            return;
        }
        
        // SortedMap iteration gives the rows in key order. Keys in the excluded set are skipped,
        // and a null set excludes nothing.
        Set allSet = all.entrySet();
        Iterator iter = allSet.iterator();
        while (iter.hasNext()) {
            Map.Entry ent = (Map.Entry)iter.next();
            if ((excluded != null) && (excluded.contains(ent.getKey())))
            continue;               // skip this entry
            labels.add(ent.getKey());
            values.add(ent.getValue());
        }
        
        fireTableDataChanged();
    }
    
}
