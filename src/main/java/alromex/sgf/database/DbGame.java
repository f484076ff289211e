package alromex.sgf.database;

import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.util.GameSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A game of the database found by a search. The file data is read from the database, and the game
 * itself from its file, when first needed.
 * <p>
 * Games are ordered by the order in which the search found them.
 */
public class DbGame implements GameSource, Comparable {

    private DbSearch search;
    /** Number of matches the search had found before this game. */
    private int order;
    private int fileId;
    private int gameNro;

    private DbFile fileData;
    private Game game;
    /** Game position index to node, see Indexer.getGameNodemap. */
    private HashMap nodeMap;

    public DbGame(DbSearch search, int order, int fileId, int gameNro) {
        this.search = search;
        this.order = order;
        this.fileId = fileId;
        this.gameNro = gameNro;
    }

    public DbSearch getSearch() {
        return search;
    }

    public int getGameNro() {
        return gameNro;
    }

    /**
     * The database record of the file, or null when it cannot be read.
     */
    private synchronized DbFile getFileData() {
        if (fileData == null) {
            DbConnection conn = search.getIndexer().getUiReadConnection();
            if (conn == null) {
                return null;
            }
            DbFile data = new DbFile();
            synchronized (conn) {
                if (!conn.getFile(fileId, data)) {
                    return null;
                }
            }
            fileData = data;
        }
        return fileData;
    }

    public String getFileName() {
        DbFile d = getFileData();
        return d == null ? null : d.name;
    }

    /** The directory, or ZIP archive, holding the file. */
    public String getContainerName() {
        DbFile d = getFileData();
        return d == null ? null : d.dirName;
    }

    /** The SGF file, or null when the game is in a ZIP archive or unknown. */
    public File getFile() {
        DbFile d = getFileData();
        if (d == null || d.dirType != 0) {
            return null;
        }
        return new File(d.dirName, d.name);
    }

    /**
     * The content of the SGF file, or null when the file is unknown.
     */
    public InputStream getStream() throws IOException {
        DbFile d = getFileData();
        if (d == null) {
            return null;
        }
        if (d.dirType == 0) {
            return new FileInputStream(new File(d.dirName, d.name));
        }
        ZipFile zip = new ZipFile(d.dirName);
        try {
            ZipEntry e = zip.getEntry(d.name);
            if (e == null) {
                return null;
            }
            InputStream in = zip.getInputStream(e);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int len; (len = in.read(buf)) > 0;) {
                out.write(buf, 0, len);
            }
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            zip.close();
        }
    }

    /**
     * The game read from its file, or null when it cannot be read.
     */
    public synchronized Game getSGFGame() {
        if (game == null) {
            InputStream in = null;
            try {
                in = getStream();
                if (in == null) {
                    return null;
                }
                SGFFile f = new SGFFile();
                f.readFile(in);
                if (gameNro < f.getGame().length) {
                    game = f.getGame(gameNro);
                }
            } catch (IOException e) {
                GameDatabaseError.storeToLog("IO Error reading " + getFileName(), e);
            } catch (SGFReadError e) {
                GameDatabaseError.storeToLog("SGF Error reading " + getFileName(), e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing to do
                    }
                }
            }
        }
        return game;
    }

    /**
     * Node of the game at a game position of the packed game, or null.
     */
    public synchronized Node mapNode(int pos) {
        if (nodeMap == null) {
            Game g = getSGFGame();
            if (g == null) {
                return null;
            }
            nodeMap = Indexer.getGameNodemap(g);
        }
        return (Node) nodeMap.get(new Integer(pos));
    }

    public int compareTo(Object obj) {
        DbGame g = (DbGame) obj;
        if (order != g.order) {
            return order < g.order ? -1 : 1;
        }
        if (fileId != g.fileId) {
            return fileId < g.fileId ? -1 : 1;
        }
        if (gameNro != g.gameNro) {
            return gameNro < g.gameNro ? -1 : 1;
        }
        return 0;
    }
}
