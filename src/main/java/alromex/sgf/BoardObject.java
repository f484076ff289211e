package alromex.sgf;

import alromex.sgf.parser.GenericPropertyFamily;

import java.io.Serializable;

/**
 * An object placed on the board by a family value: a stone, a mark, a label, territory and so on.
 * The object knows the family value holding it, and through it its node.
 */
public interface BoardObject extends Serializable, Cloneable
{
    /**
     * Types of marks and labels.
     */
    public static final String[] FILTER_MARK = {"Markup", "Label"};

    /**
     * Types of setup stones and moves.
     */
    public static final String[] FILTER_SETUP = {"Setup", "Move"};

    /**
     * Types of territory markers.
     */
    public static final String[] FILTER_TERRITORY = {"Territory"};

    /**
     * Types that decide which part of the board a diagram must show.
     */
    public static final String[] FILTER_SHOWCRIT = {"Move", "Setup", "Markup", "Label", "Arrow"};

    public Object clone();

    public BoardPosition getPosition();

    public void setPosition(BoardPosition pos);

    /**
     * @return the end of a two-point object, for other objects the position
     */
    public BoardPosition getEndPosition();

    public FamilyValue getFamilyValue();

    public void setFamilyValue(FamilyValue val);

    /**
     * @return the node of the holding family value, null if not attached
     */
    public Node getNode();

    public GenericPropertyFamily getFamily();

    /**
     * @return the object type, such as "Move" or "Label"
     */
    public String getType();

    /**
     * @return the SGF property id that writes this object, such as "AB"
     */
    public String getTypeCode();

    /**
     * @return true if the key is the property id of this object
     */
    public boolean includeThis(String key);

    /**
     * @return true if the type of this object is listed in key
     */
    public boolean isOneOfTypes(String[] key);

    public boolean isSelectedWith(BoardArea area);

    public boolean canTransform(PositionTransform trans);

    public void transform(PositionTransform trans);
}
