package alromex.export.ps.tiff;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as a TIFF file into a stream, through the TIFF writer of
 * the Java image I/O.
 */
public class TIFFImageEncoder {

    private OutputStream out;
    private TIFFEncodeParam param;

    /**
     * @param out the stream the TIFF file is written to; it is not closed
     * @param param the parameters
     */
    public TIFFImageEncoder(OutputStream out, TIFFEncodeParam param) {
        this.out = out;
        this.param = param;
    }

    /** Name of a TIFF compression value for the image I/O writer, or null for none. */
    private static String compressionName(int compression) {
        return (compression == 32773) ? "PackBits" : null;
    }

    /**
     * Write the image as one TIFF file.
     * @throws IOException when writing fails or no TIFF writer exists
     */
    public void encode(RenderedImage im) throws IOException {
        Iterator iter = ImageIO.getImageWritersByFormatName("tiff");
        if (!iter.hasNext()) {
            throw new IOException("No TIFF writer");
        }
        ImageWriter writer = (ImageWriter) iter.next();
        ImageWriteParam wp = writer.getDefaultWriteParam();
        String name = compressionName(param.compression);
        if (name != null) {
            wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            wp.setCompressionType(name);
        } else {
            wp.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        }
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(im, null, null), wp);
        } finally {
            writer.dispose();
            ios.flush();
            ios.close();
        }
    }
}
