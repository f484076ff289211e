package alromex.sgf.property;

import alromex.sgf.FamilyDef;

/**
 * Value of the unknown family: properties no other family knows, kept as
 * text by SGF id so that they are written back.
 */
public class ValueUnknown extends ValueTextBase
{
    public ValueUnknown()
    {
        super(false);
    }

    public FamilyDef getFamily()
    {
        return FamilyUnknown.getFamilyUnknown();
    }
}
