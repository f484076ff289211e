/*
 * Holds SVG export settings: the inherited media settings plus one flag that chooses whether the
 * svg root's width and height are written in pt or as scaled pixels. The flag is saved and loaded
 * under the key absolutesizeunit along with the inherited options. reset always turns off raster
 * output and names the configuration from its default index.
 */
package alromex.export.svg;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

public class SVGMediaConfiguration extends MediaConfiguration {
    
	private boolean            	absoluteSizeUnit;
	
    public int getDefaultCount() {
    	return 1;
    }
    
    public void reset() {
    	super.reset();
    	setRaster(false);
    	
        // Index 0 gets the default caption and id; index 1 gets a caption with its number added
        // and the id "SVG Default 1". Any other index keeps the names set by the parent reset.
        switch(getDefaultValue()) {
	        case 0 :
	            setName(Utilities.getString("alromex/text/FormatText", "SVG_CONF_DEF_CAP"));
	            setId("SVG Default");
	            break;
	        case 1:
	            setName(Utilities.getString("alromex/text/FormatText", "SVG_CONF_CAP")+getDefaultValue());
	            setId("SVG Default "+getDefaultValue());
	            break;
	    }
    	
    }


    public SVGMediaConfiguration(int inx) {
        super(inx);
        reset();
    }
        
    public void saveOptions(SettingStorage prop) {
    	prop.setBoolean("absolutesizeunit", absoluteSizeUnit);
    	super.saveOptions(prop);
    }
    
    public void loadOptions(SettingStorage prop) {
    	absoluteSizeUnit=prop.isBoolean("absolutesizeunit", absoluteSizeUnit);
    	super.loadOptions(prop);
    }
    
    public SavedSettings createInitial(int inx) {
        return new SVGMediaConfiguration(inx);
    }
    
    public Media getMedia() {
    	return SVGMedia.getSVGMedia();
    }
        
	public String getDefaultExtension() {
		return "svg";
	}

    /**
     * Only HTML generation gets an embedding technique, "embed"; every other id gets null.
     */
    public String getEmbedTechnique(String generationId) {
    	if (generationId.equals("HTML")) return "embed";
    	return null;
    }
    
    public boolean isAbsoluteSizeUnit() {return absoluteSizeUnit;}

    public void setAbsoluteSizeUnit(boolean absUnit) {absoluteSizeUnit=absUnit;}
}
