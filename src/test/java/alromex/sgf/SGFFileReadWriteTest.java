/*
 * Reads SGF text into an SGFFile, writes it back, reads that output again, and checks the parsed
 * values and that a second write repeats the first byte for byte. The sample holds two games with
 * non-ASCII names, a line break inside a simple value, setup stones, marks, a pass, timing,
 * territory, a figure, a move number, an unknown property and a variation. The other tests feed
 * broken or unusual text and check the reported error lines, the warnings and the move numbers set
 * while reading.
 */
package alromex.sgf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.sgf.board.BoardLabel;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.FamilyMark;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.FamilySetup;
import alromex.sgf.property.FamilyTerritory;
import alromex.sgf.property.FamilyTime;
import alromex.sgf.property.GameResult;
import alromex.sgf.property.ValueComment;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueMark;
import alromex.sgf.property.ValueMove;
import alromex.sgf.property.ValueSetup;
import alromex.sgf.property.ValueTerritory;
import alromex.sgf.property.ValueTime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SGFFileReadWriteTest {

    static final String SGF =
        "(;FF[4]GM[1]SZ[19]CA[UTF-8]PB[Honinbō Shūsaku]PW[Gennan\n  Inseki]RE[B+2]DT[1846-07-21]"
        + "GC[Ear-reddening\ngame]AB[dd][pp]AW[dp]PL[W]C[Start]\n"
        + ";W[pd]WL[600]OW[5]CR[dd]TR[pp]LB[cc:A]DD[ss]N[Move one]V[0.5]\n"
        + "(;B[]BL[590.5]OB[4]TB[aa:bb]TW[ss]FG[257:Figure 1]MN[10]\n;W[cc]XX[keep me])"
        + "(;B[qq]))\n"
        + "(;GM[1]SZ[9:13]EV[Second]\n;B[ee];W[gc])";

    static SGFFile read(byte[] data) throws Exception {
        SGFFile file = new SGFFile();
        file.readFile(new ByteArrayInputStream(data));
        return file;
    }

    static byte[] write(SGFFile file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        file.write(out);
        return out.toByteArray();
    }

    @Test
    void collectionIsReadAndWrittenBackWithItsContent() throws Exception {
        SGFFile file = read(SGF.getBytes(StandardCharsets.UTF_8));
        byte[] first = write(file);
        SGFFile again = read(first);
        // Bytes are compared as ISO 8859-1 text, where each byte maps to one character, so any
        // byte difference shows.
        assertEquals(new String(first, StandardCharsets.ISO_8859_1),
                     new String(write(again), StandardCharsets.ISO_8859_1));
        assertTrue(new String(first, StandardCharsets.UTF_8).contains("PB[Honinbō Shūsaku]"));

        assertEquals(2, again.getGame().length);
        assertEquals(13, again.getGame(1).getYSize());
        Node root = again.getGame(0).getRootNode();
        ValueInfo info = (ValueInfo) root.getFamilyValue(FamilyInfo.getFamilyInfo());
        assertEquals("Honinbō Shūsaku", info.getBlackPlayer());
        // The line break and two spaces inside PW are read as a single space, while GC keeps its
        // line break.
        assertEquals("Gennan Inseki", info.getWhitePlayer());
        assertEquals(GameResult.TYPE_POINTS, info.getResult().getType());
        assertEquals("Ear-reddening\ngame", info.getLongValues().get("GC"));
        ValueSetup setup = (ValueSetup) root.getFamilyValue(FamilySetup.getFamilySetup());
        // AB[dd][pp] and AW[dp] make three setup stones; PL[W] makes color 2, white, the next to
        // play.
        assertEquals(3, setup.getMove().size());
        assertEquals(2, setup.getNextColor());

        Node second = (Node) root.getNext();
        ValueMove move = (ValueMove) second.getFamilyValue(FamilyMove.getFamilyMove());
        // W[pd] reads as (15,3), with letters counting from a as 0.
        assertSame(BoardPosition.getPosition(15, 3), move.getMove().getPosition());
        assertEquals(2, move.getMove().getColor());
        ValueMark marks = (ValueMark) second.getFamilyValue(FamilyMark.getFamilyMark());
        // CR, TR, LB and DD give the four marks.
        assertEquals(4, marks.getMarks().size());
        for (int ct = 0; ct < marks.getMarks().size(); ct++)
            if (marks.getMarks().get(ct) instanceof BoardLabel)
                assertEquals("A", ((BoardLabel) marks.getMarks().get(ct)).getLabel());
        ValueComment comment = (ValueComment) second.getFamilyValue(FamilyComment.getFamilyComment());
        assertEquals("Move one", comment.getNodeName());
        assertEquals(0.5, comment.getValue().doubleValue());
        assertEquals(600.0, ((ValueTime) second.getFamilyValue(FamilyTime.getFamilyTime()))
                     .getWhiteLeft().doubleValue());

        // The first variation goes on with the main line; the other one hangs from the node.
        assertEquals(1, second.getChildCount());
        ValueMove var = (ValueMove) second.getVariationAt(0).getNodeAt(0)
            .getFamilyValue(FamilyMove.getFamilyMove());
        assertSame(BoardPosition.getPosition(16, 16), var.getMove().getPosition());
        // B[] with no point is a pass.
        Node pass = (Node) second.getNext();
        assertTrue(((ValueMove) pass.getFamilyValue(FamilyMove.getFamilyMove()))
                   .getMove().getPosition().isPass());
        ValueTime time = (ValueTime) pass.getFamilyValue(FamilyTime.getFamilyTime());
        assertEquals(4, time.getBlackPeriod().intValue());
        // TB[aa:bb] spans a 2 by 2 block, four points, and TW[ss] adds one, five in all.
        assertEquals(5, ((ValueTerritory) pass.getFamilyValue(FamilyTerritory.getFamilyTerritory()))
                     .getTerritory().size());
        ValueFigure figure = (ValueFigure) pass.getFamilyValue(FamilyFigure.getFamilyFigure());
        assertEquals("Figure 1", figure.getDiagramTitle());
        assertEquals(10, figure.getNewNumber().intValue());
        // The unknown XX property is written back unchanged.
        assertTrue(new String(first, StandardCharsets.ISO_8859_1).contains("XX[keep me]"));
    }

    @Test
    void malformedFileReportsItsLineAndKeepsTheOldGames() throws Exception {
        SGFFile file = read(SGF.getBytes(StandardCharsets.UTF_8));
        Game[] old = file.getGame();
        SGFReadError err = assertThrows(SGFReadError.class,
            () -> file.readFile(new StringReader("(;GM[1]\n;B[aa]\n;W[bb]C[open")));
        assertEquals(3, err.getLine());
        assertTrue(err.isMandatoryMessage());
        assertTrue(err.getMessage().startsWith("Line 3"));
        assertSame(old, file.getGame());

        err = assertThrows(SGFReadError.class,
            () -> file.readFile(new StringReader("(;GM[1]\n(;B[aa])\n;W[bb])")));
        assertEquals(3, err.getLine());
        err = assertThrows(SGFReadError.class,
            () -> file.readFile(new StringReader("(;GM[1]\n;B[aa]\n\n")));
        assertEquals(4, err.getLine());
    }

    @Test
    void theOldLabelPropertyKeepsEachOfItsPoints() throws Exception {
        SGFFile file = new SGFFile();
        // L is read without errors as two marks and written back as L with both points.
        file.readFile(new StringReader("(;GM[1]SZ[9];B[aa]L[cc][dd])"));
        assertEquals(0, file.getErrors().size());
        Node node = (Node) file.getGame(0).getRootNode().getNext();
        assertEquals(2, ((ValueMark) node.getFamilyValue(FamilyMark.getFamilyMark()))
                     .getMarks().size());
        assertTrue(new String(write(file), StandardCharsets.ISO_8859_1).contains("L[cc][dd]"));
    }

    @Test
    void badValuesAreWarningsOnly() throws Exception {
        SGFFile file = new SGFFile();
        file.readFile(new StringReader("(;GM[1]B[a1]W[cc][dd])"));
        // Two errors are collected, yet showErrors returns false and the root keeps a color 2
        // move, the W.
        assertEquals(2, file.getErrors().size());
        assertFalse(file.showErrors());
        Node root = file.getGame(0).getRootNode();
        assertEquals(2, ((ValueMove) root.getFamilyValue(FamilyMove.getFamilyMove()))
                     .getMove().getColor());
    }

    @Test
    void readMovesAreNumberedAlongTheirLineAndFromMN() throws Exception {
        // Going to a move number looks the number up before any diagram has shown the move.
        SGFFile file = new SGFFile();
        // Main line by index: 0 root, 1 B[aa], 2 the AB setup node, 3 W[ia], 4 the MN[101] node, 5
        // B[ee], 6 W[ef]; B[ii] hangs from W[ia] as variation 0.
        file.readFile(new StringReader("(;SZ[9];B[aa];AB[bb];W[ia](;MN[101];B[ee];W[ef])(;B[ii]))"));
        Game g = file.getGame(0);
        Node third = g.getRoot().getNodeAt(3);
        // The setup node takes no number, so W[ia] is move 2 and B[ii], which follows it in the
        // variation, is 3; MN[101] restarts the count, giving 101 and 102.
        assertEquals(2, number(third));
        assertEquals(101, number(g.getRoot().getNodeAt(5)));
        assertEquals(102, number(g.getRoot().getNodeAt(6)));
        assertEquals(3, number(third.getVariationAt(0).getNodeAt(0)));
    }

    private static int number(Node n) {
        return ((ValueMove) n.getFamilyValue(FamilyMove.getFamilyMove())).getMove().getCachedNumber();
    }
}
