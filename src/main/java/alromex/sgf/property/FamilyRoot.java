/*
 * Holds the root-node properties (SZ, GM, CA, FF, AP, ST, WV) as one shared instance built when
 * the class loads. getGame reads a root node's parsed data and builds a Game from it. It clamps
 * the board size, takes the format and application from getSGFConfig, picks a character set from
 * CA or by trying candidates, and sets the variation style. parseNode2SGF writes the same
 * properties back from a Game. parseSGF2Node returns no family value, so root data reaches the
 * program through getGame and getSGFConfig.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.PropertyDef;
import alromex.sgf.SGFConfig;
import alromex.sgf.SGFSettings;
import alromex.sgf.SGFUtil;
import alromex.sgf.parser.ElementaryValue;
import alromex.sgf.parser.GameIOConfig;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.parser.SGFReadWarning;
import alromex.sgf.parser.type.CharValue;
import alromex.sgf.parser.type.IntValue;
import alromex.sgf.parser.type.StringValue;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * List of properties for root.
 */
public class FamilyRoot extends FamilyDef
{
	/**
	 * Board size property.
	 */
	private PropertyDef gameSize;

	/**
	 * Game type property.
	 */
	private PropertyDef gameType;

	/**
	 * Charset property.
	 */
	private PropertyDef charSet;

	/**
	 * File format property.
	 */
	private PropertyDef formatVersion;

	/**
	 * Application name property.
	 */
	private PropertyDef AppName;

	/**
	 * Variation style property.
	 */
	private PropertyDef variationStyle;

	/**
	 * Root property.
	 */
	static FamilyRoot root;

	/**
	 * Init static property.
	 */
	static
	{
		// The single instance returned by getFamilyRoot; every field below belongs to it.
		root = new FamilyRoot();
	}

	protected FamilyRoot()
	{
		gameSize = new PropDef("SZ", this, 1, 2, 1, "19");
		gameType = new PropDef("GM", this, 1, 1, 1, "1");
		charSet = new PropDef("CA", this, 1, 1, 4);
		formatVersion = new PropDef("FF", this, 1, 1, 1, "0");
		AppName = new PropDef("AP", this, 1, 2, 4);
		variationStyle = new PropDef("ST", this, 0, 1, 1, "0");
 
		addProp(gameType);
		addProp(charSet);
		addProp(formatVersion);
		addProp(AppName);
		addProp(gameSize);
		addProp(variationStyle);
		// WV gets no field, so no method here reads or writes it; it is only registered as a known
		// root property.
		addProp(new PropDef("WV", this, 0, 1, 4));
	}

	/**
	 * Get SGF io config object from special node.
	 */
	public SGFConfig getSGFConfig(NodeDataContainer d)
	{
		// A fresh config is made on each call; a setting is changed only when its property exists
		// and has at least one value, otherwise the SGFConfig default stays.
		SGFConfig ioConf = new SGFConfig();

		// FF
		PropertyValue pval[] = d.getProperty(formatVersion);

		if ((pval != null) && (pval[0].getValueCount() > 0))
		{
			// Only the first PropertyValue of FF is consulted, and its first value is read as an
			// int.
			ioConf.setFileFormat(pval[0].getValue1().getInt());
		}

		// AP
		pval = d.getProperty(AppName);

		if ((pval != null) && (pval[0].getValueCount() > 0))
		{
			ioConf.setApplicationName(pval[0].getValue1().getString());

			// The version is optional: a composed AP with two parts sets both name and version,
			// while a single part sets the name only.
			if (pval[0].getValueCount() > 1)
			{
				ioConf.setApplicationVersion(pval[0].getValue2().getString());
			}
		}

		return ioConf;
	}

