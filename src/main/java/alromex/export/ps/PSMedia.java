package alromex.export.ps;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

import java.awt.datatransfer.DataFlavor;

/**
 * The <code>PSMedia</code> class provides a PS export utility.
 * 
 */
public class PSMedia extends Media {
	/**
	 * Created by the first constructor call and shared afterwards.
	 */
	static DataFlavor epsFlavor;

	private static PSMedia media;

	/**
	 * Construct the PSMedia using the default parameters.
	 */
	protected PSMedia() {
		super();
		if (epsFlavor == null) {
			epsFlavor = new DataFlavor("image/eps", "Encapsulated PostScript");
		}
		init(new PSMediaConfiguration(0));
	}

	public int getOutputOptions() {
		return 10;
	}

	/**
	 * Return the PSMedia singleton.
	 */
	public static PSMedia getPSMedia() {
		// Created on first call and reused after that.
		if (media == null) {
			media = new PSMedia();
		}
		return media;
	}

	/**
	 * Create PSMediaContext.
	 */
	public MediaContext createContext(MediaConfiguration conf) {
		return new PSMediaContext(conf);
	}

	/**
	 * Return the name of this medium.
	 * 
	 */
	public String getName() {
		return Utilities.getString("alromex/text/FormatText", "PS_FORMAT_CAP");
	}

	/**
	 * Return the id of this medium.
	 * 
	 */
	public String getId() {
		return "ps";
	}

	/**
	 * Return the panel for PS file configuration.
	 * 
	 */
	public BaseDialogContent getConfigurationPanel() {
		return new PSMediaPanel();
	}

	/**
	 * defineFont and defineNumberFont above emit named PS fonts for this medium.
	 */
	public boolean isNativeFontSupport() {
		return true;
	}

	public boolean isNativeFontCompressSupport() {
		return true;
	}

}
