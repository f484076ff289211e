package alromex.gui.fileio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file chooser's preview draws the stones of a game's main line. */
class PreviewTest {

    @TempDir
    Path dir;

    @Test
    void stonesFollowTheFirstLineOfEachBranchToItsEnd() throws Exception {
        Path f = dir.resolve("branch.sgf");
        Files.writeString(f, "(;SZ[19];B[pd];W[dp];B[pq];W[dd](;B[fq];W[cn])(;B[qo]))");
        Preview p = new Preview();
        p.previewData(f.toFile());
        ImageIcon icon = (ImageIcon) ((JLabel) p.getComponent(0)).getIcon();
        BufferedImage img = (BufferedImage) icon.getImage();
        // A stone on point (x, y) is centred at 7x+3, 7y+3.
        assertEquals(Color.BLACK.getRGB(), img.getRGB(7 * 5 + 3, 7 * 16 + 3));
        assertEquals(Color.WHITE.getRGB(), img.getRGB(7 * 2 + 3, 7 * 13 + 3));
        assertNotEquals(Color.BLACK.getRGB(), img.getRGB(7 * 16 + 3, 7 * 14 + 3));
    }
}
