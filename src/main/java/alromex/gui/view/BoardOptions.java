package alromex.gui.view;

import alromex.gui.Utilities;
import alromex.platf.NativeFactory;
import alromex.sgf.SettingStorage;
import alromex.sgf.view.CharacterSequence;

import java.awt.Font;
import java.util.Locale;

/**
 * This class defines display options for the go board: fonts, coordinates,
 * hoshi points and which board exceptions are shown
 */

public class BoardOptions implements BoardConstants {
    public static final int SHOW_DISPLAYED = 0;
    public static final int SHOW_DIAGRAM = 1;
    public static final int SHOW_COUNT = 2;
    /**
     * Each entry is a key segment and must line up with SHOW_DISPLAYED and SHOW_DIAGRAM. Its
     * length is expected to equal SHOW_COUNT, since the save and load loops index it up to that
     * count.
     */
    public static final String SHOW_NAME[] = { "display", "diagram" };

    private int coordinateStyle = 0;

    private int autoLabelStyle = 0;

    private int hoshiRule = 0;

    private int hoshi9Count = 5;

    private int hoshi13Count = 9;

    private int hoshi13Corner = 4;

    private Font font[] = new Font[9];

    private String save[] = new String[9];

    /**
     * The second dimension of 7 must match exceptionSave and exceptionName, one entry per
     * exception kind.
     */
    private boolean showException[][] = new boolean[SHOW_COUNT][7];

    private String exceptionSave[] = new String[7];

    /**
     * This is static, so the localized names are loaded once and shared by every instance.
     */
    private static String exceptionName[] = new String[7];

    private float blackCharGrow;

    private float compress[] = new float[9];

    private Font defaultFont[];

    private float defaultCompress[];

    private int version = 0;

    /**
     * Default constructor
     */
    public BoardOptions()
    {
	super();

	Font sans = new Font("SansSerif", Font.PLAIN, 10);
	Font sansBold = new Font("SansSerif", Font.BOLD, 10);
	Font serif = new Font("Serif", Font.PLAIN, 10);
	@SuppressWarnings("unused")
	Font serifBold = new Font("Serif", Font.BOLD, 10);
	// Font slots: move numbers (normal and narrower variants), label,
	// coordinate, caption, exception and comment
	font[0] = NativeFactory.getNativeFontName(sansBold, false, 0);
	save[0] = "number";
	// Slots 1 to 3 are narrower variants of the move number font, with compression factors below
	// 1.0.
	compress[0] = 1.0f;
	font[1] = null;
	save[1] = "narrownumber";
	compress[1] = 0.8f;
	font[2] = null;
	save[2] = "extranarrow";
	compress[2] = 0.7f;
	font[3] = null;
	save[3] = "ultranarrow";
	compress[3] = 0.7f;
	font[4] = sansBold;
	save[4] = "label";
	compress[4] = 1.0f;
	font[5] = sans;
	save[5] = "coordinate";
	compress[5] = 1.0f;
	font[6] = serif;
	save[6] = "caption";
	compress[6] = 1.0f;
	font[7] = serif;
	save[7] = "exception";
	compress[7] = 1.0f;
	font[8] = serif;
	save[8] = "comment";
	compress[8] = 1.0f;

	// The defaults are copied only after every slot is filled. loadOptions falls back to these
	// copies rather than the live table, so a missing key restores the construction value. Because
	// the array is separate, later setFont(int, Font) calls do not alter the defaults.
	defaultFont = font.clone();
	defaultCompress = compress.clone();

	// Exception kinds: other, pass, missing move, non visible move,
	// on top of move, on top of move warning, SGF error
	showException[SHOW_DISPLAYED][0] = true;
	showException[SHOW_DIAGRAM][0] = false;
	exceptionSave[0] = "unknown";
	showException[SHOW_DISPLAYED][1] = true;
	showException[SHOW_DIAGRAM][1] = true;
	exceptionSave[1] = "pass";
	showException[SHOW_DISPLAYED][2] = true;
	showException[SHOW_DIAGRAM][2] = false;
	exceptionSave[2] = "missing";
	showException[SHOW_DISPLAYED][3] = true;
	showException[SHOW_DIAGRAM][3] = true;
	exceptionSave[3] = "nonvisible";
	showException[SHOW_DISPLAYED][4] = true;
	showException[SHOW_DIAGRAM][4] = true;
	exceptionSave[4] = "ontopof";
	showException[SHOW_DISPLAYED][5] = true;
	showException[SHOW_DIAGRAM][5] = false;
	exceptionSave[5] = "ontopofwarning";
	showException[SHOW_DISPLAYED][6] = true;
	showException[SHOW_DIAGRAM][6] = false;
	exceptionSave[6] = "sgferror";

	// The fraction is stored as "fontadj.blackGrow".
	blackCharGrow = 0.2f;
    }

