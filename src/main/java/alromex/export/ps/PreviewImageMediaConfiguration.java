package alromex.export.ps;

import alromex.export.image.ImageMediaConfiguration;

/**
 * Configuration of the preview image stored in an EPS file. The preview is
 * laid out like the vector drawing it shows (not raster), so both have the
 * same size, and it is drawn without antialiasing, so it keeps to the colors
 * of the drawing.
 */
public class PreviewImageMediaConfiguration extends ImageMediaConfiguration {

    public PreviewImageMediaConfiguration() {
        super(0);
    }

    public void reset() {
        super.reset();
        setRaster(false);
        setAntialiasBoard(false);
        setAntialiasMoves(false);
        setAntialiasText(false);
    }
}
