/*
 * Runs a metafile export over one or two passes into a MetafileGraphics target. The constructor
 * copies the EMF and WMF choices from the configuration, OutputIterations gives the pass count,
 * and setOutputIteration switches the target between Unicode EMF and ANSI WMF recording for each
 * pass. Each pass is bracketed by startPaint and endPaint; endPaint writes the result to the
 * stream given through setStream, and the clipboard methods are an alternative output.
 */
package alromex.platf.windows;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.Selection;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.OutputStream;

public class WMFMediaContext extends MediaContext {
    private MetafileGraphics graphics = new MetafileGraphics();
    private OutputStream out;
    private boolean doWMF = true;
    private boolean doEMF = true;
    
    WMFMediaContext(MediaConfiguration configuration) {
        super(configuration);
        WMFMediaConfiguration wmc = (WMFMediaConfiguration)configuration;
        doWMF = wmc.isCreateWMF();
        doEMF = wmc.isCreateEMF();
    }

    public Media getMedia() {
        return WMFMedia.getWMFMedia();
    }
    
    /**
     * Two passes happen only when both formats are wanted.
     */
    public int OutputIterations() {
        if (doEMF && doWMF)
            return 2;
        return 1;
    }

    public void setOutputIteration(int type) {
        super.setOutputIteration(type);
        
        // from now on use ANSI unless currently creating EMF
        boolean emf = type == 0 && doEMF;
        // Pass 0 records EMF when EMF is enabled; any other pass, or pass 0 with EMF off, records
        // WMF. With both formats on, pass 0 gives EMF and pass 1 gives WMF; with only WMF, pass 0
        // gives WMF.
        graphics.setDoMetaFile(!emf);
        graphics.setDoUnicode(emf);
    }

    public boolean isRaster() {
        return false;
    }

    public boolean supportsCompress() {
        return false;
    }

    public void setStream(OutputStream stream) {
        out = stream;
    }

    public void startPaint(float x, float y) {
        graphics.startPaint(x, y);
    }

    /**
     * The stream serves one paint only. It is cleared after writing, and also before an
     * IOException is rethrown as unchecked, so each pass needs its own setStream call.
     */
    public void endPaint() {
        graphics.endPaint();
        if (out != null) {
            try {
                graphics.writeToStream(out);
            } catch (IOException e) {
                out = null;
                throw new UncheckedIOException(e);
            }
            out = null;
        }
    }

    public void outputNative() {
        graphics.toClipboard();
    }

    public void deletePaint() {
        graphics.deletePaint();
    }
    
    public void addClipboardData(Selection sel) {
        graphics.toClipboard(sel);
    }

    public boolean isVectorDevice(int nro) {
        return true;
    }

    /**
     * The height passed on is that of the glyph outline bounds of the string in the current font,
     * not a height taken from the font metrics.
     */
    protected boolean printAlignedNative(double x, double y, double fx, double fy, String str, double incBold) {
        Font f = graphics.getFont();
        GlyphVector gv = f.createGlyphVector(graphics.getFontRenderContext(), str);
        Rectangle2D rv = gv.getOutline().getBounds2D();
        return graphics.printAligned(x, y, fx, fy, rv.getHeight(), str);
    }

    public Graphics2D getGraphics2D() {
        return graphics;
    }
    
}