    public CharacterSequence getLabelSequence() {
	// A sequence is built from the current label style on each call.
	return CharacterSequence.CharacterSequenceFactory(autoLabelStyle);
    }

    /**
     * @param prefix The prefix of settings
     * @param prop The storage to save to
     */
    public void saveOptions(String prefix, SettingStorage prop)
    {
	prop.setInt(prefix + ".coordinate.style", coordinateStyle);
	prop.setInt(prefix + ".label.generation", autoLabelStyle);
	prop.setInt(prefix + ".hoshi.9Count", hoshi9Count);
	prop.setInt(prefix + ".hoshi.show", hoshiRule);
	prop.setInt(prefix + ".hoshi.13Count", hoshi13Count);
	prop.setInt(prefix + ".hoshi.13Location", hoshi13Corner);
	prop.setFloat(prefix + ".fontadj.blackGrow", blackCharGrow);
	for (int type = 0; type < 9; ++type) {
	    if (font[type] != null) {
		// For example, prefix "board" with slot 4 yields "board.font.label.face".
		prop.setString(prefix + ".font." + save[type] + ".face",
			       font[type].getName());
		prop.setInt(prefix + ".font." + save[type] + ".style",
			    font[type].getStyle());
		prop.setFloat(prefix + ".font." + save[type] + ".size",
			      font[type].getSize2D());
	    }
	    else {
		// Removing the keys makes the next load use the default font for this slot. For slot 0,
		// whose default is not null, that restores the default font rather than keeping the slot
		// empty.
		prop.removeKey(prefix + ".font." + save[type] + ".face");
		prop.removeKey(prefix + ".font." + save[type] + ".style");
		prop.removeKey(prefix + ".font." + save[type] + ".size");
	    }
	    // Compression is written even for null slots, so it survives independently of the face.
	    prop.setFloat(prefix + ".font." + save[type] + ".compress",
			  compress[type]);
	}
	for (int showIndex = 0; showIndex < SHOW_COUNT; ++showIndex) {
	    // For example, prefix "board" yields keys such as "board.exception.diagram.pass".
	    String name =
		prefix + ".exception." + SHOW_NAME[showIndex] + ".";
	    for (int type = 0; type < 7; ++type) {
		prop.setBoolean(name + exceptionSave[type],
				showException[showIndex][type]);
	    }
	}
    }

    /**
     * @param prefix The prefix of settings
     * @param prop The storage to read
     */
    public void loadOptions(String prefix, SettingStorage prop)
    {
	coordinateStyle = prop.getInt(prefix + ".coordinate.style",
				      coordinateStyle);
	autoLabelStyle = prop.getInt(prefix + ".label.generation",
				     autoLabelStyle);
	hoshi9Count = prop.getInt(prefix + ".hoshi.9Count", hoshi9Count);
	hoshiRule = prop.getInt(prefix + ".hoshi.show", hoshiRule);
	hoshi13Count = prop.getInt(prefix + ".hoshi.13Count", hoshi13Count);
	hoshi13Corner = prop.getInt(prefix + ".hoshi.13Location",
				    hoshi13Corner);
	blackCharGrow = prop.getFloat(prefix + ".fontadj.blackGrow",
				      blackCharGrow);
	for (int type = 0; type < 9; ++type) {
	    // These are the fallback values used when the default slot is null: no face, plain style,
	    // size 10.
	    String face = null;
	    int style = Font.PLAIN;
	    float size = 10.0f;
	    if (defaultFont[type] != null) {
		face = defaultFont[type].getName();
		style = defaultFont[type].getStyle();
		size = defaultFont[type].getSize2D();
	    }
	    face = prop.getString(prefix + ".font." + save[type] + ".face",
				  face);
	    style = prop.getInt(prefix + ".font." + save[type] + ".style",
				style);
	    float f = prop.getFloat(prefix + ".font." + save[type] + ".size",
				    size);
	    // An empty or absent face leaves the slot null. Slots 1 to 3 have no default face, so they
	    // stay null unless a face was stored for them.
	    if (face != null && face.length() > 0) {
		// A stored size of 1 or less is ignored and the default size is kept. For example, a
		// stored 0.5 keeps 10.
		if (f > 1) {
		    size = f;
		}
		// The size is truncated to an int, so a saved 10.7 reloads as 10.
		font[type] = new Font(face, style, (int) size);
	    }
	    else {
		font[type] = null;
	    }
	    compress[type] = prop.getFloat(prefix + ".font." + save[type] +
				   ".compress", defaultCompress[type]);
	}
	for (int showIndex = 0; showIndex < SHOW_COUNT; ++showIndex) {
	    String name =
		prefix + ".exception." + SHOW_NAME[showIndex] + ".";
	    for (int type = 0; type < 7; ++type) {
		showException[showIndex][type] =
		    prop.isBoolean(name + exceptionSave[type],
				   showException[showIndex][type]);
	    }
	}
	// Fields are assigned directly above, so the version is bumped once here for the whole load.
	increaseVersion();
    }

