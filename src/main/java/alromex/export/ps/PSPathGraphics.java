/*
 * Turns Java2D drawing calls into PostScript commands on a PSExportConvert. Lines, near-circles
 * and filled shapes are sent to the converter directly, and other shapes go through the
 * PathGraphics base class. Each draw first pushes the current transform, clip, colour and line
 * width to the converter, so its state always matches this graphics object. Every Color set as
 * paint is added to a shared set when one is given, and text goes through the media context and
 * its font index.
 */
package alromex.export.ps;

import alromex.export.util.PathGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;

class PSPathGraphics extends PathGraphics {

  PSExportConvert mPrinterJob;
  PSMediaContext mediaContext;
  /**
   * This is the media context's colour set; it is null when no preview image is made, and then no
   * colours are recorded.
   */
  HashSet colors;
  private final static int DEFAULT_USER_RES = 72;

  PSPathGraphics(PSExportConvert printerJob, HashSet colorSet, PSMediaContext mc) {
    mPrinterJob = printerJob;
    mediaContext = mc;
    // Identity transform with antialiasing and fractional metrics on, used below to measure the
    // sample string for text fonts.
    fontContext = new FontRenderContext(new AffineTransform(), true, true);
    colors = colorSet;
  }

  public PSExportConvert getPrinterJob() {
    return mPrinterJob;
  }

  @Override
  public void setPaint(Paint paint) {
    super.setPaint(paint);
    // Only plain Color paints are recorded; gradients or textures are never added to the set.
    if (colors != null && paint instanceof Color) {
      colors.add(paint);
    }
  }

  @Override
  public void setFont(Font fnt) {
    super.setFont(fnt);
    // Any direct font change sets the context's font index to -1; drawString and printAligned read
    // that index back from the context.
    mediaContext.setFontInx(-1);
  }

  protected void defineFont(int inx, Font fnt, float height, float compression,
          float nums) {
    /* Fonts with number option are given as 1-2 chars */
    if (nums > 0.0f) {
      mPrinterJob.defineNumberFont(inx, fnt, height, compression, nums);
    } else {
      /* Fonts used for texts, define width for maximum */
      String testString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMOPQRSTUVWXYZ 1234567890";
      // The sample string's width in this graphics' font context is passed along with the string
      // to the converter's defineFont.
      java.awt.geom.Rectangle2D tr = fnt.getStringBounds(testString,
              getFontRenderContext());
      mPrinterJob.defineFont(inx, fnt, height, compression, testString,
              (float) tr.getWidth());
    }
  }

  @Override
  public void draw(Shape shape) {
    /**
     * Special optimization for lines and circles
     */
    Stroke stroke = getStroke();
    // The fast path needs a BasicStroke with no usable dash pattern (null or fewer than 2
    // entries); dashed strokes and other shapes fall through to super.draw.
    if (stroke instanceof BasicStroke
            && (shape instanceof Line2D || shape instanceof Ellipse2D)) {
      BasicStroke bs = (BasicStroke) stroke;
      /* Dash array should have at least size 2 */
      float da[] = bs.getDashArray();
      if (da == null || da.length < 2) {
        if (shape instanceof Line2D) {
          Line2D ls = (Line2D) shape;
          // The converter keeps its own state, so the transform, clip, width and colour are set
          // before each line.
          mPrinterJob.setTransform(getTransform());
          mPrinterJob.setClip(getClip());
          mPrinterJob.setLineWidth(bs.getLineWidth());
          mPrinterJob.setColor(getColor());
          mPrinterJob.beginPath();
          mPrinterJob.moveTo((float) ls.getX1(), (float) ls.getY1());
          mPrinterJob.lineTo((float) ls.getX2(), (float) ls.getY2());
          mPrinterJob.strokePath();
          return;
        } else if (shape instanceof Ellipse2D) {
          Ellipse2D el = (Ellipse2D) shape;
          // Circle test: height and width may differ by less than 1% of their sum. With width 10,
          // height 10.1 passes (0.1 < 0.201), but height 10.3 fails.
          if (Math.abs(el.getHeight() - el.getWidth()) < 0.01 * (el.getHeight() + el.getWidth())) {
            mPrinterJob.setColor(getColor());
            // A shape that passes is drawn as a true circle with radius width/2, so a 10 by 10.1
            // ellipse becomes a circle of radius 5.
            deviceCircle(el, false);
            return;
          }
        }
      }
    }
    super.draw(shape);
  }

  @Override
  public void drawString(String text, float x, float y) {
    // Draws at the given point with alignment factors -1 and -1, no bold increment, and the
    // context's current font index.
    mediaContext.printAligned(mediaContext.getFontInx(),
            x, y, -1, -1, text, 0);
  }

