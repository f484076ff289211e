package alromex.sgf.view;

/**
 * The characters given one after another to automatic labels: upper case letters, lower case
 * letters or numbers, by the auto label style of the board options.
 */
public class CharacterSequence {
    /** Style 0: A, B, C ... */
    private static final int UPPER = 0;

    /** Style 1: a, b, c ... */
    private static final int LOWER = 1;

    private int style;

    private CharacterSequence(int style) {
        this.style = style;
    }

    /**
     * Returns the sequence of the given auto label style: 0 upper case letters, 1 lower case
     * letters, any other style numbers from 1.
     */
    public static CharacterSequence CharacterSequenceFactory(int style) {
        return new CharacterSequence(style);
    }

    /**
     * Returns the label at the given index, counted from 0. Letters go on with two letters after
     * the alphabet, e.g. index 26 gives AA.
     */
    public String get(int index) {
        if (style != UPPER && style != LOWER) {
            return Integer.toString(index + 1);
        }
        char first = (style == UPPER) ? 'A' : 'a';
        StringBuffer sb = new StringBuffer();
        int nro = index;
        do {
            sb.insert(0, (char) (first + nro % 26));
            nro = nro / 26 - 1;
        } while (nro >= 0);
        return sb.toString();
    }
}
