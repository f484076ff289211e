/*
 * Key-based access to stored settings. Each getter takes a key and a fallback value, and setters
 * store a value under a key. SGFSettings uses it for its own options and the diagram options.
 */
package alromex.sgf;

import java.util.Collection;
import java.util.List;

/**
 * Accessor interface for storing setting data.
 */
public interface SettingStorage 
	{
	boolean isBoolean(String key, boolean defaultSetting);
	int getInt(String key, int defaultSetting);
	Integer getInteger(String key, Integer defaultSetting);
	long getLong(String key, long defaultSetting);
	float getFloat(String key, float defaultSetting);
	String getString(String key, String defaultValue);
	
	void setBoolean(String key, boolean defaultSetting);
	void setInt(String key, int defaultSetting);
	void setInteger(String key, Integer defaultSetting);
	void setLong(String key, long defaultSetting);
	void setFloat(String key, float defaultSetting);
	void setString(String key, String defaultValue);

	/**
	 * These overloads take an extra old value as well as the value to store.
	 */
	void setBoolean(String key, boolean defaultSetting, boolean oldSetting);
	void setInt(String key, int defaultSetting, int oldSetting);
	void setInteger(String key, Integer defaultSetting, Integer oldSetting);
	void setLong(String key, long defaultSetting, long oldSetting);
	void setFloat(String key, float defaultSetting, float oldSetting);
	void setString(String key, String defaultValue, String oldSetting);
	
	void removeKey(String key);
	void removeAll(String prefix);
	
	/**
	 * A word list is written from any Collection and read back as a List. SGFSettings uses it for
	 * its property name sets.
	 */
	List getWordList(String key, Collection defaultSetting);
	void setWordList(String key, Collection setting);
	
	/**
	 * Returns a storage for keys under the given prefix. SGFSettings passes "diagram" for its
	 * figure options.
	 */
	SettingStorage getSubStorage(String prefix);
	}
