package alromex.gui.view;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;

import java.awt.Graphics2D;

/**
 this is the "Screen" media type which is only composed of a graphics2d
*/
public class Graphics2DMedia extends Media {
	/**
	 * Single shared instance, created on the first call to getGraphics2DMedia.
	 */
	private static Graphics2DMedia media;

	private Graphics2DMedia() {
	
		// Index 0 selects the Display configuration in Graphics2DMediaConfiguration.reset.
		init(new Graphics2DMediaConfiguration(0));
	
	}

	public static Graphics2DMedia getGraphics2DMedia() {
		if (media == null) {
			media = new Graphics2DMedia();
		}
		return media;
	}

	/**
	 * Wraps an existing Graphics2D with the configuration matching the given id.
	 */
	public static MediaContext createContext(String id, Graphics2D g){
		return new Graphics2DMediaContext(g,getGraphics2DMedia().getConfiguration(id));
	}

	public MediaContext createContext(MediaConfiguration conf) {
		// This context carries no Graphics2D; getGraphics2D returns null for it.
		return new Graphics2DMediaContext(null,conf);
	}

	public String getId() {
		return "Screen";
	}
	public String getName() {
		return "Screen";
	}

	/**
	 returns the output options of this media
	*/
	public int getOutputOptions() {
		return 1;
	}

}
