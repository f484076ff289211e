/*
 * Loads the numbering settings of one figure or of several figures into two three-state boxes and
 * a number field, and writes the settled values back. The single-figure putNewValue turns the
 * third state off. The array form loads the first figure, turns the third state on and merges the
 * rest, so a box where the figures disagree turns to don't-care. applyToValue skips boxes left in
 * don't-care, so each figure keeps its own value for them. resetValue reloads the panel from a new
 * ValueFigure.
 */
package alromex.gui.editor;

import alromex.gui.editField.FormatField;
import alromex.gui.editField.TriState;
import alromex.gui.editField.TristateCheckBox;
import alromex.sgf.property.ValueFigure;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel for the move numbering of a figure: whether the numbering restarts at a given number and
 * whether numbers above 100 are printed reduced. With several figures, a box where the figures
 * differ shows the third state and is left alone on apply.
 */
public class MoveNumberingPanel extends JPanel implements BaseDialogMultiContent {

    /** Creates new form MoveNumberingPanel */
    public MoveNumberingPanel() {
        initComponents();
    }

    private void initComponents() {
        restartCheckBox = new TristateCheckBox(false);
        numberField = new FormatField();
        scaleCheckBox = new TristateCheckBox(false);

        restartCheckBox.setText(EditUtil.getString("NUM_RESTART"));
        // The number field can be edited only while restart is ticked. This listener follows user
        // clicks only; loads through initNewValue set the field's enabled state themselves.
        restartCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                numberField.setEnabled(restartCheckBox.isSelected());
            }
        });

        numberField.setColumns(5);
        // The field takes whole numbers only and starts at 1, the number shown when no figure
        // restarts.
        numberField.setIntValueOnly(true);
        numberField.setValue(new Integer(1));

        scaleCheckBox.setText(EditUtil.getString("NUM_SCALE"));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(restartCheckBox)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(numberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                             org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                             org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(scaleCheckBox))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(restartCheckBox)
                    .add(numberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                         org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                         org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scaleCheckBox)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Switches the third state for both boxes together. Only the multi-figure load turns it on;
     * the single-figure load turns it off before loading.
     */
    private void enableTristate(boolean ena) {
        restartCheckBox.setEnableTriState(ena);
        scaleCheckBox.setEnableTriState(ena);
    }

    /** A box that disagrees with a further figure turns to don't-care. */
    private void mergeSelected(JCheckBox box, boolean state) {
        // Example: the first figure restarts, so the box is ticked. A later figure with no restart
        // number passes false, and the box turns to don't-care.
        if (box.isSelected() != state) {
            ((TristateCheckBox) box).setState(TriState.TRI_DONT_CARE);
        }
    }

    /** True unless the box was left in the don't-care state. */
    private boolean fixedValue(JCheckBox box) {
        // A null state counts as don't-care too, so applyToValue writes nothing for that box.
        TriState state = ((TristateCheckBox) box).getState();
        return !(state == null || state == TriState.TRI_DONT_CARE);
    }

    private void initNewValue(ValueFigure value) {
        Integer nro = value.getNewNumber();
        // Without a restart number the box is cleared and the field shows 1, disabled. setSelected
        // fires no action event, so the listener from initComponents does not run and the enabled
        // state is set here.
        restartCheckBox.setSelected(nro != null);
        numberField.setValue(nro != null ? nro : new Integer(1));
        numberField.setEnabled(nro != null);
        scaleCheckBox.setSelected(value.isScaleNumbers());
    }

    public void putNewValue(Object val) {
        enableTristate(false);
        initNewValue((ValueFigure) val);
    }

    /**
     * The first figure loads the controls; the others turn boxes they disagree with to
     * don't-care. The restart box also turns to don't-care when the restart numbers differ.
     */
    public void putNewValue(Object[] val) {
        ValueFigure[] value = (ValueFigure[]) val;
        // The first figure fills the controls. After that the loop only moves boxes to don't-care
        // and never sets a definite value.
        initNewValue(value[0]);
        enableTristate(true);
        Integer first = value[0].getNewNumber();
        for (int ct = 1; ct < value.length; ct++) {
            Integer nro = value[ct].getNewNumber();
            mergeSelected(restartCheckBox, nro != null);
            // Both figures restarting is not enough. Restarts at 1 and at 50 agree for the box but
            // not for the number, so the box turns to don't-care anyway. When the first figure has
            // no number, a later number already disagrees through mergeSelected.
            if (first != null && nro != null && !first.equals(nro)) {
                restartCheckBox.setState(TriState.TRI_DONT_CARE);
            }
            mergeSelected(scaleCheckBox, value[ct].isScaleNumbers());
        }
    }

    /** Writes the definite boxes into the figure and returns it. */
    public Object applyToValue(Object val) {
        ValueFigure value = (ValueFigure) val;
        if (fixedValue(restartCheckBox)) {
            // A ticked restart with an empty field stores no restart number, the same as an
            // unticked box.
            if (restartCheckBox.isSelected() && numberField.getValue() != null) {
                value.setNewNumber(new Integer(numberField.getValue().intValue()));
            } else {
                value.setNewNumber(null);
            }
        }
        if (fixedValue(scaleCheckBox)) {
            value.setScaleNumbers(scaleCheckBox.isSelected());
        }
        return value;
    }

    public void resetValue() {
        // Goes through the single-figure path, so the third state is turned off and the controls
        // show the values of a new ValueFigure.
        putNewValue(new ValueFigure());
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.editnumbering"; //NOI18N
    }

    public String getDialogTitle() {
        return EditUtil.getString("NUM_TITLE");
    }

    private TristateCheckBox restartCheckBox;
    private FormatField numberField;
    private TristateCheckBox scaleCheckBox;
}
