package alromex.export;

import alromex.gui.view.BoardMetrics;
import alromex.sgf.BoardItem;
import alromex.sgf.view.Diagram;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A drawing session on a media. The board is drawn through getGraphics2D(); text goes through
 * printAligned so that a media can write it with its own fonts. A context may need several
 * passes over the same drawing (OutputIterations), each pass drawing into getIterationContext().
 * <p>
 * Paint phases tell the context what is being drawn: 16 board background, 32 board lines,
 * 33 hoshi points, 48 stones, 49 stone texts and marks, 64 texts around the board.
 */
public abstract class MediaContext {
    private MediaConfiguration configuration;

    private int paintPhase;

    private int outputIteration;

    /** Font slot of the font set last through setFont, -1 for a font set directly. */
    private int fontInx = -1;

    /** Fonts by slot, as given to setFont. */
    private Font fonts[] = new Font[9];

    private HashMap options = new HashMap();

    /** Metrics of the board being output, set by outputBoard. */
    private BoardMetrics boardMetrics;

    protected MediaContext(MediaConfiguration conf) {
        configuration = conf;
    }

    /** Returns the configuration this context draws with. */
    public MediaConfiguration getConfiguration() {
        return configuration;
    }

    /** Returns the media of this context. */
    public abstract Media getMedia();

    /** Returns the graphics to draw into, null for media without graphics. */
    public abstract Graphics2D getGraphics2D();

    /** Starts a drawing of the given size. */
    public abstract void startPaint(float x, float y);

    /** Ends the drawing started by startPaint, writing it out if a stream is set. */
    public abstract void endPaint();

    /** Releases everything the drawing holds. */
    public abstract void deletePaint();

    /** Called once after all passes of outputBoard. */
    public void endComposedPaint() {
    }

    /** Sets the stream the drawing is written to; media without file output ignore it. */
    public void setStream(OutputStream stream) {
    }

    /** Adds the drawing, in this media's format, to a clipboard selection. */
    public void addClipboardData(Selection sel) {
    }

    /** Returns the drawing as text, or null for media that are not text. */
    public String outputText() {
        return null;
    }

    /**
     * Puts the drawings of the given contexts on the system clipboard, all formats in one
     * selection.
     */
    public void output(ArrayList contexts) {
        Selection sel = new Selection();
        for (int ct = 0; ct < contexts.size(); ct++) {
            ((MediaContext) contexts.get(ct)).addClipboardData(sel);
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, null);
    }

    public int getPaintPhase() {
        return paintPhase;
    }

    public void setPaintPhase(int phase) {
        paintPhase = phase;
    }

    /** Returns how many passes a drawing needs. */
    public int OutputIterations() {
        return 1;
    }

    public int getOutputIteration() {
        return outputIteration;
    }

    public void setOutputIteration(int iteration) {
        outputIteration = iteration;
    }

    /** Returns the context that draws the current pass. */
    public MediaContext getIterationContext() {
        return this;
    }

    /** Tells if this context can write compressed fonts itself. */
    public boolean supportsCompress() {
        return false;
    }

    /** Returns the metrics of the board being output. */
    public BoardMetrics getBoardMetrics() {
        return boardMetrics;
    }

    /** Tells if the context knows the given option. */
    public boolean supportsOption(String key) {
        return false;
    }

    /** Sets an option; null removes it. */
    public void setOption(String key, Object value) {
        if (value == null) {
            options.remove(key);
        } else {
            options.put(key, value);
        }
    }

    public Object getOption(String key) {
        return options.get(key);
    }

    public int getFontInx() {
        return fontInx;
    }

    public void setFontInx(int inx) {
        fontInx = inx;
    }

    /** Selects the font of a board font slot for the following texts. */
    public void setFont(int fontNro, Font font) {
        fonts[fontNro] = font;
        Graphics2D g = getGraphics2D();
        if (g != null) {
            g.setFont(font);
        }
        fontInx = fontNro;
    }

    /**
     * Draws a box nobody sees; vector media use it to make the drawing's extent known.
     */
    public void printInvisibleBox(Rectangle2D rect) {
    }

    /**
     * Writes text with the media's own font. Returns false when the media cannot, in which case
     * the text is drawn as outlines.
     */
    protected boolean printAlignedNative(double x, double y, double fx, double fy, String str,
                                         double incBold) {
        return false;
    }

    /**
     * Draws text aligned at a point. fx is the share of the text width left of x (0 left,
     * 0.5 centred, 1 right; negative means x is the start of the text) and fy the share of the
     * text height above y (0 top, 0.5 centred, 1 bottom; negative means y is the baseline).
     * incBold thickens the characters by that share of a tenth of the font size.
     */
    public void printAligned(int fontNro, double x, double y, double fx, double fy, String str,
                             double incBold) {
        if (str == null || str.length() == 0) {
            return;
        }
        Graphics2D g = getGraphics2D();
        Font font = null;
        if (fontNro >= 0) {
            font = fonts[fontNro];
        }
        if (font == null) {
            font = g.getFont();
        } else if (font != g.getFont()) {
            setFont(fontNro, font);
        }
        if (fontNro >= 0 && configuration.isNativeFont(fontNro)
                && printAlignedNative(x, y, fx, fy, str, incBold)) {
            return;
        }
        GlyphVector gv = font.createGlyphVector(g.getFontRenderContext(), str);
        Rectangle2D vb = gv.getVisualBounds();
        double px = x;
        double py = y;
        if (fx >= 0) {
            px = x - vb.getX() - fx * vb.getWidth();
        }
        if (fy >= 0) {
            py = y - vb.getY() - fy * vb.getHeight();
        }
        Shape outline = gv.getOutline();
        Shape text = AffineTransform.getTranslateInstance(px, py).createTransformedShape(outline);
        g.fill(text);
        if (incBold > 0) {
            java.awt.Stroke s = g.getStroke();
            g.setStroke(new BasicStroke((float) (incBold * font.getSize2D() / 10.0)));
            g.draw(text);
            g.setStroke(s);
        }
    }

    /**
     * Draws a board into this context: the whole diagram, or only the given point when item is
     * set. Returns the extent of the drawing, null if nothing was drawn.
     */
    public Rectangle2D outputBoard(Diagram d, BoardMetrics met, BoardItem item) {
        boardMetrics = met;
        met.setDiagram(d);
        Rectangle2D rect = null;
        for (int ct = 0; ct < OutputIterations(); ct++) {
            setOutputIteration(ct);
            MediaContext mc = getIterationContext();
            if (mc == null) {
                continue;
            }
            mc.boardMetrics = met;
            met.updateDerived(mc, item != null);
            float w = met.getTotalX();
            float h = met.getTotalY();
            mc.startPaint(w, h);
            if (item != null) {
                met.paintItem(item, d.getNumberOffset(), null, mc, w / 2, h / 2);
            } else {
                met.paintBoard(mc, null, null, null, null);
            }
            mc.endPaint();
            rect = new Rectangle2D.Float(0, 0, w, h);
        }
        endComposedPaint();
        return rect;
    }
}
