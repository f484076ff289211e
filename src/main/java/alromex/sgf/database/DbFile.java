package alromex.sgf.database;

/**
 * A file row of the database with the name and type of its directory.
 */
public class DbFile {

    public int fileId;
    /** Name of the directory, or of the ZIP archive, holding the file. */
    public String dirName;
    /** 0 for a directory, 1 for a ZIP archive. */
    public int dirType;
    /** Name of the file in its directory, or of the entry in its archive. */
    public String name;
    /** Modification time of the file when it was indexed, in milliseconds. */
    public long lastModified;
}
