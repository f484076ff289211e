package alromex.gui.view;

import alromex.export.Media;
import alromex.export.MediaContext;
import alromex.gui.UserSettings;
import alromex.sgf.Constants;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.ValueSetup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;

/**
 *  This class stores information about how to draw a go board into a given graphic area on the screen or a printer.
 *  It holds the drawing style, the device style, sizes, margins, fonts and strokes used for painting, and converts
 *  between grid coordinates and page coordinates. <p>
 
 *  The quantify flag is taken from the device style: it is true when the device style is a raster style. <p>
 */

public class BoardGraphics implements Constants,BoardConstants {
    /** The font rendering context, shared by all instances. */
    protected static FontRenderContext fontContext;

    /** Information about how objects look, like colors. */
    protected GraphicStyle style;

    /** Information about the resolution and pixel sizes. */
    protected DeviceStyle devStyle;

    /** The output file destination and graphics device. */
    protected Media media;

    /** Board X size. */
    protected int bx = 19;

    /** Board Y size. */
    protected int by = 19;

    /** The grid size override; used by getGridSize when positive. */
    private float moveGrid;

    /** Information about the output size limits. */
    protected Dimension fieldPrintSize;

    /** The horizontal extent of the board. */
    protected float totalX = 0.0f;

    /** The vertical extent of the board. */
    protected float totalY = 0.0f;

    /** The horizontal offset for XY positions. */
    protected int offsetX = 0;

    /** The vertical offset for XY positions. */
    protected int offsetY = 0;

    /** The raw horizontal margin. */
    protected float marginX = 0.0f;

    /** The raw vertical margin. */
    protected float marginY = 0.0f;

    /** The left border of the board, not including the margin. */
    protected float coordX = 0.0f;

    /** The bottom border of the board, not including the margin. */
    protected float coordYBottom = 0.0f;

    /** The top border of the board, not including the margin. */
    protected float coordYTop = 0.0f;

    /** The height of any exception text. */
    protected float exceptionHeight = 0.0f;

    /** The height of any title text that displays on the page above the board. */
    protected float titleHeight = 0.0f;

    /** The movement grid for the board, x size, including lines. */
    protected float fieldMoveXSize = 0.0f;

    /** The movement grid for the board, y size, including lines. */
    protected float fieldMoveYSize = 0.0f;

    /** The black stone size. */
    protected float fieldBlackSize = 3.0f;

    /** The white stone size. */
    protected float fieldWhiteSize = 3.0f;

    /** The maximum move diameter allowed. */
    protected float moveDiameterMax = 6.0f;

    /** Fonts for displaying text on and around the board. */
    protected Font font[] = new Font[9];

    /** The default stroke for lines on the board. */
    protected Stroke lineStroke;

    /** The default stroke for border lines on the board. */
    protected Stroke borderStroke;

    /** The default stroke for white border lines on the board. */
    protected Stroke whiteBorderStroke;

    /** The default stroke for arrow lines on the board. */
    protected Stroke arrowStroke;

    /** The default stroke for symbol lines on the board. */
    protected Stroke symbolStroke;

    /** The width of selection lines. */
    protected float selectionWidth;

    /** The default stroke for selection lines on the board. */
    protected Stroke selectionStroke;

    /** Clears cached drawing information, if any. */
    public void clearCache() {
    }

    /**
     * Does nothing in this class.
     */
    public void verifyCache() {
    }

    /**
     * Does nothing in this class.
     */
    public void verifyCache(MediaContext mc) {
    }

    /** Getter for property printSize. */
    public Dimension getPrintSize() {
        return fieldPrintSize;
    }

    /** Setter for property printSize. */
    public void setPrintSize(Dimension printSize) {
        this.fieldPrintSize = printSize;
    }

    /** Getter for property quantify, set by the devStyle parameter. */
    public boolean isQuantify() {
        // devStyle must be set first, through setStyle or setDeviceStyle.
        return devStyle.isRaster();
    }

