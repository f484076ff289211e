/*
 * Keeps an ordered list of SavedSettings in which the first minimumCount entries are fixed slots
 * and any after them are custom entries, and saves or loads that list through a SettingStorage.
 * Missing slots are filled by createInitial, which asks entry 0 to build them, so entry 0 must
 * exist first. clone and copyFrom give each copy its own list of cloned entries.
 */
package alromex.gui.util;

import alromex.sgf.SettingStorage;

import java.util.ArrayList;

public class SettingGroup implements Cloneable
{
  private ArrayList set;
  int minimumCount = 0;
  private String defaultId;

  public void copyFrom(SettingGroup sg)
  {
    // Each entry is cloned so that editing the copy leaves the entries of sg untouched; this
    // group's old list is dropped.
    set = new ArrayList(sg.set.size());
    for (int ct = 0; ct < sg.set.size(); ct++)
  	  set.add(ct, ((SavedSettings)(sg.set.get(ct))).clone());
  }

  public Object clone()
  {
    try
  	{
      SettingGroup v = (SettingGroup)super.clone();
      // super.clone shares the list reference with the original, so copyFrom gives the copy a
      // separate list.
      v.copyFrom(this);
      return v;
  	}
    catch (CloneNotSupportedException e)
  	{}
    return null;
  }

  protected SavedSettings createInitial(int ct)
  {
    // Entry 0 builds every new slot, so this throws on an empty list.
    return getSetting(0).createInitial(ct);
  }

  public SettingGroup(int minCount, SavedSettings[] initial)
  {
	super();
	minimumCount = minCount;
	
	// Copy the default settings if necessary:
	set = new ArrayList(Math.max(minimumCount, initial.length));
	// Only minCount slots are filled: extra entries in initial are ignored, and when initial is
	// shorter the rest come from createInitial, which reads entry 0, so initial needs at least one
	// entry whenever minCount is positive.
	for (int ct = 0; ct < minimumCount; ct++)
	{
	  SavedSettings ss = null;
	  if (ct < initial.length)
		ss = initial[ct];
	  else
		ss = createInitial(ct);
	  if (ct >= set.size())
		set.add(ct, ss);
	  else
		set.set(ct, ss);
	}
  }

  public void saveOptions(SettingStorage prop)
  {
	// Storage is cleared first so entries from an earlier, longer save don't survive; entries go
	// into sub-storages keyed "1" to count.
	prop.removeAll("");
	int count = getSettingCount();
	prop.setInt("count", count);
	prop.setInt("fixed", minimumCount);
	prop.setString("default", getDefaultId());
	for (int ct = 0; ct < getSettingCount(); ct++)
	  getSetting(ct).saveOptions(prop.getSubStorage(Integer.toString(ct+1)));
  }

  public void loadOptions(SettingStorage prop)
  {
  	// Example: stored count 5, fixed 2 and minimumCount 3 give readFixed 2 and total 6; slots 0-1
  	// load from keys "1"-"2", slot 2 keeps its default, slots 3-5 load from keys "3"-"5", and any
  	// slots past 5 are removed. A missing "fixed" makes every stored entry fixed.
  	int cnt = prop.getInt("count", 0);
	int fCount = prop.getInt("fixed", cnt);
	int readFixed = Math.min(fCount, minimumCount); // Never read more than our preset count...
  	int readCustom = cnt - fCount;
	int total = minimumCount + readCustom;
	int ct;
	for (ct = 0; ct < readFixed; ct++)
	{
	  if (ct >= getSettingCount())
		addSetting(ct, createInitial(ct));
	  getSetting(ct).loadOptions(prop.getSubStorage(Integer.toString(ct+1)));
	}
	for (ct = readFixed; ct < minimumCount; ct++)
	{
	  if (ct >= getSettingCount())
		addSetting(ct, createInitial(ct));
	}
	for (ct = minimumCount; ct < total; ct++)
	{
	  if (ct >= getSettingCount())
		addSetting(ct, createInitial(ct));
	  // Custom keys start after all stored fixed keys, so stored fixed entries beyond minimumCount
	  // are skipped.
	  getSetting(ct).loadOptions(prop.getSubStorage(Integer.toString((ct-minimumCount)+fCount+1)));
	}
	while (getSettingCount() > total)
	  removeSetting(getSettingCount()-1);
	
	setDefaultId(prop.getString("default", getDefaultId()));
  }

  public int getSettingCount()
  { return set.size(); }

  public SavedSettings getSetting(int index)
  { return (SavedSettings)set.get(index); }

  public void setSetting(int index, SavedSettings setting)
  { set.set(index, setting); }

  public void addSetting(int index, SavedSettings setting)
  {
	if (index == set.size())
	  set.add(setting);
	else
	  set.add(index, setting);
  }

  public void removeSetting(int index)
  { set.remove(index); }

  public int getById(String id)
  {
	// Returns the index of the first entry whose id matches, or -1 if none does.
	for (int ct = 0; ct < getSettingCount(); ct++)
	{
	  if (getSetting(ct).getId().equals(id))
		return ct;
	}
	return -1;
  }

  public SavedSettings getSettingById(String id)
  {
	int inx = getById(id);
	// An unknown id falls back to entry 0, so an empty group throws here.
	if (inx < 0) inx = 0;
	return getSetting(inx);
  }

  public String getDefaultId()
  { return defaultId; }

  public void setDefaultId(String def)
  { defaultId = def; }

}
