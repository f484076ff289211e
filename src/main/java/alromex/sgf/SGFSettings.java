package alromex.sgf;

import alromex.sgf.property.ValueFigure;

import java.util.HashSet;
import java.util.Set;

/**
 * SGF file cfg settings
 */
public class SGFSettings
{
	// ignore cgoban circle property settings
/**
 * Never disable CGoban 2 freehand property during writes.
 */
public static final int CGOBAN2_CIRCLE_NONE=0;
/**
 * Disable CGoban 2 freehand property during writes of files
 * that are written by CGoban 2.
 */
public static final int CGOBAN2_CIRCLE_WHEN_CGOBAN=1;
/**
 * Disable CGoban 2 freehand property during writes.
 */
public static final int CGOBAN2_CIRCLE_ALWAYS=2;

// settings
/**
 *  SGF property ST variation style
 */
private int      variationStyle = 2;

/**
 * Disable CGoban 2 freehand property.
 */
private int ignoreCGobanCircle=CGOBAN2_CIRCLE_ALWAYS;

/**
 * Default character set used for loading/saving.  Don't use
 * directly -- use getCharacterSet()
 */
private String characterSet = "ISO8859-1";

/**
 * Auto detect CA property
 */
private boolean autoCharacterSet=true;

/**
 * Set of properties to refuse to read
 */
private Set ignoreProperty = getIgnorePropertySetDefault();

/**
 * Set of default properties to refuse to read
 */
private Set  ignoreDefault = getIgnorePropertySetDefault();

/**
 * Set of properties to disable printing
 */
private Set  noPrintProperty = getNoPrintPropertySetDefault();

/**
 * Set of default properties to disable printing
 */
private Set  noPrintDefault = getNoPrintPropertySetDefault();

/**
 * Default diagram figure
 */
private ValueFigure defaultFigure;

// state

/**
 * Singleton
 */
private static SGFSettings sgfSet;

private SGFSettings()
	{}

/**
 * The shared instance is created on the first call.
 */
public static SGFSettings getSGFSettings()
	{
	if(sgfSet==null)
		sgfSet=new SGFSettings();
	return(sgfSet);
	}

/**
 * A fresh instance with built-in values, separate from the shared one.
 */
public SGFSettings getDefaultSettings()
	{
	return(new SGFSettings());
	}

/**
 * These keys must match the ones read in loadOptions.
 */
public void saveOptions(SettingStorage prop)
	{
	prop.setString("charset", characterSet);
	prop.setBoolean("autocharset", autoCharacterSet);
	prop.setInt("property.st", variationStyle);
	prop.setInt("ignoreCgobanCircle", ignoreCGobanCircle);
	prop.setWordList("property.ignore", ignoreProperty);
	prop.setWordList("property.noprint", noPrintProperty);
	getDefaultFigure().saveOptions(prop.getSubStorage("diagram"));
	}

/**
 * A missing scalar key keeps the current value. A missing list falls back to the built-in default,
 * not to the current contents.
 */
public void loadOptions(SettingStorage prop)
	{
	characterSet = prop.getString("charset", characterSet);
	autoCharacterSet = prop.isBoolean("autocharset", autoCharacterSet);
	variationStyle = prop.getInt("property.st", variationStyle);
	ignoreCGobanCircle = prop.getInt("ignoreCgobanCircle", ignoreCGobanCircle);
	
	// Cleared and refilled in place, so sets already handed out by the getters stay current.
	ignoreProperty.clear();
	ignoreProperty.addAll(prop.getWordList("property.ignore", ignoreDefault));

	noPrintProperty.clear();
	noPrintProperty.addAll(prop.getWordList("property.noprint", noPrintDefault));
	
	getDefaultFigure().loadOptions(prop.getSubStorage("diagram"));
	}

public void setCharacterSet(String characterSet)
	{this.characterSet=characterSet;}

public String getCharacterSet()
	{return(characterSet);}

public int getIgnoreCGobanCircle()
	{return(ignoreCGobanCircle);}

public void setIgnoreCGobanCircle(int ignoreCGobanCircle)
	{
	this.ignoreCGobanCircle=ignoreCGobanCircle;
	}

public Set getIgnorePropertySet()
	{return(ignoreProperty);}

/**
 * Returns a new set on each call, so a working set and its default set never share one instance
 * and clearing one leaves the other intact.
 */
private Set getIgnorePropertySetDefault()
	{
HashSet def = new HashSet();
	return(def);
	}

public Set getNoPrintPropertySet()
	{return(noPrintProperty);}

private Set getNoPrintPropertySetDefault()
	{
HashSet def = new HashSet();
	return(def);
	}

public int getVariationStyle()
	{return(variationStyle);}

public void setVariationStyle(int style)
	{variationStyle=style;}

/**
 * Return the build-in default diagram.
 */
public ValueFigure getDefaultFigure()
	{
	// Created on first use, so saveOptions and loadOptions always have a figure.
	if(defaultFigure==null)
		defaultFigure=new ValueFigure(true);		
	return(defaultFigure);
	}

public ValueFigure getDefaultFigureCopy()
	{
	// Hands out a clone, not the figure held here.
	return((ValueFigure )getDefaultFigure().clone());
	}

public boolean isAutoCharacterSet()
	{
	return autoCharacterSet;
	}

public void setAutoCharacterSet(boolean autoCharacterSet)
	{
	this.autoCharacterSet = autoCharacterSet;
	}

}
