package alromex.sgf.view;

import alromex.sgf.SettingStorage;

/**
 * How the board of a view mode is generated. Index 0 is the normal view, which shows the plain
 * position; index 1 the game view, which numbers the last moves; index 2 the print view, which
 * shows the current diagram as it is printed, with the moves of its range numbered and the parts
 * outside its print bounds hidden.
 */
public class DiagramGeneration {
    /** Names by index, used as settings keys. */
    private static final String NAME[] = { "normal", "game", "print" };

    /** Index of the print view. */
    private static final int PRINT = 2;

    private int index;

    private int showLastNumbers;

    public DiagramGeneration(int inx) {
        index = inx;
        showLastNumbers = (inx == 1) ? 1 : 0;
    }

    /** Returns the name of this generation. */
    public String getName() {
        return NAME[index];
    }

    /** Tells if this generation numbers the moves of the current diagram. */
    public boolean isPrint() {
        return index == PRINT;
    }

    /** Returns how many of the last moves show their number when not printing. */
    public int getShowLastNumbers() {
        return showLastNumbers;
    }

    public void setShowLastNumbers(int count) {
        showLastNumbers = count;
    }

    /** Tells if the print bounds of the diagram are outlined on the board. */
    public boolean isAllowBounds() {
        return index != 0;
    }

    /** Tells if the points outside the print bounds are hidden. */
    public boolean isAllowHide() {
        return index == PRINT;
    }

    public void saveElements(String prefix, SettingStorage prop) {
        prop.setInt(prefix + ".lastnumbers", showLastNumbers);
    }

    /** A missing key keeps the current value. */
    public void loadElements(String prefix, SettingStorage prop) {
        showLastNumbers = prop.getInt(prefix + ".lastnumbers", showLastNumbers);
    }
}
