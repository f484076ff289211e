package alromex.export.ps;

import alromex.export.MediaContext;
import alromex.export.image.ImageMediaContext;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Draws the preview image of an EPS file, the second pass of the EPS
 * context. The image takes the font compression of the EPS drawing and, when
 * the drawing used at most 256 colors, a palette of exactly those colors.
 */
public class PreviewImageContext extends ImageMediaContext {

    /** Colors the EPS drawing used. */
    private HashSet colors;

    /**
     * @param conf the preview configuration
     * @param parent the EPS context whose drawing this previews
     * @param colors colors the EPS drawing used
     */
    public PreviewImageContext(PreviewImageMediaConfiguration conf,
            MediaContext parent, HashSet colors) {
        super(conf);
        conf.setCompressFont(parent.getConfiguration().isCompressFont());
        this.colors = colors;
    }

    /**
     * A palette image of white and the drawing's colors, or an RGB image when
     * the colors are too many for a palette.
     */
    protected BufferedImage createImage(int x, int y, int colorModel) {
        HashSet rgbs = new HashSet();
        rgbs.add(Integer.valueOf(Color.white.getRGB() & 0xFFFFFF));
        for (Iterator iter = colors.iterator(); iter.hasNext();) {
            Color c = (Color) iter.next();
            rgbs.add(Integer.valueOf(c.getRGB() & 0xFFFFFF));
        }
        if (rgbs.size() > 256) {
            return new BufferedImage(x, y, BufferedImage.TYPE_INT_RGB);
        }
        int size = rgbs.size();
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];
        int ct = 0;
        for (Iterator iter = rgbs.iterator(); iter.hasNext(); ct++) {
            int rgb = ((Integer) iter.next()).intValue();
            r[ct] = (byte) (rgb >> 16);
            g[ct] = (byte) (rgb >> 8);
            b[ct] = (byte) rgb;
        }
        IndexColorModel icm = new IndexColorModel(8, size, r, g, b);
        return new BufferedImage(x, y, BufferedImage.TYPE_BYTE_INDEXED, icm);
    }
}
