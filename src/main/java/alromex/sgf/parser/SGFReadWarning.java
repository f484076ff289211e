package alromex.sgf.parser;

/**
 * Problem found while reading an SGF file that did not stop the reading.
 */
public class SGFReadWarning extends SGFReadError {

    /**
     * Warning at a line of the file; it is not shown unless the user asks.
     */
    public SGFReadWarning(int line, String key, String arg) {
        super(line, false, key, arg);
    }

    /**
     * Warning about the node read into d.
     * @param mandatory true if the warning must be shown to the user
     */
    public SGFReadWarning(NodeDataContainer d, boolean mandatory, String key,
                          String arg) {
        super(d.getStartLine(), mandatory, key, arg);
    }
}
