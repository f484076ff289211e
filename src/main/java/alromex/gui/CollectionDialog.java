/*
 * Lets the user browse and edit the games held in one SGF file: a list shows one row per game, and
 * side buttons show, reorder, add, paste or delete games while a preview draws the selected one.
 * setFileView hooks a FileViewListener onto the view and calls setFile, which hooks a FileListener
 * onto the file and calls loadGames to rebuild the rows. Button and mouse events pass through
 * FormListener to handlers that edit the SGFFile; the rows are rebuilt when the file fires "game"
 * or the view fires "currentGame" or "file". The handlers and updateButtonStatus read fileView,
 * fileOperations and file, so setFileView and setFileOperations must be called before show or any
 * button press.
 */
package alromex.gui;

import alromex.gui.editor.BaseDialog;
import alromex.gui.preview.GamePreview;
import alromex.gui.view.SgfText;
import alromex.sgf.Game;
import alromex.sgf.SGFFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Reader;
import java.text.MessageFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/** GUI to manipulate file view collections (multiple games in a file) . */
public class CollectionDialog extends JDialog implements ListSelectionListener {

    public CollectionDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        BaseDialog.configureButtons(getRootPane(), okButton, helpButton);

        // loadGames casts the model to DefaultListModel, so this replacement must happen before
        // any file is loaded or that cast fails.
        gameList.setModel(new DefaultListModel());
        // Every selection change recomputes the enabled buttons and the preview through
        // updateButtonStatus.
        gameList.addListSelectionListener(this);
    }

    /** GUI gave event, let's update buttons. */
    public void valueChanged(ListSelectionEvent e) {
        updateButtonStatus();
    }
    
    private void initComponents() {
        buttonPanel = new JPanel();
        okButton = new JButton();
        helpButton = new JButton();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        gameList = new JList();
        selectButton = new JButton();
        createGameButton = new JButton();
        readFileButton = new JButton();
        pasteGameButton = new JButton();
        DeleteGameButton = new JButton();
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        preview = new GamePreview();

        FormListener formListener = new FormListener();

        setTitle(Utilities.getString("COLLECTION_CAP"));
        addWindowListener(formListener);

        // The value 2 is FlowLayout.RIGHT, so Close and Help sit at the right edge of the bottom
        // strip.
        buttonPanel.setLayout(new FlowLayout(2));

        okButton.setText(Utilities.getString("DIALOG_CLOSE"));
        okButton.addActionListener(formListener);

        buttonPanel.add(okButton);

        helpButton.setText(Utilities.getString("DIALOG_HELP"));
        helpButton.addActionListener(formListener);

        buttonPanel.add(helpButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Single-interval mode allows a contiguous block of rows, which only Delete can use; Show
        // and the move buttons require exactly one selected row.
        gameList.setSelectionMode(
            javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        gameList.setMinimumSize(new Dimension(100, 100));
        gameList.addMouseListener(formListener);

        jScrollPane1.setViewportView(gameList);

        selectButton.setText(Utilities.getString("COLLECTION_SHOW"));
        selectButton.addActionListener(formListener);

        createGameButton.setText(Utilities.getString("alromex/text/GuiText", "COLLECTION_CREATE_NEW"));
        createGameButton.addActionListener(formListener);

        readFileButton.setText(Utilities.getString("alromex/text/GuiText", "COLLECTION_INCLUDE_FILE"));
        readFileButton.addActionListener(formListener);

        pasteGameButton.setText(Utilities.getString("alromex/text/GuiText", "COLLECTION_PASTE_GAME"));
        pasteGameButton.addActionListener(formListener);

        DeleteGameButton.setText(Utilities.getString("alromex/text/GuiText", "COLLECTION_DELETE_GAME"));
        DeleteGameButton.addActionListener(formListener);

        moveUpButton.setText(Utilities.getString("alromex/text/GuiText", "COLLECTION_MOVE_UP"));
        moveUpButton.addActionListener(formListener);

        moveDownButton.setText(Utilities.getString("alromex/text/GuiText", "COLLECTION_MOVE_DOWN"));
        moveDownButton.addActionListener(formListener);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(preview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, selectButton)
                    .add(GroupLayout.TRAILING, moveUpButton)
                    .add(GroupLayout.TRAILING, moveDownButton)
                    .add(GroupLayout.TRAILING, createGameButton)
                    .add(GroupLayout.TRAILING, readFileButton)
                    .add(GroupLayout.TRAILING, pasteGameButton)
                    .add(GroupLayout.TRAILING, DeleteGameButton))
                .addContainerGap())
        );
        // Gives all seven side buttons the width of the widest one, so their labels line up as one
        // column.
        jPanel1Layout.linkSize(new Component[] {DeleteGameButton, createGameButton, moveDownButton, moveUpButton, pasteGameButton, readFileButton, selectButton}, GroupLayout.HORIZONTAL);
        // The fixed 16 and 14 pixel gaps split the side buttons into groups: Show, then the two
        // move buttons, then create, include and paste, then Delete on its own.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 405, Short.MAX_VALUE)
                    .add(preview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(selectButton)
                        .add(16, 16, 16)
                        .add(moveUpButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(moveDownButton)
                        .add(16, 16, 16)
                        .add(createGameButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(readFileButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pasteGameButton)
                        .add(14, 14, 14)
                        .add(DeleteGameButton)))
                .addContainerGap())
        );
        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }


    /** FormListener sets up listeners for all the events which the user might trigger
     * on the GUI.
     */
    private class FormListener implements ActionListener, 
            MouseListener, WindowListener {
        FormListener() {}
        
        /**
         * Dispatches by comparing the event source with each button field, so a new button needs
         * both an addActionListener call and a branch here.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == okButton) {
                CollectionDialog.this.okButtonActionPerformed(evt);
            } else if (evt.getSource() == helpButton) {
                CollectionDialog.this.helpButtonActionPerformed(evt);
            } else if (evt.getSource() == selectButton) {
                CollectionDialog.this.selectButtonActionPerformed(evt);
            } else if (evt.getSource() == createGameButton) {
                CollectionDialog.this.createGameButtonActionPerformed(evt);
            } else if (evt.getSource() == readFileButton) {
                CollectionDialog.this.readFileButtonActionPerformed(evt);
            } else if (evt.getSource() == pasteGameButton) {
                CollectionDialog.this.pasteGameButtonActionPerformed(evt);
            } else if (evt.getSource() == DeleteGameButton) {
                CollectionDialog.this.DeleteGameButtonActionPerformed(evt);
            } else if (evt.getSource() == moveUpButton) {
                CollectionDialog.this.moveUpButtonActionPerformed(evt);
            } else if (evt.getSource() == moveDownButton) {
                CollectionDialog.this.moveDownButtonActionPerformed(evt);
            }
        }
        
        public void mouseClicked(MouseEvent evt) {
            if (evt.getSource() == gameList) {
                CollectionDialog.this.gameListMouseClicked(evt);
            }
        }

        public void mouseEntered(MouseEvent evt) {}
        
        public void mouseExited(MouseEvent evt) {}
        
        public void mousePressed(MouseEvent evt) {}
        
        public void mouseReleased(MouseEvent evt) {}
        
        public void windowActivated(WindowEvent evt) {}
        
        public void windowClosed(WindowEvent evt) {}
        
        /**
         * Closing the window with the frame's close box takes the same doClose path as the Close
         * button.
         */
        public void windowClosing(WindowEvent evt) {
            if (evt.getSource() == CollectionDialog.this) {
                CollectionDialog.this.closeDialog(evt);
            }
        }
        
        public void windowDeactivated(WindowEvent evt) {}
        
        public void windowDeiconified(WindowEvent evt) {}
        
        public void windowIconified(WindowEvent evt) {}
        
        public void windowOpened(WindowEvent evt) {}
        
    }

    
    /**
     * Deletes the selected block only while at least one game would remain: with 3 games and all 3
     * selected nothing happens. The rows are rebuilt only if the file then fires a "game" property
     * change.
     */
    private void DeleteGameButtonActionPerformed(ActionEvent evt) {
        int[] sel = gameList.getSelectedIndices();
        SGFFile f = fileView.getFile();
        // Don't allow deleting every game in the file.
        if ((sel != null) && (sel.length > 0) && (sel.length < f.getGame().length)) {
            f.editDeleteGames(sel);
        }
    }

    private void pasteGameButtonActionPerformed(ActionEvent evt) {
        Reader rdr = Utilities.getClipboardReader();
        if (rdr == null)
            return;
        // A parse that yields no file returns null, which addGames ignores.
        addGames(fileOperations.open(rdr));
    }

    private void readFileButtonActionPerformed(ActionEvent evt) {
        // A cancelled file chooser returns null and nothing is added.
        File f = fileOperations.askOpenFileUtil(true);
        if (f == null)
            return;
        addGames(fileOperations.open(f));
    }

    private void createGameButtonActionPerformed(ActionEvent evt) {
        addGames(fileOperations.askNewFileUtil());
    }

    /**
     * With no selection inx is -1, and on the last row inx + 1 equals the game count; moveGame
     * rejects both, so the selection only moves when the swap happened.
     */
    private void moveDownButtonActionPerformed(ActionEvent evt) {
        int inx = gameList.getSelectedIndex();
        if (moveGame(inx, inx + 1)) {
            gameList.setSelectedIndex(inx + 1);
        }
    }

    private void moveUpButtonActionPerformed(ActionEvent evt) {
        int inx = gameList.getSelectedIndex();
        if (moveGame(inx, inx - 1)) {
            gameList.setSelectedIndex(inx - 1);
        }
    }

    private void gameListMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            // A double click reuses the Show button's path, so it does the same thing as pressing
            // Show.
            selectButton.doClick();
        }
    }

    private void selectButtonActionPerformed(ActionEvent evt) {
        int inx = gameList.getSelectedIndex();
        // Row numbers equal game indices because loadGames adds one FileProxy per game in file
        // order.
        if (inx >= 0) {
            fileView.setCurrentGame(fileView.getFile().getGame(inx));
        }
    }

    private void helpButtonActionPerformed(ActionEvent evt) {
        HelpViewer hv = HelpViewer.getHelpViewer();
        hv.showHelp(this, "alromex.dialogs.collection");
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        doClose();
    }

    /** Close the dialog */
    private void closeDialog(WindowEvent evt) {
        doClose();
    }

    /**
     * Hides the dialog, then dispose releases its native window resources.
     */
    private void doClose() {
        setVisible(false);
        dispose();
    }

    public FileView getFileView() {
        return fileView;
    }

    /**
     * The listener moves from the old view to the new one so that only the view being shown
     * reports changes. setFile then reloads the rows from the new view's file.
     */
    public void setFileView(FileView newFileView) {
        FileView oldFileView = fileView;
        fileView = newFileView;
        if (oldFileView != null) {
            oldFileView.removePropertyChangeListener(fileViewListener);
        }
        if (newFileView != null) {
            newFileView.addPropertyChangeListener(fileViewListener);
        }
        setFile(fileView.getFile());
    }
    
    class FileViewListener implements PropertyChangeListener {
         public void propertyChange(PropertyChangeEvent evt) {
             // A "currentGame" change rebuilds the rows so the "*" marker and the selection follow
             // the current game; a "file" change points the dialog at the view's new file.
             if (evt.getPropertyName().equals("currentGame")) {
                 loadGames();
             } else if (evt.getPropertyName().equals("file")) {
                 setFile(fileView.getFile());
             }
        }
    }
    
    class FileListener implements PropertyChangeListener {
         public void propertyChange(PropertyChangeEvent evt) {
             if (evt.getPropertyName().equals("game")) {
                 loadGames();
             }
        }
    }
    
    /** Move game from old index to new index.
     * Return if moved or ignored because invalid indexes.
     */
    private boolean moveGame(int from, int to) {
        // Builds the identity order and swaps two entries, e.g. 4 games with from 1 and to 2 give
        // [0, 2, 1, 3]. A swap is its own inverse, so the result is the same whichever way
        // editReorderGames reads the array.
        SGFFile f = fileView.getFile();
        int inx = f.getGame().length;
        if ((from < 0) || (to < 0) || (from >= inx) || (to >= inx))
            return false;
        // Swap the 2 indexes.
        int[] index = new int[inx];
        for (int ct = 0;ct < inx;ct ++) {
            index[ ct ] = ct;
        }
        index[from] = to;
        index[to] = from;
        f.editReorderGames(index);
        
        return true;
    }
    
    /** Add games from given sgf file to end of the file.
     * Also, make the last one the current game.
     */
    private void addGames(SGFFile nf) {
        if (nf == null)
            return;
        SGFFile f = fileView.getFile();
        // Inserting at index equal to the game count appends the new games after all existing
        // ones.
        f.editInsertGames(f.getGame().length, nf.getGame());
        // Selects the list's last row, which shows the added games only if the insert's change
        // event has already rebuilt the rows; the next line then makes the file's last game
        // current, which rebuilds and reselects through the view listener.
        gameList.setSelectedIndex(gameList.getModel().getSize() - 1);
        fileView.setCurrentGame(f.getGame(f.getGame().length - 1));
    }
    
    /**
     * Example: 5 rows with row 4 selected enables Show and Move Up but not Move Down, since 4 is
     * not below 4. Delete needs between 1 and count minus 1 rows selected. The preview reads the
     * dialog's file field and is cleared unless exactly one row is selected.
     */
    private void updateButtonStatus() {
        int[] sel = gameList.getSelectedIndices();
        int selLen = 0;
        if (sel != null)
            selLen = sel.length;
        int cnt = gameList.getModel().getSize();
        selectButton.setEnabled(selLen == 1);
        moveDownButton.setEnabled((cnt > 1) && (selLen == 1) && (sel[selLen - 1] < cnt - 1));
        moveUpButton.setEnabled((cnt > 1) && (selLen == 1) && (sel[0] > 0));
        DeleteGameButton.setEnabled((cnt > 1) && (selLen >= 1) && (selLen < cnt));
        if (sel.length != 1)
            preview.setPreview(null);
        else
            preview.setPreview(file.getGame(sel[0]));
    }
    
    /** These are the entries in the list. */
    class FileProxy {
        /**
         * Stores the game index rather than the Game, so every repaint reads the file's current
         * game array.
         */
        FileProxy(int gameIndex) {
            this.ginx = gameIndex;
        }
        public String toString() {
            Game[] gg = file.getGame();
            Game g = gg[ginx];
            // The message arguments are a "*" marker for the view's current game, a one-based game
            // number and a short game summary, e.g. "*", 1 and the summary for the first game.
            Object[] arg = new Object[3];
            arg[0] = "";
            if (g == fileView.getCurrentGame())
                arg[0] = "*";
            arg[1] = new Integer(ginx + 1);
            arg[2] = SgfText.getGameSummaryShort(g);
            return format.format(arg);
        }
        /** Game index this game. */
        int ginx;
        
        /**
         * Each entry parses its own copy of the COLLECTION_INFOLINE pattern when it is created.
         */
        MessageFormat format =
            new MessageFormat(Utilities.getString("COLLECTION_INFOLINE"));
    }
    
    /** Load list box from current file. */
    void loadGames() {
        DefaultListModel lm = (DefaultListModel) gameList.getModel();
        // Rows are cleared first, so with no view or no file the list is left empty.
        if (lm.getSize() > 0)
            lm.clear();

        if (fileView == null)
            return;
        SGFFile file = fileView.getFile();
        if (file == null) {
            return;
        }
        Game[] g = file.getGame();
        int selected = -1;
        for (int ct = 0;ct < g.length;ct ++) {
            lm.addElement(new FileProxy(ct));
            if (g[ct] == fileView.getCurrentGame())
                selected = ct;
        }
        // Restores the selection to the view's current game; if that game is not in the file no
        // row is selected.
        if (selected >= 0)
            gameList.setSelectedIndex(selected);
    }

    public void show() {
        // Packs only when the dialog has no native peer yet, so a dialog already on screen keeps
        // its size.
        if (!isDisplayable())
            pack();
        JRootPane rp = getRootPane();
        // Makes Enter trigger Show for the selected row.
        rp.setDefaultButton(selectButton);

        // Refreshes button states before the dialog appears, since no selection event has fired
        // yet for the rows loaded earlier.
        updateButtonStatus();
        super.show();
    }
    
    public FileOperations getFileOperations() {
        return fileOperations;
    }

    public void setFileOperations(FileOperations fileOp) {
        fileOperations = fileOp;
    }

    public SGFFile getFile() {
        return file;
    }

    /**
     * The file listener moves from the old file to the new one before the rows are reloaded, so
     * later "game" events come only from the file on display.
     */
    public void setFile(SGFFile f) {
        SGFFile oldFile = file;
        file = f;
        if (oldFile != null) {
            oldFile.removePropertyChangeListener(fileListener);
        }
        if (file != null) {
            file.addPropertyChangeListener(fileListener);
        }
        loadGames();
    }
    
    private FileView fileView;
    private FileOperations fileOperations;
    /**
     * Kept apart from fileView so FileProxy and the preview read the file whose listener is
     * registered.
     */
    private SGFFile file;
    /**
     * Both listeners are created once so the same instance can later be removed from the view or
     * file it was added to.
     */
    private FileViewListener fileViewListener = new FileViewListener();
    private FileListener fileListener = new FileListener();

    private JButton DeleteGameButton;
    private JPanel buttonPanel;
    private JButton createGameButton;
    private JList gameList;
    private JButton helpButton;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JButton moveDownButton;
    private JButton moveUpButton;
    private JButton okButton;
    private JButton pasteGameButton;
    private GamePreview preview;
    private JButton readFileButton;
    private JButton selectButton;
    
}
