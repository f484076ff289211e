/*
 * Checks how PropertyParser turns a bracket's raw text into a PropertyValue for a given property
 * id: composed values, moves, text line breaks and numbers, and the inputs that yield null instead
 * of a value.
 */
package alromex.sgf.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PropertyParserTest {
    private final PropertyParser pp = PropertyParser.getParser();

    @Test
    void composedValueSplitsAtFirstUnescapedColon() {
        // For AB, "aa:cc" is a rectangle of two points, and the letter c gives x 2 counting from a
        // as 0.
        PropertyValue rect = pp.parseValue(pp.getProperty("AB"), "aa:cc");
        assertEquals(2, rect.getValueCount());
        assertEquals(2, rect.getValue2().getLocationX());

        // Only an unescaped colon splits the value, so the label text keeps its escaped colon
        // together with the backslash; cd gives y 3.
        PropertyValue label = pp.parseValue(pp.getProperty("LB"), "cd:x\\:y");
        assertEquals(3, label.getValue1().getLocationY());
        assertEquals("x\\:y", label.getValue2().getString());

        // A comment allows one value only, so its colon stays in the text.
        assertEquals(1, pp.parseValue(pp.getProperty("C"), "a:b").getValueCount());
        // A label needs its text.
        assertNull(pp.parseValue(pp.getProperty("LB"), "cd"));
    }

    @Test
    void emptyMoveIsPassAndBadPointIsRejected() {
        // An empty move is a pass, while "a1" is not a pair of letters and is rejected; a setup
        // list such as AB needs at least one point.
        assertTrue(pp.parseValue(pp.getProperty("B"), "").getValue1().isPass());
        assertNull(pp.parseValue(pp.getProperty("B"), "a1"));
        assertNull(pp.parseValue(pp.getProperty("AB"), ""));
        // VW allows no value: an empty bracket means the whole board.
        assertTrue(pp.parseValue(pp.getProperty("VW"), "").isValueEmpty());
    }

    @Test
    void textLineBreaksAreNormalised() {
        // A backslash before a newline joins the lines, and CRLF or a lone CR becomes a single LF.
        PropertyValue c = pp.parseValue(pp.getProperty("C"), "soft\\\nbreak\r\nnext\rlast");
        assertEquals("softbreak\nnext\nlast", c.getValue1().getString());
    }

    @Test
    void unknownIdsKeepTheirTextAndNumbersAreChecked() {
        // An unknown id keeps its raw text, OB rejects text that is not a number, and BL trims
        // spaces before parsing 7.5.
        GenericProperty xx = pp.getProperty("XX");
        assertEquals("XX", xx.getSGFId());
        assertEquals("free: text", pp.parseValue(xx, "free: text").getValue1().getString());
        assertNull(pp.parseValue(pp.getProperty("OB"), "many"));
        assertEquals(7.5, pp.parseValue(pp.getProperty("BL"), " 7.5 ").getValue1().getFloat());
    }
}