	/**
	 * Test character set for a chosen character set.
	 */
	private boolean testCharset(NodeDataContainer data, String cSet,
		String propId[], String propMatch[])
	{
		// A throwaway config used only to try decoding raw values in the candidate charset.
		GameIOConfig conf = new GameIOConfig();
		conf.setCharacterSet(cSet);

		Pattern valuePat[] = new Pattern[propId . length];
		Pattern idPat[] = new Pattern[propId . length];

		// propId[ct] selects which property ids to inspect and propMatch[ct] the text to look for
		// in their decoded values, so the two arrays pair up by index.
		for (int ct = 0; ct < propMatch . length; ct++)
		{
			valuePat[ct] = Pattern.compile(propMatch[ct]);
			idPat[ct] = Pattern.compile(propId[ct]);
		}

		boolean match = false;
		Iterator iter = data.getPropertyIterator();
		while (iter . hasNext())
		{
			PropertyDef prop = (PropertyDef) iter . next();

			for (int ct = 0; ct < idPat . length; ct++)
			{
				// find() searches for a substring, so an id pattern matches any id that contains
				// it.
				if (idPat[ct] . matcher(prop . getSGFId()) . find())
				{
					PropertyValue val[] = data . getProperty(prop);
					if (val != null)
					{
						for (int cv = 0; cv < val . length; cv++)
						{
							PropertyValue p = val[cv];
							// Empty values are skipped, so they can neither reject the charset nor
							// count as a match.
							if (p . isValueEmpty())
							{
								continue;
							}

							ElementaryValue value = p . getValue1();
							String testValue;
							testValue = value . testInputConversion(conf);
							if (testValue == null)
							{
								// A null result means the value could not be converted under this
								// charset; one such value rejects the candidate at once, even if
								// earlier values matched.
								return false;
							}
							else
							{
								// Matches are OR-ed together, so one hit anywhere is enough as
								// long as no value fails conversion.
								match |= valuePat[ct] . matcher(testValue)
									. find();
							}
						}
					}
				}
			}
		}

		// Also false when the node has no non-empty WR, BR or RE value to test.
		return match;
	}

	/**
	 * Autodetect character set for chosen SGF file. Try to get character set
	 * from file contents. Return null if cannot detect.
	 */
	private String autodetectCharset(NodeDataContainer data)
	{

		// Candidates are tried in this order and the first that passes wins, so a file that passes
		// both EUC-KR and EUC-JP is reported as EUC-KR.
		String[] charsets =
		{ "EUC-KR", "EUC-JP", "SJIS", "EUC-CN", "GBK", "Big5" };

		/*
		 * Rank (WR/BR) and result (RE) words used to recognize Korean and
		 * Japanese text.
		 */
		String propId[] =
		{ "(WR)|(BR)", "RE" };
		String jpch[] =
		{ "(級)|(段)", "(白)|(黒)|(投子)|(投げ)" };
		String korea[] =
		{ "(급)|(級)|(단)", "(수)|(흑)|(백)|(색)" };

		// Indexed like charsets: the Korean word list is used for the first charset, the Japanese
		// list for the other five.
		String propMatch[][] =
		{ korea, jpch, jpch, jpch, jpch, jpch };

		for (int ct = 0; ct < charsets . length; ct++)
		{
			String cSet = charsets[ct];

			boolean match = testCharset(data, cSet, propId, propMatch[ct]);
			if (match)
			{
				return cSet;
			}
		}

		// No candidate passed, so the caller keeps its default charset.
		return null;
	}

