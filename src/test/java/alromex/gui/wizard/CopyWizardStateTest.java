/*
 * Runs the copy wizard's finish step on a nine-line game shown at its last move, then checks that
 * the system clipboard offers an image, or text with a "+" in it. The view work runs on the Swing
 * event thread through invokeAndWait, and the clipboard is read only after that call returns.
 */
package alromex.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alromex.gui.GameView;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.StringReader;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The copy wizard puts the board on the clipboard in the clipboard formats.
 */
class CopyWizardStateTest {

    @Test
    void finishCopiesTheBoardToTheClipboard() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        SGFFile f = new SGFFile();
        f.readFile(new StringReader("(;GM[1]FF[4]SZ[9];B[cc];W[gg])"));
        Game g = f.getGame(0);
        // Replaces the clipboard contents first, so the check below sees what finish put there and
        // not what was there before.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new java.awt.datatransfer.StringSelection(""), null);
        SwingUtilities.invokeAndWait(() -> {
            GameView v = new GameView();
            v.setGame(g);
            // Setting each node in reading order leaves the view on the last one, so both stones
            // are on the board.
            for (Iterator it = g.getReadingOrderIterator(); it.hasNext();) {
                Location loc = (Location) it.next();
                if (loc instanceof Node)
                    v.setCurrentNode((Node) loc);
            }
            CopyWizardState state = new CopyWizardState(v);
            state.start();
            try {
                state.finish();
            } catch (Exception e) {
                // The lambda is a Runnable and cannot throw checked exceptions; the wrapped
                // failure reaches the test through invokeAndWait.
                throw new RuntimeException(e);
            }
        });
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        // && binds tighter than ||, so an image passes alone and text passes only if it holds a
        // "+".
        assertTrue(t.isDataFlavorSupported(DataFlavor.imageFlavor)
                || t.isDataFlavorSupported(DataFlavor.stringFlavor)
                    && ((String) t.getTransferData(DataFlavor.stringFlavor)).contains("+"));
    }
}
