/*
 * Paints a 9x9 game with a black stone at ee and a white stone at ce into a 300 by 300 image
 * through BoardMetrics, then samples pixels to check what was drawn where. translateX and
 * translateY turn board coordinates into image pixels, so the test reads the colours where each
 * stone and an empty spot should be.
 */
package alromex.gui.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.export.MediaContext;
import alromex.gui.GameView;
import alromex.gui.UserSettings;
import alromex.sgf.Game;
import alromex.sgf.SGFFile;
import alromex.sgf.view.Diagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class BoardDrawingTest {

    @Test
    void stonesAreDrawnOnTheirPoints() throws Exception {
        SGFFile file = new SGFFile();
        file.readFile(new StringReader("(;SZ[9];B[ee];W[ce])"));
        Game g = file.getGame(0);
        GameView view = new GameView();
        view.setGame(g);
        view.setCurrentNode(g.getRoot().getNodeAt(2));
        Diagram d = view.getCurrentDiagram();

        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = img.createGraphics();
        MediaContext mc = Graphics2DMedia.createContext("Screen Board", gr);
        BoardMetrics met = new BoardMetrics();
        met.setStyle(UserSettings.getSettings().getGraphicStyle(0));
        met.setDiagram(d);
        met.setFitToArea(true);
        met.setPrintSize(new Dimension(300, 300));
        met.updateDerived(mc);
        met.paintBoard(mc, null, null, null, null);
        gr.dispose();

        // SGF letters count from a as 0, so ee is point (4, 4) and ce is (2, 4).
        Color black = new Color(img.getRGB((int) met.translateX(4), (int) met.translateY(4)));
        Color white = new Color(img.getRGB((int) met.translateX(2), (int) met.translateY(4)));
        // (6.5, 6.5) lies midway between grid lines and away from both stones, so only the board
        // colour is expected there.
        Color board = new Color(img.getRGB((int) met.translateX(6.5f), (int) met.translateY(6.5f)));
        // Loose thresholds still pass if the stones are shaded or smoothed.
        assertTrue(black.getRed() < 60 && black.getGreen() < 60 && black.getBlue() < 60);
        assertTrue(white.getRed() > 200 && white.getGreen() > 200 && white.getBlue() > 200);
        // Masking with 0xffffff compares only red, green and blue, leaving alpha out.
        assertEquals(met.getBoardColor().getRGB() & 0xffffff, board.getRGB() & 0xffffff);
    }
}
