/*
 * Exercises board points and the edits that add, replace, move and remove setup stones and marks
 * on a game's root node. Points come from BoardPosition.getPosition as shared instances, so
 * results are compared with assertSame. The helpers build stones and one-element lists for the
 * edit calls. Several edits are then undone with editUndo to check that the game returns to its
 * earlier state.
 */
package alromex.sgf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.sgf.board.BoardMarkup;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.property.FamilySetup;
import alromex.sgf.property.ValueSetup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Board positions, their transforms, and setup stones edited on them.
 */
class BoardPositionTest {

    static BoardPosition pos(int x, int y) {
        return BoardPosition.getPosition(x, y);
    }

    /**
     * Returns a fresh object on each call, so finding it in a node's list relies on equals, not on
     * identity.
     */
    static BoardSetup stone(int color, int x, int y) {
        BoardSetup s = new BoardSetup();
        s.setColor(color);
        s.setPosition(pos(x, y));
        return s;
    }

    /**
     * A raw list of one object, the form the edit methods take.
     */
    static ArrayList list(Object o) {
        ArrayList l = new ArrayList();
        l.add(o);
        return l;
    }

    @Test
    void positionsAreSharedAndSurviveSerialization() throws Exception {
        assertSame(pos(3, 4), pos(3, 4));
        assertTrue(pos(60, 0).isPass());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(pos(3, 4));
        oos.writeObject(BoardPosition.getPassPosition());
        oos.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray()));
        // A position read back from the stream is the same shared instance, the pass position
        // included, so identity checks still hold after deserializing.
        assertSame(pos(3, 4), in.readObject());
        assertSame(BoardPosition.getPassPosition(), in.readObject());
    }

    @Test
    void onlyPointsInsideTheGameAreOnItsBoard() {
        Game g = new Game(9, 13, new SGFConfig());
        // On a 9 by 13 game the highest point is (8,12); x 9 is already off the board, and the
        // pass position is not on it either.
        assertTrue(pos(8, 12).isBoard(g));
        assertFalse(pos(9, 0).isBoard(g));
        assertFalse(BoardPosition.getPassPosition().isBoard(g));
        assertTrue(pos(2, 2).isSelectedWith(BoardArea.getArea(3, 3, 1, 1)));
        assertFalse(BoardPosition.getPassPosition().isSelectedWith(BoardArea.getArea(0, 0, 8, 8)));
    }

    @Test
    void rotationsAndMirrorsMoveTheCornersOfTheArea() {
        int[] size = {19, 19};
        // Arguments 0, 0, 18, 18 are the corners of the whole 19 by 19 board; rot90 sends (0,0) to
        // (18,0) and (3,3) to (15,3), and rot270 takes (15,3) back.
        PositionTransform rot90 = new PositionTransform(2, 0, 0, 18, 18, size);
        assertSame(pos(18, 0), pos(0, 0).transform(rot90));
        assertSame(pos(15, 3), pos(3, 3).transform(rot90));
        PositionTransform rot270 = new PositionTransform(4, 0, 0, 18, 18, size);
        assertSame(pos(3, 3), pos(15, 3).transform(rot270));
        // Type 0 maps (2,3) to (16,3), 18 - 2 on x; type 1 maps it to (2,15), 18 - 3 on y.
        assertSame(pos(16, 3), pos(2, 3).transform(new PositionTransform(0, 0, 0, 18, 18, size)));
        assertSame(pos(2, 15), pos(2, 3).transform(new PositionTransform(1, 0, 0, 18, 18, size)));
        assertSame(BoardPosition.getPassPosition(),
                   BoardPosition.getPassPosition().transform(rot90));

        // Identity matrix with offset (2,-1): (16,1) lands on (18,0) and can move, while (17,1)
        // would reach x 19 and (5,0) would reach y -1, both off the board.
        PositionTransform shift = new PositionTransform(new int[] {1, 0, 0, 1}, new int[] {2, -1},
                                                        size);
        assertTrue(pos(16, 1).canTransform(shift));
        assertFalse(pos(17, 1).canTransform(shift));
        assertFalse(pos(5, 0).canTransform(shift));
    }

    @Test
    void aComplexAreaHoldsOnlyItsPoints() {
        // The pass position adds no point: bounds run from x 1 to 4, (2,2) lies between them yet
        // is not included, and the point list has two entries.
        List pts = List.of(pos(1, 1), pos(4, 2), BoardPosition.getPassPosition());
        ComplexArea area = ComplexArea.createArea(pts);
        assertEquals(1, area.getLowX());
        assertEquals(4, area.getHighX());
        assertTrue(area.isIncluded(4, 2));
        assertFalse(area.isIncluded(2, 2));
        assertEquals(2, area.getAsPointList().size());
        assertTrue(ComplexArea.createArea(new ArrayList()).isEmpty());
        // addArea returns an area that holds the single point (0,0) plus the two points, three in
        // all.
        assertEquals(3, area.addArea(BoardArea.getArea(0, 0, 0, 0)).getAsPointSet().size());
    }

    @Test
    void setupStoneReplacesTheStoneOnItsPointAndUndoBringsItBack() {
        Game g = new Game(19, 19, new SGFConfig());
        Node root = g.getRootNode();
        ArrayList add = new ArrayList();
        add.add(stone(2, 3, 3));
        add.add(stone(1, 4, 4));
        // The return value is the location that took the stones, here the root itself.
        assertSame(root, g.editAddBoardObject(root, add));
        // Color 1 on (3,3) replaces the color 2 stone there instead of adding a third stone.
        g.editAddBoardObject(root, list(stone(1, 3, 3)));

        List stones = root.getValueSetup().getMove();
        assertEquals(2, stones.size());
        assertTrue(stones.contains(stone(1, 3, 3)));
        assertFalse(stones.contains(stone(2, 3, 3)));

        g.editUndo();
        assertTrue(root.getValueSetup().getMove().contains(stone(2, 3, 3)));
        // Deleting every setup stone removes the setup property from the node altogether; a copy
        // of the stone list is passed, not the node's own list.
        g.editDeleteBoardObject(new ArrayList(root.getValueSetup().getMove()));
        assertEquals(null, root.getFamilyValue(FamilySetup.getFamilySetup()));
    }

    @Test
    void setupStonesGoToANewNodeAfterAMove() {
        Game g = new Game(19, 19, new SGFConfig());
        Node m = (Node) g.editAddMove(g.getRootNode(), GameEditTest.move(1, 3, 3));
        // A node holding a move does not accept setup, so the stone goes into a new node right
        // after it, and undo removes that node.
        Location at = g.editAddBoardObject(m, list(stone(2, 5, 5)));
        assertNotSame(m, at);
        assertSame(at, m.getNext());
        assertFalse(m.isAddFamilyAllowed(FamilySetup.getFamilySetup()));
        g.editUndo();
        assertEquals(null, m.getNext());
    }

    @Test
    void movedObjectsKeepTheirNodeAndUndoMovesThemBack() {
        Game g = new Game(19, 19, new SGFConfig());
        Node root = g.getRootNode();
        BoardMarkup mark = new BoardMarkup();
        mark.setSymbol(2);
        mark.setPosition(pos(0, 0));
        ArrayList obj = new ArrayList();
        obj.add(stone(1, 2, 0));
        obj.add(mark);
        g.editAddBoardObject(root, obj);

        // Type 3 sends (2,0) to (16,18) and (0,0) to (18,18); the mark object itself is changed,
        // so the test's own reference reads the new point.
        PositionTransform rot180 = new PositionTransform(3, 0, 0, 18, 18, new int[] {19, 19});
        g.editMoveBoardObject(root, g.getAllBoardObjects(), rot180);
        ValueSetup setup = root.getValueSetup();
        assertSame(pos(16, 18), ((BoardSetup) setup.getMove().get(0)).getPosition());
        assertSame(pos(18, 18), mark.getPosition());

        g.editUndo();
        ArrayList all = g.getAllBoardObjects();
        assertTrue(all.contains(stone(1, 2, 0)));
        assertEquals(2, all.size());
    }
}
