/*
 * Keeps an embedded H2 database that indexes SGF game files: a tree of search directories, the
 * files found in them, the packed games of each file, and per-game information linked to player
 * names and extra SGF properties. One connection and one shared Statement serve every method, and
 * most prepared statements are created on first use and cached in fields. Callers get an instance
 * from createDbConnection, which can delete and rebuild the database when its stored major version
 * differs from the expected one. A directory scan runs prepareDirUpdate, then addFile and
 * markFileUpdate for each file, then dirUpdateDone, which drops file rows not marked since the
 * scan began. Outside opening, SQL errors are logged and turned into null, -1, false or no-op
 * results instead of being thrown.
 */
package alromex.sgf.database;

import alromex.sgf.SGFUtil;
import alromex.sgf.property.GameResult;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.h2.api.DatabaseEventListener;
import org.h2.tools.DeleteDbFiles;

public class DbConnection {

    /**
     * Driver class, loaded at most once per class by loadH2; until it is set, loadH2 calls
     * Class.forName again.
     */
    private static Class h2 = null;
    /**
     * Driver and database version text, read from the metadata of the first successful connection
     * and logged once.
     */
    private static String h2version;
    /**
     * Serialises connection creation across instances, so the shared event listener is set up by
     * only one thread.
     */
    private static Object openLock = new Object();

    /**
     * Expected schema version; canUse needs the stored major to equal it, and rebuildNeeded
     * compares both parts.
     */
    private static int major = 2;
    private static int minor = 2;

    private Connection conn = null;
    /**
     * Shared statement reused by most methods; running a new query on it closes the result set of
     * the previous one, so results must be read before the next call.
     */
    private Statement stat = null;
    private File dbFile;
    /**
     * Mirrors the last autocommit mode set through autoCommit; commit only sends COMMIT when this
     * is false.
     */
    private boolean autoCommit = true;

    private static final String DB_FILE_PREFIX = "AlroMexDb";

    /**
     * Extra H2 connection options appended to every URL built in connect.
     */
    private static final String DB_EXTRA_OPT = ";LOG=2";

    /**
     * Compared with the SQLException error code in open to tell a database locked by another
     * process from a missing one.
     */
    public static final int DB_IN_USE = 90020;

    /**
     * When set, connect adds trace levels to the URL; when useEventListener is set, the first
     * connection in the process registers the event listener.
     */
    private boolean useTrace = false;
    private boolean useEventListener = false;

    /**
     * Lazily prepared COMMIT statement, kept for every later commit call.
     */
    private PreparedStatement commit;
    
    /**
     * Static listener shared by the whole process; only the connection that creates it gets the
     * listener option in its URL.
     */
    static DatabaseEventListener events;

    /**
     * Ends the current transaction when autocommit is off; with autocommit on, every statement is
     * already committed, so nothing runs. Nearly every writing method calls this from its finally
     * block.
     */
    public void commit() {
        if (conn == null) {
            return;
        }
        try {
            if (commit == null) {
                commit = conn.prepareStatement("COMMIT");
            }
            // The statement is prepared even when it is not run, so the first call with autocommit
            // on still creates it.
            if (!autoCommit) {
                commit.execute();
            }
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse(commit);
        }
    }

    /**
     * Switches the session's autocommit mode through SQL; the field changes only after the
     * statement succeeds, so a failure leaves commit using the old mode.
     */
    public void autoCommit(boolean on) {
        if (stat == null) {
            return;
        }
        try {
            if (on) {
                stat.execute("SET AUTOCOMMIT ON");
            } else {
                stat.execute("SET AUTOCOMMIT OFF");
            }
            autoCommit = on;
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse();
        }
    }

    /**
     * Create tables
     */
    public void createDb() {
        try {
            // open calls this only right after creating a new database. Every CREATE statement
            // uses IF NOT EXISTS, so a second run leaves existing tables and indexes in place.
            stat.execute("SET MAX_LOG_SIZE 10");
            // Tables are linked by foreign keys: deleting a dir sets its subdirs' parent to NULL
            // and cascades to its files, a file cascades to its games, a game to its gameinfo
            // rows, and a gameinfo row to its gameproperty rows.
            stat.execute("SET CACHE_SIZE 4000");
            stat
                    .execute("CREATE TABLE IF NOT EXISTS version(created DATETIME NOT NULL, major INT NOT NULL, minor INT NOT NULL, update_start DATETIME, updated DATETIME, update_needed BOOLEAN NOT NULL DEFAULT TRUE)");
            // The version table holds a single row; it is inserted only when the table is empty,
            // so a rerun keeps the original created time and version numbers.
            ResultSet result = stat
                    .executeQuery("SELECT created, major, minor from version");
            if (!result.next()) {
                stat
                        .executeUpdate(new StringBuffer()
                                .append(
                                        "INSERT INTO version (created,major,minor) VALUES(CURRENT_TIMESTAMP(),")
                                .append(major).append(",").append(minor)
                                .append(")").toString());
            }
            // Commits the version row before the rest of the schema is built.
            commit();
            // parent refers back to dirs, and ON DELETE SET NULL turns children of a deleted dir
            // into parentless rows that deleteLeftover later removes.
            stat
                    .execute("CREATE TABLE IF NOT EXISTS dirs(id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(1024) NOT NULL UNIQUE, canonicalname VARCHAR(1024) NOT NULL UNIQUE, parent INT, type INT NOT NULL DEFAULT 0, root boolean NOT NULL, indexzip boolean NOT NULL, depth INT, priority int NOT NULL, update_start DATETIME, update_done DATETIME, FOREIGN KEY (parent) REFERENCES dirs(id) ON DELETE SET NULL )");
            stat
                    .execute("CREATE TABLE IF NOT EXISTS files(id INT AUTO_INCREMENT PRIMARY KEY, dir INT NOT NULL, name VARCHAR(255) NOT NULL, updated DATETIME, modified BIGINT, FOREIGN KEY (dir) REFERENCES dirs(id) ON DELETE CASCADE )");
            stat
                    .execute("CREATE UNIQUE INDEX IF NOT EXISTS filePath ON files(dir,name) ");
            // Moves and variations are stored as packed byte arrays from PackedGame; (file,
            // game_index) is unique, which setGames relies on.
            stat
                    .execute("CREATE TABLE IF NOT EXISTS games( id INT AUTO_INCREMENT PRIMARY KEY, file INT NOT NULL, game_index INT NOT NULL, sizeX TINYINT NOT NULL, sizeY TINYINT NOT NULL, moves VARBINARY NOT NULL, variations VARBINARY NOT NULL, FOREIGN KEY (file) REFERENCES files(id) ON DELETE CASCADE )");
            stat
                    .execute("CREATE UNIQUE INDEX IF NOT EXISTS fileGames ON games(file,game_index) ");
            // Player names are unique, so makePlayer can look a name up before inserting it.
            stat
                    .execute("CREATE TABLE IF NOT EXISTS players( id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR NOT NULL UNIQUE )");
            // Each distinct (sgfid, sgfvalue) pair is stored once and linked to games through
            // gameproperty.
            stat
                    .execute("CREATE TABLE IF NOT EXISTS sgfvalues( id INT AUTO_INCREMENT PRIMARY KEY, sgfid VARCHAR NOT NULL, sgfvalue VARCHAR NOT NULL )");
            stat
                    .execute("CREATE UNIQUE INDEX IF NOT EXISTS sgfvalue ON sgfvalues(sgfid,sgfvalue) ");
            // black and white point at players rows and become NULL if the player row is deleted;
            // result holds a single winner letter and points the winning margin.
            stat
                    .execute("CREATE TABLE IF NOT EXISTS gameinfo( id INT AUTO_INCREMENT PRIMARY KEY, game INT NOT NULL, infonro INT NOT NULL, black INT, white INT, blackrank TINYINT, whiterank TINYINT, startdate DATE, result CHAR(1), points FLOAT, komi FLOAT, handicap TINYINT, time FLOAT, FOREIGN KEY (game) REFERENCES games(id) ON DELETE CASCADE, FOREIGN KEY (black) REFERENCES players(id) ON DELETE SET NULL ON UPDATE CASCADE, FOREIGN KEY (white) REFERENCES players(id) ON DELETE SET NULL ON UPDATE CASCADE )");
            stat
                    .execute("CREATE UNIQUE INDEX IF NOT EXISTS gameinfos ON gameinfo(game,infonro) ");
            stat
                    .execute("CREATE INDEX IF NOT EXISTS gamedate ON gameinfo(startdate) ");
            stat
                    .execute("CREATE TABLE IF NOT EXISTS gameproperty( id INT AUTO_INCREMENT PRIMARY KEY, info INT NOT NULL, value INT NOT NULL, FOREIGN KEY (info) REFERENCES gameinfo(id) ON DELETE CASCADE, FOREIGN KEY (value) REFERENCES sgfvalues(id) ON DELETE CASCADE )");
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse();
        }

    }

