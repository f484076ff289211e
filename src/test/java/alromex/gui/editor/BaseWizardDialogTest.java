/*
 * Runs a BaseWizardDialog over a two-page wizard state that records the calls it receives,
 * clicking Next, Finish and Cancel by their localised text. The wizard's start sets the page
 * order, refreshPage is checked as each page is entered, and finish either counts a success or
 * throws a BaseWizardException with a set message. The checks cover which buttons are enabled on
 * each page, the return status, and that a failing finish shows a message and keeps the wizard
 * open.
 */
package alromex.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alromex.gui.Utilities;
import alromex.gui.database.wizard.SearchDirPage;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A wizard dialog leads through the pages and returns OK (1) on Finish, Cancel (0) otherwise. */
class BaseWizardDialogTest {

    /** Two pages: the search directory page and a plain last page. */
    static class TwoPageWizard extends BaseWizardState {
        /**
         * Counts of finish and cancel calls; refreshed holds the last page number passed to
         * refreshPage and is -1 before any call.
         */
        int finished;
        int cancelled;
        int refreshed = -1;
        /**
         * When set, finish throws with this message instead of counting.
         */
        String failure;

        public BaseWizardPage[] createAllPages() {
            BaseWizardPage last = new BaseWizardPage();
            last.setHeaderText("Last page");
            return new BaseWizardPage[] {new SearchDirPage(), last};
        }

        public void start() {
            // Page 0 then page 1, indices into the array createAllPages returns.
            setCurrentPages(new int[] {0, 1});
        }

        public void refreshPage(int pageNro) {
            refreshed = pageNro;
        }

        public void finish() throws BaseWizardException {
            if (failure != null) {
                throw new BaseWizardException(failure);
            }
            finished++;
        }

        public void cancel() {
            cancelled++;
        }

        public String getTitle() {
            return "Two pages";
        }
    }

    private JFrame owner;

    @BeforeEach
    void setUp() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        owner = new JFrame();
    }

    @AfterEach
    void tearDown() {
        if (owner != null) {
            owner.dispose();
        }
    }

    /**
     * Creates the dialog with true as its second argument, attaches the wizard, shows it on the
     * event thread and returns once it is showing.
     */
    private BaseWizardDialog open(TwoPageWizard wizard) throws Exception {
        final BaseWizardDialog dlg = BaseWizardDialog.createDialog(owner, true);
        dlg.setWizard(wizard);
        DialogTestSupport.showLater(new Runnable() {
            public void run() {
                dlg.show();
            }
        }, dlg);
        return dlg;
    }

    /**
     * Throws if no visible button has the key's text, since find then returns null.
     */
    private static boolean enabled(BaseWizardDialog dlg, String key) {
        return DialogTestSupport.find(dlg.getRootPane(), Utilities.getString(key)).isEnabled();
    }

    @Test
    void nextThenFinishReturnsOne() throws Exception {
        TwoPageWizard wizard = new TwoPageWizard();
        BaseWizardDialog dlg = open(wizard);
        assertEquals("Two pages", dlg.getTitle());
        // Opening the dialog has already refreshed page 0.
        assertEquals(0, wizard.refreshed);
        assertTrue(DialogTestSupport.showsLabel(dlg.getContentPane(), Utilities.getString(
            "alromex/text/WizardText", "DBCREATE_SEARCH_SCANDIR")));
        // On the first page there is no Back, and Finish stays off until the last page.
        assertFalse(enabled(dlg, "WIZARD_BACK"));
        assertFalse(enabled(dlg, "WIZARD_FINISH"));

        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("WIZARD_NEXT"));
        assertEquals(1, wizard.refreshed);
        assertTrue(enabled(dlg, "WIZARD_BACK"));
        // On the last page Next is off, while Back and Finish are on.
        assertFalse(enabled(dlg, "WIZARD_NEXT"));
        assertTrue(enabled(dlg, "WIZARD_FINISH"));
        assertTrue(DialogTestSupport.showsLabel(dlg.getContentPane(), "Last page"));

        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("WIZARD_FINISH"));
        DialogTestSupport.waitHidden(dlg);
        assertEquals(1, dlg.getReturnStatus());
        assertEquals(1, wizard.finished);
        // Finishing never calls cancel.
        assertEquals(0, wizard.cancelled);
    }

    @Test
    void cancelReturnsZeroAndCancelsTheWizard() throws Exception {
        TwoPageWizard wizard = new TwoPageWizard();
        BaseWizardDialog dlg = open(wizard);
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("DIALOG_CANCEL"));
        DialogTestSupport.waitHidden(dlg);
        assertEquals(0, dlg.getReturnStatus());
        assertEquals(0, wizard.finished);
        // Cancel calls the wizard's cancel once and never finish.
        assertEquals(1, wizard.cancelled);
    }

    @Test
    void failedFinishKeepsTheWizardOpen() throws Exception {
        TwoPageWizard wizard = new TwoPageWizard();
        wizard.failure = "No directory";
        BaseWizardDialog dlg = open(wizard);
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("WIZARD_NEXT"));
        final JDialog[] message = new JDialog[1];
        final BaseWizardDialog wiz = dlg;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Finish is clicked from another thread: that click waits on the event thread
                    // while the error message is up, so the test thread must stay free to find and
                    // close it.
                    DialogTestSupport.click(wiz.getRootPane(), Utilities.getString("WIZARD_FINISH"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        // Polls for up to 10 seconds for any other showing JDialog, taken as the error message.
        long end = System.currentTimeMillis() + 10000;
        while (message[0] == null && System.currentTimeMillis() < end) {
            Window[] wins = Window.getWindows();
            for (int ct = 0; ct < wins.length; ct++) {
                if (wins[ct] instanceof JDialog && wins[ct] != dlg && wins[ct].isShowing()) {
                    message[0] = (JDialog)wins[ct];
                }
            }
            Thread.sleep(20);
        }
        assertTrue(message[0] != null, "error message shown");
        // The message is closed with the look and feel's OK text for option panes.
        DialogTestSupport.click(message[0].getRootPane(), javax.swing.UIManager.getString("OptionPane.okButtonText"));
        DialogTestSupport.waitHidden(message[0]);
        // After the failed finish the wizard is still open and finish counted nothing.
        assertTrue(dlg.isShowing());
        assertEquals(0, wizard.finished);
        DialogTestSupport.click(dlg.getRootPane(), Utilities.getString("DIALOG_CANCEL"));
        DialogTestSupport.waitHidden(dlg);
        assertEquals(0, dlg.getReturnStatus());
    }
}
