/*
 * Edits how comments are exported: which export generator is used and which of its saved option
 * sets, kept as parameters 0 and 1 of a GraphicStyle. setGenerationList must be called before
 * putNewValue, which fills the format combo from that array and selects the stored id. Each change
 * of format fires itemStateChanged, which refills the option combo from the chosen generator's
 * SettingGroup. applyToValue writes the selected ids back, and the edit button opens a nested
 * BaseDialog that changes the generator's own configuration.
 */
package alromex.gui.editor;

import alromex.export.ExportGeneration;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.GraphicStyle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The comment style panel defines the default way
 * comments are exported.  This panel contains gui
 * information which uniquely specifies a comment style.
 */
public class ExportCommentStylePanel extends JPanel implements BaseDialogContent,ItemListener {
    /**
     * Combo index i always stands for generation[i], because putNewValue adds the names in array
     * order.
     */
    ExportGeneration[] generation;
  
    /**
     * The format combo fires this both when an entry is deselected and when one is selected, and
     * each time the option list is rebuilt from the current format.
     */
    public void itemStateChanged(final ItemEvent e) {
      final ExportGeneration gen = getCurrentFormat();
      // The list is cleared first, so when no format is selected the option combo is left empty.
      optionComboBox.removeAllItems();
      if (gen == null) {
        return;
      }
      final SettingGroup sg = gen.getConfiguration();
      for (int ct = 0; ct < sg.getSettingCount(); ct++) {
        optionComboBox.addItem(sg.getSetting(ct).getName());
      }
      // Assumes the group holds at least one setting, since JComboBox rejects index 0 on an empty
      // list; with exactly one setting the combo is shown but disabled.
      optionComboBox.setSelectedIndex(0);
      optionComboBox.setEnabled(sg.getSettingCount() > 1);
    }
  
    /** Creates new form ExportCommentStylePanel */
    public ExportCommentStylePanel() {
        initComponents();
        // The listener is added after initComponents, once both combos exist.
        defaultFormatComboBox.addItemListener(this);
    }
    
