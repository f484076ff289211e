package alromex.gui.database;

import alromex.gui.GuiUtil;
import alromex.gui.UserSettings;
import alromex.sgf.SettingStorage;
import alromex.sgf.database.SearchRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Game database preferences, kept in the "alromex.database" sub-storage of the user settings:
 * the folder of the database, the search roots indexed into it and the background update mode.
 */
public class DatabaseSettings {

    private static DatabaseSettings settings;

    private SettingStorage storage;

    private DatabaseSettings() {
        storage = UserSettings.getSettings().getSubStorage("alromex.database");
    }

    /** The shared settings, created on first use. */
    public static DatabaseSettings getDatabaseSettings() {
        if (settings == null) {
            settings = new DatabaseSettings();
        }
        return settings;
    }

    /** Folder of the database; by default "database" in the configuration folder. */
    public String getDatabasePath() {
        return storage.getString("path", new File(GuiUtil.getConfDir(), "database").getPath());
    }

    public void setDatabasePath(String path) {
        storage.setString("path", path);
    }

    /**
     * Background update mode: 0 off, 1 keeps the database updated once, 2 also updates it again
     * every day.
     */
    public int getBackgroundUpdate() {
        return storage.getInt("background", 1);
    }

    public void setBackgroundUpdate(int mode) {
        storage.setInt("background", mode);
    }

    /** The search roots (SearchRoot) in priority order. */
    public List getSearchPath() {
        int count = storage.getInt("root.count", 0);
        ArrayList roots = new ArrayList();
        for (int ct = 0; ct < count; ct++) {
            String path = storage.getString("root." + ct + ".path", null);
            if (path != null && path.length() > 0) {
                roots.add(new SearchRoot(path, storage.isBoolean("root." + ct + ".zip", false)));
            }
        }
        return roots;
    }

    /** Stores the search roots (SearchRoot) in the given order. */
    public void setSearchPath(List roots) {
        storage.removeAll("root.");
        storage.setInt("root.count", roots.size());
        for (int ct = 0; ct < roots.size(); ct++) {
            SearchRoot r = (SearchRoot) roots.get(ct);
            storage.setString("root." + ct + ".path", r.getPath());
            storage.setBoolean("root." + ct + ".zip", r.isIndexZip());
        }
    }
}
