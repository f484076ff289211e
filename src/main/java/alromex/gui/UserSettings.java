/*
 * Holds the program's user settings as one shared instance backed by a Properties table, and
 * implements SettingStorage so that graphic styles, diagram elements, board options, SGF settings
 * and the media factory read and write their own keys through it. loadSettings fills the table
 * from the settings file and then pushes the values into those objects and the cached strings.
 * saveSettings runs the reverse through updateProperties, then builds a second instance from
 * defaults and drops each key whose value matches, so the file mostly keeps values that differ
 * from the defaults. SubStorage adds a dotted prefix to keys so a component can use short names.
 * Listeners registered here hear about file history, cached strings, board options and finished
 * loads, and static helpers turn bytes and serialized objects into hex strings.
 */
package alromex.gui;

import alromex.export.MediaFactory;
import alromex.gui.view.BoardOptions;
import alromex.gui.view.GraphicStyle;
import alromex.sgf.SGFSettings;
import alromex.sgf.SGFUtil;
import alromex.sgf.SettingStorage;
import alromex.sgf.view.DiagramElements;
import alromex.sgf.view.DiagramGeneration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * This class contains the user settings. Settings are stored in a Properties 
 * structure, which is loaded from and saved to the settings file.
 */
public final class UserSettings implements alromex.sgf.SettingStorage
{

	/**
	 * Count of cached string settings; it matches the length of set_string and set_string_name and
	 * the literal 4 used by the loops in updateProperties and loadSettings.
	 */
	public static final int		SETTING_STRING = 4;

	/** indexes of the cached string settings */
	public static final int		SETTING_DEFAULT_EXT = 0,
								SETTING_SWING_LF = 1,
								SETTING_EXPORT_GRAPHIC = 2, 
								SETTING_EXPORT_COMMENT = 3;

	/** cached string settings changed */
	public static final String	PROPERTY_STRING = "string";
	
	/** valid boardOptions changed */
	public static final String	PROPERTY_BOARD_OPTIONS = "boardOptions";
	
	/** the file history changed */
	public static final String	PROPERTY_FILE_HISTORY = "fileHistory";
	
	/** change of file history size */
	public static final String	PROPERTY_FILE_HISTORY_SIZE = "fileHistorySize";
	
	/** change of loaded file */
	public static final String	PROPERTY_FILELOAD = "fileload";

	/** describe if changes to settings should require a restart */
	private boolean				 restartNeeded;
	
	/** list of graphic styles */
	private	GraphicStyle[]		 styles;
	
	/** list of elements to be drawn when exporting diagrams */
	private DiagramElements[]	elements;
	
	/** list of elements to be printed in diagrams */
	private DiagramGeneration[]	diagramGeneration;
	
	/** options for the board printed in SGF goban */
	private BoardOptions		boardOptions;
	
	/** choosen locale */
	private Locale				locale;
	
	/** sgf lib version last shutdown the program */
	private String				sgfVersion;
	
	/** GUI version last shutdown the program */
	private String				guiVersion;
	
	/** locale at  the startup */
	private Locale				installLocale;
	
	/** color of the board background */
	private Color				boardColor;
	
	/** sgf writing options */
	private SGFSettings			sgfSet;
	
	/** maximum number of file history elements */
	private int					fileHistorySize = 6;
	
	/** elements of file history */
	private ArrayList			fileHistory = new ArrayList();

	/** property file reference */
	private File				file;
	
	/**
	 * Backing table for every stored value; all getters and setters below, and every SubStorage,
	 * end up reading or changing this one table.
	 */
	private Properties userConf = new Properties();
	
	/** current user settings */
	private static UserSettings	settings;
	
	/** standard user settings */
	private static UserSettings	defaultSettings;

    /**
     * Sends the PROPERTY_* events; most fire with a null old value, because PropertyChangeSupport
     * skips the event when old and new are equal and non-null.
     */
    private PropertyChangeSupport	propertyChangeSupport = new PropertyChangeSupport(this);

    /** these are settings stored in lines and recalled often. so cached in memory */
	String[] set_string_name = {"alromex.file.defaultext", "alromex.swing.lf", "alromex.export.graphicpath", "alromex.export.commentpath"};
	/**
	 * Parallel to set_string_name and indexed by the SETTING_* constants; these values serve as
	 * the defaults when loadSettings finds no key, so the default extension is ".sgf" and the
	 * other three start empty.
	 */
	String[] set_string = {".sgf", "", "", ""};