    /**
     * Marks a database-wide update as started and returns its start time. COALESCE keeps an
     * earlier start time, so a resumed update reports when the first attempt began; update_needed
     * is cleared at the same time. Returns null when the version row is missing or the query
     * fails.
     */
    public Date updateStart() {
        try {
            stat
                    .executeUpdate("UPDATE version SET update_start=COALESCE(update_start,CURRENT_TIMESTAMP()), update_needed=FALSE");
            ResultSet res = stat
                    .executeQuery("select update_start from version");
            if (!res.next()) {
                return null;
            }
            return res.getTimestamp(1);
        } catch (SQLException ee) {
            reportError(ee);
            return null;
        } finally {
            // Commit runs on success and on error, so the start mark is stored even when reading
            // it back fails.
            stopUse(null);
            commit();
        }
    }

    /**
     * Closes the update started by updateStart: clearing update_start and stamping updated makes
     * lastUpdateAge report a finite age again.
     */
    public void updateComplete() {
        try {
            stat
                    .executeUpdate("UPDATE version SET update_start=NULL, updated=CURRENT_TIMESTAMP()");
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse(null);
            commit();
        }
    }

    /**
     * Returns milliseconds since the last completed update, measured with the database clock.
     * Long.MAX_VALUE means an update is needed, running or never done; Long.MIN_VALUE means no
     * version row or an SQL error.
     */
    public long lastUpdateAge() {
        try {
            ResultSet res = stat
                    .executeQuery("select update_needed OR update_start is NOT NULL, updated, CURRENT_TIMESTAMP() from version");
            if (!res.next()) {
                return Long.MIN_VALUE;
            }
            // update_start stays set from updateStart until updateComplete, so an interrupted
            // update keeps this at MAX_VALUE.
            if (res.getBoolean(1) || res.getTimestamp(2) == null) {
                return Long.MAX_VALUE;
            }
            // Both times come from the same row and clock; for example updated at 10:00:00 and now
            // 10:00:30 gives 30000.
            return res.getTimestamp(3).getTime() - res.getTimestamp(2).getTime();
        } catch (SQLException ee) {
            reportError(ee);
            return Long.MIN_VALUE;
        } finally {
            stopUse(null);
            commit();
        }
    }

    /**
     * Removes non-root dirs that have no parent, one row per statement, until a statement deletes
     * nothing. Because the parent key is ON DELETE SET NULL, each deletion turns that dir's
     * children into new orphans, so whole detached subtrees go away: orphan A with child B needs
     * three passes, deleting A, then B, then nothing. Each deleted dir also cascades to its files
     * and their games. Each pass is committed on its own.
     */
    private void deleteLeftover() throws SQLException {
        while (true) {
            int ch = stat
                    .executeUpdate("DELETE FROM dirs WHERE id IN (select id from dirs where root=FALSE AND parent IS NULL LIMIT 1)");
            if (ch == 0) {
                break;
            } else {
                commit();
            }
        }

    }

