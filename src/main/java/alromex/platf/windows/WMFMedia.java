/*
 * Registers the Windows metafile export medium. A lazily created shared instance, built with
 * configuration index 0, hands out WMFMediaContext for drawing and WMFMediaPanel for settings.
 */
package alromex.platf.windows;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.editor.BaseDialogContent;

/**
 * The class WMFMedia defines a meta file graphics 
 * supported by the Windows platform. 
 * 
 */
public class WMFMedia extends Media {
    
    /**
     * Created on the first getWMFMedia call and reused afterwards.
     */
    private static WMFMedia media;

    protected WMFMedia() {
        init(new WMFMediaConfiguration(0));
    }

    public static WMFMedia getWMFMedia() {
        if (media == null)
            media = new WMFMedia();
        return media;
    }

    public MediaContext createContext(MediaConfiguration configuration) {
        return new WMFMediaContext(configuration);
    }

    public String getName() {
        return "Windows Metafile";
    }

    public String getId() {
        return "WMF";
    }

    public BaseDialogContent getConfigurationPanel() {
        return new WMFMediaPanel();
    }
    
    public boolean isNativeFontSupport() {
        return true;
    }    
    
    public int getOutputOptions() {
        return 9;
    }

    static void main(String[] args) {
    }

}
