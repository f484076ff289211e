/*
 * Converts mark properties between SGF node data and a list of board objects held in a ValueMark,
 * shows them on a diagram, and edits them. parseSGF2Node turns each property of the family into
 * markups, labels or dimmings and drops points off the board, while parseNode2SGF writes the list
 * back grouped by SGF id. The symbolId table links each markup id to its symbol number, and the
 * constructor, writer and getSymbol all walk it from index 1. The add and delete methods clone the
 * stored value before changing it and return that copy.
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
import alromex.sgf.board.BoardDimming;
import alromex.sgf.board.BoardLabel;
import alromex.sgf.board.BoardMarkup;
import alromex.sgf.parser.GenericProperty;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.parser.type.BoardValue;
import alromex.sgf.parser.type.StringValue;
import alromex.sgf.view.Diagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List of properties for marks: markup symbols (MA, CR, TR, SQ, SL and the
 * old M), labels (LB and the old L) and dimmed points (DD).
 */
public class FamilyMark extends FamilyDef implements BoardObjectSource
{
	/**
	 * Mark static property.
	 */
	static FamilyMark mark;

	/**
	 * Markup ids by symbol number of BoardMarkup.
	 */
	private static final String[] symbolId =
	{ "", "MA", "CR", "TR", "SQ", "SL", "M" };

	static
	{
		mark = new FamilyMark();
	}

	protected FamilyMark()
	{
		// Starts at 1 to skip the empty entry at index 0, so the six markup ids from MA to M are
		// each registered.
		for (int ct = 1; ct < symbolId . length; ct++)
		{
			addProp(new PropDef(symbolId[ct] + " +", this, 1, 2, 16));
		}
		addProp(new PropDef("LB+", this, 2, 2, 16, 4));
		addProp(new PropDef("L +", this, 1, 1, 16));
		addProp(new PropDef("DD+", this, 0, 2, 16));
	}

	/**
	 * Gets the familyMark.
	 */
	public static FamilyMark getFamilyMark()
	{
		return mark;
	}

	/**
	 * Show the marks of the node the diagram is built for.
	 */
	public void applyValue(Game game, Node node, Diagram d, FamilyValue val)
	{
		// Marks belong to their node only, so those of earlier nodes are not shown.
		List marks = ((ValueMark) val) . getMarks();
		// A node with no mark list also draws nothing.
		if ((marks == null) || !d . getState() . isCurrentNode())
		{
			return;
		}

		BoardItem[][] board = d . getBoard();
		for (int ct = 0; ct < marks . size(); ct++)
		{
			BoardObject obj = (BoardObject) marks . get(ct);
			BoardPosition pos = obj . getPosition();
			// Objects with no position, or off the diagram, are skipped so the board indexes below
			// stay in range.
			if ((pos == null) || !pos . isBoard(d))
			{
				continue;
			}
			// Each point has one slot per kind, so a later label at the same point replaces an
			// earlier one.
			BoardItem item = board[pos . getX()][pos . getY()];
			if (obj instanceof BoardMarkup)
			{
				item . symbol = (BoardMarkup) obj;
			} else if (obj instanceof BoardLabel)
			{
				item . label = (BoardLabel) obj;
			} else if (obj instanceof BoardDimming)
			{
				item . dimming = (BoardDimming) obj;
			}
		}
	}

