/*
 * Swing panel, shown inside a BaseDialog, for the options that govern reading and writing SGF
 * files and for the language used for SGF text. The constructor builds the controls and fills both
 * combo boxes. putNewValue then copies a UserSettings object's SGF and GUI settings into the
 * controls, and applyToValue later writes the user's choices back into such an object. The chosen
 * language lives in the shared field sgfLoc, and setSgfLocale keeps it in step with the radio
 * buttons, the read-only text field and the change button. resetValue does nothing, so cancelling
 * simply leaves the settings object untouched.
 */
package alromex.gui.setting;

import alromex.gui.GuiSettings;
import alromex.gui.GuiUtil;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialog;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.EditUtil;
import alromex.sgf.SGFSettings;

import java.util.ArrayList;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
  * Panel to edit the settings which control reading and writing SGF files.
  *
  */
public class SGFOptionPanel
                           extends JPanel implements BaseDialogContent {
    /** Creates new form SgfOptionPanel */
    public SGFOptionPanel() {
        // initComponents must run first, because it creates the combo boxes filled below; calling
        // addItem before it would throw a NullPointerException.
        initComponents();
        // Charset names are added in the order GuiUtil returns them. putNewValue later selects
        // index 0, which throws IllegalArgumentException on an empty combo box, so this list needs
        // at least one entry.
        ArrayList sets = GuiUtil.getCharsets();
        int ct;
        for (ct=0; ct<sets.size(); ct++) {
            charsetComboBox.addItem((String)sets.get(ct));
        }
        
        // The order of these two items is the rule both directions rely on: index 0 means keep the
        // circle and index 1 means ignore it. putNewValue and applyToValue map index 0 to the
        // stored value 0 and index 1 to 2.
        igonreCgobanCircle.addItem(Utilities.getString("alromex/text/EditText", "SGFOPT_CGOBAN_CIRCLE_KEEP"));
        igonreCgobanCircle.addItem(Utilities.getString("alromex/text/EditText", "SGFOPT_CGOBAN_CIRCLE_IGNORE"));
    }
  
    /** Initializes the Form */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        sgfLocaleButtonGroup = new javax.swing.ButtonGroup();
        jLabel5 = new javax.swing.JLabel();
        defaultLocaleRadioButton = new javax.swing.JRadioButton();
        customLocaleRadioButton = new javax.swing.JRadioButton();
        localeTextField = new javax.swing.JTextField();
        changeLocaleButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        igonreCgobanCircle = new javax.swing.JComboBox();
        autoCharsetCheckBox = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        charsetComboBox = new javax.swing.JComboBox();
        jLabel6 = new javax.swing.JLabel();
        variationOrderCheckBox = new javax.swing.JCheckBox();
        variationLabelCheckBox = new javax.swing.JCheckBox();

        // One listener serves both radio buttons and the change button and routes each event by
        // its source. The checkboxes and combo boxes get no listener; their state is read only
        // when applyToValue runs.
        FormListener formListener = new FormListener();

        jLabel5.setText(Utilities.getString("alromex/text/EditText", "SGFOPT_LANGUAGE"));

        sgfLocaleButtonGroup.add(defaultLocaleRadioButton);
        // Starting state matches sgfLoc being null: the default choice is selected, the change
        // button is disabled and the locale text is empty. putNewValue replaces this through
        // setSgfLocale.
        defaultLocaleRadioButton.setSelected(true);
        defaultLocaleRadioButton.setText(Utilities.getString("alromex/text/EditText", "SGF_LANGUAGE_USE_DEFAULT"));
        defaultLocaleRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        defaultLocaleRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        defaultLocaleRadioButton.addActionListener(formListener);

        sgfLocaleButtonGroup.add(customLocaleRadioButton);
        customLocaleRadioButton.setText(Utilities.getString("alromex/text/EditText", "SGF_LANGUAGE_USE_OTHER"));
        customLocaleRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        customLocaleRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        customLocaleRadioButton.addActionListener(formListener);

        // The field only displays the chosen locale; its text is set solely by setSgfLocale.
        localeTextField.setEditable(false);

        changeLocaleButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_CHANGE"));
        changeLocaleButton.setEnabled(false);
        changeLocaleButton.addActionListener(formListener);

        jLabel2.setText(Utilities.getString("alromex/text/EditText", "SGFOPT_READ_OPTIONS"));

        jLabel4.setText(Utilities.getString("alromex/text/EditText", "SGFOPT_READ_CIRCLE_STRIP"));

        // Only an initial state, overwritten by putNewValue from the stored settings.
        autoCharsetCheckBox.setSelected(true);
        autoCharsetCheckBox.setText(Utilities.getString("alromex/text/EditText", "SGFOPT_DEF_CHARSET_AUTO"));
        autoCharsetCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        autoCharsetCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        jLabel3.setText(Utilities.getString("alromex/text/EditText", "SGF_OPT_DEFAULTS"));

        // This label text comes from EditUtil.getString, unlike the other labels, which name their
        // resource bundle directly.
        jLabel1.setText(EditUtil.getString("SGFOPT_DEF_CHARSET_LABEL"));

        jLabel6.setText(Utilities.getString("alromex/text/EditText", "SGFOPT_VARIATION_PRESENTATION"));

        variationOrderCheckBox.setText(Utilities.getString("alromex/text/EditText", "SGFOPT_SHOW_FIRST"));
        variationOrderCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        variationOrderCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        variationLabelCheckBox.setText(Utilities.getString("alromex/text/EditText", "SGFOPT_SHOW_VAR_LABELS"));
        variationLabelCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        variationLabelCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // Horizontally, section labels sit at the left and their controls are indented 12 pixels.
        // The locale field is fixed at 260 pixels and the circle combo at 143, while the charset
        // combo starts at 333 and may grow.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel5)
                        .addContainerGap(243, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(customLocaleRadioButton)
                            .add(defaultLocaleRadioButton)
                            .add(layout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(localeTextField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 260, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(changeLocaleButton)))
                        .add(78, 78, 78))
                    .add(layout.createSequentialGroup()
                        .add(jLabel2)
                        .addContainerGap(317, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(jLabel3)
                        .addContainerGap(291, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(jLabel1)
                                .add(15, 15, 15)
                                .add(charsetComboBox, 0, 333, Short.MAX_VALUE))
                            .add(jLabel6)
                            .add(layout.createSequentialGroup()
                                .add(12, 12, 12)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(variationLabelCheckBox)
                                    .add(variationOrderCheckBox))))
                        .addContainerGap())
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(autoCharsetCheckBox)
                            .add(layout.createSequentialGroup()
                                .add(jLabel4)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(igonreCgobanCircle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(81, 81, 81))))
        );
        // Vertically, every control is stacked in one column in reading order, and each
        // field/button or label/combo pair is baseline-aligned. The final gap absorbs any extra
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(defaultLocaleRadioButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(customLocaleRadioButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(localeTextField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(changeLocaleButton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(igonreCgobanCircle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(autoCharsetCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(charsetComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel6)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(variationOrderCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(variationLabelCheckBox)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents
    
    /**
     * Each branch forwards to the panel's own handler; events from any other source are ignored.
     */
    private class FormListener implements java.awt.event.ActionListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == defaultLocaleRadioButton) {
                SGFOptionPanel.this.defaultLocaleRadioButtonActionPerformed(evt);
            }
            else if (evt.getSource() == customLocaleRadioButton) {
                SGFOptionPanel.this.customLocaleRadioButtonActionPerformed(evt);
            }
            else if (evt.getSource() == changeLocaleButton) {
                SGFOptionPanel.this.changeLocaleButtonActionPerformed(evt);
            }
        }
    }

    /**
     * Opens the language selection dialog seeded with the current sgfLoc. Only a return status of
     * 1 counts as acceptance; any other status returns with sgfLoc unchanged.
     */
    private void changeLocaleButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changeLocaleButtonActionPerformed
        // bring up the dialog to query the language
        BaseDialog langSel = new BaseDialog(GuiUtil.getDialog(this),
                        new LanguageSelectionPanel(), "alromex.dialogs.sgflanguage");
        
        // sgfLoc may be null here when the default language is in effect.
        langSel.putNewValue(sgfLoc);
        langSel.show();
        if (langSel.getReturnStatus() != 1)
            return;

        // The selection panel's result is cast to Locale and routed through setSgfLocale, so the
        // radio buttons and text stay consistent. A null result would switch back to the default
        // choice.
        setSgfLocale((Locale)langSel.applyToValue(null));

    }//GEN-LAST:event_changeLocaleButtonActionPerformed

    /**
     * Selecting the custom option only enables the change button. sgfLoc keeps its previous value
     * until a language is actually picked through the change dialog.
     */
    private void customLocaleRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_customLocaleRadioButtonActionPerformed
        changeLocaleButton.setEnabled(customLocaleRadioButton.isSelected());
        if (defaultLocaleRadioButton.isSelected())
            setSgfLocale(null); 
    }//GEN-LAST:event_customLocaleRadioButtonActionPerformed

    /**
     * Selecting the default clears sgfLoc through setSgfLocale(null), which also empties the text
     * field and disables the change button.
     */
    private void defaultLocaleRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultLocaleRadioButtonActionPerformed
        changeLocaleButton.setEnabled(customLocaleRadioButton.isSelected());
        if (defaultLocaleRadioButton.isSelected())
            setSgfLocale(null);
    }//GEN-LAST:event_defaultLocaleRadioButtonActionPerformed

    
    /**
     * The one place that sets sgfLoc together with the controls. setSelected fires no action
     * event, so it does not re-enter the radio button handlers. For example, with an English
     * default locale, Locale.FRANCE is shown as "fr_FR: French".
     */
    private void setSgfLocale(Locale loc) {
        sgfLoc = loc;
        changeLocaleButton.setEnabled(loc != null);
        if (loc == null) {
            defaultLocaleRadioButton.setSelected(true);
            localeTextField.setText("");
        } else {
            customLocaleRadioButton.setSelected(true);
            localeTextField.setText(loc.toString() + ": " + loc.getDisplayLanguage());
        }
    }

    /**
     * Holds value of property sgfLoc
     */
    Locale sgfLoc;
    /**
     * Read only when applying: the checkbox value is saved as the automatic charset setting.
     */
    private JCheckBox autoCharsetCheckBox;
    private JButton changeLocaleButton;
    private JComboBox charsetComboBox;
    private JRadioButton customLocaleRadioButton;
    private JRadioButton defaultLocaleRadioButton;
    /**
     * Index 0 keeps the circle and index 1 ignores it; the item order is fixed by the constructor.
     */
    private JComboBox igonreCgobanCircle;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField localeTextField;
    private ButtonGroup sgfLocaleButtonGroup;
    private JCheckBox variationLabelCheckBox;
    private JCheckBox variationOrderCheckBox;

    /**
      * Apply the settings to the user settings.
      */
    public Object applyToValue(Object val) {
        // val must be a UserSettings; the panel writes into its SGF and GUI settings in place.
        UserSettings set = (UserSettings)val;
        SGFSettings gc = set.getSGFSettings();
        // The selected charset is saved as its text. A selection always exists once putNewValue
        // has run, because it selects index 0 first.
        String cset = charsetComboBox.getSelectedItem().toString();
        gc.setCharacterSet(cset);
        gc.setAutoCharacterSet(autoCharsetCheckBox.isSelected());
        
        // Index 0 stores 0 and any other index stores 2, so this panel never writes any other
        // value.
        int inx = igonreCgobanCircle.getSelectedIndex();
        if (inx == 0)
            gc.setIgnoreCGobanCircle(0);
        else
            gc.setIgnoreCGobanCircle(2);
        
        
        // Variation style is a bit mask. Bit 1 is set when the order box is checked, and bit 2 is
        // set when the label box is unchecked, so that flag is inverted. For example, order
        // checked with labels shown gives 1, and order checked with labels hidden gives 3.
        int style = 0;
        if (variationOrderCheckBox.isSelected())
            style |= 1;
        if (!variationLabelCheckBox.isSelected())
            style |= 2;
        gc.setVariationStyle(style);
        
        // The language is kept in the GUI settings rather than the SGF settings; null means use
        // the default.
        GuiSettings gset = set.getGuiSettings();
        gset.setSgfLocale(sgfLoc);
        // Results go into the passed object, so nothing meaningful is returned.
        return null;
    }

    public String getDialogHelpID()
    {
        // Help topic key passed to the dialog framework.
        return "alromex.dialogs.sgfoptions";
    }

    /**
      * Return the dialog title.
      */
    public String getDialogTitle()
    {
        // Title text is looked up from the EditText resource bundle.
        return Utilities.getString("alromex/text/EditText", "SGFOPT_TITLE");
    }

    /**
      * Display the values on this
      * display (from <b>val</b> which is a UserSettings object).
      */
    public void putNewValue(Object val)
    {
        UserSettings set = (UserSettings)val;
        SGFSettings gc = set.getSGFSettings();
        String cset = gc.getCharacterSet();
        // Selecting the first entry first is the fallback. A null or empty stored charset skips
        // the next step, and a name not in the list leaves this selection unchanged, because a
        // non-editable JComboBox ignores unknown items.
        charsetComboBox.setSelectedIndex(0);

        if ((cset != null) && (cset.length() > 0))
            charsetComboBox.setSelectedItem(cset);
        autoCharsetCheckBox.setSelected(gc.isAutoCharacterSet());
        
        // Any nonzero stored value, such as 1 or 2, shows as ignore. Applying the dialog would
        // then save it back as 2.
        int inx = gc.getIgnoreCGobanCircle();
        if (inx == 0)
            igonreCgobanCircle.setSelectedIndex(0);
        else
            igonreCgobanCircle.setSelectedIndex(1);
        
        // This decodes the same bit mask applyToValue writes. For example, style 2 leaves the
        // order box unchecked and the label box unchecked.
        int style = gc.getVariationStyle();
        variationOrderCheckBox.setSelected((style & 1) != 0);
        variationLabelCheckBox.setSelected((style & 2) == 0);
        
        GuiSettings gset = set.getGuiSettings();
        // A null locale selects the default option, and a non-null one selects the custom option
        // and shows its name.
        setSgfLocale(gset.getSgfLocale());        
    }

    /**
     * The dialog is canceled and we shouldn't pick up the new value.
     */
    public void resetValue()
    {
    }
}
