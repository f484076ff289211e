/*
 * Tests SGFSettingCollectionPanel against the shared SGF settings of UserSettings. One test shows
 * the automatic character set choice as off, clicks it and expects applyToValue to store it as on.
 * The other expects a load followed at once by an apply to keep a given character set. Both change
 * global settings, so each restores the old value in a finally block whether or not the assertions
 * pass.
 */
package alromex.gui.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.sgf.SGFSettings;

import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The SGF options dialog shows the automatic character set choice and stores a change of it.
 */
class SGFSettingCollectionPanelTest {

    @Test
    void automaticCharacterSetIsShownAndStored() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UserSettings set = UserSettings.getSettings();
            SGFSettings sgf = set.getSGFSettings();
            // Saved first so the finally block can put the user's setting back.
            boolean old = sgf.isAutoCharacterSet();
            try {
                sgf.setAutoCharacterSet(false);
                SGFSettingCollectionPanel panel = new SGFSettingCollectionPanel();
                panel.putNewValue(set);
                ArrayList boxes = new ArrayList();
                // Reuses the collector from BoardOptionPanelTest, which shares this package.
                BoardOptionPanelTest.collect(panel, JCheckBox.class, boxes);
                String label = Utilities.getString("alromex/text/EditText", "SGFOPT_DEF_CHARSET_AUTO");
                JCheckBox auto = null;
                // The checkbox is picked by its localized label; if none matches, auto stays null
                // and the next line fails.
                for (Object b : boxes)
                    if (label.equals(((JCheckBox) b).getText()))
                        auto = (JCheckBox) b;
                assertFalse(auto.isSelected());
                auto.doClick();
                panel.applyToValue(set);
                assertTrue(sgf.isAutoCharacterSet());
            } finally {
                sgf.setAutoCharacterSet(old);
            }
        });
    }

    @Test
    void theDefaultCharacterSetIsShownAndKeptByOk() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UserSettings set = UserSettings.getSettings();
            SGFSettings sgf = set.getSGFSettings();
            String old = sgf.getCharacterSet();
            try {
                sgf.setCharacterSet("ISO8859-1");
                SGFSettingCollectionPanel panel = new SGFSettingCollectionPanel();
                panel.putNewValue(set);
                // Applying straight after loading, with no change in between, means the panel must
                // write back exactly the character set it showed.
                panel.applyToValue(set);
                assertEquals("ISO8859-1", sgf.getCharacterSet());
            } finally {
                sgf.setCharacterSet(old);
            }
        });
    }
}
