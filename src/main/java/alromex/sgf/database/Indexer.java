/*
 * Builds and maintains a database index of SGF games and scans it. Writes go through one lazily
 * opened write connection, dbCreate: openUpdate opens it, updateDatabaseDir, readDirectory and
 * storeFile walk directories and store packed games and game-info, and closeUpdate commits and
 * releases it. Because openUpdate does nothing while dbCreate is open, nested callers share the
 * connection. searchDatabase and statisticsDatabase open their own read connections and replay
 * every packed game onto a GameMirror's board. uiConnection is a separate long-lived read
 * connection that lasts until dispose.
 */
package alromex.sgf.database;

import alromex.sgf.Constants;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.GameDate;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.util.CancelStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Indexer implements Constants {

    /**
     * Packed game-info records for one game, one per game-info node, in node order.
     */
    static final class PackedSGF {
        PackedGameInfo[] gameInfo; }

    /**
     * Static, so the sleep throttle is shared by every Indexer instance and thread.
     */
    static long lastSleep = -1;
    /**
     * Sleeps 25 ms at most once per 50 ms window; e.g. calls at t=0 and t=30 sleep only once, and
     * a call at t=60 sleeps again. An interrupt is turned into ThreadDeath, and cancellation is
     * checked after the pause.
     */
    private void shortSleep(final CancelStatus cancel) {
        try {
            final long ctime = System.currentTimeMillis();
            if (ctime - lastSleep > 50) {
                Thread.sleep(25);
                lastSleep = ctime; }}
        catch (InterruptedException e) { throw new ThreadDeath(); }
        if (cancel != null) cancel.checkCancel(); }

    private File dbPath;
    private DbConnection uiConnection;
    private DbConnection dbCreate;
    private FastBoard createBoard;

    /**
     * Returns an array as long as the file's game list; a slot stays null for a null game or when
     * packing yields null. gameInx records each game's index in the file. The one scratch board is
     * shared, hence the lock around packing.
     */
    private PackedGame[] readGameFile(final SGFFile file) {
        if (createBoard == null) createBoard = new FastBoard();
        final Game[] games = file.getGame();
        final PackedGame[] packed = new PackedGame[games.length];
        for (int ct = 0; ct < games.length; ++ct) {
            if (games[ct] == null) continue;
            synchronized (createBoard) {
                packed[ct] = PackedGame.getPackedGame(games[ct], null, createBoard); }
            if (packed[ct] != null) packed[ct].gameInx = ct; }
        return packed; }

    /**
     * Date and result come from the info value directly; the other text properties are mapped to
     * typed fields, and unrecognised ones with non-empty text go to misc. misc stays null when
     * there are none.
     */
    private PackedGameInfo packGameinfo(final Game game, final Node node) {
        final PackedGameInfo info = new PackedGameInfo();
        final Map values = new HashMap();
        ValueInfo vi = (ValueInfo)node.getFamilyValue(FamilyInfo.getFamilyInfo());
        if (vi != null) {
            final GameDate date = vi.getDate();
            if (date != null) info.startDate = date.getDateFirst();
            info.result = vi.getResult();
            final Map textValues = vi.getTextValues();
            for (final Iterator iter = textValues.keySet().iterator(); iter.hasNext(); ) {
                final String sgfid = iter.next().toString();
                final String sgfval = ValueInfo.combineSGFString
                    (textValues.get(sgfid));
                // DT and RE are skipped here because startDate and result were already taken
                // above.
                if (sgfid.equals("DT") || sgfid.equals("RE")) continue;
                if (sgfid.equals("PB")) info.black = sgfval;
                else if (sgfid.equals("PW")) info.white = sgfval;
                else if (sgfid.equals("BR")) info.blackRank = info.encodeRank(sgfval);
                else if (sgfid.equals("WR")) info.whiteRank = info.encodeRank(sgfval);
                else if (sgfid.equals("KM")) info.setKomi(sgfval);
                else if (sgfid.equals("HA")) info.setHandicap(sgfval);
                else if (sgfid.equals("TM")) info.setTime(sgfval);
                else if (sgfval.length() > 0) {
                    values.put(sgfid, sgfval); } }}
        if (values.size() > 0) info.misc = values;
        return info; }

    /**
     * Packs every game-info node of the game, in the order getGameinfoNodes returns them.
     */
    private PackedSGF packGameSgf(final Game game) {
        final PackedSGF sgf = new PackedSGF();
        final ArrayList infos = new ArrayList();
        for (final Iterator iter = game.getGameinfoNodes().iterator();
             iter.hasNext(); ) {
            final Node n = (Node)iter.next();
            infos.add(packGameinfo(game, n)); }
        sgf.gameInfo = new PackedGameInfo[infos.size()];
        infos.toArray(sgf.gameInfo);
        return sgf; }

    /**
     * A file is re-parsed only when fileOk rejects the stored record. In that case a new file
     * record is added, the games are packed and tagged with its id, setGames returns their
     * database ids, and the old SGF info of each slot is replaced. Read errors are logged instead
     * of thrown, so one bad file does not stop the directory scan.
     */
    private void storeFile(final DbDirectory parent, final String name) {
        try {
            DbFile checkFile = dbCreate.getFile(parent.file.getPath(), name);
            boolean isOk = parent.fileOk(checkFile, name);
            int id = checkFile != null?checkFile.fileId:0;
            if (!isOk) {
                final long lmod = parent.getLastModificed(name);
                id = dbCreate.addFile(parent, name, lmod);
                SGFFile file = parent.readSGFFile(name);
                PackedGame[] games = readGameFile(file);
                if (games != null && id >= 0) {
                    for (int cg = 0; cg < games.length; ++cg) {
                        if (games[cg] != null) games[cg].fileInx = id; }
                    int[] gameinx = dbCreate.setGames(games, id);
                    for (int cg = 0; cg < games.length; ++cg) {
                        // Old info is deleted for every slot, including slots whose game failed to
                        // pack, so stale data never survives a re-read.
                        dbCreate.deleteGameSgfInfo(gameinx[cg]);
                        if (games[cg] != null) {
                            final PackedSGF sgf = packGameSgf(file.getGame(cg));
                            dbCreate.addGameSgfInfo(gameinx[cg], sgf); }}}}
            // Marked as updated even when the file was unchanged, as long as a record id is known.
            if (id != 0) dbCreate.markFileUpdate(id); }
        catch (SGFReadError e) {
            GameDatabaseError.storeToLog("SGF Error reading " + name, e); }
        catch (IOException e) {
            GameDatabaseError.storeToLog("IO Error reading " + name, e); }}

    /**
     * Progress advances by one per directory scanned. Subdirectories and ZIP archives are only
     * registered through addDir, with kind 0 or 1, and are not descended into here. Each SGF file
     * is indexed at once.
     */
    private void readDirectory(final CancelStatus cancel, final DbDirectory dir) {
        if (cancel != null) {
            cancel.setProgress(cancel.getProgress() + 1);
            cancel.checkCancel(); }
        final String[] entries = dir.getChildFile();
        if (entries == null) return;
        try {
            for (int ct = 0; ct < entries.length; ++ct) {
                if (cancel != null) cancel.checkCancel();
                // Pauses on every third entry so a long scan leaves CPU time to other threads.
                if (ct % 3 == 0) {
                    shortSleep(cancel); }
                final String name = entries[ct];
                switch (dir.getType(name)) {
                case 0: // unknown
                    GameDatabaseError.storeToLog("Unknown file: " + name);
                    break;
                case 1: { // directory
                    try {
                        final File dirFile = dir.getChild(name);
                        final String canon = dirFile.getCanonicalPath();
                        dbCreate.addDir(dir, dirFile, canon, 0); }
                    catch (IOException e) {
                        GameDatabaseError.storeToLog
                            ("IO Error reading directory " + name, e); }
                } break;
                case 2: // SGF file
                    storeFile(dir, name);
                    break;
                case 3: { // ZIP archive
                    try {
                        final File zipFile = dir.getChild(name);
                        final String canon = zipFile.getCanonicalPath();
                        dbCreate.addDir(dir, zipFile, canon, 1); }
                    catch (IOException e) {
                        GameDatabaseError.storeToLog
                            ("IO Error reading ZIP " + name, e); }
                } break; }}}
        finally {
            // Commits in finally, so entries stored before a cancel or error are kept.
            dbCreate.commit(); }}

    /**
     * A directory that no longer exists on disk is removed from the index. Otherwise its scan is
     * bracketed by prepareDirUpdate and dirUpdateDone, and the result is committed.
     */
    private void updateDatabaseDir(final CancelStatus cancel,
                                   final DbDirectory dir) throws InterruptedException {
        if (!dir.file.exists()) {
            GameDatabaseError.storeToLog
                ("Deleting directory " + dir.getCanonicalPath());
            dbCreate.deleteDir(dir.file); }
        else {
            dbCreate.prepareDirUpdate(dir);
            readDirectory(cancel, dir);
            dbCreate.dirUpdateDone(dir); }
        dbCreate.commit(); }

    /**
     * Leaves dbCreate null when no connection could be made, so callers must check it. Auto-commit
     * is turned off so that writes are batched until an explicit commit.
     */
    private void openUpdate(final boolean create) throws GameDatabaseError {
        if (dbCreate != null) return;
        dbCreate = DbConnection.createDbConnection(dbPath, create);
        if (dbCreate == null) return;
        dbCreate.autoCommit(false); }

    private void closeUpdate() {
        if (dbCreate == null) return;
        dbCreate.commit();
        dbCreate.close();
        dbCreate = null; }

    private void configureRoots(final List roots, final CancelStatus cancel) {
        GameDatabaseError.storeToLog("Configuring database roots ");
        dbCreate.configureRoots(roots); }

    /**
     * Writes the roots, then rescans each one with progress starting at 1. An InterruptedException
     * stops the loop early, but the finally block still commits and closes.
     */
    public void updateRoots(final List roots, final CancelStatus cancel) throws GameDatabaseError {
        GameDatabaseError.storeToLog("Updating roots");
        try {
            openUpdate(false);
            if (dbCreate == null) return;
            configureRoots(roots, cancel);
            if (cancel != null) {
                cancel.setPhase("buildDb");
                cancel.setProgress(1); }
            for (int ct = 0; ct < roots.size(); ++ct)
                try {
                    final SearchRoot r = (SearchRoot)roots.get(ct);
                    final String path = r.getPath();
                    final DbDirectory data = dbCreate.getDir(path);
                    updateDatabaseDir(cancel, data); }
                catch (InterruptedException e) { return; }}
        finally { closeUpdate(); }}

    /**
     * variations holds 4-byte records: a little-endian 16-bit depth followed by a 16-bit move
     * count. For example, bytes 05 00 03 00 undo the board back to stack depth 5 and then add 3
     * moves. The moves are 2-byte little-endian coordinates read in sequence, and pos runs across
     * all records, so the variations' moves lie back to back in moves.
     */
    private void searchGame(final GameMirror search, final PackedGame game) {
        search.initReplay(game.sizeX, game.sizeY);
        final FastBoard board = search.getReplayBoard();
        final byte[] moves = game.moves;
        final byte[] variation = game.variations;
        int pos = 0;
        for (int cv = 0; cv < variation.length; cv += 4) {
            final int move = 0xFF & variation[cv] | (0xFF & variation[cv + 1]) << 8;
            final int len = 0xFF & variation[cv + 2] | (0xFF & variation[cv + 3]) << 8;
            while (board.getStackDept() > move) board.undoMove();
            for (int ct = 0; ct < len; ++ct) {
                final int xy = 0xFF & moves[2 * pos] |
                    (0xFF & moves[2 * pos + 1]) << 8;
                board.addPacked(pos++, xy); }}
        search.endReplay(); }

    /**
     * Packing with a map and no board collects the game's nodes keyed by move index rather than
     * building packed data.
     */
    static HashMap getGameNodemap(final Game game) {
        final HashMap map = new HashMap();
        PackedGame.getPackedGame(game, map, null);
        return map; }

    /**
     * Returns the node whose Integer key equals the position's index, or null if there is none.
     */
    static Node searchGame(final Game game, final SearchPosition pos) {
        final HashMap map = getGameNodemap(game);
        return (Node)map.get(new Integer(pos.getPos())); }

    /**
     * Scans every stored game, replaying each one into the pattern and passing the result with its
     * file and game indexes. Every 100 games it checks for cancellation and scales progress to
     * 0..999; e.g. game 200 of 1000 gives 999*200/1000 = 199. An empty game list returns before
     * the timing is logged.
     */
    public void searchDatabase(final CancelStatus cancel,
                               final SearchPattern search,
                               SearchResult result) throws GameDatabaseError {
        final long start = System.currentTimeMillis();
        GameDatabaseError.storeToLog("Search start");
        if (cancel != null) cancel.setProgress(0);
        final DbConnection read = DbConnection.createDbConnection(dbPath);
        try {
            final DbConnection.GameList games = read.getAllGames();
            if (games == null) return;
            int pos = 0;
            while (games.next()) {
                ++pos;
                if (pos % 100 == 0 && cancel != null) {
                    cancel.checkCancel();
                    cancel.setProgress(999 * pos / games.size()); }
                final PackedGame game = games.getGame(null);
                searchGame(search, game);
                result.addGame(search, game.fileInx, game.gameInx); }}
        finally { read.close(); }
        GameDatabaseError.storeToLog
            ("Search Time: " + (System.currentTimeMillis() - start) +
             " (limit=" + search.getIgnoreMatchLimit() + ")"); }

    /**
     * Same replay loop as searchDatabase, but it only feeds the mirror and records no results.
     */
    public void statisticsDatabase(final CancelStatus cancel,
                                   final GameMirror search) throws GameDatabaseError {
        System.currentTimeMillis();
        final DbConnection read = DbConnection.createDbConnection(dbPath);
        try {
            final DbConnection.GameList games = read.getAllGames();
            if (games == null) return;
            int pos = 0;
            while (games.next()) {
                ++pos;
                if (pos % 100 == 0 && cancel != null) {
                    cancel.checkCancel();
                    cancel.setProgress(999 * pos / games.size()); }
                final PackedGame game = games.getGame(null);
                searchGame(search, game); }}
        finally { read.close(); }}

    /**
     * Takes the head of the queue. A file entry stands for its parent directory, and other queued
     * copies of the same file are dropped. Returns true only when a directory was actually
     * rescanned. It returns false when the directory is not indexed or when the queued file's
     * stored record still passes fileOk.
     */
    private boolean updateDirCan(final CancelStatus cancel,
                                 final List dirQueue) throws InterruptedException {
        File dirFile = (File)dirQueue.remove(0);
        if (dirFile == null) return false;
        File dir = null, file = null;
        if (dirFile.isFile()) {
            file = dirFile;
            dir = dirFile.getParentFile(); }
        else dir = dirFile;
        while (dirQueue.remove(file));//remove duplicates
        if (dir == null) return false;
        final String canon = dir.getPath();
        final DbDirectory dirData = dbCreate.getDirCanonical(canon);
        if (dirData == null) {
            return false; }
        if (file != null) {
            final DbFile fd = dbCreate.getFile(dir.getPath(), file.getName());
            if (dirData.fileOk(fd, file.getName())) {
                return false; }}
        updateDatabaseDir(cancel, dirData);
        return true; }

    /**
     * Runs a single queued update. Any Throwable is swallowed, and the result is false on every
     * path.
     */
    public boolean updateDirCanonical(final CancelStatus cancel,
                                      final List dirQueue) throws InterruptedException {
        try {
            openUpdate(false);
            updateDirCan(cancel, dirQueue);
            dbCreate.commit();
            return false; }
        catch (Throwable x) { return false; }
        finally { closeUpdate(); }}

    /**
     * Loops with one-second pauses, opening and closing the write connection on each pass so it is
     * not held between passes. baseTime is taken once from updateStart. Queued paths are served
     * first; otherwise the directory from getNextUpdateDir is rescanned. When that directory was
     * last updated at or after baseTime, the pass marks the update complete and returns.
     */
    public void updateBackground(final CancelStatus cancel,
                                 final List dirQueue) throws InterruptedException, GameDatabaseError {
        long baseTime = Long.MAX_VALUE;
        while (true) {
            try {
                Thread.currentThread().sleep(1000);
                if (cancel != null) cancel.checkCancel();
                openUpdate(false);
                if (dbCreate == null) return;
                if (baseTime == Long.MAX_VALUE) {
                    final Date start = dbCreate.updateStart();
                    baseTime = start.getTime(); }
                if (dirQueue.size() == 0 || !updateDirCan(cancel, dirQueue)) {
                    DbDirectory dirData = dbCreate.getNextUpdateDir();
                    if (dirData == null) return;
                    if (dirData.updateDone >= baseTime) {
                        dbCreate.updateComplete(); return; }
                    updateDatabaseDir(cancel, dirData); }
                dbCreate.commit(); }
            finally { closeUpdate(); }}}

    /**
     * Long.MIN_VALUE signals that no write connection could be opened.
     */
    public long updateAge() throws GameDatabaseError {
        try {
            openUpdate(false);
            if (dbCreate == null) return Long.MIN_VALUE;
            return dbCreate.lastUpdateAge(); }
        finally { closeUpdate(); }}

    public DbConnection getUiReadConnection() { return uiConnection; }

    public boolean databaseOk() { return uiConnection != null; }
    /**
     * With no UI connection, a rebuild is always reported as needed.
     */
    public boolean rebuildNeeded() {
        return uiConnection == null || uiConnection.rebuildNeeded(); }

    public static boolean databaseFilePresent(final File path) {
        return DbConnection.dbExists(path); }

    /**
     * Paths shorter than three characters are rejected with null. An existing database is deleted,
     * or else the directory is created. The private constructor opens the write connection with
     * create set to true, and the roots are written before finally commits and closes it. The
     * returned Indexer keeps its UI connection open until dispose.
     */
    public static Indexer createDatabase(final String path, final List roots, final CancelStatus cancel) throws GameDatabaseError {
        GameDatabaseError.storeToLog("Create Database");
        if (path.length() < 3) return null;
        File dbDir = new File(path);
        if (dbDir.exists()) DbConnection.deleteDb(dbDir);
        else dbDir.mkdirs();
        Indexer ind = null;
        try {
            ind = new Indexer(path, cancel);
            if (ind == null) return null;
            if (!ind.databaseOk()) {
                ind.dispose();
                return null; }
            ind.configureRoots(roots, cancel); }
        finally { if (ind != null) ind.closeUpdate(); }
        return ind; }

    /**
     * Opens only the UI read connection; databaseOk reports whether it succeeded.
     */
    public Indexer(final String path) throws GameDatabaseError {
        dbPath = new File(path);
        uiConnection = DbConnection.createDbConnection(dbPath); }

    /**
     * Opens the write connection first, creating the database, so the following read connection
     * finds it.
     */
    private Indexer(final String path, final CancelStatus c) throws GameDatabaseError {
        dbPath = new File(path);
        openUpdate(true);
        uiConnection = DbConnection.createDbConnection(dbPath); }

    /**
     * Closes only the UI connection and can safely be called twice; the write connection is
     * managed by closeUpdate.
     */
    public void dispose() {
        if (uiConnection != null) {
            uiConnection.close();
            uiConnection = null; }}

}
