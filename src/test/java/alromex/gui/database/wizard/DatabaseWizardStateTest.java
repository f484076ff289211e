/*
 * Runs the database-creation wizard state without a dialog: the shared DatabaseSettings are
 * pointed at a temporary database and one folder of games, then the wizard is built, started and
 * finished. The result is checked through the database file and the status line the search manager
 * reports. Because the settings are global, each test saves them first and writes them back
 * afterwards.
 */
package alromex.gui.database.wizard;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import alromex.gui.database.DatabaseSettings;
import alromex.gui.database.SearchManager;
import alromex.sgf.database.Indexer;
import alromex.sgf.database.SearchRoot;

class DatabaseWizardStateTest {

    @TempDir
    File tmp;

    private String oldPath;
    private List oldRoots;
    private int oldBackground;

    @BeforeEach
    void keepSettings() {
        // DatabaseSettings is a single shared instance, so the values the test overwrites are kept
        // here for restoreSettings.
        DatabaseSettings s = DatabaseSettings.getDatabaseSettings();
        oldPath = s.getDatabasePath();
        oldRoots = s.getSearchPath();
        oldBackground = s.getBackgroundUpdate();
    }

    @AfterEach
    void restoreSettings() {
        // Stops the shared search manager, which the test queries, before the saved settings are
        // written back.
        SearchManager.getSearchManager().stopSearchManager();
        DatabaseSettings s = DatabaseSettings.getDatabaseSettings();
        s.setDatabasePath(oldPath);
        s.setSearchPath(oldRoots);
        s.setBackgroundUpdate(oldBackground);
    }

    @Test
    void finishingCreatesTheDatabaseAndIndexesTheFolders() throws Exception {
        // The indexing shows a progress monitor.
        assumeFalse(GraphicsEnvironment.isHeadless());
        File games = new File(tmp, "games");
        games.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(games, "a.sgf"));
        // One file holding two game trees, 19x19 and 9x9, which is why the status below reads two
        // games but one file.
        out.write("(;SZ[19];B[pd];W[dd])(;SZ[9];B[ee])".getBytes("UTF-8"));
        out.close();
        File db = new File(tmp, "db");
        DatabaseSettings s = DatabaseSettings.getDatabaseSettings();
        s.setDatabasePath(db.getPath());
        s.setBackgroundUpdate(0);
        List roots = new ArrayList();
        roots.add(new SearchRoot(games.getPath(), false));
        s.setSearchPath(roots);

        DatabaseWizardState w = new DatabaseWizardState();
        // Pages are created before start, and finish comes last, the order a dialog would drive
        // them in.
        w.createAllPages();
        w.start();
        w.finish();

        assertTrue(Indexer.databaseFilePresent(db));
        String status = SearchManager.getSearchManager().databaseStatus(db.getPath());
        // The status text is the failure message, so a mismatch shows what was actually reported.
        assertTrue(status.contains("2 games, 1 files"), status);
    }
}
