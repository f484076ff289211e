package alromex.sgf.database;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A directory seen as a container of SGF files. Only subdirectories, SGF files and, when
 * isIndexZip is true, ZIP archives are listed; other files are left out.
 */
public class AbstractDirectory {

    /** Entry types returned by getType. */
    static final int TYPE_UNKNOWN = 0;
    static final int TYPE_DIRECTORY = 1;
    static final int TYPE_SGF = 2;
    static final int TYPE_ZIP = 3;

    /** The directory. */
    protected File file;

    public AbstractDirectory(File file) {
        this.file = file;
    }

    /** File of the named entry. */
    public File getChild(String name) {
        return new File(file, name);
    }

    /** Whether ZIP archives are listed as containers of SGF files. */
    public boolean isIndexZip() {
        return false;
    }

    /**
     * Type of the named entry: 0 unknown, 1 directory, 2 SGF file, 3 ZIP archive (only when
     * isIndexZip is true).
     */
    public int getType(String name) {
        File f = getChild(name);
        if (f.isDirectory()) {
            return TYPE_DIRECTORY;
        }
        String lower = name.toLowerCase();
        if (lower.endsWith(".sgf")) {
            return TYPE_SGF;
        }
        if (isIndexZip() && lower.endsWith(".zip")) {
            return TYPE_ZIP;
        }
        return TYPE_UNKNOWN;
    }

    /**
     * Names of the entries of known type, or null when the directory cannot be read.
     */
    public String[] getChildFile() {
        String[] all = file.list();
        if (all == null) {
            return null;
        }
        ArrayList names = new ArrayList();
        for (int ct = 0; ct < all.length; ct++) {
            if (getType(all[ct]) != TYPE_UNKNOWN) {
                names.add(all[ct]);
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * Canonical path of the directory, or its absolute path when that cannot be resolved.
     */
    public String getCanonicalPath() {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * True when the file really lies in this directory, so it is not reached through a link.
     */
    public boolean isChild(File f) {
        try {
            File parent = f.getCanonicalFile().getParentFile();
            return parent != null && parent.getPath().equals(getCanonicalPath());
        } catch (IOException e) {
            return false;
        }
    }
}
