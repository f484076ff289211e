package alromex.gui.util;

/**
 * The licence of the program, shown from the About box.
 */
public class LicenseText extends ScrollableText {

    public LicenseText() {
        setResourceName("/alromex/license.txt");
    }
}
