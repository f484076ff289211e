/*
 * Describes one SGF property: its id, the family it belongs to, how many values it takes and which
 * value types are allowed at each position. It also carries flags for repetition and text
 * processing. Each constructor decodes those flags from the id string and stores the counts and
 * types, and the sorting variants register the parsed id with TextSorter. Callers query the
 * definition through the GenericProperty methods.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.parser.GenericProperty;

public class PropDef implements GenericProperty
{
    /**
     * Holds only the leading upper-case letters of the id string passed in.
     */
    private String SGFId;
    private FamilyDef family;
    private String defaultValue;
    private int valueMin;
    private int valueMax;
    /**
     * Allowed types for the first value and for every later one; the one-type constructors copy
     * type1 into type2.
     */
    private int type1;
    private int type2;

    private boolean repeat = false;
    private boolean textProcess = false;

    /**
     * Returns the allowed type for the property value at the given index.
     * @param value
     */
    private int getType(int value)
    {
        if (value == 0)
            return type1;
        else
            return type2;
    }
    /**
     * Parse id:
     * - The id is formed by the leading upper case characters.
     * - From the third character on, '*' enables text processing and '+' allows repetition.
     * @param id
     */
    private void parseID(String id)
    {
        // The id ends at the first character that is not upper case, but markers are read only
        // from index 2 onward. So "AB+" gives id "AB" with repetition allowed, while a marker at
        // index 1, as in "C*", is ignored.
        int idEnd = id.length();
        for (int ct = 0; ct < id.length(); ct++)
        {
            if ( !Character.isUpperCase(id.charAt(ct)))
            {
                idEnd = ct;
                break;
            }
        }
        SGFId = id.substring(0, idEnd);
        for (int ct = 2; ct < id.length(); ct++)
        {
            char ch = id.charAt(ct);
            if (ch == '*')
                textProcess = true;
            else if (ch == '+')
                repeat = true;
        }
    }
    public PropDef(String id, FamilyDef fam, int vMin, int vMax, int vtype1)
    {
        parseID(id);
        family = fam;
        valueMin = vMin;
        valueMax = vMax;
        type1 = vtype1;
        type2 = vtype1;
    }

    public PropDef(String id, FamilyDef fam, int vMin, int vMax, int vtype1, String def)
    {
        parseID(id);
        family = fam;
        valueMin = vMin;
        valueMax = vMax;
        type1 = vtype1;
        type2 = vtype1;
        defaultValue = def;
    }

    public PropDef(String id, String sort, FamilyDef fam, int vMin, int vMax, int vtype1)
    {
        parseID(id);
        family = fam;
        valueMin = vMin;
        valueMax = vMax;
        type1 = vtype1;
        type2 = vtype1;
        // parseID must run first, since the sort order is registered under the parsed id.
        TextSorter.addOrder(SGFId, sort);
    }

    public PropDef(String id, String sort, FamilyDef fam, int vMin, int vMax, int vtype1, String def)
    {
        parseID(id);
        family = fam;
        valueMin = vMin;
        valueMax = vMax;
        type1 = vtype1;
        type2 = vtype1;
        TextSorter.addOrder(SGFId, sort);
        defaultValue = def;
    }

    public PropDef(String id, FamilyDef fam, int vMin, int vMax, int vtype1, int vtype2)
    {
        parseID(id);
        family = fam;
        valueMin = vMin;
        valueMax = vMax;
        type1 = vtype1;
        type2 = vtype2;
    }

    public PropDef(String id, String sort, FamilyDef fam, int vMin, int vMax, int vtype1, int vtype2)
    {
        parseID(id);
        family = fam;
        valueMin = vMin;
        valueMax = vMax;
        type1 = vtype1;
        type2 = vtype2;
        TextSorter.addOrder(SGFId, sort);
    }
    public int getAllowedTypes(int totalValues, int valueNro)
    {
        // totalValues is ignored; index 0 or 1 picks type1 or type2, and any higher index allows
        // no type (0), whereas getType keeps answering type2.
        switch (valueNro)
        {
            case 0:
                return type1;
            case 1:
                return type2;
            default:
                return 0;
        }
    }
    public int getGroup()
    {
        // Throws NullPointerException when the definition was built without a family.
        return getPropertyFamily().getGroup();
    }
    public int getMaxValueCount()
    {
        return valueMax;
    }

    public int getMinValueCount()
    {
        return valueMin;
    }

    public boolean allowNewLine(int value)
    {
        int t = getType(value);
        // The allowSpace mask holds every bit of this one plus 0x4, so a type that allows new
        // lines always allows spaces too.
        return (t & 0x1008) != 0;
    }

    public boolean allowSpace(int value)
    {
        int t = getType(value);
        return (t & 0x100c) != 0;
    }

    public FamilyDef getPropertyFamily()
    {
        return family;
    }

    public String getSGFId()
    {
        return SGFId;
    }
    public boolean isRepetitionAllowed()
    {
        return repeat;
    }
    public String getDefaultValue()
    {
        return defaultValue;
    }
    public boolean isTextPrecessing()
    {
        return textProcess;
    }
}
