package alromex.export;

import alromex.export.ascii.ASCIIMedia;
import alromex.export.html.HtmlGeneration;
import alromex.export.image.ImageMedia;
import alromex.export.moveList.MoveListMedia;
import alromex.export.ps.PSMedia;
import alromex.export.svg.SVGMedia;
import alromex.gui.UserSettings;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.Graphics2DMedia;
import alromex.platf.NativeFactory;
import alromex.sgf.SettingStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/** The Media Factory creates the subclasses
 * supporting various medias.
 */
public class MediaFactory {

    /**
     * The single shared instance, created lazily by getFactory and never replaced afterwards.
     */
    private static MediaFactory factory;

    /**
     * These lists are built on first request and then cached, so media that appear later are not
     * picked up.
     */
    private Media clipMedia[];
    private Media exportMedia[];
    private ExportGeneration exportGeneration[];
    private Media graphicsMedia;
    private SettingGroup grp;

    /**
     * Holds the registered Media and ExportGeneration objects whose settings saveSettings and
     * saveDefaultSettings write out. Being a set, registering the same object twice keeps one
     * entry.
     */
    private HashSet formats = new HashSet();
    private HashSet generations = new HashSet();

    /** Get an instance of the media factory */
    public static MediaFactory getFactory() {
        if (factory == null) {
            new MediaFactory();
        }

        return factory;
    }

    /** Private constructor */
    private MediaFactory() {
        // Assigned before anything else, so a getFactory call made while the rest of the
        // constructor runs returns this instance instead of building a second one.
        factory = this;

        graphicsMedia = Graphics2DMedia.getGraphics2DMedia();
        // The display, board and print configurations are all looked up in this group.
        grp = graphicsMedia.getConfiguration();
    }

    /** Get array of media supported for clipboard.
     * The platform specific medias come first.
     */
    public Media[] getClipboardMedia() {
        if (clipMedia == null) {
            ArrayList ml = new ArrayList();
            Media nat;

            // Native media are requested by index from zero until null comes back, so their
            // indices must be contiguous.
            for (int ct = 0;
                   (nat = NativeFactory.getNativeMedia(ct)) != null;
                 ct++) {
                ml.add(nat);
            }

            Media image = ImageMedia.getImageMedia();
            ml.add(image);

            Media text = ASCIIMedia.getASCIIMedia();
            ml.add(text);
            ml.add(MoveListMedia.getMoveListMedia());

            // Native media come first, so an unknown id falls back to a platform-specific media
            // when one exists, and otherwise to the image media.
            clipMedia = (Media[]) ml.toArray(new Media[ml.size()]);
        }
        return clipMedia;
    }

    /** Given an ID, return the clipboard Media in the array*/
    public Media getClipboardMediaById(String id) {
        Media m[] = getClipboardMedia();

        // A null, empty or unmatched id returns the first entry rather than null. Null comes back
        // only when the list is empty.
        if (m == null || m.length == 0) {
            return null;
        }

        if (id != null && id.length() > 0) {
            for (int ct = 0; ct < m.length; ct++) {
                if (m[ct].getId().equals(id)) {
                    return m[ct];
                }
            }
        }

        return m[0];
    }

    /** Get array of image formats supported
     * for export. */
    public Media[] getExportMedia() {
        if (exportMedia == null) {
            ArrayList ml = new ArrayList();

            Media image = ImageMedia.getImageMedia();
            ml.add(image);

            Media ps = PSMedia.getPSMedia();
            ml.add(ps);

            Media svg = SVGMedia.getSVGMedia();
            ml.add(svg);

            Media ascii = ASCIIMedia.getASCIIMedia();
            ml.add(ascii);
            ml.add(MoveListMedia.getMoveListMedia());

            Media nat;
            for (int ct = 0;
                   (nat = NativeFactory.getNativeMedia(ct)) != null;
                 ct++) {

                // Only native media whose output options have bit value 8 set are offered for
                // export. They follow the built-in formats.
                if ((nat.getOutputOptions() & 8) != 0) {
                    ml.add(nat);
                }
            }

            exportMedia = (Media[]) ml.toArray(new Media[ml.size()]);
        }

        return exportMedia;
    }

