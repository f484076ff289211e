/*
 * Exposes game-information text values by their SGF keys, such as players, ranks, result, date,
 * handicap and komi, each joined into one string by combineSGFString. getResult and getDate parse
 * the raw text into GameResult and GameDate objects.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;

public class ValueInfo extends ValueTextBase
{
    public ValueInfo()
    {
        super(true);
    }
    public FamilyDef getFamily()
    {
        return FamilyInfo.getFamilyInfo();
    }

    public String getBlackPlayer()
    {
        return combineSGFString(getTextValues().get("PB"));
    }
    public String getWhitePlayer()
    {
        return combineSGFString(getTextValues().get("PW"));
    }
    public String getBlackRank()
    {
        return combineSGFString(getTextValues().get("BR"));
    }
    public String getWhiteRank()
    {
        return combineSGFString(getTextValues().get("WR"));
    }
    public String getResultRaw()
    {
        return combineSGFString(getTextValues().get("RE"));
    }
    public String getDateRaw()
    {
        return combineSGFString(getTextValues().get("DT"));
    }
    public String getHandicapRaw()
    {
        return combineSGFString(getTextValues().get("HA"));
    }
    public String getKomiRaw()
    {
        return combineSGFString(getTextValues().get("KM"));
    }
    public GameResult getResult()
    {
        // Parses on every call and returns a new object; a missing or empty RE value gives null
        // rather than an empty result, and getDate treats DT the same way.
        String raw = getResultRaw();
        if (raw == null || raw.length() == 0)
            return null;
        return new GameResult(raw);
    }
    public GameDate getDate()
    {
        String raw = getDateRaw();
        if (raw == null || raw.length() == 0)
            return null;
        return new GameDate(raw);
    }
}