    /**
     * Rebuilds the directory tree from the given list of SearchRoot objects: marks them as roots
     * with priority equal to their list position, attaches former roots that now sit under another
     * known dir, drops everything no longer reachable, recomputes depths, and flags the database
     * as needing an update.
     */
    public void configureRoots(List roots) {
        PreparedStatement updateDir = null, addDir = null, oldRoots = null, getParent = null;
        PreparedStatement updateParent = null, findDepth = null, updateDepth = null;
        try {
            // Every dir first loses its root flag and depth; only dirs in the new list become
            // roots again, and depths are recalculated below from the roots down.
            stat.executeUpdate("UPDATE dirs SET root=FALSE, depth=NULL");
            updateDir = conn
                    .prepareStatement("UPDATE dirs SET canonicalname=?, root=true, priority=?, depth=0, parent=NULL, indexzip=? WHERE name=?");
            addDir = conn
                    .prepareStatement("INSERT INTO dirs (name,canonicalname,root,priority,depth,indexzip) VALUES(?,?,true,?,0,?)");
            // A root already stored under the same name is updated in place, keeping its id and
            // its files; otherwise a new row is inserted.
            for (int ct = 0; ct < roots.size(); ct++) {
                SearchRoot root = (SearchRoot) roots.get(ct);
                String name = root.getPath();
                try {
                    // getCanonicalPath throws IOException for a path it cannot resolve; such a
                    // root is skipped and later removed as an orphan if it had been stored before.
                    String canonical = new File(name).getCanonicalPath();
                    updateDir.setString(1, canonical);
                    updateDir.setInt(2, ct);
                    updateDir.setBoolean(3, root.isIndexZip());
                    updateDir.setString(4, name);
                    int rows = updateDir.executeUpdate();
                    if (rows == 0) {
                        addDir.setString(1, name);
                        addDir.setString(2, canonical);
                        addDir.setInt(3, ct);
                        addDir.setBoolean(4, root.isIndexZip());
                        addDir.executeUpdate();
                    }
                } catch (IOException canException) {
                    // Ignore this root if path is mall-formed
                }
            }

            // Former roots now have root=FALSE and no parent. If the parent path of one matches
            // the canonical name of a stored dir, it becomes that dir's child and keeps its data;
            // the rest are deleted by deleteLeftover.
            oldRoots = conn
                    .prepareStatement("SELECT canonicalname FROM dirs WHERE root=FALSE AND parent IS NULL");
            getParent = conn
                    .prepareStatement("SELECT id FROM dirs WHERE canonicalname=?");
            updateParent = conn
                    .prepareStatement("UPDATE dirs SET parent=? WHERE canonicalname=?");

            // getParent and updateParent are separate statements, so running them does not close
            // this result set.
            ResultSet oldRootSet = oldRoots.executeQuery();
            while (oldRootSet.next()) {
                String name = oldRootSet.getString(1);
                String p = new File(name).getParent();
                getParent.setString(1, p);
                ResultSet parents = getParent.executeQuery();
                if (parents.next()) {
                    updateParent.setInt(1, parents.getInt(1));
                    updateParent.setString(2, name);
                    updateParent.executeUpdate();
                }
            }
            // Depth propagation below only follows parent links from roots, so orphans are removed
            // first.
            deleteLeftover();
            findDepth = conn
                    .prepareStatement("SELECT id, indexzip FROM dirs WHERE depth=?");
            updateDepth = conn
                    .prepareStatement("UPDATE dirs SET depth=?, indexzip=? WHERE parent=? and depth IS NULL");
            // Breadth-first depth assignment: at level ct, each dir of depth ct gives its still
            // unset children depth ct+1 and its own indexzip flag. The loop stops at the first
            // level with no dirs and handles at most 100 levels. For example a root at depth 0
            // gives its subdir depth 1, which in turn gives its subdir depth 2.
            for (int ct = 0; ct < 100; ct++) {
                findDepth.setInt(1, ct);
                ResultSet parents = findDepth.executeQuery();
                if (!parents.next()) {
                    break;
                }
                // The first row was already consumed by the emptiness test, so a do-while handles
                // it before advancing.
                do {
                    updateDepth.setInt(1, ct + 1);
                    updateDepth.setBoolean(2, parents.getBoolean(2));
                    updateDepth.setInt(3, parents.getInt(1));
                    updateDepth.executeUpdate();
                } while (parents.next());
            }
            // Selects dirs whose depth and whose parent's depth are both set and where the child's
            // depth is not the parent's plus one; comparisons involving NULL depth do not match.
            ResultSet loop = stat
                    .executeQuery("SELECT dirs.id FROM dirs, dirs as pdir WHERE pdir.id=dirs.parent AND dirs.depth<>pdir.depth+1");
            // The ids are read first, because an update through stat closes the open result set.
            ArrayList loopIds = new ArrayList();
            while (loop.next()) {
                loopIds.add(Integer.valueOf(loop.getInt(1)));
            }
            // Deleting such a dir sets its children's parent to NULL, and the second
            // deleteLeftover then removes those new orphans.
            for (int ct = 0; ct < loopIds.size(); ct++) {
                int id = ((Integer) loopIds.get(ct)).intValue();
                GameDatabaseError.storeToLog(new StringBuffer().append(
                        "Removed loop from database (").append(id).append(
                        ").").toString());
                stat.executeUpdate(new StringBuffer().append(
                        "DELETE FROM dirs where id=").append(id)
                        .toString());
            }
            deleteLeftover();
            // Any change to the roots makes lastUpdateAge report MAX_VALUE until the next
            // completed update.
            stat.execute("UPDATE version SET update_needed=TRUE");
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            // Statements prepared here are local and closed on every path; the commit makes all
            // tree changes durable together when autocommit is off.
            stopUse(updateDir);
            stopUse(addDir);
            closeStatement(updateDir);
            closeStatement(addDir);
            closeStatement(oldRoots);
            closeStatement(getParent);
            closeStatement(updateParent);
            closeStatement(findDepth);
            closeStatement(updateDepth);
            commit();
        }
    }

    /**
     * indexes: 1 id 2 name 3 root 4 priority 5 depth 6 update_done 7 indexzip;
     * 8 type
     * 
     * @param result
     *            -
     * @return
     * @throws SQLException
     */
    private DbDirectory getDirData(ResultSet result) throws SQLException {
        // The result set must already be positioned on a row; a NULL depth reads as 0 through
        // getInt, and a NULL update_done becomes 0.
        DbDirectory data = new DbDirectory(new File(result.getString(2)),result.getBoolean(7));
        data.id = result.getInt(1);
        data.root = result.getBoolean(3);
        data.priority = result.getInt(4);
        data.depth = result.getInt(5);
        Timestamp stamp = result.getTimestamp(6);
        if (stamp == null) {
            data.updateDone = 0;
        } else {
            data.updateDone = stamp.getTime();
        }
        data.dirType = result.getInt(8);
        return data;

    }

    /**
     * Return the dir that should be updated next: a dir whose update was
     * started but not finished, else a dir never updated, else the least
     * recently updated dir.
     * 
     * @return DbDirectory descriptor
     */
    public DbDirectory getNextUpdateDir() {
        try {
            // setMaxRows applies to the shared statement until it is reset to 0 in the finally
            // block.
            stat.setMaxRows(1);
            stat
                    .execute("SELECT id, name, root, priority, depth, update_done, indexzip, type FROM dirs WHERE update_start IS NOT NULL");
            ResultSet result = stat.getResultSet();
            // First choice is a dir whose update was started and not finished, so an interrupted
            // scan resumes before anything new begins.
            if (result.next()) {
                return getDirData(result);
            }

            // Never-updated dirs are taken shallowest first, so parents are scanned before the
            // subdirs they add.
            stat
                    .execute("SELECT id, name, root, priority, depth, update_done, indexzip, type FROM dirs WHERE update_done IS NULL ORDER BY depth");
            result = stat.getResultSet();
            if (result.next()) {
                return getDirData(result);
            }

            // Ascending update_done puts the oldest scan first; ties are broken by depth.
            stat
                    .execute("SELECT id, name, root, priority, depth, update_done, indexzip, type FROM dirs ORDER BY update_done,depth");
            result = stat.getResultSet();
            if (result.next()) {
                return getDirData(result);
            }
        } catch (SQLException ee) {
            reportError(ee);
            return null;
        } finally {
            try {
                // Reset even on early return, because later users of the shared statement, such as
                // dbStat, expect unlimited rows.
                stat.setMaxRows(0);
            } catch (SQLException ee) {
                reportError(ee);
            }
            stopUse();
        }
        return null;
    }

    /**
     * Cached lookup by the stored name, prepared on first use.
     */
    private PreparedStatement getDir;

    /**
     * Finds a dir by the exact path string stored in name, as given by the caller or the search
     * root list; returns null when absent or on error.
     */
    public DbDirectory getDir(String name) {
        try {
            if (getDir == null) {
                getDir = conn.prepareStatement("SELECT id, name, root, priority, depth, update_done, indexzip, type FROM dirs WHERE name=?");
            }
            // name is unique, so limiting to one row only saves work.
            getDir.setMaxRows(1);
            getDir.setString(1, name);
            ResultSet result = getDir.executeQuery();
            if (result.next()==false) {
                return null;
            }
            return getDirData(result);
        } catch (SQLException ee) {
            reportError(ee);
            return null;
        } finally {
            stopUse();
        }
    }

