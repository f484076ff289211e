/*
 * Drives the main window end to end: frames are opened from temporary SGF files through
 * FrameManager and Loader, Swing objects are touched only inside invokeAndWait blocks, and results
 * are checked either in component state or in the text that save writes. Several tests point
 * user.home at the temporary folder so the configuration folder, settings and log come from there,
 * and restore it in finally. Empty invokeAndWait calls drain the event queue, so work that start
 * or a delayed open posts has run before the assertions. Helpers walk component trees to find
 * tables, fields, buttons and dialogs by type or button text.
 */
package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.editor.MoveNumberingPanel;
import alromex.gui.property.PropertySetEditor;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardPosition;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.SGFUtil;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueMove;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window jobs: start, files, navigation, editing and collections. Frames are only hidden
 * at the end, because closing the last one ends the program.
 */
class MainWindowTest {

    /**
     * Four moves and then a branch into two one-move variations, B[qk] and B[fc]. Counting the
     * root as node 0, B[pd] is node 1, W[dp] node 2, B[pq] node 3 and W[dd] node 4, and the
     * variations hang off node 4.
     */
    private static final String GAME =
        "(;GM[1]FF[4]SZ[19]PB[Black One]PW[White One];B[pd];W[dp];B[pq];W[dd](;B[qk])(;B[fc]))";

    /**
     * JUnit makes a fresh folder for each test, so files and settings written here do not carry
     * over between tests.
     */
    @TempDir
    Path dir;