    /** Getter for property style. */
    public GraphicStyle getStyle() {
        return style;
    }

    /** Setter for property style; also selects the raster or vector device style. */
    public void setStyle(GraphicStyle s) {
        style = s;
        // Option 3 selects the raster device style, and otherwise the vector one. isQuantify
        // follows whichever is chosen.
        if (s.getOption(3)) devStyle = s.getRasterStyle();
        else devStyle = s.getVectorStyle();
        // Checked only when assertions are enabled.
        assert(devStyle != null);
    }

    /** Getter for property devStyle, which has the quantify flag and other device dependent settings. */
    public DeviceStyle getDeviceStyle() {
        return devStyle;
    }

    /** Setter for property devStyle. */
    public void setDeviceStyle(DeviceStyle s) {
        assert(s != null);
        devStyle = s;
    }

    /** Sets the output media. */
    public void setMedia(Media m) {
        media = m;
    }

    // ------------------------------------------------------------------------------------------------------------------
    // General Board Parameters
    // ------------------------------------------------------------------------------------------------------------------

    /** Tells if the board is drawn as a black and white diagram. */
    public boolean isBWDiagram() {
        return style.getOption(0);
    }

    /** Tells if properties should be drawn on the board as a white circle. This depends on the style option, and is
     always true for black and white diagrams. */
    public boolean getUseWhiteCircle() {
        // Black and white diagrams always use the white circle, whatever option 2 says.
        if (isBWDiagram()) return true;
        else return style.getOption(2);
    }

    /** Returns the move grid if it is positive, otherwise the grid width from the device style. */
    public float getGridSize() {
        // A move grid of zero or less falls back to device width 0.
        if (moveGrid > 0) return moveGrid;
        else return devStyle.getWidth(0);
    }

    /** Getter for property lineWidth. */
    public float getLineWidth() {
        return devStyle.getScaledWidth(1);
    }

    /** Getter for border line. */
    public float getBorderLineWidth() {
        return devStyle.getScaledWidth(2);
    }

    /** Getter for property whiteBorderSize. */
    public float getWhiteBorderSize() {
        return devStyle.getScaledWidth(4);
    }

    /** Getter for property handicapPoint size. */
    public float getHandicapPoint() {
        return devStyle.getScaledWidth(3);
    }

    /** Getter for property arrowLineWidth. */
    public float getArrowLineWidth() {
        return devStyle.getScaledWidth(5);
    }

    /** Getter for property symbolLineWidth. */
    public float getSymbolLineWidth() {
        return devStyle.getScaledWidth(6);
    }

    /** Getter for property selectionLineWidth. */
    public float getSelectionLineWidth() {
        return selectionWidth;
    }

    /** Getter for property boardColor. Returns white if the board is monochrome independent of settings, otherwise the color
     set in the GraphicStyle, or if none, the color from the user settings. */
    public Color getBoardColor() {
        // Monochrome wins over any style or user color.
        if (isBWDiagram()) return Color.white;
        Color col = style.getColor(0);
        // With no style color, the user settings decide.
        if (col != null) return col;
        else return UserSettings.getSettings().getBoardColor();
    }

    /** Getter for property arrowColor. Returns black if the board is monochrome independent of settings, otherwise the
     value from the GraphicStyle. */
    public Color getArrowColor() {
        if (isBWDiagram()) return Color.black;
        return style.getColor(1);
    }

    /** Getter for property selectionColor. Returns from the GraphicStyle. */
    public Color getSelectionColor() {
        return style.getColor(2);
    }

    /** Getter for property printBorderColor. Returns from the GraphicStyle. */
    public Color getPrintBorderColor() {
        return style.getColor(3);
    }

    // ------------------------------------------------------------------------------------------------------------------
    // Field size positions on border and inside board panel.
    // ------------------------------------------------------------------------------------------------------------------