    /**
     * @return Returns the autoLabelStyle.
     */
    public int getAutoLabelStyle() {
	return autoLabelStyle;
    }

    /**
     * @param autoLabelStyle The autoLabelStyle to set.
     */
    public void setAutoLabelStyle(int autoLabelStyle) {
	this.autoLabelStyle = autoLabelStyle;
	increaseVersion();
    }

    /**
     * @return Returns the hoshi13Location.
     */
    public int getHoshi13Location() {
	return hoshi13Corner;
    }

    /**
     * @param loc The hoshi13Location to set.
     */
    public void setHoshi13Location(int loc) {
	hoshi13Corner = loc;
	increaseVersion();
    }

    /**
     * @return Returns the hoshiRule.
     */
    public int getHoshiRule() {
	return hoshiRule;
    }

    /**
     * @param loc The hoshiRule to set.
     */
    public void setHoshiRule(int loc) {
	hoshiRule = loc;
	increaseVersion();
    }

    /**
     * @return Returns the hoshi13Count.
     */
    public int getHoshi13Count() {
	return hoshi13Count;
    }

    /**
     * @param cnt The hoshi13Count to set.
     */
    public void setHoshi13Count(int cnt) {
	hoshi13Count = cnt;
	increaseVersion();
    }

    /**
     * @return Returns the hoshi9Count.
     */
    public int getHoshi9Count() {
	return hoshi9Count;
    }

    /**
     * @param cnt The hoshi9Count to set.
     */
    public void setHoshi9Count(int cnt) {
	hoshi9Count = cnt;
	increaseVersion();
    }

    /**
     * @param which The font slot to return a font for
     *
     * @return Returns a particular font.
     */
    public Font getFont(int which) {
	return font[which];
    }

    /**
     * @return Returns the font table.
     */
    public Font[] getFont() {
	// This returns the live table. Writes through it change the fonts without bumping the version.
	return font;
    }

    /**
     * @param which The font slot to set the font for
     * @param font The font to set
     */
    public void setFont(int which, Font font) {
	this.font[which] = font;
	increaseVersion();
    }

    /**
     * @param font The font to set.
     */
    public void setFont(Font font[]) {
	// The given array itself becomes the table. It should hold 9 slots, because the save and load
	// loops index up to 9.
	this.font = font;
	increaseVersion();
    }

    /**
     * @param which The font slot
     *
     * @return Return compression for given feature
     */
    public float getCompress(int which) {
	return compress[which];
    }

    /**
     * @return Returns the compress.
     */
    public float[] getCompress() {
	return compress;
    }

    /**
     * @param which What to set
     * @param compress The compress to set.
     */
    public void setCompress(int which, float compress) {
	this.compress[which] = compress;
	increaseVersion();
    }

    /**
     * @param compress The compress to set.
     */
    public void setCompress(float compress[]) {
	// The given array itself becomes the table. It should hold 9 entries.
	this.compress = compress;
	increaseVersion();
    }

    /**
     * @param which The font slot to return the default font for
     * @return Returns the default font.
     */
    public Font getDefaultFont(int which) {
	return defaultFont[which];
    }

    /**
     * @return Returns the default font table.
     */
    public Font[] getDefaultFont() {
	return defaultFont;
    }

    /**
     * @param which The font slot to set the default font for
     * @param defaultFont The defaultFont to set
     */
    public void setDefaultFont(int which, Font defaultFont) {
	this.defaultFont[which] = defaultFont;
	increaseVersion();
    }

    /**
     * @param defaultFont The defaultFont to set.
     */
    public void setDefaultFont(Font defaultFont[]) {
	// This replaces the table that loadOptions falls back to.
	this.defaultFont = defaultFont;
	increaseVersion();
    }

