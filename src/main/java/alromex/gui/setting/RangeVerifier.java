package alromex.gui.setting;

import alromex.gui.Utilities;

import java.text.MessageFormat;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Refuses an empty or out-of-range whole number in a text field of a settings panel: the field
 * keeps the focus, so the dialog cannot be confirmed, and the message label says why.
 */
class RangeVerifier extends InputVerifier {

    private final int min;
    private final int max;
    private final JLabel message;

    /**
     * @param min smallest value accepted
     * @param max largest value accepted
     * @param message label that shows why a value is refused
     */
    RangeVerifier(int min, int max, JLabel message) {
        this.min = min;
        this.max = max;
        this.message = message;
    }

    /**
     * Checks the field, and shows the reason in the message label when the value is refused.
     */
    public boolean verify(JComponent input) {
        String txt = ((JTextComponent) input).getText().trim();
        if (txt.length() == 0) {
            message.setText(Utilities.getString("alromex/text/EditText", "OPTION_VALUE_EMPTY"));
            return false;
        }
        if (value(txt) == null) {
            message.setText(MessageFormat.format(
                Utilities.getString("alromex/text/EditText", "OPTION_VALUE_RANGE"),
                new Object[] { String.valueOf(min), String.valueOf(max) }));
            return false;
        }
        message.setText(" ");
        return true;
    }

    /**
     * @return the value of the field, or null when it is refused
     */
    Integer value(JTextComponent field) {
        return value(field.getText().trim());
    }

    private Integer value(String txt) {
        try {
            int v = Integer.parseInt(txt);
            if (v < min || v > max)
                return null;
            return v;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
