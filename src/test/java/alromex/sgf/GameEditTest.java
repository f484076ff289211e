/*
 * Drives a Game through its edit methods, checking the tree after each edit and after editUndo and
 * editRedo. The edits add moves and nodes, delete ranges, change and delete properties, promote a
 * variation and paste SGF text. The helpers build a move value from a color and point, read a
 * move's point back from a node, and parse text into its first game. Recorder listens for changes,
 * for locations announced as deleted before a change, and for the parents of tree changes.
 */
package alromex.sgf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.sgf.board.BoardMove;
import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.ValueComment;
import alromex.sgf.property.ValueMove;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Tree and property edits of a game, with undo and redo.
 */
class GameEditTest {

    /**
     * Wraps a BoardMove of the given color and point in the move property value that editAddMove
     * takes.
     */
    static ValueMove move(int color, int x, int y) {
        BoardMove m = new BoardMove();
        m.setColor(color);
        m.setPosition(BoardPosition.getPosition(x, y));
        ValueMove vm = new ValueMove();
        vm.setMove(m);
        return vm;
    }

    static BoardPosition movePos(Location n) {
        return ((ValueMove) ((Node) n).getFamilyValue(FamilyMove.getFamilyMove())).getMove()
            .getPosition();
    }

    static Game read(String sgf) throws Exception {
        SGFFile file = new SGFFile();
        file.readFile(new StringReader(sgf));
        return file.getGame(0);
    }

    /** Records what the listeners hear. */
    static class Recorder implements GameChangeListener {
        List changes = new ArrayList();
        List deleted = new ArrayList();
        List treeParents = new ArrayList();

        public void gameModified(GameChangeEvent evt) { changes.add(evt); }

        /**
         * Collects locations from the event sent before the change, so a test can see which nodes
         * were about to go.
         */
        public void gamePreModified(GamePreChangeEvent evt) {
            deleted.addAll(evt.getDeletedLocations());
        }

        public void gameTreeModified(GameTreeChangeEvent evt) { treeParents.add(evt.getParent()); }
    }

    @Test
    void secondMoveAfterANodeStartsAVariationThatUndoAndRedoTakeAndPutBack() {
        SGFFile file = new SGFFile();
        Game g = file.getGame(0);
        Node root = g.getRootNode();

        // The first move after root continues the line as its next node; a second, different move
        // from the same root opens variation 0 to hold it.
        Node b1 = (Node) g.editAddMove(root, move(1, 3, 3));
        Node b2 = (Node) g.editAddMove(root, move(1, 15, 15));
        assertSame(b1, root.getNext());
        assertEquals(1, root.getChildCount());
        assertSame(b2, root.getVariationAt(0).getNodeAt(0));
        assertSame(b1, g.editAddMove(root, move(1, 3, 3)), "the same move is not added twice");
        assertTrue(g.isModified());
        assertTrue(file.isModified(), "the file follows the game");

        // Undo hands back root, where the edit happened, and leaves root with no variation; redo
        // returns the restored variation.
        assertSame(root, g.editUndo());
        assertEquals(0, root.getChildCount());
        assertTrue(g.canRedo());
        assertSame(b2.getParent(), g.editRedo());
        assertSame(root, b2.getGrandParentNode());
        assertFalse(g.canRedo());
    }

    @Test
    void deletedNodesComeBackInPlaceWithTheirValues() {
        Game g = new Game(9, 9, new SGFConfig());
        Node root = g.getRootNode();
        Node a = (Node) g.editAddMove(root, move(1, 0, 0));
        Node b = (Node) g.editAddMove(a, move(2, 1, 1));
        Node c = (Node) g.editAddMove(b, move(1, 2, 2));
        Recorder rec = new Recorder();
        g.addGameChangeListener(rec);

        // Indexes count the main line's children with root at 0, so range 2 to 3 removes b only
        // and returns a, the node before it.
        assertSame(a, g.editDeleteTree(g.getRoot(), 2, 3));
        assertEquals(List.of(b), rec.deleted);
        assertSame(c, a.getNext(), "the nodes after the range stay");
        assertTrue(((GameChangeEvent) rec.changes.get(0)).isTreeChanged());

        assertSame(b, g.editUndo());
        assertEquals(List.of(root, a, b, c), g.getLinearSequence(c, c));
        assertSame(BoardPosition.getPosition(1, 1), movePos(b));
        g.editRedo();
        assertEquals(List.of(root, a, c), g.getLinearSequence(root, null));
    }