    /**
     * @param which The font slot to return the default compression for
     * @return Returns the default compression.
     */
    public float getDefaultCompress(int which) {
	return defaultCompress[which];
    }

    /**
     * @return Returns the default compression table.
     */
    public float[] getDefaultCompress() {
	return defaultCompress;
    }

    /**
     * @param which The font slot to set the default compression for
     * @param defaultCompress The defaultCompress to set
     */
    public void setDefaultCompress(int which, float defaultCompress) {
	this.defaultCompress[which] = defaultCompress;
	increaseVersion();
    }

    /**
     * @param defaultCompress The defaultCompress to set.
     */
    public void setDefaultCompress(float defaultCompress[]) {
	// This replaces the table that loadOptions falls back to for compression.
	this.defaultCompress = defaultCompress;
	increaseVersion();
    }

    /**
     * @return Returns the version.
     */
    public int getVersion() {
	return version;
    }

    /**
     * Increase version number
     */
    public final void increaseVersion()
    {
	// The counter rises on each change, so holders of an earlier value can tell that the options
	// differ.
	++version;
    }

    /** Return style for turning coordinate numbers into coordinates
     * @return Returns the coordinateStyle.
     */
    public int getCoordinateStyle() {
	return coordinateStyle;
    }

    /** Sets style for turning coordinate numbers into coordinates
     * @param coordinateStyle The coordinateStyle to set.
     */
    public void setCoordinateStyle(int coordinateStyle) {
	this.coordinateStyle = coordinateStyle;
	increaseVersion();
    }

    /**
     * Returns whether or not coordinates should use Japanese names
     * @return yes or no!
     */
    public boolean isCoordinateJapanese() {
	// Style 1 forces Western coordinates and style 2 forces Japanese. Any other value follows the
	// default locale.
	if (getCoordinateStyle() == 1) {
	    return false;
	}
	if (getCoordinateStyle() == 2) {
	    return true;
	}
	// Only an exact match with ja_JP or plain ja counts. Other Japanese locale variants do not
	// match equals.
	return (Locale.getDefault().equals(Locale.JAPAN) ||
		Locale.getDefault().equals(Locale.JAPANESE));
    }

    /** Standard board exception flags 
     * @param which Display or diagram index (SHOW_DISPLAYED, SHOW_DIAGRAM)
     * @return Returns the showException.
     */
    public boolean[] getShowException(int which) {
	return showException[which];
    }

    /** Standard board exception flags 
     * @return Returns the showException.
     */
    public boolean[][] getShowException() {
	return showException;
    }

    /** Standard board exception flags 
     * @param show The showException to set.
     */
    public void setShowException(boolean show[][]) {
	// The array is kept as given. It should be SHOW_COUNT by 7.
	this.showException = show;
	increaseVersion();
    }

    /**
     * Make sure that names are loaded
     */
    private void loadNames() {
	// Slot 0 acts as the loaded marker, and all seven names are filled together.
	if (exceptionName[0] == null) {
	    exceptionName[0] =
		Utilities.getString("alromex/text/EditText",
				    "EXCEPTION_OTHER");
	    exceptionName[1] =
		Utilities.getString("alromex/text/EditText",
				    "EXCEPTION_PASS");
	    exceptionName[2] =
		Utilities.getString("alromex/text/EditText",
				    "EXCEPTION_MISSING_MOVE");
	    exceptionName[3] =
		Utilities.getString("alromex/text/EditText",
				    "EXCEPTION_NON_VISIBLE_MOVE");
	    exceptionName[4] =
		Utilities.getString("alromex/text/EditText",
				    "EXCEPTION_ON_TOP_OF_MOVE");
	    exceptionName[5] =
		Utilities.getString("alromex/text/EditText",
				    "EXCEPTION_ON_TOP_OF_WARN");
	    exceptionName[6] =
		Utilities.getString("alromex/text/EditText",
				    "EXCEPTION_ERROR");
	}
    }

    /**
     * @param which Number of exception flag
     * @return Under what heading name
     */
    public String getExceptionName(int which) {
	loadNames();
	return exceptionName[which];
    }

    /**
     * @return Under what heading name
     */
    public String[] getExceptionName() {
	loadNames();
	return exceptionName;
    }

    public float getBlackCharGrow() {
	return blackCharGrow;
    }

    public void setBlackCharGrow(float grow) {
	blackCharGrow = grow;
	increaseVersion();
    }

}
