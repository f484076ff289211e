package alromex.gui.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics2D that keeps the drawing state (transform, paint, stroke, font,
 * clip, hints) itself and reduces every drawing call to filled shapes. A
 * subclass writes the filled shapes to its device through
 * {@link #fill(Shape, Color)}, {@link #deviceFill(PathIterator, Color)} and
 * {@link #deviceClip(PathIterator)}; it may draw lines, circles and text
 * with device primitives by overriding draw and drawString.
 * <p>
 * Outlines are made with the current stroke and text is drawn as glyph
 * outlines, so a device only needs to fill paths. Images are not part of
 * this output and are left out.
 */
public abstract class GraphicsSimple extends Graphics2D implements Cloneable {

    /** Font context used for measuring and outlining text. */
    protected FontRenderContext fontContext =
        new FontRenderContext(new AffineTransform(), true, true);

    private AffineTransform transform = new AffineTransform();
    private Paint paint = Color.black;
    private Color color = Color.black;
    private Color background = Color.white;
    private Stroke stroke = new BasicStroke();
    private Font font = new Font("SansSerif", Font.PLAIN, 12);
    private Composite composite = AlphaComposite.SrcOver;
    private RenderingHints hints = new RenderingHints(null);

    /** Clip in device space, or null when nothing is clipped. */
    private Shape clip;

    /**
     * Fill a shape given in user space with the given color.
     * @param s the shape to fill
     * @param c the fill color, null for an invisible fill
     */
    public abstract void fill(Shape s, Color c);

    /**
     * Fill a path on the device.
     * @param pathIter the path to fill
     * @param c the fill color
     */
    protected abstract void deviceFill(PathIterator pathIter, Color c);

    /**
     * Make a path, given in device space, the clip of the device.
     * @param pathIter the clip path, null to remove the clip
     */
    protected abstract void deviceClip(PathIterator pathIter);

    /** The copy shares the device with this graphics, but not the state. */
    public Graphics create() {
        try {
            GraphicsSimple g = (GraphicsSimple) super.clone();
            g.transform = new AffineTransform(transform);
            g.hints = (RenderingHints) hints.clone();
            return g;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public void dispose() {
    }

    // ------------------------------------------------------------------
    // Drawing
    // ------------------------------------------------------------------

    /** Draw the outline of the shape made with the current stroke. */
    public void draw(Shape s) {
        fill(getStroke().createStrokedShape(s), getColor());
    }

    public void fill(Shape s) {
        fill(s, getColor());
    }

    public void drawString(String str, float x, float y) {
        if (str.length() == 0) {
            return;
        }
        TextLayout tl = new TextLayout(str, getFont(), getFontRenderContext());
        fill(tl.getOutline(AffineTransform.getTranslateInstance(x, y)));
    }

    public void drawString(String str, int x, int y) {
        drawString(str, (float) x, (float) y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        TextLayout tl = new TextLayout(iterator, getFontRenderContext());
        fill(tl.getOutline(AffineTransform.getTranslateInstance(x, y)));
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        drawString(iterator, (float) x, (float) y);
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
        fill(g.getOutline(x, y));
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new Line2D.Float(x1, y1, x2, y2));
    }

    public void drawRect(int x, int y, int width, int height) {
        draw(new Rectangle2D.Float(x, y, width, height));
    }

    public void fillRect(int x, int y, int width, int height) {
        fill(new Rectangle2D.Float(x, y, width, height));
    }

    /** Fill the rectangle with the background color. */
    public void clearRect(int x, int y, int width, int height) {
        fill(new Rectangle2D.Float(x, y, width, height), getBackground());
    }

    public void drawRoundRect(int x, int y, int width, int height,
            int arcWidth, int arcHeight) {
        draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    public void fillRoundRect(int x, int y, int width, int height,
            int arcWidth, int arcHeight) {
        fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    public void drawOval(int x, int y, int width, int height) {
        draw(new Ellipse2D.Float(x, y, width, height));
    }

    public void fillOval(int x, int y, int width, int height) {
        fill(new Ellipse2D.Float(x, y, width, height));
    }

    public void drawArc(int x, int y, int width, int height,
            int startAngle, int arcAngle) {
        draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
    }

    public void fillArc(int x, int y, int width, int height,
            int startAngle, int arcAngle) {
        fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
    }

    private GeneralPath polygon(int[] xPoints, int[] yPoints, int nPoints,
            boolean close) {
        GeneralPath p = new GeneralPath();
        if (nPoints > 0) {
            p.moveTo(xPoints[0], yPoints[0]);
            for (int ct = 1; ct < nPoints; ct++) {
                p.lineTo(xPoints[ct], yPoints[ct]);
            }
            if (close) {
                p.closePath();
            }
        }
        return p;
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        draw(polygon(xPoints, yPoints, nPoints, false));
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        draw(polygon(xPoints, yPoints, nPoints, true));
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        fill(polygon(xPoints, yPoints, nPoints, true));
    }

    /** Nothing can be copied back from the output, so this does nothing. */
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    // Images are not written to the output.

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        return true;
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int x, int y, int width, int height,
            ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor,
            ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int x, int y, int width, int height,
            Color bgcolor, ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
            int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
            int sx1, int sy1, int sx2, int sy2, Color bgcolor,
            ImageObserver observer) {
        return true;
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        if (onStroke) {
            s = getStroke().createStrokedShape(s);
        }
        return transform.createTransformedShape(s).intersects(rect);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return null;
    }

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------

    public void setComposite(Composite comp) {
        composite = comp;
    }

    public Composite getComposite() {
        return composite;
    }

    /** A Color paint also becomes the current color. */
    public void setPaint(Paint paint) {
        if (paint == null) {
            return;
        }
        this.paint = paint;
        if (paint instanceof Color) {
            color = (Color) paint;
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public Color getColor() {
        return color;
    }

    /** Goes through setPaint, so subclasses see every color change there. */
    public void setColor(Color c) {
        setPaint(c);
    }

    public void setPaintMode() {
    }

    /** Exclusive-or drawing has no meaning in the output; it is ignored. */
    public void setXORMode(Color c1) {
    }

    public void setBackground(Color color) {
        background = color;
    }

    public Color getBackground() {
        return background;
    }

    public void setStroke(Stroke s) {
        stroke = s;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        if (font != null) {
            this.font = font;
        }
    }

    public FontMetrics getFontMetrics(Font f) {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
            .createGraphics();
        FontMetrics fm = g.getFontMetrics(f);
        g.dispose();
        return fm;
    }

    public FontRenderContext getFontRenderContext() {
        return fontContext;
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        hints.put(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return hints.get(hintKey);
    }

    public void setRenderingHints(Map hints) {
        this.hints = new RenderingHints(null);
        this.hints.putAll(hints);
    }

    public void addRenderingHints(Map hints) {
        this.hints.putAll(hints);
    }

    public RenderingHints getRenderingHints() {
        return (RenderingHints) hints.clone();
    }

    // ------------------------------------------------------------------
    // Transform
    // ------------------------------------------------------------------

    public void translate(int x, int y) {
        transform.translate(x, y);
    }

    public void translate(double tx, double ty) {
        transform.translate(tx, ty);
    }

    public void rotate(double theta) {
        transform.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        transform.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        transform.scale(sx, sy);
    }

    public void shear(double shx, double shy) {
        transform.shear(shx, shy);
    }

    public void transform(AffineTransform tx) {
        transform.concatenate(tx);
    }

    public void setTransform(AffineTransform tx) {
        transform = new AffineTransform(tx);
    }

    /** Returns a copy; changing it does not change this graphics. */
    public AffineTransform getTransform() {
        return new AffineTransform(transform);
    }

    // ------------------------------------------------------------------
    // Clip
    // ------------------------------------------------------------------

    /** The clip in current user space, or null when nothing is clipped. */
    public Shape getClip() {
        if (clip == null) {
            return null;
        }
        try {
            return transform.createInverse().createTransformedShape(clip);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }

    public Rectangle getClipBounds() {
        Shape c = getClip();
        return (c == null) ? null : c.getBounds();
    }

    public void setClip(Shape s) {
        if (s == null) {
            clip = null;
            deviceClip(null);
            return;
        }
        clip = transform.createTransformedShape(s);
        deviceClip(clip.getPathIterator(null));
    }

    public void setClip(int x, int y, int width, int height) {
        setClip(new Rectangle(x, y, width, height));
    }

    /** Intersect the clip with the shape; null removes the clip. */
    public void clip(Shape s) {
        if (s == null) {
            setClip(null);
            return;
        }
        Shape ds = transform.createTransformedShape(s);
        if (clip != null) {
            Area a = new Area(clip);
            a.intersect(new Area(ds));
            ds = a;
        }
        clip = ds;
        deviceClip(clip.getPathIterator(null));
    }

    public void clipRect(int x, int y, int width, int height) {
        clip(new Rectangle(x, y, width, height));
    }
}
