package alromex.sgf.property;

import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.board.BoardMove;
import alromex.sgf.parser.ElementaryValue;
import alromex.sgf.parser.GenericProperty;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.parser.SGFReadWarning;
import alromex.sgf.parser.type.BoardValue;
import alromex.sgf.view.Diagram;

/**
 * List of properties for moves: B and W.
 */
public class FamilyMove extends FamilyDef
{
	/**
	 * Move static property.
	 */
	static FamilyMove move;

	static
	{
		move = new FamilyMove();
	}

	protected FamilyMove()
	{
		addProp(new PropDef("B", this, 1, 1, 32));
		addProp(new PropDef("W", this, 1, 1, 32));
	}

	/**
	 * Gets the familyMove.
	 */
	public static FamilyMove getFamilyMove()
	{
		return move;
	}

	/**
	 * Returns the group.
	 */
	public int getGroup()
	{
		return MoveGroup;
	}

	/**
	 * Play the move on the diagram.
	 */
	public void applyValue(Game game, Node node, Diagram d, FamilyValue val)
	{
		BoardMove m = ((ValueMove) val).getMove();
		if (m != null)
		{
			d . addMove(m);
		}
	}

	/**
	 * Adds the move, so that it is found, selected, moved and deleted like the other board
	 * objects.
	 */
	public void getAllBoardObjects(Game game, Node node, java.util.Collection coll)
	{
		ValueMove vm = (ValueMove) node.getFamilyValue(this);
		if (vm != null && vm.getMove() != null)
		{
			coll.add(vm.getMove());
		}
	}

	/**
	 * Numbers the read move as a diagram would: one more than the move before it in its line,
	 * or the MN number of a node on the way. The reading order numbers earlier moves first.
	 */
	public void postReadProcess(Game game, FamilyValue val)
	{
		BoardMove m = ((ValueMove) val).getMove();
		java.util.List line = game.getLinearSequence(val.getNode(), val.getNode());
		int nro = 1;
		for (int ct = line.size() - 1; ct >= 0; ct--)
		{
			Node n = (Node) line.get(ct);
			ValueMove vm = (ValueMove) n.getFamilyValue(this);
			if (ct < line.size() - 1 && vm != null && vm.getMove() != null)
			{
				nro = vm.getMove().getCachedNumber() + 1;
				break;
			}
			ValueFigure fig = (ValueFigure) n.getFamilyValue(FamilyFigure.getFamilyFigure());
			if (fig != null && fig.getNewNumber() != null)
			{
				nro = fig.getNewNumber().intValue();
				break;
			}
		}
		if (m != null)
		{
			m.setCachedNumber(nro);
		}
	}

	/**
	 * Move parse back
	 */
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data)
	{
		ValueMove vc = (ValueMove) node.getFamilyValue(this);

		if ((vc == null) || (vc . getMove() == null))
		{
			return;
		}

		BoardMove m = vc . getMove();
		String id = m . getTypeCode();
		if (id . length() == 0)
		{
			return;
		}

		// A pass is written as tt up to 19x19 and as an empty value above.
		data.addProperty(getProperty(id), PropertyValue
			. getPropertyValue(new BoardValue(m . getPosition())));
	}

	/**
	 * Move parse
	 */
	public FamilyValue parseSGF2Node(Game game, Node node,
		NodeDataContainer data)
	{
		GenericProperty prop[] = data . getFamily(this);

		if (prop == null)
		{
			return null;
		}

		ValueMove vc = null;

		for (int ct = 0; ct < prop . length; ct++)
		{
			PropertyValue pval[] = data . getProperty(prop[ct]);

			// A node holds one move; a second one is dropped with a warning.
			if (vc != null)
			{
				game . addError(new SGFReadWarning(data, false,
					"ERR_SECOND_MOVE", prop[ct] . getSGFId()));
				break;
			}

			int color = 1;
			if (prop[ct] . getSGFId() . equals("W"))
			{
				color = 2;
			}

			// An empty value, or a point off the board such as tt on 19x19, is a pass.
			ElementaryValue v = pval[0] . getValue1();
			BoardPosition pos;
			if (v . isPass() || !v . isBoard(game))
			{
				pos = BoardPosition . getPassPosition();
			} else
			{
				pos = BoardPosition . getPosition(v . getLocationX(),
					v . getLocationY());
			}

			BoardMove m = new BoardMove();
			m . setColor(color);
			m . setPosition(pos);
			vc = new ValueMove();
			vc . setMove(m);
		}

		return vc;
	}
}
