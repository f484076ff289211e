package alromex.sgf.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The place a game is read from: a file, or an entry of a container such as a ZIP archive.
 */
public interface GameSource {

    /** Name of the file, or of the entry in its container. */
    String getFileName();

    /** Name of the directory or archive holding the file. */
    String getContainerName();

    /** The file, or null when the game is not in a plain file. */
    File getFile();

    /** Content of the file; null when it cannot be found. */
    InputStream getStream() throws IOException;

    /** Index of the game in its file, from 0. */
    int getGameNro();
}
