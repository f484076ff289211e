/*
 * Builds a numbered diagram from a three-move game, wraps it in an export context with board
 * metrics for a chosen media, and runs an ExportJob that writes it into a temporary folder. Each
 * format is checked by reading the file back: ImageIO for bitmaps, a DOM parser for SVG and XHTML,
 * raw bytes for EPS, and plain text for ASCII and the move list. Further tests drive the
 * ExportDialog, export to paths that cannot be written, and make HTML pages whose graphic is a
 * separate file or held inline. diagram() must run before game or last is read, since it sets
 * them.
 */
package alromex.gui.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.export.ExportContext;
import alromex.export.Media;
import alromex.export.MediaFactory;
import alromex.export.html.HtmlConfiguration;
import alromex.export.html.HtmlGeneration;
import alromex.gui.GameView;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicStyle;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Export of the game's diagram into a file of each format the media factory offers, and into
 * HTML pages with their graphics.
 */
class ExportJobTest {

    /** Three moves on a 9x9 board: C7, G3, C3. */
    private static final String SGF = "(;GM[1]FF[4]SZ[9];B[cc];W[gg];B[cg])";

    /**
     * A new folder per test, so the files each test reads are its own.
     */
    @TempDir
    Path dir;

    /**
     * Set by diagram(): the parsed game and its last node in reading order.
     */
    private Game game;
    private Node last;

    /** The numbered diagram of the whole game. */
    private Diagram diagram() throws Exception {
        SGFFile f = new SGFFile();
        f.readFile(new StringReader(SGF));
        game = f.getGame(0);
        // The reading-order iterator yields locations; only nodes are kept, so last ends as the
        // final node, here the third move.
        for (Iterator it = game.getReadingOrderIterator(); it.hasNext();) {
            Location loc = (Location) it.next();
            if (loc instanceof Node)
                last = (Node) loc;
        }
        return GameView.getBrowseDiagram(game, game.getRootNode(), last, false);
    }

    private BoardMetrics metrics(Media m) {
        BoardMetrics met = new BoardMetrics();
        met.setStyle(UserSettings.getSettings().getGraphicStyle(GraphicStyle.STYLE_EXPORT));
        met.setMedia(m);
        return met;
    }

