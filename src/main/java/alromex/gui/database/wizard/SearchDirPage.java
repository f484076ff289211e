/*
 * Keeps an editable, ordered list of SearchRoot entries in a table, where each row shows a
 * directory path and a zip flag that can be switched. The SearchDirModel inner table model holds
 * the roots in a list and fires table events, so the JTable shown in the page follows it. Button
 * clicks reach FormListener, which passes each one to a handler that adds, deletes, moves or shows
 * details of the selected row, and selection changes turn the buttons on or off. Callers load
 * entries with setSearchPaths, read them back with getSearchPaths, and ask isSearchPathChanged
 * whether anything was edited since the last load.
 */
package alromex.gui.database.wizard;

import alromex.gui.GuiUtil;
import alromex.gui.Utilities;
import alromex.gui.database.RootDetailPane;
import alromex.gui.database.SearchManager;
import alromex.gui.editor.BaseDialog;
import alromex.gui.editor.BaseWizardPage;
import alromex.gui.fileio.LinkFileChooser;
import alromex.sgf.database.DatabaseStatistics;
import alromex.sgf.database.SearchRoot;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.layout.GroupLayout;

/**
 * Page to specify or change the search directories.
 * 
 */
public class SearchDirPage extends BaseWizardPage implements ListSelectionListener {

  /**
   * Backs searchDirTable; its row order is the order getSearchPaths returns.
   */
  SearchDirModel searchDirModel;
  /**
   * Set to true by add, delete, move and zip-flag edits, and cleared only by setSearchPaths.
   */
  boolean rootChanged = false;

  /** Creates new form SearchDirPage */
  public SearchDirPage() {
    // Must run first, because it creates the table and buttons that the following lines use.
    initComponents();
    searchDirModel = new SearchDirModel();
    searchDirTable.setModel(searchDirModel);
    searchDirTable.getSelectionModel().addListSelectionListener(this);
    statisticButton.setVisible(false);
  }

  /**
   * Sets the column widths. setSearchPaths calls it after loading, because clear() fires a
   * structure change that rebuilds the JTable columns and loses earlier widths.
   */
  private void init() {
    TableColumnModel colModel = searchDirTable.getColumnModel();
    TableColumn colPath = colModel.getColumn(0);
    colPath.setPreferredWidth(300);
    TableColumn colZip = colModel.getColumn(1);
    colZip.setMinWidth(50);
    colZip.setMaxWidth(100);
    colZip.setPreferredWidth(100);
  }

  /**
   * Up needs a selection that does not start at row 0, and Down needs one that ends before the
   * last row; with 3 rows and row 2 selected, Up is on and Down is off, since 2 < 2 is false.
   */
  private void updateButtons() {
    ListSelectionModel selection = searchDirTable.getSelectionModel();

    deleteDirButton.setEnabled(!selection.isSelectionEmpty());
    upButton.setEnabled(!selection.isSelectionEmpty() && selection.getMinSelectionIndex() > 0);
    downButton.setEnabled(!selection.isSelectionEmpty() &&
            selection.getMaxSelectionIndex() < searchDirModel.getRowCount() - 1);
    detailButton.setEnabled(!selection.isSelectionEmpty());
  }