	/** sub storage */
	class SubStorage implements SettingStorage
	{
		/**
		 * Storage that all calls are forwarded to after the prefix is merged in; nested sub
		 * storages still point at the same top-level parent.
		 */
		SettingStorage	parent;
		/**
		 * Prefix put in front of every key; getSubStorage on UserSettings always gives it a
		 * trailing dot.
		 */
		String			subkey;
		
		SubStorage(SettingStorage parentStorage, String key)
		{
			parent = parentStorage;
			subkey = key;
		}

		/** merge 2 parts of a key: aaa.bbb  aaa,bbb  or  aaa.,bbb */
		private String mergeKey(String k1, String k2)
		{
			// Worked cases: "a." + "b" or "a" + ".b" join as they are, "a" + "b" gets a dot
			// inserted, and "a." + ".b" drops one dot, so each case gives "a.b".
			if (k1.endsWith(".") != k2.startsWith("."))
				return k1+k2;  
			else if (!k1.endsWith(".") && !k2.startsWith("."))
				return k1+"."+k2;
			else
				return k1+k2.substring(1);
		}

		public float getFloat(String key, float def)
		{
			return parent.getFloat(mergeKey(subkey, key), def);
		}

		public int getInt(String key, int def)
		{
			return parent.getInt(mergeKey(subkey, key), def);
		}

		public Integer getInteger(String key, Integer def)
		{
			return parent.getInteger(mergeKey(subkey, key), def);
		}

		public long getLong(String key, long def)
		{
			return parent.getLong(mergeKey(subkey, key), def);
		}

		public String getString(String key, String def)
		{
			return parent.getString(mergeKey(subkey, key), def);
		}

		public boolean isBoolean(String key, boolean def)
		{
			return parent.isBoolean(mergeKey(subkey, key), def);
		}

		public void setBoolean(String key, boolean val)
		{
			parent.setBoolean(mergeKey(subkey, key), val);
		}

		public void setFloat(String key, float val)
		{
			parent.setFloat(mergeKey(subkey, key), val);
		}

		public void setInt(String key, int val)
		{
			parent.setInt(mergeKey(subkey, key), val);
		}

		public void setInteger(String key, Integer val)
		{
			parent.setInteger(mergeKey(subkey, key), val);
		}

		public void setLong(String key, long val)
		{
			parent.setLong(mergeKey(subkey, key), val);
		}

		public void setString(String key, String val)
		{
			parent.setString(mergeKey(subkey, key), val);
		}

		public void setBoolean(String key, boolean val, boolean def)
		{
			parent.setBoolean(mergeKey(subkey, key), val, def);
		}

		public void setFloat(String key, float val, float def)
		{
			parent.setFloat(mergeKey(subkey, key), val, def);
		}

		public void setInt(String key, int val, int def)
		{
			parent.setInt(mergeKey(subkey, key), val, def);
		}

		public void setInteger(String key, Integer val, Integer def)
		{
			parent.setInteger(mergeKey(subkey, key), val, def);
		}

		public void setLong(String key, long val, long def)
		{
			parent.setLong(mergeKey(subkey, key), val, def);
		}

		public void setString(String key, String val, String def)
		{
			parent.setString(mergeKey(subkey, key), val, def);
		}

		public void removeKey(String key)
		{
			parent.removeKey(mergeKey(subkey, key));
		}
		
		public void removeAll(String key)
		{
			parent.removeAll(mergeKey(subkey, key));
		}

		public List getWordList(String key, Collection def)
		{
			return parent.getWordList(mergeKey(subkey, key), def);
		}

		public void setWordList(String key, Collection val)
		{
			parent.setWordList(mergeKey(subkey, key), val);
		}

		public SettingStorage getSubStorage(String key)
		{
			// Key must not be empty. Builds a dotted prefix such as "alromex.sgf." + "x" into
			// "alromex.sgf.x.", and hangs the new storage on the same parent rather than on this
			// one.
			if (key.charAt(0)!='.' && subkey.charAt(subkey.length()-1)!='.')
				key = "."+key;
				
			if (key.charAt(key.length()-1)!='.')
				key=key+".";

			// Example: subkey "alromex.sgf." with key "x" stays "x", gains a trailing dot to give
			// "x.", and merges to "alromex.sgf.x.".
			return new SubStorage(parent, mergeKey(subkey, key));
		}
	}

