/*
 * Builds a native library with the script under stubs/wingdi, loads it once, and draws through the
 * metafile classes, whose output stream receives the drawing calls as text lines. draw parses a
 * two-move game, finds its last node and renders the board into a media context. The tests match
 * the recorded lines, or take the WMF copy back out of a clipboard selection. Every test that
 * draws calls deletePaint when done.
 */
package alromex.platf.windows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import alromex.export.MediaContext;
import alromex.export.Selection;
import alromex.gui.GameView;
import alromex.gui.UserSettings;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicStyle;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The metafile media draws through the stand-in of the Windows graphics interface
 * (stubs/wingdi), which records the drawing calls.
 */
class MetafileStandInTest {

    /**
     * Static, so all tests of the class share it; the built library is written here.
     */
    @TempDir
    static Path dir;

    /**
     * Set only after System.load succeeds, so after a skipped build the next test tries again.
     */
    private static boolean loaded;

    /** Builds and loads the stand-in once. */
    private static void load() throws Exception {
        if (!loaded) {
            File build = new File("stubs/wingdi/build.sh");
            assumeTrue(build.exists());
            Process p = new ProcessBuilder("sh", build.getPath(), dir.toString())
                .redirectErrorStream(true).start();
            // Draining the merged output lets the script run to its end without blocking on a full
            // pipe before waitFor.
            p.getInputStream().readAllBytes();
            assumeTrue(p.waitFor() == 0, "stand-in library does not build");
            // System.load needs an absolute path, hence toAbsolutePath.
            System.load(dir.resolve("libwingdi.so").toAbsolutePath().toString());
            loaded = true;
        }
    }

    /** Draws a two-stone board with the configuration. */
    private MediaContext draw(WMFMediaConfiguration conf, ByteArrayOutputStream out)
            throws Exception {
        load();
        SGFFile f = new SGFFile();
        f.readFile(new StringReader("(;GM[1]FF[4]SZ[9];B[cc];W[gg])"));
        Game g = f.getGame(0);
        Node last = null;
        // Keeps the last Node in reading order, the one after W[gg], as the end of the diagram.
        for (Iterator it = g.getReadingOrderIterator(); it.hasNext();) {
            Object loc = it.next();
            if (loc instanceof Node)
                last = (Node) loc;
        }
        WMFMedia m = WMFMedia.getWMFMedia();
        BoardMetrics met = new BoardMetrics();
        met.setStyle(UserSettings.getSettings().getGraphicStyle(GraphicStyle.STYLE_EXPORT));
        met.setMedia(m);
        MediaContext mc = m.createContext(conf);
        mc.setStream(out);
        // Renders from the root to that node with the export graphic style; the context is
        // returned still holding its paint, which the caller releases with deletePaint.
        mc.outputBoard(GameView.getBrowseDiagram(g, g.getRootNode(), last, false), met, null);
        return mc;
    }

    @Test
    void metafilesRecordTheBoard() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MediaContext mc = draw((WMFMediaConfiguration)
                WMFMedia.getWMFMedia().getConfiguration("WMF print"), out);
        String emf = out.toString(StandardCharsets.UTF_8);
        assertTrue(emf.startsWith("create EMF unicode"), emf);
        assertTrue(emf.contains("\nellipse ") && emf.trim().endsWith("close"), emf);
        // Stones are filled with a solid brush; only the no-fill brush is hollow.
        assertTrue(emf.contains(" brush 0 255 255 255"), emf);
        // Fails on any " brush 1 " entry that is not followed by 0 0 0 as a whole word.
        assertFalse(Pattern.compile(" brush 1 (?!0 0 0\\b)").matcher(emf).find(), emf);
        Selection sel = new Selection();
        // Puts the WMF copy into the selection, where it is read back under
        // MetafileGraphics.wmfFlavor as a stream.
        mc.addClipboardData(sel);
        InputStream wmf = (InputStream) sel.getTransferData(MetafileGraphics.wmfFlavor);
        assertNotNull(wmf);
        assertTrue(new String(wmf.readAllBytes(), StandardCharsets.UTF_8).startsWith("create WMF"));
        mc.deletePaint();
    }

    @Test
    void aClipSetBackToNullClipsToTheWholeMetafile() throws Exception {
        load();
        MetafileGraphics g = new MetafileGraphics();
        g.startPaint(100, 50);
        // Each rectangle clip is cleared with null, once by setClip and once by clip, so the frame
        // path must appear exactly twice.
        g.setClip(10, 10, 20, 20);
        g.setClip(null);
        g.setClip(10, 10, 20, 20);
        g.clip(null);
        g.endPaint();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        g.writeToStream(out);
        g.deletePaint();
        String emf = out.toString(StandardCharsets.UTF_8);
        // Each null gives the 100 x 50 point frame in 0.01 mm, its y mirrored, as the clip path.
        assertEquals(2, emf.split("moveTo 0.00 1763.89\nlineTo 3527.78 1763.89\n", -1).length - 1, emf);
    }

    @Test
    void aWmfOnlySettingWritesTheWmf() throws Exception {
        WMFMediaConfiguration conf = (WMFMediaConfiguration)
            ((WMFMediaConfiguration) WMFMedia.getWMFMedia().getConfiguration("WMF print")).clone();
        conf.setCreateEMF(false);
        conf.setCreateWMF(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        draw(conf, out).deletePaint();
        assertTrue(out.toString(StandardCharsets.UTF_8).startsWith("create WMF"), out.toString());
    }
}
