package alromex.gui.database;

import alromex.gui.FrameManager;
import alromex.gui.GameView;
import alromex.gui.GuiUtil;
import alromex.gui.database.wizard.DatabaseWizardState;
import alromex.gui.editor.BaseFrame;
import alromex.gui.editor.BaseWizardDialog;
import alromex.gui.util.MonitoredExecution;
import alromex.gui.util.PostExecution;
import alromex.sgf.BoardArea;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.database.DbConnection;
import alromex.sgf.database.DbStatus;
import alromex.sgf.database.GameDatabaseError;
import alromex.sgf.database.Indexer;
import alromex.sgf.database.PartialBoard;
import alromex.sgf.database.SearchPattern;
import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.FamilySetup;
import alromex.sgf.property.ValueMove;
import alromex.sgf.property.ValueSetup;
import alromex.sgf.util.CancelStatus;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * Manager for SQL database connections. Provides access services towards
 * the database and maintains the database up to date. The database maintenance
 * is done in separate low priority thread.
 */
public class SearchManager {
    /** The only instance of the manager. */
    private static SearchManager manager;

    /** The active connection towards the database, or null if database not
     *  loaded. */
    private Indexer index;

    /** Flag indicating whether background update is configured on by user
     *  intent. */
    private boolean backgroundActive = true;

    /** Flag indicating whether background process should be running given
     *  internal state of the program.
     *  Background process is active when user intent is for it to run AND
     *  when program state indicates it should be. */
    private boolean backgroundInternal = true;

    /** Flag indicating whether background update process should be active
     *  or not. */
    private boolean targetExecute;

    /** Flag indicating whether background update has been cancelled. */
    private boolean cancelled;

    /** The background update execution, or null if not running.
     *  Accessed only in synchronized methods. */
    private BackroundUpdate background;

    /** Flag indicating whether there are needs to check updates. */
    private boolean checkUpdates;

    /** The status frame managed in window, null if not yet created. */
    private BaseFrame statusFrame;

    /** Status panel inside the status frame. Accessed only from the same
     *  thread as status frame. */
    private DatabaseSetupPanel setupPanel;

    /** The search result frame managed in window, null if not yet created.
     *  Both search result frame and panel are accessed only from the same
     *  thread as the frame. */
    private BaseFrame searchResultFrame;

    /** Search panel inside the search result frame. */
    private SearchResultPanel resultPanel;

    /** Settings for the database used by the search manager. */
    DatabaseSettings settings = DatabaseSettings.getDatabaseSettings();

    /** Directories queued for database update. */
    List updateQueue = Collections.synchronizedList(new LinkedList());

    /** Generic support for change listeners. */
    private PropertyChangeSupport propertyChangeSupport
                                                       = new PropertyChangeSupport(this);

    /**
     * Creates new search manager.
     */
    private SearchManager() { }

    /**
     * Returns the singleton search manager instance.
     */
    public static SearchManager getSearchManager() {
        if (manager == null) {
            manager = new SearchManager();
        }
        return manager;
    }

    /**
     * Shows the search status frame.
     */
    public void showStatus() {
        DatabaseSettings.getDatabaseSettings().getDatabasePath();
        // The frame and its panel are created together, so setupPanel is non-null whenever
        // statusFrame is.
        if (statusFrame == null) {
            setupPanel = new DatabaseSetupPanel();
            statusFrame = new BaseFrame(setupPanel);
            FrameManager.getFrameManager().addTopLevelFrame(statusFrame);
        }
        if (!statusFrame.isVisible()) {
            setupPanel.putNewValue("");
            statusFrame.show();
        } else {
            statusFrame.toFront();
        }
    }

    /**
     * Shows the database configuration dialog. Uses a dialog derived from
     * the wizard basis.
     *
     * @param parent parent component to be used for the dialog
     */
    public void showConfigurationDialog(Component parent) {
        BaseWizardDialog modalWizarddDialog = BaseWizardDialog.
                                          createDialog(parent, true);
        modalWizarddDialog.setWizard(new DatabaseWizardState());
        // The finally turns background updating back on by user intent however the dialog ends,
        // including when show() throws.
        try {
            modalWizarddDialog.show();
        } finally {
            setBackgroundActive(true);
        }
    }

