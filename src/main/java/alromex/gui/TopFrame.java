/*
 * Builds the main window around the editing pane. It ties the current SGF file of the inherited
 * fileOperations to the file view, and the file view's current game to the editing pane, through
 * one shared FileHandler. The constructor wires the first file by hand and then registers that
 * handler, so later switches take the same route, and every event it gets ends in updateTitle.
 * Inherited menu items are bound by name to file actions or to actions of the game view. Window
 * bounds are read from user settings when the frame is built and written back in dispose.
 */
package alromex.gui;

import alromex.gui.util.MenuFrame2;
import alromex.sgf.Game;
import alromex.sgf.SGFFile;
import alromex.sgf.SGFUtil;
import alromex.util.WeakPropertyChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.text.MessageFormat;

import javax.swing.JMenuItem;

/**
 * Main window: the editing pane over one SGF file, with the menus of MenuFrame2 bound to the
 * file, edit and view actions.
 */
public class TopFrame extends MenuFrame2 {

    /** Prefix of the setting keys for the window size and location. */
    private static final String SETTING_WINDOW = "alromex.gui.topframe";

    /**
     * Created with the frame, so the constructor and FileHandler can use it before any file is
     * shown; it holds the shown file and its current game.
     */
    private FileView fileView = new FileView();

    private GameView gameView;

    private EditingPane editingPane;

    /**
     * One listener for three sources: fileOperations, fileView and the shown SGFFile.
     * propertyChange tells them apart by event source, and events from the file itself match
     * neither branch and only refresh the title.
     */
    private FileHandler fileHandler = new FileHandler();