    /** Export the diagram with the export media of the id into the named file. */
    private File export(String id, String name) throws Exception {
        Media m = MediaFactory.getFactory().getExportMediaById(id);
        // Fails early if the lookup gives a media other than the one asked for.
        assertEquals(id, m.getId());
        Diagram d = diagram();
        ExportContext ctx = new ExportDialog.GraphicContext();
        // The node is added before its diagram, the same order html() uses.
        ctx.addNode(last);
        ctx.addDiagram(last, d, metrics(m));
        File f = dir.resolve(name).toFile();
        // The same file goes in both file arguments; html() passes a page and a graphic file
        // apart.
        new ExportJob(ctx, m.createContext(m.getConfiguration("")), f, f).print();
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void pngHoldsTheStones() throws Exception {
        BufferedImage im = ImageIO.read(export("Bitmap", "game.png"));
        assertNotNull(im);
        // Masking off the alpha byte leaves the RGB value, and 0 means a pure black pixel, taken
        // as a drawn stone; both loops stop at the first one.
        boolean black = false;
        for (int y = 0; y < im.getHeight() && !black; y++)
            for (int x = 0; x < im.getWidth() && !black; x++)
                black = (im.getRGB(x, y) & 0xFFFFFF) == 0;
        assertTrue(black, "no black pixel");
    }

    @Test
    void epsHasPostScriptAndATiffPreview() throws Exception {
        byte[] b = Files.readAllBytes(export("ps", "game.eps").toPath());
        // The file must begin with exactly these four bytes.
        assertArrayEquals(new byte[] {(byte) 0xC5, (byte) 0xD0, (byte) 0xD3, (byte) 0xC6},
                Arrays.copyOf(b, 4));
        // Little-endian header fields: bytes 8 to 11 give the PostScript length, 20 to 23 where
        // the preview image starts, and 24 to 27 its length.
        int psLen = le(b, 8);
        int tiffAt = le(b, 20);
        // The PostScript text is read from offset 30; ISO-8859-1 maps each byte to one char, so
        // psLen bytes give psLen chars.
        String ps = new String(b, 30, psLen, StandardCharsets.ISO_8859_1);
        assertTrue(ps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"), ps);
        // An arc operator in the text shows a stone was drawn.
        assertTrue(ps.contains(" arc"), "no stone drawn");
        assertTrue(ps.trim().endsWith("%%EOF"));
        // ImageIO must decode the preview from its own slice of the file.
        BufferedImage preview = ImageIO.read(new ByteArrayInputStream(b, tiffAt, le(b, 24)));
        assertNotNull(preview);
        assertTrue(preview.getWidth() > 0);
    }

    /**
     * Reads four bytes at the offset as a little-endian int: bytes 1E 00 00 00 give 30. Later
     * bytes shift up by 8, 16 and 24 bits, and & 0xFF stops each byte's sign from spreading.
     */
    private static int le(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16
            | (b[at + 3] & 0xFF) << 24;
    }

    private static Document xml(File f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Turns off loading of an external DTD named in the doctype, so parsing works from the
        // file alone.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return dbf.newDocumentBuilder().parse(f);
    }

    @Test
    void svgParsesWithAStoneForEachMove() throws Exception {
        Document doc = xml(export("svg", "game.svg"));
        assertEquals("svg", doc.getDocumentElement().getTagName());
        // At least one circle per move; more are allowed.
        assertTrue(doc.getElementsByTagName("circle").getLength() >= 3);
    }

    @Test
    void asciiDrawsTheBoardWithMoveNumbers() throws Exception {
        String[] lines = read(export("ASCII", "game.txt")).split("\n");
        // Nine board rows between a top and a bottom border line.
        assertEquals(11, lines.length);
        // Two characters per column: 9 columns give 18 dashes between the corners.
        assertEquals("+" + "--".repeat(9) + "+", lines[0]);
        // lines[0] is the border, so C7, the third row from the top, is lines[3], and G3 and C3,
        // both on the seventh row from the top, are on lines[7].
        assertTrue(lines[3].contains("1") && lines[7].contains("2") && lines[7].contains("3"),
                String.join("\n", lines));
    }

    @Test
    void asciiHeaderOfAnUntitledDiagramHasNoTitle() throws Exception {
        Media m = MediaFactory.getFactory().getExportMediaById("ASCII");
        ExportContext ctx = new ExportDialog.GraphicContext();
        // Passing null as the node makes the diagram untitled.
        ctx.addDiagram(null, diagram(), metrics(m));
        File f = dir.resolve("sl.txt").toFile();
        // The named configuration, not the default "" one, gives the header line checked below.
        new ExportJob(ctx, m.createContext(m.getConfiguration("Senseis library")), f, f).print();
        // The first line is exactly this marker, with nothing after the trailing space.
        assertEquals("$$B ", read(f).split("\n")[0]);
    }

    @Test
    void moveListListsTheMovesInOrder() throws Exception {
        // One line per move, number then coordinate, in playing order.
        assertEquals("1 C7\n2 G3\n3 C3\n", read(export("MoveList", "game.txt")));
    }

    /** Components of the given kind in the container, in layout order. */
    private static <T> java.util.List<T> find(java.awt.Container c, Class<T> kind) {
        // Pre-order walk: each component is tested before its children, so the list follows
        // getComponents at each level, and a match that is also a container still has its children
        // searched.
        java.util.List<T> res = new java.util.ArrayList<>();
        for (java.awt.Component k : c.getComponents()) {
            if (kind.isInstance(k))
                res.add(kind.cast(k));
            if (k instanceof java.awt.Container)
                res.addAll(find((java.awt.Container) k, kind));
        }
        return res;
    }

    @Test
    void dialogExportsTheBoardInTheChosenFormat() throws Exception {
        Assumptions.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
        // Called only to set game and last.
        diagram();
        File f = dir.resolve("board").toFile();
        ExportDialog[] dlg = new ExportDialog[1];
        // The view and dialog are built and used on the event thread, and the click has finished
        // there before the checks below.
        SwingUtilities.invokeAndWait(() -> {
            GameView v = new GameView();
            v.setGame(game);
            v.setCurrentNode(last);
            dlg[0] = new ExportDialog(null, false);
            dlg[0].setGameView(v);
            dlg[0].initJob();
            // The first combo box picks the format by the media's display name.
            find(dlg[0].getContentPane(), JComboBox.class).get(0).setSelectedItem(
                    MediaFactory.getFactory().getExportMediaById("svg").getName());
            // The path is given without an extension, yet the check reads board.svg: the chosen
            // format's extension is added.
            find(dlg[0].getContentPane(), JTextField.class).get(0).setText(f.getPath());
            for (AbstractButton b : find(dlg[0].getContentPane(), AbstractButton.class))
                if (Utilities.getString("alromex/text/EditText", "EXPORT_OK").equals(b.getText()))
                    b.doClick();
        });
        assertEquals(ExportDialog.RET_OK, dlg[0].getReturnStatus());
        // The file is checked only after print runs on the job the dialog holds.
        dlg[0].getJob().print();
        assertTrue(xml(dir.resolve("board.svg").toFile())
                .getElementsByTagName("circle").getLength() >= 3);
    }

    @Test
    void exportIntoAMissingFolderFails() throws Exception {
        Media m = MediaFactory.getFactory().getExportMediaById("Bitmap");
        ExportContext ctx = new ExportDialog.GraphicContext();
        ctx.addDiagram(null, diagram(), metrics(m));
        // The folder none does not exist, so the file cannot be created and print throws
        // PrinterException.
        File f = dir.resolve("none/game.png").toFile();
        ExportJob job = new ExportJob(ctx, m.createContext(m.getConfiguration("")), f, f);
        assertThrows(PrinterException.class, job::print);
    }

    /** Export HTML with the given options and graphic media; returns the page. */
    private File html(String mediaId, boolean xhtmlInside) throws Exception {
        HtmlGeneration gen = HtmlGeneration.getHtmlGeneration();
        // The first HTML setting is cloned, and the options below are set on the clone.
        HtmlConfiguration conf = (HtmlConfiguration) gen.getConfiguration().getSetting(0).clone();
        // One flag drives both XML headers and graphics inside the page: true gives XHTML with the
        // graphic inline.
        conf.setXmlHeaders(xhtmlInside);
        conf.setGraphicsInHtml(xhtmlInside);
        conf.setInlineGraphic(true);
        Media m = MediaFactory.getFactory().getExportMediaById(mediaId);
        Diagram d = diagram();
        ExportContext ctx = gen.getContext(conf);
        ctx.addNode(last);
        ctx.addDiagram(last, d, metrics(m));
        File page = dir.resolve("game.html").toFile();
        // The graphic name takes the media's default extension; the page then refers to numbered
        // files such as game_1.png.
        File gr = dir.resolve("game." + m.getConfiguration("").getDefaultExtension()).toFile();
        new ExportJob(ctx, m.createContext(m.getConfiguration("")), page, gr).print();
        return page;
    }

    @Test
    void htmlPageThatCannotBeWrittenFailsTheExport() throws Exception {
        // The page's name is taken by a folder, so the page file cannot be opened.
        Files.createDirectory(dir.resolve("game.html"));
        // The page file cannot be opened, so the export throws PrinterException with the
        // underlying error as its cause.
        PrinterException e = assertThrows(PrinterException.class, () -> html("Bitmap", false));
        assertNotNull(e.getCause());
    }

    @Test
    void htmlShowsTheDiagramFromItsOwnGraphicFile() throws Exception {
        String page = read(html("Bitmap", false));
        // The bitmap diagram is linked from the page and written beside it as a readable PNG.
        assertTrue(page.contains("<img src=\"game_1.png\""), page);
        assertNotNull(ImageIO.read(dir.resolve("game_1.png").toFile()));
    }

    @Test
    void htmlNamesAGameInfoPropertyOnce() throws Exception {
        SGFFile f = new SGFFile();
        f.readFile(new StringReader("(;GM[1]FF[4]SZ[9]GN[Final];B[cc])"));
        Game g = f.getGame(0);
        Node n = g.getRootNode();
        // A diagram of the root node alone, with true as the last argument; its comments are added
        // to the context below.
        Diagram d = GameView.getBrowseDiagram(g, n, n, true);
        HtmlGeneration gen = HtmlGeneration.getHtmlGeneration();
        ExportContext ctx = gen.getContext((HtmlConfiguration) gen.getConfiguration().getSetting(0));
        Media m = MediaFactory.getFactory().getExportMediaById("Bitmap");
        ctx.addNode(n);
        ctx.addDiagram(n, d, metrics(m));
        for (Object c : d.getComments())
            ctx.addComment((TextComment) c);
        File page = dir.resolve("info.html").toFile();
        new ExportJob(ctx, m.createContext(m.getConfiguration("")), page,
                dir.resolve("info.png").toFile()).print();
        // The localised name of the GN property, as the page shows it.
        String name = Utilities.getPropertyString("GN");
        String txt = read(page);
        assertTrue(txt.contains(name + ": Final"), txt);
        // First and last occurrence coincide, so the name appears exactly once.
        assertEquals(txt.indexOf(name), txt.lastIndexOf(name), txt);
    }

    @Test
    void xhtmlHoldsTheSvgInsideThePage() throws Exception {
        Document doc = xml(html("svg", true));
        // With graphics inside the page, the diagram is one svg element in the XHTML and no
        // separate game_1.svg is written.
        assertEquals(1, doc.getElementsByTagName("svg").getLength());
        assertTrue(!dir.resolve("game_1.svg").toFile().exists());
    }
}