    /**
     * Starts the background manager if needed.
     */
    public void startSearchManager() {
        // May open the database as a side effect, because getIndex caches the opened index.
        Indexer inx = getIndex();
        // A rebuild comes first. When there is no database file (inx is null), only the background
        // state is updated.
        if (inx != null && inx.rebuildNeeded()) {
            // Rebuild database. Automatically updates the background state.
            rebuildDatabase();
        } else {
            updateBackgroundState();
        }
    }

    /**
     * Stops the search manager, including database access and background
     * updating.
     * This is method should be called by application when it exits.
     */
    public void stopSearchManager() {
        // Cancel background
        stopBackgroundActiveWait(null, null);
        // The background must be stopped before the index is disposed, because the background
        // thread calls getIndex() in every round. With no cancel status, the wait ends only when
        // the thread stops or when the waiting thread is interrupted.
        unloadDatabase();
    }

    /**
     * Changes database. Waits until background processing has stopped,
     * then unloads the current database and loads the configured one.
     */
    public void changeDatabase(Component comp) {
        // Same order as shutdown: the background thread uses the index, so it must be idle before
        // the index is swapped. If the wait is interrupted, the current database stays loaded.
        if (!waitBackgroundUpdateStop(null, comp)) {
            return; // Waiting for background stop was interrupted
        }
        unloadDatabase();
        loadDatabase();
    }

    /**
     * Returns the database index. Note that the index is fully owned
     * by the search manager and should not be modified (disposed) by external
     * classes.
     *
     * @return database index, or null if database not usable
     * @exception GameDatabaseError if cannot load database.
     */
    public Indexer getIndexDirect() throws GameDatabaseError {
        // Opening is lazy and cached. The first successful call keeps the Indexer in index until
        // unloadDatabase disposes it. A missing database file gives null without an exception. A
        // file that is present but cannot be opened gives an exception.
        if (index == null) {// No active database
            String path = settings.getDatabasePath();
            if (!Indexer.databaseFilePresent(new File(path))) {
                return null;
            }
            // If the constructor throws, index stays null and the next call tries again.
            index = new Indexer(path);
        }
        return index;
    }

    /**
     * Returns the database index. Note that the index is fully owned
     * by the search manager and should not be modified (disposed) by external
     * classes.
     *
     * Calls getIndexDirect, but converts exception to error message.
     *
     * @return database index, or null if database not usable
     */
    public Indexer getIndex() {
        try {
            return getIndexDirect();
        } catch (GameDatabaseError e) {
            e.store("Cannot open database");
            return null;
        }
    }

