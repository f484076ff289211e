package alromex.export.ps;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.Selection;
import alromex.export.ps.tiff.TIFFEncodeParam;
import alromex.export.ps.tiff.TIFFImageEncoder;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.SGFUtil;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashSet;

/**
 * Context to export as an EPS
 */
public class PSMediaContext extends MediaContext {

  /* Graphics path engine */
  private PSPathGraphics g;

  /* Context to export EPS */
  private PSExportConvert conv;

  /* Underlaying output stream */
  private OutputStream out;

  /* Stream for PS generator */
  private OutputStream psOut;

  /* Flag if we have to generate a preview */
  boolean generatePreview = true;

  /* Generate preview world as child */
  private PreviewImageMediaConfiguration imageConf;

  private PreviewImageContext imageContext;

  /* Color collection in case we have to paint as twin image */
  private HashSet colors;

  PSMediaContext(MediaConfiguration conf) {
    super(conf);
  }

  @Override
  public int OutputIterations() {
    if (generatePreview) {
      return 2;
    }
    return 1;
  }

  /**
   * Iteration 0 paints PS. Iteration 1 paints the preview image into a context created lazily
   * here. It receives the colour set filled during iteration 0, so startPaint must run first.
   */
  public MediaContext getIterationContext() {
    /* Special case: back to PS generation context */
    if (getOutputIteration() == 0) {
      return this;
    }
    /* Check if we have to generate the image context */
    if (imageContext == null) {
      imageConf = new PreviewImageMediaConfiguration();
      imageContext = new PreviewImageContext(imageConf, this, colors);
    }
    return imageContext;
  }

  /**
   * With a preview, the PS stream is buffered in memory, because the header written in
   * endComposedPaint needs its length before the PS bytes. 40000 is only an initial capacity.
   */
  @Override
  public void setStream(OutputStream stream) {
    if (generatePreview) {
      out = stream;
      psOut = new ByteArrayOutputStream(40000);
    } else {
      out = stream;
      psOut = stream;
    }
  }

  public Media getMedia() {
    return PSMedia.getPSMedia();
  }

  /**
   * The second iteration is the raster preview.
   */
  public boolean isRaster() {
    return getOutputIteration() == 1;
  }

  @Override
  public boolean supportsCompress() {
    return true;
  }

  @Override
  public void startPaint(float x, float y) {
    conv = new PSExportConvert(psOut);
    /* Specially collect colors if we will create a composite image */
    if (generatePreview) {
      // Must exist before the graphics is created, which keeps this reference. It stays null when
      // no preview is made, so no colours are collected.
      colors = new HashSet();
      // The preview of an earlier drawing holds that drawing's colours.
      imageContext = null;
    }
    /* Specify if we have to generate composited image */
    g = new PSPathGraphics(conv, colors, this);
    /* Start defs of fonts as PS-Fonts */
    BoardMetrics met = getBoardMetrics();
    conv.startDoc(x, y);
    // All nine board font slots are defined before endProlog so they land in the prolog.
    for (int ct = 0; ct < 9; ct++) {
      Font fnt = met.getBaseFont(ct);
      g.defineFont(ct, fnt, met.getFontHeight(ct),
              met.getFontCompression(ct),
              met.getFontCircleNums(ct));
    }
    conv.endProlog();
  }

  @Override
  public Graphics2D getGraphics2D() {
    return g;
  }

  public void endPaint() {
    conv.endDoc();
  }

  /**
   * Little-endian 32-bit value, e.g. 30 gives {30, 0, 0, 0}.
   */
  private byte[] int2bytearr(int iVal) {
    byte val[] = new byte[4];

    for (int ct = 0; ct < 4; ct++) {
      val[ct] = (byte) (0xFF & (iVal >> (8 * ct)));
    }
    return val;
  }

  /**
   * Only runs after a preview iteration. psOut is then the in-memory buffer from setStream.
   */
  public void endComposedPaint() {
    /* Only in composed case */
    if (imageContext == null) {
      return;
    }
    /* Write image part and EPS part together */
    RenderedImage image = imageContext.getImage();
    try {
      ByteArrayOutputStream imageOut = new ByteArrayOutputStream(10000);
      /* TIFF Image, PackBits compression */
      TIFFEncodeParam param = new TIFFEncodeParam();
      param.setCompression(32773);
      TIFFImageEncoder enc = new TIFFImageEncoder(imageOut, param);
      enc.encode(image);
      /* arrays */
      byte[] eps = ((ByteArrayOutputStream) psOut).toByteArray();
      byte[] imag = imageOut.toByteArray();
      /* Offsets */
      int hdrLen = 30;
      /* Magic number */
      out.write(new byte[]{(byte) 0xC5, (byte) 0xD0, (byte) 0xD3,
        (byte) 0xC6});
      /* Offset to PS-stream */
      out.write(int2bytearr(hdrLen));
      /* Length of PS-stream */
      out.write(int2bytearr(eps.length));
      /* Offset to PJ-stream */
      out.write(int2bytearr(0));
      /* Length of PJ-stream */
      out.write(int2bytearr(0));
      /* Offset to TIFF image stream */
      out.write(int2bytearr(hdrLen + eps.length));
      /* Length of TIFF image stream */
      out.write(int2bytearr(imag.length));
      /* Checksum */
      /* final streams */
      out.write(new byte[]{(byte) 0xFF, (byte) 0xFF});
      // PS follows the header directly and the TIFF follows the PS, matching the offsets above.
      out.write(eps);
      out.write(imag);
    } catch (IOException e) {
      SGFUtil.printLog(e);
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Requires the stream given to setStream to be a ByteArrayOutputStream, otherwise the cast
   * throws.
   */
  public void addClipboardData(Selection sel) {
    byte[] eps = ((ByteArrayOutputStream) out).toByteArray();
    sel.addFlavor(PSMedia.epsFlavor, new ByteArrayInputStream(eps));
  }

  public void deletePaint() {
    if (imageContext != null) {
      imageContext.deletePaint();
    }
  }

  @Override
  protected boolean printAlignedNative(double x, double y, double fx, double fy, String text, double incBold) {
    return g.printAligned(x, y, fx, fy, text);
  }
}
