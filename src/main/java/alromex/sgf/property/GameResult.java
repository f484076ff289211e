/*
 * Parses an SGF game result such as "B+R", "W+3.5", "Draw" or "?" into a result type, a winner and
 * a point margin, and writes it back. Any text after the matched part is kept as a comment. A
 * single case-insensitive pattern is matched at the start, and the capture group that is set
 * chooses the type. The setters change these fields directly, and getSgfString reflects the
 * changes.
 */
package alromex.sgf.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameResult extends SGFValue
{
    /**
     * Type 0 means no result was recognised; types 4 to 8 are wins, and only they set winner.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_UNKNOWN = 1;
    public static final int TYPE_VOID = 2;
    public static final int TYPE_JIGO = 3;
    public static final int TYPE_WIN = 4;
    public static final int TYPE_POINTS = 5;
    public static final int TYPE_TIME = 6;
    public static final int TYPE_RESIGN = 7;
    public static final int TYPE_FORFEIT = 8;

    public GameResult(String sgfValue)
    {
        sgfValue = sgfValue.trim();
        synchronized(resultRegex)
        {
            // Only a prefix has to match: "jigo abs" yields TYPE_JIGO with comment "abs", and
            // input that does not match at all becomes the comment with type 0.
            Matcher m = resultRegex.matcher(sgfValue);
            if (m.lookingAt())
            {
                comment = sgfValue.substring(m.end());
                if (m.group(1) != null) // ?
                    type = TYPE_UNKNOWN;
                else if (m.group(2) != null) // Void
                    type = TYPE_VOID;
                else if (m.group(3) != null) // Draw
                    type = TYPE_JIGO;
                else
                {
                    boolean b = m.group(4) != null;
                    boolean w = m.group(5) != null;
                    // A colour followed by "+" is a win, and the letter after it refines the type;
                    // with nothing after it, as in "w+", the type stays TYPE_WIN with white (2) as
                    // the winner.
                    if ((b || w) && (m.group(6) != null))
                    {
                        type = TYPE_WIN;
                        winner = b ? 1 : 2;
                        if (m.group(7) != null)
                            type = TYPE_RESIGN;
                        else if (m.group(8) != null)
                            type = TYPE_FORFEIT;
                        else if (m.group(9) != null)
                            type = TYPE_TIME;
                        else if ((m.group(10) != null) && (m.group(10).length() > 0))
                        {
                            // Group 10 can match an empty string, so the length test keeps
                            // parseFloat away from it; "black+51.00" gives 51.0.
                            type = TYPE_POINTS;
                            winPoints = Float.parseFloat(m.group(10));
                        }
                    }
                }
            }
            else
                comment = sgfValue;
        }
        if (comment != null)
            comment = comment.trim();
        else
            comment = "";
    }

    private int type;
    /**
     * 1 for black and 2 for white; it stays 0 unless a win was parsed or set.
     */
    private int winner;
    private float winPoints;

    private static String resultPattern =
        "(\\?)|(void)|(0|draw|jigo)|(?:(b(?:lack)?)|(w(?:hite)?))(\\+)(?:(R(?:es(?:ign)?)?)|(F(?:orfeit)?)|(T(?:ime)?)|([0-9]*(?:\\.[0-9]*)?)?)?";
    private static Pattern resultRegex = Pattern.compile(resultPattern,
        Pattern.CASE_INSENSITIVE);

    public static void main(String[] args)
    {
        new GameResult("black+51.00 abs");
        new GameResult("w+ abs");
        new GameResult("jigo abs");
        new GameResult("? abs");
        new GameResult("W+F abs");
        new GameResult("W+Res abs");
        new GameResult("W+R");
    }

    public String getSgfString()
    {
        StringBuffer sb = new StringBuffer();
        // Writes a normalised form, so "0" or "jigo" comes back as "Draw" and "black+51.00" as
        // "b+51.0".
        switch (type) {
        case TYPE_NONE:
            break;
        case TYPE_UNKNOWN:
            sb.append("?");
            break;
        case TYPE_VOID:
            sb.append("Void");
            break;
        case TYPE_JIGO:
            sb.append("Draw");
            break;
        default:
            // Any type above 3, including one given through setType, is written as a win, and any
            // winner other than 1 prints as white.
            if (winner == 1)
                sb.append("b+");
            else
                sb.append("w+");

            switch (type)
            {
            case TYPE_POINTS:
                sb.append(winPoints);
                break;
            case TYPE_TIME:
                sb.append("T");
                break;
            case TYPE_RESIGN:
                sb.append("R");
                break;
            case TYPE_FORFEIT:
                sb.append("F");
                break;
            }
        }
        if (comment.length() > 0)
        {
            if (sb.length() > 0)
                sb.append(" ");
            sb.append(comment);
        }
        return sb.toString();
    }
    public int getWinner()
    {
        return winner;
    }

    public void setWinner(int winner)
    {
        this.winner = winner;
    }
    public int getType()
    {
        return type;
    }
    public void setType(int type)
    {
        this.type = type;
    }
    public float getWinPoints()
    {
        return winPoints;
    }
    public void setWinPoints(float winPoints)
    {
        this.winPoints = winPoints;
    }
    public String toString()
    {
        return getSgfString();
    }

}
