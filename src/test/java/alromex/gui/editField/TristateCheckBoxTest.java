/*
 * Drives a TristateCheckBox through its model's nextState and through setSelected, setState and
 * setEnableTriState, checking the state after each step. With tri-state on, the cycle runs not
 * selected, selected, don't care and back, and each step fires one action event; with it off,
 * don't care is skipped.
 */
package alromex.gui.editField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.junit.jupiter.api.Test;

/** The tri-state check box cycles its states and shows "don't care" as unselected. */
class TristateCheckBoxTest {

    @Test
    void stateCyclesThroughDontCareWhenAllowed() {
        TristateCheckBox box = new TristateCheckBox(true);
        TristateModel model = (TristateModel)box.getModel();
        // A one-element array lets the anonymous listener count events into a value the test can
        // read.
        final int[] actions = new int[1];
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actions[0]++;
            }
        });
        // A box built with true starts in don't care, so it is set to not selected to begin the
        // cycle from a known state.
        box.setSelected(false);
        model.nextState();
        assertSame(TriState.TRI_SELECTED, box.getState());
        model.nextState();
        assertSame(TriState.TRI_DONT_CARE, box.getState());
        assertFalse(box.isSelected());
        model.nextState();
        assertSame(TriState.TRI_NOT_SELECTED, box.getState());
        // One action event for each of the three nextState calls.
        assertEquals(3, actions[0]);
    }

    @Test
    void withoutTristateTheCycleSkipsDontCare() {
        TristateCheckBox box = new TristateCheckBox(false);
        assertSame(TriState.TRI_NOT_SELECTED, box.getState());
        TristateModel model = (TristateModel)box.getModel();
        // Two steps: not selected to selected, then straight back to not selected.
        model.nextState();
        model.nextState();
        assertSame(TriState.TRI_NOT_SELECTED, box.getState());
    }

    @Test
    void selectingLeavesDontCare() {
        TristateCheckBox box = new TristateCheckBox(true);
        assertSame(TriState.TRI_DONT_CARE, box.getState());
        box.setSelected(true);
        assertSame(TriState.TRI_SELECTED, box.getState());
        assertEquals(true, box.isSelected());
        box.setState(TriState.TRI_DONT_CARE);
        // Turning tri-state off while in don't care leaves the box not selected.
        box.setEnableTriState(false);
        assertSame(TriState.TRI_NOT_SELECTED, box.getState());
    }
}
