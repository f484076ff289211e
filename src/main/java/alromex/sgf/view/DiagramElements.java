package alromex.sgf.view;

import alromex.sgf.SettingStorage;

/**
 * The parts drawn with a diagram besides the board: coordinates, title, move range in the title,
 * the list of exceptions and the hoshi points. Index 0 holds the choice for the screen, index 1
 * the one for printed and exported diagrams.
 */
public class DiagramElements implements Cloneable, java.io.Serializable {
    /** Names by index, used as settings keys. */
    private static final String NAME[] = { "display", "diagram" };

    private int index;

    private boolean coordinates = true;

    private boolean title;

    private boolean addMoveRange;

    private boolean exceptions;

    private boolean hcPoints = true;

    /**
     * Creates the default elements of the given index: the screen shows no title and no
     * exception list; diagrams show both.
     */
    public DiagramElements(int inx) {
        index = inx;
        title = inx != 0;
        exceptions = inx != 0;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** Returns the name of this set of elements. */
    public String getName() {
        return NAME[index];
    }

    public void saveElements(String prefix, SettingStorage prop) {
        prop.setBoolean(prefix + ".coordinates", coordinates);
        prop.setBoolean(prefix + ".title", title);
        prop.setBoolean(prefix + ".moverange", addMoveRange);
        prop.setBoolean(prefix + ".exceptions", exceptions);
        prop.setBoolean(prefix + ".hcpoints", hcPoints);
    }

    /** Missing keys keep the current values. */
    public void loadElements(String prefix, SettingStorage prop) {
        coordinates = prop.isBoolean(prefix + ".coordinates", coordinates);
        title = prop.isBoolean(prefix + ".title", title);
        addMoveRange = prop.isBoolean(prefix + ".moverange", addMoveRange);
        exceptions = prop.isBoolean(prefix + ".exceptions", exceptions);
        hcPoints = prop.isBoolean(prefix + ".hcpoints", hcPoints);
    }

    public boolean isCoordinates() {
        return coordinates;
    }

    public void setCoordinates(boolean coordinates) {
        this.coordinates = coordinates;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    /** Tells if the range of move numbers is added to the title. */
    public boolean isAddMoveRange() {
        return addMoveRange;
    }

    public void setAddMoveRange(boolean addMoveRange) {
        this.addMoveRange = addMoveRange;
    }

    public boolean isExceptions() {
        return exceptions;
    }

    public void setExceptions(boolean exceptions) {
        this.exceptions = exceptions;
    }

    public boolean isHcPoints() {
        return hcPoints;
    }

    public void setHcPoints(boolean hcPoints) {
        this.hcPoints = hcPoints;
    }
}
