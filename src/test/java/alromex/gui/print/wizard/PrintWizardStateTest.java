/*
 * Drives PrintWizardState against a generated 25-move game and checks where it starts new figures,
 * and that its preview diagrams open an editor on a double click or popup. split builds the game,
 * shows its last position in a GameView on the event thread and creates the state with a move
 * limit of 10. It lets each test adjust the state, applies the state's batch edit to the game and
 * reads back the figure starts as move numbers. The preview test instead shows the state's preview
 * in a dialog, clicks a diagram, toggles move numbers in the editor that appears and compares the
 * preview's pixels before and after.
 */
package alromex.gui.print.wizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialog;
import alromex.gui.preview.PreviewDiagram;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.property.FamilyMove;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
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
            // Move ct goes to column ct % 19 and row ct / 19 * 2 + ct % 2, so moves 0 to 18
            // alternate between rows a and b and moves 19 to 24 between rows c and d; for example
            // ct = 1 gives bb and ct = 20 gives bc, and no point is used twice.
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
            // Reading order also yields Location objects that are not nodes; those are skipped and
            // not counted.
            if (!(loc instanceof Node))
                continue;
            Node n = (Node) loc;
            // The figure check comes before the move count goes up, so a figure starting on a move
            // records that move's own number, and one starting on the root records 1.
            if (g.isFigureStart(n))
                res.add(moves + 1);
            if (n.getFamilyValue(FamilyMove.getFamilyMove()) != null)
                moves++;
        }
        return res;
    }

    private static ArrayList<Integer> split(Consumer<PrintWizardState> setup) throws Exception {
        Game g = game();
        // A one-element array lets the event-thread lambda hand its result back.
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
            // The state's settings reach the game through the batch edit it builds; figureStarts
            // then reads the figures that edit left.
            g.editBatch(state.getBatchEdit(g));
            res[0] = figureStarts(g);
        });
        return res[0];
    }

    @Test
    void aDiagramStartsEveryTenMoves() throws Exception {
        // With the limit of 10 from split and no other change, 25 moves split into figures
        // starting at moves 1, 11 and 21.
        assertEquals(List.of(1, 11, 21), split(s -> { }));
    }

    @Test
    void diagramsStartAtTheMovesGivenUpToTheFirstEmptyCell() throws Exception {
        List<Integer> starts = split(s -> {
            int[] at = s.initial.startNroModel.getStartNro();
            // -1 is taken as an empty cell; cells 0 and 1 then hold 0 and 12, and cell 2 stays
            // empty, which ends the list.
            java.util.Arrays.fill(at, -1);
            at[0] = 0;
            at[1] = 12;
            // A later cell after the empty one is not used.
            at[3] = 20;
            find(s.initial, Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_INIT_ADD_AT"))
                .doClick();
        });
        // Only 1 and 12 are expected: no figure at 20, and none at 11 or 21, so adding at given
        // moves replaces the split every ten moves.
        assertEquals(List.of(1, 12), starts);
    }

    /** The pixels of the first diagram in the preview. */
    private static int[] firstDiagram(PrintWizardState s) {
        // Takes the first PreviewDiagram found depth first; its icon must be an ImageIcon over a
        // BufferedImage for these casts to succeed.
        PreviewDiagram pd = (PreviewDiagram) find(s.preview, PreviewDiagram.class);
        BufferedImage img = (BufferedImage) ((ImageIcon) pd.getIcon()).getImage();
        // Returns every pixel row by row, so two calls can be compared element by element with
        // Arrays.
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    /** Presses on the first preview diagram, then switches its move numbers in the editor. */
    private static void editFirstDiagram(PrintWizardState s, int clicks, boolean popup)
            throws Exception {
        PreviewDiagram pd = (PreviewDiagram) find(s.preview, PreviewDiagram.class);
        // The right button is used for the popup case, the left one for the double click.
        int button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        SwingUtilities.invokeLater(() -> {
            // The press carries the popup flag and the click carries the click count, both at (5,
            // 5); they are queued with invokeLater so this thread stays free to look for the
            // editor while the event thread handles them.
            pd.dispatchEvent(new MouseEvent(pd, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, popup, button));
            pd.dispatchEvent(new MouseEvent(pd, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, clicks, false, button));
        });
        BaseDialog[] dlg = new BaseDialog[1];
        // Polls every 20 ms for up to 10 seconds until a showing BaseDialog turns up; if several
        // show, the last one in Window.getWindows order is kept.
        for (long end = System.currentTimeMillis() + 10000; dlg[0] == null
                && System.currentTimeMillis() < end; Thread.sleep(20))
            for (Window w : Window.getWindows())
                if (w instanceof BaseDialog && w.isShowing())
                    dlg[0] = (BaseDialog) w;
        assertTrue(dlg[0] != null, "diagram editor shown");
        SwingUtilities.invokeAndWait(() -> {
            // Toggling the print-numbers box and pressing OK flips the diagram's move numbers, so
            // two calls bring the diagram back to where it began.
            find(dlg[0], Utilities.getEditString("CF_PRINT_NUMBERS")).doClick();
            find(dlg[0], Utilities.getString("DIALOG_OK")).doClick();
        });
        // Running an empty task waits until everything queued before it has run, so work posted by
        // the OK press is done before the caller reads the pixels.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void aDoubleClickOrPopupOnAPreviewDiagramEditsItThere() throws Exception {
        Game g = game();
        PrintWizardState[] s = new PrintWizardState[1];
        SwingUtilities.invokeAndWait(() -> {
            GameView v = new GameView();
            v.setGame(g);
            s[0] = new PrintWizardState(v);
            // The preview is packed into a visible dialog so it is laid out and on screen while it
            // is clicked.
            JDialog owner = new JDialog();
            owner.add(s[0].getPreview());
            owner.pack();
            owner.setVisible(true);
        });
        int[] before = firstDiagram(s[0]);
        editFirstDiagram(s[0], 2, false);
        // The double click must change the first diagram; the popup edit flips the numbers back,
        // so the pixels must then match the first image exactly.
        assertFalse(Arrays.equals(before, firstDiagram(s[0])));
        editFirstDiagram(s[0], 1, true);
        assertArrayEquals(before, firstDiagram(s[0]));
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(s[0].preview).dispose());
    }

    /**
     * Depth-first search returning the first component that is an instance of type, or null when
     * none is.
     */
    static java.awt.Component find(java.awt.Container c, Class type) {
        for (java.awt.Component k : c.getComponents()) {
            if (type.isInstance(k))
                return k;
            java.awt.Component r = k instanceof java.awt.Container
                ? find((java.awt.Container) k, type) : null;
            if (r != null)
                return r;
        }
        return null;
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
