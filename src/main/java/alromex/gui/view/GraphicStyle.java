package alromex.gui.view;

import alromex.export.Media;
import alromex.export.MediaFactory;
import alromex.sgf.SettingStorage;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
This class maintains various information about parameters required to render a diagram. A diagram is rendered differently
on screen, printer,etc... The view object uses this information to implement these rendering.<p>
High level attributes of the GraphicStyle has been factored into DeviceStyle. GraphicStyle contains only options not
related to a specific device.
<p>
Remark: screen styles allocate only a raster style, print styles only a vector style, clipboard and export styles
allocate both. An allocated device style might not be used by the viewer.
*/
public class GraphicStyle implements Cloneable, BoardConstants {
	/**
	number of standard style types
	*/
	public static final int STYLE_COUNT = 5;
	/**
	screen display
	*/
	public static final int STYLE_SCREEN = 0;

	/**
	 * Printer output; allocates only a vector device style.
	 */
	public static final int STYLE_PRINT = 1;

	/**
	 * Clipboard output; the only style that lists formats in getAllFormats and allows several
	 * active formats.
	 */
	public static final int STYLE_CLIPBOARD = 2;
	/**
	Export option is used for general exports of single pages
	*/
	public static final int STYLE_EXPORT = 3;

  /**
   Preview of the screen
   */
  public static final int STYLE_SCREEN_PRE = 4;

	/**
	 * Indexed by the style constants, so the order must match values 0 to 4.
	 */
	private static final String[] STYLE_NAME = {
		"Screen", "Print", "ClipVect", "Export", "ScreenPreview"
	};
	/**
	Current type of this style. It's one of the constants STYLE_SCREEN, STYLE_PRINT, STYLE_CLIPBOARD, STYLE_EXPORT, STYLE_SCREEN_PRE
	*/
	int initialType;

	/**
	 * Slot defaults are set in the constructor; slot 0 starts as null.
	 */
	private Color color[] = new Color[4];
	/**
	 Controls display options. Here is the list :<br>
	 0 - printBlackAndWhite - instructs to print all figures using black ink only
	 1 - interactiveMode - indicates that the default interaction with the view is enabled
   2 - axisVisibility_ - indicates that numbers should be placed at board axis.
   3 - adaptDiagramToSelection_ - instructs to generate a diagram representing only the part selected
	*/
	private boolean option[] = new boolean[4];
	/**
	 * Used for motif rendering. Value is expressed as percentage (0 - the two stones touch each other; 1 - a free space equals to one half of a stone is left between them
	 */
	private float ratio[] = new float[1];


	/**
	Generic parameter list
	*/
	private String param[] = new String[2];

	/**
	Device style for raster devices.
	*/
	private DeviceStyle rasterStyle;
	/**
	Device style for vector fonts.
	*/
	private DeviceStyle vectorStyle;

	/**
	 Formats to which the diagram should be exported. This is used for clipboard writing and for image generation
	 */
	private LinkedHashSet activeFormats = new LinkedHashSet();

	/**
	 True if multiple clipboard formats are allowed
	 */
	private boolean multipleActiveFormats;

	/**
	 * The arrays and the format set are copied so a clone can change them independently.
	 * rasterStyle and vectorStyle are not copied, so the clone shares them with the original.
	 */
	public Object clone() {
		try {
			GraphicStyle s = (GraphicStyle) super.clone();
			s.color = (Color[]) this.color.clone();
			s.option = (boolean[]) this.option.clone();
			s.ratio = (float[]) this.ratio.clone();
			s.param = (String[]) this.param.clone();
			s.activeFormats = (LinkedHashSet) this.activeFormats.clone();
			return s;
		} catch (CloneNotSupportedException e) {
			// Not expected to be reached because the class implements Cloneable; callers would get
			// null.
			return null;
		}
	}

	public GraphicStyle(int initVal) {

		this.initialType = initVal;
		// Screen and preview styles get only a raster style and adapt the diagram to the
		// selection. Print gets only a vector style, and clipboard and export get both.
		if (initVal == STYLE_SCREEN || initVal == STYLE_SCREEN_PRE) {
			this.option[3] = true;
			rasterStyle = new DeviceStyle(true);
		} else {
			this.option[3] = false;
	  	vectorStyle = new DeviceStyle(false);
			if (initVal == STYLE_CLIPBOARD || initVal == STYLE_EXPORT) {
				rasterStyle = new DeviceStyle(true);
			}
		}
		if (initVal == STYLE_CLIPBOARD) {
			multipleActiveFormats = true;
		}
		// Black-and-white is off only for the two screen styles, and option 1 is off only for the
		// plain screen style.
		if (initVal == STYLE_SCREEN) {
			option[0] = false;
			option[1] = false;
		} else if (initVal == STYLE_SCREEN_PRE){
			option[0] = false;
			option[1] = true;
		} else {
			option[0] = true;
			option[1] = true;
		}

		color[0] = null;
		color[1] = Color.red;
		color[2] = Color.red;
		color[3] = Color.gray;
		ratio[0] = .3f;
		option[2] = true;

	}

	/**
	 * Depends on the style type alone, not on option 1.
	 */
	boolean isInteractive() {
		return initialType == STYLE_SCREEN;
	}

	/**
	Get the style for raster devices
	*/
	public DeviceStyle getRasterStyle() {
		return rasterStyle;
	}

	/**
	Get the style for vector devices
	*/
	public DeviceStyle getVectorStyle() {
		return vectorStyle;
	}

