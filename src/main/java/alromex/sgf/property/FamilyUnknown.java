package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.parser.GenericProperty;

/**
 * List of unknown properties.
 */
public class FamilyUnknown extends FamilyDef
{
	/**
	 * Unknown static property.
	 */
	static FamilyUnknown unknown;

	/**
	 * Init unknown static property.
	 */
	static
	{
		// Created once when the class loads; getFamilyUnknown always returns this instance.
		unknown = new FamilyUnknown();
	}

	/**
	 * Starts empty; properties are added as lookups meet new ids.
	 */
	protected FamilyUnknown()
	{
	}

	/**
	 * Gets the familyUnknown.
	 */
	public static FamilyUnknown getFamilyUnknown()
	{
		return unknown;
	}

	/**
	 * Unknown property leads to this method. Create a new Unknown property if
	 * we don't have one.
	 */
	public GenericProperty getProperty(String id)
	{
		// Each new id registers an Unknown once, so later lookups of the same id return the same
		// object.
		GenericProperty prop = super.getProperty(id);

		if (prop != null)
		{
			return prop;
		}
		else
		{
			prop = new Unknown(id);
			addProp(prop);
			return prop;
		}
	}

	/**
	 * Return an empty value by default.
	 */
	public FamilyValue getNewValue()
	{
		// Every call returns a new value.
		return new ValueUnknown();
	}

}
