package alromex.export.ps.tiff;

/**
 * Parameters for writing a TIFF image: the compression, given by its TIFF
 * tag value (1 none, 32773 PackBits).
 */
public class TIFFEncodeParam {

    /** The TIFF compression value; read by the encoder. */
    int compression = 1;

    /** Set the TIFF compression value. */
    public void setCompression(int compression) {
        this.compression = compression;
    }
}