	/**
	Get parameter setting
	@param index position inside the parameter list
	*/
	public String getParam(int index) {
		return param[index];
	}

	/**
	Sets parameter setting
	@param index index inside the parameter list
	@param par parameter value
	*/
	public void setParam(int index, String par) {
		param[index] = par;
	}

	/**
	Get color setting
	@param index position inside the color list
	@see BoardConstants
	*/
	public Color getColor(int index) {
		return color[index];
	}

	/**
	Set color setting
	@param index index inside the color list
	@param color parameter value
	@see BoardConstants
	*/
	public void setColor(int index, Color color) {
		this.color[index] = color;
	}

	/**
	Get ratio setting
	@param index position inside the ratio list
	@see BoardConstants
	*/
	public float getRatio(int index) {
		return ratio[index];
	}

	/**
	Get option setting
	@param index position inside the option list
	@see BoardConstants
	*/
	public boolean getOption(int index) {
		return option[index];
	}

	/**
	Set option setting
	@param index position inside the option list
	@param option setting
	@see BoardConstants
	*/
	public void setOption(int index, boolean option) {
		this.option[index] = option;
	}


	/**
	Converts a list of media into a list of media ids
	*/
	private String[] mediaToId(Media[] m) {
		String[] names = new String[m.length];
		for (int ct = 0; ct < m.length; ct++) {
			names[ct] = m[ct].getId();
		}
		return names;

	}

	/**
	Returns the list of all formats that can be assigned to this style
	*/
	public String[] getAllFormats() {
		// Only the clipboard style offers a format list; other styles get null.
		if (this.initialType == STYLE_CLIPBOARD) {
			return mediaToId(MediaFactory.getFactory().getClipboardMedia());
		} else {
			return null;
		}
	}

	/**
	Adds format to active list
	*/
	public void addActiveFormat(String format) {
		HashSet active = this.getActiveFormats();
		// Styles without multiple formats replace the current format instead of adding to it.
		if (!this.isMultipleActiveFormats()) {
			active.clear();
		}
		active.add(format);
	}

	/**
	Removes format from active list.
	*/
	public void removeActiveFormat(String format) {
		getActiveFormats().remove(format);
	}

	/**
	True if it's active
	*/
	public boolean isActiveFormat(String format) {
		return getActiveFormats().contains(format);
	}

	/**
	Returns the active formats
	*/
	public HashSet getActiveFormats() {
		// An empty set is lazily seeded with the first clipboard format, so clipboard styles
		// normally never report an empty set. Other styles can stay empty.
		if (activeFormats.size() == 0) {
			String[] id = getAllFormats();
			if (id != null) {
				activeFormats.add(id[0]);
			}
		}
		return this.activeFormats;
	}

	/**
	Returns one of active formats, or null if none
	*/
	public String getActiveFormat() {
		HashSet active = this.getActiveFormats();
		if (active.size() == 0) {
			return null;
		} else {
			// The set keeps insertion order, so this is the earliest format added.
			return (String) active.iterator().next();
		}
	}

	/**
	MultipleActiveFormats property
	*/
	public boolean isMultipleActiveFormats() {
		return multipleActiveFormats;
	}


	/**
	 * Persists only option 0, the two parameters, the device styles and the active formats;
	 * colors, ratios and the other options are not stored. Formats are written as prefix.formats.N
	 * plus a prefix.format.count entry, and loadStyle reads the same keys.
	 */
	public void saveStyle(String prefix,SettingStorage prop) {
		prop.setBoolean(prefix + ".bw", this.option[0]);
		prop.setString(prefix + ".generation", this.param[0]);
		prop.setString(prefix + ".generationoption", this.param[1]);

		if (rasterStyle != null) {
			rasterStyle.saveStyle(prefix + ".raster", prop);
	  }
		if (vectorStyle != null) {
			vectorStyle.saveStyle(prefix + ".vector", prop);
		}

		// Going through getActiveFormats may first add the default clipboard format, which then
		// gets saved.
		Iterator iter = this.getActiveFormats().iterator();
		int ct = 0;
		while(iter.hasNext()) {
			String id = (String) iter.next();
			prop.setString(prefix+".formats."+ct,id);
	    ct++;
		}
		prop.setInt(prefix+".format.count",ct);
	}


	/**
	 * Current values serve as defaults, so missing keys leave settings unchanged. Device styles
	 * load only if this style type allocated them.
	 */
	public void loadStyle(String prefix,SettingStorage prop) {
		this.option[0] = prop.isBoolean(prefix + ".bw", this.option[0]);
		this.param[0] = prop.getString(prefix + ".generation", this.param[0]);
		this.param[1] = prop.getString(prefix + ".generationoption", this.param[1]);
		if (rasterStyle != null) {
			rasterStyle.loadStyle(prefix + ".raster", prop);
	  }
		if (vectorStyle != null) {
			vectorStyle.loadStyle(prefix + ".vector", prop);
		}

		int cnt = prop.getInt(prefix+".format.count",0);

		// The format set is cleared and rebuilt from storage, skipping missing entries. If it ends
		// up empty, a clipboard style is reseeded on the next getActiveFormats.
		this.activeFormats.clear();
		for (int ct = 0; ct < cnt; ct++) {
		  String id = prop.getString(prefix+".formats."+ct,null);
		  if (id != null) {
			  this.activeFormats.add(id);
		  }
		}

	}


	public String getName() {
		// Throws if initialType is outside 0 to 4.
		return STYLE_NAME[this.initialType];
	}
}
