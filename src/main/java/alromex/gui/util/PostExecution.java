package alromex.gui.util;

/**
 * A task for GuiUtil.executeBlocking that also has work to do once the background run has ended:
 * runAfter is called on the thread that started the task, after run has returned.
 */
public interface PostExecution extends Runnable {

    /** Called after run has ended, on the thread that called executeBlocking. */
    void runAfter();
}
