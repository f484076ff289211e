package alromex.gui.util;

import alromex.sgf.util.CancelStatus;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;

/**
 * Application can run execution on this thread...
 *
 * Progress can be updated.
 */
public abstract class MonitoredExecution implements Runnable, CancelStatus
{
  /**
   * Thread we are running...
   */
  private Thread task;
  /**
   * Progress bar where to report progress status.
   */
  private JProgressBar bar;
  /**
   * Progress monitor where to report progress status.
   */
  private ProgressMonitor monitor;
  /**
   * Current progress in the range of 0 to progressMax.
   */
  private int progress = 0;
  /**
   * Cancel status of the current task.
   */
  volatile boolean cancel = false;

  /**
   * Without a bar, createMonitor can later create a pop-up progress monitor.
   */
  public MonitoredExecution()
  {
    super();
  }

  /**
   * With a bar given, createMonitor never creates a monitor, so progress goes only to this bar.
   */
  public MonitoredExecution(JProgressBar b)
  {
    super();
    bar = b;
  }

  /**
   * Clears internal states.
   * 
   *  - resets cancel status
   *  - resets the maximum progress 
   */
  public void clear()
  {
    // Only the bar maximum and the cancel flag are reset; the stored progress value keeps its last
    // number.
    if (bar != null)
	  bar.setMaximum(1000);
    cancel = false;
  }

  /**
   * Returns the current progress.
   *
   * @return Portion of work that has been done.
   */
  public int getProgress()
  {
    return progress;
  }

  /**
   * Sets the progress status.
   *
   * @param p Portion of work that has been done.
   */
  public void setProgress(int p)
  {
    progress = p;
    // Progress is passed to whichever of monitor and bar exist; with neither, it is only stored.
    if (monitor != null) monitor.setProgress(progress);
    if (bar != null) bar.setValue(progress);
  }

  /**
   * Returns the value of the maximum progress.
   *
   * @return Maximum possible value for the progress.
   */
  public int getProgressMax()
  {
    // Returns the maximum of the monitor or, when only a bar is used, of the bar.
    if (monitor != null) return monitor.getMaximum();
    if (bar != null) return bar.getMaximum();
    return 0;
  }

  /**
   * Check the cancel status of the current operation.<br>
   * 
   * Note: This method is a part of the {@link alromex.sgf.util.CancelStatus CancelStatus} interface so that this position can
   *  be passed to save/load methods.
   * 
   * @return true if the operation status has been marked as cancelled.
   * @see CancelStatus#isCancelled
   */
  public boolean isCancelled()
  {
    // The flag is checked first, so cancel() is seen even when no task thread is set.
    if (cancel) return true;
    if (task != null) if (task.interrupted()) return true;
	if ((monitor != null) && monitor.isCanceled()) return true;
    return false;
  }

  /**
   * Checks if the execution has been cancelled, and throws a
   * <code>ThreadDeath()</code> exception if so.
   */
  public void checkCancel()
  { if (isCancelled()) throw new ThreadDeath(); }

  /**
   * Cancels current operation.
   */
  public void cancel()
  {
    // Interrupting as well as flagging wakes the task if it is blocked in sleep, wait or I/O.
    cancel = true;
    if (task != null) task.interrupt();
  }

  /**
   * Sets the display for the 'phase of the operation'. Value is
   *  separate from the values that are used for the progress bar.
   *
   * @param p Phase to display.
   */
  public void setPhase(String p)
  {}

  /**
   * Creates the progress monitor if custom progress components are not used...
   *
   * @param comp Component where progress monitor is to be placed
   */
  public void createMonitor(Component comp) 
  {
    // Range 0 to 1000 matches the maximum clear() gives a bar, so callers scale progress the same
    // way for both.
    if (bar == null)
	  monitor = new ProgMon(comp, "", "", 0, 1000);
  }

  public ProgressMonitor getMonitor()
  { return monitor; }

  public JProgressBar getBar()
  { return bar; }

  public Thread getTask()
  { return task; }

  public void setTask(Thread task)
  { this.task = task; }

}
