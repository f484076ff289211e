package alromex.export.html;

import alromex.export.ExportGeneration;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.print.ExportJob;
import alromex.gui.print.NodeComments;
import alromex.gui.print.PrintContext;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.SgfText;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.SGFSettings;
import alromex.sgf.SGFUtil;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

/**
 * Context for outputting HTML files.
 */
public class HtmlContext extends PrintContext {
    
    // The configuration parameters for HTML export.
    private HtmlConfiguration conf;
    // The output stream that is filled during HTML generation.
    private transient Writer htmlOut;
    // Flags for comment block generation.
    private transient boolean makeBreak;
    /**
     * Set true just before the comments that follow a diagram. It is cleared once the first
     * non-empty property has written its board-object reference, so only that property gets one.
     */
    private transient boolean makeRef;
    // The directory where exported graphic files are put.
    private File dir;
    // Relative path from HTML folder to graphics folder.
    private File relPath;
    // The base name used for diagram graphic files.
    private String baseName;
    // Number of diagrams output so far.
    private int diagramNro;
    // Number of references output so far.
    private int refNro;
    // Last diagram that was referenced or output.
    private Diagram lastDiagram;

    /**
     * Create a new HtmlContext object.
     * @param configuration the document generation configuration
     */
    HtmlContext(HtmlConfiguration configuration) {
        // The configuration must be non-null. This is only checked when assertions are enabled.
        assert(configuration != null);
        conf = configuration;
    }

    /**
     * @see alromex.gui.print.PrintContext#getPageCount(java.awt.print.PageFormat)
     */
    public int getPageCount(PageFormat pageFormat) {
        // The whole document counts as one page, so print writes it for index 0 and refuses every
        // later index.
        return 1;
    }

    /**
     * Get the generation of this export context.
     * @return object that holds the properties of HTML generation
     */
    public ExportGeneration getGeneration() {
        // Returns the shared generation. Its id selects the embed technique in writeGraphics.
        return HtmlGeneration.getHtmlGeneration();
    }
    
    /**
     * Output a diagram to stream.
     * @param mc the output device
     * @param out stream where to write the diagram
     * @param diag the diagram to output
     * @param item diagram area to output (may be <code>null</code>)
     * @return area that was output
     */
    protected Rectangle2D printDiagram(MediaContext mc, OutputStream out,
            Diagram diag, BoardItem item) {
        BoardMetrics metrics = (BoardMetrics)diagramMetrics.get(diag);
        // The device gets a new stream on every call, so one device serves each graphic file in
        // turn.
        mc.setStream(out);
        Rectangle2D rect = mc.outputBoard(diag, metrics, item);
        mc.deletePaint();
        return rect;
    }

    /**
     * Encode a string for HTML output.
     */
    public static String encodeHTMLString(String txt, boolean strict) {
        // Only '&' is escaped unless strict is set; strict also escapes '<' and '>' and turns
        // newlines into spaces or breaks. The buffer is created at the first character that needs
        // escaping, so text without one is returned unchanged. lineLength stays -1 until the first
        // newline, then counts characters since the last newline that became a space.
        int lineLength = -1;
        StringBuffer sb = null;
        for (int ct = 0; ct < txt.length(); ct++) {
            char ch = txt.charAt(ct);
            if (lineLength >= 0)
                lineLength++;
            if ((ch == '&') || (strict && ((ch == '<') || (ch == '>')
                                           || (ch == '\n')))) {
                if (sb == null) {
                    sb = new StringBuffer(txt.length() + 20);
                    if (ct > 0)
                        sb.append(txt.substring(0, ct));
                }
                switch (ch) {
                case '\n':
                    // A lone newline becomes a space. A newline right after it becomes " <br/>",
                    // so "a\n\nb" gives "a  <br/>b". A third newline in a row is a space again.
                    if (lineLength != 1) {
                        sb.append(" ");
                        lineLength = 0;
                    } else
                        sb.append(" <br/>");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                }
            } else if (sb != null)
                sb.append(ch);
        }
        if (sb != null)
            txt = sb.toString();
        return txt;
    }

