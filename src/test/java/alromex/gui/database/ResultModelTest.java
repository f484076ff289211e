/*
 * Indexes three small games into a fresh database in a temporary folder, runs a corner pattern
 * search through the indexer, and reads the result back through a ResultModel. The model's rows
 * are checked: a header string first, then one DifferenceDiagram per distinct position found, with
 * the exact match ahead of the near one. The games are chosen so that two contain the pattern, one
 * of them mirrored with colours swapped, and the third lacks one stone of it.
 */
package alromex.gui.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import alromex.sgf.database.Indexer;
import alromex.sgf.database.PartialBoard;
import alromex.sgf.database.SearchPattern;
import alromex.sgf.database.SearchResult;
import alromex.sgf.database.SearchRoot;

class ResultModelTest {

    /**
     * JUnit makes a new empty folder for each test, so the database indexes only the three files
     * written here.
     */
    @TempDir
    File tmp;

    private static void write(File f, String sgf) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(sgf.getBytes("UTF-8"));
        out.close();
    }

    @Test
    void matchesOfTheSamePositionShareOneDifferenceDiagram() throws Exception {
        File games = new File(tmp, "games");
        games.mkdirs();
        // the corner position, as played, mirrored with colours swapped, and with one stone missing
        write(new File(games, "a.sgf"), "(;SZ[19];B[pd];W[dd];B[qf];W[oc];B[nc];W[qc])");
        write(new File(games, "b.sgf"), "(;SZ[19];W[dd];B[pd];W[cf];B[ec];W[fc];B[cc])");
        write(new File(games, "c.sgf"), "(;SZ[19];B[pd];W[dd];B[qf];W[dp];B[nc])");
        List roots = new ArrayList();
        roots.add(new SearchRoot(games.getPath(), false));
        Indexer ind = Indexer.createDatabase(new File(tmp, "db").getPath(), roots, null);
        try {
            // Reads the games under the root into the database before any search runs.
            ind.updateRoots(roots, null);
            PartialBoard b = new PartialBoard(19, 19);
            // Gives status 100 to each point of the 7 by 7 block with x from 12 to 18 and y from 0
            // to 6; the four stones added below all lie inside it.
            for (int x = 12; x < 19; x++) {
                for (int y = 0; y < 7; y++) {
                    b.setActiveStatus(x, y, 100);
                }
            }
            // Three stones of colour 1 and one of colour 2, the shape game a has after its fifth
            // move.
            b.addMove(1, 15, 3);
            b.addMove(1, 16, 5);
            b.addMove(1, 13, 2);
            b.addMove(2, 14, 2);
            SearchPattern pat = new SearchPattern(b);
            pat.setIgnoreMatchLimit(400);
            Search s = new Search(ind);
            s.setPattern(pat);
            s.setResult(new SearchResult(s));
            // searchDatabase fills the SearchResult held by s, which is what the model reads in
            // updateResult.
            ind.searchDatabase(null, (SearchPattern) pat.clone(), s.getResult());

            ResultModel model = new ResultModel();
            model.setSearch(s);
            model.updateResult();

            // the header row, then the exact position before the one with a difference
            assertEquals(3, model.getSize());
            assertTrue(model.getElementAt(0) instanceof String);
            DifferenceDiagram exact = (DifferenceDiagram) model.getElementAt(1);
            DifferenceDiagram near = (DifferenceDiagram) model.getElementAt(2);
            assertEquals(0, exact.getDiff());
            assertEquals(2, exact.getGameCount());
            // both games went on with the same move, white at qc in the pattern's colours
            assertEquals(1, exact.getContinuationCount());
            assertTrue(near.getDiff() > 0);
            assertEquals(1, near.getGameCount());
            // The child model at index 0 lists three games, one for each indexed file.
            assertEquals(3, ((GamelistModel) model.getChildModel(0)).getSize());
        } finally {
            // Runs even when an assertion fails, so the indexer is released before the temporary
            // folder is removed.
            ind.dispose();
        }
    }
}
