package alromex.export.html;

import alromex.export.ExportConfiguration;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

/**
 * Options of the HTML generation: how graphics are joined to the page and
 * whether the page is written as XHTML.
 */
public class HtmlConfiguration extends ExportConfiguration {

    /**
     * Size of a pixel of a graphic file in points of the page. Graphics are
     * drawn at one pixel a point.
     */
    private static double pixelSize = 1.0;

    /** Graphics are shown in the page (true) or linked from it (false). */
    private boolean inlineGraphic;
    /** Move references in comments are drawn as small graphics. */
    private boolean graphicReferences;
    /** The page is written as XHTML. */
    private boolean xmlHeaders;
    /** Graphics that can be, are written into the XHTML page itself. */
    private boolean graphicsInHtml;

    public HtmlConfiguration(int inx) {
        super(inx);
        reset();
    }

    public int getDefaultCount() {
        return 1;
    }

    /** Preset values: inline graphics in a plain HTML page. */
    public void reset() {
        super.reset();
        inlineGraphic = true;
        graphicReferences = false;
        xmlHeaders = false;
        graphicsInHtml = false;
        if (getDefaultValue() == 0) {
            setName(Utilities.getString("alromex/text/FormatText", "HTML_CONF_DEF_CAP"));
            setId("HTML Default");
        } else {
            setName(Utilities.getString("alromex/text/FormatText", "HTML_CONF_CAP")
                    + getDefaultValue());
            setId("HTML Default " + getDefaultValue());
        }
    }

    public SavedSettings createInitial(int inx) {
        return new HtmlConfiguration(inx);
    }

    public void saveOptions(SettingStorage prop) {
        prop.setBoolean("inlinegraphic", inlineGraphic);
        prop.setBoolean("graphicreferences", graphicReferences);
        prop.setBoolean("xmlheaders", xmlHeaders);
        prop.setBoolean("graphicsinhtml", graphicsInHtml);
        super.saveOptions(prop);
    }

    public void loadOptions(SettingStorage prop) {
        inlineGraphic = prop.isBoolean("inlinegraphic", inlineGraphic);
        graphicReferences = prop.isBoolean("graphicreferences", graphicReferences);
        xmlHeaders = prop.isBoolean("xmlheaders", xmlHeaders);
        graphicsInHtml = prop.isBoolean("graphicsinhtml", graphicsInHtml);
        super.loadOptions(prop);
    }

    /** Size of a graphic's pixel in points of the page. */
    public static double getPixelSize() {
        return pixelSize;
    }

    public boolean isInlineGraphic() {
        return inlineGraphic;
    }

    public void setInlineGraphic(boolean inlineGraphic) {
        this.inlineGraphic = inlineGraphic;
    }

    public boolean isGraphicReferences() {
        return graphicReferences;
    }

    public void setGraphicReferences(boolean graphicReferences) {
        this.graphicReferences = graphicReferences;
    }

    public boolean isXmlHeaders() {
        return xmlHeaders;
    }

    public void setXmlHeaders(boolean xmlHeaders) {
        this.xmlHeaders = xmlHeaders;
    }

    public boolean isGraphicsInHtml() {
        return graphicsInHtml;
    }

    public void setGraphicsInHtml(boolean graphicsInHtml) {
        this.graphicsInHtml = graphicsInHtml;
    }
}
