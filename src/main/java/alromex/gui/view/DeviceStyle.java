package alromex.gui.view;

import alromex.sgf.SettingStorage;

/**
 * Sizes that depend on the kind of device a board is drawn on. Raster devices count in pixels,
 * vector devices in points. The widths are addressed by index: 0 grid (the size of a move),
 * 1 line, 2 border line, 3 hoshi point, 4 white stone border, 5 arrow line, 6 symbol line.
 */
public class DeviceStyle {
    /** Settings keys by width index. */
    private static final String KEY[] = {
        "grid", "line", "border", "hoshi", "whiteborder", "arrow", "symbol"
    };

    private boolean raster;

    private float width[];

    /** Creates the default style of a raster or a vector device. */
    public DeviceStyle(boolean raster) {
        this.raster = raster;
        if (raster) {
            width = new float[] { 22f, 1f, 2f, 5f, 1f, 2f, 2f };
        } else {
            width = new float[] { 14f, 0.5f, 1f, 3.5f, 0.5f, 1f, 0.75f };
        }
    }

    /** Tells if this is the style of a raster device. */
    public boolean isRaster() {
        return raster;
    }

    /** Returns a width as set. */
    public float getWidth(int inx) {
        return width[inx];
    }

    /**
     * Returns a width in device units: raster devices draw whole pixels and at least one.
     */
    public float getScaledWidth(int inx) {
        if (raster) {
            return Math.max(1f, Math.round(width[inx]));
        }
        return width[inx];
    }

    public void saveStyle(String prefix, SettingStorage prop) {
        for (int ct = 0; ct < width.length; ct++) {
            prop.setFloat(prefix + "." + KEY[ct], width[ct]);
        }
    }

    /** Missing keys keep the current widths. */
    public void loadStyle(String prefix, SettingStorage prop) {
        for (int ct = 0; ct < width.length; ct++) {
            width[ct] = prop.getFloat(prefix + "." + KEY[ct], width[ct]);
        }
    }
}
