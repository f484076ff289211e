package alromex.gui.view;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.util.SavedSettings;

/**
Defines configuration of a Graphics2D
*/
public class Graphics2DMediaConfiguration extends MediaConfiguration {
	/**
	 standard configuration for Screen
	*/
  public static final String MEDIA_2D_DISPLAY = "Display";
	/**
	 standard configuration for the screen board
	*/
	public static final String MEDIA_2D_BOARD = "Screen Board";

 	/**
	 standard configuration for printing
	*/
	public static final String MEDIA_2D_PRINT = "Printing";


	/**
	Restores original settings.
	*/
	public void reset() {
		super.reset();
	// Index 0 is on-screen display, raster with uncompressed fonts. Index 1 is the screen board,
	// raster and compressed. Index 2 is printing, vector and compressed. Name and id are always
	// the same string.
	switch (getDefaultValue()) {
				case 0 :
					setName(MEDIA_2D_DISPLAY);
					setId(MEDIA_2D_DISPLAY);
					setCompressFont(false);
					setRaster(true);
				break;
				case 1 :
					setName(MEDIA_2D_BOARD);
					setId(MEDIA_2D_BOARD);
					setCompressFont(true);
					setRaster(true);
				break;
				case 2:
					setName(MEDIA_2D_PRINT);
					setId(MEDIA_2D_PRINT);
					setCompressFont(true);
					setRaster(false);
				break;
		}

  }

	/**
	Creates the standard configuration with the given index
	*/
	public Graphics2DMediaConfiguration(int inx) {
		super(inx);
		// Applies the defaults for this index right after construction.
		reset();
	}

	public Media getMedia() {
		return Graphics2DMedia.getGraphics2DMedia();
	}

	/**
	This method avoid anybody to create more than the standard configurations
	*/
	public int getDefaultCount() {
		// Must equal the number of cases handled in reset.
		return 3;
	}

	/**
	This methods create the default settings
	*/
	public SavedSettings createInitial(int inx) {
		return new Graphics2DMediaConfiguration(inx);
	}
}
