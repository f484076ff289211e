package alromex.export;

import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

/**
 * One configuration of a media. Every media has a fixed number of presets, numbered from 0 by
 * the index given to the constructor; reset() restores the preset of that index. The settings
 * common to all media are the raster flag, font compression and, for each of the nine board font
 * slots, whether the media's own font is used.
 */
public abstract class MediaConfiguration extends SavedSettings {
    /** Number of board font slots, see BoardOptions. */
    private static final int FONT_COUNT = 9;

    /** Index of the preset this configuration was created from. */
    private int defaultValue;

    private boolean raster;

    private boolean compressFont;

    private boolean nativeFont[] = new boolean[FONT_COUNT];

    /** Creates the configuration of the given preset index; subclasses call reset() after. */
    protected MediaConfiguration(int inx) {
        defaultValue = inx;
    }

    /** Returns the index of the preset this configuration was created from. */
    public int getDefaultValue() {
        return defaultValue;
    }

    /** Returns the number of presets of this media. */
    public int getDefaultCount() {
        return 1;
    }

    /** Returns the media this configuration belongs to. */
    public abstract Media getMedia();

    /** Restores the common settings; subclasses restore their own after calling this. */
    public void reset() {
        reset(false);
    }

    /**
     * Restores the common settings, using the media's own fonts for every slot when nativeFonts
     * is set: raster output, compressed fonts and a name and id made from the preset index.
     */
    public void reset(boolean nativeFonts) {
        super.reset();
        setName("Default " + defaultValue);
        setId(getName());
        raster = true;
        compressFont = true;
        for (int ct = 0; ct < FONT_COUNT; ct++) {
            nativeFont[ct] = nativeFonts;
        }
    }

    /** The copy gets its own native font table. */
    public Object clone() {
        MediaConfiguration conf = (MediaConfiguration) super.clone();
        conf.nativeFont = (boolean[]) nativeFont.clone();
        return conf;
    }

    public void saveOptions(SettingStorage prop) {
        super.saveOptions(prop);
        prop.setBoolean("raster", raster);
        prop.setBoolean("compressfont", compressFont);
        for (int ct = 0; ct < FONT_COUNT; ct++) {
            prop.setBoolean("nativefont." + ct, nativeFont[ct]);
        }
    }

    public void loadOptions(SettingStorage prop) {
        raster = prop.isBoolean("raster", raster);
        compressFont = prop.isBoolean("compressfont", compressFont);
        for (int ct = 0; ct < FONT_COUNT; ct++) {
            nativeFont[ct] = prop.isBoolean("nativefont." + ct, nativeFont[ct]);
        }
        super.loadOptions(prop);
    }

    /** Tells if the output is made of pixels, so sizes are rounded to whole units. */
    public boolean isRaster() {
        return raster;
    }

    public void setRaster(boolean raster) {
        this.raster = raster;
    }

    /** Tells if the narrow font variants are drawn compressed. */
    public boolean isCompressFont() {
        return compressFont;
    }

    public void setCompressFont(boolean compress) {
        compressFont = compress;
    }

    /** Tells if the given font slot is written with the media's own font. */
    public boolean isNativeFont(int fontNro) {
        return nativeFont[fontNro];
    }

    public void setNativeFont(int fontNro, boolean nativeUse) {
        nativeFont[fontNro] = nativeUse;
    }

    /** Returns the file name extension of files written with this configuration. */
    public String getDefaultExtension() {
        return "";
    }

    /**
     * Returns how a generation (by id) embeds files of this configuration; null means a plain
     * image reference.
     */
    public String getEmbedTechnique(String generationId) {
        return null;
    }
}
