package alromex.sgf;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A family whose values hold board objects that can be listed, added and deleted one by one.
 */
public interface BoardObjectSource
{
    /**
     * Adds the board objects of the node's value to the collections.
     * @param g game of the node
     * @param n node to read
     * @param target receives all objects, may be null
     * @param invisible receives objects that place nothing on the board, may be null
     */
    public void getBoardObjects(Game g, Node n, Collection target, Collection invisible);

    /**
     * Adds the objects of this family from target to the node.
     * @return copy of the value before the change, null if there was none
     */
    public FamilyValue addBoardObject(Game g, Node n, ArrayList target);

    /**
     * Deletes the objects in target from the node.
     * @return copy of the value before the change
     */
    public FamilyValue deleteBoardObject(Game g, Node n, ArrayList target);
}