    /** Getter for field moveXSize, which includes the line width. */
    public float getMoveXSize() {
        return fieldMoveXSize;
    }

    /** Setter for property moveXSize, which includes the line width. */
    public void setMoveXSize(float moveXSize) {
        this.fieldMoveXSize = moveXSize;
    }

    /** Getter for field moveYSize, which includes the line width. */
    public float getMoveYSize() {
        return fieldMoveYSize;
    }

    /** Setter for property moveYSize, which includes the line width. */
    public void setMoveYSize(float moveYSize) {
        this.fieldMoveYSize = moveYSize;
    }

    /** Getter for property blackSize, the size of black stones. */
    public float getBlackSize() {
        return fieldBlackSize;
    }

    /** Setter for property blackSize, the size of black stones. */
    public void setBlackSize(float blackSize) {
        this.fieldBlackSize = blackSize;
    }

    /** Getter for property whiteSize, the size of white stones. */
    public float getWhiteSize() {
        return fieldWhiteSize;
    }

    /** Setter for property whiteSize, the size of white stones. */
    public void setWhiteSize(float whiteSize) {
        this.fieldWhiteSize = whiteSize;
    }

    /** Getter for property moveDiameterMax, the maximum diameter of the stones. */
    public float getMoveDiameterMax() {
        return moveDiameterMax;
    }

    /** Setter for property moveDiameterMax. */
    public void setMoveDiameterMax(float dia) {
        moveDiameterMax = dia;
    }

    /** Upper horizontal limit of the board including the margin. */
    public float getXLimitHigh() {
        // Half a cell beyond the last line plus the margin, so the limit spans bx cells plus two
        // margins. Example: bx 19, move size 20, margin 5 and coordX 0 give a low limit of 0 and a
        // high limit of 390.
        return translateXframe(bx - 1 + 0.5f) + marginX;
    }

    /** Lower horizontal limit of the board including the margin. */
    public float getXLimitLow() {
        // translateXframe(-0.5) equals coordX + marginX, so this limit works out to coordX.
        return translateXframe(-0.5f) - marginX;
    }

    /** Upper vertical limit of the board including the margin. */
    public float getYLimitHigh() {
        return translateYframe(by - 1 + 0.5f) + marginY;
    }

    /** Lower vertical limit of the board including the margin. */
    public float getYLimitLow() {
        return translateYframe(-0.5f) - marginY;
    }

    /** Translates a grid X coordinate to a corresponding printer or screen coordinate. This takes into account the board
     offset and the margin. */
    public float translateX(float x) {
        // Adding 0.5 puts grid line x at the centre of its cell. Example: move size 20, offset 0
        // and x 0 give 10 plus the margin and coordX. invertX undoes this exactly.
        return getMoveXSize() * (x - offsetX + 0.5f) + marginX + coordX;
    }

    /** Translates a grid Y coordinate to a corresponding printer or screen coordinate. This takes into account the board
     offset and the margin. */
    public float translateY(float y) {
        // Y is measured down from coordYTop, not up from coordYBottom.
        return getMoveYSize() * (y - offsetY + 0.5f) + marginY + coordYTop;
    }

    /** Translates a grid X coordinate to a corresponding printer or screen coordinate, ignoring the board offset. */
    public float translateXframe(float x) {
        return getMoveXSize() * (x + 0.5f) + marginX + coordX;
    }

    /** Translates a grid Y coordinate to a corresponding printer or screen coordinate, ignoring the board offset. */
    public float translateYframe(float y) {
        return getMoveYSize() * (y + 0.5f) + marginY + coordYTop;
    }

    /** Inverts translation of a printer or screen X coordinate to a corresponding grid coordinate. This takes into
     account the board offset and the margin. */
    public float invertX(float x) {
        // Returns a fractional grid position. Rounding is left to the caller.
        return (x - marginX - coordX) / getMoveXSize() - 0.5f + offsetX;
    }

