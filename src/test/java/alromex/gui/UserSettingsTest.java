/*
 * Round-trips values through the shared UserSettings object: it is pointed at a temporary file,
 * values are changed and saved, then overwritten in memory and loaded again, and the loaded values
 * are checked. The same object serves every test, so each test puts the file and the values it
 * touched back in finally. The cases are diagram view settings at index 1, the ASCII and move-list
 * export configurations read by their media, custom presets in a SettingGroup with fewer fixed
 * presets than the file, and word lists.
 */
package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import alromex.export.Media;
import alromex.export.ascii.ASCIIMedia;
import alromex.export.ascii.ASCIIMediaConfiguration;
import alromex.export.moveList.MoveListMedia;
import alromex.export.moveList.MoveListMediaConfiguration;
import alromex.gui.util.SavedSettings;
import alromex.gui.util.SettingGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserSettingsTest {

    @Test
    void viewSettingsAreReadBackAfterSaving(@TempDir File dir) {
        // The current file and values are kept so finally can restore the shared settings.
        UserSettings set = UserSettings.getSettings();
        File oldFile = set.getFile();
        int oldCount = set.getDiagramGeneration(1).getShowLastNumbers();
        boolean oldCoordinates = set.getDiagramElements(1).isCoordinates();
        try {
            set.setFile(new File(dir, "settings.properties"));
            set.getDiagramGeneration(1).setShowLastNumbers(3);
            set.getDiagramElements(1).setCoordinates(false);
            set.saveSettings();

            // The values are changed after the save, so matching values after the load can only
            // come from the file.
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
        // The first configuration of each medium is the one changed, saved and checked.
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

            // reset clears the in-memory values, so the checks below can only pass with the values
            // read from the file.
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

    @Test
    void customFormatsSavedWithMorePresetsAreReadBack(@TempDir File dir) throws Exception {
        UserSettings set = UserSettings.getSettings();
        File oldFile = set.getFile();
        String p = "alromex.export.formats.ASCII.";
        // A group with four presets reads a file saved by a version with five.
        SettingGroup grp =
            new SettingGroup(4, new SavedSettings[] { new ASCIIMediaConfiguration(0) });
        try {
            File f = new File(dir, "settings.properties");
            // The file lists seven settings, five of them fixed; the two custom ones, Mine and
            // Yours, must land right after this group's four presets, at indexes 4 and 5, for a
            // count of 4 + 2 = 6.
            Files.writeString(f.toPath(), p + "count=7\n" + p + "fixed=5\n"
                + p + "6.name=Mine\n" + p + "6.header=mine\n"
                + p + "7.name=Yours\n" + p + "7.header=yours\n");
            set.setFile(f);
            set.loadSettings();
            grp.loadOptions(set.getSubStorage(p));
            assertEquals(6, grp.getSettingCount());
            assertEquals("Mine", grp.getSetting(4).getName());
            assertEquals("mine", ((ASCIIMediaConfiguration) grp.getSetting(4)).getHeader());
            assertEquals("Yours", grp.getSetting(5).getName());
            assertEquals("yours", ((ASCIIMediaConfiguration) grp.getSetting(5)).getHeader());
        } finally {
            set.setFile(oldFile);
            // removeAll with the prefix drops the keys read from the test file, so they do not
            // stay in the shared settings.
            set.removeAll(p);
        }
    }

    @Test
    void anEmptyWordListIsReadBackEmpty() {
        UserSettings set = UserSettings.getSettings();
        try {
            // An empty list is stored and must come back empty rather than as the default ["x"],
            // so an empty list is told apart from a missing key.
            set.setWordList("alromex.test.words", List.of());
            assertEquals(0, set.getWordList("alromex.test.words", List.of("x")).size());
            set.setWordList("alromex.test.words", List.of("a", "b"));
            assertEquals(List.of("a", "b"), set.getWordList("alromex.test.words", List.of()));
        } finally {
            // The test key is removed, so the shared settings keep no trace of it.
            set.removeKey("alromex.test.words");
        }
    }
}