    private void initComponents() {
        jLabel1 = new JLabel();
        defaultFormatComboBox = new JComboBox();
        optionEditButton = new JButton();
        jLabel2 = new JLabel();
        optionComboBox = new JComboBox();
        final FormListener formListener = new FormListener();
        
        // Row 0 holds the format label, the stretching format combo and the edit button; row 1
        // holds the option label and the stretching option combo.
        setLayout(new GridBagLayout());
        
        jLabel1.setText(Utilities.getString("alromex/text/EditText", "EXPORTCOMMENT_FORMAT"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        add(jLabel1, gridBagConstraints);
        
        final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(10, 0, 0, 5);
        add(defaultFormatComboBox, gridBagConstraints3);
        
        optionEditButton.setText(Utilities.getString("alromex/text/EditText", "EXPORTCOMMENT_EDITOPTIONS"));
        optionEditButton.addActionListener(formListener);
        
        final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(10, 0, 0, 5);
        add(optionEditButton, gridBagConstraints2);
        
        jLabel2.setText(Utilities.getString("alromex/text/EditText", "EXPORTCOMMENT_OPTIONS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jLabel2, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(optionComboBox, gridBagConstraints);
    }
    
    
    private class FormListener implements java.awt.event.ActionListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == optionEditButton) {
                ExportCommentStylePanel.this.optionEditButtonActionPerformed(evt);
            }
        }
    }
    
    /**
     * Nothing happens without a selected format or without a configuration panel; the panel must
     * also be a JPanel so it can be wrapped in FormatOptions.
     */
    private void optionEditButtonActionPerformed(java.awt.event.ActionEvent evt) {
      final ExportGeneration gen = getCurrentFormat();
      if (gen == null) {
        return;
      }
      final BaseDialogContent bdc = gen.getConfigurationPanel();
      if (bdc == null) {
        return;
      }
      final FormatOptions fo = new FormatOptions((JPanel)bdc);
      final BaseDialog bd 
        = new BaseDialog(JOptionPane.getFrameForComponent(this), fo, 22);
      bd.setDialogHelpID("alromex.dialogs.commentoptions");
      fo.putNewValue(gen.getConfiguration());
      bd.show();
      // Only status 1 writes the dialog back into the generator's configuration; the style itself
      // is not touched here.
      if (bd.getReturnStatus() == 1) {
        fo.applyToValue(gen.getConfiguration());
      }
    }
    
    private JComboBox defaultFormatComboBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JComboBox optionComboBox;
    private JButton optionEditButton;
  
    public ExportGeneration getCurrentFormat() {
      final int inx = defaultFormatComboBox.getSelectedIndex();
      // An index of -1 means the combo is empty or nothing is selected.
      if (inx < 0) {
        return null;
      }
      return generation[inx];
    }
    
    public SavedSettings getCurrentFormatOption() {
      final ExportGeneration gen = getCurrentFormat();
      final int inx = optionComboBox.getSelectedIndex();
      // The option list is empty whenever no format is selected, so a valid index implies gen is
      // non-null.
      if (inx < 0) {
        return null;
      }
      return gen.getConfiguration().getSetting(inx);
    }

    /**
     * Mutates the style in place and returns null. With format index 2 selected,
     * generation[2].getId() goes to parameter 0; a parameter is left as it was when its combo has
     * no selection.
     */
    public Object applyToValue(final Object val) {
      final GraphicStyle style = (GraphicStyle)val;
      ExportGeneration gen;
      gen = getCurrentFormat();
      if (gen != null) {
        style.setParam(0, gen.getId());
      }
      final SavedSettings ss = getCurrentFormatOption();
      if (ss != null) {
        style.setParam(1, ss.getId());
      }
      return null;
    }

    public String getDialogHelpID() {
      return "alromex.dialogs.exportcomment";
    }

    public String getDialogTitle() {
      return Utilities.getString("alromex/text/EditText", "EXPORTCOMMENT_CAP");
    }

    public void putNewValue(final Object val) {
      final GraphicStyle style = (GraphicStyle)val;
      final String format = style.getParam(0);
      final String option = style.getParam(1);
      int sel = -1;
        
      // Adding the first item to an empty combo selects it and fires itemStateChanged, so an
      // unknown or null stored format falls back to the first generator with its options loaded.
      defaultFormatComboBox.removeAllItems();
      for (int ct = 0; ct < generation.length; ct++) {
        defaultFormatComboBox.addItem(generation[ct].getName());
        // If two generators share an id, the later one wins, because sel is overwritten.
        if ((format != null) && (format.equals(generation[ct].getId()))) {
          sel = ct;
        }
      }
      if (sel >= 0) {
        defaultFormatComboBox.setSelectedIndex(sel);
      }
        
      final ExportGeneration gen = getCurrentFormat();
      if (gen != null) {
        final SettingGroup sg = gen.getConfiguration();
        // With stored ids "B" and "x", and generators A then B, B is selected and "x" is looked up
        // in B's settings; if it isn't found, the option stays at index 0.
        final int inx = sg.getById(option);
        if (inx >= 0) {
          optionComboBox.setSelectedIndex(inx);
        }
      }
    }

    /**
     * Nothing to reset, because putNewValue rebuilds both combos each time.
     */
    public void resetValue() {
       
    }

    /**
     * Getter for property generation.
     * @return Value of property generation.
     */
    public alromex.export.ExportGeneration[] getGenerationList() {
        return this.generation;
    }
    
    /**
     * Setter for property generation.
     * @param generationList New value of property generation.
     */
    public void setGenerationList(alromex.export.ExportGeneration[] generationList) {
        // Stores the array reference as given; it must be set before putNewValue, which reads its
        // length.
        this.generation = generationList;
    }
    
}
