/*
 * Holds the bitmap export settings: three antialiasing flags added to the base configuration,
 * whose name and id reset() chooses from getDefaultValue(). saveOptions and loadOptions write and
 * read the flags under the antialias.* keys and then delegate to the superclass. When loading, the
 * current field values are passed as the defaults. The configuration always reports the PNG
 * extension and the shared ImageMedia as its media.
 */
package alromex.export.image;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

public class ImageMediaConfiguration extends MediaConfiguration {
	/**
	 * Defaults: only moves are antialiased, while text and board lines stay aliased.
	 */
	private boolean antialiasText = false;
	private boolean antialiasMoves = true;
	private boolean antialiasBoard = false;
	
	public int getDefaultCount() {
		return 1;
	}

	/**
	 * Font compression is always switched off. A default value of 0 gives the plain default name
	 * and the id "Image Default". A value of 1 appends the number, giving the id "Image Default
	 * 1". Any other value keeps the name and id that super.reset() left.
	 */
	public void reset() {
		super.reset();
		setCompressFont(false);
		switch(getDefaultValue()) {
		case 0:
			setName(Utilities.getString("alromex/text/FormatText", "BITMAP_CONF_DEF_CAP"));
			setId("Image Default");
		break;
		case 1:
			setName(Utilities.getString("alromex/text/FormatText", "BITMAP_CONF_CAP") + getDefaultValue());
			setId("Image Default "+getDefaultValue());
		break;
		}
		
	}

	/**
	 * Calls reset() so that every new configuration starts from the defaults above.
	 */
	public ImageMediaConfiguration(int inx) {
		super(inx);
		reset();
	}
	
	public void saveOptions(SettingStorage prop) {
		prop.setBoolean("antialias.text", isAntialiasText());
		prop.setBoolean("antialias.moves", isAntialiasMoves());
		prop.setBoolean("antialias.board", isAntialiasBoard());
		super.saveOptions(prop);
	}
	
	public void loadOptions(SettingStorage prop) {
		setAntialiasText(prop.isBoolean("antialias.text", isAntialiasText()));
		setAntialiasMoves(prop.isBoolean("antialias.moves", isAntialiasMoves()));
		setAntialiasBoard(prop.isBoolean("antialias.board", isAntialiasBoard()));
		super.loadOptions(prop);

	}

	/**
	 * Each index gets a fresh instance that its constructor has already reset.
	 */
	public SavedSettings createInitial(int inx) {
		return new ImageMediaConfiguration(inx);
	}

	public Media getMedia() {
		return ImageMedia.getImageMedia();
	}

	public String getDefaultExtension() {
		return "png";
	}
	
	public boolean isAntialiasText() {
		return antialiasText;
	}
	public void setAntialiasText(boolean antialiasText) {
		this.antialiasText = antialiasText;
	}
	public boolean isAntialiasMoves() {
		return antialiasMoves;
	}
	public void setAntialiasMoves(boolean antialiasMoves) {
		this.antialiasMoves = antialiasMoves;
	}
	public boolean isAntialiasBoard() {
		return antialiasBoard;
	}
	public void setAntialiasBoard(boolean antialiasBoard) {
		this.antialiasBoard = antialiasBoard;
	}
}