    private PreparedStatement getDirCanon;

    /**
     * Same lookup as getDir, but by canonical path, so different spellings of one directory find
     * the same row.
     */
    public DbDirectory getDirCanonical(String name) {
        try {
            if (getDirCanon == null) {
                getDirCanon = conn
                        .prepareStatement("SELECT id, name, root, priority, depth, update_done, indexzip, type FROM dirs WHERE canonicalname=?");
            }
            getDirCanon.setMaxRows(1);
            getDirCanon.setString(1, name);
            ResultSet result = getDirCanon.executeQuery();
            if (!result.next()) {
                return null;
            }

            return getDirData(result);
        } catch (SQLException ee) {
            reportError(ee);
            return null;
        } finally {
            stopUse();
        }
    }

    /**
     * Marks the start of a scan of one dir. COALESCE keeps the first start time if a previous scan
     * of this dir was interrupted, so files marked during that earlier attempt still count as
     * current in dirUpdateDone.
     */
    public void prepareDirUpdate(DbDirectory dir) {
        try {
            stat
                    .execute(new StringBuffer()
                            .append(
                                    "UPDATE dirs SET update_start=COALESCE(update_start,CURRENT_TIMESTAMP()) WHERE id=")
                            .append(dir.id).toString());
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse();
            commit();
        }
    }

    /**
     * Returns the database's current time in milliseconds, or -1 if it cannot be read; using the
     * database clock keeps it comparable with timestamps stored by the other methods.
     */
    public long getTimestamp() {
        try {
            ResultSet set = stat.executeQuery("CALL CURRENT_TIMESTAMP()");
            if (!set.next()) {
                return -1;
            }
            return set.getTimestamp(1).getTime();
        } catch (SQLException ee) {
            reportError(ee);
            return -1;
        } finally {
            stopUse();
        }

    }

    /**
     * Finishes a scan of one dir: removes files not marked since the scan began, then records
     * completion and copies the stored completion time into dir.updateDone.
     */
    public void dirUpdateDone(DbDirectory dir) {
        try {
            // Deletes files of this dir whose updated time is earlier than the dir's update_start,
            // that is files not passed to markFileUpdate during this scan; their games cascade
            // away. It must run before update_start is cleared, since the subquery reads it.
            stat.execute(new StringBuffer()
                    .append("DELETE FROM files WHERE dir=").append(dir.id)
                    .append(" AND updated<").append(
                            "(SELECT update_start from dirs where dirs.id=")
                    .append(dir.id).append(")").toString());
            stat
                    .execute(new StringBuffer()
                            .append(
                                    "UPDATE dirs SET update_start=NULL, update_done=CURRENT_TIMESTAMP() WHERE id=")
                            .append(dir.id).toString());
            // Read back from the database so the in-memory descriptor holds exactly the stored
            // timestamp.
            ResultSet set = stat.executeQuery(new StringBuffer().append(
                    "SELECT update_done FROM dirs WHERE id=").append(dir.id)
                    .toString());
            if (set.next()) {
                dir.updateDone = set.getTimestamp(1).getTime();
            }

        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse();
            commit();
        }
    }

    private PreparedStatement deleteDir;

    /**
     * Deletes a dir by its stored name. Its files cascade away, its subdirs lose their parent, and
     * deleteLeftover then removes that whole subtree.
     */
    public void deleteDir(File file) {
        try {
            if (deleteDir == null) {
                deleteDir = conn
                        .prepareStatement("DELETE FROM dirs WHERE name=?");
            }
            String path = file.getPath();
            deleteDir.setString(1, path);
            deleteDir.execute();
            deleteLeftover();
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse(deleteDir);
            commit();
        }
    }

    /**
     * addDir, checkDir and updateDir are prepared together when addDir is null and used only by
     * addDir.
     */
    private PreparedStatement addDir;

    private PreparedStatement checkDir;

    private PreparedStatement updateDir;

    /**
     * Records dir as a child of parent, found by path. An existing root row is left untouched; any
     * other existing row is moved under parent; a missing one is inserted. In both write cases the
     * row takes parent's priority and indexzip and a depth one greater than parent's, using the
     * values held in the parent descriptor.
     */
    public void addDir(DbDirectory parent, File dir, String canonical, int dirType)  {
        try {
            if (addDir == null) {
                checkDir = conn
                        .prepareStatement("SELECT id, root FROM dirs WHERE name=?");
                updateDir = conn
                        .prepareStatement("UPDATE dirs SET canonicalname=?,parent=?,type=?,priority=?,depth=?,indexzip=? WHERE id=?");
                addDir = conn
                        .prepareStatement("INSERT INTO dirs(name,canonicalname,parent,type,root,priority,depth,indexzip) VALUES(?,?,?,?,false,?,?,?)");
            }
            String path = dir.getPath();
            checkDir.setString(1, path);
            ResultSet result = checkDir.executeQuery();
            // Updating in place keeps the dir id, so its files and games survive a rescan.
            if (result.next()) {
                int id = result.getInt(1);
                boolean root = result.getBoolean(2);
                // A path that is also a search root keeps its root settings and depth 0.
                if (root) {
                    return;
                }
                updateDir.setString(1, canonical);
                updateDir.setInt(2, parent.id);
                updateDir.setInt(3, dirType);
                updateDir.setInt(4, parent.priority);
                updateDir.setInt(5, parent.depth + 1);
                updateDir.setBoolean(6, parent.isIndexZip());
                updateDir.setInt(7,id);
                updateDir.executeUpdate();
            } else {
                addDir.setString(1, path);
                addDir.setString(2, canonical);
                addDir.setInt(3, parent.id);
                addDir.setInt(4, dirType);
                addDir.setInt(5, parent.priority);
                addDir.setInt(6, parent.depth + 1);
                addDir.setBoolean(7, parent.isIndexZip());
                addDir.executeUpdate();
            }
        } catch (SQLException ee) {
            reportError(ee);
        } finally {
            stopUse(deleteDir);
            stopUse(addDir);
            stopUse(updateDir);
            commit();
        }
    }

    private PreparedStatement addFile;

    private PreparedStatement markUpdateFile;

    private PreparedStatement updateFile;

    private PreparedStatement checkFile;

    /**
     * Returns the id of the file row for name inside parent, creating it if needed; an existing
     * row only gets its modified time replaced. Returns -1 when the insert yields no key or on SQL
     * error. The updated stamp is left for markFileUpdate.
     */
    public int addFile(DbDirectory parent, String name, long lastModified)  {
        try {
            // All four file statements are prepared together when addFile is null.
            if (addFile == null) {
                checkFile = conn
                        .prepareStatement("SELECT id FROM files WHERE name=? AND dir=?");
                updateFile = conn
                        .prepareStatement("UPDATE files SET modified=? WHERE id=?");
                addFile = conn
                        .prepareStatement(
                                "INSERT INTO files(name,dir,modified) VALUES (?,?,?)",
                                Statement.RETURN_GENERATED_KEYS);
            }
            checkFile.setString(1, name);
            checkFile.setInt(2, parent.id);
            ResultSet idResult = checkFile.executeQuery();
            if (idResult.next()) {
                int id = idResult.getInt(1);
                updateFile.setLong(1, lastModified);
                updateFile.setInt(2, id);
                updateFile.executeUpdate();
                return id;
            } else {
                addFile.setString(1, name);
                addFile.setInt(2, parent.id);
                addFile.setLong(3, lastModified);
                addFile.execute();
                ResultSet keys = addFile.getGeneratedKeys();
                // The insert was prepared with RETURN_GENERATED_KEYS, so the new auto-increment id
                // is read from the generated keys.
                if (!keys.next()) {
                    return -1;
                }
                return keys.getInt(1);
            }
        } catch (SQLException ee) {
            reportError(ee);
            return -1;
        } finally {
            stopUse(checkFile);
            stopUse(updateFile);
            stopUse(addFile);
            commit();
        }
    }