    /** Inverts translation of a printer or screen Y coordinate to a corresponding grid coordinate. This takes into
     account the board offset and the margin. */
    public float invertY(float y) {
        return (y - marginY - coordYTop) / getMoveYSize() - 0.5f + offsetY;
    }

    /** Derives a font from base, scaling its size by scale and stretching its width by wid. */
    protected Font deriveFont(Font base, double scale, double wid) {
        if (wid == 1.0) return base.deriveFont((float) (base.getSize2D() * scale));
        // The font size takes the larger axis scale and the transform shrinks the other axis, so
        // neither transform factor exceeds 1. Example: size 10, scale 2, wid 0.5 gives ms 2, a 20
        // point font and a transform of (0.5, 1), so the glyphs are 10 wide and 20 high.
        double ms = Math.max(Math.abs(scale), Math.abs(scale * wid));
        base = base.deriveFont((float) (base.getSize2D() * ms));
        AffineTransform trans = new AffineTransform(scale * wid / ms, 0, 0, scale / ms, 0, 0);
        return base.deriveFont(trans);
    }

    /** Makes an absolute size new font that includes a width factor. */
    protected Font getNewFont(Font base, double size, double wid) {
        AffineTransform fontTrans = base.getTransform();
        // Divides by the determinant of the base font's transform. With an identity transform sc
        // is 1. This factor is applied only on the wid == 1 path.
        double sc = 1.0 / fontTrans.getDeterminant();
        if (wid == 1.0) return base.deriveFont((float) (size * sc));
        double ms = Math.max(Math.abs(size), Math.abs(size * wid));
        base = base.deriveFont((float) ms);
        AffineTransform trans = new AffineTransform(size * wid / ms, 0, 0, size / ms, 0, 0);
        return base.deriveFont(trans);
    }

    /** Makes a new font that includes a width factor, with the size normalized by the bounds of numCount digits. */
    protected Font getNewFont(Font base, double size, double wid, double numCount) {
        // Measures the ten digits with the shared static fontContext. normY is their outline
        // height and normX the width that numCount average digits would take.
        GlyphVector gv = base.createGlyphVector(fontContext, "0123456789");
        java.awt.geom.Rectangle2D rs = gv.getOutline().getBounds2D();
        double normY = rs.getHeight();
        double normX = numCount * rs.getWidth() / 10.0;
        // norm is the diagonal of the numCount digit box after stretching by wid, so size / norm
        // makes that diagonal equal size. Example: digits 50 wide and 7 high, numCount 2, wid 1
        // gives normX 10, norm of about 12.2, and a scale of size / 12.2.
        double norm = Math.sqrt(normX * normX * wid * wid + normY * normY);
        return deriveFont(base, size / norm, wid);
    }

    /** Creates a styled font that includes a stretch from a base font. */
    protected Font getNewFont(Font base, int style, double size, double wid) {
        return deriveFont(base.deriveFont(style), size, wid);
    }

    /** Creates a styled font that includes a stretch from a base font, with the size normalized by the given
     normalization factors. */
    protected Font getNewFont(Font base, int style, double size, double wid, double normX, double normY) {
        // Uses the same diagonal rule as the digit version, but with caller supplied box sizes.
        double norm = Math.sqrt(normX * normX * wid * wid + normY * normY);
        return deriveFont(base.deriveFont(style), size / norm, wid);
    }

    // ------------------------------------------------------------------------------------------------------------------
    // Drawing information for the board proper
    // ------------------------------------------------------------------------------------------------------------------

    /** Getter for property totalX. */
    public float getTotalX() {
        return totalX;
    }

    /** Getter for property totalY. */
    public float getTotalY() {
        return totalY;
    }

    /** Getter for property "lineStroke". */
    public Stroke getLineStroke() {
        return lineStroke;
    }

