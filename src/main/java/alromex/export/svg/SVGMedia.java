/*
 * Registers SVG as an export format: a lazily created shared instance gives the id "svg", a
 * localized name, the configuration panel, and a new SVGMediaContext for each export.
 */
package alromex.export.svg;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

public class SVGMedia extends Media {

	private static SVGMedia media;

	/**
	 * Built on configuration index 0, which reset names the default SVG configuration.
	 */
	protected SVGMedia() {
		init(new SVGMediaConfiguration(0));
	}

	public int getOutputOptions() {
		return 10;
	}

	public static SVGMedia getSVGMedia() {
		if (media==null) media=new SVGMedia ();
		return media;
	}

	public MediaContext createContext(MediaConfiguration conf) {
		return new SVGMediaContext(conf);
	}

	public String getName() {
		return Utilities.getString("alromex/text/FormatText", "SVG_FORMAT_CAP");
	}

	public String getId() {
		return "svg";
	}

	public BaseDialogContent getConfigurationPanel() {
		return new SVGMediaPanel();
	}

	public boolean isNativeFontSupport() {
    	return true;
    }

	public boolean isNativeFontCompressSupport() {
		return true;
	}

}