  @Override
  public void fill(Shape shape, Color color) {
    /**
     * Special optimization for circle
     */
    if (shape instanceof Ellipse2D) {
      Ellipse2D el = (Ellipse2D) shape;
      // Same 1% circle test as in draw; a passing ellipse is filled as a circle in the given
      // colour.
      if (Math.abs(el.getHeight() - el.getWidth()) < 0.01 * (el.getHeight() + el.getWidth())) {
        mPrinterJob.setColor(color);
        deviceCircle(el, true);
        return;
      }
    }
    // An identity transform keeps the path in user space; deviceFill hands the current transform
    // to the converter.
    deviceFill(shape.getPathIterator(new AffineTransform()), color);
  }

  protected void deviceFill(PathIterator pathIter, Color color) {
    mPrinterJob.setTransform(getTransform());
    mPrinterJob.setClip(getClip());


    mPrinterJob.setColor(color);
    convertToPSPath(pathIter);
    mPrinterJob.fillPath();
  }

  protected void deviceCircle(Ellipse2D el, boolean fill) {
    mPrinterJob.setTransform(getTransform());
    mPrinterJob.setClip(getClip());
    BasicStroke bs = null;
    if (!fill) {
      // The stroke is only read when outlining, where it must be a BasicStroke or this cast
      // throws.
      bs = (BasicStroke) getStroke();
    }
    if (!fill) {
      mPrinterJob.setColor(getColor());
    }
    if (fill) {
      // A fill has no outline, so the line width is set to 0.
      mPrinterJob.setLineWidth(0);
    } else {
      mPrinterJob.setLineWidth(bs.getLineWidth());
    }
    mPrinterJob.beginPath();
    mPrinterJob.circle((float) el.getCenterX(), (float) el.getCenterY(),
            (float) el.getWidth() / 2.0f);
    if (fill) {
      mPrinterJob.fillPath();
    } else {
      mPrinterJob.strokePath();
    }
  }

  protected void deviceClip(PathIterator pathIter) {
  }

  private void convertToPSPath(PathIterator pathIter) {
    float segment[] = new float[6];

    /*
		 * get the PSPrinterJob out of our PathGraphics
     */
    PSExportConvert psPrinterJob = getPrinterJob();
    int fillRule;

    /*
		 * translate the iterator's winding rule to the PrinterGraphics...
     */
    if (pathIter.getWindingRule() == PathIterator.WIND_EVEN_ODD) {
      // Even-odd winding maps to fill mode 1 and non-zero winding to 2.
      fillRule = 1;
    } else {
      fillRule = 2;
    }

    psPrinterJob.setFillMode(fillRule);
    psPrinterJob.beginPath();

    while (pathIter.isDone() == false) {

      int segmentType = pathIter.currentSegment(segment);
      switch (segmentType) {

        case PathIterator.SEG_MOVETO:
          psPrinterJob.moveTo(segment[0], segment[1]);
          break;

        case PathIterator.SEG_LINETO:
          psPrinterJob.lineTo(segment[0], segment[1]);
          break;

        case PathIterator.SEG_QUADTO: {
          /*
				 * PS only does cubic bezier curves, so convert QUADTO into its cubic
				 * equivalent:
         */
          float lastX = psPrinterJob.getPenX();
          // The converter's pen position must be the segment's start point, so earlier moveTo,
          // lineTo and bezierTo calls have to keep it updated.
          float lastY = psPrinterJob.getPenY();

          /* Control points relative to the last starting point
					 * and relative to the end point
           */
          float c1x = lastX + 2.0f * (segment[0] - lastX) / 3.0f;
          float c1y = lastY + 2.0f * (segment[1] - lastY) / 3.0f;
          float c2x = segment[2] - 2.0f * (segment[2] - segment[0]) / 3.0f;
          float c2y = segment[3] - 2.0f * (segment[3] - segment[1]) / 3.0f;
          // Each cubic control point lies two thirds of the way from an end point toward the
          // quadratic control point: start (0,0), control (3,3) and end (6,0) give (2,2) and
          // (4,2).
          psPrinterJob.bezierTo(c1x, c1y, c2x, c2y, segment[2], segment[3]);
          break;
        }

        case PathIterator.SEG_CUBICTO: {
          psPrinterJob.bezierTo(segment[0], segment[1],
                  segment[2], segment[3],
                  segment[4], segment[5]);
          break;
        }

        case PathIterator.SEG_CLOSE:
          psPrinterJob.closeSubpath();
          break;
      }

      pathIter.next();
    }
  }

  boolean printAligned(double x, double y, double fx, double fy, String text) {
    if (!mPrinterJob.canOutputString(text)) {
      // Returns false without drawing so the caller can draw the text another way.
      return false;
    }
    mPrinterJob.setColor(getColor());
    mPrinterJob.setFont(getFont());
    // The font and the context's font index are both handed over, since textOut may use either.
    mPrinterJob.setFontInx(mediaContext.getFontInx());
    mPrinterJob.textOut(this, text, (float) x, (float) y, (float) fx, (float) fy);
    return true;
  }
}
