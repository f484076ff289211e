package alromex.gui.editor;

import alromex.gui.Utilities;
import alromex.gui.view.GraphicStyle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Edits the device independent options of a graphic style: black and white
 * drawing, white circles under markup, the print area and the adaption of the
 * diagram to the selection.
 */
public class GraphicStylePanel extends JPanel implements BaseDialogContent {

    /** Check boxes by GraphicStyle option index. */
    private JCheckBox[] optionBox = new JCheckBox[4];

    /** Label keys of the options, by option index. */
    private static final String[] OPTION_KEYS = {
        "GRAPHICSTYLE_BW", "GRAPHICSTYLE_PRINT_AREA",
        "GRAPHICSTYLE_WHITE_CIRCLE", "GRAPHICSTYLE_ADAPT_SELECTION"
    };

    /** Creates new form GraphicStylePanel */
    public GraphicStylePanel() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        for (int ct = 0; ct < optionBox.length; ct++) {
            optionBox[ct] = new JCheckBox(Utilities.getString(
                    "alromex/text/EditText", OPTION_KEYS[ct]));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = ct;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 1.0;
            // The last box takes the extra height, so the boxes stay at the top.
            if (ct == optionBox.length - 1) {
                gbc.weighty = 1.0;
            }
            gbc.insets = new Insets(2, 5, 2, 5);
            add(optionBox[ct], gbc);
        }
        // The white circle is always used in black and white diagrams.
        optionBox[0].addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                optionBox[2].setEnabled(!optionBox[0].isSelected());
            }
        });
    }

    /**
     * val must be a GraphicStyle; it is changed in place and null is returned.
     */
    public Object applyToValue(Object val) {
        GraphicStyle style = (GraphicStyle) val;
        for (int ct = 0; ct < optionBox.length; ct++) {
            style.setOption(ct, optionBox[ct].isSelected());
        }
        return null;
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.graphicstyle";
    }

    public String getDialogTitle() {
        return Utilities.getString("alromex/text/EditText", "GRAPHICSTYLE_CAP");
    }

    public void putNewValue(Object val) {
        GraphicStyle style = (GraphicStyle) val;
        for (int ct = 0; ct < optionBox.length; ct++) {
            optionBox[ct].setSelected(style.getOption(ct));
        }
        optionBox[2].setEnabled(!optionBox[0].isSelected());
    }

    public void resetValue() {
    }
}
