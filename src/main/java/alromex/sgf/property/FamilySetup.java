/*
 * Handles board setup, where AB, AW and AE place black, white or empty points, and PL names the
 * side to move. parseSGF2Node turns these properties into a ValueSetup that holds BoardSetup
 * objects (color 1 black, 2 white, 0 empty) and a next color. applyValue puts that value onto a
 * Diagram, and parseNode2SGF writes it back. Through BoardObjectSource, addBoardObject and
 * deleteBoardObject edit the node's setup list in place and store the result with
 * game.editProperty. Both return a clone of the value as it stood before the edit.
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
import alromex.sgf.board.BoardSetup;
import alromex.sgf.parser.ElementaryValue;
import alromex.sgf.parser.GenericProperty;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.parser.type.ColorValue;
import alromex.sgf.view.Diagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * List of properties for setting up a board.
 */
public class FamilySetup extends FamilyDef implements BoardObjectSource
{
	/**
	 * Setup static property.
	 */
	static FamilySetup setup;

	/**
	 * Init setup static property.
	 */
	static
	{
		// The single instance returned by getFamilySetup.
		setup = new FamilySetup();
	}

	protected FamilySetup()
	{
		addProp(new PropDef("AB+", this, 1, 2, 16));
		addProp(new PropDef("AE+", this, 1, 2, 16));
		addProp(new PropDef("AW+", this, 1, 2, 16));
		addProp(new PropDef("PL", this, 1, 1, 64));
	}

	/**
	 * Apply setup data to diagram.
	 */
	public void applyValue(Game game, Node node, Diagram d, FamilyValue val)
	{
		ValueSetup value = (ValueSetup) val;

		List move;
		move = value.getMove();

		BoardItem[][] item;
		item = d . getBoard();

		boolean blackAdded, whiteAdded, emptyAdded;

		blackAdded = false;
		whiteAdded = false;
		emptyAdded = false;

		if (move != null)
		{
			for (int ct = 0; ct < move . size(); ct++)
			{
				BoardSetup m;
				m = (BoardSetup) move . get(ct);

				if (move != null)
				{
					BoardPosition pos = m.getPosition();

					if ((pos != null) && !pos . isPass())
					{
						// Color 0 comes from AE and removes any stone at the point.
						if (m.getColor() == 0)
						{
							emptyAdded = true;

							item[pos . getX()][pos . getY()] . stone = null;
							item[pos . getX()][pos . getY()] . viewStoneNumber = false;
						} else
						{
							if (m.getColor() == 1)
							{
								blackAdded = true;
							} else
							{
								whiteAdded = true;
							}

							// The setup object itself becomes the point's stone, with its move
							// number hidden.
							item[pos . getX()][pos . getY()] . stone = m;
							item[pos . getX()][pos . getY()] . viewStoneNumber = false;
						}
					}
				}
			}
		}

		// An explicit PL always decides the next color.
		if (value.getNextColor() != 0)
		{
			d . setNextMoveColor(value.getNextColor());
		} else
		{
			// Without PL, a color is inferred only when the diagram does not keep move-number
			// parity, its state is the current node, and no AE was applied. Only black added gives
			// white (2); only white added gives black (1); both or neither leaves the color
			// unchanged. For example, a node with only AB[dd][pp] sets 2.
			if (d.isKeepMoveNumberParity() == false && d.getState().isCurrentNode())
			{
				if (emptyAdded == false)
				{
					if ((whiteAdded == false) && (blackAdded == true))
					{
						d . setNextMoveColor(2);
					} else if ((whiteAdded == true) && (blackAdded == false))
					{
						d . setNextMoveColor(1);
					}
				}
			}
		}

		// After setup the diagram has no last-played color.
		d . setLastColor(0);
	}

	/**
	 * Deapplies setup value.
	 */
	public void clearValue(Game game, Node node, Diagram d, FamilyValue val)
	{
	}

	/**
	 * Gets the familySetup.
	 */
	public static FamilySetup getFamilySetup()
	{
		return setup;
	}

	/**
	 * Returns the group.
	 */
	public int getGroup()
	{
		return 2;
	}

	/**
	 * Returns tree node message.
	 */
	public Object getTreeMessage(FamilyValue val)
	{
		ValueSetup value;
		value = (ValueSetup) val;

		int color;
		color = value.getNextColor();

		// A tree message exists only when PL set a color.
		if (color == 1)
		{
			return "Black to play";
		} else if (color == 2)
		{
			return "White to play";
		} else
		{
			return null;
		}
	}

