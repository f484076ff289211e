package alromex.gui.util;

import alromex.sgf.SettingStorage;

/**
 * Class for encapsulating setting data.
 */
public class SavedSettings implements Cloneable
{
  /**
   * Starts at -1 so the first loadOptions brings it to 0; each load bumps it, letting callers see
   * that settings changed.
   */
  private int version = -1;
  private String name;
  private String id;
  
  protected SavedSettings()
  {
    super();
  }

  /**
   * Returns a shallow copy of these settings, or null if cloning fails.
   */
  public Object clone()
  {
    // Copies share field objects with the original; the catch is not reached because this class is
    // Cloneable.
    try
	{ return super.clone(); }
    catch (CloneNotSupportedException e)
	{}
    return null;
  }

  protected void increaseVersion()
  { version++; }

  public int getVersion()
  { return version; }

  /**
   * Stores current settings into the given storage.
   */
  public void saveOptions(SettingStorage prop)
  {
	prop.setString("name", getName());
	prop.setString("id", getId());
  }

  /**
   * Sets current settings from the saved set.
   */
  public void loadOptions(SettingStorage prop)
  {
	setName(prop.getString("name", getName()));
	// A missing key keeps the current id.
	id = prop.getString("id", id);

	increaseVersion();
  }

  public String getName()
  { return name; }

  public void setName(String name)
  { this.name = name; }

  /**
   * Returns null here, so SettingGroup padding built from this class gets null entries.
   */
  public SavedSettings createInitial(int inx)
  { return null; }

  public String getId()
  { return id; }

  protected void setId(String newId)
  { id = newId; }

  /**
   * Resets all internal variables that will be initialized on the next load.
   * This method will make sure that the next load (and update) will load all variables.
   */
  public void reset()
  { }

}
