package alromex.gui;

import alromex.gui.database.SearchManager;
import alromex.gui.fileio.GameFilter;
import alromex.gui.fileio.Preview;
import alromex.gui.fileio.SGFView;
import alromex.gui.util.MenuFrame2;
import alromex.platf.NativeFactory;
import alromex.sgf.Game;
import alromex.sgf.SGFFile;
import alromex.sgf.SGFUtil;
import alromex.sgf.parser.SGFReadError;
import alromex.util.WeakPropertyChangeListener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * File handling of one main window: the SGF file it shows, the file actions (new, open, save,
 * recent files) and the questions asked before a changed file is dropped.
 * <p>
 * Bound properties: "currentFile" when another SGFFile is shown, and "currentDiskFile" when the
 * disk file behind the window changes.
 */
public class FileOperations {

    public static final String PROPERTY_CURRENT_FILE = "currentFile";
    public static final String PROPERTY_CURRENT_DISK_FILE = "currentDiskFile";

    public static final String
        ACTION_NEW = "NEW",
        ACTION_NEW_WINDOW = "NEW_WINDOW",
        ACTION_OPEN = "OPEN_FILE",
        ACTION_OPEN_WINDOW = "OPEN_FILE_WINDOW",
        ACTION_SAVE = "SAVE",
        ACTION_SAVE_AS = "SAVE_AS",
        ACTION_OPEN_HISTORY = "OPEN_HISTORY";

    /** Extensions of the game files the editor reads. */
    private static final String[] SGF_EXTENSIONS = { "sgf", "gw2", "mfg" };

    /** Directory of the last file chosen, shared by all windows. */
    private static File lastDirectory;

    private MenuFrame2 parent;

    private SGFFile currentFile = new SGFFile();

    private HashMap actionMap = new HashMap();

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private DiskFileHandler diskFileHandler = new DiskFileHandler();

