package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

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
}
