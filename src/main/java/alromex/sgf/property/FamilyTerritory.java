/*
 * Handles territory marks, where TB marks black territory and TW marks white. parseSGF2Node turns
 * them into a ValueTerritory of BoardTerritory objects (color 1 for TB, 2 for TW). applyValue sets
 * each object on its board point of a Diagram, and clearValue sets those points back to null.
 * parseNode2SGF writes the marks back. addBoardObject and deleteBoardObject follow the same
 * edit-in-place pattern as the setup family and return a clone of the previous value.
 */
package alromex.sgf.property;

import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardObjectSource;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.board.BoardTerritory;
import alromex.sgf.parser.GenericProperty;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.view.Diagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List of properties for territory.
 */
public class FamilyTerritory extends FamilyDef implements BoardObjectSource
{
	/**
	 * Territory static property.
	 */
	static FamilyTerritory setup;

	/**
	 * Init territory static property.
	 */
	static
	{
		// The single instance returned by getFamilyTerritory.
		setup = new FamilyTerritory();
	}

	protected FamilyTerritory()
	{
		addProp(new PropDef("TB+", this, 1, 2, 16));
		addProp(new PropDef("TW+", this, 1, 2, 16));
	}

	/**
	 * Apply territory data to diagram.
	 */
	public void applyValue(Game game, Node node, Diagram d, FamilyValue val)
	{
		ValueTerritory value = (ValueTerritory) val;

		List terri;
		terri = value . getTerritory();

		if (terri == null)
		{
			return;
		}

		BoardItem[][] board;
		board = d . getBoard();

		for (int ct = 0; ct < terri . size(); ct++)
		{
			BoardTerritory t;
			t = (BoardTerritory) terri . get(ct);
			BoardPosition pos = t . getPosition();
			// A later entry for the same point overwrites an earlier one.
			board[pos . getX()][pos . getY()] . territory = t;
		}
	}

	/**
	 * Deapplies territory value.
	 */
	public void clearValue(Game game, Node node, Diagram d,
		FamilyValue val)
	{
		ValueTerritory value = (ValueTerritory) val;

		List terri;
		terri = value . getTerritory();

		if (terri == null)
		{
			return;
		}

		BoardItem[][] board;
		board = d . getBoard();

		for (int ct = 0; ct < terri . size(); ct++)
		{
			BoardTerritory t;
			t = (BoardTerritory) terri . get(ct);
			BoardPosition pos = t . getPosition();
			// Each listed point is cleared whatever territory object it currently holds.
			board[pos . getX()][pos . getY()] . territory = null;
		}
	}

	/**
	 * Gets the familyTerritory.
	 */
	public static FamilyTerritory getFamilyTerritory()
	{
		return setup;
	}

	/**
	 * Territory parse back
	 */
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data)
	{
		ValueTerritory vc = (ValueTerritory) node.getFamilyValue(this);

		if (vc == null)
		{
			// Nothing is written for a node without territory.
			return;
		}

		List terr = vc . getTerritory();

		// Both properties are built from one list; the id passed to generateEList selects each
		// half.
		data.addProperty(getProperty("TW"), generateEList(terr, "TW"));
		data.addProperty(getProperty("TB"), generateEList(terr, "TB"));
	}

	/**
	 * Territory parse
	 */
	public FamilyValue parseSGF2Node(Game game, Node node,
		NodeDataContainer data)
	{
		GenericProperty prop[] = data . getFamily(this);

		if (prop == null)
		{
			return null;
		}

		ValueTerritory vc = new ValueTerritory();
		BoardObjectArray v = new BoardObjectArray();

		for (int ct = 0; ct < prop . length; ct++)
		{
			GenericProperty p = prop[ct];
			String id = p . getSGFId();
			PropertyValue pval[] = data . getProperty(p);

			if (id . equals("TW") || id . equals("TB"))
			{
				// TB gives 1 and TW gives 2, matching the stone colors.
				int color = 1;
				if (id . equals("TW"))
				{
					color = 2;
				}

				ArrayList vp = parseEList(pval);
				for (int cp = 0; cp < vp . size(); cp++)
				{
					BoardPosition pos = (BoardPosition) vp . get(cp);

					// Off-board positions are skipped.
					if (pos . isBoard(game))
					{
						BoardTerritory t = new BoardTerritory();
						t . setPosition(pos);
						t . setColor(color);
						v . add(t);
					}
				}
			}
		}

		vc . setTerritory(v);
		return vc;
	}

	/**
	 * Delete objects.
	 */
	public FamilyValue deleteBoardObject(Game game, Node node,
		ArrayList target)
	{
		ValueTerritory vc = (ValueTerritory) node.getFamilyValue(this);
		ValueTerritory vo = null;

		if (vc != null)
		{
			// The clone is taken before removal, so the returned value shows the state before this
			// edit.
			vo = (ValueTerritory) vc . clone();
		}

		BoardObjectArray vm = null;
		if (vc != null)
		{
			vm = vc . getTerritory();
		}

		if (vm == null)
		{
			// With no value or no list, vc is returned unchanged, which is null when the node has
			// none.
			return vc;
		}

		// Removal happens in place in the node's list.
		vm . removeAll(target);
		if (vm . size() == 0)
		{
			// An emptied list removes the family value from the node.
			game.editProperty(node, this, null);
		} else
		{
			vc . setTerritory(vm);
		}

		return vo;
	}

	/**
	 * Add objects.
	 */
	public FamilyValue addBoardObject(Game game, Node node,
		ArrayList target)
	{
		ValueTerritory vc = (ValueTerritory) node
			. getFamilyValue(this);
		ValueTerritory vo = null;

		if (vc != null)
		{
			vo = (ValueTerritory) vc . clone();
		}

		BoardObjectArray vs = null;
		if (vc != null)
		{
			vs = vc . getTerritory();
		}

		for (int ct = 0; ct < target . size(); ct++)
		{
			BoardObject t = (BoardObject) target . get(ct);

			// Only BoardTerritory targets are added; other objects are ignored.
			if (t instanceof BoardTerritory)
			{
				if (vs == null)
				{
					if (vc == null)
					{
						vc = new ValueTerritory();
					}

					vs = new BoardObjectArray();
					vc . setTerritory(vs);
				}

				vs . add(t);
			}
		}

		// Called even when nothing was added, in which case vc may still be null.
		game.editProperty(node, this, vc);
		return vo;
	}

	/**
	 * Add objects in the list.
	 */
	public void getBoardObjects(Game game, Node node, Collection target,
		Collection invisible)
	{
		ValueTerritory vc = (ValueTerritory) node
			. getFamilyValue(this);

		if ((vc == null) || (vc . getTerritory() == null))
		{
			return;
		}

		// Territory adds nothing to the invisible collection.
		if (target != null)
		{
			target . addAll(vc . getTerritory());
		}
	}
}