    /** Getter for property "borderStroke". */
    public Stroke getBorderStroke() {
        return borderStroke;
    }

    /** Getter for property "whiteBorderStroke". */
    public Stroke getWhiteBorderStroke() {
        return whiteBorderStroke;
    }

    /** Getter for property "arrowStroke". */
    public Stroke getArrowStroke() {
        return arrowStroke;
    }

    /** Getter for property "symbolStroke". */
    public Stroke getSymbolStroke() {
        return symbolStroke;
    }

    /** Getter for property "selectionStroke". */
    public Stroke getSelectionStroke() {
        return selectionStroke;
    }

    /** Returns a shape for a handicap point centered at (x, y). */
    public Shape getHCShape(float x, float y) {
        Ellipse2D elli = new Ellipse2D.Float();
        float ss = getHandicapPoint();
        // Here the corner is half the size away from the centre, so getHandicapPoint is the full
        // diameter, unlike stone sizes.
        elli.setFrameFromCenter(x, y, x + ss / 2, y + ss / 2);
        return elli;
    }

    /** Returns a stone shape centered at (x, y). Size depends on color: black or white size. */
    public Shape getStoneShape(float x, float y, int color) {
        Ellipse2D elli = new Ellipse2D.Float();
        float ss = 0;
        // Only color 1 uses the black size; every other value uses the white size.
        if (color == 1) ss = getBlackSize();
        else ss = getWhiteSize();
        // The corner is a full size away from the centre, so the stone diameter is twice
        // getBlackSize or getWhiteSize; these sizes act as radii. A size of 3 gives a stone 6
        // across.
        elli.setFrameFromCenter(x, y, x + ss, y + ss);
        return elli;
    }

    /** Getter for property font. */
    public Font getFont(int fontUse) {
        // fontUse must be 0 to 8. Slots never assigned return null.
        return font[fontUse];
    }

    /** Getter for property exceptionHeight. */
    public float getExceptionHeight() {
        return exceptionHeight;
    }

    /** Getter for property titleHeight. */
    public float getTitleHeight() {
        return titleHeight;
    }

    // **************************************************************************************************************
    // Text manipulation code
    // **************************************************************************************************************

    /** Given a list of strings (each is a word), returns a list of strings (each of which will be a line) for the maximum
     allowable width. If punctuation is given, punc[0] is a prefix for the first word, punc[1] is put between words on a
     line, punc[2] is a suffix for all words but the last and punc[3] is a suffix for the last word. Without punctuation
     words on a line are joined directly. */
    protected ArrayList getWrappedString(Font fnt, FontRenderContext fontContext, ArrayList txt, float width, String punc[]) {
        ArrayList lns = new ArrayList();
        StringBuffer nxtLine = new StringBuffer();
        String lineCont = "";
        if (punc != null) lineCont = punc[1];

        for (int ct = 0; ct < txt.size(); ct++) {
            StringBuffer add = new StringBuffer();
            // The prefix goes only before the first word of the whole list, not before each line.
            if ((punc != null) && (ct == 0)) add.append(punc[0]);
            add.append((String) txt.get(ct));
            if (punc != null) {
                // Every word but the last gets punc[2], and the last gets punc[3]. punc must
                // therefore have at least four entries when given.
                if (ct < txt.size() - 1) add.append(punc[2]);
                else add.append(punc[3]);
            }

            // If the line is too full, make it the next line and start a new one.
            if (nxtLine.length() == 0) {
                nxtLine.append(add.toString());
            } else {
                // Measures the candidate line including the separator, because that is what would
                // be drawn.
                Rectangle2D sb = fnt.getStringBounds(nxtLine.toString() + lineCont + add, fontContext);
                if (sb.getWidth() <= width) {
                    // Add the word to the line
                    nxtLine.append(lineCont);
                    nxtLine.append(add.toString());
            	} else {
                    // Start a new line
                    lns.add(nxtLine.toString());
                    // A new line starts with the word alone. The separator appears only between
                    // words on the same line.
                    nxtLine = new StringBuffer(add.toString());
                }
            }
        }

        // An empty word list gives an empty line list.
        if (nxtLine.length() > 0) lns.add(nxtLine.toString());
        return lns;
    }