    /** Searches position from game database. Opens result frame unless it
     *  is already open, and starts the search in it.
     *  Does not use raw data from game view but extracts current position
     *  of the provided node within the given area instead.
     *  The frame to indicate state of search is taken to the front.
     *
     * @param view view of the game to be used as the base of search
     * @param node node of the game from which the pattern is taken
     * @param area bounding area of the pattern to search for
     */
    public void searchPosition(GameView view, Node node, BoardArea area) {
        boolean dbLoadOk = false;
        boolean dbTryCreate = true;
        if (manager.isDatabasePathAvailable()) {
            try {
                dbLoadOk = loadDatabaseDirect();
            } catch (GameDatabaseError e) {
                // Database load error
                if (e.isDbLockedError()) {
                    // A lock error is the only load failure that suppresses the offer to
                    // configure. Other errors are handled like a missing database.
                    dbTryCreate = false;
                }
            }
        }
        if (!dbLoadOk) {
            // Database not available.
            //
            // Show configuration dialog if still needed. Or if not needed
            // show error note.
            if (!dbTryCreate) {
                // Show database locked notice.
                JOptionPane.showMessageDialog(view.getParent(),
                        "<html>Database is locked and thus cannot " +
                        "be used now." ,
                        "Pattern search",
                        JOptionPane.ERROR_MESSAGE);
            } else {
                // With null options the standard Yes/No buttons are shown. Yes returns 0. Closing
                // the dialog returns a negative value, which is handled like No.
                int res = JOptionPane.showOptionDialog(view.getParent(),
                "<html>Database not available. <br>Do you want to " +
                        "configure database now?",
                "Pattern search",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, null, null);
                if (res == 0) {
                    // Configure
                    showConfigurationDialog(view.getParent());
                } else {
                    // Cancel, do nothing
                }
            }
            return;
        }
        // Database available

        Game game = view.getGame();
        // The board covers the whole game. Only cells inside the area get a non-zero active
        // status, and that status later filters the stones.
        PartialBoard board = new PartialBoard(game.getXSize(),
                                              game.getYSize());
        // Create scan mask over the selected area
        for (int cx=area.getLowX() ; cx<=area.getHighX() ; cx++) {
            for (int cy=area.getLowY() ; cy<=area.getHighY() ; cy++) {
                // The loops scan the bounding rectangle; isIncluded narrows it to the area's own
                // shape.
                if (area.isIncluded(cx, cy)) {
                    // Scan position. Set high score for stuff inside,
                    // lower for borders
                    int act = 100;
                    // Cells on the edge of the bounding rectangle weigh 70, inner cells 100. For
                    // an area of 3..5 by 3..5, only (4,4) gets 100 and the other eight cells get
                    // 70.
                    if (cx == area.getLowX() ||
                        cx == area.getHighX() ||
                        cy == area.getLowY() ||
                        cy == area.getHighY()) {
                        act = 70; // Prioritize lower than other points.
                    }
                    board.setActiveStatus(cx, cy, act);
                }
            }
        }
        List nodes = view.getGame().getLinearSequence(node, node);

        FamilyMove fm = FamilyMove.getFamilyMove();
        FamilySetup fs = FamilySetup.getFamilySetup();
        for (int ct=0 ; ct<nodes.size() ; ct++) {
            Node n = (Node)nodes.get(ct);
            // A node with a move value is treated as a move node only; its setup value, if any, is
            // not read.
            ValueMove vm = (ValueMove)n.getFamilyValue(fm);
            if (vm != null) {
                // Move
                BoardMove m = vm.getMove();
                if (m != null) {
                    // A pass has no board point and is skipped.
                    if (!m.getPosition().isPass()) {
                        int x = m.getPosition().getX();
                        int y = m.getPosition().getY();
                        // Stones outside the active mask are dropped, so the pattern holds only
                        // stones inside the selected area.
                        if (board.getActiveStatus(x, y) > 0) {
                            board.addMove(m.getColor(), x, y);
                        }
                    }
                }
            } else {
                ValueSetup vs = (ValueSetup)n.getFamilyValue(fs);
                if (vs != null) {
                    // Setup
                    BoardObjectArray boa = vs.getMove();
                    // Every setup stone in the node is added, subject to the same mask test.
                    for (int ca=0 ; ca<boa.size() ; ca++) {
                        BoardSetup m = (BoardSetup)boa.get(ca);
                        int x = m.getPosition().getX();
                        int y = m.getPosition().getY();
                        if (board.getActiveStatus(x, y) > 0) {
                            board.addMove(m.getColor(), x, y);
                        }
                    }
                }
            }
        }

        SearchPattern pat = new SearchPattern(board);
        pat.setIgnoreMatchLimit(400);
        Search s = new Search(getIndex());
        s.setPattern(pat);
        // The result frame and its panel are created once and then reused.
        if (searchResultFrame == null) {
            resultPanel = new SearchResultPanel();
            searchResultFrame = new BaseFrame(resultPanel, 1.25);
            FrameManager.getFrameManager().addTopLevelFrame(searchResultFrame);
        }
        // Handing the new search to the panel cancels the search it held before and starts this
        // one.
        resultPanel.putNewValue(s);
        if (searchResultFrame.isVisible()) {
            searchResultFrame.toFront();
        } else {
            searchResultFrame.show();
        }
    }

    /**
     * Checks if database path is available.
     */
    public boolean isDatabasePathAvailable()
    {
        String path = settings.getDatabasePath();
        // An empty path counts as unavailable, the same as null.
        return (path != null && path.length() > 0);
    }

    /**
     * Opens the database. Examines whether database can be located at the
     * configured path.
     * If a no valid database can be found, no database loading
     * is attempted. <br>
     * A successfully
     * loaded database is kept active by index field, so multiple searches
     * can be made without repeated opening and closing of the database.
     *
     * @return true if database ok and ready to be searched, false if database
     *         is not available.
     */
    private boolean loadDatabaseDirect() throws GameDatabaseError {
        Indexer inx = getIndexDirect();
        // Null means there is no database file at the path. A database that is present but not ok
        // also gives false, yet it stays cached in index.
        if (inx == null) {
            return false;
        }
        // Check if database ok
        return inx.databaseOk();
    }

