/*
 * Tests of how GameView builds diagrams from SGF text. They cover captures and prisoner counts,
 * the next move colour and its change events, territory marks, move numbering in print and game
 * diagrams, exceptions for moves on a captured stone's point, and stepping back with the mouse
 * wheel. Each test parses a game with load and positions a view with viewAt before it checks the
 * diagram board.
 */
package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.sgf.BoardItem;
import alromex.sgf.BoardPosition;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.board.BoardMove;
import alromex.sgf.view.BoardException;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class GameViewTest {

    /**
     * Parses the SGF text and returns its first game.
     */
    private static Game load(String sgf) throws Exception {
        SGFFile file = new SGFFile();
        file.readFile(new StringReader(sgf));
        return file.getGame(0);
    }

    /**
     * Node index 0 is the root, so index n is the node of the n-th move in these games.
     */
    private static GameView viewAt(Game g, int nodeIndex) {
        GameView view = new GameView();
        view.setGame(g);
        view.setCurrentNode(g.getRoot().getNodeAt(nodeIndex));
        return view;
    }

    @Test
    void capturedStonesLeaveTheBoardAndCountAsPrisoners() throws Exception {
        // Black ba and ab take the white corner stone aa.
        Game g = load("(;SZ[9];B[ba];W[aa];B[ab])");
        GameView view = viewAt(g, 3);
        Diagram d = view.getCurrentDiagram();
        // The board is indexed [x][y] with SGF letters counted from 0: ba is [1][0] and ab is
        // [0][1]. Colour 1 is black and 2 is white.
        BoardItem[][] b = d.getBoard();
        assertNull(b[0][0].stone);
        assertEquals(1, b[1][0].stone.getColor());
        assertEquals(1, b[0][1].stone.getColor());
        assertEquals(1, d.getWhitePrisoners());
        assertEquals(0, d.getBlackPrisoners());
        // After black's third move, white (2) is to play.
        assertEquals(2, view.getNextMoveColor());
    }

    @Test
    void nextColorFollowsThePositionUntilTheUserSetsIt() throws Exception {
        Game g = load("(;SZ[9];B[aa];W[ia];B[ii])");
        GameView view = viewAt(g, 1);
        java.util.List names = new java.util.ArrayList();
        view.addPropertyChangeListener(e -> names.add(e.getPropertyName()));
        // Reading the diagram derives the colour from the position and fires nextMoveColor; the
        // user's set fires it again, the node change fires currentNode, and the next read derives
        // white again and fires it once more.
        view.getCurrentDiagram();
        assertEquals(2, view.getNextMoveColor());
        view.setNextMoveColor(1);
        view.getCurrentDiagram();
        assertEquals(1, view.getNextMoveColor());
        view.setCurrentNode(g.getRoot().getNodeAt(3));
        view.getCurrentDiagram();
        assertEquals(2, view.getNextMoveColor());
        assertEquals(java.util.List.of("nextMoveColor", "nextMoveColor", "currentNode",
                "nextMoveColor"), names);
    }

    @Test
    void territoryIsShownOnItsOwnNodeOnly() throws Exception {
        Game g = load("(;SZ[9];B[aa]TB[ee];W[ia])");
        // TB[ee] sits on node 1 only, so point [4][4] shows black territory there and nothing on
        // node 2.
        assertEquals(1, viewAt(g, 1).getCurrentDiagram().getBoard()[4][4].territory.getColor());
        assertNull(viewAt(g, 2).getCurrentDiagram().getBoard()[4][4].territory);
    }

    @Test
    void printDiagramNumbersOnlyTheMovesOfItsFigure() throws Exception {
        // The figure starts at the third move, which MN renumbers to 101; numbers are shown
        // modulo 100.
        Game g = load("(;SZ[9];B[aa];W[ia];FG[]MN[101]B[ee];W[ef];B[fe])");
        Node start = g.getRoot().getNodeAt(3);
        GameView view = viewAt(g, 3);
        Diagram d = view.getPrintDiagram(start, false);
        BoardItem[][] b = d.getBoard();
        // MN[101] gives the figure's moves the numbers 101 to 103, so the offset is 100: ee is
        // 101, ef is 102 and fe at [5][4] is 103.
        assertEquals(100, d.getNumberOffset());
        assertTrue(b[4][4].viewStoneNumber);
        assertEquals(101, b[4][4].stone.getCachedNumber());
        assertEquals(103, b[5][4].stone.getCachedNumber());
        assertTrue(b[5][4].viewStoneNumber);
        // The stone at aa is played before the figure starts, so it stays on the board unnumbered.
        assertFalse(b[0][0].viewStoneNumber);
        assertEquals(1, b[0][0].stone.getColor());
        assertEquals(101, d.getFirstRangeNumber());
        assertEquals(103, d.getLastRangeNumber());
    }

    @Test
    void moveOnThePointOfACapturedNumberedStoneIsAnException() throws Exception {
        // White 2 at aa is captured by 3; white 6 is played at aa again.
        Game g = load("(;SZ[9];B[ba];W[aa];B[ab];W[ii];B[hh];W[aa])");
        GameView view = viewAt(g, 6);
        Diagram d = view.getPrintDiagram(g.getRootNode(), false);
        BoardItem aa = d.getBoard()[0][0];
        assertEquals(2, aa.stone.getCachedNumber());
        assertTrue(aa.viewStoneNumber);
        assertEquals(1, d.getExceptions().size());
        BoardException ex = (BoardException) d.getExceptions().get(0);
        // Move 6 at aa is listed as played on top of the point, and the diagram's reference for aa
        // is still the numbered stone of move 2.
        assertEquals(BoardException.ON_TOP_OF, ex.getType());
        assertEquals(6, ((BoardMove) ex.getTarget()).getCachedNumber());
        assertSame(aa.stone, d.getReference(BoardPosition.getPosition(0, 0)));
    }

    @Test
    void gameViewNumbersTheLastMoves() throws Exception {
        Game g = load("(;SZ[9];B[aa];W[ia];B[ee])");
        GameView view = viewAt(g, 3);
        // Index 1 is the game view, and numbering the last two moves leaves move 1 at aa without a
        // number.
        DiagramGeneration gen = new DiagramGeneration(1);
        gen.setShowLastNumbers(2);
        view.setGeneration(gen);
        BoardItem[][] b = view.getCurrentDiagram().getBoard();
        assertFalse(b[0][0].viewStoneNumber);
        assertTrue(b[8][0].viewStoneNumber);
        assertTrue(b[4][4].viewStoneNumber);
    }

    @Test
    void aBackwardBlockWheelTurnStepsThreeNodesBack() throws Exception {
        Game g = load("(;SZ[9];B[aa];W[ba];B[ca];W[da];B[ea];W[fa];B[ga];W[ha])");
        GameView view = viewAt(g, 5);
        ScreenBoard board = new ScreenBoard();
        board.setGameView(view);
        // Block scroll with rotation -1 turns the wheel backward once, which moves the view from
        // node 5 back to node 2.
        MouseWheelEvent back = new MouseWheelEvent(board, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 0,
                0, 0, false, MouseWheelEvent.WHEEL_BLOCK_SCROLL, 1, -1);
        for (MouseWheelListener l : board.getMouseWheelListeners())
            l.mouseWheelMoved(back);
        assertSame(g.getRoot().getNodeAt(2), view.getCurrentNode());
    }
}