	/**
	 * Get Game object from node. Method will create and return new Game object.
	 */
	public Game getGame(NodeDataContainer d)
	{
		// GM
		PropertyValue pval[];
		pval = d.getProperty(gameType);

		if ((pval != null) && (pval[0].getValueCount() > 0))
		{
			pval[0].getValue1().getInt();
		}

		// 19x19 is used when SZ is absent or has no value.
		int x = 19;
		int y = 19;
		// SZ
		pval = d.getProperty(gameSize);

		if ((pval != null) && (pval[0].getValueCount() > 0))
		{
			// A single value gives a square board; a second value sets y, so SZ[13] gives 13x13
			// and SZ[19:9] gives x=19, y=9.
			x = pval[0].getValue1().getInt();
			y = x;

			if ((pval != null) && (pval[0].getValueCount() > 1))
			{
				y = pval[0].getValue2().getInt();
			}

			// Boundaries.
			x = Math . max(1, Math . min(52, x));
			// Each side is clamped to 1..52, so 60 becomes 52 and 0 becomes 1.
			y = Math . max(1, Math . min(52, y));
		}

		Game game = new Game(x, y, getSGFConfig(d));

		/*
		 * Default charset for sgf is Latin1 (ISO8859-1).
		 */
		GameIOConfig conf = game . getConfig();
		// Set before CA is looked at, so an absent or blank CA leaves this default in place.
		conf . setCharacterSet("ISO8859-1");

		// CA
		String cset = null;
		PropertyValue v[] = d . getProperty(charSet);

		if ((v != null) && (v . length != 0))
		{
			PropertyValue set = v[0];
			if ((set != null) && (!set . isValueEmpty()))
			{
				cset = set . getValue1() . getString() . trim();
			}
		}

		// Detect if no CA
		if ((cset == null) && SGFSettings . getSGFSettings() . isAutoCharacterSet())
		{
			cset = autodetectCharset(d);
		}

		if ((cset != null) && (cset . length() != 0))
		{
			conf . setCharacterSet(cset);

			// The unknown name stays in the config; only a warning naming it is recorded, and
			// reading carries on.
			if (conf . canDecode() == false)
			{
				game . addError(new SGFReadWarning(d, true,
					"ERR_UNKNOWN_CHARSET", cset));
			}
		}

		// ST
		pval = d . getProperty(variationStyle);

		// ST present with no value gives style 0; with ST absent the game's own style is left
		// untouched.
		if (pval != null)
		{
			int style = 0;

			if (pval[0].getValueCount() > 0)
			{
				style = pval[0].getValue1().getInt();
			}

			game . setVariationStyle(style);
		}

		return game;
	}

	/**
	 * Gets the familyRoot.
	 */
	public static FamilyRoot getFamilyRoot()
	{
		return root;
	}

	/**
	 * Returns the group.
	 */
	public int getGroup()
	{
		return 8;
	}

	/**
	 * Root parse back
	 */
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data)
	{
		// FF 4 and GM 1 are written whatever values the game was read with.
		data.addProperty(getProperty("FF"), PropertyValue . getPropertyValue(new IntValue(4)));

		data.addProperty(getProperty("GM"), PropertyValue . getPropertyValue(new IntValue(1)));

		// AP is built from the program's own name and SGFUtil.getVersion(), replacing any AP the
		// file had.
		PropertyValue val = PropertyValue . getPropertyValue(new StringValue(
			"AlroMex"), new StringValue(SGFUtil . getVersion()));
		data.addProperty(getProperty("AP"), val);

		int x, y;
		x = game . getXSize();
		y = game . getYSize();

		// Mirrors getGame: a square board is written as one value, any other as a composed x:y
		// pair.
		if (x == y)
		{
			data.addProperty(getProperty("SZ"), PropertyValue . getPropertyValue(new IntValue(x)));
		}
		else
		{
			data.addProperty(getProperty("SZ"), PropertyValue
				. getPropertyValue(new IntValue(x), new IntValue(y)));
		}

		GameIOConfig conf = game . getConfig();
		String cc = conf . getCharacterSet();
		// CA is written only for a non-empty charset name.
		if ((cc != null) && (cc . length() > 0))
		{
			data.addProperty(getProperty("CA"), PropertyValue
				. getPropertyValue(new CharValue(cc)));
		}

		// ST is always written, even when the style is 0.
		data.addProperty(getProperty("ST"), PropertyValue
			. getPropertyValue(new IntValue(game . getVariationStyle())));
	}

	/**
	 * Root parse
	 */
	public FamilyValue parseSGF2Node(Game game, Node node, NodeDataContainer data)
	{
		return null;
	}

}