    /**
     * Calls loadDatabaseDirect, but converts exception to error message.
     *
     * @return true if database ok and ready to be searched, false if database
     *         is not available.
     */
    private boolean loadDatabase() {
        try {
            return loadDatabaseDirect();
        } catch (GameDatabaseError e) {
            e.store("Cannot open database");
            return false;
        }
    }

    /**
     * Unloads cached database if it exists.
     */
    private void unloadDatabase() {
        // Once index is null, further calls do nothing.
        if (index != null) {
            index.dispose();
            index = null;
        }
    }

    /**
     * Starts background processing.
     */
    private synchronized void startBackground() {
        background = new BackroundUpdate(settings.getDatabasePath());
        background.start();
    }

    /**
     * Marks background processing to be stopped. If target state has changed
     * during stopping, resumes background at the new state.
     */
    private synchronized void backgroundStopped() {
        // Runs from the finishing thread's finally block. Clearing cancelled lets a later stop
        // request cancel the next thread. If the target was switched back on while the old thread
        // was stopping, a new thread starts at once.
        background = null;
        cancelled = false;
        if (targetExecute) {
            // Start execution again after cancel
            startBackground();
        }
    }

    /**
     * Sets status of background process.
     *
     * @param target the new enabled status of the background process.
     */
    private synchronized void setBackgroundTargetActive(boolean target) {
        // Only changes of state act. The cancelled flag makes sure each thread gets cancel() at
        // most once.
        if (target == targetExecute) {
            // No change already
            return;
        }
        // State changed
        targetExecute = target;
        if (targetExecute) {
            // Starts, if not started already
            if (background == null) {
                startBackground();
            }
        } else {
            // Stops
            if (background != null && !cancelled) {
                // The thread is not joined here. background stays non-null until the thread's
                // finally calls backgroundStopped, and that is what waitBackgroundUpdateStop polls
                // for.
                background.cancel();
                cancelled = true;
            }
        }
    }

    /**
     * Returns whether background processing is active.
     *
     * @return true if active(not stopped completely), false if stopped.
     */
    public synchronized boolean isBackgroundActive() {
        // True from start until run() has fully exited, including the time between cancel and
        // exit.
        return (background != null);
    }

    /**
     * Returns the target state for background task.
     *
     * @return the new enabled status of the background process.
     */
    public synchronized boolean isBackgroundTargetActive() {
        return targetExecute;
    }

    /**
     * Sets status update required. As a result, next background cycle
     * is executed early.
     */
    public synchronized void setUpdateNeeded() {
        checkUpdates = true;
    }

    /**
     * Checks if file or subdir update is needed.
     */
    public synchronized boolean updateNeeded() {
        // Read and clear happen in one synchronized step, so several setUpdateNeeded calls before
        // a check cause only one early check.
        boolean needs = checkUpdates;
        checkUpdates = false;
        return needs;
    }

    /**
     * Updates background state.
     */
    private void updateBackgroundState() {
        // The background runs only if user intent, internal program state and the setting
        // (getBackgroundUpdate() > 0) all allow it.
        boolean enable = backgroundActive && backgroundInternal;
        if (enable) {
            enable &= settings.getBackgroundUpdate() > 0;
        }
        if (enable) {
            // If enabled, must make sure that database is open.
            if (!loadDatabase()) {
                // If the database cannot be opened, the target state is left unchanged: a running
                // thread keeps running and a stopped one stays stopped.
                return;
            }
        }
        if (enable) {
            GameDatabaseError.storeToLog("Starting background update." +
                                         " (" + backgroundActive +
                                         "," + backgroundInternal + ")");
        } else {
            GameDatabaseError.storeToLog("Stopping background update." +
                                         " (" + backgroundActive +
                                         "," + backgroundInternal + ")");
        }
        setBackgroundTargetActive(enable);
    }