    @Test
    void theRootNodeIsNeverDeleted() {
        Game g = new Game(19, 19, new SGFConfig());
        Node a = (Node) g.editAddMove(g.getRootNode(), move(1, 3, 3));
        // Range 0 to 2 covers root and a, yet one child stays, and it is not a.
        g.editDeleteTree(g.getRoot(), 0, 2);
        assertEquals(1, g.getRoot().getChildCount());
        assertNotSame(a, g.getRootNode());
        assertSame(g.getRootNode(), g.editDeleteLocation(g.getRootNode()));
    }

    @Test
    void propertyEditsOfOneBracketAreUndoneAsOne() {
        Game g = new Game(19, 19, new SGFConfig());
        Node root = g.getRootNode();
        Node a = (Node) g.editAddMove(root, move(1, 3, 3));
        ValueComment c = new ValueComment();
        c.setComment("first");
        g.editPropertyChange(a, c);

        // The plain start opens one bracket; each start with a node records that node's values
        // first, which matters for a because its comment is then changed directly through
        // setComment and not through the game.
        g.editPropertyEditStart();
        g.editPropertyEditStart(a);
        c.setComment("changed in place");
        g.editPropertyEditStart(root);
        g.editPropertyChange(root, new ValueComment());
        assertFalse(g.canUndo(), "no undo while the edit is open");
        // Closing the bracket makes the whole edit one undo step.
        g.editPropertyEditEnd();

        g.editUndo();
        ValueComment undone = (ValueComment) a.getFamilyValue(FamilyComment.getFamilyComment());
        assertEquals("first", undone.getComment());
        assertSame(a, undone.getNode());
        assertNull(root.getFamilyValue(FamilyComment.getFamilyComment()));

        g.editRedo();
        assertEquals("changed in place",
                     ((ValueComment) a.getFamilyValue(FamilyComment.getFamilyComment())).getComment());
        // Deleting the property is an undo step of its own, and undoing it brings back the latest
        // value.
        g.editDeleteProperty(a, FamilyComment.getFamilyComment());
        assertNull(a.getFamilyValue(FamilyComment.getFamilyComment()));
        g.editUndo();
        assertEquals("changed in place",
                     ((ValueComment) a.getFamilyValue(FamilyComment.getFamilyComment())).getComment());
    }

    @Test
    void aNewEditDropsTheUndoneSteps() {
        Game g = new Game(19, 19, new SGFConfig());
        Node root = g.getRootNode();
        g.editAddMove(root, move(1, 3, 3));
        g.editUndo();
        // A fresh edit after an undo drops the redo step, so once it is undone nothing is left to
        // undo and the main line holds only root.
        g.editAddNode(root, new Node());
        assertFalse(g.canRedo());
        g.editUndo();
        assertFalse(g.canUndo());
        assertEquals(1, g.getRoot().getChildCount());
    }

    @Test
    void readingPutsTheFirstContinuationInTheVariationAndTheOthersAsVariations() throws Exception {
        // Main line: root, B[aa], W[bb], B[cc], four children; W[dd] hangs from B[aa] as variation
        // 0. Letters count from a as 0, so dd is (3,3) and cc is (2,2).
        Game g = read("(;SZ[9];B[aa](;W[bb];B[cc])(;W[dd]))");
        Variation main = g.getRoot();
        assertEquals(9, g.getXSize());
        assertEquals(4, main.getChildCount());
        Node b = main.getNodeAt(1);
        assertEquals(1, b.getChildCount());
        assertSame(BoardPosition.getPosition(3, 3), movePos(b.getVariationAt(0).getNodeAt(0)));
        assertSame(BoardPosition.getPosition(2, 2), movePos(main.getNodeAt(3)));
        assertFalse(g.isModified());
    }

