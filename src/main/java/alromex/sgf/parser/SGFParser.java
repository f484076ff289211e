package alromex.sgf.parser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the game trees of an SGF collection into NodeDataContainer trees,
 * one root container for each game.
 * <p>
 * In each tree a node's next node is its nextContainer; a node with
 * variations has them as firstChild and the firstChild's siblings. A single
 * variation at the end of a sequence is joined to the sequence.
 * </p>
 */
public class SGFParser {
    private PropertyParser propParser;
    private SGFTokenizer token;

    /**
     * Root containers read so far.
     */
    private ArrayList roots = new ArrayList();

    /**
     * A game tree being read: the node it hangs from, its last node, and the
     * line of its '('.
     */
    private static class Tree {
        NodeDataContainer parent;
        NodeDataContainer last;
        int line;

        Tree(NodeDataContainer parent, int line) {
            this.parent = parent;
            this.line = line;
        }
    }

    public SGFParser(PropertyParser pp, SGFTokenizer token) {
        propParser = pp;
        this.token = token;
    }

    /**
     * Get root containers of the games read. Games read before an error
     * are kept.
     */
    public NodeDataContainer[] getRootNodeData() {
        return (NodeDataContainer[])roots.toArray
            (new NodeDataContainer[roots.size()]);
    }

    /**
     * Read the whole file. Text between game trees is skipped.
     * @param preview if true only the first game is read
     * @throws SGFReadError if the file is malformed or holds no game
     */
    public void parseFile(boolean preview) throws IOException, SGFReadError {
        for (;;) {
            token.skipToTree();
            if (token.nextToken() == SGFTokenizer.TT_EOF) {
                break;
            }
            parseTree(token.getLine());
            if (preview) {
                break;
            }
        }
        if (roots.size() == 0) {
            throw new SGFReadError(token.getLine(), "ERR_NO_GAME", null);
        }
    }

    /**
     * Read one game tree, its '(' already read.
     */
    private void parseTree(int line) throws IOException, SGFReadError {
        ArrayList stack = new ArrayList();
        stack.add(new Tree(null, line));
        while (stack.size() > 0) {
            Tree top = (Tree)stack.get(stack.size() - 1);
            int tt = token.nextToken();
            switch (tt) {
            case SGFTokenizer.TT_NODE:
                NodeDataContainer node = new NodeDataContainer(token.getLine());
                if (top.last == null) {
                    if (top.parent == null) {
                        roots.add(node);
                    } else {
                        addChild(top.parent, node);
                    }
                } else {
                    if (top.last.getFirstChild() != null) {
                        throw new SGFReadError(token.getLine(),
                            "ERR_NODE_AFTER_VARIATION", null);
                    }
                    top.last.setNextContainer(node);
                }
                top.last = node;
                parseProperties(node);
                break;
            case SGFTokenizer.TT_OPEN:
                if (top.last == null) {
                    throw new SGFReadError(token.getLine(),
                        "ERR_EMPTY_SEQUENCE", null);
                }
                stack.add(new Tree(top.last, token.getLine()));
                break;
            case SGFTokenizer.TT_CLOSE:
                if (top.last == null) {
                    throw new SGFReadError(token.getLine(),
                        "ERR_EMPTY_SEQUENCE", null);
                }
                joinSingleVariation(top.last);
                stack.remove(stack.size() - 1);
                break;
            case SGFTokenizer.TT_EOF:
                throw new SGFReadError(token.getLine(), "ERR_MISSING_CLOSE",
                                       String.valueOf(top.line));
            case SGFTokenizer.TT_OTHER:
                throw new SGFReadError(token.getLine(), "ERR_UNEXPECTED_CHAR",
                                       token.getString());
            default:
                // An id or a value outside a node.
                throw new SGFReadError(token.getLine(),
                    "ERR_PROPERTY_OUTSIDE_NODE", token.getString());
            }
        }
    }

    private void addChild(NodeDataContainer parent, NodeDataContainer node) {
        NodeDataContainer child = parent.getFirstChild();
        if (child == null) {
            parent.setFirstChild(node);
            return;
        }
        while (child.getSibling() != null) {
            child = child.getSibling();
        }
        child.setSibling(node);
    }

    /**
     * A sequence ending in one variation only goes on with that variation.
     */
    private void joinSingleVariation(NodeDataContainer last) {
        NodeDataContainer child = last.getFirstChild();
        if (child != null && child.getSibling() == null) {
            last.setFirstChild(null);
            last.setNextContainer(child);
        }
    }

    /**
     * Read the properties of a node, up to the next token that is not a
     * property.
     */
    private void parseProperties(NodeDataContainer node)
        throws IOException, SGFReadError {
        for (;;) {
            if (token.nextToken() != SGFTokenizer.TT_ID) {
                token.pushBack();
                return;
            }
            String id = token.getString();
            int line = token.getLine();
            ArrayList raw = new ArrayList();
            while (token.nextToken() == SGFTokenizer.TT_VALUE) {
                raw.add(token.getString());
            }
            token.pushBack();
            if (raw.size() == 0) {
                throw new SGFReadError(line, "ERR_NO_VALUE", id);
            }
            if (id.length() == 0) {
                // Only lower case letters: no property to keep.
                token.addWarning(new SGFReadWarning(line, "ERR_BAD_ID", null));
                continue;
            }
            GenericProperty prop = propParser.getProperty(id);
            if (raw.size() > 1 && !prop.isRepetitionAllowed()) {
                token.addWarning(new SGFReadWarning(line, "ERR_REPEATED_VALUE",
                                                    id));
                while (raw.size() > 1) {
                    raw.remove(raw.size() - 1);
                }
            }
            ArrayList values = new ArrayList();
            for (int ct = 0; ct < raw.size(); ct++) {
                PropertyValue val = propParser.parseValue(prop,
                    (String)raw.get(ct));
                if (val == null) {
                    token.addWarning(new SGFReadWarning(line, "ERR_BAD_VALUE",
                        id + "[" + raw.get(ct) + "]"));
                } else {
                    values.add(val);
                }
            }
            node.addProperty(prop, (PropertyValue[])values.toArray
                             (new PropertyValue[values.size()]));
        }
    }
}
