package alromex.export;

import alromex.gui.editor.BaseDialogContent;
import alromex.gui.util.SavedSettings;
import alromex.gui.util.SettingGroup;
import alromex.sgf.SettingStorage;

/**
 * Base class of every output media: screen, bitmap, EPS, SVG, text and the native formats.
 * A media owns a group of configurations (the fixed presets first, then the user's own ones) and
 * creates the contexts that draw into it. Subclasses call {@link #init} once from their
 * constructor.
 */
public abstract class Media {
    /**
     * The factory is made before any media, so the screen media it creates is the shared one
     * even when a media is asked for first.
     */
    static {
        MediaFactory.getFactory();
    }

    /** Configurations of this media; the first getDefaultCount() entries are the presets. */
    private SettingGroup configuration;

    /**
     * Builds the configuration group from the first preset and registers this media in the
     * factory, which loads the user's saved configurations.
     */
    protected void init(MediaConfiguration conf) {
        configuration = createGroup(conf);
        MediaFactory.getFactory().registerFormat(this);
    }

    /** Creates a group holding the presets of the given first configuration. */
    private static SettingGroup createGroup(MediaConfiguration conf) {
        SettingGroup grp = new SettingGroup(conf.getDefaultCount(),
                new SavedSettings[] { conf });
        grp.setDefaultId(conf.getId());
        return grp;
    }

    /** Returns the group of configurations of this media. */
    public SettingGroup getConfiguration() {
        return configuration;
    }

    /**
     * Returns the configuration with the given id; an unknown id gives the first one.
     */
    public MediaConfiguration getConfiguration(String id) {
        return (MediaConfiguration) configuration.getSettingById(id);
    }

    /** Stores the current configurations. */
    public void saveFormatSettings(SettingStorage set) {
        configuration.saveOptions(set);
    }

    /** Stores the preset configurations as they are before any user change. */
    public void saveDefaultFormatSettings(SettingStorage set) {
        MediaConfiguration first = (MediaConfiguration)
                configuration.getSetting(0).createInitial(0);
        createGroup(first).saveOptions(set);
    }

    /** Reads the configurations stored by saveFormatSettings. */
    public void loadFormatSettings(SettingStorage set) {
        configuration.loadOptions(set);
    }

    /** Creates a context that draws with the given configuration of this media. */
    public abstract MediaContext createContext(MediaConfiguration conf);

    /** Returns the unique id of this media; also used as the settings key. */
    public abstract String getId();

    /** Returns the name shown to the user. */
    public abstract String getName();

    /**
     * Returns the output options as a bit set: 1 screen, 2 clipboard, 4 bitmap, 8 file export,
     * 16 text.
     */
    public abstract int getOutputOptions();

    /** Returns the panel that edits a configuration of this media, or null if there is none. */
    public BaseDialogContent getConfigurationPanel() {
        return null;
    }

    /** Tells if the media can write text with its own fonts instead of outlines. */
    public boolean isNativeFontSupport() {
        return false;
    }

    /** Tells if the media's own fonts can also be drawn compressed. */
    public boolean isNativeFontCompressSupport() {
        return false;
    }
}
