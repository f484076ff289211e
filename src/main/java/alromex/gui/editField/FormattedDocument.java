package alromex.gui.editField;

import java.awt.Toolkit;
import java.text.Format;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of a FormatField. While the format is in use, only text that the format can parse
 * as a whole is accepted; other input is refused with a beep. Plain text (format not in use) is
 * taken as it is.
 */
public class FormattedDocument extends PlainDocument {

    private Format format;
    private boolean useFormat = true;

    public FormattedDocument(Format f) {
        format = f;
    }

    /** Sets whether inserted text is checked against the format. */
    public void setUseFormat(boolean use) {
        useFormat = use;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        if (useFormat && format != null) {
            String current = getText(0, getLength());
            String proposed = current.substring(0, offs) + str + current.substring(offs);
            if (!isAcceptable(proposed)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        super.insertString(offs, str, a);
    }

    /** Empty text and a lone sign are accepted as the start of a number. */
    private boolean isAcceptable(String text) {
        if (text.length() == 0 || text.equals("-") || text.equals("+")) {
            return true;
        }
        ParsePosition pos = new ParsePosition(0);
        Object res = format.parseObject(text, pos);
        return res != null && pos.getIndex() == text.length();
    }
}
