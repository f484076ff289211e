/*
 * Loads a fresh BoardOptions into BoardOptionPanel, finds its first text field and its blank
 * message label, and checks the field's input verifier and the panel's write-back for three
 * entries in turn. A refused entry must leave the stored hoshi count at 5 and put up a notice,
 * while an accepted one must clear the notice and be stored.
 */
package alromex.gui.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.view.BoardOptions;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The board options dialog refuses an empty or out-of-range count, says why, and stores a good
 * one.
 */
class BoardOptionPanelTest {

    /**
     * Adds every component under c that is an instance of type, at any depth and in depth-first
     * order; the search goes on into matched containers, so nested matches are added too.
     */
    static void collect(Container c, Class type, ArrayList found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                found.add(k);
            if (k instanceof Container)
                collect((Container) k, type, found);
        }
    }

    @Test
    void refusesEmptyAndOutOfRangeHoshiCountAndStoresAGoodOne() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            BoardOptions opt = new BoardOptions();
            BoardOptionPanel panel = new BoardOptionPanel();
            panel.putNewValue(opt);
            ArrayList fields = new ArrayList();
            collect(panel, JTextField.class, fields);
            // The first text field found is taken as the 9x9 hoshi count.
            JTextField hoshi9 = (JTextField) fields.get(0);
            ArrayList labels = new ArrayList();
            collect(panel, JLabel.class, labels);
            // The message label is found by its initial text of a single space; if several labels
            // have it, the last one found is used.
            JLabel message = null;
            for (Object l : labels)
                if (" ".equals(((JLabel) l).getText()))
                    message = (JLabel) l;

            hoshi9.setText("");
            assertFalse(hoshi9.getInputVerifier().verify(hoshi9));
            assertFalse(message.getText().trim().isEmpty());
            panel.applyToValue(opt);
            // 5 is the count the fresh BoardOptions was shown with, so the refused empty entry was
            // not stored.
            assertEquals(5, opt.getHoshi9Count());

            hoshi9.setText("12");
            assertFalse(hoshi9.getInputVerifier().verify(hoshi9));
            // The notice for 12 is expected to mention 9.
            assertTrue(message.getText().contains("9"), message.getText());
            panel.applyToValue(opt);
            assertEquals(5, opt.getHoshi9Count());

            hoshi9.setText("4");
            assertTrue(hoshi9.getInputVerifier().verify(hoshi9));
            // Trimming lets a label reset to blank spaces count as cleared.
            assertTrue(message.getText().trim().isEmpty());
            panel.applyToValue(opt);
            assertEquals(4, opt.getHoshi9Count());
        });
    }
}
