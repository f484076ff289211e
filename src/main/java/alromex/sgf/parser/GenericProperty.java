package alromex.sgf.parser;

import alromex.sgf.FamilyDef;
import alromex.sgf.PropertyDef;

/**
 * SGF property as the parser sees it: its id, its family, and the number and
 * types of values one bracketed value may hold.
 */
public interface GenericProperty extends PropertyDef {
    /**
     * Get SGF id, e.g. "AB".
     */
    public String getSGFId();

    /**
     * Get family this property belongs to.
     */
    public FamilyDef getPropertyFamily();

    /**
     * Get allowed types of one elementary value.
     * @param totalValues number of elementary values in the bracket
     * @param valueNro index of the value (0 or 1)
     * @return bitwise OR of the type constants of PropertyConstants
     */
    public int getAllowedTypes(int totalValues, int valueNro);

    /**
     * Get the least number of elementary values in one bracket (0 allows []).
     */
    public int getMinValueCount();

    /**
     * Get the largest number of elementary values in one bracket;
     * 2 allows a composed value like [aa:cc].
     */
    public int getMaxValueCount();

    /**
     * Default text used when a value is needed but empty.
     */
    public String getDefaultValue();

    /**
     * True if the property may carry several bracketed values.
     */
    public boolean isRepetitionAllowed();

    /**
     * True if the value is text kept with its line breaks.
     */
    public boolean isTextPrecessing();
}
