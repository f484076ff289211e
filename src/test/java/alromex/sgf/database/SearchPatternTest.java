package alromex.sgf.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import alromex.sgf.Node;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.ValueMove;

class SearchPatternTest {

    /** After B[pd] W[dd] B[qf] W[oc] B[nc] the upper right corner holds the pattern. */
    static final String GAME = "(;SZ[19];B[pd];W[dd];B[qf];W[oc];B[nc];W[dq])";
    /** The same game mirrored left to right, with the colours swapped. */
    static final String MIRRORED = "(;SZ[19];W[dd];B[pd];W[cf];B[ec];W[fc];B[pq])";
    /** The pattern only in the second variation, at its fifth move W... B[nc]. */
    static final String VARIATION = "(;SZ[19];B[aa];W[ss](;B[pd];W[qq])(;B[pd];W[oc];B[qf];W[dd];B[nc]))";
    static final String OTHER = "(;SZ[19];B[dd];W[pp];B[dp];W[pd])";

    @TempDir
    File tmp;

    private Indexer ind;

    @AfterEach
    void close() {
        if (ind != null) {
            ind.dispose();
        }
    }

    /** The upper right 7x7 corner with black at pd, qf, nc and white at oc. */
    static PartialBoard cornerPattern() {
        PartialBoard b = new PartialBoard(19, 19);
        for (int x = 12; x < 19; x++) {
            for (int y = 0; y < 7; y++) {
                b.setActiveStatus(x, y, 100);
            }
        }
        b.addMove(1, 15, 3);
        b.addMove(1, 16, 5);
        b.addMove(1, 13, 2);
        b.addMove(2, 14, 2);
        return b;
    }

    private List search(PartialBoard pattern, String... sgf) throws Exception {
        File games = new File(tmp, "games");
        for (int ct = 0; ct < sgf.length; ct++) {
            DatabaseTestSupport.writeSgf(games, "g" + ct + ".sgf", sgf[ct]);
        }
        ind = DatabaseTestSupport.index(new File(tmp, "db"), DatabaseTestSupport.roots(games));
        SearchPattern pat = new SearchPattern(pattern);
        pat.setIgnoreMatchLimit(400);
        DbSearch s = new DbSearch(ind);
        s.setPattern(pat);
        SearchResult res = new SearchResult(s);
        s.setResult(res);
        ind.searchDatabase(null, (SearchPattern) pat.clone(), res);
        return res.getAll();
    }

    private static MatchPosition matchIn(List found, String fileName) {
        for (Iterator iter = found.iterator(); iter.hasNext();) {
            MatchPosition m = (MatchPosition) iter.next();
            if (fileName.equals(m.getGameSource().getFileName())) {
                return m;
            }
        }
        return null;
    }

    private static void assertMoveAt(Node n, int color, int x, int y) {
        assertNotNull(n);
        ValueMove vm = (ValueMove) n.getFamilyValue(FamilyMove.getFamilyMove());
        assertEquals(color, vm.getMove().getColor());
        assertEquals(x, vm.getMove().getPosition().getX());
        assertEquals(y, vm.getMove().getPosition().getY());
    }

    @Test
    void findsThePatternAndItsMirrorWithSwappedColours() throws Exception {
        PartialBoard pattern = cornerPattern();
        List found = search(pattern, GAME, MIRRORED, OTHER);

        MatchPosition direct = matchIn(found, "g0.sgf");
        MatchPosition mirror = matchIn(found, "g1.sgf");
        assertNotNull(direct);
        assertNotNull(mirror);
        assertEquals(null, matchIn(found, "g2.sgf"));
        assertEquals(0, direct.getDiff());
        assertEquals(0, mirror.getDiff());
        // The rotation turns the game onto the pattern turned into the upper left corner: the
        // direct game is reflected in x, the mirrored one keeps x but has its colours swapped.
        assertEquals(1, direct.getMatchingRotation());
        assertEquals(8, mirror.getMatchingRotation());
        assertMoveAt(direct.getNode(), 1, 13, 2);
        assertMoveAt(mirror.getNode(), 2, 5, 2);
        // Both are shown as the searched position, in its orientation and colours.
        assertEquals(PartialBoard.copyBoard(pattern, false), direct.getMatchingPosition());
        assertSame(direct.getMatchingPosition(), mirror.getMatchingPosition());
    }

    @Test
    void findsThePatternInAVariationAndMapsItToTheNode() throws Exception {
        List found = search(cornerPattern(), VARIATION);

        assertEquals(1, found.size());
        MatchPosition m = (MatchPosition) found.get(0);
        assertEquals(0, m.getDiff());
        Node n = m.getNode();
        assertMoveAt(n, 1, 13, 2);
        // the node lies in a variation, not in the main line
        assertNotSame(m.getSGFGame().getRoot(), n.getParentVariation());
        // a fresh copy of the game maps the position to the same move
        assertMoveAt(m.getNode(m.getSGFGame()), 1, 13, 2);
    }

    @Test
    void aPositionNearTheCornerIsFoundWithItsDifference() throws Exception {
        // white at oc is missing from the game
        List found = search(cornerPattern(), "(;SZ[19];B[pd];W[dd];B[qf];W[dp];B[nc])");

        assertEquals(1, found.size());
        MatchPosition m = (MatchPosition) found.get(0);
        assertTrue(m.getDiff() > 0 && m.getDiff() < 400);
        assertEquals(0, m.getMatchingPosition().getMoveColor(14, 2));
        assertEquals(1, m.getMatchingPosition().getMoveColor(13, 2));
    }

    @Test
    void aPositionWithTwoOfTheThreeBlackStonesIsFound() throws Exception {
        // black at nc and white at oc are missing; both colours count towards the initial match
        List found = search(cornerPattern(), "(;SZ[19];B[pd];W[dd];B[qf];W[dp])");

        assertEquals(1, found.size());
        MatchPosition m = (MatchPosition) found.get(0);
        assertTrue(m.getDiff() > 0 && m.getDiff() < 400);
        assertEquals(0, m.getMatchingPosition().getMoveColor(13, 2));
    }

    @Test
    void anEmptySearchAreaFindsNothing() throws Exception {
        PartialBoard pattern = cornerPattern();
        pattern.setActiveStatus(0);
        List found = search(pattern, GAME, MIRRORED);
        assertEquals(0, found.size());
    }

    @Test
    void theBoardCapturesAndUndoRestoresTheStones() {
        FastBoard b = new FastBoard();
        assertTrue(b.setSize(9, 9));
        b.addMove(0, 2, 0, 0, true);
        b.addMove(1, 1, 1, 0, true);
        b.addMove(2, 1, 0, 1, true);
        assertEquals(0, b.getMoveColor(0, 0));
        assertEquals(-1, b.addMove(3, 1, 0, 1, true), "occupied");
        b.undoMove();
        assertEquals(2, b.getMoveColor(0, 0));
        assertEquals(0, b.getMoveColor(0, 1));
        assertEquals(2, b.getStackDept());
    }
}
