/*
 * Builds a wizard page of diagram print options in two groups, one for game diagrams and one for
 * variation diagrams. Each group has a title switch, editable title text and a move-range box, and
 * the variation group also has a start-from-1 box. Every check box and text field is wired to one
 * shared FormListener, which dispatches by event source: the two title switches first enable or
 * disable their title field, and every handled source ends in a PROPERTY_DIAGRAM_SETTINGS change
 * that carries no values. Listeners then read the whole state back through the is and get
 * accessors, while enableGameSettings and enableVariationSettings let the owner lock a group and
 * keep each title field tied to its switch.
 */
package alromex.gui.print.wizard;

import alromex.gui.editor.BaseWizardPage;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * This wizard page contains the diagram printing settings
 */
public class PrintDiagramSettingPage extends BaseWizardPage
{
    // Event name for property change events
    // no values are supplied for old or new value
    public static final String PROPERTY_DIAGRAM_SETTINGS = "userSelections";
    
    /** Creates new form PrintDiagramSettingPage */
    public PrintDiagramSettingPage()
    {
        initComponents();
    }

    private void initComponents()
    {
        jLabel1 = new JLabel();
        addGameTitleBox = new JCheckBox();
        jLabel2 = new JLabel();
        gameTitleField = new JTextField();
        gameRangeBox = new JCheckBox();
        jLabel3 = new JLabel();
        addVariationTitleBox = new JCheckBox();
        jLabel4 = new JLabel();
        variationTitleField = new JTextField();
        variationRangeBox = new JCheckBox();
        variationFrom1Box = new JCheckBox();

        FormListener formListener = new FormListener();

        // The header and labels here are literal strings, not looked up through
        // Utilities.getString.
        setHeaderText("Diagram settings");
        jLabel1.setText("Game diagram settings");

        // Both title switches start selected, which matches their title fields being enabled by
        // default; only a click on a switch updates its field. If a switch's initial state
        // changes, the field's enabled state must be set to match.
        addGameTitleBox.setSelected(true);
        addGameTitleBox.setText("Add title to diagrams");
        addGameTitleBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        addGameTitleBox.setMargin(new Insets(0, 0, 0, 0));
        addGameTitleBox.addActionListener(formListener);

        jLabel2.setText("Title text");

        // getGameTitle returns whatever the field holds, including an empty string if the user
        // clears it.
        gameTitleField.setText("Diagram #");
        // A JTextField fires its action event only when Enter is pressed, so typing alone raises
        // no change event, although getGameTitle still returns the current text.
        gameTitleField.addActionListener(formListener);

        // Game move range starts on, while the variation range box and the start-from-1 box start
        // off.
        gameRangeBox.setSelected(true);
        gameRangeBox.setText("Show move range");
        gameRangeBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gameRangeBox.setMargin(new Insets(0, 0, 0, 0));
        gameRangeBox.addActionListener(formListener);

        jLabel3.setText("Variation diagram settings");

        addVariationTitleBox.setSelected(true);
        addVariationTitleBox.setText("Add title to diagrams");
        addVariationTitleBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        addVariationTitleBox.setMargin(new Insets(0, 0, 0, 0));
        addVariationTitleBox.addActionListener(formListener);

        jLabel4.setText("Title text");

        variationTitleField.setText("Variation #");
        variationTitleField.addActionListener(formListener);

        variationRangeBox.setText("Show move range");
        variationRangeBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        variationRangeBox.setMargin(new Insets(0, 0, 0, 0));
        variationRangeBox.addActionListener(formListener);

        variationFrom1Box.setText("Move numbers start from 1");
        variationFrom1Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        variationFrom1Box.setMargin(new Insets(0, 0, 0, 0));
        variationFrom1Box.addActionListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The game title row is indented by a fixed 17 pixels, while the variation title row uses
        // a preferred gap that may stretch from 17 up to Short.MAX_VALUE; both title fields are
        // held at 184 pixels wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLabel1)
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(jLabel2)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(gameTitleField, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE))
                            .add(addGameTitleBox)
                            .add(gameRangeBox)))
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.RELATED, 17, Short.MAX_VALUE)
                                .add(jLabel4)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(variationTitleField, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE))
                            .add(addVariationTitleBox)
                            .add(variationRangeBox)
                            .add(variationFrom1Box)))
                    .add(jLabel3))
                .addContainerGap())
        );
        // Vertically the game group comes first, 33 pixels above the variation heading, and each
        // title label shares a baseline with its field.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(addGameTitleBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(gameTitleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(gameRangeBox)
                .add(33, 33, 33)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(addVariationTitleBox)
                .add(10, 10, 10)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(variationTitleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(variationRangeBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(variationFrom1Box)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    // Code for dispatching events from components to event handlers.

    private class FormListener implements java.awt.event.ActionListener
    {
        FormListener()
        {
        }
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
            // Text fields, range boxes and the start-from-1 box go straight to the change
            // notification, while the two title switches go to handlers that first update their
            // field's enabled state.
            if (evt.getSource() == gameTitleField)
            {
                PrintDiagramSettingPage.this.fireChangeEnvent(evt);
            }
            else if (evt.getSource() == gameRangeBox)
            {
                PrintDiagramSettingPage.this.fireChangeEnvent(evt);
            }
            else if (evt.getSource() == variationTitleField)
            {
                PrintDiagramSettingPage.this.fireChangeEnvent(evt);
            }
            else if (evt.getSource() == variationRangeBox)
            {
                PrintDiagramSettingPage.this.fireChangeEnvent(evt);
            }
            else if (evt.getSource() == variationFrom1Box)
            {
                PrintDiagramSettingPage.this.fireChangeEnvent(evt);
            }
            else if (evt.getSource() == addVariationTitleBox)
            {
                PrintDiagramSettingPage.this.addVariationTitleBoxActionPerformed(evt);
            }
            else if (evt.getSource() == addGameTitleBox)
            {
                PrintDiagramSettingPage.this.addGameTitleBoxActionPerformed(evt);
            }
        }
    }

    /**
     * The field follows the switch: unchecking disables the title field and rechecking enables it.
     * A disabled check box delivers no clicks, so this runs only while the game group is enabled,
     * which keeps it consistent with enableGameSettings.
     */
    private void addGameTitleBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_addGameTitleBoxActionPerformed
        gameTitleField.setEnabled(addGameTitleBox.isSelected());
        fireChangeEnvent();
    }//GEN-LAST:event_addGameTitleBoxActionPerformed

    private void addVariationTitleBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_addVariationTitleBoxActionPerformed
        variationTitleField.setEnabled(addVariationTitleBox.isSelected());
        fireChangeEnvent();
    }//GEN-LAST:event_addVariationTitleBoxActionPerformed

    /**
     * Lets the listener forward an ActionEvent; the event itself is not used.
     */
    private void fireChangeEnvent(ActionEvent evt)
    {
        fireChangeEnvent();
    }
    
    protected void fireChangeEnvent()
    {
        // Both values are null, so every call delivers the change; receivers cannot tell which
        // control changed and must re-read the accessors.
        firePropertyChange(PROPERTY_DIAGRAM_SETTINGS, null, null);
    }
    
    // ===================== Public accessor methods =================
    public boolean isAddGameTitle()
    {
        return addGameTitleBox.isSelected();
    }
    
    public String getGameTitle()
    {
        // Returns the field text regardless of isAddGameTitle, so the text survives while titles
        // are switched off.
        return gameTitleField.getText();
    }
    
    public boolean isGameRange()
    {
        return gameRangeBox.isSelected();
    }

    public boolean isAddVariationTitle()
    {
        return addVariationTitleBox.isSelected();
    }
    
    public String getVariationTitle()
    {
        return variationTitleField.getText();
    }
    
    public boolean isVariationRange()
    {
        return variationRangeBox.isSelected();
    }

    public boolean isVariationFrom1()
    {
        return variationFrom1Box.isSelected();
    }
    
    /**
     * The title field is enabled only when the group is enabled and its switch is selected. With
     * enable true and the switch unchecked the field stays disabled, and with enable false all
     * three controls are disabled. Selections and text are kept, and no PROPERTY_DIAGRAM_SETTINGS
     * change is fired.
     */
    public void enableGameSettings(boolean enable)
    {
        addGameTitleBox.setEnabled(enable);
        gameTitleField.setEnabled(enable && addGameTitleBox.isSelected());
        gameRangeBox.setEnabled(enable);
    }

    /**
     * Follows the same rule as enableGameSettings and also covers the start-from-1 box.
     */
    public void enableVariationSettings(boolean enable)
    {
        addVariationTitleBox.setEnabled(enable);
        // This line reads the switch's selection rather than its enabled state, so re-enabling the
        // group restores the field exactly as the switch left it.
        variationTitleField.setEnabled(enable && addVariationTitleBox.isSelected());
        variationRangeBox.setEnabled(enable);
        variationFrom1Box.setEnabled(enable);
    }
    
// Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox addGameTitleBox;
    private JCheckBox addVariationTitleBox;
    private JCheckBox gameRangeBox;
    private JTextField gameTitleField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JCheckBox variationFrom1Box;
    private JCheckBox variationRangeBox;
    private JTextField variationTitleField;
// End of variables declaration//GEN-END:variables
    
}
