package alromex.gui.editor;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One page of a wizard. Besides its own controls, a page has a header that the wizard dialog
 * shows above the page while it is the current one.
 */
public class BaseWizardPage extends JPanel {

    private JComponent header;

    /** Returns the header of the page, or null if it has none. */
    public JComponent getHeader() {
        return header;
    }

    /** Sets the component shown above the page. */
    public void setHeader(JComponent header) {
        this.header = header;
    }

    /** Sets a header label with the given text. */
    public void setHeaderText(String text) {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
        setHeader(label);
    }
}
