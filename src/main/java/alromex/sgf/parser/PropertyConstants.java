package alromex.sgf.parser;

/**
 * Constants shared by property values and property families.
 * <p>
 * Value types are bits, so a property can allow several types for one value
 * (see GenericProperty.getAllowedTypes). Groups are bits too, so a node can
 * report every group it holds in one int (see NodeDataContainer.getGroupFlags).
 * </p>
 */
public interface PropertyConstants {

    /** Number value (IntValue). */
    public static final int NumberType = 1;

    /** Real value (FloatValue). */
    public static final int RealType = 2;

    /** Simple text, line breaks become spaces (CharValue). */
    public static final int SimpleTextType = 4;

    /** Text with line breaks (StringValue). */
    public static final int TextType = 8;

    /** Point on the board (BoardValue). */
    public static final int PointType = 16;

    /** Move: a point or a pass (BoardValue). */
    public static final int MoveType = 32;

    /** Color B or W (ColorValue). */
    public static final int ColorType = 64;

    /** Properties without a group of their own. */
    public static final int OtherGroup = 1;

    /** Setup stones. */
    public static final int StoneGroup = 2;

    /** Moves. */
    public static final int MoveGroup = 4;

    /** Root properties. */
    public static final int RootGroup = 8;

    /** Game information. */
    public static final int InfoGroup = 16;

    /** Figures (diagrams). */
    public static final int FigureGroup = 32;
}
