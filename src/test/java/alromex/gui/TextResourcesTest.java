/*
 * Checks that Utilities and related classes take their texts by key from resource bundles: the
 * default bundle, bundles named by path, and action, edit, SGF and property texts, as well as a
 * read error's message with its line. Missing keys give null, and a bundle for a locale without
 * its own texts falls back to the root bundle, not to the JVM's default locale. The same class
 * turns numbers into column letters, Japanese row numerals and zero-padded strings.
 */
package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.editor.EditUtil;
import alromex.sgf.parser.SGFReadError;

import java.util.Locale;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

/** The program's texts come from its resource bundles. */
class TextResourcesTest {

    @Test
    void eachBundleGivesItsText() {
        assertEquals("File", Utilities.getString("MENU_FILE"));
        // The two-argument getString takes the bundle's path first, then the key.
        assertEquals("Copy SGF", Utilities.getString("alromex/text/GuiText", "MENU_COPY_SGF"));
        assertEquals("Undo", Utilities.getActionString("ACTION_UNDO_NAME"));
        assertEquals("Diagram", EditUtil.getString("CF_CAP"));
        assertEquals("Diagram", Utilities.getEditString("CF_CAP"));
        assertEquals("SVG", Utilities.getString("alromex/text/FormatText", "SVG_FORMAT_CAP"));
        assertEquals("Print wizard",
                     Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_WIZARD_CAP"));
        // The {0} placeholder comes back unformatted, as it stands in the bundle.
        assertEquals("Diagram {0}", Utilities.getSgfString("TEXT_DIAGRAM_TITLE"));
        assertEquals("Game name", Utilities.getPropertyString("GN"));
        // SGFReadError builds its message from the line number and the key's text.
        assertEquals("Line 3: The file holds no game",
                     new SGFReadError(3, "ERR_NO_GAME", null).getMessage());
    }

    @Test
    void missingKeyGivesNull() {
        assertNull(Utilities.getString("NO_SUCH_KEY"));
        assertNull(Utilities.getActionString("ACTION_NO_SUCH_TT"));
        assertNull(Utilities.getAccelerator("ACTION_NO_SUCH"));
    }

    @Test
    void actionTakesNameTooltipAndAcceleratorFromActionText() {
        // ActionBase with "UNDO" reads ACTION_UNDO_NAME and the matching tooltip and accelerator
        // texts; the tooltip is wrapped in html, and "ctrl Z" becomes a KeyStroke.
        ActionBase undo = new ActionBase("UNDO") {
            public void doIt(java.awt.event.ActionEvent ev) {
            }
        };
        assertEquals("Undo", undo.getValue(Action.NAME));
        assertEquals("<html>Undo</html>", undo.getValue(Action.SHORT_DESCRIPTION));
        assertEquals(KeyStroke.getKeyStroke("ctrl Z"), undo.getValue(Action.ACCELERATOR_KEY));
        assertTrue(undo.getValue(Action.SMALL_ICON) != null);
    }

    @Test
    void localeBundleHasNoFallbackToTheDefaultLocale() {
        Locale old = Locale.getDefault();
        try {
            // The default is German and French is asked for; a ROOT result shows that neither a
            // French bundle nor the German default was used.
            Locale.setDefault(Locale.GERMAN);
            assertEquals(Locale.ROOT,
                         Utilities.getBundle("alromex/text/GuiText", Locale.FRENCH).getLocale());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    void columnLettersSkipI() {
        // Columns count from 1 and skip I: 8 is H, 9 is J, and 19 is T. With 25 letters, 26 wraps
        // to two letters, AA.
        assertEquals("H", Utilities.getCoord2ASCII(8));
        assertEquals("J", Utilities.getCoord2ASCII(9));
        assertEquals("T", Utilities.getCoord2ASCII(19));
        assertEquals("AA", Utilities.getCoord2ASCII(26));
    }

    @Test
    void japaneseRowNumbers() {
        // Numbers are written as Japanese numerals: 19 is ten followed by nine, and 21 is two,
        // ten, one.
        assertEquals("三", Utilities.getCoord2Japanese(3));
        assertEquals("十", Utilities.getCoord2Japanese(10));
        assertEquals("十九", Utilities.getCoord2Japanese(19));
        assertEquals("二十一", Utilities.getCoord2Japanese(21));
    }

    @Test
    void fixedLengthValuePadsWithZeros() {
        // The value is padded with zeros to the length; a longer value such as 123 is not cut.
        assertEquals("05", Utilities.getFixedLengthValue(5, 2));
        assertEquals("123", Utilities.getFixedLengthValue(123, 2));
    }
}
