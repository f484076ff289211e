package alromex.export;

import alromex.gui.editor.BaseDialogContent;
import alromex.gui.util.SavedSettings;
import alromex.gui.util.SettingGroup;
import alromex.sgf.SettingStorage;

/**
 * A document generation: output of several diagrams and their comments into
 * one document (HTML pages, print). It has the option sets of the
 * generation, the contexts that build documents and the list of media that
 * can draw its graphics.
 */
public abstract class ExportGeneration {

    /** Option sets of this generation, null for a generation without options. */
    private SettingGroup configuration;

    /**
     * Build the option sets from the given preset 0 and register this
     * generation in the media factory, which loads the saved settings.
     * @param conf settings of preset 0
     */
    protected void init(ExportConfiguration conf) {
        configuration = createDefaults(conf);
        MediaFactory.getFactory().registerGeneration(this);
    }

    /**
     * A new group with the presets of conf's kind, conf first.
     */
    private static SettingGroup createDefaults(ExportConfiguration conf) {
        SettingGroup grp = new SettingGroup(conf.getDefaultCount(),
                new SavedSettings[] { conf });
        grp.setDefaultId(conf.getId());
        return grp;
    }

    /** Unique id; also the key of the saved settings. */
    public abstract String getId();

    /** Name shown to the user. */
    public abstract String getName();

    /** The option sets of this generation, or null when it has none. */
    public SettingGroup getConfiguration() {
        return configuration;
    }

    /**
     * Panel editing one option set, or null when the options cannot be
     * edited.
     */
    public BaseDialogContent getConfigurationPanel() {
        return null;
    }

    /**
     * A new context that builds one document with the given options.
     */
    public abstract ExportContext getContext(ExportConfiguration conf);

    /** The media that can draw the graphics of the document. */
    public abstract Media[] getExportMedia();

    /** Load the option sets from the storage. */
    public void loadGenerationSettings(SettingStorage set) {
        configuration.loadOptions(set);
    }

    /** Save the option sets into the storage. */
    public void saveGenerationSettings(SettingStorage set) {
        configuration.saveOptions(set);
    }

    /** Save the preset option sets, as they are before any change. */
    public void saveDefaultGenerationSettings(SettingStorage set) {
        ExportConfiguration first = (ExportConfiguration)
            configuration.getSetting(0).createInitial(0);
        createDefaults(first).saveOptions(set);
    }
}
