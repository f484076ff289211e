package alromex.gui.view;

import alromex.gui.Utilities;
import alromex.sgf.Game;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.view.Diagram;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

/**
 * Texts made from SGF data for showing and printing: variation letters, game summaries,
 * property values and diagram titles. Words come from the SGF text bundle in the SGF locale.
 */
public class SgfText {
    /** Bundle keys of the property groups, by bit of the group. */
    private static final String GROUP_KEY[] = {
        "GROUP_OTHER", "GROUP_STONE", "GROUP_MOVE", "GROUP_ROOT", "GROUP_INFO", "GROUP_FIGURE"
    };

    private SgfText() {
    }

    /** Returns the letter of a variation: 0 gives A, 25 gives Z. */
    public static char variation2Char(int nro) {
        return (char) ('A' + nro);
    }

    /** Returns the variation of a letter in either case, -1 for any other character. */
    public static int char2Variation(char ch) {
        char up = Character.toUpperCase(ch);
        if (up < 'A' || up > 'Z') {
            return -1;
        }
        return up - 'A';
    }

    /**
     * Returns the names of the groups whose bits are set, separated by commas.
     */
    public static String getGroupName(int group) {
        StringBuffer sb = new StringBuffer();
        for (int ct = 0; ct < GROUP_KEY.length; ct++) {
            if ((group & (1 << ct)) != 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(Utilities.getSgfString(GROUP_KEY[ct]));
            }
        }
        return sb.toString();
    }

    /**
     * Returns a property value as printed. The callers write the property's name before it.
     */
    public static String getPropertyValue(String key, String value) {
        return value;
    }

    /**
     * Returns the game information as lines of "name: value", one per property.
     */
    public static String getGameinfoLong(ValueInfo info) {
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = info.getTextValues().entrySet().iterator(); iter.hasNext();) {
            Map.Entry ent = (Map.Entry) iter.next();
            String value = ValueInfo.combineSGFString(ent.getValue());
            if (value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            String name = Utilities.getPropertyString((String) ent.getKey());
            if (name != null && name.length() > 0) {
                sb.append(name).append(": ");
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Returns a one-line summary of a game: its name and its players, black first.
     */
    public static String getGameSummaryShort(Game g) {
        ValueInfo info = g.getFirstGameinfo();
        if (info == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String name = ValueInfo.combineSGFString(info.getTextValues().get("GN"));
        String black = info.getBlackPlayer();
        String white = info.getWhitePlayer();
        sb.append(name);
        if (black.length() > 0 || white.length() > 0) {
            if (sb.length() > 0) {
                sb.append(": ");
            }
            sb.append(black).append(" - ").append(white);
        }
        return sb.toString();
    }

    /**
     * Returns the title of a diagram as drawn: the title when its elements show it, followed
     * by the range of its move numbers when they add it; empty when there is neither.
     */
    public static String mergeDiagramRangeTitle(Diagram d) {
        String title = null;
        if (d.getCurrentElem().isTitle()) {
            title = d.getDiagramTitle();
        }
        String range = null;
        if (d.getCurrentElem().isAddMoveRange() && d.getFirstRangeNumber() > 0) {
            String format = Utilities.getSgfString("DIAGRAM_MOVE_RANGE");
            range = MessageFormat.format(format, new Object[] {
                String.valueOf(d.getFirstRangeNumber()), String.valueOf(d.getLastRangeNumber())});
        }
        if (title == null || title.length() == 0) {
            return range == null ? "" : range;
        }
        if (range == null) {
            return title;
        }
        return title + " (" + range + ")";
    }
}
