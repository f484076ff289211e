package alromex.sgf.database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the database tests: SGF files written into a folder, and a database indexed
 * from a list of folders.
 */
final class DatabaseTestSupport {

    private DatabaseTestSupport() {
    }

    static File writeSgf(File dir, String name, String content) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        try {
            w.write(content);
        } finally {
            w.close();
        }
        return f;
    }

    static List roots(File... dirs) {
        List roots = new ArrayList();
        for (int ct = 0; ct < dirs.length; ct++) {
            roots.add(new SearchRoot(dirs[ct].getPath(), false));
        }
        return roots;
    }

    /** Creates a database in dbDir and indexes the roots into it. */
    static Indexer index(File dbDir, List roots) throws GameDatabaseError {
        Indexer ind = Indexer.createDatabase(dbDir.getPath(), roots, null);
        ind.updateRoots(roots, null);
        return ind;
    }

    static DbStatus status(File dbDir) throws GameDatabaseError {
        DbConnection conn = DbConnection.createDbConnection(dbDir);
        try {
            return conn.dbStat();
        } finally {
            conn.close();
        }
    }
}