  /**
   * Runs on every selection change, including the reselection done by the up and down handlers.
   */
  public void valueChanged(ListSelectionEvent listSelectionEvent) {
    updateButtons();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    jLabel2 = new JLabel();
    ExplanationTextPane = new JTextPane();
    statisticButton = new JButton();
    downButton = new JButton();
    upButton = new JButton();
    deleteDirButton = new JButton();
    addDirButton = new JButton();
    detailButton = new JButton();
    jScrollPane1 = new JScrollPane();
    searchDirTable = new JTable();

    FormListener formListener = new FormListener();

    setHeader(new JLabel(Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_SCANDIR")));
    jLabel2.setText(Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_DIR_"));

    // The fixed light grey background and the read-only setting make the pane show static
    // explanation text.
    ExplanationTextPane.setBackground(new Color(238, 238, 238));
    ExplanationTextPane.setEditable(false);
    ExplanationTextPane.setText(Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_SCAN_INFO"));

    statisticButton.setText("Statistics");
    statisticButton.addActionListener(formListener);

    downButton.setText(Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_DOWN"));
    downButton.addActionListener(formListener);

    upButton.setText(Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_UP"));
    upButton.addActionListener(formListener);

    deleteDirButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_DELETE"));
    deleteDirButton.addActionListener(formListener);

    addDirButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_ADD"));
    addDirButton.addActionListener(formListener);

    detailButton.setText(Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_DETAILS"));
    detailButton.addActionListener(formListener);

    jScrollPane1.setViewportView(searchDirTable);

    // Horizontally, the table grows with the page, and the buttons share a 120 pixel column to its
    // right.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel2)
            .add(layout.createSequentialGroup()
            .add(12, 12, 12)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(ExplanationTextPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(statisticButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(deleteDirButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(addDirButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(downButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(upButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(detailButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))))
            .addContainerGap())
            );
    // Vertically, the buttons stack beside the table, with fixed gaps between the detail, move,
    // add/delete and statistics groups.
    layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(jLabel2)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(ExplanationTextPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .add(detailButton)
            .add(15, 15, 15)
            .add(upButton)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(downButton)
            .add(17, 17, 17)
            .add(addDirButton)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(deleteDirButton)
            .add(26, 26, 26)
            .add(statisticButton))
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE))
            .addContainerGap())
            );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Opens a RootDetailPane for the selected path in a dialog owned by this page's window, and does
   * nothing when no row is selected.
   */
  private void detailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_detailButtonActionPerformed
    int row = searchDirTable.getSelectedRow();
    if (row < 0) {
      return;
    }
    String path = searchDirModel.getValueAt(row, SearchDirModel.COLUMN_PATH).toString();
    BaseDialog dialog = new BaseDialog(
            GuiUtil.getDialog(this), new RootDetailPane(path));
    dialog.show();
  }//GEN-LAST:event_detailButtonActionPerformed

  private void addDirButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addDirButtonActionPerformed
    JFileChooser chooser = new LinkFileChooser();
    // Only directories can be chosen, and several at once.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setMultiSelectionEnabled(true);

    // With a row selected, the chooser opens in that directory's parent with it preselected, and
    // the new entries are inserted at that row and not appended.
    int row = searchDirTable.getSelectedRow();
    if (row >= 0) {
      String curr = searchDirModel.getValueAt(row, SearchDirModel.COLUMN_PATH).toString();
      File f = new File(curr);
      chooser.setCurrentDirectory(f.getParentFile());
      chooser.setSelectedFile(f);
    }
    int res = chooser.showDialog(this, Utilities.getString("alromex/text/GuiText", "DIALOG_ADD"));
    if (JFileChooser.APPROVE_OPTION != res) {
      return;
    }

    File[] sel = chooser.getSelectedFiles();
    if (sel != null) {
      // Marked as changed once the dialog is approved with a non-null selection.
      rootChanged = true;
      // The row++ keeps the chosen directories in order: with row 1 selected and A, B chosen, A
      // goes to index 1, B to 2, and the old row 1 moves to 3.
      for (int ct = 0; ct < sel.length; ct++) {
        String p = sel[ct].toString();
        SearchRoot root = new SearchRoot(p, false);
        if (row < 0) {
          searchDirModel.add(-1, root);
        } else {
          searchDirModel.add(row++, root);
        }
      }
    }
  }//GEN-LAST:event_addDirButtonActionPerformed

  /**
   * getSelectedRow gives the first selected row, so only that row is removed even when more are
   * selected.
   */
  private void deleteDirButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteDirButtonActionPerformed
    int row = searchDirTable.getSelectedRow();
    if (row >= 0) {
      rootChanged = true;
      searchDirModel.delete(row);
    }
  }//GEN-LAST:event_deleteDirButtonActionPerformed

  /**
   * The row < 1 check rejects both "no selection" (-1) and the top row. The entry is removed and
   * put back one place higher, then selected again so it stays highlighted and the buttons update.
   */
  private void upButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_upButtonActionPerformed
    int row = searchDirTable.getSelectedRow();
    if (row < 1) {
      return;
    }
    rootChanged = true;
    SearchRoot val = searchDirModel.getRoot(row);
    searchDirModel.delete(row);
    searchDirModel.add(row - 1, val);
    searchDirTable.clearSelection();
    searchDirTable.getSelectionModel().setSelectionInterval(row - 1, row - 1);
  }//GEN-LAST:event_upButtonActionPerformed

  /**
   * Returns when nothing is selected or the last row is selected, since that row cannot move
   * further down.
   */
  private void downButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_downButtonActionPerformed
    int row = searchDirTable.getSelectedRow();
    if (row < 0 || row >= searchDirModel.getRowCount() - 1) {
      return;
    }
    rootChanged = true;
    SearchRoot val = searchDirModel.getRoot(row);
    searchDirModel.delete(row);
    searchDirModel.add(row + 1, val);
    searchDirTable.clearSelection();
    searchDirTable.getSelectionModel().setSelectionInterval(row + 1, row + 1);
  }//GEN-LAST:event_downButtonActionPerformed

  /**
   * Runs DatabaseStatistics.calcStat on the search manager's current index.
   */
  private void statisticButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_statisticButtonActionPerformed
    DatabaseStatistics stat = new DatabaseStatistics();
    stat.calcStat(SearchManager.getSearchManager().getIndex());
  }//GEN-LAST:event_statisticButtonActionPerformed

