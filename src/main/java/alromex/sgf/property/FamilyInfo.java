package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

/**
 * List of properties for game information. Values are kept as the text of
 * the file; ValueInfo reads them.
 */
public class FamilyInfo extends FamilyDef
{
	/**
	 * Info static property.
	 */
	static FamilyInfo info;

	static
	{
		info = new FamilyInfo();
	}

	protected FamilyInfo()
	{
		// The sort keys order the values for display: game, players, rules, result, source.
		addProp(new PropDef("GN", "i01", this, 1, 1, 4));
		addProp(new PropDef("EV", "i02", this, 1, 1, 4));
		addProp(new PropDef("RO", "i03", this, 1, 1, 4));
		addProp(new PropDef("DT", "i04", this, 1, 1, 4));
		addProp(new PropDef("PC", "i05", this, 1, 1, 4));
		addProp(new PropDef("PB", "i06", this, 1, 1, 4));
		addProp(new PropDef("BR", "i07", this, 1, 1, 4));
		addProp(new PropDef("BT", "i08", this, 1, 1, 4));
		addProp(new PropDef("PW", "i09", this, 1, 1, 4));
		addProp(new PropDef("WR", "i10", this, 1, 1, 4));
		addProp(new PropDef("WT", "i11", this, 1, 1, 4));
		addProp(new PropDef("HA", "i12", this, 1, 1, 4));
		addProp(new PropDef("KM", "i13", this, 1, 1, 4));
		addProp(new PropDef("RU", "i14", this, 1, 1, 4));
		addProp(new PropDef("TM", "i15", this, 1, 1, 4));
		addProp(new PropDef("OT", "i16", this, 1, 1, 4));
		addProp(new PropDef("RE", "i17", this, 1, 1, 4));
		addProp(new PropDef("ON", "i18", this, 1, 1, 4));
		addProp(new PropDef("AN", "i19", this, 1, 1, 4));
		addProp(new PropDef("SO", "i20", this, 1, 1, 4));
		addProp(new PropDef("US", "i21", this, 1, 1, 4));
		addProp(new PropDef("CP", "i22", this, 1, 1, 4));
		addProp(new PropDef("GC *", "i23", this, 1, 1, 8));
	}

	/**
	 * Gets the familyInfo.
	 */
	public static FamilyInfo getFamilyInfo()
	{
		return info;
	}

	/**
	 * Returns the group.
	 */
	public int getGroup()
	{
		return InfoGroup;
	}

	public FamilyValue getNewValue()
	{
		return new ValueInfo();
	}

	/**
	 * Game information is listed with the comments when the diagram collects them.
	 */
	public void applyValue(Game game, Node node, Diagram d, FamilyValue val)
	{
		if (d . getState() . isCollectComment())
		{
			d . addComment(new TextComment(d, node, val));
		}
	}
}
