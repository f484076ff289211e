package alromex.sgf;

import alromex.sgf.parser.GameIOConfig;

/**
 * Input / output configuration of a game read from an SGF file: the character set and the
 * file format and application given in the root node.
 */
public class SGFConfig extends GameIOConfig
{
    /**
     * FF value, 1 when the file gives none.
     */
    private int fileFormat = 1;

    private String applicationName;

    private String applicationVersion;

    public void setFileFormat(int fileFormat)
    {
        this.fileFormat = fileFormat;
    }

    public void setApplicationName(String applicationName)
    {
        this.applicationName = applicationName;
    }

    public void setApplicationVersion(String applicationVersion)
    {
        this.applicationVersion = applicationVersion;
    }
}
