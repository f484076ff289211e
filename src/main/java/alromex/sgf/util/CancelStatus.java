package alromex.sgf.util;

/**
 * Progress and cancel status of a long operation, such as a database update or search. The
 * operation reports its phase and progress here and calls checkCancel at safe points.
 */
public interface CancelStatus {

    /** Returns whether the operation has been cancelled. */
    boolean isCancelled();

    /** Throws ThreadDeath if the operation has been cancelled. */
    void checkCancel();

    /** Returns the progress reported so far. */
    int getProgress();

    /** Reports the progress of the operation. */
    void setProgress(int progress);

    /** Reports the current phase of the operation. */
    void setPhase(String phase);
}
