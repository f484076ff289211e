/*
 * Builds a print context from a game the way the print dialog does, then checks how it breaks the
 * diagrams into pages. allDiagrams reads SGF text, points a GameView at the root, ticks the
 * all-diagrams and comments choices in an ExportDiagramSelection and lets it add its selection to
 * a fresh PrintContext. Each test runs that setup on the Swing event thread with invokeAndWait and
 * keeps its results in a container the lambda can write to. The asserts that need those results
 * run after the call returns. The second test calls getPageCount to lay the page out and then
 * reads the context's own pages and areas fields.
 */
package alromex.gui.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.GameView;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.Game;
import alromex.sgf.BoardItem;
import alromex.sgf.SGFFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.StringReader;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Printing all diagrams of a game: the print selection feeds the diagrams and their comments to
 * the print context, which lays them out in columns and pages.
 */
class PrintContextTest {

    /** Three figures, each with a comment. */
    static final String GAME = "(;GM[1]FF[4]SZ[19]FG[]C[Opening];B[pd]C[first move];W[dp]"
        + ";B[pq]FG[]C[Second diagram];W[dd];B[fq]FG[]C[Third diagram];W[cn])";

    /**
     * Searches depth first through c and its nested containers for the first button whose text
     * equals text exactly, returning null when none matches.
     */
    static AbstractButton find(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = find((Container) k, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /**
     * The page's printable area is width by height points, with a 36-point margin on each side;
     * page(400, 420) gives a 472 by 492 sheet whose area starts at (36, 36).
     */
    static PageFormat page(double width, double height) {
        Paper p = new Paper();
        p.setSize(width + 72, height + 72);
        p.setImageableArea(36, 36, width, height);
        PageFormat pf = new PageFormat();
        pf.setPaper(p);
        return pf;
    }

    /** Adds every diagram of the game to a new print context, as the print dialog does. */
    static PrintContext allDiagrams(String sgf) throws Exception {
        SGFFile f = new SGFFile();
        f.readFile(new StringReader(sgf));
        Game g = f.getGame(0);
        GameView view = new GameView();
        view.setGame(g);
        view.setCurrentNode(g.getRootNode());
        ExportDiagramSelection sel = new ExportDiagramSelection();
        sel.setSelectionOptions(view);
        // Both buttons are found by their localized labels, so the test follows whatever text the
        // EditText bundle holds for these keys.
        find(sel, Utilities.getString("alromex/text/EditText", "EXPORT_AREA_ALL_DIAGRAMS")).doClick();
        find(sel, Utilities.getString("alromex/text/EditText", "EXPORT_AREA_COMMENTS")).doClick();
        BoardMetrics met = new BoardMetrics();
        met.setStyle(UserSettings.getSettings().getGraphicStyle(1));
        PrintContext ctx = new PrintContext();
        sel.addSelected(view, met, ctx);
        return ctx;
    }

    @Test
    void diagramsFillColumnsThenPages() throws Exception {
        int[] pages = new int[3];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // GAME carries FG at the root, at B[pq] and at B[fq], so three diagrams go into
                // the context.
                PrintContext ctx = allDiagrams(GAME);
                // A page only as high as it is wide holds one full-width diagram.
                ctx.setColumnCount(1);
                pages[0] = ctx.getPageCount(page(400, 420));
                // Two columns halve the width, so two diagrams fit one above the other.
                ctx.setColumnCount(2);
                pages[1] = ctx.getPageCount(page(400, 420));
                PageFormat pf = page(400, 420);
                BufferedImage img = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                // Page 0 must exist, and since pages[1] is expected to be 1, index 1 is already
                // past the end and must report NO_SUCH_PAGE.
                assertEquals(Printable.PAGE_EXISTS, ctx.print(g, pf, 0));
                assertEquals(Printable.NO_SUCH_PAGE, ctx.print(g, pf, pages[1]));
                g.dispose();
            } catch (Exception e) {
                // Checked exceptions are wrapped so the lambda compiles; invokeAndWait hands this,
                // or a failed assertion, back as an InvocationTargetException, which fails the
                // test.
                throw new RuntimeException(e);
            }
        });
        // One column holds one diagram per page, so three diagrams take three pages; two columns
        // of two give four slots, so all three fit on a single page.
        assertEquals(3, pages[0]);
        assertEquals(1, pages[1]);
    }

    @Test
    void theStonesOfShortCommentsDoNotOverlap() throws Exception {
        ArrayList<Rectangle2D> stones = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Only the root carries FG here, and every move has a one-letter comment; the test
                // expects three BoardItem entries on the first page.
                PrintContext ctx = allDiagrams("(;GM[1]FF[4]SZ[19]FG[];B[pd]C[a];W[dp]C[b];B[pq]C[c])");
                ctx.setColumnCount(1);
                ctx.getPageCount(page(400, 700));
                // pages holds the items of each page and areas maps an item to its rectangle; both
                // are read directly since the test shares the package.
                for (Object o : (ArrayList) ctx.pages.get(0))
                    if (o instanceof BoardItem)
                        stones.add((Rectangle2D) ctx.areas.get(o));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(3, stones.size());
        // Each area must start at or below the bottom edge of the one listed before it, so the
        // items on page 0 are stacked without overlap; the message prints every rectangle on
        // failure.
        for (int ct = 1; ct < stones.size(); ct++)
            assertTrue(stones.get(ct).getY() >= stones.get(ct - 1).getMaxY(), stones.toString());
    }
}
