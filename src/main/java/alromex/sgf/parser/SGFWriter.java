package alromex.sgf.parser;

import alromex.sgf.Game;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes NodeDataContainer trees as an SGF collection, one game tree for
 * each container and one node a line. Text is encoded with the charset of
 * the game it belongs to.
 */
public class SGFWriter {
    private NodeDataContainer[] data;
    private Game[] games;

    /**
     * @param data root container of each game
     * @param games game of each root, used to encode values
     */
    public SGFWriter(NodeDataContainer[] data, Game[] games) {
        this.data = data;
        this.games = games;
    }

    public void writeFile(Writer wrt) throws IOException {
        for (int ct = 0; ct < data.length; ct++) {
            writeTree(wrt, data[ct], games[ct]);
            wrt.write("\n");
        }
    }

    /**
     * Write the sequence starting with node and its variations as one game
     * tree.
     */
    private void writeTree(Writer wrt, NodeDataContainer node, Game g)
        throws IOException {
        wrt.write("(");
        for (; node != null; node = node.getNextContainer()) {
            wrt.write(node.toString(g));
            wrt.write("\n");
            NodeDataContainer child = node.getFirstChild();
            if (child != null) {
                // A sequence ends at its variations; a next node becomes the
                // first variation.
                if (node.getNextContainer() != null) {
                    writeTree(wrt, node.getNextContainer(), g);
                }
                for (; child != null; child = child.getSibling()) {
                    writeTree(wrt, child, g);
                }
                break;
            }
        }
        wrt.write(")");
    }
}