    /**
     * Stamps a file as seen in the current scan; dirUpdateDone deletes files of the dir whose
     * stamp predates the scan start.
     */
    public void markFileUpdate(int fileId) {
        try {
            if (markUpdateFile == null) {
                markUpdateFile = conn
                        .prepareStatement("UPDATE files SET updated=CURRENT_TIMESTAMP() WHERE id=?");
            }
            markUpdateFile.setInt(1, fileId);
            markUpdateFile.executeUpdate();
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse(markUpdateFile);
            commit();
        }
    }

    /**
     * indices for result: 1 file id 2 dir name 3 dir type 4 file name 5 file
     * modification time
     * 
     * @param rs
     * @param data
     * @throws SQLException
     */
    private DbFile getFileData(ResultSet rs, DbFile data) throws SQLException {
        // Advances the result set by one row itself, so callers pass a fresh, unread result set.
        // Fills the given object, or a new one when data is null, and returns it; returns null
        // when there is no row.
        if (rs.next()) {
            if (data == null) {
                data = new DbFile();
            }
            data.fileId = rs.getInt(1);
            data.dirName = rs.getString(2);
            data.dirType = rs.getInt(3);
            data.name = rs.getString(4);
            data.lastModified = rs.getLong(5);
            return data;
        }
        return null;
    }

    /**
     * Cached join of a file with its dir, selected by file id.
     */
    private PreparedStatement readFile;

    /**
     * Get a file by id
     * 
     * @param inx
     * @param data
     * @return true if the file was found
     */
    public boolean getFile(int inx, DbFile data) {
        // Fills data from the file with id inx and returns whether it exists; found values are
        // delivered only through data.
        try {
            if (readFile == null) {
                readFile = conn
                        .prepareStatement("SELECT files.id, dirs.name, dirs.type, files.name, files.modified FROM files, dirs WHERE files.dir=dirs.id and files.id=?");
            }
            readFile.setInt(1, inx);
            readFile.execute();
            ResultSet rs = readFile.getResultSet();
            if (getFileData( rs, data) == null) {
                return false;
            }
            return true;
        } catch (SQLException ee) {
            reportError(ee);
            return false;
        } finally {
            stopUse(readFile);
        }
    }

    private PreparedStatement getFile;

    /**
     * Looks a file up by its dir's stored name and its own name and returns a new DbFile, or null
     * when absent or on error.
     */
    public DbFile getFile(String dir, String name) {
        try {
            if (getFile == null) {
                getFile = conn
                        .prepareStatement("SELECT files.id, dirs.name, dirs.type, files.name, files.modified FROM files, dirs WHERE files.dir=dirs.id and dirs.name=? and files.name=?");
            }
            getFile.setString(1, dir);
            getFile.setString(2, name);
            ResultSet rs = getFile.executeQuery();
            return getFileData(rs, null);
        } catch (SQLException ee) {
            reportError(ee);
            return null;
        } finally {
            stopUse(getFile);
        }
    }

    private PreparedStatement addGame;

    private PreparedStatement gameCount;

    private PreparedStatement updateGame;

    private PreparedStatement deleteGames;

    private PreparedStatement deleteGame;

    /**
     * Stores the games of one file so that game_index matches the array position; a null slot
     * means no game at that index. Returns the games-table ids by position, with 0 for null slots,
     * or null on SQL error. Example: stored indexes 0 to 3 and an array [g, null] update index 0,
     * delete index 1, and since the stored maximum 3 is at least the length 2, delete indexes 2
     * and 3; the result is [id of index 0, 0].
     */
    public int[] setGames(PackedGame[] game, int file) {
        try {
            // All five game statements are prepared together when deleteGames is null.
            if (deleteGames == null) {
                gameCount = conn
                        .prepareStatement("SELECT id, game_index FROM games WHERE file=?");
                addGame = conn
                        .prepareStatement(
                                "INSERT INTO games (file,game_index,sizeX,sizeY,variations,moves)VALUES (?,?,?,?,?,?)",
                                Statement.RETURN_GENERATED_KEYS);
                updateGame = conn
                        .prepareStatement("UPDATE games SET sizeX=?, sizeY=?,variations=?,moves=?WHERE file=? AND game_index=?");
                deleteGame = conn
                        .prepareStatement("DELETE FROM games WHERE file=? AND game_index=?");
                deleteGames = conn
                        .prepareStatement("DELETE FROM games WHERE file=? AND game_index>=?");
            }
            int[] gInx = new int[game.length];
            int maxIndex = 0;
            gameCount.setInt(1, file);
            ResultSet result = gameCount.executeQuery();
            HashSet presentIndex = new HashSet();
            // Collects the stored indexes and their maximum; existing ids are copied for in-range
            // slots that still hold a game, because an update does not return a key.
            while (result.next()) {
                int id = result.getInt(1);
                int inx = result.getInt(2);
                if (inx > maxIndex) {
                    maxIndex = inx;
                }
                presentIndex.add(new Integer(inx));
                if (inx < game.length && game[inx] != null) {
                    gInx[inx] = id;
                }
            }
            // Each slot is handled by whether its index is already stored: stored and null is
            // deleted, stored and non-null is updated, absent and non-null is inserted.
            for (int ct = 0; ct < game.length; ct++) {
                PackedGame g = game[ct];
                if (presentIndex.contains(new Integer(ct))) {
                    if (g == null) {
                        deleteGame.setInt(1, file);
                        deleteGame.setInt(2, ct);
                        deleteGame.execute();
                    } else {
                        updateGame.setInt(1, g.sizeX);
                        updateGame.setInt(2, g.sizeY);
                        updateGame.setBytes(3, g.variations);
                        updateGame.setBytes(4, g.moves);
                        updateGame.setInt(5, file);
                        updateGame.setInt(6, ct);
                        updateGame.execute();
                    }
                } else {
                    if (g != null) {
                        addGame.setInt(1, file);
                        addGame.setInt(2, ct);
                        addGame.setInt(3, g.sizeX);
                        addGame.setInt(4, g.sizeY);
                        addGame.setBytes(5, g.variations);
                        addGame.setBytes(6, g.moves);
                        addGame.executeUpdate();
                        ResultSet res = addGame.getGeneratedKeys();
                        if (res.next()) {
                            gInx[ct] = res.getInt(1);
                        }
                    }
                }
            }
            // Rows with an index at or past the array length are removed in one statement; when
            // every stored index is in range nothing is deleted.
            if (maxIndex >= game.length) {
                deleteGames.setInt(1, file);
                deleteGames.setInt(2, game.length);
                deleteGames.execute();
            }
            // No commit is issued here, so with autocommit off these changes are stored by the
            // caller's next commit.
            return gInx;
        } catch (SQLException ee) {
            reportError(ee);
            return null;
        } finally {
            stopUse(updateGame);
            stopUse(deleteGame);
            stopUse(deleteGames);
            stopUse(addGame);
        }
    }

