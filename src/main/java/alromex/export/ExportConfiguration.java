package alromex.export;

import alromex.gui.util.SavedSettings;

/**
 * Settings of one option set of a document generation (for example HTML).
 * A generation keeps getDefaultCount() preset configurations, numbered from
 * 0; the number given at construction selects which preset reset() gives.
 */
public abstract class ExportConfiguration extends SavedSettings {

    /** Number of the preset these settings were made from. */
    private int defaultValue;

    /**
     * Create the settings of preset inx. Subclasses call reset() after this
     * to fill in the preset's values.
     */
    protected ExportConfiguration(int inx) {
        defaultValue = inx;
    }

    /** Number of the preset these settings were made from. */
    public int getDefaultValue() {
        return defaultValue;
    }

    /** Count of presets the generation keeps. */
    public abstract int getDefaultCount();
}
