/*
 * Parses an SGF date value such as "2005-01-02,03-04 note" into year/month/day entries plus a
 * trailing comment, and writes it back. The constructor consumes one date at a time from the front
 * of the text. After each comma it switches to a looser pattern and carries the previous year and
 * month forward so that shortened dates can reuse them. Text that no longer matches becomes the
 * comment, and getSgfString and getDateFirst read the parsed list afterwards.
 */
package alromex.sgf.property;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameDate extends SGFValue
{
    /**
     * One parsed date; a month or day of zero or less counts as not given, so a bare year keeps
     * both at 0.
     */
    public class SgfDate
    {
        public SgfDate(int y, int m, int d)
        {
            year = y;
            month = m;
            day = d;
        }
        public int getYear()
        {
            return year;
        }
        public void setYear(int year)
        {
            this.year = year;
        }
        public boolean isMonthDefined()
        {
            return month > 0;
        }
        public int getMonth()
        {
            return month;
        }
        public void setMonth(int month)
        {
            this.month = month;
        }
        public boolean isDayDefined()
        {
            return day > 0;
        }
        public int getDay()
        {
            return day;
        }
        public void setDay(int day)
        {
            this.day = day;
        }
        private int year;
        private int month;
        private int day;
    }
    /**
     * Only two-character fields are widened: a value below 40 lands in the 2000s and the rest in
     * the 1900s, so 05 gives 2005 and 85 gives 1985; other lengths pass through unchanged.
     */
    private int toYear(String val)
    {
        int y = toNum(val);
        if (val.length()!=2)
            return y;
        if (y < 40)
            return y + 2000;
        else
            return y + 1900;
    }
    public GameDate(String sgfValue)
    {
        sgfValue = sgfValue.trim();
        synchronized(dateRegex)
        {
            // y starts at -1 so the first date can never be read as a shortened one; m and d carry
            // the previous date's month and day into later passes.
            int y = -1, m = 0, d = 0;
            dates = new ArrayList();
            Matcher match = dateRegex.matcher(sgfValue);
            while (sgfValue != null)
            {
                // With no match here, the rest of the text, or the whole value on the first pass,
                // becomes the comment and the loop ends.
                if (!match.lookingAt())
                {
                    comment = sgfValue;
                    sgfValue = null;
                }
                else
                {
                    // compact date?
                    if (y >= 0 && (m != 0) && (match.group(1).length() <= 2)
                        && (match.group(3) == null))
                    {
                        // A shortened date follows a full one, as "03-04" follows "2005-01-02".
                        // Two fields set the month and day; a single field replaces the day if the
                        // previous date had one, otherwise the month.
                        if (match.group(2) != null)
                        {
                            m = toNum(match.group(1));
                            d = toNum(match.group(2));
                        }
                        else if (d > 0)
                            d = toNum(match.group(1));
                        else if (m > 0)
                            m = toNum(match.group(1));
                        else
                            y = toYear(match.group(1));
                    } else
                    {
                        y = toYear(match.group(1));
                        m = 0;
                        d = 0;
                        if (match.group(2) != null)
                        {
                            m = toNum(match.group(2));
                            if (match.group(3) != null)
                                d = toNum(match.group(3));
                        }
                    }
                    dates.add(new SgfDate(y, m, d));
                    // A trailing comma (group 4) means another date follows, read with the looser
                    // pattern; otherwise the remainder, such as " abs", is the comment and is
                    // trimmed below.
                    sgfValue = sgfValue.substring(match.end());
                    if (match.group(4) != null)
                        match = moreDateRegex.matcher(sgfValue);
                    else
                    {
                        comment = sgfValue;
                        sgfValue = null;
                    }
                }
            }
        }
        if (comment != null)
            comment = comment.trim();
        else
            comment = "";
    }
    /**
     * Zero-pads by adding a million and keeping the last len characters: format(5, 2) is
     * "1000005".substring(5) = "05", and format(2005, 4) is "2005"; wider values keep only their
     * low digits.
     */
    private String format(int nro, int len)
    {
        return Integer.toString(nro + 1000000).substring(7 - len);
    }
    /**
     * Always writes full yyyy, yyyy-mm or yyyy-mm-dd forms joined by commas, so shortened input
     * such as "03-04" comes back expanded; a day is written only when the month is defined.
     */
    public String getSgfString()
    {
        StringBuffer sb = new StringBuffer();
        for (int ct = 0; ct < dates.size(); ct++)
        {
            SgfDate date = (SgfDate) dates.get(ct);
            if (ct > 0)
                sb.append(",");
            sb.append(format(date.getYear(), 4));
            if (date.isMonthDefined())
            {
                sb.append("-");
                sb.append(format(date.getMonth(), 2));
                if (date.isDayDefined())
                {
                    sb.append("-");
                    sb.append(format(date.getDay(), 2));
                }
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

    private ArrayList dates;

    private static String datePattern =
        "(\\d{2,4})(?:-(\\d{1,2})(?:-(\\d{1,2}))?)?(\\,)?";
    private static Pattern dateRegex = Pattern.compile(datePattern,
        Pattern.CASE_INSENSITIVE);
    private static String moreDatePattern = "(\\d{1,4})(-\\d{1,2}(-\\d{1,2})?)?(\\,)?";
    private static Pattern moreDateRegex = Pattern.compile(moreDatePattern,
        Pattern.CASE_INSENSITIVE);

    public static void main(String[] args)
    {
        new GameDate("2005-01-02 abs");
        new GameDate("2005-01-02,2006-03-04 abs");
        new GameDate("2005-01-02,03-04 abs");
    }

    /**
     * Returns the dates.
     * @return ArrayList
     */
    public ArrayList getDates()
    {
        // This is the internal list itself, so changes made through it alter this value.
        return dates;
    }

    /**
     * Returns the date of the game starts.
     */
    public Date getDateFirst()
    {
        // Only the first date is used, at midnight in the default time zone. Calendar months are
        // zero-based, and a missing month or day falls back to January or the 1st, so a bare 2005
        // gives 1 January 2005.
        if (dates.size() == 0) return null;
        SgfDate date = (SgfDate)dates.get(0);
        Calendar cal = GregorianCalendar.getInstance();
        cal.clear();
        cal.set(date.getYear(), Math.max(date.getMonth() - 1, 0), Math.max(date.getDay(),1));
        return cal.getTime();
    }


    public String toString()
    {
        return getSgfString();
    }

}
