/*
 * Opens a MenuFrame2 on the event thread before each test and disposes it after, then drives its
 * Help and About items and looks for the windows they show by title among Window.getWindows. The
 * help test follows two menu items into the same help window and waits for its editor pane to load
 * each page. The unknown-topic test asks HelpViewer for a missing topic and reads the notice. The
 * About test waits for a dialog with the About caption and checks it is an AboutBox. Each test is
 * skipped when no display is available.
 */
package alromex.gui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alromex.gui.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Help menu opens the help pages, and About opens the About box. */
class MenuFrame2HelpTest {

    private MenuFrame2 frame;

    @BeforeEach
    void setUp() throws Exception {
        // On a headless system the assumption aborts the test before the frame is built, leaving
        // frame null for tearDown.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new MenuFrame2();
            }
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        if (frame == null) {
            return;
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The help window and the About box are owned by the frame and go with it.
                frame.dispose();
            }
        });
    }

    /**
     * Depth-first search for the first JEditorPane under c, or null when there is none.
     */
    private static JEditorPane findPane(Container c) {
        for (int ct = 0; ct < c.getComponentCount(); ct++) {
            Component comp = c.getComponent(ct);
            if (comp instanceof JEditorPane) {
                return (JEditorPane)comp;
            }
            if (comp instanceof Container) {
                JEditorPane p = findPane((Container)comp);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first showing JDialog, in Window.getWindows order, whose title equals title
     * exactly, or null.
     */
    private static JDialog showingDialog(String title) {
        Window[] wins = Window.getWindows();
        for (int ct = 0; ct < wins.length; ct++) {
            if (wins[ct] instanceof JDialog && wins[ct].isShowing()
                    && title.equals(((JDialog)wins[ct]).getTitle())) {
                return (JDialog)wins[ct];
            }
        }
        return null;
    }

    @Test
    void helpMenuItemsShowTheirPages() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.keyboardHelpMenuItem.doClick();
            }
        });
        // The help window is looked up right after invokeAndWait returns, so it must already be
        // showing by then.
        JDialog help = showingDialog(Utilities.getString("HELP_CAP"));
        assertTrue(help != null, "help window shown");
        JEditorPane pane = findPane(help.getContentPane());
        // Page URLs are matched by their ending, so the check holds wherever the help files are
        // loaded from.
        assertTrue(waitForPage(pane, "/alromex/help/alromex.keyboard.html"));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.contentsMenuItem.doClick();
            }
        });
        // The pane found for the keyboard page must now show the contents page, so both items must
        // reuse one help window.
        assertTrue(waitForPage(pane, "/alromex/help/alromex.top.html"));
    }

    /** Pages may load in the background; waits until the pane shows the page. */
    private static boolean waitForPage(JEditorPane pane, String page) throws Exception {
        // Polls every 20 ms for up to 10 seconds and returns false on timeout, which fails the
        // caller's assertion.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (pane.getPage() != null && pane.getPage().toString().endsWith(page)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    void unknownTopicShowsANotice() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A topic name with no help page must still open the help window, with the
                // not-found text in its pane.
                alromex.gui.HelpViewer.getHelpViewer().showHelp(frame, "alromex.no.such.topic");
            }
        });
        JDialog help = showingDialog(Utilities.getString("HELP_CAP"));
        assertTrue(findPane(help.getContentPane()).getText()
                   .contains(Utilities.getString("HELP_NOT_FOUND")));
    }

    @Test
    void aboutMenuItemShowsTheAboutBox() throws Exception {
        // Queued without waiting, so this thread goes on to poll for the box while the event
        // thread handles the click.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.aboutMenuItem.doClick();
            }
        });
        long end = System.currentTimeMillis() + 10000;
        JDialog about = null;
        while (about == null && System.currentTimeMillis() < end) {
            about = showingDialog(Utilities.getString("ABOUT_CAP"));
            Thread.sleep(20);
        }
        assertTrue(about != null, "about box shown");
        // The class must be AboutBox exactly, not a subclass.
        assertEquals(AboutBox.class, about.getClass());
    }
}
