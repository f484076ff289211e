package alromex.export.html;

import alromex.export.ExportConfiguration;
import alromex.export.ExportContext;
import alromex.export.ExportGeneration;
import alromex.export.Media;
import alromex.export.image.ImageMedia;
import alromex.export.ps.PSMedia;
import alromex.export.svg.SVGMedia;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.platf.NativeFactory;

import java.util.ArrayList;

/**
 * Class that holds all properties and generation methods for HTML output.  
 */
public class HtmlGeneration extends ExportGeneration {

    // The unique instance of the HTML generation.
    static HtmlGeneration generation;
    // Array of output devices that support the HTML generation.
    static Media[] exportMedia;

    /**
     * Create a new instance of HTML generation parameters. The constructor is
     * defined protected to allow only use of {@link #getHtmlGeneration()} for
     * initializing the <code>generation</code> variable.
     */
    protected HtmlGeneration() {
        // Every generation starts from a configuration built this way.
        init(new HtmlConfiguration(0));
    }

    /**
     * Get the one existing instance of the HTML generation. The lazy
     * initialization is used and the function is not thread safe.
     * @return Object that describes the properties of HTML generation
     */
    public static HtmlGeneration getHtmlGeneration() {
        if (generation == null)
            generation = new HtmlGeneration();
        return generation;
    }

    /**
     * Get the identifier of HTML generation.
     * @return HTML id string
     */
    public String getId() {
        // This id also selects the embed technique in HtmlContext.writeGraphics.
        return "HTML"; //$NON-NLS-1$
    }

    /**
     * Get a name that can be shown in UI to identify this generation.
     * @return name of HTML generation
     */
    public String getName() {
        return Utilities.getString("alromex/text/FormatText", 
                "HTML_FORMAT_CAP"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public BaseDialogContent getConfigurationPanel() {
        return new HtmlGenerationPanel();
    }
    
    /**
     * {@inheritDoc}
     */
    public ExportContext getContext(ExportConfiguration conf) {
        // conf must be an HtmlConfiguration; any other type fails the cast.
        return new HtmlContext((HtmlConfiguration)conf);
    }

    /**
     * Get the list of output devices that can be configured to export tree in
     * this format.
     * @return the final array of exporting media
     */
    public Media[] getExportMedia() {
        // The list is built once and cached in a static field. Image, PostScript and SVG always
        // come first, then native media in factory index order.
        if (exportMedia == null) {
            ArrayList ml = new ArrayList();
            Media image = ImageMedia.getImageMedia();
            ml.add(image);
            Media ps = PSMedia.getPSMedia();
            ml.add(ps);
            Media svg = SVGMedia.getSVGMedia();
            ml.add(svg);
            for (int ct = 0; true; ct++) {
                // The factory is asked for increasing indexes until it returns null, which ends
                // the list.
                Media nat = NativeFactory.getNativeMedia(ct);
                if (nat == null) {
                    exportMedia = (Media[])ml.toArray(new Media[ml.size()]);
                    break;
                }
                // Only native media that offer this output option are used.
                if ((nat.getOutputOptions() & 8) != 0)
                    ml.add(nat);
            }
        }
        return exportMedia;
    }
}
