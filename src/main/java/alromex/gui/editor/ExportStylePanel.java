/*
 * Edits a graphic export style: the active output medium, that medium's default option set and the
 * style fields shown in an embedded GraphicStylePanel. setMediaList must be called before
 * putNewValue, which fills the format combo from the media array and selects the style's active
 * format. Selecting a format fires itemStateChanged, which refills the option combo from that
 * Media's SettingGroup. applyToValue writes the style fields and active format into the
 * GraphicStyle, but stores the chosen option as the Media configuration's default id rather than
 * in the style.
 */
package alromex.gui.editor;

import alromex.export.Media;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.GraphicStyle;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Export styles have both gutter characteristics and specific format information
 */
public class ExportStylePanel extends JPanel implements BaseDialogContent,ItemListener {

    /**
     * Combo index i stands for media[i], because putNewValue adds the names in array order.
     */
    Media[] media;
  
    /** Creates new form ExportStylePanel */
    public ExportStylePanel() {
      initComponents();
      defaultFormat.addItemListener(this);
    }
  
    /**
     * Fired on both deselection and selection, each time rebuilding the options from the current
     * medium.
     */
    public void itemStateChanged(final ItemEvent e) {
      final Media m = getCurrentFormat();
      optionComboBox.removeAllItems();
      if (m == null) {
        return;
      }
      final SettingGroup sg = m.getConfiguration();
      for (int ct = 0; ct < sg.getSettingCount(); ct++) {
        optionComboBox.addItem(sg.getSetting(ct).getName());
      }
      // Needs at least one setting, since JComboBox rejects index 0 on an empty list; with a
      // single setting the combo is disabled.
      optionComboBox.setSelectedIndex(0);
      optionComboBox.setEnabled(sg.getSettingCount() > 1);
    }
    
    /**
     * Rows 0 and 1 mirror the comment style panel; row 2 puts the style panel across the label and
     * combo columns, and its weights give it all the spare space.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        defaultFormat = new JComboBox();
        formatOptionButton = new JButton();
        jLabel2 = new JLabel();
        optionComboBox = new JComboBox();
        stylePanel = new GraphicStylePanel();
        
        setLayout(new java.awt.GridBagLayout());
        
        jLabel1.setText(Utilities.getString("alromex/text/EditText", "EXPORTOPT_DEFAULT_FORMAT"));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
        add(jLabel1, gridBagConstraints1);
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 5);
        add(defaultFormat, gridBagConstraints1);
        
        formatOptionButton.setText(Utilities.getString("alromex/text/EditText", "EXPORT_OPT_FORMAT_OPTIONS"));
        formatOptionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                formatOptionButtonActionPerformed(evt);
            }
        });
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(formatOptionButton, gridBagConstraints1);
        
        jLabel2.setText(Utilities.getString("alromex/text/EditText", "EXPORTOPT_DEFAULT_OPTIONS"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
        add(jLabel2, gridBagConstraints1);
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 5);
        add(optionComboBox, gridBagConstraints1);
        
        // A font style of 0 is plain.
        stylePanel.setFont(new java.awt.Font("Dialog", 0, 11));
        stylePanel.setMinimumSize(new java.awt.Dimension(158, 76));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(stylePanel, gridBagConstraints1);
    }
                                                   
    private void formatOptionButtonActionPerformed(java.awt.event.ActionEvent evt) {
      final Media m = getCurrentFormat();
      if (m == null) {
        return;
      }
      final BaseDialogContent bdc = m.getConfigurationPanel();
      if (bdc == null) {
        return;
      }
      // The configuration panel must be a JPanel to be wrapped in FormatOptions.
      final FormatOptions fo = new FormatOptions((JPanel)bdc);
      final BaseDialog bd 
        = new BaseDialog(JOptionPane.getFrameForComponent(this), fo, 22);
      fo.putNewValue(m.getConfiguration());
      bd.show();
      int com1 = bd.getReturnStatus() ;
      // Only status 1 writes the edited options back into the medium's configuration.
      if (com1  == 1) {
        fo.applyToValue(m.getConfiguration());
      }
    }
    
    
    private JComboBox defaultFormat;
    private JButton formatOptionButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JComboBox optionComboBox;
    private GraphicStylePanel stylePanel;

  
    public Media getCurrentFormat() {
      final int inx = defaultFormat.getSelectedIndex();
      // -1 when the combo is empty, so callers get null.
      if (inx < 0) {
        return null;
      }
      return media[inx];
    }
    
    public SavedSettings getCurrentFormatOption() {
      final Media m = getCurrentFormat();
      final int inx = optionComboBox.getSelectedIndex();
      // Options exist only while a medium is selected, so a valid index implies m is non-null.
      if (inx < 0) {
        return null;
      }
      return m.getConfiguration().getSetting(inx);
    }
  
    /**
     * The style panel writes its fields first; then the medium id is added as the active format
     * and the chosen option becomes that medium's default id. Returns null, since the style is
     * changed in place.
     */
    public Object applyToValue(final Object val) {
      final GraphicStyle style = (GraphicStyle)val;
      stylePanel.applyToValue(style);
      final Media m = getCurrentFormat();
      if (m != null) {
        style.addActiveFormat(m.getId());
      }
      final SavedSettings ss = getCurrentFormatOption();
      if (ss != null) {
        m.getConfiguration().setDefaultId(ss.getId());
      }
      return null;
    }
    
    public String getDialogHelpID() {
      return "alromex.dialogs.exportgraphic";
    }
    
    public String getDialogTitle() {
      return Utilities.getString("alromex/text/EditText", "EXPORTOPT_EXPORT_CAP");
    }

    public void putNewValue(final Object val) {
      final GraphicStyle style = (GraphicStyle)val;
      final String format = style.getActiveFormat();
      int sel = -1;
        
      // Adding the first item auto-selects it and fires itemStateChanged, so an unmatched active
      // format falls back to the first medium.
      defaultFormat.removeAllItems();
      for (int ct = 0; ct < media.length; ct++) {
        defaultFormat.addItem(media[ct].getName());
        if ((format != null) && (format.equals(media[ct].getId()))) {
          sel = ct;
        }
      }
      if (sel >= 0) {
        defaultFormat.setSelectedIndex(sel);
      }
        
      final Media m = getCurrentFormat();
      if (m != null) {
        final SettingGroup sg = m.getConfiguration();
        // The option to preselect comes from the medium's stored default id, not from the style;
        // when it isn't found, index 0 stays selected.
        final String option = sg.getDefaultId();
        final int inx = sg.getById(option);
        if (inx >= 0) {
          optionComboBox.setSelectedIndex(inx);
        }
      }
      // The embedded panel is loaded last, from the same style object.
      stylePanel.putNewValue(style);
    }

    /**
     * Nothing to reset, because putNewValue rebuilds the combos each time.
     */
    public void resetValue() {
       
    }

    /**
     * Getter for property mediaList.
     * @return Value of property mediaList.
     */
    public Media[] getMediaList() {
        return media;
    }
    
    /**
     * Setter for property mediaList.
     * @param mediaList New value of property mediaList.
     */
    public void setMediaList(Media[] mediaList) {
        // Stores the array reference as given; it must be set before putNewValue.
        this.media = mediaList;
    }
    
}
