/*
 * Paints an export into an in-memory BufferedImage and can write it out as PNG. startPaint sizes
 * and clears the image and creates the Graphics2D that getGraphics2D hands to painters.
 * setPaintPhase switches antialiasing hints by the kind of element, using the flags of the
 * ImageMediaConfiguration. endPaint disposes the graphics and writes to the stream if one was set.
 * The finished image stays available to getImage and the clipboard until deletePaint drops it.
 * Because g is null before startPaint and after endPaint, calls must follow that order.
 */
package alromex.export.image;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.Selection;
import alromex.sgf.SGFUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class ImageMediaContext extends MediaContext {
	private Graphics2D g;
	private BufferedImage image;
	/**
	 * BufferedImage type passed to createImage by startPaint, so setColorModel must be called
	 * before painting starts.
	 */
	private int colorModel = BufferedImage.TYPE_4BYTE_ABGR; 
	private OutputStream outStream;
	/**
	 * When true, startPaint clears to fully transparent white instead of opaque white.
	 */
	private boolean useAlpha = false;
	
	/**
	 * setPaintPhase casts the configuration to ImageMediaConfiguration, so the configuration
	 * passed here must be one.
	 */
	ImageMediaContext(MediaConfiguration conf) {
		super(conf);
	}

	protected ImageMediaContext(ImageMediaConfiguration conf) {
		super(conf);
	}
	
	public Media getMedia() {
		return ImageMedia.getImageMedia();
	}
	
	public RenderedImage getImage() {
		return image;
	}

	public void setStream(OutputStream stream) {
		this.outStream = stream;
	}
	
	protected BufferedImage createImage(int x,int y,int colorModel) {
		return new BufferedImage(x,y,colorModel);
	}
	
	/**
	 * Fractional sizes round up, so 10.2 by 7.0 gives an 11 by 7 image. The background colour is
	 * swapped only for the initial clear and then restored to its earlier value. All antialiasing
	 * starts off, and setPaintPhase turns it on per phase.
	 */
	public void startPaint(float x, float y) {
		int ix = (int) Math.ceil(x);
		int iy = (int) Math.ceil(y);
		image = createImage(ix,iy, colorModel);
		g=(Graphics2D) image.getGraphics();
		Color bg = g.getBackground();
		if(useAlpha) {
			g.setBackground(new Color(255,255,255,0));
		} else {
			g.setBackground(new Color(255,255,255));
		}
		g.clearRect(0,0,ix,iy);
		g.setBackground(bg);
		g.setRenderingHint(RenderingHints.KEY_RENDERING,
			      RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			      RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			      RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
			      RenderingHints.VALUE_FRACTIONALMETRICS_OFF);

	}

	/**
	 * Hints change only when the phase differs from the current one. Phase 0x31 masks to 48 and
	 * uses the moves flag. Phases 0x10 and 0x20 use the board flag. Phase 0x40 uses the text flag,
	 * which also drives text antialiasing and fractional metrics. Any other value is logged and
	 * turns antialiasing off.
	 */
	public void setPaintPhase(int phase) {
		ImageMediaConfiguration conf = (ImageMediaConfiguration) getConfiguration();
		if(phase != getPaintPhase()) {
			// the upper nibble of the phase selects the kind of element being painted
			switch(phase & 0xf0) {
			case 16:
			case 32:
				if(conf.isAntialiasBoard()) {
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						      RenderingHints.VALUE_ANTIALIAS_ON);
				} else {
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							      RenderingHints.VALUE_ANTIALIAS_OFF);

				}
				break;
			case 48:
				if(conf.isAntialiasMoves()) {
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						      RenderingHints.VALUE_ANTIALIAS_ON);
				} else {
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							      RenderingHints.VALUE_ANTIALIAS_OFF);

				}

				break;
			case 64:
				if(conf.isAntialiasText()) {
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						      RenderingHints.VALUE_ANTIALIAS_ON);
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						      RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
						      RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				} else {
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							      RenderingHints.VALUE_ANTIALIAS_OFF);
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
					g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
							RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				}
				break;
			default:
				SGFUtil.printLog("Undefined paintphase in image " + phase);
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					      RenderingHints.VALUE_ANTIALIAS_OFF);
				break;
			}
		}
		// The phase is recorded even when it is unknown, so repeating that same phase skips both
		// the hint change and the log.
		super.setPaintPhase(phase);
	}
	
	public Graphics2D getGraphics2D() {
		return g;
	}

	/**
	 * The image field is kept after writing so that getImage and addClipboardData still work. An
	 * IOException from writing is rethrown unchecked.
	 */
	public void endPaint() {
		g.dispose();
		g=null;
		if(outStream!=null) {
			try {
				ImageIO.write(image, "png", outStream);
			} catch(IOException e) {
				throw new UncheckedIOException(e);
			}
		}

	}

	/**
	 * Needs startPaint to have run first; otherwise image is null, and after deletePaint it is
	 * null again.
	 */
	public void addClipboardData(Selection sel) {
		sel.addFlavor(DataFlavor.imageFlavor, image);
	}

	public void deletePaint() {
		image = null;
	}

	public int getColorModel() {
		return colorModel;
	}

	public void setColorModel(int colorModel) {
		this.colorModel = colorModel;
	}

	public boolean isUseAlpha() {
		return useAlpha;
	}

	public void setUseAlpha(boolean useAlpha) {
		this.useAlpha = useAlpha;
	}
	
}