    /** Breaks attributed text into lines. */
    public ArrayList getWrappedText(FontRenderContext fcontext, AttributedString atxt, float width) {
        AttributedCharacterIterator txtIter = atxt.getIterator();
        LineBreakMeasurer measurer = new LineBreakMeasurer(txtIter, fcontext);
        ArrayList layouts = new ArrayList();
        while (true) {
            // nextLayout returns null once all text is consumed, which ends the loop.
            TextLayout layout = measurer.nextLayout(width);
            if (layout == null) break;
            layouts.add(layout);
        }
        return layouts;
    }

    /** How much height is required by wrapped text. */
    protected float getWrappedStringHeight(Font fnt, FontRenderContext fontContext, ArrayList txt) {
        float height = 0;
        for (int ct = 0; ct < txt.size(); ct++) {
            String nxt = (String) txt.get(ct);
            LineMetrics lm = fnt.getLineMetrics(nxt, fontContext);
            // Leading is counted once above the first line and after every line, so n lines need
            // leading + n * (ascent + descent + leading). drawWrappedText steps through the same
            // amounts, so measured and drawn heights agree.
            if (ct == 0) height += lm.getLeading();
            height += lm.getAscent();
        	height += lm.getDescent();
            height += lm.getLeading();
        }
        return height;
    }

    /** Returns the height of a list of attributed lines, as returned by getWrappedText. */
    public float getWrappedHeight(ArrayList lines) {
        float height = 0;
        for (int ct = 0; ct < lines.size(); ct++) {
            TextLayout layout = (TextLayout) lines.get(ct);
            // Uses the same height rule as getWrappedStringHeight and drawWrappedText.
            if (ct == 0) height += layout.getLeading();
            height += layout.getAscent();
        	height += layout.getDescent();
            height += layout.getLeading();
        }
        return height;
    }

    /** Draws lines of text, as returned by getWrappedString, getWrappedText, or a mixture of those. */
    protected void drawWrappedText(MediaContext mc, int fontNro, Font fnt, ArrayList lines, float x, float y, float width, float align) {
        float height = 0;
        Graphics2D g = mc.getGraphics2D();
        for (int ct = 0; ct < lines.size(); ct++) {
            // Entries that are neither TextLayout nor String are skipped and add no height.
            Object obj = lines.get(ct);
            if (obj instanceof TextLayout) {
                TextLayout layout = (TextLayout) obj;
                if (ct == 0) height += layout.getLeading();
                height += layout.getAscent();
                // align is the share of the spare width placed before the line: 0 is left, 0.5
                // centred, 1 right.
                float hpos = align * (width - layout.getAdvance());
                layout.draw(g, x + hpos, y + height);
                height += layout.getDescent();
                height += layout.getLeading();
            } else if (obj instanceof String) {
                String str = (String) obj;
                // Sets the font for each String line, because a TextLayout line may come between
                // them.
                mc.setFont(fontNro, fnt);
                LineMetrics lm = fnt.getLineMetrics(str, g.getFontRenderContext());
                if (ct == 0) height += lm.getLeading();
                height += lm.getAscent();
                // Anchors at the aligned point within width and lets printAligned apply the same
                // alignment to the string. y + height is the baseline.
                mc.printAligned(fontNro, x + align * width, y + height, align, -1, str, 0.0f);
                height += lm.getDescent();
                height += lm.getLeading();
            }
        }
    }

    /**
     * Zero or less means getGridSize uses the device style width.
     */
    public float getMoveGrid() {
        return moveGrid;
    }