	/**
	 * A static method that create an access an instance of this class
	 */
	public static UserSettings getSettings()
	{
		// The first call creates the instance with the current SGF settings; setFile must be
		// called before loadSettings or saveSettings, because both open getFile().
		if (settings == null)
			settings = new UserSettings(false);
		return settings;
	}

    private UserSettings(boolean def)
    {
        // The array lengths 5, 2 and 3 match the literal loop bounds in updateProperties and
        // loadSettings, so arrays passed to the setters must keep at least these lengths or those
        // loops go out of range.
        styles = new GraphicStyle[5];
        elements = new DiagramElements[2];
        diagramGeneration = new DiagramGeneration[3];
        boardOptions = new BoardOptions();
        
        for (int ct=0; ct<styles.length; ct++)
            styles[ct] = new GraphicStyle(ct);
        
        for (int ct=0; ct<elements.length; ct++)
            elements[ct] = new DiagramElements(ct);

        for (int ct=0; ct<diagramGeneration.length; ct++)
            diagramGeneration[ct] = new DiagramGeneration(ct);

        // With def true, the default SGF settings replace the current ones; saveSettings builds
        // its default-valued instance this way.
        sgfSet = SGFSettings.getSGFSettings();
        
        if (def)
        	sgfSet = sgfSet.getDefaultSettings();
    }
    
