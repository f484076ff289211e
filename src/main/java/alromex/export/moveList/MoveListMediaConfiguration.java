package alromex.export.moveList;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

/**
 * Move list media - client configuration.
 *
 */
public class MoveListMediaConfiguration  extends MediaConfiguration {
    private String header = "";
    private String footer = "";
     
    /**
     * Clones the object
     */
    public Object clone() {
 	// The shallow copy shares header and footer, which does no harm since Strings are immutable.
 	MoveListMediaConfiguration mc = (MoveListMediaConfiguration)super.clone();
	return mc;
    }
 
    /**
     * Get the default count
     *
     * @return the default count
     */
    public int getDefaultCount() {
 	return 4;
    }
 
    /**
     * Resets the configuration to the default values.
     */
    public void reset() {
	super.reset();
	// Header and footer go back to empty, so a reset configuration adds no header text.
	this.header = "";
	this.footer = "";
	int inx = getDefaultValue();

	// Index 0 gets a fixed name and id. Any other index n is named "Default - n" and uses that
	// name as its id too, e.g. "Default - 2".
	switch (inx) {
	case 0:
	    setName("rec.games.go");
	    setId("rec.games.go");
	    break;
	default:
	    setName("Default - " + inx);
	    setId(getName());
	}
    }

    /** Create a media configuration
     */
    public MoveListMediaConfiguration(int inx) {
	super(inx);
	// Every new configuration starts from the reset state.
	reset();
    }
    
    /**
     * Get the media instance for this configuration
     *
     * @return the media instance
     */
    public Media getMedia() {
	return MoveListMedia.getMoveListMedia();
    }
    
    /** Save options */
    public void saveOptions(SettingStorage prop) {
	prop.setString("header", header);
	prop.setString("footer", footer);
	super.saveOptions(prop);
    }

    /** Load options */
    public void loadOptions(SettingStorage prop) {
	header = prop.getString("header", header);
	footer = prop.getString("footer", footer);
	super.loadOptions(prop);
    }

    /**
     * Create a initial configuration.
     *
     * @param inx the index of the configuration
     * @return the configuration
     */
    public SavedSettings createInitial(int inx) {
	return new MoveListMediaConfiguration(inx);
    }
    
    /**
     * Get the header
     *
     * @return the header
     */
    public String getHeader() {
	return this.header;
    }

    /**
     * Set the header
     *
     * @param header the new header
     */
    public void setHeader(String header) {
	this.header = header;
    }
    
    /**
     * Get the footer
     *
     * @return the footer
     */
    public String getFooter() {
	return this.footer;
    }

    /**
     * Set the footer
     *
     * @param footer the new footer
     */
    public void setFooter(String footer) {
	this.footer = footer;
    }

}