    /**
     * Waits until background update is completely stopped.
     * Repeatedly attempts to cancel background and waits until it
     * actually gets stopped.
     * Can be interrupted by raising exception through cancel.
     */
    private boolean waitBackgroundUpdateStop(CancelStatus cancel, Component comp) {
        // Polls every 100 ms until the thread has exited. The stop is sent again each round in
        // case backgroundStopped restarted the thread because the target was turned back on in
        // between.
        while (true) {
            if (isBackgroundTargetActive()) {
                // Preventing background processing
                setBackgroundTargetActive(false);
            }
            // Check if idle.
            if (!isBackgroundActive()) {
                return true;
            }
            if (cancel != null) {
                // A cancel through CancelStatus ends the wait with an exception rather than a
                // false return.
                cancel.checkCancel(); // May raise ThreadDeath exception
            }
            try {
                // Sleep 100ms before next try
                Thread.sleep(100);
            } catch (InterruptedException e) {
                GameDatabaseError.storeToLog("Background stop interrupted.");
                // An interrupt of the waiting thread ends the wait with false while the background
                // thread may still be running.
                return false;
            }
        }
    }

    /** Updates database content for new root directories. */
    class DatabaseCreation
                extends MonitoredExecution implements PostExecution
    {
        List newRoots;

        DatabaseCreation(Component comp, List roots) {
            newRoots = roots;
            createMonitor(comp);
        }

        /**
         * Updates database content for the roots. Periodically
         * checks if cancellation need is detected.
         */
        public void run() {
            try {
                // Ensure that previous background execution has been properly
                // stopped.
                if (!SearchManager.this.waitBackgroundUpdateStop(this, null)) {
                    return; // Stop not completed.
                }
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                try {
                    Indexer inx = SearchManager.this.getIndex();
                    if (inx != null) {
                        inx.updateRoots(newRoots, this);
                    }
                } catch (GameDatabaseError e) {
                    e.store("Root directory update failed");
                }
            } finally {
                // backgroundInternal is restored in every outcome. The thread itself is started
                // later by runAfter, not here.
                SearchManager.this.backgroundInternal = true;
            }
        }

        /**
         * Call run-after update.
         */
        public void runAfter() {
            // The state is updated first so the thread can start. setUpdateNeeded then makes it
            // leave its sleep early.
            SearchManager.this.updateBackgroundState();
            // Root creation touches many files, so background
            // update is requested to run early if configured so.
            SearchManager.this.setUpdateNeeded();

        }

        // MonitoredExecution overrides

        /**
         * Sets note of progress by obtaining the monitor and updating its
         * note text.
         *
         * @param phase text to be used as progress note.
         */
        public void setPhase(String phase) {
            ProgressMonitor mon = getMonitor();
            mon.setNote(phase);
        }
    }

    /** Background update thread. */
    class BackroundUpdate extends Thread implements CancelStatus {

        /** Path to the database. */
        private String dbPath;

        /** Flag used to indicate that thread should be stopped at the first
         *  opportunity. */
        private volatile boolean cancelBackground;

        /** Creates new update process for background updating.
         */
        BackroundUpdate(String path) {
            dbPath = path;
        }

