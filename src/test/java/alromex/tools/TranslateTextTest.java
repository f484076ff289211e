/*
 * Tests the translation tools against a temporary user.home. TranslateText changes one key and
 * saves it, and Translator reads the locale's property file and writes it back or writes the
 * default bundle. The help item is expected to open a window. All Swing work runs through
 * invokeAndWait, and the written files are read back with load.
 */
package alromex.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.UserSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A text changed in the translation editor is saved to the translation store on disk, and the
 * translator lists it and exports it as the locale's property file. Its help item shows the help.
 */
class TranslateTextTest {

    @TempDir
    Path dir;

    /**
     * The search is depth first and returns the first JTable found, or null if there is none.
     */
    static JTable findTable(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTable)
                return (JTable) k;
            if (k instanceof Container) {
                JTable t = findTable((Container) k);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static Properties load(File f) throws Exception {
        Properties prop = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            prop.load(in);
        }
        return prop;
    }

    @Test
    void aTranslationIsSavedAndReadBack() throws Exception {
        // A fresh home, not made yet: translations go to it, the folder the developer tools show.
        File transDir = dir.resolve("home").toFile();
        // Setting user.home changes it for the whole JVM, so later tests see this folder until
        // they set their own.
        System.setProperty("user.home", transDir.getPath());
        String storage = "alromex/text/GuiText";
        String key = "DIALOG_CANCEL";
        // The file name uses the locale from the user settings when one is set and the JVM default
        // otherwise, giving GuiText_<locale>.properties.
        Locale loc = UserSettings.getSettings().getLocale() != null
            ? UserSettings.getSettings().getLocale() : Locale.getDefault();
        SwingUtilities.invokeAndWait(() -> {
            ArrayList list = new ArrayList();
            list.add(new TranslationTarget(storage, key));
            TranslateText edit = new TranslateText((Frame) null, true);
            edit.setEditTarget(null, list);
            // Row 0 is the only target in the list, and column 2 is where the test enters the new
            // translation.
            findTable(edit.getContentPane()).setValueAt("Give up", 0, 2);
            // The OK action is expected to write the change to the store before the dialog is
            // disposed.
            edit.okButtonActionPerformed();
            edit.dispose();
        });

        // The store is the locale's property file, the one the translator exports.
        File stored = new File(transDir, "GuiText_" + loc + ".properties");
        assertEquals("Give up", load(stored).getProperty(key));

        SwingUtilities.invokeAndWait(() -> {
            Translator tr = new Translator();
            tr.storage = storage;
            tr.editingLocale = loc;
            // Reading the file is expected to list the key and hold the saved text in the
            // translation map.
            tr.readPropertyFile();
            assertTrue(tr.names.contains(key));
            assertEquals("Give up", tr.translation.get(key));
            // With false, the export goes to the same locale file, which must still hold the saved
            // text afterwards.
            tr.writePropertyFile(false);
            tr.dispose();
        });
        Properties exported = load(new File(transDir, "GuiText_" + loc + ".properties"));
        assertEquals("Give up", exported.getProperty(key));
    }

    @Test
    void theGenericDefaultIsExportedAsTheDefaultBundle() throws Exception {
        // The temporary folder itself is used as home, so the default bundle is written directly
        // into it.
        File transDir = dir.toFile();
        System.setProperty("user.home", transDir.getPath());
        SwingUtilities.invokeAndWait(() -> {
            Translator tr = new Translator();
            tr.storage = "alromex/text/GuiText";
            tr.readPropertyFile();
            // With true, the generic texts are written as GuiText.properties without a locale
            // suffix, where DIALOG_CANCEL is expected to be Cancel.
            tr.writePropertyFile(true);
            tr.dispose();
        });
        assertEquals("Cancel", load(new File(transDir, "GuiText.properties"))
            .getProperty("DIALOG_CANCEL"));
    }

    @Test
    void translationHelpItemShowsTheHelp() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Translator tr = new Translator();
            // The first item of the second menu is the help item; clicking it is expected to show
            // the frame's first owned window.
            tr.getJMenuBar().getMenu(1).getItem(0).doClick();
            assertTrue(tr.getOwnedWindows()[0].isShowing());
            tr.dispose();
        });
    }
}
