package alromex.gui.setting;

import alromex.gui.Utilities;
import alromex.gui.editField.BoardColorChooserPanel;
import alromex.gui.editor.BaseDialogContent;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Panel to choose the board color: the board wood presets first, then the standard color
 * chooser panels for a free choice.
 */
public class BoardColorPanel extends javax.swing.JPanel implements BaseDialogContent {

    private JColorChooser colorChooser;

    /** Creates new form BoardColorPanel */
    public BoardColorPanel() {
        initComponents();
    }

    private void initComponents() {
        colorChooser = new JColorChooser();
        // The presets come first, so the dialog opens on them.
        AbstractColorChooserPanel[] std = colorChooser.getChooserPanels();
        AbstractColorChooserPanel[] all = new AbstractColorChooserPanel[std.length + 1];
        all[0] = new BoardColorChooserPanel();
        System.arraycopy(std, 0, all, 1, std.length);
        colorChooser.setChooserPanels(all);

        setLayout(new BorderLayout());
        add(colorChooser, BorderLayout.CENTER);
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.boardcolor";
    }

    public String getDialogTitle() {
        return Utilities.getString("alromex/text/EditText", "BOARDCOLOR_CAP");
    }

    /**
     * val must be the current board Color; null shows the default color.
     */
    public void putNewValue(Object val) {
        Color c = (Color) val;
        if (c == null)
            c = Utilities.getDefaultColor();
        colorChooser.setColor(c);
    }

    /**
     * val is ignored; the chosen Color is returned.
     */
    public Object applyToValue(Object val) {
        return colorChooser.getColor();
    }

    public void resetValue() {
        colorChooser.setColor(Utilities.getDefaultColor());
    }
}