        /** Updates database in background with low priority to avoid
         *  disturbing user actions.
         */
        public void run() {
            this.setPriority(MIN_PRIORITY);
            try {
                // The outer loop keeps the thread alive after a database error: the error is
                // stored and the inner loop starts over.
                while (true) {
                    try {
                        while (true) {
                            // Long background update
                            long age = getIndex().updateAge();
                            // Background cycle is run if frequent updates
                            // are configured and update has not occurred
                            // in 24h, or if database has never been updated.
                            boolean frequent = settings.getBackgroundUpdate()>1;
                            if (( frequent && age > 24*60*60*1000) ||
                                 (age == Long.MAX_VALUE)) {
                                getIndex().updateBackground(this, updateQueue);
                                GameDatabaseError.storeToLog("Background " +
                                        "update cycle completed.");
                            }

                            // 30 sleeps of 2000 ms make the age check run about once a minute.
                            // Queued directories are handled every 2 seconds. updateNeeded() ends
                            // the wait early so the age is checked sooner, but a full cycle still
                            // runs only if the age condition above holds.
                            for (int ct=0 ; ct<30 ; ct++) {
                                this.sleep(2000);
                                // Update directories requiring canonical data
                                if (updateQueue.size()>0) {
                                    getIndex().updateDirCanonical(this,
                                            updateQueue);
                                }
                                // Short interruptable period.

                                // Check if update check is needed
                                if (updateNeeded()) {
                                    break;
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        // cancel() interrupts the thread, so an interrupt during sleep is the
                        // normal stop path. The thread ends here instead of restarting the loop.
                        GameDatabaseError.storeToLog("Update interrupted");
                        // Time to die
                        return;
                    } catch (GameDatabaseError e) {
                        // Database error from update process
                        e.store("Background update failed");
                    }
                }
            } catch (Error e) {
                // Log update error before dying
                if (!(e instanceof ThreadDeath)) {
                    // ThreadDeath is the expected stop signal from checkCancel and is not logged.
                    // Every Error is rethrown, and the finally still reports the stop.
                    GameDatabaseError.storeToLog("Update Error", e);
                }
                throw e;
            } finally {
                // Inform search manager on status change
                backgroundStopped();
            }
        }

        /**
         * Queries whether use has cancelled the execution.
         * Cancellation can be either by cancel button or through
         * cancellation of thread.
         *
         * @return true if execution should be quit or false if it should be
         *         continued
         */
        public boolean isCancelled() {
            // interrupted() is the static Thread method: it tests the current thread and clears
            // its interrupt flag, so it reports an interrupt only once. cancelBackground keeps the
            // cancel visible on later calls.
            return (cancelBackground || interrupted() );
        }

        /**
         * Progress calls do nothing because the background thread has no progress display.
         */
        public void setPhase(String phase) {}
        public void setProgress(int progress) {}
        public int getProgressMax() {
            return 0;
        }
        public int getProgress() {
            return 0;
        }
        public void clear() {
            // Only the cancel flag is reset; an interrupt already delivered is not undone.
            cancelBackground = false;
        }

        public void checkCancel() {
            /* Throw only an exception if thread is cancelled */
            if (isCancelled()) {
                throw new ThreadDeath();
            }
        }

        /**
         * Cancellation signal. Interrupts background thread and requests
         * it to be cancelled.
         */
        public void cancel() {
            // The flag is set before the interrupt, so code woken by the interrupt already sees
            // the cancel through isCancelled.
            cancelBackground = true;
            interrupt();
        }
    }

    /** Enables or disables background activities by user intent. When
     *  background activities are enabled, the search manager attempts to
     *  keep the database updated.
     *
     * @param act the new user intent for the background process.
     */
    public void setBackgroundActive(boolean act) {
        // Takes effect at once: this may start or stop the thread, and it returns without waiting
        // for a stop.
        backgroundActive = act;
        updateBackgroundState();
    }

    /**
     * Stops background activities and waits for the actual background activity
     * to be complete with stop.
     *
     * @return true if background has stopped, false if waiting has been
     *         interrupted.
     */
    public boolean stopBackgroundActiveWait(CancelStatus cancel, Component comp) {
        setBackgroundActive(false);
        return waitBackgroundUpdateStop(cancel, comp);
    }

    /** Reloads background and creates content for new roots directories.
     *  The method returns only when loading is complete or
     *  is canceled from the dialog.
     *  This should be called always after changing roots data.
     *  The method ensures background update is stopped during the creation.
     */
    public void reloadRoots(Component comp) {
        // backgroundInternal stops the thread without touching user intent. DatabaseCreation sets
        // it back to true, not to its earlier value, when its run ends.
        backgroundInternal = false;
        updateBackgroundState();
        List roots = settings.getSearchPath();
        DatabaseCreation creation = new DatabaseCreation(comp, roots);
        // Start new background thread and wait for its execution. Cancellation
        // support is available directly by progress dialog.
        GuiUtil.executeBlocking(comp, creation);
    }

    /** Rebuilds database. Creates new database with all roots directories
     *  stored to it. Executes in-place, blocking calling thread. */
    public void rebuildDatabase() {
        String path = settings.getDatabasePath();
        // Saved and restored in the finally, so a rebuild leaves the internal background state as
        // it found it.
        boolean backgroundOrig = backgroundInternal;
        List roots = settings.getSearchPath();

        try {
            backgroundInternal = false;
            // This requests a stop; the wait below lets the thread exit.
            updateBackgroundState();
            if (!waitBackgroundUpdateStop(null, null)) {
                return; // Waiting for background stop was interrupted
            }

            // The index is unloaded only after the background thread has stopped.
            unloadDatabase();
            try {
                // A null cancel status means the rebuild cannot be cancelled. If it fails, index
                // stays null and the finally restores the background, which then tries to open the
                // database from the configured path.
                index = Indexer.createDatabase(path,  roots, null /*cancel*/);
            } catch (GameDatabaseError e) {
                e.store("Database rebuild failed");
            }
        } finally {
            backgroundInternal = backgroundOrig;
            updateBackgroundState();
        }
    }

    /** Returns status for the denoted database. Creates and receives status
     *  for the database. This can be used to query status of databases
     *  not currently in use.
     *
     * @return the status of database file, or null if database could not
     *         be read at all. Check status.msg for status.
     */
    public DbStatus getDbStat(File dbPath) {
        // A missing database gives a status that carries a message, not null. Null comes only when
        // createDbConnection returns null.
        if (!DbConnection.dbExists(dbPath)) {
            // Database not found
            return new DbStatus("Database does not exists.");
        }
        DbConnection conn = null;
        try {
            // File ok, access it.
            conn = DbConnection.createDbConnection(dbPath);
            if (conn == null) {
                // File not found. Does not exists.
                return null;
            }
            DbStatus ok = conn.dbStat();
            conn.close();
            return ok;
        } catch (GameDatabaseError e) {
            if (conn != null) {
                conn.close();
            }
            return new DbStatus("Database not usable:" + e.getMessage());
        }
    }

    /** Queues directory to be notified for file update.
     *  Does not try to guess whether f is a directory or file,
     *  but uses file name as is to resolve parent directory.
     *  Specifically if f names an existing file, parent of f is taken to the
     *  queue.
     *  If all that is of interest is whether the given file exists, use
     *  checkFileStatus instead. */
    public void queueFileUpdate(File f) {
        // A directory or a nonexistent path is queued as given; only an existing regular file is
        // replaced by its parent.
        if (f.isFile()) {
            f = f.getParentFile();
        }
        try {
            // The canonical form makes different spellings of one directory give equal entries.
            // Duplicates are not filtered here.
            File c = f.getCanonicalFile();
            GameDatabaseError.storeToLog("Modified directory: " + c);
            // updateQueue is a synchronized list because the background thread reads it.
            updateQueue.add(c);
        } catch (IOException e) {
            ; // Do not notify for unresolvable paths
        }
    }

    /** Queues the canonical form of the given file for status checking. */
    public void checkFileStatus(File f) {
        try {
            // Unlike queueFileUpdate, the path is queued as given, whether it names a file or a
            // directory.
            File c = f.getCanonicalFile();
            GameDatabaseError.storeToLog("Modified directory: " + c);
            updateQueue.add(c);
        } catch (IOException e) {
            ; // Do not notify for unresolvable paths
        }
    }

    /** Returns status of given database as human-readable string.
     *  Problems reading the database are reported within the returned
     *  text. */
    public String databaseStatus(String path) {
        DbStatus stat = getDbStat(new File(path));
        StringBuffer msg = new StringBuffer();
        if (stat == null) {
            msg.append("No database.\n");
        } else if (stat.msg != null) {
            msg.append(stat.msg);
        } else {
            // Create and format database information.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                    DateFormat.SHORT);
            // As used here, dates holds creation [0], update start [1] and update completion [2].
            // bstat[0] flags a needed update. sizes holds games, files and directories.
            msg.append("Database created " + df.format(stat.dates[0]) +
                    "\n");
            if (stat.dates[2] != null) {
                String updated = df.format(stat.dates[2]);
                msg.append("Database update completed " +
                        updated + ".\n");
            } else {
                msg.append("Database update not yet " +
                        "completed.\n");
            }
            if (stat.dates[1] != null) {
                String updateStarted
                         = df.format(stat.dates[1]);
                msg.append("New update started " +
                     updateStarted + ".\n");
            } else {
                if (stat.bstat[0]) {
                    msg.append("Update needed.\n");
                } else {
                    msg.append("No update ongoing.\n");
                }
            }
            msg.append("Database has " +
                    stat.sizes[0] + " games, "
                    + stat.sizes[1] + " files, " +
                    + stat.sizes[2] + " directories.\n");
        }
        return msg.toString();
    }

    /**
     * Adds a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param l The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     * This removes a PropertyChangeListener that was registered
     * for all properties.
     *
     * @param l The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

}
