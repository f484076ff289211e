/*
 * Checks that an ExceptionPane tied to a GameView in the print generation lists the exception of
 * the shown diagram beside the board, with a real height inside its parent, right after the
 * current node moves. All Swing work runs on the event thread through invokeAndWait, and the frame
 * is disposed in a finally block so that a failed assertion still closes it.
 */
package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.view.ExceptionComponent;
import alromex.sgf.Game;
import alromex.sgf.SGFFile;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ExceptionPaneTest {

    /**
     * Depth-first search of the component tree that returns the first ExceptionComponent found, or
     * null when there is none.
     */
    private static ExceptionComponent find(Component c) {
        if (c instanceof ExceptionComponent)
            return (ExceptionComponent) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                ExceptionComponent found = find(child);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    void theExceptionOfTheShownDiagramIsListedBesideTheBoard() throws Exception {
        // White 8 is played where white 2 was captured.
        SGFFile file = new SGFFile();
        file.readFile(new StringReader(
            "(;SZ[9];B[ba];W[aa];B[ab];W[ca];B[ii];W[bb];B[hh];W[aa])"));
        Game g = file.getGame(0);
        JFrame[] frame = new JFrame[1];
        ExceptionPane[] pane = new ExceptionPane[1];
        GameView view = new GameView();
        SwingUtilities.invokeAndWait(() -> {
            view.setGame(g);
            // Index 2 is the print generation, which numbers the moves of the current diagram, so
            // the second move at aa becomes an exception.
            view.setGeneration(UserSettings.getSettings().getDiagramGeneration(2));
            pane[0] = new ExceptionPane();
            pane[0].setGameView(view);
            frame[0] = new JFrame();
            frame[0].add(pane[0]);
            frame[0].setSize(400, 120);
            frame[0].setVisible(true);
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The pane lays its list out at once, without waiting for another validation.
                frame[0].validate();
                // Node 8 is the last move, white playing at aa again after white 2 there was
                // captured.
                view.setCurrentNode(g.getRoot().getNodeAt(8));
                assertEquals(1, view.getCurrentDiagram().getExceptions().size());
                ExceptionComponent ec = find(pane[0]);
                assertTrue(ec != null && ec.isShowing());
                // The component must have a height and fit inside its parent, which shows that the
                // pane laid it out when the node changed.
                assertTrue(ec.getParent().getHeight() >= ec.getHeight() && ec.getHeight() > 0);
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }
}