    /**
     * Follows the file operations (another file shown), the shown file (modified, renamed) and
     * the file view (another current game).
     */
    class FileHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            String name = evt.getPropertyName();
            if (evt.getSource() == fileOperations) {
                if (name.equals(FileOperations.PROPERTY_CURRENT_FILE)) {
                    SGFFile oldFile = (SGFFile) evt.getOldValue();
                    // The old file may be null; otherwise the handler is detached from it so a
                    // replaced file no longer changes this frame's title.
                    if (oldFile != null) {
                        oldFile.removePropertyChangeListener(this);
                    }
                    SGFFile newFile = (SGFFile) evt.getNewValue();
                    // The new value is used without a null check, so a current-file event must
                    // carry a file.
                    newFile.addPropertyChangeListener(this);
                    // The editing pane is not told here; it changes game only in the fileView
                    // branch below, on a current-game event.
                    fileView.setFile(newFile);
                }
            } else if (evt.getSource() == fileView) {
                if (name.equals(FileView.PROPERTY_CURRENT_GAME)) {
                    editingPane.setCurrentGame((Game) evt.getNewValue());
                }
            }
            // Runs for every event from any source, with no filter on the property name, so
            // renames and unsaved changes of the file show at once.
            updateTitle();
        }
    }

    /**
     * Held by the frame as a field; the settings get it only wrapped in a
     * WeakPropertyChangeListener in the constructor.
     */
    private HistoryHandler historyHandler = new HistoryHandler();

    /** Shows the recent-file entries again when the file history changes. */
    class HistoryHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // The constant is the receiver, so an event with a null property name is ignored.
            if (UserSettings.PROPERTY_FILE_HISTORY.equals(evt.getPropertyName())) {
                showHistoryItems();
            }
        }
    }

    public TopFrame() {
        super();
        setJMenuBar(menuBar);
        gameView = new GameView();
        editingPane = new EditingPane();
        getContentPane().add(editingPane, BorderLayout.CENTER);

        // The first file is wired here directly because fileHandler joins fileOperations only
        // below, so no current-file event covers this file.
        SGFFile file = fileOperations.getCurrentFile();
        file.addPropertyChangeListener(fileHandler);
        fileView.setFile(file);
        // The game view gets its game before editingPane.init receives the view.
        gameView.setGame(fileView.getCurrentGame());
        editingPane.init(this, gameView);

        // Registered after the first file is set up, so only later switches reach the handler.
        fileOperations.addPropertyChangeListener(fileHandler);
        fileView.addPropertyChangeListener(fileHandler);

        // Must follow the creation of gameView and editingPane, since binding looks up actions on
        // both.
        bindMenus();
        UserSettings settings = UserSettings.getSettings();
        settings.addPropertyChangeListener(new WeakPropertyChangeListener(historyHandler, settings));
        // Run once here, since the history handler reacts only to later history changes.
        showHistoryItems();

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // The frame does not dispose itself here; whether the window goes is left to
                // closeExit.
                fileOperations.closeExit();
            }

            public void windowOpened(WindowEvent e) {
                editingPane.applySettings();
                // The request in EditingPane.init came before the window showed.
                editingPane.requestFocus();
            }
        });

        UserSettings set = UserSettings.getSettings();
        Dimension size = set.getScreenSize(SETTING_WINDOW);
        // Falls back to 900 by 700 when no size has been saved.
        setSize(size != null ? size : new Dimension(900, 700));
        Point loc = set.getScreenLocation(SETTING_WINDOW);
        if (loc != null) {
            setLocation(loc);
        } else {
            // With no saved location the platform places the window.
            setLocationByPlatform(true);
        }
        updateTitle();
    }

    /** Binds the menu items of MenuFrame2 to the actions of the file operations and the view. */
    private void bindMenus() {
        bindFile(newMenuItem, FileOperations.ACTION_NEW);
        bindFile(openMenuItem, FileOperations.ACTION_OPEN);
        bindFile(saveMenuItem, FileOperations.ACTION_SAVE);
        bindFile(saveAsMenuItem, FileOperations.ACTION_SAVE_AS);
        bind(printWizardMenuItem, EditActions.ACTION_PRINT_WIZARD);
        bind(PrintMenuItem, EditActions.ACTION_PRINT);
        bind(exportMenuItem, EditActions.ACTION_EXPORT);

        bind(UndoMenuItem, EditActions.ACTION_UNDO);
        bind(RedoMenuItem, EditActions.ACTION_REDO);
        bind(CopyPrintMenuItem, EditActions.ACTION_COPY_PRINT);
        bind(CopyCurrentMenuItem, EditActions.ACTION_COPY_CURRENT);
        bind(CopySingleMenuItem, EditActions.ACTION_COPY_SINGLE);
        bind(copySGFAllMenuItem, EditActions.ACTION_COPY_SGF_ALL);
        bind(copySGFFromHereMenuItem, EditActions.ACTION_COPY_SGF_TOEND);
        bind(pasteSGFAsNewGame, EditActions.ACTION_PASTE_SGF_NEW);
        bind(pasteSGFHereMenuItem, EditActions.ACTION_PASTE_SGF_HERE);
        bind(copyWizardMenuItem, EditActions.ACTION_COPY_WIZARD);
        // The select-nothing action is one entry of the selection action table, picked by its
        // index constant.
        bind(selectNothing, EditActions.ACTION_SELECTIONS[EditActions.ACTION_SELECT_NOTHING]);
        bind(DeleteSelectedMenuItem, EditActions.ACTION_DELETE_SELECTED);
        bind(DeleteNodeMenuItem, EditActions.ACTION_DELETE_NODE);
        bind(deleteMoveMenuItem, EditActions.ACTION_DELETE_MOVE);
        bind(deleteMarkingMenuItem, EditActions.ACTION_DELETE_MARKUP);
        bind(searchMenuItem, EditActions.ACTION_SEARCH_GAMES);
        // Both arrays are walked with the length of selMove, so each must list its items in the
        // same order as the move action tables; for example ct = 2 binds selectionRotate90MenuItem
        // to ACTION_SELECTION_MOVE[2] and boardRotate90MenuItem to ACTION_BOARD_MOVE[2].
        JMenuItem[] selMove = { selectionMirrorXMenuItem, selectionMirrorYMenuItem,
            selectionRotate90MenuItem, selectionRotate180MenuItem, selectionRotate270MenuItem };
        JMenuItem[] boardMove = { boardMirrorXMenuItem, boardMirrorYMenuItem,
            boardRotate90MenuItem, boardRotate180MenuItem, boardRotate270MenuItem };
        for (int ct = 0; ct < selMove.length; ct++) {
            bind(selMove[ct], EditActions.ACTION_SELECTION_MOVE[ct]);
            bind(boardMove[ct], EditActions.ACTION_BOARD_MOVE[ct]);
        }
        bind(changeDiagramMenuItem, EditActions.ACTION_EDIT_DIAGRAM);
        bind(ChangePrintAreaMenuItem, EditActions.ACTION_SET_PRINT_AREA);
        // Twelve items bound to ACTION_SET_MODE[0] through [11], so the table needs at least
        // twelve entries in this order.
        JMenuItem[] modes = { SetEditMode1MenuItem, SetEditMode2MenuItem, SetEditMode3MenuItem,
            SetEditMode4MenuItem, SetEditMode5MenuItem, SetEditMode6MenuItem,
            SetEditMode7MenuItem, SetEditMode8MenuItem, SetEditMode9MenuItem,
            SetEditMode10MenuItem, SetEditMode11MenuItem, SetEditMode12MenuItem };
        for (int ct = 0; ct < modes.length; ct++) {
            bind(modes[ct], EditActions.ACTION_SET_MODE[ct]);
        }
        // The comment action comes from the editing pane, not from the game view's action set.
        setActionBase(EditCommentMenuItem, editingPane.getAction(EditingPane.ACTION_EDIT_COMMENT));
        bind(StopEditMenuItem, EditActions.ACTION_STOP_EDIT);
        bind(AlterAddColorMenuItem, EditActions.ACTION_ALTER_ADD_COLOR);

        bind(ViewNormalMenuItem, EditActions.ACTION_SET_VIEW[EditActions.VIEW_NORMAL]);
        bind(ViewGameMenuItem, EditActions.ACTION_SET_VIEW[EditActions.VIEW_GAME]);
        bind(ViewPrintMenuItem, EditActions.ACTION_SET_VIEW[EditActions.VIEW_PRINT]);
        bind(variationOrderCheckBoxMenuItem, EditActions.ACTION_SET_VARIATION_ORDER);
        bind(showVariationLabelCheckBoxMenuItem, EditActions.ACTION_SHOW_VARIATION_LABEL);
        JMenuItem[] autoLabel = { autoLabel1MenuItem, autoLabel2MenuItem, autoLabel3MenuItem,
            autoLabel4MenuItem };
        for (int ct = 0; ct < autoLabel.length; ct++) {
            bind(autoLabel[ct], EditActions.ACTION_SET_AUTOLABEL[ct]);
        }
        bind(singleInstanceCheckBoxMenuItem, EditActions.ACTION_SET_SINGLE_INSTANCE);
        bind(viewDetailsMenuItem, EditActions.ACTION_SET_VIEW_SETTINGS);

        // The position in this array is the index into ACTION_GOTO: ct = 4 binds forward10MenuItem
        // to ACTION_GOTO[4].
        JMenuItem[] go = { forwardMenuItem, forwardAllManuItem, backwardMenuItem,
            backwardAllMenuItem, forward10MenuItem, backward10MenuItem, forwardDiagramMenuItem,
            backwardDiagramMenuItem, gameStartMenuItem, gameEndMenuItem, gotoMoveMenuItem };
        for (int ct = 0; ct < go.length; ct++) {
            bind(go[ct], EditActions.ACTION_GOTO[ct]);
        }
        bind(findMenuItem, EditActions.ACTION_FIND_MOVE);

        bind(AddPassMenuItem, EditActions.ACTION_ADD_PASS);
        bind(AddCharMenuItem, EditActions.ACTION_ADD_CHAR);
        bind(AddLabelMenuItem, EditActions.ACTION_ADD_LABEL);
        JMenuItem[] symbols = { AddSymbol1MenuItem, AddSymbol2MenuItem, AddSymbol3MenuItem,
            AddSymbol4MenuItem };
        for (int ct = 0; ct < symbols.length; ct++) {
            bind(symbols[ct], EditActions.ACTION_ADD_SYMBOL[ct]);
        }
        bind(MarkNextColorMenuItem, EditActions.ACTION_MARK_NEXT_COLOR);
        bind(FillBlackMenuItem, EditActions.ACTION_FILL_BLACK);
        bind(FillWhiteMenuItem, EditActions.ACTION_FILL_WHITE);
        bind(FillEmptyMenuItem, EditActions.ACTION_FILL_EMPTY);
        bind(AddPrintBreakMenuItem, EditActions.ACTION_ADD_PRINT_BREAK);
        bind(AddPrintBreakBeforeMenuItem, EditActions.ACTION_ADD_PRINT_BREAK_BEFORE);
        bind(AddMoveNumberMenuItem, EditActions.ACTION_ADD_NUMBER_CHANGE);
        bind(AddNodeMenuItem, EditActions.ACTION_ADD_NODE);
        bind(AddNodeBeforeMenuItem, EditActions.ACTION_ADD_NODE_BEFORE);

        bind(AddVariationMenuItem, EditActions.ACTION_ADD_VAR);
        bind(addVariationAfterMenuItem, EditActions.ACTION_ADD_VAR_AFTER);
        bind(DeleteVariationMenuItem, EditActions.ACTION_DELETE_VAR);
        bind(VariationUpMenuItem, EditActions.ACTION_MOVE_VAR_UP);
        bind(VariationDownMenuItem, EditActions.ACTION_MOVE_VAR_DOWN);
        bind(VariationToMainMenuItem, EditActions.ACTION_MOVE_VAR_MAIN);
        bind(VariationToGameMenuItem, EditActions.ACTION_MOVE_VAR_GAME);
        bind(NodeToVariationMenuItem, EditActions.ACTION_MOVE_TO_VAR);

        bind(setGeneralSettingsMenuItem, EditActions.ACTION_SET_GENERAL_SETTINGS);
        bind(sgfSettingMenuItem, EditActions.ACTION_SET_SGF_OPTIONS);
        bind(boardOptionMenuItem, EditActions.ACTION_SET_BOARD_OPTIONS);
        bind(fontSelectionMenuItem, EditActions.ACTION_SET_FONT_OPTIONS);
        bind(boardColorMenuItem, EditActions.ACTION_SET_BOARD_COLOR);
        bind(printStyleMenuItem, EditActions.ACTION_SET_STYLE_PRINT);
        bind(clipboardStyleMenuItem, EditActions.ACTION_SET_STYLE_CLIP);
        bind(printDefaultMenuItem, EditActions.ACTION_SET_DEFAULT_DIAGRAM);
        bind(searchSetupMenuItem, EditActions.ACTION_SEARCH_SETUP);
    }

    /**
     * Hides the recent-file entries that have no file (their actions are disabled), and the
     * separator above them when none is left.
     */
    void showHistoryItems() {
        boolean any = false;
        boolean inList = false;
        // Only items between the start and end separators of the file menu are touched; the loop
        // stops at the end separator.
        for (int ct = 0; ct < fileMenu.getMenuComponentCount(); ct++) {
            Component c = fileMenu.getMenuComponent(ct);
            if (c == FileListStartSeparator) {
                inList = true;
            } else if (c == FileListEndSeparator) {
                break;
            } else if (inList && c instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) c;
                // An entry is visible exactly when its action is enabled, and any becomes true
                // once one entry is.
                item.setVisible(item.isEnabled());
                any |= item.isEnabled();
            }
        }
        // Only the start separator is hidden when no entry is left; the end separator keeps its
        // state.
        FileListStartSeparator.setVisible(any);
    }

    private void bind(JMenuItem item, String name) {
        // Actions are looked up by name in the game view's action set, so gameView must already
        // exist.
        ActionBase act = gameView.getActions().getAction(name);
        if (act == null) {
            // An unknown name is logged and the item is left unbound rather than failing the whole
            // menu setup.
            SGFUtil.printLog("Unknown action: " + name);
            return;
        }
        setActionBase(item, act);
    }

    private void bindFile(JMenuItem item, String name) {
        // File actions come from fileOperations and are passed on without the null check that bind
        // makes.
        setActionBase(item, fileOperations.getAction(name));
    }

    /** Shows the file name, a mark for unsaved changes and the game number in a collection. */
    void updateTitle() {
        SGFFile file = fileView.getFile();
        String name;
        // A file that has not been saved yet has no disk file and shows as untitled.
        if (file == null || file.getFile() == null) {
            name = Utilities.getString("FILE_UNTITLED");
        } else {
            name = file.getFile().getName();
        }
        String mod = file != null && file.isModified() ? " *" : "";
        String game = "";
        // The game index is shown only for collections; with the third of five games current the
        // suffix is " [3/5]", and if the current game is not in the array it stays empty.
        if (file != null && file.getGame().length > 1) {
            Game[] g = file.getGame();
            for (int ct = 0; ct < g.length; ct++) {
                if (g[ct] == fileView.getCurrentGame()) {
                    game = " [" + (ct + 1) + "/" + g.length + "]";
                }
            }
        }
        // The resource pattern gets the name with its game suffix as argument 0 and the unsaved
        // mark as argument 1.
        setTitle(MessageFormat.format(Utilities.getString("TOPFRAME_TITLE"),
                new Object[] { name + game, mod }));
        // The frame manager is told after the title changes, so window lists that show titles can
        // follow.
        FrameManager.getFrameManager().updateWindowTitles();
    }

    public FileView getFileView() {
        return fileView;
    }

    public GameView getGameView() {
        return gameView;
    }

    /** Opens the file collection dialog over the shown file. */
    public void showCollectionDialog() {
        CollectionDialog dialog = new CollectionDialog(this, true);
        // The dialog works on the same fileOperations and fileView as this frame.
        dialog.setFileOperations(fileOperations);
        dialog.setFileView(fileView);
        dialog.setLocationRelativeTo(this);
        dialog.show();
    }

    /**
     * File &gt; Exit closes every window, each asking about unsaved changes first, and then starts
     * the frame manager's exit, which also covers hidden windows that stay listed.
     */
    protected void exitIfPossible() {
        FrameManager fm = FrameManager.getFrameManager();
        // The exit is started only when every window agreed to close.
        if (fm.closeAll()) {
            fm.delayedClose();
        }
    }

    /** Stores the window bounds and divider positions before the window goes. */
    public void dispose() {
        // Bounds are saved only while the window is still displayable, so a second dispose call
        // stores nothing.
        if (isDisplayable()) {
            UserSettings set = UserSettings.getSettings();
            // The editing pane is asked to store its own settings before the window's bounds are
            // saved.
            editingPane.refreshSettings();
            // A maximized or iconified window would store bounds that are not its normal ones, so
            // only the normal state is saved.
            if (getExtendedState() == NORMAL) {
                set.addScreenSize(SETTING_WINDOW, getSize());
                set.addScreenLocation(SETTING_WINDOW, getLocation());
            }
        }
        super.dispose();
    }

    /** Loads the file given on the command line or by another request. */
    public void loadInitialFile(File file, boolean history) {
        // The history flag is passed on to decide whether the file joins the recent-file list.
        fileOperations.loadFile(file, history);
    }

    public void loadInitialURL(String urlName, boolean history) {
        fileOperations.loadURL(urlName);
    }

    public void loadInitialReader(Reader rdr) {
        fileOperations.loadReader(rdr);
    }

    public void loadInitialStream(InputStream in) {
        fileOperations.loadStream(in, "");
    }

    /** Shows a new file with one empty game. */
    public void loadDefault() {
        // The empty file goes through setCurrentFile like a loaded one, so the listeners see it as
        // a normal file switch.
        fileOperations.setCurrentFile(new SGFFile());
    }
}