    /** Passes a change of the SGF file's disk file on as "currentDiskFile". */
    class DiskFileHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals(SGFFile.PROPERTY_FILE)) {
                propertyChangeSupport.firePropertyChange(PROPERTY_CURRENT_DISK_FILE,
                        evt.getOldValue(), evt.getNewValue());
            }
        }
    }

    public FileOperations() {
        new NewFile();
        new NewWindow();
        new OpenFile();
        new OpenFileWindow();
        new SaveFile();
        new SaveFileAs();
        currentFile.addPropertyChangeListener(diskFileHandler);
    }

    /** Base of the file actions; each registers itself under its name. */
    private abstract class FileAction extends ActionBase {
        FileAction(String name) {
            super(name);
            actionMap.put(name, this);
        }
    }

    private class NewFile extends FileAction {
        NewFile() {
            super(ACTION_NEW);
        }

        public void doIt(ActionEvent ev) {
            if (!askSaveChanges()) {
                return;
            }
            SGFFile f = askNewFileUtil();
            if (f != null) {
                setCurrentFile(f);
            }
        }
    }

    private class NewWindow extends FileAction {
        NewWindow() {
            super(ACTION_NEW_WINDOW);
        }

        public void doIt(ActionEvent ev) {
            FrameManager.getFrameManager().createEmptyFrame(null);
        }
    }

    private class OpenFile extends FileAction {
        OpenFile() {
            super(ACTION_OPEN);
        }

        public void doIt(ActionEvent ev) {
            File f = askOpenFileUtil(true);
            if (f != null) {
                askOpenFile(f, true);
            }
        }
    }

    private class OpenFileWindow extends FileAction {
        OpenFileWindow() {
            super(ACTION_OPEN_WINDOW);
        }

        public void doIt(ActionEvent ev) {
            File f = askOpenFileUtil(true);
            if (f != null) {
                FrameManager.getFrameManager().openFileInFrame(new CommandSource(), f, null);
            }
        }
    }

    private class SaveFile extends FileAction {
        SaveFile() {
            super(ACTION_SAVE);
        }

        public void doIt(ActionEvent ev) {
            save();
        }
    }

    private class SaveFileAs extends FileAction {
        SaveFileAs() {
            super(ACTION_SAVE_AS);
        }

        public void doIt(ActionEvent ev) {
            saveAs();
        }
    }

    /**
     * Opens entry pos of the file history in this window. The name follows the history; an entry
     * past the end of the history is disabled and blank.
     */
    private class OpenHistory extends FileAction implements PropertyChangeListener {
        private int pos;

        OpenHistory(String name, int pos) {
            super(name);
            this.pos = pos;
            UserSettings set = UserSettings.getSettings();
            set.addPropertyChangeListener(new WeakPropertyChangeListener(this, set));
            update();
        }

        private File getHistoryFile() {
            ArrayList hist = UserSettings.getSettings().getFileHistory();
            if (hist == null || pos >= hist.size()) {
                return null;
            }
            return (File) hist.get(pos);
        }

        void update() {
            File f = getHistoryFile();
            if (f == null) {
                putValue(Action.NAME, " ");
                putValue(Action.SHORT_DESCRIPTION, null);
            } else {
                putValue(Action.NAME, (pos + 1) + " " + f.getName());
                if (pos < 9 && NativeFactory.getNativeUtil().useMenuMnemonic()) {
                    putValue(Action.MNEMONIC_KEY, Integer.valueOf('1' + pos));
                }
                putValue(Action.SHORT_DESCRIPTION, f.getPath());
            }
            updateStatus();
        }

        public boolean canDo() {
            return getHistoryFile() != null;
        }

        public void doIt(ActionEvent ev) {
            askOpenFile(getHistoryFile(), true);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if (UserSettings.PROPERTY_FILE_HISTORY.equals(evt.getPropertyName())) {
                update();
            }
        }
    }

    public ActionBase getAction(String name) {
        return (ActionBase) actionMap.get(name);
    }

    /**
     * Returns the name of the action that opens entry pos of the file history, creating the
     * action on first use.
     */
    public String getOpenHistoryAction(int pos) {
        String name = ACTION_OPEN_HISTORY + "_" + pos;
        if (getAction(name) == null) {
            new OpenHistory(name, pos);
        }
        return name;
    }

    public MenuFrame2 getParent() {
        return parent;
    }

    public void setParent(MenuFrame2 parent) {
        this.parent = parent;
    }

    /** The SGF file shown in the window. */
    public SGFFile getCurrentFile() {
        return currentFile;
    }

    /**
     * Shows another SGF file. "currentDiskFile" fires too when its disk file differs from the old
     * one.
     */
    public void setCurrentFile(SGFFile newFile) {
        SGFFile oldFile = currentFile;
        oldFile.removePropertyChangeListener(diskFileHandler);
        currentFile = newFile;
        newFile.addPropertyChangeListener(diskFileHandler);
        propertyChangeSupport.firePropertyChange(PROPERTY_CURRENT_FILE, oldFile, newFile);
        propertyChangeSupport.firePropertyChange(PROPERTY_CURRENT_DISK_FILE, oldFile.getFile(),
                newFile.getFile());
    }

    /** True for files with one of the SGF extensions (sgf, gw2, mfg), in any case. */
    public static boolean isSGFType(File f) {
        String ext = SGFUtil.getExtension(f);
        for (int ct = 0; ct < SGF_EXTENSIONS.length; ct++) {
            if (SGF_EXTENSIONS[ct].equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /** True for Windows shell links (.lnk), which the file chooser shows next to folders. */
    public static boolean isLinkType(File f) {
        return f.getName().toLowerCase().endsWith(".lnk");
    }

    // ------------------------------------------------------------------------
    // Reading

    /**
     * Reads a file into a new SGFFile. Read problems are shown to the user; a file that cannot be
     * read gives null.
     */
    public SGFFile open(File file) {
        SGFFile f = new SGFFile();
        try {
            f.readFile(file);
        } catch (IOException e) {
            showReadError(file.getPath(), e);
            return null;
        } catch (SGFReadError e) {
            showReadError(file.getPath(), e);
            return null;
        }
        showReadWarnings(file.getPath(), f);
        return f;
    }

    /** Reads SGF text into a new SGFFile without a disk file; null if it cannot be read. */
    public SGFFile open(Reader rdr) {
        SGFFile f = new SGFFile();
        try {
            f.readFile(rdr);
        } catch (IOException e) {
            showReadError("", e);
            return null;
        } catch (SGFReadError e) {
            showReadError("", e);
            return null;
        }
        showReadWarnings("", f);
        return f;
    }

    private SGFFile open(InputStream in, String name) {
        SGFFile f = new SGFFile();
        try {
            f.readFile(in);
        } catch (IOException e) {
            showReadError(name, e);
            return null;
        } catch (SGFReadError e) {
            showReadError(name, e);
            return null;
        }
        showReadWarnings(name, f);
        return f;
    }

    private void showReadError(String name, Throwable e) {
        SGFUtil.printLog("Read error: " + name, e);
        JOptionPane.showMessageDialog(parent,
                MessageFormat.format(Utilities.getString("FILE_READ_ERROR"),
                        new Object[] { name, e.getMessage() }),
                Utilities.getString("FILE_READ_ERROR_CAP"), JOptionPane.ERROR_MESSAGE);
    }

    /** Lists the read errors when at least one of them must be shown. */
    private void showReadWarnings(String name, SGFFile f) {
        if (!f.showErrors()) {
            return;
        }
        StringBuffer buf = new StringBuffer();
        ArrayList err = f.getErrors();
        for (int ct = 0; ct < err.size(); ct++) {
            Object e = err.get(ct);
            buf.append(e instanceof Throwable ? ((Throwable) e).getMessage() : String.valueOf(e));
            buf.append('\n');
        }
        JTextArea text = new JTextArea(buf.toString(), 10, 50);
        text.setEditable(false);
        JOptionPane.showMessageDialog(parent,
                new Object[] {
                    MessageFormat.format(Utilities.getString("FILE_READ_WARNING"),
                            new Object[] { name }),
                    new JScrollPane(text) },
                Utilities.getString("FILE_READ_ERROR_CAP"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Asks for a file to read, starting in the directory of the last choice. With preview, the
     * chooser shows a preview of the selected game file.
     */
    public File askOpenFileUtil(boolean preview) {
        JFileChooser fc = createChooser();
        if (preview) {
            Preview pv = new Preview();
            pv.setChooser(fc);
            fc.setAccessory(pv);
        }
        fc.setDialogTitle(Utilities.getString("FILE_OPEN_CAP"));
        if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File f = fc.getSelectedFile();
        lastDirectory = fc.getCurrentDirectory();
        return f;
    }

    private JFileChooser createChooser() {
        JFileChooser fc = new JFileChooser(lastDirectory);
        fc.setFileView(new SGFView());
        fc.setFileFilter(new GameFilter());
        return fc;
    }

    /**
     * Asks for the board size and returns a new file with one empty game of that size, or null
     * when the user cancels.
     */
    public SGFFile askNewFileUtil() {
        Object[] sizes = { "19", "13", "9" };
        Object sel = JOptionPane.showInputDialog(parent,
                Utilities.getString("FILE_NEW_SIZE"), Utilities.getString("FILE_NEW_CAP"),
                JOptionPane.QUESTION_MESSAGE, null, sizes, sizes[0]);
        if (sel == null) {
            return null;
        }
        int size = Integer.parseInt((String) sel);
        SGFFile f = new SGFFile();
        f.setGame(new Game[] { new Game(size, size, f) });
        return f;
    }

    /**
     * Opens the file in this window after the user has had the chance to save the shown one.
     * Returns false when the user cancels or the file cannot be read.
     */
    public boolean askOpenFile(File file, boolean history) {
        if (!askSaveChanges()) {
            return false;
        }
        return loadFile(file, history);
    }

    /**
     * Reads the file into this window. A file from the temporary directory is first copied to
     * the archive directory when the settings ask for it, and is left out of the history when the
     * settings ask for that.
     */
    public boolean loadFile(File file, boolean history) {
        GuiSettings gs = GuiSettings.getGuiSettings();
        boolean temp = isTemporary(file);
        if (temp && gs.isArchiveTemp() && gs.getArchiveDirectory() != null
                && gs.getArchiveDirectory().length() > 0) {
            File copy = new File(gs.getArchiveDirectory(), file.getName());
            try {
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                file = copy;
                temp = false;
            } catch (IOException e) {
                SGFUtil.printLog("Archive copy failed: " + copy, e);
            }
        }
        SGFFile f = open(file);
        if (f == null) {
            return false;
        }
        setCurrentFile(f);
        if (history && !(temp && gs.isNoTempHistory()) && f.getFile() != null) {
            UserSettings.getSettings().addFileHistory(f.getFile().getAbsoluteFile());
        }
        return true;
    }

    /** True for files in the system or configured temporary directory. */
    private boolean isTemporary(File file) {
        String path = file.getAbsolutePath();
        String sys = System.getProperty("java.io.tmpdir");
        String conf = GuiSettings.getGuiSettings().getTempPath();
        return (sys != null && sys.length() > 0 && path.startsWith(new File(sys).getAbsolutePath()))
            || (conf != null && conf.length() > 0
                && path.startsWith(new File(conf).getAbsolutePath()));
    }

    /** Reads a game from a URL into this window; the window has no disk file afterwards. */
    public boolean loadURL(String urlName) {
        try {
            InputStream in = new URL(urlName).openStream();
            try {
                return loadStream(in, urlName);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            showReadError(urlName, e);
            return false;
        }
    }

    /** Reads a game from a stream into this window. */
    public boolean loadStream(InputStream in, String name) {
        SGFFile f = open(in, name);
        if (f == null) {
            return false;
        }
        setCurrentFile(f);
        return true;
    }

    /** Reads SGF text into this window. */
    public boolean loadReader(Reader rdr) {
        SGFFile f = open(rdr);
        if (f == null) {
            return false;
        }
        setCurrentFile(f);
        return true;
    }

    // ------------------------------------------------------------------------
    // Writing

    /**
     * Writes the shown file to its disk file, or asks for one when it has none. Returns true when
     * the file was written.
     */
    public boolean save() {
        File file = currentFile.getFile();
        if (file == null) {
            return saveAs();
        }
        return write(file);
    }

    /** Asks for a file name and writes the shown file there. */
    public boolean saveAs() {
        JFileChooser fc = createChooser();
        fc.setDialogTitle(Utilities.getString("FILE_SAVE_CAP"));
        if (currentFile.getFile() != null) {
            fc.setSelectedFile(currentFile.getFile());
        }
        if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        lastDirectory = fc.getCurrentDirectory();
        File file = fc.getSelectedFile();
        if (SGFUtil.getExtension(file).length() == 0) {
            file = new File(file.getPath() + ".sgf");
        }
        if (file.exists() && !file.equals(currentFile.getFile())) {
            int ans = JOptionPane.showConfirmDialog(parent,
                    MessageFormat.format(Utilities.getString("FILE_OVERWRITE"),
                            new Object[] { file.getName() }),
                    Utilities.getString("FILE_SAVE_CAP"), JOptionPane.YES_NO_OPTION);
            if (ans != JOptionPane.YES_OPTION) {
                return false;
            }
        }
        if (!write(file)) {
            return false;
        }
        UserSettings.getSettings().addFileHistory(file.getAbsoluteFile());
        return true;
    }

    /**
     * Commits pending edits and writes the file; the old content is kept as a .bak file when the
     * settings ask for a backup.
     */
    private boolean write(File file) {
        commitChanges();
        try {
            if (GuiSettings.getGuiSettings().isSaveBackup() && file.exists()) {
                File bak = new File(file.getPath() + ".bak");
                Files.copy(file.toPath(), bak.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            currentFile.writeFile(file, true);
            SearchManager.getSearchManager().queueFileUpdate(file);
        } catch (IOException e) {
            SGFUtil.printLog("Write error: " + file, e);
            JOptionPane.showMessageDialog(parent,
                    MessageFormat.format(Utilities.getString("FILE_WRITE_ERROR"),
                            new Object[] { file.getPath(), e.getMessage() }),
                    Utilities.getString("FILE_SAVE_CAP"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /** Ends the typing still open in the window's text fields, then the open edits. */
    private void commitChanges() {
        if (parent instanceof TopFrame) {
            ((TopFrame) parent).getGameView().editingStopped(null);
        }
        currentFile.commitChanges();
    }

    /**
     * When the shown file has unsaved changes, asks whether to save them. Returns false when the
     * user cancels or the save fails, true when the window may drop the file.
     */
    public boolean askSaveChanges() {
        commitChanges();
        if (!currentFile.isModified()) {
            return true;
        }
        String name = currentFile.getFile() == null ? Utilities.getString("FILE_UNTITLED")
                : currentFile.getFile().getName();
        int ans = JOptionPane.showConfirmDialog(parent,
                MessageFormat.format(Utilities.getString("FILE_SAVE_CHANGES"),
                        new Object[] { name }),
                Utilities.getString("FILE_SAVE_CHANGES_CAP"),
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if (ans == JOptionPane.YES_OPTION) {
            return save();
        }
        return ans == JOptionPane.NO_OPTION;
    }

    /**
     * Closes the window once the user has had the chance to save. Returns false if the window
     * stays open.
     */
    public boolean closeExit() {
        if (!askSaveChanges()) {
            return false;
        }
        parent.dispose();
        return true;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
