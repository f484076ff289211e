/*
 * Lets the user pick a font from the installed families, one of four style rows and a numeric
 * size, and shows a sample label in the chosen font. Changes made in code go through
 * setFontSelection. It stores the font, moves the lists and size field to match while
 * disableScreenUpdate silences the listeners, then refreshes the preview and fires a fontSelection
 * property change. User edits to either list or to the size field all reach valueChanged, which
 * rebuilds fontSelection from the three widgets and refreshes the preview. As dialog content,
 * putNewValue loads a Font and remembers it for resetValue, and applyToValue hands back the
 * current selection.
 */
package alromex.gui.editor;

import alromex.gui.editField.FormatField;
import alromex.sgf.SGFUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontChooser extends JPanel implements ListSelectionListener, DocumentListener, BaseDialogContent {
    private Font fontSelection;
    /**
     * Font last loaded through putNewValue; resetValue returns the widgets to it.
     */
    private Font initialSelection;
    private boolean fontSizeVisible;
    /**
     * True only while setFontSelection is moving the widgets; valueChanged returns at once while
     * it is set, so half-updated widgets never replace fontSelection.
     */
    private boolean disableScreenUpdate = false;

    DefaultListModel faceModel = new DefaultListModel();
    DefaultListModel styleModel = new DefaultListModel();

    private JList faceList;
    private FormatField fontSizeField;
    private JLabel fontSizeLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JPanel previewPanel;
    private JLabel previewText;
    private JList styleList;

    public FontChooser() {
        initComponents();
        faceList.setModel(faceModel);
        styleList.setModel(styleModel);
        // The rows are in this order so that a row index equals the AWT style mask: Plain 0, Bold
        // 1 (Font.BOLD), Italic 2 (Font.ITALIC), Bold Italic 3 (both bits); setFontSelection and
        // valueChanged both rely on it.
        styleModel.addElement("Plain");
        styleModel.addElement("Bold");
        styleModel.addElement("Italic");
        styleModel.addElement("Bold Italic");

        String[] fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.getDefault());
        for (int i = 0; i < fontFamilies.length; i++) {
            faceModel.addElement(fontFamilies[i]);
        }
        faceList.addListSelectionListener(this);
        styleList.addListSelectionListener(this);
        // The list listeners are already attached, so this initial reset runs under the
        // disableScreenUpdate guard; the size field's document listener is attached only
        // afterwards, so setting the size to 10 here triggers nothing.
        setFontSelection(null);
        updateFont();
        // register as document listener
        fontSizeField.getDocument().addDocumentListener(this);

    }

    private void initComponents() {
        previewPanel = new JPanel();
        previewText = new JLabel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        faceList = new JList();
        jScrollPane2 = new JScrollPane();
        styleList = new JList();
        fontSizeLabel = new JLabel();
        fontSizeField = new FormatField();

        //======== this ========
        setLayout(new BorderLayout());

        //======== previewPanel ========
        {
            previewPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            previewPanel.setPreferredSize(new Dimension(100, 80));

            //---- previewText ----
            previewText.setText("ABC 123");
            previewPanel.add(previewText);
        }
        add(previewPanel, BorderLayout.SOUTH);

        //======== jPanel1 ========
        {
            jPanel1.setLayout(new GridBagLayout());

            //---- jLabel1 ----
            jLabel1.setText(EditUtil.getString( "FONTCHOOSER_FACE_NAME"));
            jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 0, 2, 0), 0, 0));

            //---- jLabel2 ----
            jLabel2.setText(EditUtil.getString( "FONTCHOOSER_STYLE_LABEL"));
            jPanel1.add(jLabel2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 0, 2, 0), 0, 0));

            //======== jScrollPane1 ========
            {
                jScrollPane1.setPreferredSize(new Dimension(300, 120));

                //---- faceList ----
                jScrollPane1.setViewportView(faceList);
            }
            jPanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(0, 2, 0, 2), 0, 0));

            //======== jScrollPane2 ========
            {
                jScrollPane2.setViewportView(styleList);
            }
            jPanel1.add(jScrollPane2, new GridBagConstraints(1, 1, 1, 1, 0.2, 1.0,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(0, 2, 0, 2), 0, 0));

            //---- fontSizeLabel ----
            fontSizeLabel.setText(EditUtil.getString( "FONTCHOOSER_SIZE_LABEL"));
            jPanel1.add(fontSizeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            //---- fontSizeField ----
            fontSizeField.setLayout(null);
            fontSizeField.setText("10");
            jPanel1.add(fontSizeField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
        add(jPanel1, BorderLayout.CENTER);
    }

    public Font getFontSelection() {
        return fontSelection;
    }

    public void setFontSelection(Font font) {
        Font oldFontSelection = fontSelection;
        this.fontSelection = font;
        try {
            disableScreenUpdate = true;
            if (font != null) {
                // getName gives the font's logical name, and a row is selected only when that name
                // equals one of the family names in the list.
                faceList.setSelectedValue(fontSelection.getName(), true);
                // Only the bold and italic bits are carried over, giving a value from 0 to 3 that
                // serves directly as the style row index.
                int fstyle = Font.PLAIN;
                if ((fontSelection.getStyle() & Font.BOLD) != 0)
                    fstyle |= Font.BOLD;
                if ((fontSelection.getStyle() & Font.ITALIC) != 0)
                    fstyle |= Font.ITALIC;
                styleList.setSelectedIndex(fstyle);
                // Setting the size text fires the document listener, but the flag blocks
                // valueChanged, so the passed Font object itself stays as fontSelection rather
                // than a rebuilt one.
                fontSizeField.setDoubleValue(font.getSize2D());
            } else {
                faceList.clearSelection();
                styleList.setSelectedIndex(0);
                fontSizeField.setLongValue(10L);
            }
        } finally {
            // Cleared in finally so that an exception while moving the widgets cannot leave every
            // later user edit ignored.
            disableScreenUpdate = false;
        }
        updateFont();
        // Only this path fires the property change; edits made in the widgets update fontSelection
        // without an event.
        firePropertyChange("fontSelection", oldFontSelection, fontSelection);
    }

    /**
     * Action listener that copies the chooser's current font each time an action fires, keeping
     * that font for its own getFontSelection even if the chooser's selection changes afterwards.
     */
    static class FontTracker implements ActionListener {
        FontChooser chooser;
        Font font;

        public FontTracker(FontChooser fontChooser) {
            chooser = fontChooser;
        }

        public void actionPerformed(ActionEvent e) {
            font = chooser.getFontSelection();
        }

        public Font getFontSelection() {
            return font;
        }
    }


    /**
     * Every change to the size text, whether typed or set in code, is treated like a list
     * selection change and rebuilds the font; the event argument is not used.
     */
    public void changedUpdate(DocumentEvent e) {
        valueChanged(null);
    }

    public void insertUpdate(DocumentEvent e) {
        valueChanged(null);
    }

    public void removeUpdate(DocumentEvent e) {
        valueChanged(null);
    }

    private void updateFont() {
        if (fontSelection == null) {
            previewText.setText("<No font selected>");
            // With no selection the label falls back to this panel's own font.
            previewText.setFont(getFont());
            return;
        }
        previewText.setText("ABC 123 " + fontSelection.getFontName(Locale.getDefault()));
        previewText.setFont(fontSelection);
    }

    public void valueChanged(ListSelectionEvent e) {
        if (disableScreenUpdate)
            return;

        String val = (String) faceList.getSelectedValue();
        int style = styleList.getSelectedIndex();
        float size = (float) fontSizeField.getDoubleValue();
        // A missing face or style row yields no font at all, whatever the size.
        if ((val == null) || (style < 0))
            fontSelection = null;
        else {
            int fstyle = Font.PLAIN;
            // Decodes the row index back into AWT style bits; for example, row 3 gives
            // BOLD|ITALIC.
            if ((style & 1) != 0)
                fstyle |= Font.BOLD;
            if ((style & 2) != 0)
                fstyle |= Font.ITALIC;
            // Built at size 10 and then resized with the float deriveFont, which keeps fractional
            // sizes; for example, face Serif, row 1 and size text 12.5 give a bold Serif font of
            // size 12.5.
            fontSelection = new Font(val, fstyle, 10).deriveFont(size);
            // Logged only when the created Font reports a style different from the one requested.
            if (fontSelection.getStyle() != fstyle)
                SGFUtil.printLog("Font style changed " + style + "/" + fstyle);
        }
        updateFont();
    }

    public boolean isFontSizeVisible() {
        return fontSizeVisible;
    }

    /**
     * Hides or shows the size label and field together; the size is still read from the field
     * while it is hidden.
     */
    public void setFontSizeVisible(boolean aFontSizeVisible) {
        fontSizeVisible = aFontSizeVisible;
        fontSizeField.setVisible(fontSizeVisible);
        fontSizeLabel.setVisible(fontSizeVisible);
    }

    /**
     * The passed value is ignored; the result is the current selection, which may be null.
     */
    public Object applyToValue(Object val) {
        return getFontSelection();
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.fontchooser";
    }

    public String getDialogTitle() {
        return EditUtil.getString("FONTCHOOSER_CAP");
    }

    public void putNewValue(Object val) {
        // The cast accepts a Font or null; null leaves the chooser with no selection and a size of
        // 10.
        initialSelection = (Font) val;
        setFontSelection(initialSelection);
    }

    public void resetValue() {
        setFontSelection(initialSelection);
    }


}
