package alromex.gui;

import alromex.gui.util.MonitoredExecution;
import alromex.gui.util.PostExecution;
import alromex.sgf.SGFUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Static helpers for windows and the application environment: the configuration directory, the
 * version, the application icons, window placement and blocking background execution.
 */
public final class GuiUtil {

    /** Name of the configuration directory under the user's home directory. */
    private static final String CONF_DIR = ".alromex";
    /** Name of the debug settings file in the configuration directory. */
    private static final String DEBUG_FILE = "alromex-debug.properties";

    private static ImageIcon iconSmall;
    private static Image image;

    private GuiUtil() {
    }

    /** Returns the directory holding the settings, under the user's home directory. */
    public static File getConfDir() {
        return new File(System.getProperty("user.home"), CONF_DIR);
    }

    /** Returns the name of the debug settings file in the configuration directory. */
    public static String getConfigDebugFile() {
        return DEBUG_FILE;
    }

    /** Returns the version of the program. */
    public static String getVersion() {
        return SGFUtil.getVersion();
    }

    /** Returns the names of the character sets this Java supports, in alphabetical order. */
    public static ArrayList getCharsets() {
        ArrayList sets = new ArrayList(Charset.availableCharsets().keySet());
        // Latin-1 goes by "ISO8859-1" in the SGF settings, the name the lists must show.
        sets.set(sets.indexOf("ISO-8859-1"), "ISO8859-1");
        return sets;
    }

    /** Returns the 16x16 application icon, null if it is missing. */
    public static synchronized ImageIcon getAlroMexIconSmall() {
        if (iconSmall == null) {
            URL url = GuiUtil.class.getResource("/alromex/image16/alromex.png");
            if (url != null) {
                iconSmall = new ImageIcon(url);
            }
        }
        return iconSmall;
    }

    /** Returns the application image used as window icon, null if it is missing. */
    public static synchronized Image getAlroMexImage() {
        if (image == null) {
            URL url = GuiUtil.class.getResource("/alromex/image24/alromex.png");
            if (url != null) {
                image = new ImageIcon(url).getImage();
            }
        }
        return image;
    }

    /**
     * Centres the window over the parent and keeps it inside the parent's screen. A window not
     * yet packed is packed first, so that its size is known.
     */
    public static void adjustWindowPosition(Component parent, Window win) {
        if (win.getWidth() == 0 || win.getHeight() == 0) {
            win.pack();
        }
        win.setLocationRelativeTo(parent);
        GraphicsConfiguration gc = (parent != null) ? parent.getGraphicsConfiguration()
                                                    : win.getGraphicsConfiguration();
        if (gc == null) {
            return;
        }
        Rectangle scr = gc.getBounds();
        Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        int minX = scr.x + in.left;
        int minY = scr.y + in.top;
        int maxX = scr.x + scr.width - in.right - win.getWidth();
        int maxY = scr.y + scr.height - in.bottom - win.getHeight();
        int x = Math.max(minX, Math.min(win.getX(), maxX));
        int y = Math.max(minY, Math.min(win.getY(), maxY));
        win.setLocation(x, y);
    }

    /** Returns the dialog holding the component, or null if it is not inside a dialog. */
    public static Dialog getDialog(Component comp) {
        Window w = (comp instanceof Window) ? (Window)comp : SwingUtilities.getWindowAncestor(comp);
        return (w instanceof Dialog) ? (Dialog)w : null;
    }

    /** Returns the root pane container holding the component (or the component itself), or null. */
    public static RootPaneContainer getRootPaneContainer(Component comp) {
        for (Component c = comp; c != null; c = c.getParent()) {
            if (c instanceof RootPaneContainer) {
                return (RootPaneContainer)c;
            }
        }
        return null;
    }

    /** Replaces the whole text of the document. */
    public static void replaceDocumentText(Document doc, String text) {
        try {
            if (doc instanceof AbstractDocument) {
                ((AbstractDocument)doc).replace(0, doc.getLength(), text, null);
            } else {
                doc.remove(0, doc.getLength());
                doc.insertString(0, text, null);
            }
        } catch (BadLocationException e) {
            SGFUtil.printLog("replaceDocumentText", e);
        }
    }

    /**
     * Runs the task on a background thread and returns when it has ended. Called on the event
     * thread, events keep being dispatched meanwhile, so windows repaint and progress shows; the
     * component, if given, shows a wait cursor. A MonitoredExecution gets the thread as its task.
     * After the task, also when it failed or was cancelled, a PostExecution gets its runAfter
     * on the calling thread. A cancel (ThreadDeath) ends the task quietly; other failures are
     * then thrown again here.
     */
    public static void executeBlocking(Component comp, final Runnable task) {
        final Throwable[] failure = new Throwable[1];
        final boolean onEdt = EventQueue.isDispatchThread();
        final SecondaryLoop loop = onEdt
            ? Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop() : null;

        Thread th = new Thread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (ThreadDeath e) {
                    SGFUtil.printLog("Background task cancelled");
                } catch (Throwable e) {
                    failure[0] = e;
                } finally {
                    if (loop != null) {
                        // Posted as an event, so the exit cannot come before the loop is entered.
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                loop.exit();
                            }
                        });
                    }
                }
            }
        }, "alromex-background");
        if (task instanceof MonitoredExecution) {
            ((MonitoredExecution)task).setTask(th);
        }

        Cursor oldCursor = null;
        if (comp != null) {
            oldCursor = comp.getCursor();
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        try {
            th.start();
            if (loop != null) {
                loop.enter();
            }
            th.join();
        } catch (InterruptedException e) {
            SGFUtil.printLog("Background task wait interrupted");
            Thread.currentThread().interrupt();
            return;
        } finally {
            if (comp != null) {
                comp.setCursor(oldCursor);
            }
        }

        if (task instanceof PostExecution) {
            ((PostExecution)task).runAfter();
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException)failure[0];
        } else if (failure[0] instanceof Error) {
            throw (Error)failure[0];
        }
    }
}
