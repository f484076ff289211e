package alromex.export.ascii;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

/** This class exports various things as
 * ASCII textual data.
 */

public class ASCIIMedia extends Media {
    private static ASCIIMedia media;

    protected ASCIIMedia() {
        init(new ASCIIMediaConfiguration(0));
    }

    public static ASCIIMedia getASCIIMedia() {
        if (media == null) {
            media = new ASCIIMedia();
        }

        return media;
    }

    /** Return output options of the textual output.
     */
    public int getOutputOptions() {
        // This value has bit value 8 clear, which is the bit MediaFactory tests before listing a
        // native media for export. The ASCII media is listed there without that test.
        return 18;

    }

    /** Create an ASCIIMediaContext */
    public MediaContext createContext(MediaConfiguration conf) {
        return new ASCIIMediaContext(
                (ASCIIMediaConfiguration) conf);
    }

    /** Return the name of this media.
     * Should be something that users can relate
     * to, i.e. an application name or something
     * similar
     */
    public String getName() {
        return Utilities.getString("alromex/text/FormatText",
                "ASCII_FORMAT_CAP");
    }

    /** Return the panel used for configuring
     * ASCII output.
     */
    public BaseDialogContent getConfigurationPanel() {
        return new ASCIIMediaPanel();
    }

    /** Return an unique ID for this Media */
    public String getId() {
        // Also used as the settings key suffix and for lookup by id, so changing it orphans saved
        // settings.
        return "ASCII";
    }
}