    /**
     * Write a graphic object to stream.
     * @param mc the output device
     * @param defTitle the default title that is used for description
     * @param rid the reference identification character
     * @param rNro the running number
     * @param d the diagram to use as graphics object
     * @param item diagram area to output (may be <code>null</code>)
     * @exception IOException
     */
    protected void writeGraphics(MediaContext mc, String defTitle, String rid,
            int rNro, Diagram d, BoardItem item) throws IOException {
        OutputStream out = null;
        String relName = null;
        // Cleared first so a TRUE left by an earlier call does not carry into file output.
        mc.setOption("insideHTML", null);
        // Embedding needs XHTML headers, the graphics-in-HTML setting and a device that supports
        // the option. Otherwise the graphic goes to its own file.
        boolean inside = conf.isXmlHeaders() && conf.isGraphicsInHtml()
                          && mc.supportsOption("insideHTML");
        if (inside) {
            out = new ByteArrayOutputStream(10000);
            mc.setOption("insideHTML", Boolean.TRUE);
        } else {
            String ext = mc.getConfiguration().getDefaultExtension();
            // With base "game", rid "r", number 3 and extension "svg", the name is "game_r3.svg".
            // Main diagrams pass an empty rid, giving "game_3.svg", so the two series never share
            // a name.
            String fileName = new StringBuffer().append(baseName).append("_")
                    .append(rid).append(rNro).append(".")
                    .append(ext).toString();
            relName = fileName;
            // The link is relative to the HTML file's folder when a relative path exists;
            // otherwise it is the bare file name.
            if (relPath != null)
                relName = new File(relPath, fileName).getPath();
            out = new FileOutputStream(new File(dir, fileName));
        }
        Rectangle2D rect;
        try {
            rect = printDiagram(mc, out, d, item);
            out.flush();
        } finally {
            out.close();
        }
        String title = "";
        // Only whole diagrams get a title, falling back to defTitle. References to a partial area
        // get an empty alt text.
        if (item == null) {
            title = SgfText.mergeDiagramRangeTitle(d);
            if ((title == null) || (title.length() == 0))
                title = defTitle;
        }
        if (inside) {
            ByteArrayOutputStream bout = (ByteArrayOutputStream)out;
            // The buffered graphic is decoded as UTF-8 and written straight into the document as
            // markup.
            String gtxt = bout.toString("UTF-8");
            htmlOut.write(gtxt);
        } else {
            if (conf.isInlineGraphic()) {
                // Sizes are rounded up, so a width of 120.3 becomes 121.0. A null area gives 0.
                double w = (rect != null) ? Math.ceil(rect.getWidth()) : 0.0;
                double h = (rect != null) ? Math.ceil(rect.getHeight()) : 0.0;
                String tech = mc.getConfiguration().getEmbedTechnique(getGeneration().getId());
                // With no configured technique a plain img tag is written.
                if ((tech == null) || tech.equals("img")) {
                    writeTag("<img src=\"");
                    writeAttribute(relName);
                    writeTag("\" alt=\"");
                    writeAttribute(title);
                    writeTag("\"");
                    writeTag(new StringBuffer().append(" width=\"").append(w)
                            .append("\" height=\"").append(h)
                            .append("\" />\n").toString());
                } else if (tech.equals("embed")) {
                    writeTag("<embed src=\"");
                    writeAttribute(relName);
                    writeTag("\" alt=\"");
                    writeAttribute(title);
                    writeTag("\"");
                    writeTag(" type=\"image/svg+xml\"");
                    // Pixel sizes are scaled to points with the configured factor, plus one point.
                    writeTag(new StringBuffer().append(" width=\"")
                         .append(HtmlConfiguration.getPixelSize()*w+1.0)
                         .append("pt\" height=\"")
                         .append(HtmlConfiguration.getPixelSize()*h+1.0)
                         .append("pt\" />\n").toString());
                }
            } else {
                // Make link to graphic file.
                writeTag("<a href=\"");
                writeAttribute(relName);
                writeTag("\">");
                writeString(title);
                writeTag("</a>\n");
            }
        }
    }

    /**
     * Helper function to dispatch between real HTML text and strings that may
     * contain special characters.
     */
    protected void write(String txt, boolean str) throws IOException {
        // writeTag escapes only '&', so markup passes through. writeString also escapes '<', '>'
        // and newlines.
        htmlOut.write(encodeHTMLString(txt, str));
    }

    /**
     * Output HTML text.
     */
    protected void writeTag(String txt) throws IOException {
        write(txt, false);
    }

    /**
     * Output string with special characters.
     */
    protected void writeString(String txt) throws IOException {
        write(txt, true);
    }