    /**
     * Iterates over all games in pages of at most 1000 rows, asking each page for ids greater than
     * the last id read. Call next, then getGame for the current row; only getGame advances lastId,
     * so skipping it for the last row of a page makes the next page start from an older id.
     */
    public class GameList {
        private int totalSize;

        private ResultSet result;

        private PreparedStatement getGames;

        /**
         * Highest id read so far through getGame; 0 starts before the first auto-increment id.
         */
        private int lastId = 0;

        /**
         * Becomes false once a page comes back empty; from then on next returns false without
         * querying.
         */
        private boolean moreData = true;

        GameList(PreparedStatement stat, int size) {
            this.getGames = stat;
            this.totalSize = size;
        }

        public int size() {
            return totalSize;
        }

        /**
         * Moves to the next game: first within the current page, and when that is used up, by
         * fetching the next page. The shared prepared statement is executed again, which closes
         * the previous result set.
         */
        public boolean next() {
            try {
                if (moreData == false) {
                    return false;
                }
                if (result != null && result.next()) {
                    return true;
                }
                getGames.setInt(1, lastId);
                getGames.setMaxRows(1000);
                result = getGames.executeQuery();
                moreData = result.next();
                return moreData;
            } catch (SQLException ee) {
                reportError(ee);
                return false;
            }
        }

        /**
         * Copies the current row into game, or into a new PackedGame when game is null, and
         * records its id for paging. Needs a successful next first, since result is read directly.
         */
        public PackedGame getGame(PackedGame game) {
            try {
                if (game == null) {
                    game = new PackedGame();
                }
                lastId = result.getInt(1);
                game.fileInx = result.getInt(2);
                game.gameInx = result.getInt(3);
                game.sizeX = result.getInt(4);
                game.sizeY = result.getInt(5);
                game.variations = result.getBytes(6);
                game.moves = result.getBytes(7);
                return game;
            } catch (SQLException ee) {
                reportError(ee);
                return null;
            }
        }
    };

    private PreparedStatement readAllGames;

    /**
     * Returns an iterator over all games, with the row count taken when it is created, or null on
     * error. Every list shares the one readAllGames statement, so a second list executing it
     * closes the first list's current page.
     */
    public GameList getAllGames() {
        try {
            if (readAllGames == null) {
                readAllGames = conn
                        .prepareStatement("SELECT id, file,game_index,sizeX,sizeY,variations,moves FROM games WHERE id>?");
            }
            ResultSet result = stat.executeQuery("SELECT count(*) FROM games");
            if (!result.next()) {
                return null;
            }
            int count = result.getInt(1);
            // The row count is read before the first page is fetched, so it can differ from the
            // number of rows iterated if games change meanwhile.
            DbConnection.GameList list = new DbConnection.GameList(
                    readAllGames, count);
            return list;
        } catch (SQLException ee) {
            reportError(ee);
            return null;
        } finally {
            stopUse();
        }
    }

    private PreparedStatement addSgfInfo;

    private PreparedStatement deleteSgfInfo;

    private PreparedStatement addSgfProperty;

    private PreparedStatement readPlayer;

    private PreparedStatement addPlayer;

    private PreparedStatement readValue;

    private PreparedStatement addValue;

    /**
     * Deletes all info rows of one game; their gameproperty links cascade away, while the shared
     * players and sgfvalues rows stay.
     */
    public void deleteGameSgfInfo(int gameInx) {
        try {
            if (deleteSgfInfo == null) {
                deleteSgfInfo = conn
                        .prepareStatement("DELETE FROM gameinfo  WHERE game=?");
            }
            deleteSgfInfo.setInt(1, gameInx);
            deleteSgfInfo.executeUpdate();
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse(deleteSgfInfo);
            commit();
        }
    }

    /**
     * Returns the id of the player with this name, inserting one if needed; 0 for a null or empty
     * name. Requires readPlayer and addPlayer to be prepared, which addGameSgfInfo does.
     */
    private int makePlayer(String name) throws SQLException {
        if (name == null || name.length() == 0) {
            return 0;
        }
        readPlayer.setString(1, name);
        ResultSet res = readPlayer.executeQuery();
        if (res.next()) {
            return res.getInt(1);
        }
        addPlayer.setString(1, name);
        addPlayer.executeUpdate();
        ResultSet keys = addPlayer.getGeneratedKeys();
        if (keys.next()) {
            return keys.getInt(1);
        }
        return 0;
    }

    /**
     * Find-or-insert for one (sgfid, value) pair, returning its id, or 0 for a null or empty id or
     * a null value. Matching unique pairs are stored once and shared by every game that uses them.
     */
    private int makeSgfValue(String sgfid, String value) throws SQLException {
        if (sgfid == null || sgfid.length() == 0 || value == null) {
            return 0;
        }
        readValue.setString(1, sgfid);
        readValue.setString(2, value);
        ResultSet res = readValue.executeQuery();
        if (res.next()) {
            return res.getInt(1);
        }
        addValue.setString(1, sgfid);
        addValue.setString(2, value);
        addValue.executeUpdate();
        ResultSet keys = addValue.getGeneratedKeys();
        if (keys.next()) {
            return keys.getInt(1);
        }
        return 0;
    }

    /**
     * Links every entry of info.misc to the gameinfo row key, using the string form of each map
     * key and value.
     */
    private void writeMiscSgf(PackedGameInfo info, int key)
            throws SQLException {
        if (info.misc == null) {
            return;
        }
        Iterator iter = info.misc.keySet().iterator();
        while (iter.hasNext()) {
            String id = iter.next().toString();
            String val = info.misc.get(id).toString();
            int value = makeSgfValue(id, val);
            addSgfProperty.setInt(1, key);
            addSgfProperty.setInt(2, value);
            addSgfProperty.executeUpdate();
        }
    }

