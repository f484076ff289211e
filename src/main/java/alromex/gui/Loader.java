package alromex.gui;

import alromex.gui.database.SearchManager;
import alromex.gui.util.SplashPanel;
import alromex.sgf.SGFUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Starts the editor: loads the user settings, shows the splash window and asks the frame manager
 * to open one main window for each file named on the command line, or one window with a new game.
 * With the setting "Use one program instance", a start first hands its files to a running editor
 * of the same configuration directory, which takes them on a loopback port.
 */
public class Loader {

    /** Name of the user setting file in the configuration directory. */
    private static final String SETTING_FILE = "alromex.properties";

    /** Name of the file in the configuration directory that holds the running editor's port. */
    private static final String PORT_FILE = "alromex.port";

    /** The running editor's answer once it has taken the files of a later start. */
    private static final String ANSWER = "OK";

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
     * after all are queued; then the game database's background update starts. With one program
     * instance, the arguments go to a running editor instead if one answers, and otherwise this
     * start takes the requests of later ones.
     */
    void start(String[] args) {
        loadSettings();
        boolean single = GuiSettings.getGuiSettings().isUseSingleInstance();
        if (single && handOver(args)) {
            return;
        }
        // The developer tools' log switch: SGFUtil's log goes to the file in the folder they
        // name. A start that hands its files over leaves the running editor's log as it is.
        if (Utilities.isLogEnabled()) {
            try {
                System.setErr(new PrintStream(new FileOutputStream(Utilities.getLogFile()), true));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            SGFUtil.setWriteLog(true);
        }
        showSplash();

        FrameManager fm = FrameManager.getFrameManager();
        // The developer tools' switch: the last window closing ends the program without waiting.
        if (Utilities.isExitDelayDisabled()) {
            fm.disableWaiting();
        }
        startSource = new StartSource();
        // The start's window becomes the single-instance frame that later starts open into.
        startSource.useSingleInstance = single;
        for (int ct = 0; ct < args.length; ct++) {
            open(startSource, args[ct]);
        }
        if (args.length == 0) {
            fm.createEmptyFrame(startSource);
        }
        fm.setDelayOpen(false);
        if (single) {
            listen();
        }
        SearchManager.getSearchManager().startSearchManager();
    }

    private static boolean isUrl(String arg) {
        return arg.startsWith("http:") || arg.startsWith("https:") || arg.startsWith("ftp:");
    }

    /** Asks the frame manager to open a command line argument, a URL or a file. */
    private static void open(CommandSource src, String arg) {
        if (isUrl(arg)) {
            FrameManager.getFrameManager().openUrlInFrame(src, arg, null);
        } else {
            FrameManager.getFrameManager().openFileInFrame(src, arg, null);
        }
    }

    /**
     * Sends the arguments, one a line with files made absolute, to the editor whose port the
     * configuration directory names. Returns true if that editor answered; false if none runs.
     */
    private boolean handOver(String[] args) {
        try {
            File portFile = new File(GuiUtil.getConfDir(), PORT_FILE);
            int port = Integer.parseInt(new String(Files.readAllBytes(portFile.toPath()),
                    StandardCharsets.US_ASCII).trim());
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
                socket.setSoTimeout(5000);
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                for (int ct = 0; ct < args.length; ct++) {
                    out.write(isUrl(args[ct]) ? args[ct] : new File(args[ct]).getAbsolutePath());
                    out.write('\n');
                }
                out.flush();
                socket.shutdownOutput();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        socket.getInputStream(), StandardCharsets.UTF_8));
                return ANSWER.equals(in.readLine());
            }
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * Takes the open requests of later starts on a free loopback port, which it writes to the
     * configuration directory. Each request opens through the single-instance frame.
     */
    private void listen() {
        final ServerSocket server;
        try {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Files.write(new File(GuiUtil.getConfDir(), PORT_FILE).toPath(),
                    String.valueOf(server.getLocalPort()).getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            SGFUtil.printLog(e);
            return;
        }
        final CommandSource src = new CommandSource();
        src.useSingleInstance = true;
        Thread thread = new Thread("Open requests") {
            public void run() {
                while (true) {
                    try (Socket socket = server.accept()) {
                        socket.setSoTimeout(5000);
                        BufferedReader in = new BufferedReader(new InputStreamReader(
                                socket.getInputStream(), StandardCharsets.UTF_8));
                        String line;
                        while ((line = in.readLine()) != null) {
                            open(src, line);
                        }
                        Writer out = new OutputStreamWriter(socket.getOutputStream(),
                                StandardCharsets.UTF_8);
                        out.write(ANSWER + "\n");
                        out.flush();
                    } catch (IOException e) {
                        SGFUtil.printLog(e);
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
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