	/**
	 * Mark parse back
	 */
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data)
	{
		ValueMark vc = (ValueMark) node.getFamilyValue(this);

		if ((vc == null) || (vc . getMarks() == null))
		{
			return;
		}

		List marks = vc . getMarks();
		// One property per markup id, each built from the marks that generateList picks for that
		// id.
		for (int ct = 1; ct < symbolId . length; ct++)
		{
			data.addProperty(getProperty(symbolId[ct]),
				generateList(marks, symbolId[ct]));
		}

		ArrayList lb = new ArrayList();
		for (int ct = 0; ct < marks . size(); ct++)
		{
			BoardObject obj = (BoardObject) marks . get(ct);
			// LB values are pairs of a point and the label text, and the cast expects any object
			// that answers to LB to be a BoardLabel.
			if (obj . includeThis("LB"))
			{
				lb . add(PropertyValue . getPropertyValue(
					new BoardValue(obj . getPosition()),
					new StringValue(((BoardLabel) obj) . getLabel())));
			}
		}
		data.addProperty(getProperty("LB"),
			(PropertyValue[]) lb . toArray(new PropertyValue[lb . size()]));
		data.addProperty(getProperty("L"), generateList(marks, "L"));
		// DD is the only one built with generateEList.
		data.addProperty(getProperty("DD"), generateEList(marks, "DD"));
	}

	/**
	 * Mark parse
	 */
	public FamilyValue parseSGF2Node(Game game, Node node,
		NodeDataContainer data)
	{
		GenericProperty prop[] = data . getFamily(this);

		if (prop == null)
		{
			return null;
		}

		BoardObjectArray v = new BoardObjectArray();

		for (int ct = 0; ct < prop . length; ct++)
		{
			String id = prop[ct] . getSGFId();
			PropertyValue pval[] = data . getProperty(prop[ct]);

			// Labels take their point from the first value of each entry rather than through
			// parseEList.
			if (id . equals("LB") || id . equals("L"))
			{
				for (int cv = 0; cv < pval . length; cv++)
				{
					BoardPosition pos = BoardPosition . getPosition(
						pval[cv] . getValue1() . getLocationX(),
						pval[cv] . getValue1() . getLocationY());
					// Labels off the board are dropped with no warning.
					if (pos . isBoard(game))
					{
						BoardLabel l = new BoardLabel();
						l . setPosition(pos);
						// L has no text: its points are lettered in order.
						if (pval[cv] . getValueCount() > 1)
						{
							l . setLabel(pval[cv] . getValue2() . getString());
						}
						v . add(l);
					}
				}
				continue;
			}

			// Every other id gives a list of points from parseEList, and points off the board are
			// skipped.
			ArrayList vp = parseEList(pval);
			for (int cp = 0; cp < vp . size(); cp++)
			{
				BoardPosition pos = (BoardPosition) vp . get(cp);
				if (!pos . isBoard(game))
				{
					continue;
				}
				if (id . equals("DD"))
				{
					BoardDimming dd = new BoardDimming();
					dd . setPosition(pos);
					v . add(dd);
				} else
				{
					BoardMarkup m = new BoardMarkup();
					m . setSymbol(getSymbol(id));
					m . setPosition(pos);
					v . add(m);
				}
			}
		}

		// A node whose marks were all off the board gets no value at all.
		if (v . size() == 0)
		{
			return null;
		}
		ValueMark vc = new ValueMark();
		vc . setMarks(v);
		return vc;
	}

	/**
	 * Index of id in symbolId, so "TR" gives 3 and "M" gives 6. An unknown id gives 0, the empty
	 * entry.
	 */
	private static int getSymbol(String id)
	{
		for (int ct = 1; ct < symbolId . length; ct++)
		{
			if (symbolId[ct] . equals(id))
			{
				return ct;
			}
		}
		return 0;
	}

	/**
	 * Delete objects.
	 */
	public FamilyValue deleteBoardObject(Game game, Node node,
		ArrayList target)
	{
		// Returns a copy of the value before the change. Emptying the list removes the family
		// value from the node.
		ValueMark vc = (ValueMark) node.getFamilyValue(this);
		if ((vc == null) || (vc . getMarks() == null))
		{
			return vc;
		}

		ValueMark vo = (ValueMark) vc . clone();
		BoardObjectArray vm = vc . getMarks();
		// Removal matches target objects with their equals method.
		vm . removeAll(target);
		if (vm . size() == 0)
		{
			game.editProperty(node, this, null);
		} else
		{
			// When some marks remain, the shrunk list is stored back.
			vc . setMarks(vm);
		}

		return vo;
	}

	/**
	 * Add objects.
	 */
	public FamilyValue addBoardObject(Game game, Node node,
		ArrayList target)
	{
		// Only markups, labels and dimmings are kept. The node is always written back.
		ValueMark vc = (ValueMark) node.getFamilyValue(this);
		ValueMark vo = null;

		// vo stays null when the node had no mark value, so the caller gets null as the earlier
		// value.
		if (vc != null)
		{
			vo = (ValueMark) vc . clone();
		} else
		{
			vc = new ValueMark();
		}

		BoardObjectArray vs = vc . getMarks();
		// A stored value can still have a null list, so one is created first.
		if (vs == null)
		{
			vs = new BoardObjectArray();
			vc . setMarks(vs);
		}

		for (int ct = 0; ct < target . size(); ct++)
		{
			Object t = target . get(ct);
			if ((t instanceof BoardMarkup) || (t instanceof BoardLabel)
				|| (t instanceof BoardDimming))
			{
				vs . add(t);
			}
		}

		game.editProperty(node, this, vc);
		return vo;
	}

	/**
	 * Add objects in the list.
	 */
	public void getBoardObjects(Game game, Node node, Collection target,
		Collection invisible)
	{
		ValueMark vc = (ValueMark) node.getFamilyValue(this);

		if ((vc == null) || (vc . getMarks() == null) || (target == null))
		{
			return;
		}

		// Adds every kind of mark, and nothing when target is null.
		target . addAll(vc . getMarks());
	}
}
