/*
 * Defines a property by its id alone and answers every query with fixed permissive values: at most
 * one value, of type 4, and none required. Repetition, text processing, new lines and spaces are
 * all allowed, with group 1 and the shared unknown family.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.parser.GenericProperty;

public class Unknown implements GenericProperty
{
    String SGFId;

    public Unknown(String id)
    {
        SGFId = id;
    }

    public int getAllowedTypes(int totalValues, int valueNro)
    {
        return 4;
    }

    public int getGroup()
    {
        return 1;
    }

    public int getMaxValueCount()
    {
        return 1;
    }

    public int getMinValueCount()
    {
        return 0;
    }

    public FamilyDef getPropertyFamily()
    {
        return FamilyUnknown.getFamilyUnknown();
    }

    public String getSGFId()
    {
        return SGFId;
    }

    public boolean isRepetitionAllowed()
    {
        return true;
    }

    public String getDefaultValue()
    {
        return "";
    }

    public boolean isTextPrecessing()
    {
        return true;
    }

    public boolean allowNewLine(int value)
    {
        return true;
    }

    public boolean allowSpace(int value)
    {
        return true;
    }
}