    @Test
    void propertiesTheSettingsIgnoreAreNotRead() throws Exception {
        Set ignore = SGFSettings.getSGFSettings().getIgnorePropertySet();
        // The ignore set belongs to the shared settings, so it is restored in finally for the
        // other tests.
        ignore.add("C");
        try {
            Node n = read("(;C[dropped]N[kept])").getRootNode();
            ValueComment c = (ValueComment) n.getFamilyValue(FamilyComment.getFamilyComment());
            // C and N fill the same comment value: the node name stays while the ignored comment
            // is null.
            assertNull(c.getComment());
            assertEquals("kept", c.getNodeName());
        } finally {
            ignore.remove("C");
        }
    }

    @Test
    void steppingWithFollowWalksIntoVariationsAndBackOut() throws Exception {
        Game g = read("(;B[aa](;W[bb];B[cc])(;W[dd]))");
        Node b = g.getRootNode();
        Variation var = b.getVariationAt(0);
        Node wdd = var.getNodeAt(0);
        Node wbb = (Node) b.getNext();
        Node bcc = (Node) wbb.getNext();

        // Without follow, stepNext stays on the main line; with follow it enters the variation and
        // its first node, then returns from the variation's end to the main line at W[bb].
        assertSame(wbb, g.stepNext(b, false));
        assertSame(var, g.stepNext(b, true));
        assertSame(wdd, g.stepNext(var, true));
        assertSame(wbb, g.stepNext(wdd, true));
        assertNull(g.stepNext(bcc, true));

        // With follow, stepBack from W[bb] lands on W[dd], the variation's last node; without
        // follow it goes to B[aa], or from a variation's first node to the variation and then to
        // its node.
        assertSame(wdd, g.stepBack(wbb, true));
        assertSame(b, g.stepBack(wbb, false));
        assertSame(var, g.stepBack(wdd, false));
        assertSame(b, g.stepBack(var, false));
        assertNull(g.stepBack(b, false));
    }

    @Test
    void aVariationBecomesTheMainLineAndUndoRestoresTheTree() throws Exception {
        Game g = read("(;B[aa](;W[bb];B[cc])(;W[dd];B[ee]))");
        Node root = g.getRootNode();
        Node wdd = root.getVariationAt(0).getNodeAt(0);
        Node wbb = (Node) root.getNext();
        Recorder rec = new Recorder();
        g.addGameChangeListener(rec);

        // Moving W[dd] to the main line swaps it with W[bb], which becomes the first node of the
        // variation under root.
        Location[] moved = g.editMoveToGame(wdd);
        assertSame(wdd, moved[0]);
        assertSame(g.getRoot(), wdd.getParent());
        assertSame(wdd, root.getNext());
        assertEquals(List.of(wbb), List.of(root.getVariationAt(0).getChildAt(0)));
        assertTrue(rec.treeParents.contains(g.getRoot()));

        g.editUndo();
        assertSame(wbb, root.getNext());
        assertSame(wdd, root.getVariationAt(0).getNodeAt(0));
        assertSame(root.getVariationAt(0), wdd.getParent());
        assertEquals(3, g.getRoot().getChildCount());
        g.editRedo();
        assertSame(wdd, root.getNext());
        assertSame(root.getVariationAt(0), wbb.getParent());
    }

    @Test
    void pastedTextContinuesTheNodeOrStartsAVariation() throws Exception {
        Game g = new Game(19, 19, new SGFConfig());
        Node root = g.getRootNode();
        g.editPasteSGF(root, new StringReader("(;B[dd];W[pp])"));
        // Pasted onto a root with no next node, both nodes continue the main line: root plus two.
        assertEquals(3, g.getRoot().getChildCount());
        // Root now has a next node, so this paste opens variation 0; qq is (16,16).
        g.editPasteSGF(root, new StringReader("(;B[qq])"));
        assertSame(BoardPosition.getPosition(16, 16), movePos(root.getVariationAt(0).getNodeAt(0)));
        g.editUndo();
        assertEquals(0, root.getChildCount());
        // Text that is not SGF throws nothing here and adds no variation.
        g.editPasteSGF(root, new StringReader("not sgf ((("));
        assertEquals(0, root.getChildCount());
    }
}
