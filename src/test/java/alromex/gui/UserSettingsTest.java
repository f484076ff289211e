package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import alromex.export.Media;
import alromex.export.ascii.ASCIIMedia;
import alromex.export.ascii.ASCIIMediaConfiguration;
import alromex.export.moveList.MoveListMedia;
import alromex.export.moveList.MoveListMediaConfiguration;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserSettingsTest {

    @Test
    void viewSettingsAreReadBackAfterSaving(@TempDir File dir) {
        UserSettings set = UserSettings.getSettings();
        File oldFile = set.getFile();
        int oldCount = set.getDiagramGeneration(1).getShowLastNumbers();
        boolean oldCoordinates = set.getDiagramElements(1).isCoordinates();
        try {
            set.setFile(new File(dir, "settings.properties"));
            set.getDiagramGeneration(1).setShowLastNumbers(3);
            set.getDiagramElements(1).setCoordinates(false);
            set.saveSettings();

            set.getDiagramGeneration(1).setShowLastNumbers(0);
            set.getDiagramElements(1).setCoordinates(true);
            set.loadSettings();
            assertEquals(3, set.getDiagramGeneration(1).getShowLastNumbers());
            assertFalse(set.getDiagramElements(1).isCoordinates());
        } finally {
            set.setFile(oldFile);
            set.getDiagramGeneration(1).setShowLastNumbers(oldCount);
            set.getDiagramElements(1).setCoordinates(oldCoordinates);
        }
    }

    @Test
    void asciiAndMoveListStylesAreReadBackAfterSaving(@TempDir File dir) {
        UserSettings set = UserSettings.getSettings();
        File oldFile = set.getFile();
        Media[] media = { ASCIIMedia.getASCIIMedia(), MoveListMedia.getMoveListMedia() };
        ASCIIMediaConfiguration a = (ASCIIMediaConfiguration) media[0].getConfiguration().getSetting(0);
        MoveListMediaConfiguration m =
            (MoveListMediaConfiguration) media[1].getConfiguration().getSetting(0);
        try {
            set.setFile(new File(dir, "settings.properties"));
            a.setColumnWidth(3);
            a.setMoveNumberMax(42);
            a.setLinePrefix("> ");
            a.setBorder("*-*||*-*");
            a.setHeader("head\n");
            a.setFooter("foot");
            m.setHeader("list head");
            m.setFooter("list foot");
            set.saveSettings();

            a.reset();
            m.reset();
            set.loadSettings();
            // As the media read them when they are made at start.
            for (Media md : media)
                md.loadFormatSettings(set.getSubStorage("alromex.export.formats." + md.getId()));
            assertEquals(3, a.getColumnWidth());
            assertEquals(42, a.getMoveNumberMax());
            assertEquals("> ", a.getLinePrefix());
            assertEquals("*-*||*-*", a.getBorder());
            assertEquals("head\n", a.getHeader());
            assertEquals("foot", a.getFooter());
            assertEquals("list head", m.getHeader());
            assertEquals("list foot", m.getFooter());
        } finally {
            set.setFile(oldFile);
            a.reset();
            m.reset();
        }
    }
}
