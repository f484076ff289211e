/*
 * Checks how SGF date and result texts are parsed and written back in normal form, and the order
 * in which TextSorter places property ids.
 */
package alromex.sgf.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class GameValueTest {

    @Test
    void compactDatesFollowThePreviousDate() {
        // In a compact date, a bare "03" is a day of the previous month, and "04-05" is a month
        // and day in the previous year. The trailing text is kept, so the output is 2005-01-02,
        // 2005-01-03, 2005-04-05 final.
        GameDate date = new GameDate("2005-01-02,03,04-05 final");
        ArrayList dates = date.getDates();
        assertEquals(3, dates.size());
        GameDate.SgfDate second = (GameDate.SgfDate) dates.get(1);
        assertEquals(2005, second.getYear());
        assertEquals(1, second.getMonth());
        assertEquals(3, second.getDay());
        assertEquals("2005-01-02,2005-01-03,2005-04-05 final", date.getSgfString());
    }

    @Test
    void twoDigitYearsPivotAtForty() {
        // Two-digit years below 40 go to the 2000s and the others to the 1900s, so 85 gives 1985
        // and 39 gives 2039. A one-digit month is padded. Text that holds no date is kept as it
        // stands and has no first date.
        assertEquals("1985-03", new GameDate("85-3").getSgfString());
        assertEquals("2039", new GameDate("39").getSgfString());
        assertEquals("played in spring", new GameDate("played in spring").getSgfString());
        assertNull(new GameDate("spring").getDateFirst());
    }

    @Test
    void resultTypesAndWinner() {
        // A long-form result is normalised: "black" becomes b with winner 1, the score 51.00 is
        // written as 51.0, and the comment after it is kept.
        GameResult points = new GameResult("black+51.00 abs");
        assertEquals(GameResult.TYPE_POINTS, points.getType());
        assertEquals(1, points.getWinner());
        assertEquals("b+51.0 abs", points.getSgfString());

        // A resignation written as Res is shortened to R, and W gives winner 2.
        GameResult resign = new GameResult("W+Res");
        assertEquals(GameResult.TYPE_RESIGN, resign.getType());
        assertEquals(2, resign.getWinner());
        assertEquals("w+R", resign.getSgfString());

        // A winner without a score is TYPE_WIN, "jigo" is written as Draw, and unreadable text
        // stays TYPE_NONE and is kept as written.
        assertEquals(GameResult.TYPE_WIN, new GameResult("w+").getType());
        assertEquals("Draw", new GameResult("jigo").getSgfString());
        GameResult none = new GameResult("unfinished");
        assertEquals(GameResult.TYPE_NONE, none.getType());
        assertEquals("unfinished", none.getSgfString());
    }

    @Test
    void sortKeysOrderIdsBeforeTheirNames() {
        // FamilyTime registers BL as bt1, OB as bt2, WL as wt1 and OW as wt2.
        FamilyTime.getFamilyTime();
        // The sorter orders ids by those registered keys rather than by their letters;
        // alphabetically OW would come before WL.
        TextSorter sorter = new TextSorter();
        ArrayList ids = new ArrayList(java.util.Arrays.asList("WL", "OW", "BL", "OB"));
        ids.sort(sorter);
        assertEquals(java.util.Arrays.asList("BL", "OB", "WL", "OW"), ids);
    }
}