    /**
     * Output string as a quoted attribute value.
     */
    private void writeAttribute(String txt) throws IOException {
        // Attribute values also escape '"' because they sit inside double quotes. Newlines are
        // kept as they are.
        StringBuffer sb = new StringBuffer(txt.length() + 20);
        for (int ct = 0; ct < txt.length(); ct++) {
            char ch = txt.charAt(ct);
            switch (ch) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            default:
                sb.append(ch);
            }
        }
        htmlOut.write(sb.toString());
    }

    /**
     * Check if given diagram must be referenced.
     * @param d the diagram that may be referenced
     * @param preDstr the prefix string for reference
     * @param postStr the suffix string
     */
    private void checkDiagramReference(Diagram d, String preDstr,
            String postStr) throws IOException {
        // A "(title)" mention is written only when output switches away from a different earlier
        // diagram; the first diagram is recorded silently. lastDiagram is updated even when the
        // title is empty, so each switch is mentioned at most once.
        if ((d != null) && (lastDiagram != d)) {
            String title = d.getDiagramTitle();
            if ((lastDiagram != null) && (lastDiagram != d)
                    && (title != null) && (title.length() > 0)) {
                writeString(new StringBuffer().append(preDstr).append("(")
                        .append(title).append(")").append(postStr).toString());
            }
            lastDiagram = d;
        }
    }

    /**
     * Redefinable method for outputting a full property.
     * @param mc the output device
     * @param d the diagram to use
     * @param key the property key
     * @param value the property value
     * @param bobj possible board object to use as reference
     * @exception IOException error writing text
     */
    protected void outputText(MediaContext mc, Diagram d,
            String key, String value, BoardObject bobj) throws IOException {
        String keyName = Utilities.getPropertyString(key);
        // Plain comments ("C") are written without a label.
        if (key.equals("C"))
            keyName = "";
        // Empty or whitespace-only values write nothing, not even a pending break.
        if ((value != null) && (value.trim().length() > 0)) {
            // The break separates this property from the previous one inside the same paragraph.
            if (makeBreak) {
                writeTag("\n<br/>\n");
                makeBreak = false;
            }
            if (makeRef && (bobj != null)) {
                BoardMetrics metrics = null;
                if (d != null)
                    metrics = (BoardMetrics)diagramMetrics.get(d);
                if (metrics != null) {
                    // When the referenced area is found, an inline graphic of it replaces the text
                    // reference. Otherwise the text reference below is used.
                    if (conf.isGraphicReferences()) {
                        BoardItem bi = d.findBoardObject(bobj);
                        if (bi != null) {
                            refNro++;
                            writeGraphics(mc, "", "r", refNro, d, bi);
                            makeRef = false;
                        }
                    }
                    if (makeRef) {
                        String ref = metrics.getReferenceString(bobj, true);
                        writeString(ref);
                        checkDiagramReference(d, " ", "");
                        writeString(": ");
                        makeRef = false;
                    }
                }
            }
            if ((keyName != null) && (keyName.length() > 0)) {
                writeString(keyName);
                checkDiagramReference(d, " ", "");
                if ((value != null) && (value.length() > 0))
                    writeString(": ");
            }
            // Called again after the label. Only the first call after a diagram switch can write
            // anything.
            checkDiagramReference(d, " ", " ");
            if ((value != null) && (value.length() > 0))
                writeString(value);
            makeBreak = true;
        }
    }

    /**
     * Redefinable method to output text into document.
     * @param mc the output device
     * @param d the actually processed diagram or <code>null</code>
     * @param val sorted map of values
     * @param bobj possible board object for reference
     * @exception IOException error writing text
     */
    protected void outputText(MediaContext mc, Diagram d,
            SortedMap val, BoardObject bobj) throws IOException {
        if ((val != null) && !val.isEmpty()) {
            SGFSettings set = SGFSettings.getSGFSettings();
            // Entries arrive in key order, and their values must be Strings.
            Iterator iter = val.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry ent = (Map.Entry)iter.next();
                String key = (String)ent.getKey();
                if (set.getNoPrintPropertySet().contains(key))
                    continue;
                String values = (String)ent.getValue();
                outputText(mc, d, key,
                        SgfText.getPropertyValue(key, values), bobj);
            }
        }
    }

    /**
     * Output a comment to the exported document.
     * @param mc the output device
     * @param d the diagram that is referenced by comment
     * @param txt the comment structure to output
     * @param bobj the board object that is referenced by comment
     */
    protected void outputComment(MediaContext mc, Diagram d, TextComment txt,
                                 BoardObject bobj) throws IOException {
        // Long values are always written before text values.
        outputText(mc, d, txt.getValue().getLongValues(), bobj);
        outputText(mc, d, txt.getValue().getTextValues(), bobj);
    }

    /**
     * Iterate through nodes and produce the HTML document.
     * @param mc the output device
     * @exception FileNotFoundException no permission to write output file
     * @exception IOException IO error in writing output file
     */
    protected void iterate(MediaContext mc) throws FileNotFoundException,
            IOException {
        // Inherited per-run collections are cleared so nothing from an earlier layout carries
        // over.
        pages.clear();
        areas.clear();
        boDiagrams.clear();
        makeRef = false;
        makeBreak = false;
        for (int ct = 0; ct < nodes.size(); ct++) {
            NodeComments nc = (NodeComments)nodeContent.get(nodes.get(ct));
            if (nc != null) {
                Diagram d = nc.getDiagram();
                ArrayList cmt = nc.getComments();
                // The node's own diagram is recorded first, so its comments are not tagged with
                // its title.
                if (d != null)
                    lastDiagram = d;
                if (cmt != null) {
                    BoardObject bobj = nc.getReadingReference();
                    for (int cc = 0; cc < cmt.size(); cc++) {
                        TextComment txt = (TextComment)cmt.get(cc);
                        Diagram diag = txt.getDiagram();
                        // ValueInfo comments go before the node's diagram; all others go after it.
                        if (txt.getValue() instanceof ValueInfo) {
                            writeTag("\n<p>\n");
                            makeBreak = false;
                            outputComment(mc, diag, txt, bobj);
                            writeTag("\n</p>\n");
                        }
                    }
                }
                if (d != null) {
                    writeTag("<p>\n");
                    // Numbering starts at 1 on each print run. The number gives both the default
                    // title and the file name.
                    diagramNro++;
                    String title = java.text.MessageFormat.format(
                            Utilities.getSgfString("TEXT_DIAGRAM_TITLE"),
                            new Integer[] { new Integer(diagramNro) });
                    writeGraphics(mc, title, "", diagramNro, d, null);
                    writeTag("</p>\n");
                }
                if (cmt != null) {
                    // Only comments after the diagram carry the reading reference, and only the
                    // first property written uses it.
                    makeRef = true;
                    BoardObject bobj = nc.getReadingReference();
                    for (int cc = 0; cc < cmt.size(); cc++) {
                        TextComment txt = (TextComment)cmt.get(cc);
                        Diagram diag = txt.getDiagram();
                        if (!(txt.getValue() instanceof ValueInfo)) {
                            writeTag("\n<p>\n");
                            makeBreak = false;
                            outputComment(mc, diag, txt, bobj);
                            writeTag("\n</p>\n");
                        }
                    }
                }
            }
        }
    }

    /**
     * Write the HTML document and its graphic files.
     */
    public int print(ExportJob job, MediaContext mc, PageFormat pageFormat,
            int pnro) throws PrinterException {
        if (pnro >= getPageCount(pageFormat))
            return Printable.NO_SUCH_PAGE;
        Writer stream = null;
        try {
            File file = job.getCommentFile();
            // The writer encodes UTF-8 to match the encoding declared in both header variants.
            stream = new BufferedWriter(new OutputStreamWriter(
                               new FileOutputStream(file), "UTF-8"));
            if(conf.isXmlHeaders()) {
               stream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n");
               stream.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \n");
               stream.write("  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"> \n");
               stream.write("<html xmlns=\"http://www.w3.org/1999/xhtml\" \n");
               stream.write("      xmlns:svg=\"http://www.w3.org/2000/svg\" \n");
               stream.write("      xmlns:xlink=\"http://www.w3.org/1999/xlink\"> \n");
               stream.write("<head>\n");
            } else {
              stream.write("<!DOCTYPE html PUBLIC \"-//w3c//DTD HTML 4.0 transitional//EN\">\n");
              stream.write("<html><head>\n");
              stream.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
            }
            stream.write("<title>");
            stream.write(Utilities.getSgfString("TEXT_EXPORTED_TITLE"));
            stream.write("</title>\n");
            stream.write("</head>\n");
            stream.write("<body>\n");
            File gr = job.getGraphicFile();
            // Graphic files go beside the chosen graphic file. Their links are relative to the
            // HTML file's folder.
            relPath = SGFUtil.getRelativePath(gr.getParentFile(),
                    file.getParentFile());
            dir = gr.getParentFile();
            baseName = SGFUtil.removeExtension(gr.getName());
            // Counters restart on every run, so file names restart at _1 and replace files of an
            // earlier export with the same base name.
            diagramNro = 0;
            refNro = 0;
            // This must be set before iterate, which writes everything through htmlOut.
            htmlOut = stream;
            iterate(mc);
            stream.write("</body></html>\n");
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            SGFUtil.printLog(e);
            throw (PrinterException) new PrinterException(e.toString()).initCause(e);
        } catch (IOException e) {
            SGFUtil.printLog(e);
            throw (PrinterException) new PrinterException(e.toString()).initCause(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    SGFUtil.printLog(e);
                }
            }
        }
        return Printable.PAGE_EXISTS;
    }
}
