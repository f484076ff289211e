package alromex.gui.editField;

import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

/**
 * Button model with a third, "don't care" state. That state shows as armed and pressed but not
 * selected. The state cycles not selected, selected, don't care (when allowed) and back.
 */
public class TristateModel extends JToggleButton.ToggleButtonModel {

    private TriState state = TriState.TRI_NOT_SELECTED;

    /** Whether the "don't care" state is reached by nextState. */
    private boolean enableTristate = true;

    public TriState getState() {
        return state;
    }

    public void setState(TriState newState) {
        if (newState == TriState.TRI_DONT_CARE) {
            state = newState;
            super.setSelected(false);
            super.setArmed(true);
            super.setPressed(true);
        } else {
            setSelected(newState == TriState.TRI_SELECTED);
        }
    }

    /** Selecting or deselecting leaves the "don't care" state. */
    public void setSelected(boolean b) {
        state = b ? TriState.TRI_SELECTED : TriState.TRI_NOT_SELECTED;
        // Disarm before releasing, so the release does not toggle the selection again.
        super.setArmed(false);
        super.setPressed(false);
        super.setSelected(b);
    }

    /** Moves to the next state and reports it as an action of the button. */
    public void nextState() {
        if (state == TriState.TRI_NOT_SELECTED) {
            setState(TriState.TRI_SELECTED);
        } else if (state == TriState.TRI_SELECTED && enableTristate) {
            setState(TriState.TRI_DONT_CARE);
        } else {
            setState(TriState.TRI_NOT_SELECTED);
        }
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                            getActionCommand()));
    }

    public boolean getEnableTristate() {
        return enableTristate;
    }

    /** Disallowing the third state turns a "don't care" state into not selected. */
    public void setEnableTristate(boolean enable) {
        enableTristate = enable;
        if (!enable && state == TriState.TRI_DONT_CARE) {
            setState(TriState.TRI_NOT_SELECTED);
        }
    }
}