	/**
	 * Setup parse back
	 */
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data)
	{
		ValueSetup vc = (ValueSetup) node.getFamilyValue(this);

		// Nothing is written for a node that has no setup value.
		if (vc == null)
		{
			return;
		}

		List move = vc.getMove();

		// All three lists come from the same move list; the SGF id passed to generateList selects
		// each one.
		PropertyValue ab[] = generateList(move, "AB");
		PropertyValue aw[] = generateList(move, "AW");
		PropertyValue ae[] = generateList(move, "AE");

		data.addProperty(getProperty("AB"), ab);
		data.addProperty(getProperty("AW"), aw);
		data.addProperty(getProperty("AE"), ae);

		// PL is written only when a next color was set.
		if (vc.getNextColor() != 0)
		{
			ElementaryValue val = new ColorValue(vc.getNextColor());
			data.addProperty(getProperty("PL"), PropertyValue
				. getPropertyValue(val));
		}
	}

	/**
	 * Setup parse
	 */
	public FamilyValue parseSGF2Node(Game game, Node node,
		NodeDataContainer data)
	{
		GenericProperty prop[] = data . getFamily(this);

		if (prop == null)
		{
			// The node has none of this family's properties.
			return null;
		}

		ValueSetup vc = new ValueSetup();
		BoardObjectArray v = new BoardObjectArray();

		for (int ct = 0; ct < prop . length; ct++)
		{
			GenericProperty p = prop[ct];
			String id = p . getSGFId();
			PropertyValue pval[] = data . getProperty(p);

			// AE keeps color 0, marking the point empty.
			if (id . equals("AB") || id . equals("AW") || id . equals("AE"))
			{
				int color = 0;
				if (id . equals("AB"))
				{
					color = 1;
				} else if (id . equals("AW"))
				{
					color = 2;
				}

				ArrayList vp = parseEList(pval);
				for (int cv = 0; cv < vp . size(); cv++)
				{
					BoardPosition pos = (BoardPosition) vp . get(cv);

					// Positions for which isBoard(game) is false are dropped without a warning.
					if (pos . isBoard(game) == true)
					{
						BoardSetup move = new BoardSetup();
						move . setColor(color);
						move . setPosition(pos);
						v . add(move);
					}
				}
			} else if (id . equals("PL"))
			{
				// PL uses only the first value.
				int color = pval[0].getValue1().getColor();
				vc . setNextColor(color);
			}
		}

		// The list is stored even when empty, for example when only PL was present.
		vc . setMove(v);
		return vc;
	}

	/**
	 * Delete objects.
	 */
	public FamilyValue deleteBoardObject(Game game, Node node,
		ArrayList target)
	{
		ValueSetup vc = (ValueSetup) node.getFamilyValue(this);
		ValueSetup vo = null;

		if (vc != null)
		{
			// The clone is taken before removal, so the returned value shows the state before this
			// edit.
			vo = (ValueSetup) vc.clone();
		}

		BoardObjectArray vm = null;
		if (vc != null)
		{
			vm = vc.getMove();
		}

		if (vm == null)
		{
			// With no setup value or no list, vc is returned unchanged, which is null when the
			// node has no setup.
			return vc;
		}

		// Removal happens in place in the node's own list.
		vm . removeAll(target);

		if (vm . size() == 0)
		{
			// An emptied list removes the whole family value from the node.
			game.editProperty(node, this, null);
		} else
		{
			vc . setMove(vm);
		}

		return vo;
	}

	/**
	 * Add objects.
	 */
	public FamilyValue addBoardObject(Game game, Node node,
		ArrayList target)
	{
		ValueSetup vc = (ValueSetup) node.getFamilyValue(this);
		ValueSetup vo = null;

		if (vc != null)
		{
			vo = (ValueSetup) vc.clone();
		}

		BoardObjectArray vs = null;
		if (vc != null)
		{
			vs = vc.getMove();
		}

		for (int ct = 0; ct < target . size(); ct++)
		{
			BoardObject t = (BoardObject) target . get(ct);

			// Only BoardSetup targets are taken; other board objects are ignored.
			if (t instanceof BoardSetup)
			{
				// The value and its list are created only when the first BoardSetup arrives.
				if (vs == null)
				{
					if (vc == null)
					{
						vc = new ValueSetup();
					}

					vs = new BoardObjectArray();
					vc . setMove(vs);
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
		ValueSetup vc = (ValueSetup) node.getFamilyValue(this);

		if ((vc == null) || (vc . getMove() == null))
		{
			return;
		}

		List all = vc . getMove();

		if (all != null)
		{
			if (target != null)
			{
				target . addAll(all);
			}

			if (invisible != null)
			{
				Iterator iter;
				iter = all . iterator();
				while (iter . hasNext())
				{
					BoardSetup bs = (BoardSetup) iter . next();

					// Empty-point setups go into both collections, because AE leaves nothing to
					// draw at the point.
					if (bs . getColor() == 0)
					{
						invisible . add(bs);
					}
				}
			}
		}
	}
}