    private File write(String name, String text) throws Exception {
        Path p = dir.resolve(name);
        // ISO-8859-1 maps each byte to one char, and read decodes the same way, so any bytes save
        // writes come back as comparable text without decoding errors.
        Files.write(p, text.getBytes(StandardCharsets.ISO_8859_1));
        return p.toFile();
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static TopFrame openFrame(File f) throws Exception {
        // A one-slot array carries the frame out of the lambda, which cannot assign a local;
        // invokeAndWait has returned before the slot is read.
        TopFrame[] fr = new TopFrame[1];
        onEdt(() -> {
            fr[0] = FrameManager.getFrameManager().createTopFrame();
            fr[0].loadInitialFile(f, false);
        });
        return fr[0];
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    void startOpensAWindowForTheFileOnTheCommandLine() throws Exception {
        // user.home is redirected so the start reads and creates its configuration under the
        // temporary folder; finally puts it back for later tests.
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        try {
            File f = write("start.sgf", GAME);
            // The two empty invokeAndWait calls wait until events queued by start, and the events
            // those queue in turn, have run before the frame is looked up.
            Loader.getLoader().start(new String[] { f.getPath() });
            onEdt(() -> { });
            onEdt(() -> { });
            TopFrame tf = FrameManager.getFrameManager().findFrame(f.getAbsoluteFile());
            assertNotNull(tf);
            assertTrue(tf.isVisible());
            assertFalse(Loader.getLoader().isWaitingFiles());
            assertTrue(tf.getTitle().contains("start.sgf"));
            // getConfDir follows the redirected home, so this shows the start created its
            // configuration folder inside the temporary folder.
            assertTrue(GuiUtil.getConfDir().isDirectory());
            onEdt(() -> tf.setVisible(false));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    void withOneProgramInstanceASecondStartHandsItsFileToTheRunningWindow() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        FrameManager fm = FrameManager.getFrameManager();
        try {
            File a = write("a.sgf", GAME);
            File b = write("b.sgf", "(;GM[1]FF[4]SZ[9];B[ee])");
            Files.createDirectories(dir.resolve(".alromex"));
            // Turns on single-instance mode in the properties file under the redirected home
            // before start reads its settings.
            write(".alromex/alromex.properties", "alromex.gui.view.usesingleinstance=true\n");
            Loader.getLoader().start(new String[] { a.getPath() });
            onEdt(() -> { });
            onEdt(() -> { });
            TopFrame tf = fm.findFrame(a.getAbsoluteFile());
            // The window count is taken now so the second start can be shown to add no window.
            int windows = fm.getTopLevelFrames().size();
            // The second start is a program of its own, as from the command line.
            Process second = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"),
                    "alromex.gui.Loader", b.getPath()).inheritIO().start();
            // waitFor is true only if the second program ended within 30 seconds; destroyForcibly
            // comes before the assertion so a hung process never outlives the test.
            boolean ended = second.waitFor(30, TimeUnit.SECONDS);
            second.destroyForcibly();
            assertTrue(ended);
            // Polls up to 100 times at 50 ms, about five seconds, draining the event queue each
            // time, until the running frame's title names b.sgf.
            for (int ct = 0; ct < 100 && !tf.getTitle().contains("b.sgf"); ct++) {
                Thread.sleep(50);
                onEdt(() -> { });
            }
            // The same frame for b.sgf, with an unchanged window count, means the file went to the
            // running window instead of a new one.
            assertSame(tf, fm.findFrame(b.getAbsoluteFile()));
            assertEquals(windows, fm.getTopLevelFrames().size());
            onEdt(() -> tf.setVisible(false));
        } finally {
            // Clears the single-instance flag that the test's properties file turned on, so later
            // starts in this JVM do not take that path.
            GuiSettings.getGuiSettings().setUseSingleInstance(false);
            System.setProperty("user.home", home);
        }
    }

    @Test
    void startWritesTheLogToTheFolderTheDeveloperToolsName() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        // System.err is restored in finally in case turning on the log replaced it.
        PrintStream err = System.err;
        // The debug settings are read once a run: read them from this home, and afresh after.
        Field debug = Utilities.class.getDeclaredField("debugProperties");
        debug.setAccessible(true);
        // Setting the static field to null through reflection empties the cached debug settings,
        // so start reads them again from the redirected home.
        debug.set(null, null);
        try {
            Files.createDirectories(dir.resolve(".alromex"));
            // Turns logging on and names the temporary folder as the log folder, where the test
            // then expects a non-empty alromex.log.
            write(".alromex/alromex-debug.properties", "alromex.log=true\nalromex.logfile=" + dir + "\n");
            File f = write("log.sgf", GAME);
            Loader.getLoader().start(new String[] { f.getPath() });
            onEdt(() -> { });
            onEdt(() -> FrameManager.getFrameManager().findFrame(f.getAbsoluteFile()).setVisible(false));
            assertTrue(read(dir.resolve("alromex.log").toFile()).length() > 0);
        } finally {
            System.setErr(err);
            // Turns off the log writing that start turned on, so later tests do not append to this
            // test's log.
            SGFUtil.setWriteLog(false);
            debug.set(null, null);
            System.setProperty("user.home", home);
        }
    }

    @Test
    void eachDelayedOpenRequestOpensOneWindow() throws Exception {
        // Text opens, as a paste into a new window does; a file already shown would only be
        // brought to the front again.
        FrameManager fm = FrameManager.getFrameManager();
        // The delay flag and the frame count are saved: the flag is restored at the end, and the
        // frames after index `before` are the ones this test made.
        boolean delay = fm.isDelayOpen();
        int before = fm.getTopLevelFrames().size();
        try {
            for (String sgf : new String[] { GAME, "(;GM[1]FF[4]SZ[9];B[ee])" }) {
                // Each text is opened with delay on and the flag turned off again before the queue
                // is drained, so every request goes through the delayed path; the count must rise
                // by exactly two.
                fm.setDelayOpen(true);
                fm.openStringInFrame(null, new java.io.StringReader(sgf));
                fm.setDelayOpen(false);
                onEdt(() -> { });
            }
            assertEquals(before + 2, fm.getTopLevelFrames().size());
        } finally {
            // Hiding only the list tail from `before` on leaves windows from other tests alone.
            onEdt(() -> fm.getTopLevelFrames().subList(before, fm.getTopLevelFrames().size())
                    .forEach(w -> ((java.awt.Window) w).setVisible(false)));
            fm.setDelayOpen(delay);
        }
    }

    @Test
    void editedGameInfoIsWrittenBySave() throws Exception {
        File f = write("edit.sgf", GAME);
        TopFrame tf = openFrame(f);
        onEdt(() -> {
            Game g = tf.getGameView().getGame();
            Node root = g.getRootNode();
            // The root's game info is loaded into a PropertySetEditor, whose table has the
            // property name in column 0 and the value in column 1.
            ValueInfo info = (ValueInfo) root.getFamilyValue(FamilyInfo.getFamilyInfo());
            PropertySetEditor ed = new PropertySetEditor();
            ed.putNewValue(info);
            JTable table = (JTable) find(ed, JTable.class, null);
            // The row label is the localized name of PB, or the key itself when the bundle has no
            // text for it.
            String name = Utilities.getPropertyString("PB");
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.getValueAt(row, 0).equals(name == null ? "PB" : name)) {
                    assertEquals("Black One", table.getValueAt(row, 1));
                    table.setValueAt("Black Two", row, 1);
                }
                // Blanking White One's value is expected to drop PW entirely from the saved text,
                // as checked below.
                if ("White One".equals(table.getValueAt(row, 1))) {
                    table.setValueAt("", row, 1);
                }
            }
            try {
                // The change is bracketed by edit start and end, with the end in finally so the
                // game does not stay in an edit when applying fails.
                g.editPropertyEditStart(root);
                ed.applyToValue(info);
                g.editPropertyChange(root, info);
            } finally {
                g.editPropertyEditEnd();
            }
            // The edit marks the file modified; a successful save clears the flag again, as
            // checked after the block.
            assertTrue(tf.getFileOperations().getCurrentFile().isModified());
            assertTrue(tf.getFileOperations().save());
        });
        String text = read(f);
        assertTrue(text.contains("PB[Black Two]"), text);
        assertFalse(text.contains("PW["), text);
        assertFalse(tf.getFileOperations().getCurrentFile().isModified());
        onEdt(() -> tf.setVisible(false));
    }

    @Test
    void navigationActionsMoveTheCurrentNodeAndTheTreeFollows() throws Exception {
        TopFrame tf = openFrame(write("nav.sgf", GAME));
        onEdt(() -> {
            GameView gv = tf.getGameView();
            EditActions act = gv.getActions();
            // After loading, the current node is the game's start, which the navigation must come
            // back to.
            Node start = gv.getCurrentNode();
            act.getAction(EditActions.ACTION_GOTO[EditActions.GOTO_FORWARD]).actionPerformed(null);
            Node next = gv.getCurrentNode();
            assertTrue(next != start);
            // Going to the game end stops at a node without children.
            act.getAction(EditActions.ACTION_GOTO[EditActions.GOTO_GAME_END]).actionPerformed(null);
            assertEquals(0, gv.getCurrentNode().getChildCount());
            act.getAction(EditActions.ACTION_GOTO[EditActions.GOTO_BACKWARD]).actionPerformed(null);
            act.getAction(EditActions.ACTION_GOTO[EditActions.GOTO_GAME_START]).actionPerformed(null);
            assertSame(start, gv.getCurrentNode());

            // A fresh TreePane attached to the view follows later navigation: its selection path
            // ends at the node that became current.
            TreePane tp = new TreePane();
            tp.setGameView(gv);
            act.getAction(EditActions.ACTION_GOTO[EditActions.GOTO_FORWARD]).actionPerformed(null);
            assertSame(gv.getCurrentNode(), tp.tree.getSelectionPath().getLastPathComponent());

            // The tree gets a size before a row's bounds are read; selectAt at a point inside row
            // 0 must make that row's node current.
            tp.tree.setSize(300, 300);
            java.awt.Rectangle r = tp.tree.getRowBounds(0);
            tp.selectAt(r.x + 1, r.y + 1);
            assertSame(tp.tree.getPathForRow(0).getLastPathComponent(), gv.getCurrentNode());
        });
        onEdt(() -> tf.setVisible(false));
    }

    @Test
    void typedCommentAndNodeNameAreWrittenBySave() throws Exception {
        // Fewer keystrokes than the panels write on their own, and no focus change.
        File f = write("typed.sgf", GAME);
        TopFrame tf = openFrame(f);
        onEdt(() -> {
            // Every text editor that does not auto-hide gets "typed" in its text area directly,
            // and save must write it as C[typed].
            for (Component c : all(tf.getContentPane())) {
                if (c instanceof alromex.gui.editor.TextEdit
                        && !((alromex.gui.editor.TextEdit) c).isAutoHide()) {
                    ((JTextArea) find((Container) c, JTextArea.class, null)).setText("typed");
                }
            }
            assertTrue(tf.getFileOperations().save());
        });
        // The file is read twice, once for the check and once as the failure message.
        assertTrue(read(f).contains("C[typed]"), read(f));
        onEdt(() -> {
            // The first NodeNamePanel in the window holds the node name field; "nm" typed there
            // must be saved as N[nm].
            Container name = (Container) all(tf.getContentPane()).stream()
                .filter(c -> c instanceof alromex.gui.editor.NodeNamePanel).findFirst().get();
            ((JTextField) find(name, JTextField.class, null)).setText("nm");
            assertTrue(tf.getFileOperations().save());
        });
        assertTrue(read(f).contains("N[nm]"), read(f));
        onEdt(() -> tf.setVisible(false));
    }

    @Test
    void findMoveGoesToTheMoveInTheSelection() throws Exception {
        // From here on, a GameView without a frame is built on a parsed SGFFile.
        SGFFile sgf = new SGFFile();
        sgf.readFile(new java.io.StringReader(GAME));
        onEdt(() -> {
            GameView gv = new GameView();
            gv.setGame(sgf.getGame(0));
            // W[dd] is the fourth move, not yet on the board at the root.
            gv.userSelected(gv.getCurrentDiagram(), true, BoardArea.getArea(2, 2, 4, 4), false);
            gv.getActions().getAction(EditActions.ACTION_FIND_MOVE).actionPerformed(null);
            assertSame(sgf.getGame(0).getRoot().getNodeAt(4), gv.getCurrentNode());
        });
    }

    @Test
    void boardMirrorMovesEveryMoveOfTheGame() throws Exception {
        SGFFile sgf = new SGFFile();
        sgf.readFile(new java.io.StringReader(GAME));
        onEdt(() -> {
            GameView gv = new GameView();
            gv.setGame(sgf.getGame(0));
            // Board move 0 changes the first coordinate of every move: B[pd] at (15,3) goes to (18
            // - 15, 3) = (3,3) on 19 lines. assertSame relies on getPosition giving one instance
            // per point.
            gv.getActions().getAction(EditActions.ACTION_BOARD_MOVE[0]).actionPerformed(null);
            Node first = sgf.getGame(0).getRoot().getNodeAt(1);
            BoardMove m = ((ValueMove) first.getFamilyValue(FamilyMove.getFamilyMove())).getMove();
            assertSame(BoardPosition.getPosition(3, 3), m.getPosition());
        });
    }

    @Test
    void aMoveInANewVariationGetsARowInTheTree() throws Exception {
        SGFFile sgf = new SGFFile();
        sgf.readFile(new java.io.StringReader(GAME));
        onEdt(() -> {
            GameView gv = new GameView();
            gv.setGame(sgf.getGame(0));
            TreePane tp = new TreePane();
            tp.setGameView(gv);
            // Adding a pass at the root, where a next move already exists, starts a new variation;
            // the tree must select the new node on a path from its model root to a visible row
            // (row 0 or more).
            gv.getActions().getAction(EditActions.ACTION_ADD_PASS).actionPerformed(null);
            javax.swing.tree.TreePath path = tp.tree.getSelectionPath();
            assertSame(gv.getCurrentNode(), path.getLastPathComponent());
            assertSame(tp.tree.getModel().getRoot(), path.getPathComponent(0));
            assertTrue(tp.tree.getRowForPath(path) >= 0);
        });
    }

    @Test
    void theBoardShowsThePositionLeftAfterADelete() throws Exception {
        SGFFile sgf = new SGFFile();
        sgf.readFile(new java.io.StringReader(GAME));
        onEdt(() -> {
            GameView gv = new GameView();
            gv.setGame(sgf.getGame(0));
            Variation root = sgf.getGame(0).getRoot();
            // The current node is B[qk], the first node of the first variation under W[dd].
            // Deleting the variation leaves W[dd] (node 4) current, and deleting that node leaves
            // B[pq] (node 3) current.
            gv.setCurrentNode(root.getNodeAt(4).getVariationAt(0).getNodeAt(0));
            gv.getActions().getAction(EditActions.ACTION_DELETE_VAR).actionPerformed(null);
            assertSame(root.getNodeAt(4), gv.getCurrentNode());
            gv.getActions().getAction(EditActions.ACTION_DELETE_NODE).actionPerformed(null);
            assertSame(root.getNodeAt(3), gv.getCurrentNode());
            // B[pd], W[dp] and B[pq] stay; W[dd] is gone.
            alromex.sgf.BoardItem[][] b = gv.getCurrentDiagram().getBoard();
            // The board is indexed [first][second] coordinate: pd is [15][3], dp [3][15], pq
            // [15][16] and dd [3][3].
            assertNotNull(b[15][3].stone);
            assertNotNull(b[3][15].stone);
            assertNotNull(b[15][16].stone);
            assertNull(b[3][3].stone);
        });
    }

    @Test
    void collectionReorderIsKeptBySave() throws Exception {
        // Three games named first, second and third let their order be read back from the saved
        // text.
        File f = write("coll.sgf", "(;GN[first];B[aa])(;GN[second];B[bb])(;GN[third];B[cc])");
        TopFrame tf = openFrame(f);
        onEdt(() -> {
            CollectionDialog cd = new CollectionDialog(tf, false);
            cd.setFileOperations(tf.getFileOperations());
            cd.setFileView(tf.getFileView());
            JList list = (JList) find(cd.getContentPane(), JList.class, null);
            // Selects the first game and clicks the button labelled with COLLECTION_MOVE_DOWN; the
            // selection follows the game to index 1, and save must write the order second, first,
            // third.
            list.setSelectedIndex(0);
            ((AbstractButton) find(cd.getContentPane(), AbstractButton.class,
                    Utilities.getString("COLLECTION_MOVE_DOWN"))).doClick();
            assertEquals(1, list.getSelectedIndex());
            cd.dispose();
            assertTrue(tf.getFileOperations().save());
        });
        String text = read(f);
        assertTrue(text.indexOf("second") < text.indexOf("first"), text);
        assertTrue(text.indexOf("first") < text.indexOf("third"), text);
        onEdt(() -> tf.setVisible(false));
    }

    @Test
    void deletingTheCurrentGameShowsTheFirstOne() throws Exception {
        SGFFile sgf = new SGFFile();
        // Games are built in memory without a frame; a new FileView shows game 0.
        Game[] games = { new Game(19, 19, sgf), new Game(19, 19, sgf), new Game(9, 9, sgf) };
        sgf.setGame(games);
        FileView fv = new FileView();
        fv.setFile(sgf);
        assertSame(games[0], fv.getCurrentGame());
        fv.setCurrentGame(games[2]);
        // Deleting the current game (index 2) sends the view back to games[0]. Reordering with [1,
        // 0] moves games[1] to index 0, and it must stay current even though its index changed.
        sgf.editDeleteGames(new int[] { 2 });
        assertSame(games[0], fv.getCurrentGame());
        fv.setCurrentGame(games[1]);
        sgf.editReorderGames(new int[] { 1, 0 });
        assertSame(games[1], fv.getCurrentGame());
    }

    @Test
    void gameFileTypesIgnoreCase() {
        // The extensions sgf, gw2 and mfg are compared ignoring case; a name that is only "sgf",
        // with no dot, is no game file, and lnk counts as a link type.
        assertTrue(FileOperations.isSGFType(new File("a.SGF")));
        assertTrue(FileOperations.isSGFType(new File("b.gw2")));
        assertTrue(FileOperations.isSGFType(new File("c.mfg")));
        assertFalse(FileOperations.isSGFType(new File("d.txt")));
        assertFalse(FileOperations.isSGFType(new File("sgf")));
        assertTrue(FileOperations.isLinkType(new File("e.LNK")));
        assertFalse(FileOperations.isLinkType(new File("e.sgf")));
    }

    @Test
    void numberingRestartAppliesOnlyWhereAllFiguresAgree() throws Exception {
        onEdt(() -> {
            // Figure a restarts numbering at 1 and b has no restart, so they disagree; both scale
            // numbers, so they agree.
            ValueFigure a = new ValueFigure();
            ValueFigure b = new ValueFigure();
            a.setNewNumber(Integer.valueOf(1));
            a.setScaleNumbers(true);
            b.setScaleNumbers(true);
            MoveNumberingPanel p = new MoveNumberingPanel();
            p.putNewValue(new ValueFigure[] { a, b });
            // Changing a after putNewValue shows that applying writes the panel's agreed value:
            // scaling goes back to true on a, while the disagreeing restart leaves a at 1 and b at
            // null.
            a.setScaleNumbers(false);
            p.applyToValue(a);
            p.applyToValue(b);
            assertEquals(Integer.valueOf(1), a.getNewNumber());
            assertEquals(null, b.getNewNumber());
            assertTrue(a.isScaleNumbers());
        });
    }

    /**
     * The print goes to a file in a folder that does not exist, so it fails and must end in a
     * message dialog with a non-empty reason.
     */
    @Test
    void aFailedPrintShowsItsReason() throws Exception {
        SGFFile sgf = new SGFFile();
        sgf.readFile(new java.io.StringReader(GAME));
        GameView gv = new GameView();
        onEdt(() -> {
            gv.setGame(sgf.getGame(0));
            gv.setParent(new javax.swing.JFrame());
        });
        // invokeLater lets the test thread go on and poll for the print dialog instead of waiting
        // for the action to finish.
        SwingUtilities.invokeLater(
            () -> gv.getActions().getAction(EditActions.ACTION_PRINT).actionPerformed(null));
        javax.swing.JDialog pd = showing(Utilities.getString("PR_CAP"));
        // No file can be written in a missing folder, so the print fails on any machine.
        javax.print.attribute.PrintRequestAttributeSet aset =
            ((alromex.gui.print.PrintDialog) pd).getRequestAttributes();
        onEdt(() -> {
            // The Destination attribute sends the output to the file URI inside the missing
            // folder.
            aset.add(new javax.print.attribute.standard.Destination(dir.resolve("no/x.ps").toUri()));
            ((AbstractButton) find(pd.getContentPane(), AbstractButton.class,
                Utilities.getString("PR_PRINT"))).doClick();
        });
        // The message dialog is found by this fixed English title, not by a bundle key.
        javax.swing.JDialog msg = showing("Printing document");
        // Removes the destination again, so the dialog's request attributes no longer name the
        // missing folder.
        aset.remove(javax.print.attribute.standard.Destination.class);
        Object reason = ((javax.swing.JOptionPane) find(msg.getContentPane(),
                javax.swing.JOptionPane.class, null)).getMessage();
        // String.valueOf shows the reason, whatever it is, in the failure message.
        assertTrue(reason instanceof String && !((String) reason).isEmpty(), String.valueOf(reason));
        onEdt(msg::dispose);
    }

    /** Waits until a dialog with the title shows. */
    private static javax.swing.JDialog showing(String title) throws Exception {
        // Polls every 20 ms for up to ten seconds over all windows and returns the first showing
        // JDialog whose title matches exactly.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;
                Thread.sleep(20)) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isShowing()
                        && title.equals(((javax.swing.JDialog) w).getTitle())) {
                    return (javax.swing.JDialog) w;
                }
            }
        }
        // Reached only when no matching dialog showed within the ten seconds.
        throw new AssertionError("no dialog " + title);
    }

    /** The component and all below it. */
    private static java.util.List<Component> all(Container c) {
        // Depth first, each component comes before the components inside it.
        java.util.List<Component> res = new java.util.ArrayList<>();
        for (Component ch : c.getComponents()) {
            res.add(ch);
            if (ch instanceof Container) {
                res.addAll(all((Container) ch));
            }
        }
        return res;
    }

    /** First component of the type, with the given text when text is not null. */
    private static Component find(Container c, Class type, String text) {
        for (Component ch : c.getComponents()) {
            // The text is compared through a cast to AbstractButton, so a text is only given when
            // the type is a button type. The search is depth first, and the first match in
            // component order wins.
            if (type.isInstance(ch)
                    && (text == null || text.equals(((AbstractButton) ch).getText()))) {
                return ch;
            }
            if (ch instanceof Container) {
                Component r = find((Container) ch, type, text);
                if (r != null) {
                    return r;
                }
            }
        }
        // Null when nothing in the tree matches.
        return null;
    }
}
