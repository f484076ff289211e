package alromex.gui;

import alromex.gui.database.SearchManager;
import alromex.gui.util.SplashPanel;
import alromex.sgf.SGFUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Starts the editor: loads the user settings, shows the splash window and asks the frame manager
 * to open one main window for each file named on the command line, or one window with a new game.
 */
public class Loader {

    /** Name of the user setting file in the configuration directory. */
    private static final String SETTING_FILE = "alromex.properties";

    private static Loader loader;

    private JWindow splash;

    /** Source of the command line requests; counts the requests issued. */
    private StartSource startSource;

    /** Number of command line requests whose frame has been loaded. */
    private int loaded;

    /**
     * Counts each loaded frame, so isWaitingFiles knows when every command line file is open.
     */
    private class StartSource extends CommandSource {
        public void postLoadAction(TopFrame frame) {
            loaded++;
            super.postLoadAction(frame);
        }
    }

    private Loader() {
    }

    public static synchronized Loader getLoader() {
        if (loader == null) {
            loader = new Loader();
        }
        return loader;
    }

    public static void main(String[] args) {
        getLoader().start(args);
    }

    /**
     * Loads the settings, shows the splash and queues one open request per argument. Arguments
     * with a URL scheme are opened as URLs. The requests are released to the event thread only
     * after all are queued; then the game database's background update starts.
     */
    void start(String[] args) {
        // The developer tools' log switch: SGFUtil's log goes to the file in the folder they name.
        if (Utilities.isLogEnabled()) {
            try {
                System.setErr(new PrintStream(new FileOutputStream(Utilities.getLogFile()), true));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            SGFUtil.setWriteLog(true);
        }
        loadSettings();
        showSplash();

        FrameManager fm = FrameManager.getFrameManager();
        // The developer tools' switch: the last window closing ends the program without waiting.
        if (Utilities.isExitDelayDisabled()) {
            fm.disableWaiting();
        }
        startSource = new StartSource();
        for (int ct = 0; ct < args.length; ct++) {
            String arg = args[ct];
            if (arg.startsWith("http:") || arg.startsWith("https:")
                    || arg.startsWith("ftp:")) {
                fm.openUrlInFrame(startSource, arg, null);
            } else {
                fm.openFileInFrame(startSource, arg, null);
            }
        }
        if (args.length == 0) {
            fm.createEmptyFrame(startSource);
        }
        fm.setDelayOpen(false);
        SearchManager.getSearchManager().startSearchManager();
    }

    /**
     * Reads the user setting file from the configuration directory and applies the GUI settings.
     */
    private void loadSettings() {
        UserSettings set = UserSettings.getSettings();
        File file = new File(GuiUtil.getConfDir(), SETTING_FILE);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        set.setFile(file);
        set.loadSettings();
        GuiSettings.initSettings();
    }

    private void showSplash() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    JWindow win = new JWindow();
                    SplashPanel panel = new SplashPanel();
                    panel.setBorder(BorderFactory.createEtchedBorder());
                    win.getContentPane().add(panel);
                    win.pack();
                    Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
                    win.setLocation((scr.width - win.getWidth()) / 2,
                            (scr.height - win.getHeight()) / 2);
                    win.setVisible(true);
                    splash = win;
                }
            });
        } catch (InterruptedException e) {
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /** Closes the splash window if it is still showing. */
    public void closeSplash() {
        if (splash != null) {
            splash.dispose();
            splash = null;
        }
    }

    /**
     * True while some file named on the command line has not been opened into a frame yet.
     */
    public boolean isWaitingFiles() {
        return startSource != null && loaded < startSource.opened;
    }
}