  /**
   * Replaces all rows with the list's entries in order and clears the changed flag. Each element
   * must be a SearchRoot, or the cast throws a ClassCastException.
   */
  public void setSearchPaths(List sPath) {
    searchDirModel.clear();
    for (int ct = 0; ct < sPath.size(); ct++) {
      searchDirModel.add(-1, (SearchRoot) sPath.get(ct));
    }

    rootChanged = false;
    updateButtons();
    init();
  }

  /**
   * Builds a new list of the current roots in table order, so adding to or removing from it does
   * not change the table.
   */
  public List getSearchPaths() {
    ArrayList sPath = new ArrayList();
    for (int ct = 0; ct < searchDirModel.getRowCount(); ct++) {
      sPath.add(searchDirModel.getRoot(ct));
    }
    return sPath;
  }

  public boolean isSearchPathChanged() {
    return rootChanged;
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JTextPane ExplanationTextPane;
  private JButton addDirButton;
  private JButton deleteDirButton;
  private JButton detailButton;
  private JButton downButton;
  private JLabel jLabel2;
  private JScrollPane jScrollPane1;
  private JTable searchDirTable;
  private JButton statisticButton;
  private JButton upButton;
  // End of variables declaration//GEN-END:variables
  // Listener class
  private class FormListener implements ActionListener {

    FormListener() {
    }

    /**
     * Compares the event source with each button and calls the matching handler; events from other
     * sources are ignored.
     */
    public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == statisticButton) {
        statisticButtonActionPerformed(evt);
      } else if (evt.getSource() == downButton) {
        downButtonActionPerformed(evt);
      } else if (evt.getSource() == upButton) {
        upButtonActionPerformed(evt);
      } else if (evt.getSource() == deleteDirButton) {
        deleteDirButtonActionPerformed(evt);
      } else if (evt.getSource() == addDirButton) {
        addDirButtonActionPerformed(evt);
      } else if (evt.getSource() == detailButton) {
        detailButtonActionPerformed(evt);
      }
    }
  }

  /**
   * Table model over the rows list; each change method fires the matching table event so the
   * JTable repaints.
   */
  class SearchDirModel extends AbstractTableModel {

    /**
     * Holds SearchRoot objects; list index i is table row i.
     */
    ArrayList rows = new ArrayList();
    static final int COLUMN_PATH = 0;
    static final int COLUMN_ZIP = 1;

    public int getRowCount() {
      return rows.size();
    }

    public int getColumnCount() {
      return 2;
    }

    /**
     * The path column gives the root's path and the zip column its isIndexZip flag; any other
     * column gives null.
     */
    public Object getValueAt(int row, int col) {
      if (col == COLUMN_PATH) {
        return getRoot(row).getPath();
      } else if (col == COLUMN_ZIP) {
        return getRoot(row).isIndexZip();
      }
      return null;
    }

    /**
     * Only the zip flag can be edited; a path changes only by deleting it and adding it again.
     */
    public boolean isCellEditable(int row, int col) {
      if (col == COLUMN_ZIP) {
        return true;
      }
      return false;
    }

    /**
     * Puts a new SearchRoot with the same path and the new flag in place of the old one, rather
     * than changing the old one. The Boolean cast works because getColumnClass reports Boolean for
     * this column.
     */
    public void setValueAt(Object object, int row, int col) {
      if (col == COLUMN_ZIP) {
        rootChanged = true;
        Boolean val = (Boolean) object;
        SearchRoot root = getRoot(row);
        rows.set(row, new SearchRoot(root.getPath(), val.booleanValue()));

        fireTableRowsUpdated(row, row);
      }
    }

    /**
     * With Boolean reported, JTable shows and edits the zip column as a checkbox.
     */
    public Class getColumnClass(int col) {
      if (col == COLUMN_ZIP) {
        return Boolean.class;
      } else {
        return String.class;
      }
    }

    public String getColumnName(int col) {
      if (col == COLUMN_PATH) {
        return Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_COL_PATH");
      } else if (col == COLUMN_ZIP) {
        return Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_COL_ZIP");
      }
      return null;
    }

    void delete(int row) {
      rows.remove(row);
      fireTableRowsDeleted(row, row);
    }

    /**
     * A negative row, or a row at or past the list size, appends; for example, with 3 rows,
     * add(-1, r) puts r at index 3 and reports row 3 as inserted.
     */
    void add(int row, SearchRoot root) {
      if (row < 0) {
        row = rows.size();
      }

      if (row < rows.size()) {
        rows.add(row, root);
      } else {
        rows.add(root);
      }
      fireTableRowsInserted(row, row);
    }

    SearchRoot getRoot(int row) {
      return (SearchRoot) rows.get(row);
    }

    /**
     * Fires a structure change, not a rows-deleted event, so the table rebuilds its columns.
     */
    void clear() {
      rows.clear();
      fireTableStructureChanged();
    }
  }
}
