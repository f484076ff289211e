/*
 * Handles time-left data: BL and WL give the time left as a floating value, and OB and OW give the
 * periods left as an int, one of each per color. parseSGF2Node collects these into a ValueTime
 * with boxed fields, so an absent property stays null. parseNode2SGF writes back only the fields
 * that are set.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.parser.GenericProperty;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.parser.type.FloatValue;
import alromex.sgf.parser.type.IntValue;

/**
 * List of properties for time.
 */
public class FamilyTime extends FamilyDef
{
	/**
	 * Time static property.
	 */
	static FamilyTime move;

	/**
	 * Init time static property.
	 */
	static
	{
		// The single instance returned by getFamilyTime.
		move = new FamilyTime();
	}

	protected FamilyTime()
	{
		addProp(new PropDef("BL", "bt1", this, 1, 1, 2));
		addProp(new PropDef("WL", "wt1", this, 1, 1, 2));
		addProp(new PropDef("OB", "bt2", this, 1, 1, 1));
		addProp(new PropDef("OW", "wt2", this, 1, 1, 1));
	}

	/**
	 * Gets the familyTime.
	 */
	public static FamilyTime getFamilyTime()
	{
		return move;
	}

	/**
	 * Time parse back
	 */
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data)
	{
		ValueTime vc = (ValueTime) node.getFamilyValue(this);

		// Each field is written only when non-null, so a value read from BL alone writes back BL
		// alone.
		Double bl = vc . getBlackLeft();
		if (bl != null)
		{
			data.addProperty(getProperty("BL"), PropertyValue
				. getPropertyValue(new FloatValue(bl . doubleValue())));
		}

		Double wl = vc . getWhiteLeft();
		if (wl != null)
		{
			data.addProperty(getProperty("WL"), PropertyValue
				. getPropertyValue(new FloatValue(wl . doubleValue())));
		}

		Integer bp = vc . getBlackPeriod();
		if (bp != null)
		{
			data.addProperty(getProperty("OB"), PropertyValue
				. getPropertyValue(new IntValue(bp . intValue())));
		}

		Integer wp = vc . getWhitePeriod();
		if (wp != null)
		{
			data.addProperty(getProperty("OW"), PropertyValue
				. getPropertyValue(new IntValue(wp . intValue())));
		}
	}

	/**
	 * Time parse
	 */
	public FamilyValue parseSGF2Node(Game game, Node node,
		NodeDataContainer data)
	{
		GenericProperty prop[] = data . getFamily(this);

		if (prop == null)
		{
			return null;
		}

		ValueTime vc = new ValueTime();

		for (int ct = 0; ct < prop . length; ct++)
		{
			GenericProperty p = prop[ct];
			String id = p . getSGFId();
			PropertyValue pval[] = data . getProperty(p);

			if (id . equals("BL") || id . equals("WL"))
			{
				// Only the first value of BL or WL is read.
				double tleft = pval[0].getValue1().getFloat();

				if (id . equals("BL"))
				{
					// Boxed so that a missing BL can be told apart from a time of 0.
					vc . setBlackLeft(new Double(tleft));
				} else
				{
					vc . setWhiteLeft(new Double(tleft));
				}
			} else if (id . equals("OB") || id . equals("OW"))
			{
				// Only the first value of OB or OW is read, as an int.
				int periodleft = pval[0].getValue1().getInt();

				if (id . equals("OB"))
				{
					vc . setBlackPeriod(new Integer(periodleft));
				} else
				{
					vc . setWhitePeriod(new Integer(periodleft));
				}
			}
		}

		// Returned even when no time property matched, with every field null.
		return vc;
	}

}
