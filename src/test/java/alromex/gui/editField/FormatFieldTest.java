/*
 * Checks that a FormatField drops non-digit input while it is limited to integer values, and takes
 * any text otherwise.
 */
package alromex.gui.editField;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/** A number field takes only number input while its format is in use. */
class FormatFieldTest {

    /**
     * Appends through the field's document, as typing at the end would, so any filter on the
     * document sees the text.
     */
    private static void type(FormatField f, String s) throws BadLocationException {
        Document doc = f.getDocument();
        doc.insertString(doc.getLength(), s, null);
    }

    @Test
    void formattedValueRefusesLetters() throws BadLocationException {
        FormatField f = new FormatField();
        f.setIntValueOnly(true);
        f.setLongValue(12);
        // The letter is dropped and the text stays "12"; the digit after it is kept and makes the
        // long value 123.
        type(f, "x");
        assertEquals("12", f.getText());
        type(f, "3");
        assertEquals("123", f.getText());
        assertEquals(123, f.getLongValue());
    }

    @Test
    void plainTextTakesAnything() throws BadLocationException {
        FormatField f = new FormatField();
        f.setText("50");
        type(f, " moves");
        assertEquals("50 moves", f.getText());
    }
}
