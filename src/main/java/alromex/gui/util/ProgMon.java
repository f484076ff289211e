package alromex.gui.util;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * Progress monitor of the background executions. It decides quickly whether to pop up, so even
 * short operations give the user a way to cancel them.
 */
public class ProgMon extends ProgressMonitor {

    /** Milliseconds before the monitor decides whether the operation needs a pop-up. */
    private static final int DECIDE_DELAY = 100;
    /** Milliseconds an operation must be expected to last for the pop-up to appear. */
    private static final int POPUP_DELAY = 500;

    public ProgMon(Component parent, Object message, String note, int min, int max) {
        super(parent, message, note, min, max);
        setMillisToDecideToPopup(DECIDE_DELAY);
        setMillisToPopup(POPUP_DELAY);
    }
}
