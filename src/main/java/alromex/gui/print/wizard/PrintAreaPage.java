/*
 * Builds a wizard page with introductory text and two check boxes whose states say whether game
 * areas and variation areas should be guessed. Both boxes send their action events through one
 * shared FormListener, which calls a handler for that box. Each handler fires a
 * PROPERTY_GUESS_AREAS property change with no old or new value, so listeners must read the
 * current states back through getGuessGame and getGuessVariation. The setter and enable methods
 * let the owning wizard preset and lock the choices. initComponents must run first, as the
 * constructor ensures, because every accessor dereferences the fields it creates.
 */
package alromex.gui.print.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * This wizard page contains the diagram selection controls
 */
public class PrintAreaPage extends BaseWizardPage
{
    // Event name for property change events
    // no values are supplied for old or new value
    public static final String PROPERTY_GUESS_AREAS = "guessAreas";
    
    /** Creates new form PrintAreaPage */
    public PrintAreaPage()
    {
        initComponents();
    }

    private void initComponents()
    {
        jLabel2 = new JLabel();
        jTextArea1 = new JTextArea();
        jLabel1 = new JLabel();
        guessGameCheckBox = new JCheckBox();
        guessVariationCheckBox = new JCheckBox();

        // One listener instance serves both check boxes and tells them apart by event source.
        FormListener formListener = new FormListener();

        setHeaderText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_AREA_PAGE"));
        jLabel2.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_HEADING"));

        // The intro text is a wrapping JTextArea, so it breaks at word boundaries within the fixed
        // 286-pixel width that the horizontal layout gives it.
        jTextArea1.setBackground(new Color(238, 238, 238));
        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_INTRO_TEXT"));
        jTextArea1.setWrapStyleWord(true);

        jLabel1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_DIAG_AREA"));

        guessGameCheckBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_GUESS_GAME_AREA"));
        guessGameCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        guessGameCheckBox.setMargin(new Insets(0, 0, 0, 0));
        guessGameCheckBox.addActionListener(formListener);

        // Only the variation box starts selected, so an untouched page reports getGuessVariation
        // true and getGuessGame false.
        guessVariationCheckBox.setSelected(true);
        guessVariationCheckBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_GUESS_VAR_AREA"));
        guessVariationCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        guessVariationCheckBox.setMargin(new Insets(0, 0, 0, 0));
        guessVariationCheckBox.addActionListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally the heading sits at the container gap, the intro text is indented 24 pixels
        // and held at 286 pixels, and the two check boxes are indented 12 pixels further than the
        // area label.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2))
            .add(layout.createSequentialGroup()
                .add(24, 24, 24)
                .add(jTextArea1, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE))
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(guessVariationCheckBox)
                            .add(guessGameCheckBox)))))
        );
        // Vertically the components stack as heading, text, area label, game box, variation box;
        // the closing container gap may grow to Short.MAX_VALUE, so any extra height collects at
        // the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTextArea1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(guessGameCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(guessVariationCheckBox)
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
            // Sources are compared by identity; an event from any other component is ignored.
            if (evt.getSource() == guessGameCheckBox)
            {
                PrintAreaPage.this.guessGameCheckBoxActionPerformed(evt);
            }
            else if (evt.getSource() == guessVariationCheckBox)
            {
                PrintAreaPage.this.guessVariationCheckBoxActionPerformed(evt);
            }
        }
    }

    private void guessVariationCheckBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_guessVariationCheckBoxActionPerformed
        fireChangeEnvent();
    }//GEN-LAST:event_guessVariationCheckBoxActionPerformed

    private void guessGameCheckBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_guessGameCheckBoxActionPerformed
        fireChangeEnvent();
    }//GEN-LAST:event_guessGameCheckBoxActionPerformed

    /**
     * Old and new values are both null, and Component.firePropertyChange only suppresses an event
     * when both are non-null and equal, so every call fires; receivers learn only that one of the
     * guess choices changed.
     */
    protected void fireChangeEnvent()
    {
        firePropertyChange(PROPERTY_GUESS_AREAS, null, null);
    }
    
    // ===================== Public accessor methods =================
    
    public boolean getGuessVariation()
    {
        return guessVariationCheckBox.isSelected();
    }
    
    public boolean getGuessGame()
    {
        return guessGameCheckBox.isSelected();
    }
    
    public void setGuessVariation(boolean g)
    {
        // setSelected does not fire an ActionEvent, so presetting a box from code raises no
        // PROPERTY_GUESS_AREAS change; only user clicks do.
        guessVariationCheckBox.setSelected(g);
    }
    
    public void setGuessGame(boolean g)
    {
        guessGameCheckBox.setSelected(g);
    }

    public void enableGuessVariation(boolean b)
    {
        // A disabled box keeps its selection, so the getter still reports it.
        guessVariationCheckBox.setEnabled(b);
    }
    
    public void enableGuessGame(boolean b)
    {
        guessGameCheckBox.setEnabled(b);
    }
    
// Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox guessGameCheckBox;
    private JCheckBox guessVariationCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextArea jTextArea1;
// End of variables declaration//GEN-END:variables
    
}
