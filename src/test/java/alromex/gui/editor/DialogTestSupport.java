package alromex.gui.editor;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Drives a modal dialog from the test thread: shows it and clicks its buttons on the event thread. */
final class DialogTestSupport {

    private DialogTestSupport() {
    }

    /** Shows the modal window on the event thread and waits until it is on screen. */
    static void showLater(final Runnable show, final Window win) throws Exception {
        SwingUtilities.invokeLater(show);
        long end = System.currentTimeMillis() + 10000;
        while (!win.isShowing()) {
            if (System.currentTimeMillis() > end) {
                fail("window not shown");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the window is hidden. */
    static void waitHidden(Window win) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (win.isShowing()) {
            if (System.currentTimeMillis() > end) {
                fail("window not closed");
            }
            Thread.sleep(20);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Clicks the visible button with the given text, on the event thread. */
    static void click(final Container root, final String text) throws Exception {
        final AbstractButton b = find(root, text);
        if (b == null) {
            fail("no button " + text);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    static AbstractButton find(Container root, String text) {
        Component[] comps = root.getComponents();
        for (int ct = 0; ct < comps.length; ct++) {
            if (comps[ct] instanceof AbstractButton && comps[ct].isVisible()
                    && text.equals(((AbstractButton)comps[ct]).getText())) {
                return (AbstractButton)comps[ct];
            }
            if (comps[ct] instanceof Container) {
                AbstractButton b = find((Container)comps[ct], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Returns whether a showing label under the container has the given text. */
    static boolean showsLabel(Container root, String text) {
        Component[] comps = root.getComponents();
        for (int ct = 0; ct < comps.length; ct++) {
            if (comps[ct] instanceof JLabel && comps[ct].isShowing()
                    && text.equals(((JLabel)comps[ct]).getText())) {
                return true;
            }
            if (comps[ct] instanceof Container && showsLabel((Container)comps[ct], text)) {
                return true;
            }
        }
        return false;
    }
}