    /**
     * Inserts one gameinfo row per entry of sgf.gameInfo, numbered by array position, then its
     * extra properties. Existing rows for the game are not removed here, so a repeat call for the
     * same gameInx fails on the unique (game, infonro) index unless deleteGameSgfInfo ran first.
     * No commit is issued.
     */
    public void addGameSgfInfo(int gameInx, Indexer.PackedSGF sgf) {
        try {
            // All six statements are prepared together when addSgfInfo is null; makePlayer and
            // makeSgfValue depend on this.
            if (addSgfInfo == null) {
                addSgfInfo = conn
                        .prepareStatement(
                                "INSERT INTO gameinfo (game,infonro,startdate,black,white,blackrank,whiterank,komi,handicap,time,result,points) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                                Statement.RETURN_GENERATED_KEYS);
                addSgfProperty = conn
                        .prepareStatement(
                                "INSERT INTO gameproperty (info,value) VALUES(?,?)",
                                Statement.RETURN_GENERATED_KEYS);
                readPlayer = conn
                        .prepareStatement("SELECT id FROM players WHERE name=?");
                addPlayer = conn
                        .prepareStatement(
                                "INSERT INTO players (name) VALUES(?)",
                                Statement.RETURN_GENERATED_KEYS);
                readValue = conn
                        .prepareStatement("SELECT id FROM sgfvalues WHERE sgfid=? AND sgfvalue=?");
                addValue = conn
                        .prepareStatement(
                                "INSERT INTO sgfvalues (sgfid,sgfvalue) VALUES(?,?)",
                                Statement.RETURN_GENERATED_KEYS);
            }
            if (sgf.gameInfo != null) {
                for (int ct = 0; ct < sgf.gameInfo.length; ct++) {
                    PackedGameInfo info = sgf.gameInfo[ct];
                    int black = makePlayer(info.black);
                    int white = makePlayer(info.white);
                    addSgfInfo.setInt(1, gameInx);
                    addSgfInfo.setInt(2, ct);
                    // A prepared statement keeps its parameters between executions, so every
                    // optional column is reset before it is conditionally filled; otherwise a
                    // value from the previous info record would be reused.
                    addSgfInfo.setDate(3, null);
                    if (info.startDate != null) {
                        addSgfInfo.setDate(3, new java.sql.Date(info.startDate
                                .getTime()));
                    }
                    // makePlayer returns 0 for a missing name, and then the player column stays
                    // NULL.
                    addSgfInfo.setNull(4, Types.INTEGER);
                    addSgfInfo.setNull(5, Types.INTEGER);
                    if (black > 0) {
                        addSgfInfo.setInt(4, black);
                    }
                    if (white > 0) {
                        addSgfInfo.setInt(5, white);
                    }
                    // setObject with an explicit SQL type stores a null field as NULL.
                    addSgfInfo.setObject(6, info.blackRank, Types.TINYINT);
                    addSgfInfo.setObject(7, info.whiteRank, Types.TINYINT);
                    addSgfInfo.setObject(8, info.komi, Types.FLOAT);
                    addSgfInfo.setObject(9, info.handicap, Types.TINYINT);
                    addSgfInfo.setObject(10, info.time, Types.FLOAT);
                    addSgfInfo.setNull(11, Types.CHAR);
                    addSgfInfo.setNull(12, Types.FLOAT);
                    // Result columns are filled only when getType is at least 4: the winner letter
                    // is B when getWinner is 1 and W otherwise, and points are stored only when
                    // the type is 5.
                    if (info.result != null) {
                        int type = info.result.getType();
                        GameResult result = info.result;
                        if (type >= 4) {
                            if (info.result.getWinner() == 1) {
                                addSgfInfo.setString(11, "B");
                            } else {
                                addSgfInfo.setString(11, "W");
                            }
                            int resultType = info.result.getType();
                            GameResult gameResult = info.result;
                            if (resultType == 5) {
                                addSgfInfo.setFloat(12,info.result.getWinPoints());
                                
                            }
                        }
                        
                    }
                    // The generated gameinfo id is the key that the property links in writeMiscSgf
                    // point to.
                    addSgfInfo.executeUpdate();
                    ResultSet keys = addSgfInfo.getGeneratedKeys();
                    if (keys.next()) {
                        int key = keys.getInt(1);
                        writeMiscSgf(info, key);
                    }
                }
            }
        } catch (SQLException ee) {
            reportError(ee);
            return;
        } finally {
            stopUse(addSgfInfo);
        }
    }

    /**
     * True when the stored major version equals the expected one; a missing version row or a read
     * error also gives false. Example: stored 2.1 is usable, stored 3.0 is not.
     */
    public boolean canUse() {
        int[] v = dbVersion();
        if (v == null || v[0] != major) {
            return false;
        }
        return true;
    }

    /**
     * True when either stored part is below the expected one, parts compared separately; stored
     * 2.1 and 3.0 both give true because their minor parts are below 2, while 2.2 gives false.
     */
    public boolean rebuildNeeded() {
        int[] v = dbVersion();
        if (v == null || v[0] < major || v[1] < minor) {
            return true;
        }
        return false;
    }

    /**
     * Returns {major, minor} from the single version row, or null when the row is missing or the
     * query fails.
     */
    public int[] dbVersion() {
        try {
            int[] version = new int[2];
            ResultSet result = stat
                    .executeQuery("SELECT major, minor FROM version");
            if (!result.next()) {
                return null;
            }
            version[0] = result.getInt(1);
            version[1] = result.getInt(2);
            return version;
        } catch (SQLException ee) {
            reportError(ee);
            return null;
        } finally {
            stopUse();
        }

    }

    /**
     * Gathers statistics: sizes holds the game, file and dir counts, bstat[0] the update_needed
     * flag, and dates the created, update_start and updated times. Returns null on SQL error.
     */
    public DbStatus dbStat() {
        try {
            DbStatus s = new DbStatus();
            ResultSet result = stat.executeQuery("SELECT count(*) FROM games");
            if (result.next()) {
                s.sizes[0] = result.getInt(1);
            }
            result = stat.executeQuery("SELECT count(*) FROM files");
            if (result.next()) {
                s.sizes[1] = result.getInt(1);
            }
            result = stat.executeQuery("SELECT count(*) FROM dirs");
            if (result.next()) {
                s.sizes[2] = result.getInt(1);
            }
            // Timestamp columns 2 to 4 map to dates 0 to 2.
            result = stat.executeQuery("SELECT update_needed, created, update_start, updated FROM version");
            if (result.next()) {
                s.bstat[0] = result.getBoolean(1);
                for (int ct=0; ct<3; ct++) {
                    s.dates[ct]=result.getTimestamp(ct+2);
                }
            }
            return s;
        } catch (SQLException ee) {
            reportError(ee);
            return null;
        } finally {
            stopUse();
        }

    }

    private static void loadH2() throws ClassNotFoundException {
        if (h2 == null) {
            h2 = Class.forName("org.h2.Driver");
        }
    }

    /**
     * H2 stores a file database named AlroMexDb as AlroMexDb.mv.db inside the directory.
     */
    public static boolean dbExists(File dbPath) {
        return new File(dbPath, DB_FILE_PREFIX + ".mv.db").exists();
    }

    /**
     * Opens the database in directory dbPath and returns the open connection. When allowCreate is
     * true a missing or version-incompatible database is deleted and created anew; otherwise it
     * throws GameDatabaseError. Paths shorter than three characters return null without touching
     * the disk.
     */
    public static DbConnection createDbConnection(File dbPath, boolean allowCreate) throws GameDatabaseError  {
        if (dbPath.getPath().length() < 3) { // Verify minimum file path
            
            return null;
        }
        try {
            DbConnection con = new DbConnection(dbPath);
            if (con == null) {
                return null;
            }
            con.open(allowCreate);
            return con;
        } catch (SQLException e) {
            throw new GameDatabaseError("Database open",e);
        } catch (ClassNotFoundException e) {
            throw new GameDatabaseError("Database open",e);
        }
    }

    public static DbConnection createDbConnection(File dbPath)  throws GameDatabaseError  {
        return createDbConnection(dbPath, false);
    }

    /**
     * Deletes all H2 files named AlroMexDb in the directory through DeleteDbFiles with its quiet
     * flag set; failures are only logged. Paths shorter than three characters are ignored.
     */
    public static void deleteDb(File dbFile) {
        if (dbFile.getPath().length() < 3) {
            return;
        }
        String path = dbFile.getPath();
        try {
            loadH2();
            DeleteDbFiles.execute(path, DB_FILE_PREFIX, true);
        } catch (ClassNotFoundException e) {
            DbConnection.reportError("Database driver not found.");
            return;
        } catch (Exception e) {
            reportError(new StringBuffer().append("Database file delete failed in ").append(path).toString());
        }
    }

    /**
     * Closes the connection and marks the instance as not open; SQL errors from closing are only
     * logged.
     */
    public void close() {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException see) {
            reportError(see);
        }
        stat = null;
        conn = null;
    }

