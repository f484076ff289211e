/*
 * Checks that GuiUtil.executeBlocking runs a PostExecution's run on a thread other than the
 * caller's and then its runAfter on the caller's thread, returning only after both. Each test
 * records the steps in a list and compares the list's printed form. A failure in run reaches the
 * caller as its own exception, but only after runAfter has run. A ThreadDeath thrown from run ends
 * the call without any exception.
 */
package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alromex.gui.util.PostExecution;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Blocking background execution off the event thread. */
class GuiUtilTest {

    @Test
    void runAfterFollowsTheBackgroundRun() {
        // The labels record which thread each callback ran on, so a run on the caller's thread
        // ("run here") or a runAfter away from it ("after elsewhere") makes the comparison fail.
        final List steps = new ArrayList();
        final Thread caller = Thread.currentThread();
        GuiUtil.executeBlocking(null, new PostExecution() {
            public void run() {
                steps.add(Thread.currentThread() == caller ? "run here" : "run");
            }

            public void runAfter() {
                steps.add(Thread.currentThread() == caller ? "after" : "after elsewhere");
            }
        });
        assertEquals("[run, after]", steps.toString());
    }

    @Test
    void failureIsThrownToTheCallerAfterRunAfter() {
        final List steps = new ArrayList();
        assertThrows(IllegalStateException.class, () -> GuiUtil.executeBlocking(null,
            new PostExecution() {
                public void run() {
                    throw new IllegalStateException("broken");
                }

                public void runAfter() {
                    steps.add("after");
                }
            }));
        // assertThrows alone would pass even if runAfter were skipped; the list shows that
        // runAfter still ran before the exception came out.
        assertEquals("[after]", steps.toString());
    }

    @Test
    void cancelEndsQuietly() {
        final List steps = new ArrayList();
        GuiUtil.executeBlocking(null, new PostExecution() {
            public void run() {
                // No assertThrows wraps this call: a ThreadDeath from run must end executeBlocking
                // normally, yet runAfter still runs.
                throw new ThreadDeath();
            }

            public void runAfter() {
                steps.add("after");
            }
        });
        assertEquals("[after]", steps.toString());
    }
}
