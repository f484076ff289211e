/*
 * Describes the bitmap export format through one lazily created shared instance, whose constructor
 * installs a default ImageMediaConfiguration at index 0. The instance makes an ImageMediaContext
 * for each painting job and an ImageMediaPanel for editing settings, and reports a fixed output
 * option bit set.
 */
package alromex.export.image;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

public class ImageMedia extends Media {
	private static ImageMedia media;
	

	protected ImageMedia() {
		super();
		init(new ImageMediaConfiguration(0));
	}

	public int getOutputOptions() {
		// bit set of supported output options
		return 14;
	}

	public MediaContext createContext(MediaConfiguration conf) {
		return new ImageMediaContext(conf);
	}

	public String getName() {
		return Utilities.getString("alromex/text/FormatText", "BITMAP_FORMAT_CAP");
	}
	
	public static ImageMedia getImageMedia() {
		if(media == null) {
			media = new ImageMedia();
		}
		return media;
	}

	public String getId() {
		return "Bitmap";
	}
	
	public BaseDialogContent getConfigurationPanel() { 
		return new ImageMediaPanel();
	}

}
