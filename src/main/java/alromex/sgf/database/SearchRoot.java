package alromex.sgf.database;

/**
 * Importable path data structure.
 */

public class SearchRoot {

    private String path;
    /**
     * When true, files found inside ZIP archives are included under this path.
     */
    private boolean indexZip;


    /**
     * Create indexable path.
     * @param path
     * @param indexZip  If true this is path can be found in ZIP file.
     */
    public SearchRoot(String path, boolean indexZip) {
	this.path = path;
	this.indexZip = indexZip;
    }

    /**
     * Get path to import.
     * @return path
     */
    public String getPath() {
	return path;
    }

    /**
     * Is zip file recognized.
     * 
     * @return true if files in ZIP should be recognized.
     */
    public boolean isIndexZip() {
	return indexZip;
    }

    /**
     * Get string (path) for drop down fields.
     * @return path
     */
    public String toString() {
	// The path is shown unchanged in drop-down lists. A null path makes this throw
	// NullPointerException.
	return path.toString();
    }
}
