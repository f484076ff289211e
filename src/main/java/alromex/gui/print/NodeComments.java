package alromex.gui.print;

import alromex.sgf.BoardObject;
import alromex.sgf.Node;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.ValueMove;
import alromex.sgf.view.Diagram;

import java.util.ArrayList;

// ===========================================================================
/**
 * Node comments and diagram
 */

public class NodeComments {

	// -----------------------------------------------------------------------
	/**
	 * Diagram for this node
	 */
	
	private Diagram					diagram;
	
	// -----------------------------------------------------------------------
	/**
	 * Diagram reference for this node
	 */
	
	private Diagram					referenceDiagram;
	
	// -----------------------------------------------------------------------
	/**
	 * Comments for this node
	 */
	
	private ArrayList				comments = new ArrayList();

	// -----------------------------------------------------------------------
	/**
	 * Accompanying node
	 */
	
	private Node					node;
	
	// -----------------------------------------------------------------------
	/**
	 * Create node comments content
	 * @param n Accompanying node
	 */
	
	public NodeComments(Node n) {
		node = n;
	}
	
	// -----------------------------------------------------------------------
	/**
	 * @return Node diagram, null if none
	 */
	
	public Diagram getDiagram() {
		return diagram;
	}

	// -----------------------------------------------------------------------
	/**
	 * @param d new node diagram
	 */
	
	public void setDiagram(Diagram d) {
		// Setting the diagram also resets the reference diagram to it. A later setReferenceDiagram
		// call, as addComment makes, replaces it.
		diagram = d;
		referenceDiagram = d;
	}

	// -----------------------------------------------------------------------
	/**
	 * @return Node reference diagram, null if none
	 */
	
	public Diagram getReferenceDiagram() {
		return referenceDiagram;
	}

	// -----------------------------------------------------------------------
	/**
	 * @param d node reference diagram
	 */
	
	public void setReferenceDiagram(Diagram d) {
		referenceDiagram = d;
	}
	
	// -----------------------------------------------------------------------
	/**
	 * @return array of @link alromex.sgf.view.TextComment
	 */
	
	public ArrayList getComments() {
		// This returns the live list, not a copy. PrintContext.addComment appends to it directly.
		return comments;
	}
	
	// -----------------------------------------------------------------------
	/**
	 * @return accompanying node
	 */
	
	public Node getNode() {
		return node;
	}
	
	// -----------------------------------------------------------------------
	/**
	 * @return Reading Reference Board Object
	 */
	
	public BoardObject getReadingReference() {
		ValueMove vm;
		
		// The node's move property is used as the reading reference. A node without a move gives
		// null, and then no reference stone is printed.
		vm = (ValueMove) node.getFamilyValue(FamilyMove.getFamilyMove());
		if (vm == null)
			return null;
		
		return vm.getMove();
	}
	
	// -----------------------------------------------------------------------

}

// ===========================================================================
