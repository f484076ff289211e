package alromex.gui.database.wizard;

import alromex.gui.Utilities;
import alromex.gui.database.DatabaseSettings;
import alromex.gui.database.SearchManager;
import alromex.gui.editor.BaseWizardException;
import alromex.gui.editor.BaseWizardPage;
import alromex.gui.editor.BaseWizardState;
import alromex.sgf.database.Indexer;

import java.io.File;

/**
 * Wizard to set up the game database: the folders searched for SGF files. Finishing stores the
 * folders, creates the database if its folder has none, and indexes the folders.
 */
public class DatabaseWizardState extends BaseWizardState {

    SearchDirPage dirPage = new SearchDirPage();

    public BaseWizardPage[] createAllPages() {
        BaseWizardPage[] pageList = {dirPage};
        return pageList;
    }

    /**
     * Starts at the folder page, filled from the settings.
     */
    public void start() {
        dirPage.setSearchPaths(DatabaseSettings.getDatabaseSettings().getSearchPath());
        setCurrentPages(new int[] {0});
    }

    public String getTitle() {
        return Utilities.getString("alromex/text/WizardText", "DBCREATE_WIZARD_CAP");
    }

    public String getDialogHelpId() {
        return "alromex.dialogs.database";
    }

    /**
     * Stores changed folders. A missing database is created; the folders are then indexed when
     * they changed or the database is new.
     */
    public void finish() throws BaseWizardException {
        DatabaseSettings settings = DatabaseSettings.getDatabaseSettings();
        SearchManager manager = SearchManager.getSearchManager();
        boolean changed = dirPage.isSearchPathChanged();
        if (changed) {
            settings.setSearchPath(dirPage.getSearchPaths());
        }
        if (!Indexer.databaseFilePresent(new File(settings.getDatabasePath()))) {
            manager.rebuildDatabase();
            if (manager.getIndex() == null) {
                throw new BaseWizardException(Utilities.getString("alromex/text/WizardText",
                        "DBCREATE_CREATE_FAILED"));
            }
            changed = true;
        }
        if (changed) {
            manager.reloadRoots(dirPage);
        }
    }
}
