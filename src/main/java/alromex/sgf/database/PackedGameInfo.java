package alromex.sgf.database;

import alromex.sgf.property.GameResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Additional information about a game: result, date, players, ranks, komi, handicap and time.
 * 
 * Empty values are null.
 * 
 */
public class PackedGameInfo {

    /** Result. */
    GameResult result;
    /** Date game was started, null if unknown or illegal */
    Date startDate;

    /** Miscellaneous data as a key/value pair */
    Map misc;

    /** Name of the black player. */
    String black;

    /** Name of the white player. */
    String white;

    /** Rank of black. */
    Integer blackRank;

    /** Rank of white. */
    Integer whiteRank;

    /** Komi. */
    Float komi;

    /** Handicap. */
    Integer handicap;

    /** Time limit */
    Float time;

    public PackedGameInfo() {
    }

    /**
     * lookingAt only needs a prefix to match, so text after the rank letter is ignored. For
     * example "5k*" and "3 d" are accepted.
     */
    private static Pattern pRank = Pattern.compile("([0-9]+) ?([kdp])");
    /**
     * Splits at word boundaries, so the gaps between words come out as elements too.
     */
    private static Pattern pWord = Pattern.compile("\\b+");

    public String[] sliptWords(String val) {
        ArrayList r = new ArrayList();
        synchronized (pWord) {
            return pWord.split(val.toLowerCase());
        }
    }

    /** Kyu ranks are negative, dan ranks 1 to 10, professional ranks 11 to 20; null if not recognised. */
    public Integer encodeRank(String rank) {
        synchronized (pRank) {
            Matcher m = pRank.matcher(rank.trim().toLowerCase());
            if (!m.lookingAt()) {
                return null;
            }
            try {
                int val = Integer.parseInt(m.group(1));
                if (val < 1 || val > 100) {
                    return null;
                }
                switch (m.group(2).charAt(0)) {
                case 'k':
                    // 1k gives -2 and 30k gives -31. Kyu ranks therefore never produce -1 or 0.
                    return new Integer(-val - 1);
                case 'd':
                    // 1d to 10d map to 1..10. 11d and above give null.
                    return val < 11 ? new Integer(val) : null;
                case 'p':
                    // 1p to 10p map to 11..20.
                    return val < 11 ? new Integer(val + 10) : null;
                default:
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public void setKomi(String k) {
        try {
            // Float.parseFloat throws NullPointerException on null, which is not caught here.
            float val = Float.parseFloat(k);
            // Values outside the open range -1000..1000 are ignored and the previous komi is kept.
            // NaN fails both comparisons and is ignored as well.
            if (val > -1000F && val < 1000F) {
                komi = new Float(val);
            }
        } catch (NumberFormatException e) {
        }
    }

    public void setTime(String k) {
        try {
            float val = Float.parseFloat(k);
            // Any parsable value is kept, including negative, infinite or NaN.
            time = new Float(val);
        } catch (NumberFormatException e) {
        }
    }

    public void setHandicap(String k) {
        try {
            int val = Integer.parseInt(k);
            // Only 0..99 is stored. Anything else, including null, leaves the previous handicap.
            if (val >= 0 && val < 100) {
                handicap = new Integer(val);
            }
        } catch (NumberFormatException e) {
        }
    }

}
