package alromex.gui.print.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.property.FamilyMove;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The print wizard splits a game into diagrams: every so many moves, or at the moves given.
 */
class PrintWizardStateTest {

    /** A game of 25 moves without variations or figures. */
    static Game game() throws Exception {
        StringBuilder sgf = new StringBuilder("(;GM[1]FF[4]SZ[19]");
        for (int ct = 0; ct < 25; ct++) {
            char x = (char) ('a' + ct % 19);
            char y = (char) ('a' + ct / 19 * 2 + ct % 2);
            sgf.append(ct % 2 == 0 ? ";B[" : ";W[").append(x).append(y).append(']');
        }
        sgf.append(')');
        SGFFile f = new SGFFile();
        f.readFile(new StringReader(sgf.toString()));
        return f.getGame(0);
    }

    /** The number of the first move of each figure, in reading order. */
    static ArrayList<Integer> figureStarts(Game g) {
        ArrayList<Integer> res = new ArrayList<>();
        int moves = 0;
        for (Iterator it = g.getReadingOrderIterator(); it.hasNext();) {
            Location loc = (Location) it.next();
            if (!(loc instanceof Node))
                continue;
            Node n = (Node) loc;
            if (g.isFigureStart(n))
                res.add(moves + 1);
            if (n.getFamilyValue(FamilyMove.getFamilyMove()) != null)
                moves++;
        }
        return res;
    }

    private static ArrayList<Integer> split(Consumer<PrintWizardState> setup) throws Exception {
        Game g = game();
        ArrayList<Integer>[] res = new ArrayList[1];
        SwingUtilities.invokeAndWait(() -> {
            GameView v = new GameView();
            v.setGame(g);
            // Showing the last position numbers every move, as browsing the game does.
            Node last = g.getRootNode();
            while (last.getNext() != null)
                last = (Node) last.getNext();
            v.setCurrentNode(last);
            v.getCurrentDiagram();
            PrintWizardState state = new PrintWizardState(v);
            state.initial.setMoveLimit(10);
            setup.accept(state);
            g.editBatch(state.getBatchEdit(g));
            res[0] = figureStarts(g);
        });
        return res[0];
    }

    @Test
    void aDiagramStartsEveryTenMoves() throws Exception {
        assertEquals(List.of(1, 11, 21), split(s -> { }));
    }

    @Test
    void diagramsStartAtTheMovesGivenUpToTheFirstEmptyCell() throws Exception {
        List<Integer> starts = split(s -> {
            int[] at = s.initial.startNroModel.getStartNro();
            java.util.Arrays.fill(at, -1);
            at[0] = 0;
            at[1] = 12;
            // A later cell after the empty one is not used.
            at[3] = 20;
            find(s.initial, Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_INIT_ADD_AT"))
                .doClick();
        });
        assertEquals(List.of(1, 12), starts);
    }

    static AbstractButton find(java.awt.Container c, String text) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof java.awt.Container) {
                AbstractButton b = find((java.awt.Container) k, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }
}