    /** Given an ID, return the export Media in the array. */
    public Media getExportMediaById(String id) {
        Media m[] = getExportMedia();

        if (m == null || m.length == 0) {
            return null;
        }

        if (id != null && id.length() > 0) {
            for (int ct = 0; ct < m.length; ct++) {
                if (m[ct].getId().equals(id)) {
                    return m[ct];
                }
            }
        }

        // For a null, empty or unknown id the fallback is the image media, since it is added first
        // above.
        return m[0];
    }

    /** Get array of multiple file generations for export.
     */
    public ExportGeneration[] getExportGeneration() {
        if (exportGeneration == null) {
            ArrayList ml = new ArrayList();

            ExportGeneration gen = HtmlGeneration.getHtmlGeneration();
            ml.add(gen);

            exportGeneration = (ExportGeneration[]) ml.toArray(
                    new ExportGeneration[ml.size()]);
        }

        return exportGeneration;
    }

    /** Given an ID, return the generation Media in the array. */
    public ExportGeneration getExportGenerationById(String id) {
        ExportGeneration m[] = getExportGeneration();

        if (m == null || m.length == 0) {
            return null;
        }

        if (id != null && id.length() > 0) {
            for (int ct = 0; ct < m.length; ct++) {
                if (m[ct].getId().equals(id)) {
                    return m[ct];
                }
            }
        }

        // With a single generation, every id that does not match also resolves to the HTML
        // generation.
        return m[0];
    }

    /** Get the Media implementation supporting
     * 2D graphics
     */
    public Media getGraphicsMedia() {
        return graphicsMedia;
    }

    /** Get the configuration for ordinary screen display */
    public MediaConfiguration getDisplayConfiguration() {
        // The ids "Display", "Screen Board" and "Printing" must match setting names in the
        // graphics media's configuration group.
        return (MediaConfiguration) grp.getSetting(
                grp.getById("Display"));
    }

    /** Get the configuration for screen board */
    public MediaConfiguration getBoardConfiguration() {
        return (MediaConfiguration) grp.getSetting(
                grp.getById("Screen Board"));
    }

    /** Get the configuration for printing */
    public MediaConfiguration getPrintConfiguration() {
        return (MediaConfiguration) grp.getSetting(
                grp.getById("Printing"));
    }

    /** Save the current user Media settings */
    public void saveSettings(SettingStorage set) {
        Iterator iter;
        Media m;

        for (iter = formats.iterator(); iter.hasNext();) {
            m = (Media) iter.next();
            // This key prefix must stay identical to the one registerFormat loads from, or saved
            // settings are not found again. The set's iteration order is unspecified.
            m.saveFormatSettings(set.getSubStorage(
                    "alromex.export.formats." + m.getId()));
        }

        ExportGeneration g;
        for (iter = generations.iterator(); iter.hasNext();) {
            g = (ExportGeneration) iter.next();
            g.saveGenerationSettings(set.getSubStorage(
                    "alromex.export.generations." + g.getId()));
        }
    }

    /** Save the default Media settings */
    public void saveDefaultSettings(SettingStorage set) {
        Iterator iter;
        Media m;

        for (iter = formats.iterator(); iter.hasNext();) {
            m = (Media) iter.next();
            m.saveDefaultFormatSettings(set.getSubStorage(
                    "alromex.export.formats." + m.getId()));
        }

        ExportGeneration g;
        for (iter = generations.iterator(); iter.hasNext();) {
            g = (ExportGeneration) iter.next();
            g.saveDefaultGenerationSettings(set.getSubStorage(
                    "alromex.export.generations." + g.getId()));
        }
    }

    /** Register a Media in the factory and load its settings. */
    public void registerFormat(Media f) {
        UserSettings set = UserSettings.getSettings();

        // Settings are always loaded from the user settings, not from the storage later passed to
        // saveSettings.
        f.loadFormatSettings(set.getSubStorage(
                "alromex.export.formats." + f.getId()));

        formats.add(f);
    }

    /** Register a generation in the factory and load its settings. */
    public void registerGeneration(ExportGeneration g) {
        UserSettings set = UserSettings.getSettings();

        g.loadGenerationSettings(set.getSubStorage(
                "alromex.export.generations." + g.getId()));

        generations.add(g);
    }
}
