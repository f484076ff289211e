package alromex.gui.editField;

/**
 * State of a tri-state control: selected, not selected, or "don't care" when the control stands
 * for several values that differ.
 */
public final class TriState {

    public static final TriState TRI_NOT_SELECTED = new TriState("not selected");
    public static final TriState TRI_SELECTED = new TriState("selected");
    public static final TriState TRI_DONT_CARE = new TriState("don't care");

    private final String name;

    private TriState(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
