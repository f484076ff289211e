/*
 * Holds the settings of one metafile preset. The index given at construction picks the name and id
 * set in reset, and two flags choose whether EMF, WMF or both are produced. The flags are saved
 * and loaded under fixed keys and decide the default file extension.
 */
package alromex.platf.windows;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

public class WMFMediaConfiguration extends MediaConfiguration {
    private boolean createEMF = true;
    private boolean createWMF = true;

    public int getDefaultCount() {
        return 2;
    }

    public void reset() {
        // Only preset 0 passes true to the superclass reset; raster output is turned off for every
        // preset before the switch.
        super.reset(getDefaultValue() == 0);
        
        setRaster(false);
        switch (getDefaultValue()) {
            case 0:
                setName("Windows Metafile for Screen");
                setId("WMF screen");
                setCompressFont(false);
                break;
            case 1:
                setName("Windows Metafile for Printing");
                setId("WMF print");
                break;
            case 2:
                setName("Default Metafile - " + getDefaultValue());
                setId("WMF default " + getDefaultValue());
                break;
        }
    }

    public WMFMediaConfiguration(int inx) {
        super(inx);
        // reset runs after the superclass constructor, so the name and id are set for this preset.
        reset();
    }

    public void saveOptions(SettingStorage prop) {
        super.saveOptions(prop);
        prop.setBoolean("createemf", createEMF);
        prop.setBoolean("createwmf", createWMF);
    }

    /**
     * Reads the same keys that saveOptions writes; renaming either side stops earlier saved flags
     * from loading.
     */
    public void loadOptions(SettingStorage prop) {
        super.loadOptions(prop);
        createEMF = prop.isBoolean("createemf", createEMF);
        createWMF = prop.isBoolean("createwmf", createWMF);
    }

    public SavedSettings createInitial(int inx) {
        return new WMFMediaConfiguration(inx);
    }

    public Media getMedia() {
        return WMFMedia.getWMFMedia();
    }

    /**
     * Only a false createEMF gives "wmf": both flags false still gives "wmf", and both true gives
     * "emf".
     */
    public String getDefaultExtension() {
        if (!createEMF) return "wmf";
        else return "emf";
    }

    public boolean isCreateEMF() {
        return createEMF;
    }

    public void setCreateEMF(boolean createEMF) {
        this.createEMF = createEMF;
    }

    public boolean isCreateWMF() {
        return createWMF;
    }

    public void setCreateWMF(boolean createWMF) {
        this.createWMF = createWMF;
    }

}
