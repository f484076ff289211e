package alromex.gui.editor;

import alromex.gui.editField.TriState;
import alromex.gui.editField.TristateCheckBox;
import alromex.sgf.view.DiagramElements;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Panel for the printed elements of a diagram: title, move range, coordinates, exceptions and
 * handicap points. With several diagrams, a box where they differ shows the third state and is
 * left alone on apply.
 */
public class DiagramElementsPanel extends JPanel {

    /** Creates new form DiagramElementsPanel */
    public DiagramElementsPanel() {
        initComponents();
    }

    private void initComponents() {
        titleCheckBox = createBox("DE_TITLE");
        moveRangeCheckBox = createBox("DE_MOVE_RANGE");
        coordinatesCheckBox = createBox("DE_COORDINATES");
        exceptionsCheckBox = createBox("DE_EXCEPTIONS");
        hcPointsCheckBox = createBox("DE_HC_POINTS");
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    private TristateCheckBox createBox(String key) {
        TristateCheckBox box = new TristateCheckBox(false);
        box.setText(EditUtil.getString(key));
        add(box);
        return box;
    }

    private TristateCheckBox[] boxes() {
        return new TristateCheckBox[] { titleCheckBox, moveRangeCheckBox, coordinatesCheckBox,
            exceptionsCheckBox, hcPointsCheckBox };
    }

    /** The element states in the order of boxes(). */
    private static boolean[] states(DiagramElements e) {
        return new boolean[] { e.isTitle(), e.isAddMoveRange(), e.isCoordinates(),
            e.isExceptions(), e.isHcPoints() };
    }

    /** Shows the elements of one diagram. */
    public void putNewValue(DiagramElements elem) {
        putNewValue(new DiagramElements[] { elem });
    }

    /**
     * Shows the elements of several diagrams; the first loads the boxes and each box where a
     * later one differs turns to don't-care.
     */
    public void putNewValue(DiagramElements[] elem) {
        TristateCheckBox[] box = boxes();
        boolean[] first = states(elem[0]);
        for (int ct = 0; ct < box.length; ct++) {
            box[ct].setEnableTriState(elem.length > 1);
            box[ct].setSelected(first[ct]);
        }
        for (int ce = 1; ce < elem.length; ce++) {
            boolean[] st = states(elem[ce]);
            for (int ct = 0; ct < box.length; ct++) {
                if (st[ct] != first[ct]) {
                    box[ct].setState(TriState.TRI_DONT_CARE);
                }
            }
        }
    }

    /** Writes the definite boxes into the elements and returns them. */
    public Object applyToValue(DiagramElements elem) {
        if (fixed(titleCheckBox)) {
            elem.setTitle(titleCheckBox.isSelected());
        }
        if (fixed(moveRangeCheckBox)) {
            elem.setAddMoveRange(moveRangeCheckBox.isSelected());
        }
        if (fixed(coordinatesCheckBox)) {
            elem.setCoordinates(coordinatesCheckBox.isSelected());
        }
        if (fixed(exceptionsCheckBox)) {
            elem.setExceptions(exceptionsCheckBox.isSelected());
        }
        if (fixed(hcPointsCheckBox)) {
            elem.setHcPoints(hcPointsCheckBox.isSelected());
        }
        return elem;
    }

    private static boolean fixed(TristateCheckBox box) {
        TriState state = box.getState();
        return !(state == null || state == TriState.TRI_DONT_CARE);
    }

    private TristateCheckBox titleCheckBox;
    private TristateCheckBox moveRangeCheckBox;
    private TristateCheckBox coordinatesCheckBox;
    private TristateCheckBox exceptionsCheckBox;
    private TristateCheckBox hcPointsCheckBox;
}
