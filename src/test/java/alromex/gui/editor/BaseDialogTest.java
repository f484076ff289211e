/*
 * Opens BaseDialog instances around real setting panels and around a counting stub, then drives
 * them from the test thread by clicking buttons found by their localised text. Each test shows the
 * dialog on the event thread, waits until it is on screen, acts, waits until it is hidden and
 * reads getReturnStatus. The content supplies the title, receives the value given to putNewValue
 * and hands the result back through applyToValue. The tests need a display and are skipped when
 * there is none.
 */
package alromex.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alromex.gui.Utilities;
import alromex.gui.setting.BoardOptionPanel;
import alromex.gui.setting.LanguageSelectionPanel;
import alromex.gui.view.BoardOptions;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A base dialog carries its content and returns OK (1) or Cancel (0) as its callers read it. */
class BaseDialogTest {

    /**
     * A fresh frame per test, owner of the dialogs and disposed in tearDown.
     */
    private JFrame owner;

    @BeforeEach
    void setUp() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        owner = new JFrame();
    }

    @AfterEach
    void tearDown() {
        // Still null when setUp's assumption skipped the test before the frame was made.
        if (owner != null) {
            owner.dispose();
        }
    }

    /**
     * The show call is queued on the event thread and showLater waits until the dialog is showing,
     * so the test thread stays free to click.
     */
    private static void show(final BaseDialog dlg) throws Exception {
        DialogTestSupport.showLater(new Runnable() {
            public void run() {
                dlg.show();
            }
        }, dlg);
    }

    @Test
    void okReturnsOneAndTheContentGivesTheChosenLocale() throws Exception {
        BaseDialog dlg = new BaseDialog(owner, new LanguageSelectionPanel());
        // Set before showing, so OK returns this locale through applyToValue.
        dlg.putNewValue(new Locale("fr", ""));
        show(dlg);
        assertEquals(EditUtil.getString("LANGSEL_CAP"), dlg.getTitle());
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("DIALOG_OK"));
        DialogTestSupport.waitHidden(dlg);
        assertEquals(1, dlg.getReturnStatus());
        // The argument is null; the expected locale is the value put in before showing.
        assertEquals(new Locale("fr", ""), dlg.applyToValue(null));
    }

    @Test
    void cancelReturnsZero() throws Exception {
        // Same content with a help ID passed; Cancel still gives status 0.
        BaseDialog dlg = new BaseDialog(owner, new LanguageSelectionPanel(), "alromex.dialogs.sgflanguage");
        show(dlg);
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("DIALOG_CANCEL"));
        DialogTestSupport.waitHidden(dlg);
        assertEquals(0, dlg.getReturnStatus());
    }

    @Test
    void closingTheWindowReturnsZero() throws Exception {
        final BaseDialog dlg = new BaseDialog(owner, new LanguageSelectionPanel());
        show(dlg);
        // The closing event is dispatched on the event thread, where a close from the window
        // system would arrive.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
            }
        });
        DialogTestSupport.waitHidden(dlg);
        assertEquals(0, dlg.getReturnStatus());
    }

    @Test
    void showAllRunsInTheBackgroundAndFillsTheList() throws Exception {
        LanguageSelectionPanel panel = new LanguageSelectionPanel();
        BaseDialog dlg = new BaseDialog(owner, panel);
        show(dlg);
        // findList returns the first JList met depth-first under the panel.
        JList list = (JList)findList(panel);
        int before = list.getModel().getSize();
        DialogTestSupport.click(panel, EditUtil.getString("LANGSEL_SHOW_ALL"));
        // After Show all the list holds every locale the runtime reports plus one more entry, so
        // it must have grown.
        assertEquals(Locale.getAvailableLocales().length + 1, list.getModel().getSize());
        assertTrue(list.getModel().getSize() > before);
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("DIALOG_CANCEL"));
        DialogTestSupport.waitHidden(dlg);
    }

    /**
     * Depth-first walk of the component tree; returns the first JList found, or null if there is
     * none.
     */
    private static java.awt.Component findList(java.awt.Container c) {
        for (int ct = 0; ct < c.getComponentCount(); ct++) {
            java.awt.Component comp = c.getComponent(ct);
            if (comp instanceof JList) {
                return comp;
            }
            if (comp instanceof java.awt.Container) {
                java.awt.Component f = findList((java.awt.Container)comp);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Content that counts the calls the dialog makes. */
    static class CountingContent extends JPanel
        implements BaseDialogContent, BaseDialogContentVisibility {
        /**
         * Counters start at zero; closeStatus stays -1 until doClose is called, so 1 afterwards
         * shows the OK status reached the content.
         */
        int resets;
        int shows;
        int closeStatus = -1;
        Object value;

        public void putNewValue(Object val) {
            value = val;
        }

        public Object applyToValue(Object val) {
            return value;
        }

        public void resetValue() {
            resets++;
        }

        public String getDialogHelpID() {
            return null;
        }

        public String getDialogTitle() {
            return "Counting";
        }

        public void doShow() {
            shows++;
        }

        public void doClose(int retStatus) {
            closeStatus = retStatus;
        }
    }

    @Test
    void resetButtonAndVisibilityReachTheContent() throws Exception {
        CountingContent content = new CountingContent();
        // Built without content and with 22 as the last argument; setDialogContent then supplies
        // the content and its title.
        BaseDialog dlg = new BaseDialog(owner, null, 22);
        dlg.setDialogContent(content);
        show(dlg);
        assertEquals("Counting", dlg.getTitle());
        // Showing the dialog calls doShow exactly once.
        assertEquals(1, content.shows);
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("DIALOG_RESET"));
        assertEquals(1, content.resets);
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("DIALOG_OK"));
        DialogTestSupport.waitHidden(dlg);
        assertEquals(1, content.closeStatus);
    }

    @Test
    void okKeepsTheDialogOpenWhileTheFocusedFieldRefusesItsValue() throws Exception {
        BoardOptionPanel panel = new BoardOptionPanel();
        BaseDialog dlg = new BaseDialog(owner, panel);
        // A default BoardOptions gives the panel valid values to start from.
        dlg.putNewValue(new BoardOptions());
        show(dlg);
        // The first text field found depth-first is the one the test uses as hoshi9.
        final JTextField hoshi9 = findField(panel);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // An empty value is the one refused; focus is requested so that OK has to deal
                // with the focused field.
                hoshi9.setText("");
                hoshi9.requestFocusInWindow();
            }
        });
        // requestFocusInWindow only asks for focus, so the test polls for up to 5 seconds until
        // the field owns it.
        long end = System.currentTimeMillis() + 5000;
        while (!hoshi9.isFocusOwner() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(hoshi9.isFocusOwner());
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("DIALOG_OK"));
        // OK with the empty focused field leaves the dialog open and shows the empty-value
        // message.
        assertTrue(dlg.isShowing());
        assertTrue(DialogTestSupport.showsLabel(dlg.getRootPane(),
            Utilities.getString("alromex/text/EditText", "OPTION_VALUE_EMPTY")));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // With a valid value in the field, the second OK closes the dialog with status 1.
                hoshi9.setText("4");
            }
        });
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("DIALOG_OK"));
        DialogTestSupport.waitHidden(dlg);
        assertEquals(1, dlg.getReturnStatus());
    }

    /**
     * The same depth-first walk as findList, returning the first JTextField or null.
     */
    private static JTextField findField(java.awt.Container c) {
        for (int ct = 0; ct < c.getComponentCount(); ct++) {
            java.awt.Component comp = c.getComponent(ct);
            if (comp instanceof JTextField) {
                return (JTextField)comp;
            }
            if (comp instanceof java.awt.Container) {
                JTextField f = findField((java.awt.Container)comp);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    void resetShowsOnRequestAndHelpFollowsTheHelpTopic() throws Exception {
        CountingContent content = new CountingContent();
        BaseDialog dlg = new BaseDialog(owner, content);
        String reset = Utilities.getString("DIALOG_RESET");
        // Without setShowReset(true) no visible Reset button is found.
        assertTrue(DialogTestSupport.find(dlg.getRootPane(), reset) == null);
        dlg.setShowReset(true);
        assertTrue(DialogTestSupport.find(dlg.getRootPane(), reset) != null);
        String help = Utilities.getString("DIALOG_HELP");
        // Help stays disabled until a help ID is set.
        assertTrue(!DialogTestSupport.find(dlg.getRootPane(), help).isEnabled());
        dlg.setDialogHelpID("alromex.dialogs.print");
        assertTrue(DialogTestSupport.find(dlg.getRootPane(), help).isEnabled());
        // This dialog was never shown, so it is disposed here; the frame goes in tearDown.
        dlg.dispose();
    }
}