    public void setMoveGrid(float moveGrid) {
        this.moveGrid = moveGrid;
    }

    // **************************************************************************************************************
    // Property image painting
    // **************************************************************************************************************

    /** Paints a small badge image denoting a property family or value at (x, y). The image fits within a box of size
     max(getMoveXSize, getMoveYSize) plus one. If family is null it is taken from val. */
    public void paintPropertyImage(Graphics2D g, float x, float y, FamilyValue val, FamilyDef family) {
        // When only val is given, its family decides the badge. val is tested only in the setup
        // branch.
        if (val != null && family == null) family = val.getFamily();
        float s = Math.max(getMoveXSize(), getMoveYSize());
        float d = s + 1;
        // On raster devices d is truncated and then raised by one, so it is always a whole number
        // greater than d. Example: s 20 gives d 21, then 22, and s 20.3 gives 22 as well.
        if (isQuantify()) d = (int) d + 1;
        if (family instanceof FamilyFigure) {
            g.setColor(getBoardColor());
            g.fill(new Rectangle2D.Float(1 + x, 1 + y, d - 3, d - 3));
            g.setColor(Color.black);
            // Draws grid lines every 4 units, only while they stay 4 units inside the badge.
            // Example: d 22 draws lines at 4, 8, 12 and 16.
            for (int ct = 4; ct < d - 4; ct += 4) {
                g.draw(new Line2D.Float(ct + x, 4 + y, ct + x, d - 4 + y));
                g.draw(new Line2D.Float(4 + x, ct + y, d - 4 + x, ct + y));
            }
        } else if (family instanceof FamilyInfo) {
            g.setColor(Color.black);
            g.draw(new Rectangle2D.Float(1 + x, 1 + y, d - 3, d - 3));
            g.fill(new Rectangle2D.Float(4 + x, 4 + y, d - 8, 2));
            g.fill(new Rectangle2D.Float(4 + x, 8 + y, d - 8, 2));
            g.setColor(getBoardColor());
            // Fills below the two bars down to d - 3, matching the outline. When d is under 15 the
            // height is negative and nothing is filled.
            g.fill(new Rectangle2D.Float(4 + x, 12 + y, d - 8, d - 15));
        } else if (val instanceof ValueSetup) {
            g.setColor(getBoardColor());
            g.fill(new Rectangle2D.Float(1 + x, 1 + y, d - 3, d - 3));
            // The setup badge uses fixed 5 unit stones in a 3 by 3 block from 2 to 17. It does not
            // scale with d.
            float dx = 0;
            float dy = 0;
            
            // Black stone
            g.setColor(Color.black);
            g.fill(new Ellipse2D.Float(2 + x + dx, 2 + y + dy, 5, 5));
            g.fill(new Ellipse2D.Float(2 + x + dx + 5, 2 + y + dy + 5, 5, 5));
            g.fill(new Ellipse2D.Float(2 + x + dx + 5, 2 + y + dy + 10, 5, 5));
            
            // White stone
            g.setColor(Color.white);
            g.fill(new Ellipse2D.Float(2 + x + dx + 5, 2 + y + dy, 5, 5));
            g.fill(new Ellipse2D.Float(2 + x + dx + 10, 2 + y + dy + 5, 5, 5));
            g.fill(new Ellipse2D.Float(2 + x + dx + 10, 2 + y + dy + 10, 5, 5));
        } else {
            g.setColor(Color.black);
            // The bars sit at fixed heights 3, 7, 11 and 14, and only their lengths follow d.
            g.fill(new Rectangle2D.Float(3 + x, 3 + y, d - 6, 2));
            g.fill(new Rectangle2D.Float(3 + x, 7 + y, d - 10, 2));
            g.fill(new Rectangle2D.Float(3 + x, 11 + y, d - 6, 2));
            g.fill(new Rectangle2D.Float(3 + x, 14 + y, d - 12, 2));
        }
    }
}