    private void setKey(String key, String val)
    {
		// Properties cannot hold a null value, so null removes the key instead.
		if (val!=null)
			userConf.setProperty(key, val);
		else
			userConf.remove(key);
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    private Locale loadLocale(Properties prop, String prefix)
    {
		// Reads prefix.locale.language, .country and .variant; with no language the result is
		// null, and an empty or missing variant selects the two-argument Locale constructor.
		String lang = userConf.getProperty(prefix+".locale.language");
		String country = userConf.getProperty(prefix+".locale.country");
		String variant = userConf.getProperty(prefix+".locale.variant");

		if (lang == null  ||  lang.length()<0)
			return null;
		else if (variant==null || variant.length()==0)
			return new Locale(lang, country);
		else
			return new Locale(lang, country, variant);
    }

    private void saveLocale(Locale loc, String prefix)
    {
		String lang = null, count = null, variant = null;

		// A null locale leaves all three parts null, so setKey removes the three keys.
		if (loc != null)
		{
			lang = loc.getLanguage();
			count = loc.getCountry();
			variant = loc.getVariant();
		}

		setKey(prefix+".locale.language", lang);
		setKey(prefix+".locale.country", count);
		setKey(prefix+".locale.variant", variant);
    }

    /**
     * Write the current settings into the properties. If def is true, the
     * media factory stores its default settings instead of the current ones.
     */
    protected void updateProperties(boolean def)
    {
		// Stored as alromex.gui.history.size plus one entry per index, each the File's toString.
		addStringArray("alromex.gui.history", getFileHistory());

        // Each component writes its own keys back into this object through the SettingStorage
        // methods, under the same prefixes that loadSettings reads from.
        boardOptions.saveOptions("alromex.graphic.board", this);

        sgfSet.saveOptions(getSubStorage("alromex.sgf.default."));

        // Each style, element set and generation set is stored under a prefix made from its own
        // getName, so entries are kept apart by name, not by index.
        for (int ct=0; ct<5; ct++)
            styles[ct].saveStyle("alromex.graphic.style."+styles[ct].getName(),
            		this);
        
        for (int ct=0; ct<2; ct++)
            elements[ct].saveElements("alromex.graphic.elements."+elements[ct].getName(),
            		this);

        for (int ct=0; ct<3; ct++)
            diagramGeneration[ct].saveElements("alromex.graphic.generation."+
            		diagramGeneration[ct].getName(),
            		this);

        for (int ct=0; ct<4; ct++)
		{
			String setting = set_string[ct];

			if (setting != null)
				userConf.setProperty(set_string_name[ct], setting);
			else
				userConf.remove(set_string_name[ct]);
		}
		
		// getBoardColor fills in the default color first when none is set, so this key is always
		// written, as the RGB int in decimal.
		userConf.setProperty("alromex.graphics.boardcolor", String.valueOf(getBoardColor().getRGB()));
		
		// The media factory writes last; on the default instance it writes its defaults, so
		// saveSettings can compare them with the current values.
		if (def)
	        MediaFactory.getFactory().saveDefaultSettings(this);
		else
	        MediaFactory.getFactory().saveSettings(this);
    }

	/**
	 * Load the settings from the disk file.
	 */
	public void loadSettings()
	{
		try
		{
			// On a missing or unreadable file the IOException skips everything below to the log
			// call, so all objects keep their constructor values; the events at the end still
			// fire.
			FileInputStream in = new FileInputStream(getFile());
			try { userConf.load(in); } finally { in.close(); }
			
			setSgfVersion(userConf.getProperty("alromex.sgf.version"));
			setGuiVersion(userConf.getProperty("alromex.gui.version"));
			setLocale(loadLocale(userConf, "alromex"));
			setInstallLocale(loadLocale(userConf, "alromex.install"));	
			
			// History entries are read as strings and turned into File objects in place before
			// being handed over, which fires PROPERTY_FILE_HISTORY.
			ArrayList history = getStringArray("alromex.gui.history");

			for (int ct=0; ct<history.size(); ct++)
				history.set(ct, new File((String)history.get(ct)));
			
			setFileHistory(history);
			
			boardOptions.loadOptions("alromex.graphic.board", this);

			// getSubStorage adds the trailing dot, so this reads the same "alromex.sgf.default."
			// keys that updateProperties writes.
			sgfSet.loadOptions(getSubStorage("alromex.sgf.default"));

			for (int ct=0; ct<5; ct++)
				styles[ct].loadStyle("alromex.graphic.style."+styles[ct].getName(), this);
			
			for (int ct=0; ct<2; ct++)
				elements[ct].loadElements("alromex.graphic.elements."+elements[ct].getName(), this);

			for (int ct=0; ct<3; ct++)
				diagramGeneration[ct].loadElements("alromex.graphic.generation."+
						diagramGeneration[ct].getName(), this);
		
			// Each cached string's current value serves as its default, so a key missing from the
			// file keeps the built-in value, such as ".sgf".
			for (int ct=0; ct<4; ct++)
				set_string[ct] = getString(set_string_name[ct], set_string[ct]);

			String colorVal = userConf.getProperty("alromex.graphics.boardcolor");
			// A color value that is not a number is ignored and the board color stays as it was.
			if (colorVal != null)
				try { setBoardColor(new Color(Integer.parseInt(colorVal))); } catch (NumberFormatException ne) {}
		}
		catch (IOException e)
		{
			SGFUtil.printLog("Setting file \""+getFile().getName()+"\" not present");
		}

		// notify important events
		propertyChangeSupport.firePropertyChange(PROPERTY_STRING, null, set_string);
        propertyChangeSupport.firePropertyChange(PROPERTY_FILELOAD, null, null);
	}

	/** save the user settings properties file */
	public void saveSettings()
	{
		// regular settings
		setKey("alromex.sgf.version", SGFUtil.getVersion());
		// Versions and locales are written before updateProperties so they go through the same
		// default comparison below.
		setKey("alromex.gui.version", GuiUtil.getVersion());
		saveLocale(getLocale(), "alromex");
		saveLocale(getInstallLocale(), "alromex.install");
		
		// Writes the current values first; the default instance built next must not share this
		// table.
		updateProperties(false);
		
		// built the default setting
		if (defaultSettings == null)
			defaultSettings = new UserSettings(true);
		
		// The default instance is built once and reused; it writes the default value of each key
		// into its own table.
		defaultSettings.updateProperties(true);

		// remove all entries that are the same value as default, except .id, .count and .fixed keys
		Iterator iter = defaultSettings.userConf.entrySet().iterator();
		
		while (iter.hasNext())
		{
			// Example: if "alromex.file.defaultext" is ".sgf" in both tables it is removed here,
			// and on the next load getString falls back to the cached default ".sgf". Keys ending
			// in .id, .count or .fixed are always kept.
			Map.Entry ent = (Map.Entry)iter.next();
			String key = (String)ent.getKey();
			String val = (String)ent.getValue(), cval = userConf.getProperty(key);
			
			if (!(val == null || key.endsWith(".id") || key.endsWith(".count") || key.endsWith(".fixed"))
					&& (val == cval || (cval != null && val.equals(cval))))
				userConf.remove(key);
		}
		
		try
		{
			// The pruned table is written as a whole; a failed write is only logged, so the caller
			// gets no error.
			FileOutputStream out = new FileOutputStream(getFile());
			try { userConf.store(out, "AlroMex 2 configuration"); } finally { out.close(); }
		}
		catch (IOException e)
		{
			SGFUtil.printLog("Setting file \""+getFile().getName()+"\" not saved: "+e);
		}
	}
	
	//****************************************************************************
	// complex setting write
	//****************************************************************************

	public ArrayList getStringArray(String key)
	{
	    // Layout: key.size holds the count and key.0, key.1 and so on hold the entries; a missing
	    // size counts as 0 and gives an empty list, and a missing entry becomes "".
	    ArrayList res = new ArrayList();
	    
	    try
	    {
		    int s = Integer.parseInt(userConf.getProperty(key+".size", "0"));

		    for (int ct=0; ct<s; ct++)
		        res.add(userConf.getProperty(key+"."+ct, ""));
	    }
	    catch (NumberFormatException e)
	    {
			// Only the size parse can throw, so the list returned here is still empty.
			SGFUtil.printLog("array "+key+" not present");
        }
	    
		return res;
	}
	
	public void addStringArray(String key, ArrayList arr)
	{
	    // Each entry is stored as toString(); entries from a longer earlier array stay in the
	    // table, but getStringArray only reads up to the new size.
	    setKey(key+".size", String.valueOf(arr.size()));
	    
	    for (int ct=0; ct<arr.size(); ct++)
	        setKey(key+"."+ct, arr.get(ct).toString());
	}

	public Point getScreenLocation(String key)
	{
	    try
	    {
		    // addScreenLocation stores doubles such as "120.0", so they are parsed as doubles and
		    // cut to int; a missing key parses "" and fails.
		    double x = Double.parseDouble(userConf.getProperty(key+".x",""));
		    double y = Double.parseDouble(userConf.getProperty(key+".y",""));

		    return new Point((int)x, (int)y);
	    }
	    catch (NumberFormatException e)
	    {
			SGFUtil.printLog("location "+key+" not present");
			// Callers get null when either coordinate is missing or not a number and must supply
			// their own location.
			return null;
        }
	}
	
	public void addScreenLocation(String key, Point pnt)
	{
	    // Point.getX returns a double, so the stored text has a decimal part, e.g. "120.0".
	    setKey(key+".x", String.valueOf(pnt.getX()));
	    setKey(key+".y", String.valueOf(pnt.getY()));
	}

	public Dimension getScreenSize(String key)
	{
	    try
	    {
		    // Same layout as screen locations, using the .w and .h suffixes; a missing or bad
		    // value gives null.
		    double w = Double.parseDouble(userConf.getProperty(key+".w", ""));
		    double h = Double.parseDouble(userConf.getProperty(key+".h", ""));

		    return new Dimension((int)w, (int)h);
	    }
	    catch (NumberFormatException e)
	    {
			SGFUtil.printLog("size "+key+" not present");
			return null;
        }
	}
	
	public void addScreenSize(String key, Dimension d)
	{
	    setKey(key+".w", String.valueOf(d.getWidth()));
	    setKey(key+".h", String.valueOf(d.getHeight()));
	}

	//****************************************************************************
	// user settings access
	//****************************************************************************

	public GraphicStyle getGraphicStyle(int index)
	{
		// Returns the stored object itself, so changes made by the caller apply to what is saved
		// next.
		return styles[index];
	}

	public GraphicStyle[] getGraphicsStyles()
	{
		// The array itself is returned, not a copy, so callers share it with this object.
		return styles;
	}

	public void setGraphicStyle(int index, GraphicStyle s)
	{
		styles[index] = s;
	}

	public void setGraphicStyles(GraphicStyle[] s)
	{
		// The new array replaces the old one; updateProperties and loadSettings index it up to 4,
		// so it needs at least 5 entries.
		styles = s;
	}

	public DiagramElements getDiagramElements(int index)
	{
		return elements[index];
	}

	public DiagramElements[] getDiagramElements()
	{
		return elements;
	}

	public void setDiagramElements(int index, DiagramElements d)
	{
		elements[index] = d;
	}

	public void setDiagramElements(DiagramElements[] d)
	{
		// The new array replaces the old one; it needs at least 2 entries for the save and load
		// loops.
		elements = d;
	}
	
	public DiagramGeneration getDiagramGeneration(int index)
	{
		return diagramGeneration[index];
	}

	public DiagramGeneration[] getDiagramGeneration()
	{
		return diagramGeneration;
	}

	public void setDiagramGeneration(int index, DiagramGeneration diagramGeneration)
	{
		this.diagramGeneration[index] = diagramGeneration;
	}

	public void setDiagramGeneration(DiagramGeneration[] diagramGeneration)
	{
		// The new array replaces the old one; it needs at least 3 entries for the save and load
		// loops.
		this.diagramGeneration = diagramGeneration;
	}

	/** get path of user setting file */
	public File getFile()
	{
		return file;
	}

	/** set path of user setting file */
	public void setFile(File file)
	{
		this.file = file;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public String getSgfVersion()
	{
		return sgfVersion;
	}

	public void setSgfVersion(String sgfVersion)
	{
		this.sgfVersion = sgfVersion;
	}

	public String getGuiVersion()
	{
		return guiVersion;
	}

	public void setGuiVersion(String guiVersion)
	{
		this.guiVersion = guiVersion;
	}

	/** get the file history */
	public ArrayList getFileHistory()
	{
		// The list itself is returned; callers that change it directly should call
		// fireFileHistoryChange so listeners hear about it.
		return fileHistory;
	}

	public void setFileHistory(ArrayList fileHistory)
	{
		ArrayList oldFileHistory = this.fileHistory;
		this.fileHistory = fileHistory;
        // If the same list object is passed again, old and new are equal, so PropertyChangeSupport
        // sends no event.
        propertyChangeSupport.firePropertyChange(PROPERTY_FILE_HISTORY, oldFileHistory, fileHistory);
	}

	/** real changes are made by another function. here just report a probable change */
	public void fireFileHistoryChange()
	{
        // The old value is null so the event fires even though the list object is the same.
        propertyChangeSupport.firePropertyChange(PROPERTY_FILE_HISTORY, null, fileHistory);
	}

	/**
	 * get the size of the file history. normally is 6.
	 */
	public int getFileHistorySize()
	{
		return fileHistorySize;
	}

	public void setFileHistorySize(int fileHistorySize)
	{
		// Only changes the limit; a list that is already longer shrinks by at most one entry per
		// addFileHistory call.
		this.fileHistorySize = fileHistorySize;
	}
	
	/** put this new file into the history */
	public void addFileHistory(File newFile)
	{
		// indexOf compares with File.equals, so the match is by path. Example: with history [a, b,
		// c], adding c gives oldPos 2, and after removal and insertion the list is [c, a, b].
		int oldPos = fileHistory.indexOf(newFile);
		
		// already first.
		if (oldPos == 0)
			return;
		
		// remove from old pos;
		if (oldPos > 0)
			fileHistory.remove(oldPos);
		
		// insert at first pos
		fileHistory.add(0, newFile);
		
		// remove more than
		if (fileHistory.size() > fileHistorySize)
			fileHistory.remove(fileHistory.size()-1);
		
        // Fires only when the list changed; re-adding the first entry returns early without an
        // event.
        fireFileHistoryChange();
	}
	
    /** get a setting that is: cached in memory for fast access */
    public String getCachedString(int index)
    {
    	// Index must be one of the SETTING_* constants; any value outside 0 to 3 throws
    	// ArrayIndexOutOfBoundsException.
    	return set_string[index];
    }
    
    /** set a setting that is in cache in memory */
    public void setCachedString(int index, String val)
    {
    	set_string[index] = val;
        // Listeners get the whole shared array as the new value, not just the changed entry.
        propertyChangeSupport.firePropertyChange(PROPERTY_STRING, null, set_string);
    }

	public BoardOptions getBoardOptions()
	{
		return boardOptions;
	}

    /** real changes are made by another function. here just report a probable change */
    public void fireBoardOptionsChange()
    {
        propertyChangeSupport.firePropertyChange(PROPERTY_BOARD_OPTIONS, null, null);
    }

    /** get the locale used to start the program */
	public Locale getInstallLocale()
	{
		return installLocale;
	}

	/** set the init locale used to init the program */
	public void setInstallLocale(Locale installLocale)
	{
		this.installLocale = installLocale;
	}

	/** get the board color, the default one if none is set */
	public Color getBoardColor()
	{
		if (boardColor == null)
			boardColor = Utilities.getDefaultColor();
		return boardColor;
	}

	/** change the board color */
	public void setBoardColor(Color newColor)
	{
		boardColor = newColor;
	}

	/**
	 * describe if changes on internal settings would cause erroneous behavior
	 * with the current program functions
	 */
	public boolean isRestartNeeded()
	{
		return restartNeeded;
	}

	/** mark that a restart is needed; once set, it stays set */
	public void setRestartNeeded(boolean restartNeeded)
	{
		this.restartNeeded |= restartNeeded;
	}

	//****************************************************************************
	// SettingStorage access
	//****************************************************************************

	public boolean isBoolean(String key, boolean def)
	{
		// Any stored text other than "true", in any letter case, reads as false; only a missing
		// key gives def.
		String val = userConf.getProperty(key);

		if (val != null)
			return def = val.equalsIgnoreCase("true");
		
		return def;
	}

	public int getInt(String key, int def)
	{
		String val = userConf.getProperty(key);
		
		if (val != null)
		{
			// A value that is present but not an int falls back to def, the same as a missing key.
			try { return Integer.parseInt(val); }
			catch (NumberFormatException e) { return def; }
		}

		return def;
	}

	public Integer getInteger(String key, Integer def)
	{
		String val = userConf.getProperty(key);

		if (val != null)
		{
			try { return Integer.valueOf(val); }
			catch (NumberFormatException e) { return def; }
		}

		return def;
	}

	public long getLong(String key, long def)
	{
		String val = userConf.getProperty(key);

		if (val != null)
		{
			try { return Long.parseLong(val); }
			catch (NumberFormatException e) { return def; }
		}

		return def;
	}

	public float getFloat(String key, float def)
	{
		try
		{
			// A missing or badly formed value leaves def unchanged.
			String val = userConf.getProperty(key);
	
			if (val != null)
				def = Float.parseFloat(val);
		}
		catch (NumberFormatException e) {}

		return def;
	}

	public String getString(String key, String def)
	{
		// Reads the raw table entry, so defaults chained into the Properties are not consulted.
		String val =(String) userConf.get(key);

		if (val!=null)
			return val;
		
		return def;
	}

	public void setBoolean(String key, boolean val)
	{
		userConf.setProperty(key, String.valueOf(val));
	}

	public void setInt(String key, int val)
	{
		userConf.setProperty(key, String.valueOf(val));
	}

	public void setInteger(String key, Integer val)
	{
		// A null Integer removes the key, so a later getInteger returns its default.
		if (val != null)
			userConf.setProperty(key, String.valueOf(val));
		else
			userConf.remove(key);
	}

	public void setLong(String key, long val)
	{
		userConf.setProperty(key, String.valueOf(val));
	}

	public void setFloat(String key, float val)
	{
		userConf.setProperty(key, String.valueOf(val));
	}

	public void setString(String key, String val)
	{
		if (val == null)
			userConf.remove(key);
		else
			userConf.setProperty(key, val);
	}

	public void setBoolean(String key, boolean val, boolean def)
	{
		// The setters that take def remove the key when the value equals the default, which keeps
		// the file to values that differ from it.
		if (val == def)
			removeKey(key);
		else
			setBoolean(key, val);
	}

	public void setInt(String key, int val, int def)
	{
		if (val == def)
			removeKey(key);
		else
			setInt(key, val);
	}

	public void setInteger(String key, Integer val, Integer def)
	{
		// Two nulls match through ==; otherwise equals compares the values, so equal Integer
		// objects that are not the same object also remove the key.
		if (val == def || (def!=null && val!=null && def.equals(val)))
			removeKey(key);
		else
			setInteger(key, val);
	}

	public void setLong(String key, long val, long def)
	{
		if (val == def)
			removeKey(key);
		else
			setLong(key, val);
	}

	public void setFloat(String key, float val, float def)
	{
		// Compared with ==, so a NaN value never equals its default and is always stored.
		if (val == def)
			removeKey(key);
		else
			setFloat(key, val);
	}

	public void setString(String key, String val, String def)
	{
		// Two nulls, or equal strings, remove the key; a null value with a non-null default goes
		// to setString, which also removes it.
		if (val == def || (def!=null && val!=null && def.equals(val)))
			removeKey(key);
		else
			setString(key, val);
	}

	public void removeKey(String key)
	{
		userConf.remove(key);
	}
	
	public void removeAll(String key)
	{	
		// Plain prefix match: "alromex.gui" also matches "alromex.guiX". Keys are removed through
		// the iterator so the key set can change during the loop.
		Iterator iter = userConf.keySet().iterator();
		
		while (iter.hasNext())
		{
			String ob = (String)iter.next();
			
			if (ob!=null && ob.startsWith(key))
				iter.remove();
		}
	}

	/** words are stored space-separated */
	public List getWordList(String key, Collection val)
	{
		// A missing key returns a new list copied from val, so val must not be null; the copy
		// keeps the caller's collection apart from the result.
		String v = getString(key, null);
		
		if (v==null)
			return new ArrayList(val);
		
		// An empty string gives an empty list; split on one space drops the trailing empty piece
		// left by setWordList. Example: "a b " gives [a, b].
		String[] vv = v.length()==0 ? new String[0] : v.split(" ");
		ArrayList al = new ArrayList(vv.length);
		
		for (int ct=0; ct<vv.length; ct++)
			al.add(vv[ct]);
		
		return al;
	}

	public void setWordList(String key, Collection val)
	{
		StringBuffer sb = new StringBuffer();
		Iterator iter = val.iterator();
		while (iter.hasNext())
		{
			// Each word is followed by a space, so ["a", "b"] is stored as "a b "; words that
			// contain spaces would come back split.
			sb.append(iter.next().toString());
			sb.append(" ");
		}
		setString(key, sb.toString());
	}

	/** return the object to change the SGF Settings stored here */
	public SGFSettings getSGFSettings()
	{
		return sgfSet;
	}

	/** return the object to change the GUI Settings stored here */
	public GuiSettings getGuiSettings()
	{
		return GuiSettings.getGuiSettings();
	}

	public SettingStorage getSubStorage(String key)
	{
		// Example: "alromex.sgf.default" becomes "alromex.sgf.default.", so a SubStorage key "x"
		// maps to "alromex.sgf.default.x".
		if (!key.endsWith("."))
			key =key+".";
		return new SubStorage(this, key);
	}

	/** encode bytes as a lowercase hex string */
	public static String encodeBinary(byte[] val)
	{
		StringBuffer buf = new StringBuffer(2*val.length);

		for (int ct=0; ct<val.length; ct++)
		{
			// Masking with 0xff turns a negative byte into 0 to 255, and a single digit gets a
			// leading zero. Example: -1 becomes "ff", 10 becomes "0a", and the output is always
			// twice the input length.
			String h = Integer.toHexString(val[ct]&0xff);
			if (h.length()==1)
				buf.append('0');
			buf.append(h);
		}

		return buf.toString();
	}

	/** serialize an object into a hex string */
	public static String encodeObject(Object val)
	{
		// null and a failed serialization both give "", which decodeObject turns back into null.
		if (val==null)
			return "";
		
		try
		{
			ByteArrayOutputStream oas = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(oas);
			// Uses standard Java serialization; an object that cannot be serialized throws an
			// IOException, which is logged below.
			oos.writeObject(val);
			oos.flush();
			oos.close();
			byte[] res = oas.toByteArray();
			return encodeBinary(res);
		}
		catch (IOException e)
		{
			SGFUtil.printLog("encodeObject "+e);
		}
		
		return "";
	}

	public static byte[] decodeBinary(String val)
	{
		if (val == null)
			val = "";
		// Two hex digits make one byte, so an odd trailing character is ignored; a non-hex pair
		// throws NumberFormatException, which is not caught here.
		byte[] buf = new byte[val.length()/2];
		
		for (int ct=0; ct<buf.length; ct++)
			buf[ct] = (byte)(0xff & Integer.parseInt(val.substring(2*ct, 2*ct+2), 16));
		
		return buf;
	}

	public static Object decodeObject(String val)
	{
		if (val==null || val.length()==0)
			return null;
			
		try
		{
			ByteArrayInputStream oas = new ByteArrayInputStream(decodeBinary(val));
			ObjectInputStream ois = new ObjectInputStream(oas);
			
			try
			{
				// An unknown class gives null; stream errors are logged and also give null, so
				// callers cannot tell a stored null from a failed decode.
				return ois.readObject();
			}
			catch (ClassNotFoundException e)
			{
				return null;
			}
			finally
			{
				ois.close();
			}
		}
		catch (IOException e)
		{
			SGFUtil.printLog("decodeObject "+e);
		}
		
		return null;
	}
}
