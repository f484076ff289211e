/*
 * Shows a score table for the current node, with a row label column and one column each for black
 * and white. updateData pulls the diagram and node from gameView and hands them to
 * resultModel.updateTable, which rebuilds every cell. Territory points come from the node's
 * territory property. A point that holds a stone of the other color is also counted as dead.
 * Captures come from the diagram and komi from the game info; each column is totalled and the
 * margin goes to the leading side.
 */
package alromex.gui.editor;

import alromex.gui.Utilities;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardPosition;
import alromex.sgf.Node;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.board.BoardTerritory;
import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.property.FamilyTerritory;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueTerritory;
import alromex.sgf.view.Diagram;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TerritoryCountPanel extends GenericBasePanel {

    
    /**
     * Created once by initModel and kept as the table's model, so every refresh goes through this
     * instance.
     */
    private resultModel model;
    
    // columns
    private final static int COL_LABEL = 0;
    private final static int COL_BLACK = 1;
    private final static int COL_WHITE = 2;
    private final static int COL_COUNT = 3;
    
    // rows
    private final static int ROW_AREA = 0;
    private final static int ROW_CAPTURED = 1;
    private final static int ROW_DEAD = 2;
    private final static int ROW_KOMI = 3;
    private final static int ROW_TOTAL = 4;
    private final static int ROW_WINNER = 5;
    private final static int ROW_COUNT = 6;
    
    
    /**
     * Holds the score cells for the table; all figures are recomputed from scratch on each
     * updateTable call.
     */
    public class resultModel extends AbstractTableModel {
        
        private Diagram diag;
        private Node node;
        
        private ValueTerritory value;  // the territory information
        
        /**
         * Indexed as val[column][row]; column 0 is never filled because labels come from names,
         * and a null cell shows as blank.
         */
        Float val[][] = new Float[3][6];  
        String names[] = new String[6];
        
        {
            // Instance initializer that fills the localized row labels in ROW_* order, so
            // names[row] matches the row getValueAt is asked for.
            names[ROW_AREA] = Utilities.getString("alromex/text/GuiText", "RESULT_EMPTY");
            names[ROW_CAPTURED] = Utilities.getString("alromex/text/GuiText", "RESULT_CAPTURED");
            names[ROW_DEAD] = Utilities.getString("alromex/text/GuiText", "RESULT_DEAD");
            names[ROW_KOMI] = Utilities.getString("alromex/text/GuiText", "RESULT_KOMI");
            names[ROW_TOTAL] = Utilities.getString("alromex/text/GuiText", "RESULT_TOTAL");
            names[ROW_WINNER] = Utilities.getString("alromex/text/GuiText", "RESULT_WINNER");
        }
        
        
        public Node getNode() { return node; }
         
        /**
         * Column 1 is headed by color 1 (black in this table) and column 2 by color 2; the label
         * column gets a blank header.
         */
        public String getColumnName(int col) { 
            if (col == 1) return Utilities.getColorName(1);
            else if (col == 2) return Utilities.getColorName(2);
            else return " ";
        }
         
        /**
         * Label column reads from names, and the other columns read val with the indices swapped
         * to [col][row].
         */
        public Object getValueAt(int row, int col) {
            if (col == 0) return names[row];
            else return val[col][row];
        }
       
        public int getRowCount() { return ROW_COUNT; }
         
        public int getColumnCount() { return 3; }
        
        
        /**
         * Clears all cells, then fills komi, area, dead and captured, and only then totals them,
         * because the total reads those cells.
         */
        public void updateTable(Diagram d, Node newNode) {
            // clear the table first
            for (int cr = 0; cr < ROW_COUNT; cr++) {
                for (int cc = 0; cc < 3; cc++) {
                    val[cc][cr] = null;
                }
            }
            
            // Komi goes only into the white column, as text under the game-info key KM.
            ValueInfo vi = d.getGameInfo();
            if (vi != null) {
                String komi = (String)vi.getTextValues().get("KM");
                if (komi != null) {
                    try {
                        // A non-numeric KM leaves the cell null, which the total then treats as
                        // zero.
                        val[2][ROW_KOMI] = Float.valueOf(komi);  // be sure it's a number
                    }
                    catch (NumberFormatException eat) {
                        // ignore
                    }
                }
            }
            
            float w = 0.0f;
            float b = 0.0f;
            float wc = 0.0f;
            float bc = 0.0f;
            
            // current territory
            ValueTerritory ti = (ValueTerritory)newNode.getFamilyValue(FamilyTerritory.getFamilyTerritory());
            BoardItem[][] board = d.getBoard();
            
            if (ti != null) {
                BoardObjectArray boa = ti.getTerritory();
                if (boa != null && boa.size() > 0) {
                    Iterator iter = boa.iterator();
                    while(iter.hasNext()) {
                        BoardTerritory bt = (BoardTerritory)iter.next();
                        BoardPosition bp = bt.getPosition();
                        // The board is indexed [x][y], and stone is null on an empty point.
                        BoardSetup bs = board[bp.getX()][bp.getY()].stone;
                        if (bt.getColor() == 1) {
                            b +=1;
                            // A black territory point holding a white stone counts as a dead white
                            // stone for black, and the same holds for white below.
                            if (bs != null && bs.getColor() == 2) bc += 1;
                        }
                        if (bt.getColor() == 2) {
                            w += 1;
                            if (bs != null && bs.getColor() == 1) wc += 1;
                        }
                    }
                }
            }
            val[1][ROW_AREA] = new Float(b);
            val[2][ROW_AREA] = new Float(w);
            val[1][ROW_DEAD] = new Float(bc);
            val[2][ROW_DEAD] = new Float(wc);
            // Black's captured cell takes the diagram's white prisoner count and white's takes the
            // black count.
            val[1][ROW_CAPTURED] = new Float(d.getWhitePrisoners());
            val[2][ROW_CAPTURED] = new Float(d.getBlackPrisoners());
            
            w = 0.0f;
            b = 0.0f;
            // Sums rows 0 to ROW_TOTAL and skips nulls; ROW_TOTAL is still null here. For example,
            // black 10 area, 2 captured and 1 dead gives 13; white 8 area, 1 captured, 0 dead and
            // 6.5 komi gives 15.5.
            for (int ct = 0; ct < ROW_TOTAL + 1; ct++) {
                if (val[1][ct] != null) b += val[1][ct];
                if (val[2][ct] != null) w += val[2][ct];
            }
            val[1][ROW_TOTAL] = new Float(b);
            val[2][ROW_TOTAL] = new Float(w);
            
            // Only the leader's winner cell gets the margin (2.5 for white in the example above).
            // On a tie both cells stay null.
            if (b > w) val[1][ROW_WINNER] = new Float(b - w);
            else if (w > b) val[2][ROW_WINNER] = new Float(w - b);
            
            
            // Tells the JTable to repaint every cell, since any of them may have changed.
            fireTableDataChanged();
        }
        
    }
    
    
    public TerritoryCountPanel() {
        // resultTable must exist before its header is placed and before initModel installs the
        // model on it.
        initComponents();
        
        // the table header goes above the table
        getInfoPane().add(resultTable.getTableHeader(), BorderLayout.PAGE_START);
        initModel();
        resultTable.setFocusable(false);
    }
    
    
    
    /**
     * Installs the model and gives the label column the button background color, so it reads as a
     * header column.
     */
    private void initModel() {
        
        model = new resultModel();
        resultTable.setModel(model);
        
        TableColumnModel cmodel = resultTable.getColumnModel();
        if (cmodel.getColumnCount() >= 1) {
            TableColumn col = cmodel.getColumn(0);
            DefaultTableCellRenderer render = new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    Component cm = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    cm.setBackground(UIManager.getColor("Button.background")); 
                    return cm;
                }
            };
            col.setCellRenderer(render);
        }
    }
    
    
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
        resultTable = new JTable();
        
        // The table sits directly in the info pane with no scroll pane, which is why the
        // constructor places its header by hand.
        getInfoPane().add(resultTable, BorderLayout.CENTER);
        
    }//GEN-END:initComponents
    
    
    /**
     * Lets the base panel refresh first, then rebuilds the table. The table is left as it was when
     * gameView is null.
     */
    public boolean updateData() {
        boolean ret = super.updateData();
        if (gameView != null) {
            model.updateTable(gameView.getCurrentDiagram(), gameView.getCurrentNode());
        }
        return ret;
    }
    
    
    private JTable resultTable;

}
