package alromex.sgf.database;

import alromex.sgf.SGFFile;
import alromex.sgf.parser.SGFReadError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A directory row of the database. A directory of type 1 is a ZIP archive, whose SGF entries are
 * its files.
 */
public class DbDirectory extends AbstractDirectory {

    public int id;
    /** True for a configured search root. */
    public boolean root;
    /** Position of the search root in the configured list. */
    public int priority;
    /** Distance from the search root, 0 for the root itself. */
    public int depth;
    /** End of the last update of this directory, in milliseconds, 0 if never updated. */
    public long updateDone;
    /** 0 for a directory, 1 for a ZIP archive. */
    public int dirType;

    private boolean indexZip;

    public DbDirectory(File file, boolean indexZip) {
        super(file);
        this.indexZip = indexZip;
    }

    public boolean isIndexZip() {
        return indexZip;
    }

    public int getType(String name) {
        if (dirType == 1) {
            return name.toLowerCase().endsWith(".sgf") ? TYPE_SGF : TYPE_UNKNOWN;
        }
        return super.getType(name);
    }

    /**
     * The SGF entries of an archive, or the entries of known type of a directory. Null when the
     * directory or archive cannot be read.
     */
    public String[] getChildFile() {
        if (dirType != 1) {
            return super.getChildFile();
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            ArrayList names = new ArrayList();
            for (Enumeration en = zip.entries(); en.hasMoreElements();) {
                ZipEntry e = (ZipEntry) en.nextElement();
                if (!e.isDirectory() && getType(e.getName()) == TYPE_SGF) {
                    names.add(e.getName());
                }
            }
            return (String[]) names.toArray(new String[names.size()]);
        } catch (IOException e) {
            GameDatabaseError.storeToLog("IO Error reading ZIP " + file, e);
            return null;
        } finally {
            close(zip);
        }
    }

    /**
     * Modification time of the named file, or of the archive entry, in milliseconds.
     */
    public long getLastModificed(String name) {
        if (dirType != 1) {
            return getChild(name).lastModified();
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            ZipEntry e = zip.getEntry(name);
            return e == null ? 0 : e.getTime();
        } catch (IOException e) {
            return 0;
        } finally {
            close(zip);
        }
    }

    /**
     * True when the database record of the file is present and matches the file's modification
     * time, so the file need not be indexed again.
     */
    public boolean fileOk(DbFile data, String name) {
        if (data == null) {
            return false;
        }
        return data.lastModified == getLastModificed(name);
    }

    /**
     * Reads the named SGF file, or archive entry.
     */
    public SGFFile readSGFFile(String name) throws IOException, SGFReadError {
        SGFFile sgf = new SGFFile();
        if (dirType != 1) {
            sgf.readFile(getChild(name));
            return sgf;
        }
        ZipFile zip = new ZipFile(file);
        try {
            ZipEntry e = zip.getEntry(name);
            if (e == null) {
                throw new IOException("No entry " + name + " in " + file);
            }
            InputStream in = zip.getInputStream(e);
            sgf.readFile(in);
            return sgf;
        } finally {
            close(zip);
        }
    }

    private static void close(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
