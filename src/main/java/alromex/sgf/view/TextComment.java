package alromex.sgf.view;

import alromex.sgf.FamilyValue;
import alromex.sgf.Node;

/**
 * Text of a node collected for a diagram: a comment or game information,
 * with the node it belongs to.
 */
public class TextComment {
    private Diagram diagram;
    private Node node;
    private FamilyValue value;

    public TextComment(Diagram d, Node n, FamilyValue val) {
        diagram = d;
        node = n;
        value = val;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    public Node getNode() {
        return node;
    }

    /**
     * Value whose text values are shown.
     */
    public FamilyValue getValue() {
        return value;
    }
}
