package alromex.gui.setting;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.FontChooser;
import alromex.gui.view.BoardOptions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel to edit the fonts of the board options. Each font slot (move numbers and their narrower
 * variants, labels, coordinates, caption, exceptions and comments) gets a face, a style and a
 * compression; the narrower number slots may instead use the wider number font.
 */
public class FontOptionPanel extends javax.swing.JPanel implements BaseDialogContent, ListSelectionListener {

    /** Resource keys of the slot names, in BoardOptions font slot order. */
    private static final String[] SLOT_KEYS = {
        "FONTOPT_NUMBER", "FONTOPT_NARROW_NUMBER", "FONTOPT_EXTRA_NARROW", "FONTOPT_ULTRA_NARROW",
        "FONTOPT_LABEL", "FONTOPT_COORDINATE", "FONTOPT_CAPTION", "FONTOPT_EXCEPTION",
        "FONTOPT_COMMENT"
    };

    /** Slots 1 to 3 may be empty: they then use the next wider number font. */
    private static final int LAST_OPTIONAL = 3;

    /** Only the comment font is used at its own size; the others scale with the board. */
    private static final int SIZED_SLOT = 8;

    /** Edited copies of the fonts and compressions; val changes only in applyToValue. */
    private Font[] fonts = new Font[SLOT_KEYS.length];
    private float[] compress = new float[SLOT_KEYS.length];

    private int shownSlot = -1;

    /** Creates new form FontOptionPanel */
    public FontOptionPanel() {
        initComponents();
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.fonts";
    }

    public String getDialogTitle() {
        return Utilities.getString("alromex/text/EditText", "FONTOPT_CAP");
    }

    private void initComponents() {
        String[] names = new String[SLOT_KEYS.length];
        for (int ct = 0; ct < names.length; ct++)
            names[ct] = Utilities.getString("alromex/text/EditText", SLOT_KEYS[ct]);
        slotList = new JList(names);
        slotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fontChooser = new FontChooser();
        useWiderCheckBox = new JCheckBox(Utilities.getString("alromex/text/EditText", "FONTOPT_USE_WIDER"));
        compressField = new JTextField(4);
        messageLabel = new JLabel(" ");
        messageLabel.setForeground(Color.RED);
        compressVerifier = new RangeVerifier(10, 100, messageLabel);
        compressField.setInputVerifier(compressVerifier);

        useWiderCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fontChooser.setEnabled(!useWiderCheckBox.isSelected());
            }
        });

        JPanel south = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 0, 5);
        south.add(useWiderCheckBox, gc);
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 0, 5);
        south.add(new JLabel(Utilities.getString("alromex/text/EditText", "FONTOPT_COMPRESS")), gc);
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.insets = new Insets(5, 5, 0, 5);
        south.add(compressField, gc);
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 2;
        gc.gridwidth = 2;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 5, 5);
        south.add(messageLabel, gc);

        JPanel right = new JPanel(new BorderLayout());
        right.add(fontChooser, BorderLayout.CENTER);
        right.add(south, BorderLayout.SOUTH);

        setLayout(new BorderLayout(5, 5));
        add(new JScrollPane(slotList), BorderLayout.WEST);
        add(right, BorderLayout.CENTER);

        slotList.addListSelectionListener(this);
    }

    /**
     * Keeps the edits of the slot shown before, then shows the newly selected slot.
     */
    public void valueChanged(ListSelectionEvent e) {
        int inx = slotList.getSelectedIndex();
        if (inx == shownSlot)
            return;
        keepShownSlot();
        shownSlot = inx;
        if (inx < 0)
            return;
        boolean optional = inx <= LAST_OPTIONAL && inx > 0;
        useWiderCheckBox.setEnabled(optional);
        useWiderCheckBox.setSelected(optional && fonts[inx] == null);
        fontChooser.setEnabled(!useWiderCheckBox.isSelected());
        fontChooser.setFontSizeVisible(inx == SIZED_SLOT);
        fontChooser.putNewValue(fonts[inx]);
        compressField.setText(String.valueOf(Math.round(compress[inx] * 100)));
        messageLabel.setText(" ");
    }

    /**
     * Copies the controls into the edited copy of the slot shown. A refused compression, or no
     * face chosen for a slot that needs one, leaves that value as it was.
     */
    private void keepShownSlot() {
        if (shownSlot < 0)
            return;
        if (useWiderCheckBox.isEnabled() && useWiderCheckBox.isSelected()) {
            fonts[shownSlot] = null;
        } else {
            Font f = fontChooser.getFontSelection();
            if (f != null)
                fonts[shownSlot] = f;
        }
        Integer c = compressVerifier.value(compressField);
        if (c != null)
            compress[shownSlot] = c / 100.0f;
    }

    /**
     * val must be a BoardOptions; its fonts are copied for editing.
     */
    public void putNewValue(Object val) {
        BoardOptions opt = (BoardOptions) val;
        for (int ct = 0; ct < fonts.length; ct++) {
            fonts[ct] = opt.getFont(ct);
            compress[ct] = opt.getCompress(ct);
        }
        showFirstSlot();
    }

    private void showFirstSlot() {
        shownSlot = -1;
        slotList.clearSelection();
        slotList.setSelectedIndex(0);
    }

    /**
     * Stores the edited fonts and compressions into val, a BoardOptions.
     */
    public Object applyToValue(Object val) {
        BoardOptions opt = (BoardOptions) val;
        keepShownSlot();
        for (int ct = 0; ct < fonts.length; ct++) {
            opt.setFont(ct, fonts[ct]);
            opt.setCompress(ct, compress[ct]);
        }
        return val;
    }

    /**
     * Shows the default fonts again; nothing is stored before applyToValue.
     */
    public void resetValue() {
        BoardOptions def = new BoardOptions();
        for (int ct = 0; ct < fonts.length; ct++) {
            fonts[ct] = def.getDefaultFont(ct);
            compress[ct] = def.getDefaultCompress(ct);
        }
        showFirstSlot();
    }

    private JList slotList;
    private FontChooser fontChooser;
    private JCheckBox useWiderCheckBox;
    private JTextField compressField;
    private JLabel messageLabel;
    private RangeVerifier compressVerifier;
}