    /**
     * Only records the database file path; open connects.
     */
    private DbConnection(File dbPath) throws SQLException,
            ClassNotFoundException {
        dbFile = new File(dbPath, DB_FILE_PREFIX);
    }

    /**
     * All SQL errors are logged through GameDatabaseError.storeToLog under a common message.
     */
    private static void reportError(SQLException e) {
        reportError("Database error", e);
    }

    private static void reportError(String msg, SQLException e) {
        GameDatabaseError.storeToLog(msg, e);
    }

    private static void reportError(String msg) {
        GameDatabaseError.storeToLog(msg);
    }

    @SuppressWarnings("unused")
	private void stopUse(PreparedStatement prep) {
        // No-op
    }

    private void stopUse() {
        stopUse(null);
    }

    /**
     * Closes one prepared statement, ignoring null and only logging failures.
     */
    private void closeStatement(PreparedStatement prep) {
        if (prep == null) {
            return;
        }
        try {
            prep.close();
        } catch (SQLException ee) {
            reportError(ee);
        }
    }

    /**
     * Builds the H2 file URL from path and the extra options. Without allowCreate, ifexists=true
     * makes H2 refuse to create a new database file, so connecting fails for a missing database.
     */
    private Connection connect(String path, boolean allowCreate)
            throws SQLException {
        String connStr = new StringBuffer().append("jdbc:h2:file:").append(path)
                .append(DB_EXTRA_OPT).toString();
        if (allowCreate == false) {
            connStr = new StringBuffer().append(connStr).append(
                    ";ifexists=true").toString();
        }
        if (useTrace) {
            connStr = new StringBuffer()
                    .append(connStr)
                    .append(
                            ";trace_level=3;trace_level_file=3 ")
                    .toString();
        }
        Connection connection = null;
        // Only the first connection in the process adds the listener option, because events is
        // then set for all later ones.
        synchronized (openLock) {
            if (useEventListener) {
                if (events == null) {
                    events = new DbEventListener();
                    connStr = new StringBuffer().append(connStr).append(
                            ";DATABASE_EVENT_LISTENER='").append(
                            events.getClass().getName()).append("'")
                            .toString();
                }
            }

            connection = DriverManager.getConnection(connStr, "sa", ""); // NOI18N
        }
        return connection;
    }

    /**
     * Opens or creates the database. An existing database is always tried first without creation;
     * if that fails or its major version differs, then without allowCreate a GameDatabaseError
     * explains the version, lock or absence, and with allowCreate the files are deleted and a new
     * empty database is created. Any error closes what was opened and leaves isOpen false.
     */
    private void open(boolean allowCreate)
            throws GameDatabaseError {
        // A second call on an open instance does nothing.
        if (isOpen()) {
            return;
        }
        String path = dbFile.getPath();
        boolean created = false;
        Connection connTmp;
        try {
            SQLException error = null;
            loadH2();

            // A failed connect is kept instead of thrown, so its error code can choose the message
            // below.
            try {
                conn = connect(path, false);
            } catch (SQLException e) {
                error = e;
            }
            if (conn != null) {
                if (DbConnection.h2version == null) {
                    DatabaseMetaData mdata = conn.getMetaData();
                    DbConnection.h2version = new StringBuffer().append(
                            mdata.getDriverVersion()).append(" / ").append(
                            mdata.getDatabaseProductVersion()).toString();
                    SGFUtil.printLog(new StringBuffer().append("h2database version: ").append(
							DbConnection.h2version).toString());
                }
                // canUse below reads through the shared statement, so it must exist before the
                // version check.
                stat = conn.createStatement();
            }
            if (error != null || conn == null || canUse() == false) {
                // A readable version row means the database exists but has an incompatible major
                // version, which gets its own message.
                if (allowCreate == false) {
                    if (conn != null) {
                        int[] v = dbVersion();
                        if (v != null) {
                            throw new GameDatabaseError(new StringBuffer()
                                            .append("Database version ").append(
                                                    v[0]).append(".").append(v[1])
                                            .append(" cannot be used. Version ")
                                            .append(major).append(".").append(
                                                    minor).append(" expected").toString());
                        }
                    }
                    if (error != null && error.getErrorCode() == DB_IN_USE) {
                        throw new GameDatabaseError(
                                "Cannot open database, database already in use.",
                                error);
                    } else {
                        throw new GameDatabaseError("Database does not exists.",error);
                    }
                } else {
                    // The old connection is closed before deleting, since H2 may not remove files
                    // of an open database.
                    if (conn != null) {
                        conn.close();
                    }
                    conn = null;
                    stat = null;
                    deleteDb(dbFile);
                    conn = connect(path, true);
                    if (conn == null) {
                        throw new GameDatabaseError("Database does not exists and cannot be created.");
                    }
                    created = true;
                }
            }
            // A fresh statement is made in both paths, also replacing the one created for the
            // version check.
            stat = conn.createStatement();
            stat.execute("SET CACHE_SIZE 4000");
            // createDb runs only for a newly created database; an opened one keeps its schema.
            if (created) {
                createDb();
            }
        } catch (SQLException ee) {
            // Closing through a temporary keeps conn null even if close itself fails, so isOpen
            // reports false.
            stat = null;
            connTmp = conn;
            conn = null;
            try {
                if (connTmp != null) {
                    connTmp.close();
                }
            } catch (SQLException see) {
                reportError("Close failed in error handling ", see);
            }
            throw new GameDatabaseError(ee);
        } catch (ClassNotFoundException ee) {
            stat = null;
            conn = null;
            throw new GameDatabaseError("Database driver not found.",ee);
        } catch (GameDatabaseError ce) {
            stat = null;
            connTmp = conn;
            conn = null;
            try {
                if (connTmp != null) {
                    connTmp.close();
                }
            } catch (SQLException see) {
                reportError("Close failed in error handling ", see);
            }
            throw ce;
        }
    }

    /**
     * Reflects whether open succeeded and close has not been called.
     */
    public boolean isOpen() {
        return conn != null;
    }
}
