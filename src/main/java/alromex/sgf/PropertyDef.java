package alromex.sgf;

/**
 * Identifies one SGF property and the family it belongs to.
 */
public interface PropertyDef
{
    /**
     * @return the SGF id of the property, such as "AB" or "C"
     */
    public String getSGFId();

    /**
     * @return the family that handles this property
     */
    public FamilyDef getPropertyFamily();
}
