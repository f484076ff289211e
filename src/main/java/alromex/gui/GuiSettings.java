/*
 * Singleton facade over the "alromex.gui" sub-storage: each getter reads a key with a fixed
 * default and each setter writes it back. The icon-size and small-icon setters fire
 * PROPERTY_GUIVALUE, and the single-instance setter fires its own property. Any change reported by
 * UserSettings is re-fired as PROPERTY_GUIVALUE. The SGF locale is cached in a field and is also
 * pushed to Utilities.
 */
package alromex.gui;

import alromex.sgf.SettingStorage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;

/**
 * GUI preferences kept in the "alromex.gui" sub-storage of the user settings. PROPERTY_GUIVALUE
 * tells listeners that something visible may have changed.
 */
public class GuiSettings implements PropertyChangeListener {

	private SettingStorage storage;

	public static final String PROPERTY_GUIVALUE = "guivalue";

	public static final String PROPERTY_USE_SINGLE_INSTANCE = "useSingleInstance";

	private static GuiSettings dset;

    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private Locale sgfLocale;

    /**
     * Forwards every user-settings change, whatever its name, as a GUI value change.
     */
    public void propertyChange(
            PropertyChangeEvent propertyChangeEvent) {
        fireChangeEvent();
    }

	private GuiSettings() {
		UserSettings set = UserSettings.getSettings();
		storage = set.getSubStorage("alromex.gui");
        // Registering here ties the singleton to all later user-settings changes.
        set.addPropertyChangeListener(this);
	}

	public static GuiSettings getGuiSettings() {
		if ( dset == null ) dset = new GuiSettings();
		return dset;
	}

	/**
	 * Pushes the stored SGF locale to Utilities, which setSgfLocale otherwise does whenever the
	 * locale changes.
	 */
	public static void initSettings() {
		Utilities.setSgfLocale(getGuiSettings().getSgfLocale());
	}

	// accessors begin

	public String getTempPath() {
		return storage.getString("temppath", "");
	}

	public void setTempPath(String serv) {
		storage.setString("temppath", serv);
	}

	public int getDefaultViewMode() {
	    return storage.getInt("view.defaultmode", 1);
	}

	public void setDefaultViewMode(int mode) {
	    storage.setInt("view.defaultmode", mode);
	}

	public int getMoveIconSize() {
	    return storage.getInt("view.moveiconsize", 22);
	}

	public void setMoveIconSize(int size) {
	    storage.setInt("view.moveiconsize", size);
		fireChangeEvent();
	}

    public boolean isUseSingleInstance() {
        return storage.isBoolean("view.usesingleinstance",
                false);
    }

    public void setUseSingleInstance(boolean useSingle) {
    	boolean oldSingle = isUseSingleInstance();
        storage.setBoolean("view.usesingleinstance", useSingle);
        // The boolean overload of firePropertyChange fires only when the stored value actually
        // changed.
        propertyChangeSupport.firePropertyChange(PROPERTY_USE_SINGLE_INSTANCE, oldSingle, isUseSingleInstance());
    }

	private void fireChangeEvent() {
		// With null old and new values, PropertyChangeSupport fires every time instead of
		// suppressing equal values.
		propertyChangeSupport.firePropertyChange(PROPERTY_GUIVALUE, null, null);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
	}

	public boolean isSaveBackup() {
		return storage.isBoolean("file.savebackup", false);
	}

	public void setSaveBackup(boolean saveBackup) {
		storage.setBoolean("file.savebackup", saveBackup);
	}

	public boolean isSmallIcon() {
		return storage.isBoolean("ui.smallicon",false);
	}

	public void setSmallIcon(boolean smallIcon) {
		storage.setBoolean("ui.smallicon", smallIcon);
		fireChangeEvent();
	}
	
	public boolean isShowAllSelected() {
	    return storage.isBoolean("ui.showallselected", false);
	}
	
	public void setShowAllSelected(boolean showAllSelected) {
	    storage.setBoolean("ui.showallselected", showAllSelected);	    
	}

	public String getArchiveDirectory() {
		return storage.getString("file.archiveDirectory", null);
	}

	public void setArchiveDirectory(String archiveDirectory) {
		storage.setString("file.archiveDirectory", archiveDirectory);
	}

	public boolean isNoTempHistory() {
	    return storage.isBoolean("file.noTempHistory", true);
	}

	public void setNoTempHistory(boolean noTempHistory) {
	    storage.setBoolean("file.noTempHistory", noTempHistory);
	}

	public boolean isArchiveTemp() {
	    return storage.isBoolean("file.archiveTemp", false);
	}

	public void setArchiveTemp(boolean archiveTemp) {
	    storage.setBoolean("file.archiveTemp", archiveTemp);
	}

	public Locale getSgfLocale() {
	    // Reads storage only while no locale is cached. With no stored language it returns null
	    // and reads storage again on the next call. An empty or missing variant builds the locale
	    // from language and country alone.
	    if (sgfLocale == null) {
	        String lang = storage.getString("sgflocale.language", null);
	        String country = storage.getString("sgflocale.country", null);
	        String variant = storage.getString("sgflocale.variant", null);
            if (lang != null && lang.length() >= 0) {
            	if ( (variant == null) || (variant.length() == 0)) {
            		sgfLocale = new Locale(lang, country);
            	}
            	else {
            		sgfLocale = new Locale(lang, country, variant);
            	}
            }
	    }
        return sgfLocale;
    }

    public void setSgfLocale(Locale loc) {
    	// The cache is set first, so later getSgfLocale calls return loc without reading storage.
    	// A null loc stores null for all three keys.
    	sgfLocale = loc;
        String lang = null;
        String country = null;
        String variant = null;
        if (loc != null) {
        	lang = loc.getLanguage();
        	country = loc.getCountry();
        	variant = loc.getVariant();
        }
        storage.setString("sgflocale.language", lang);
        storage.setString("sgflocale.country", country);
        storage.setString("sgflocale.variant", variant);
        Utilities.setSgfLocale(sgfLocale);
    }

	public char getMainVariationChar() {
		// Only 'A' to 'Z' or the zero character are accepted. For example, a stored "b" or an
		// empty string yields 'Z'.
		String s = storage.getString("view.mainvariation", "Z");
		if (s.length() > 0) {
			char ch = s.charAt(0);
			if ( (ch >= 'A' && ch <= 'Z') || ch == 0)
				return ch;
		}
		return 'Z';
	}

	public void setMainVariationChar(char ch) {
		storage.setString("view.mainvariation", String.valueOf(ch));
	}

	// accessors end

}
