/*
 * Tests the indexer on SGF folders built in a temporary directory. Each test writes files, builds
 * a database through DatabaseTestSupport.index, which creates it and then calls updateRoots, and
 * reads counts back from DbStatus. In DbStatus, sizes[0] counts games, sizes[1] files and sizes[2]
 * directories. The tests expect a first update to cover only a root's own files. A background
 * update, a queued folder or a newer modification time brings in the rest. Status is read either
 * through a fresh connection after dispose or while the indexer is still open.
 */
package alromex.sgf.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import alromex.sgf.SGFUtil;

class IndexerTest {

    @TempDir
    File tmp;

    @Test
    void indexesTheRootsAndTheBackgroundUpdateTheirSubfolders() throws Exception {
        File games = new File(tmp, "games");
        // a.sgf holds one game and two.SGF holds two game trees, so the root's own files give 3
        // games and 2 files; the upper-case extension still counts and notes.txt does not.
        DatabaseTestSupport.writeSgf(games, "a.sgf", "(;SZ[19];B[pd];W[dd])");
        DatabaseTestSupport.writeSgf(games, "two.SGF", "(;SZ[19];B[aa])(;SZ[13];B[gg];W[cc])");
        DatabaseTestSupport.writeSgf(games, "notes.txt", "not a game");
        // The subfolder game is only counted after the background update, which gives 4 games and
        // 3 files.
        DatabaseTestSupport.writeSgf(new File(games, "sub"), "c.sgf", "(;SZ[9];B[ee])");
        File db = new File(tmp, "db");

        Indexer ind = DatabaseTestSupport.index(db, DatabaseTestSupport.roots(games));
        assertTrue(Indexer.databaseFilePresent(db));
        DbStatus s = DatabaseTestSupport.status(db);
        // the root's own files; the subfolder is only registered
        assertEquals(3, s.sizes[0], "games");
        assertEquals(2, s.sizes[1], "files");
        // Two directories are expected, the root and its registered subfolder, although the
        // subfolder's files are not yet read.
        assertEquals(2, s.sizes[2], "directories");
        // Before any background update has run, updateAge is expected to report Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, ind.updateAge());

        // The background update with no queued folders walks the subfolder registered by the first
        // pass.
        ind.updateBackground(null, new ArrayList());
        s = DatabaseTestSupport.status(db);
        ind.dispose();
        assertEquals(4, s.sizes[0], "games");
        assertEquals(3, s.sizes[1], "files");
        // dates[2] is expected to be filled once the background update has finished.
        assertTrue(s.dates[2] != null, "update completed");
    }

    @Test
    void indexesTheGamesInZipArchivesOfARootThatAsksForIt() throws Exception {
        File games = new File(tmp, "games");
        games.mkdirs();
        // The archive holds one SGF entry with two games and one text entry; only the SGF entry
        // should become a file row.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(games, "set.zip")));
        zip.putNextEntry(new ZipEntry("x/one.sgf"));
        zip.write("(;SZ[19];B[pd])(;SZ[19];B[dd])".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("readme.txt"));
        zip.write("no game".getBytes("UTF-8"));
        zip.close();
        File db = new File(tmp, "db");
        List roots = new ArrayList();
        // The true flag lets this root index zip archives; DatabaseTestSupport.roots always passes
        // false.
        roots.add(new SearchRoot(games.getPath(), true));

        Indexer ind = DatabaseTestSupport.index(db, roots);
        ind.updateBackground(null, new ArrayList());
        // The entry is looked up by the archive's path plus the entry name, and it must be read
        // before dispose closes the connection.
        DbFile f = ind.getUiReadConnection().getFile(new File(games, "set.zip").getPath(), "x/one.sgf");
        ind.dispose();

        DbStatus s = DatabaseTestSupport.status(db);
        assertEquals(2, s.sizes[0], "games");
        assertEquals(1, s.sizes[1], "files");
        assertEquals(1, f.dirType);
    }

    @Test
    void aChangedFileIsIndexedAgain() throws Exception {
        File games = new File(tmp, "games");
        File f = DatabaseTestSupport.writeSgf(games, "a.sgf", "(;SZ[19];B[pd])");
        File db = new File(tmp, "db");
        List roots = DatabaseTestSupport.roots(games);
        Indexer ind = DatabaseTestSupport.index(db, roots);
        assertEquals(1, DatabaseTestSupport.status(db).sizes[0]);

        long before = f.lastModified();
        DatabaseTestSupport.writeSgf(games, "a.sgf", "(;SZ[19];B[pd])(;SZ[19];B[dd])(;B[dp])");
        // The time is pushed 10 seconds ahead so that the rewrite shows a newer modification time
        // even if it falls within the file system's time resolution.
        f.setLastModified(before + 10000);
        // Running updateRoots again is expected to replace the single game with the file's three.
        ind.updateRoots(roots, null);
        ind.dispose();

        assertEquals(3, DatabaseTestSupport.status(db).sizes[0]);
    }

    @Test
    void aSavedFileIsIndexedAgainThroughTheQueueOfItsFolder() throws Exception {
        File games = new File(tmp, "games");
        File f = DatabaseTestSupport.writeSgf(games, "a.sgf", "(;SZ[19];B[pd])");
        File db = new File(tmp, "db");
        Indexer ind = DatabaseTestSupport.index(db, DatabaseTestSupport.roots(games));

        long before = f.lastModified();
        DatabaseTestSupport.writeSgf(games, "a.sgf", "(;SZ[19];B[pd])(;SZ[19];B[dd])");
        f.setLastModified(before + 10000);
        // the saved file's folder, as SearchManager.queueFileUpdate queues it
        List queue = new ArrayList();
        // The queue takes canonical folders, as updateDirCanonical's name says, so the file is
        // found through its folder rather than by its own path.
        queue.add(games.getCanonicalFile());
        ind.updateDirCanonical(null, queue);
        ind.dispose();

        assertEquals(2, DatabaseTestSupport.status(db).sizes[0]);
    }

    @Test
    void aFolderThatDoesNotExistIsDroppedAndLogged() throws Exception {
        File missing = new File(tmp, "missing");
        File db = new File(tmp, "db");
        // The root does not exist, so no directory or file row is expected, and a "Deleting
        // directory …missing" event is expected in the log.
        Indexer ind = DatabaseTestSupport.index(db, DatabaseTestSupport.roots(missing));
        ind.dispose();

        DbStatus s = DatabaseTestSupport.status(db);
        assertEquals(0, s.sizes[2]);
        assertEquals(0, s.sizes[1]);
        boolean logged = false;
        // The log is reached through a static call and may hold other events, so the loop accepts
        // any matching message rather than the last one.
        for (Iterator iter = GameDatabaseError.getLog().getEvents().iterator(); iter.hasNext();) {
            SGFUtil.LogEvent e = (SGFUtil.LogEvent) iter.next();
            logged |= e.getMessage().startsWith("Deleting directory")
                    && e.getMessage().endsWith("missing");
        }
        assertTrue(logged);
    }

    @Test
    void aFolderWithoutDatabaseCannotBeOpened() {
        File empty = new File(tmp, "nodb");
        empty.mkdirs();
        assertFalse(Indexer.databaseFilePresent(empty));
        // Opening an existing database by constructor is expected to fail when the folder has no
        // database file.
        assertThrows(GameDatabaseError.class, () -> new Indexer(empty.getPath()));
    }
}
