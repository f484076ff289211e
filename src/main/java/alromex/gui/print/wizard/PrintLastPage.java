package alromex.gui.print.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The last page of the print wizard: tells what Finish does and whether the game is printed
 * after the diagrams are placed.
 */
public class PrintLastPage extends BaseWizardPage
{
    /** Creates new form PrintLastPage */
    public PrintLastPage()
    {
        initComponents();
    }

    private void initComponents()
    {
        jTextArea1 = new JTextArea();
        printCheckBox = new JCheckBox();

        setHeaderText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_LAST_PAGE"));

        jTextArea1.setBackground(new Color(238, 238, 238));
        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setEditable(false);
        jTextArea1.setFocusable(false);
        jTextArea1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_LAST_TEXT"));

        // Printing right after the diagrams are placed is the usual end of the wizard.
        printCheckBox.setSelected(true);
        printCheckBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_LAST_PRINT"));
        printCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        printCheckBox.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTextArea1, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                    .add(printCheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jTextArea1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(printCheckBox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * @return true when the game is to be printed once the diagrams are placed
     */
    public boolean isPrintAfterFinish()
    {
        return printCheckBox.isSelected();
    }

    private JTextArea jTextArea1;
    private JCheckBox printCheckBox;
}
