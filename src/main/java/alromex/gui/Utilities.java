package alromex.gui;

import alromex.sgf.SGFUtil;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Static helpers of the user interface: the localized texts of the resource bundles, the
 * translation support used by the developer tools, coordinates, colours and the clipboard.
 * <p>
 * Texts are read from the bundles under alromex/text. The user interface texts follow the locale
 * of the user settings, the SGF texts follow the separate SGF locale. A missing key gives null.
 */
public final class Utilities {

    /** Bundle read by the one-argument getString. */
    private static final String DEFAULT_STORAGE = "alromex/text/GuiText";
    /** Bundle of the action names, tooltips, mnemonics, icons and accelerators. */
    private static final String ACTION_STORAGE = "alromex/text/ActionText";
    /** Bundle of the editor dialog texts. */
    private static final String EDIT_STORAGE = "alromex/text/EditText";
    /** Bundle of the SGF property names and texts written into games and exports. */
    private static final String SGF_STORAGE = "alromex/text/SgfText";

    /** Suffix of the accelerator key of an action or a menu entry. */
    private static final String ACCELERATOR_SUFFIX = "_ACCEL";
    /** Suffix of the files holding the translated strings of one bundle and locale. */
    private static final String TRANSLATION_SUFFIX = ".properties";
    /** First and last private use character given to a marked string. */
    private static final char FIRST_MARK = '\uE001';
    private static final char LAST_MARK = '\uEFFF';

    /** Locale of the user interface texts, read once from the user settings. */
    private static Locale uiLocale;
    /** Locale of the SGF texts; null follows the user interface locale. */
    private static Locale sgfLocale;

    /** Debug settings; read once, as changing them needs a restart. */
    private static Properties debugProperties;

    /** Translated strings, "storage|locale" to a map of key to text. */
    private static HashMap translations = new HashMap();
    /** Marker character to {storage, key}, and "storage|key" to the marker character. */
    private static HashMap markToString = new HashMap();
    private static HashMap stringToMark = new HashMap();
    private static char nextMark = FIRST_MARK;

    private Utilities() {
    }

    //------------------------------------------------------------------------
    // Texts

    /** Returns the text of the key in the default bundle, or null if the key is missing. */
    public static String getString(String key) {
        return getString(DEFAULT_STORAGE, key);
    }

    /** Returns the text of the key in the given bundle, or null if the key is missing. */
    public static String getString(String storage, String key) {
        return getString(storage, key, getUiLocale(), true);
    }

    /** Returns the text of an action key. */
    public static String getActionString(String key) {
        // Icon names are file names and never carry a translation marker.
        return getString(ACTION_STORAGE, key, getUiLocale(), !key.endsWith("_ICON"));
    }

    /** Returns the text of an editor dialog key. */
    public static String getEditString(String key) {
        return getString(EDIT_STORAGE, key);
    }

    /** Returns an SGF text in the SGF locale. */
    public static String getSgfString(String key) {
        return getString(SGF_STORAGE, key, getSgfLocale(), true);
    }

    /**
     * Returns the display name of an SGF property in the SGF locale, for example "GN" gives the
     * name of the game name property. Null when the property has no name.
     */
    public static String getPropertyString(String id) {
        return getString(SGF_STORAGE, "P_" + id, getSgfLocale(), true);
    }

    /**
     * Returns the accelerator of an action or menu entry: a keystroke for the menu, optionally
     * followed by '|' and a window keystroke. Null when there is none.
     */
    public static String getAccelerator(String key) {
        return getString(ACTION_STORAGE, key + ACCELERATOR_SUFFIX, getUiLocale(), false);
    }

    /**
     * Looks up a text. A translated string of the translation test comes before the bundle; with
     * interactive translation on, a marker naming the bundle and key is appended.
     */
    private static String getString(String storage, String key, Locale loc, boolean mark) {
        String val = null;
        if (isTranslationUseEnabled() || isTranslationEnabled()) {
            val = (String)getTranslatedStorage(storage, loc).get(key);
            if (val != null && val.length() == 0) {
                val = null;
            }
        }
        if (val == null) {
            try {
                val = ResourceBundle.getBundle(storage, loc).getString(key);
            } catch (MissingResourceException e) {
                SGFUtil.printLog("Missing resource " + storage + ": " + key);
                return null;
            }
        }
        if (mark && isTranslationEnabled()) {
            val = val + getMark(storage, key);
        }
        return val;
    }

    /** Returns the bundle of the given locale alone, without the default locale as fallback. */
    public static ResourceBundle getBundle(String storage, Locale loc) {
        if (loc == null) {
            loc = Locale.ROOT;
        }
        return ResourceBundle.getBundle(storage, loc, ResourceBundle.Control
                .getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /** Returns the base bundle, the texts used when no locale has its own. */
    public static ResourceBundle getDefaultBundle(String storage) {
        return getBundle(storage, Locale.ROOT);
    }

    /** Returns the locale of the user interface texts. */
    private static Locale getUiLocale() {
        if (uiLocale == null) {
            Locale loc = UserSettings.getSettings().getLocale();
            uiLocale = (loc != null) ? loc : Locale.getDefault();
        }
        return uiLocale;
    }

    /** Returns the locale of the SGF texts. */
    public static Locale getSgfLocale() {
        if (sgfLocale == null) {
            return getUiLocale();
        }
        return sgfLocale;
    }

    /** Sets the locale of the SGF texts; null follows the user interface locale. */
    public static void setSgfLocale(Locale loc) {
        sgfLocale = loc;
    }

    //------------------------------------------------------------------------
    // Translation

    private static Properties getDebugProperties() {
        if (debugProperties == null) {
            Properties prop = new Properties();
            File f = new File(GuiUtil.getConfDir(), GuiUtil.getConfigDebugFile());
            if (f.exists()) {
                try {
                    InputStream in = new FileInputStream(f);
                    try {
                        prop.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    SGFUtil.printLog("Debug settings not read", e);
                }
            }
            debugProperties = prop;
        }
        return debugProperties;
    }

    private static boolean isDebugSet(String key) {
        String val = getDebugProperties().getProperty(key);
        return val != null && val.length() > 0;
    }

    /** Returns whether interactive translation (F12 and click) is on. */
    public static boolean isTranslationEnabled() {
        return isDebugSet("alromex.translate");
    }

    /** Returns whether the translated strings are used in place of the bundles. */
    public static boolean isTranslationUseEnabled() {
        return isDebugSet("alromex.translateused");
    }

    /** Returns whether the delayed exit is switched off in the developer tools. */
    public static boolean isExitDelayDisabled() {
        return isDebugSet("alromex.disableexitdelay");
    }

    /** Returns whether the log is switched on in the developer tools. */
    public static boolean isLogEnabled() {
        return isDebugSet("alromex.log");
    }

    /** Returns the log file, in the directory the developer tools name. */
    public static File getLogFile() {
        return new File(getDebugProperties().getProperty("alromex.logfile"), "alromex.log");
    }

    /** Returns the directory of the translation files, the user's home if unset. */
    public static File getTranslationDir() {
        String dir = getDebugProperties().getProperty("alromex.translatedir");
        if (dir == null || dir.length() == 0) {
            return new File(System.getProperty("user.home"));
        }
        return new File(dir);
    }

    private static File getTranslationFile(String storage, Locale loc) {
        return new File(getTranslationDir(),
                        SGFUtil.getBaseName(storage) + "_" + loc + TRANSLATION_SUFFIX);
    }

    /**
     * Returns the translated strings of a bundle and locale as a map of key to text. The map is
     * shared: edits made to it are used by getString and written by saveTranslatedStrings.
     */
    public static HashMap getTranslatedStorage(String storage, Locale loc) {
        if (loc == null) {
            loc = Locale.ROOT;
        }
        String id = storage + "|" + loc;
        HashMap map = (HashMap)translations.get(id);
        if (map == null) {
            map = new HashMap();
            File f = getTranslationFile(storage, loc);
            if (f.exists()) {
                Properties prop = new Properties();
                try {
                    InputStream in = new FileInputStream(f);
                    try {
                        prop.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    SGFUtil.printLog("Translation not read: " + f, e);
                }
                map.putAll(prop);
            }
            translations.put(id, map);
        }
        return map;
    }

    /** Writes the translated strings of every bundle of the locale to the translation directory. */
    public static void saveTranslatedStrings(Locale loc) {
        if (loc == null) {
            loc = Locale.ROOT;
        }
        String suffix = "|" + loc;
        for (Iterator it = translations.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            String id = (String)entry.getKey();
            if (!id.endsWith(suffix)) {
                continue;
            }
            String storage = id.substring(0, id.length() - suffix.length());
            Properties prop = new Properties();
            for (Iterator vi = ((Map)entry.getValue()).entrySet().iterator(); vi.hasNext();) {
                Map.Entry val = (Map.Entry)vi.next();
                if (val.getKey() != null && val.getValue() != null) {
                    prop.setProperty(val.getKey().toString(), val.getValue().toString());
                }
            }
            File f = getTranslationFile(storage, loc);
            f.getParentFile().mkdirs();
            try {
                OutputStream out = new FileOutputStream(f);
                try {
                    prop.store(out, "Translation " + storage + " " + loc);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                SGFUtil.printLog("Translation not saved: " + f, e);
            }
        }
    }

    /** Returns the marker character of a bundle key, giving it a new one on first use. */
    private static synchronized char getMark(String storage, String key) {
        String id = storage + "|" + key;
        Character ch = (Character)stringToMark.get(id);
        if (ch == null) {
            if (nextMark > LAST_MARK) {
                return LAST_MARK;
            }
            ch = new Character(nextMark++);
            stringToMark.put(id, ch);
            markToString.put(ch, new String[] {storage, key});
        }
        return ch.charValue();
    }

    /** Returns the bundle and key {storage, key} a marker character stands for, or null. */
    public static synchronized String[] getMarkedString(Character ch) {
        return (String[])markToString.get(ch);
    }

    //------------------------------------------------------------------------
    // Board texts

    /** Returns the name of a colour: 1 black, 2 white, anything else empty. */
    public static String getColorName(int color) {
        if (color == 1) {
            return getString("COLOR_BLACK");
        } else if (color == 2) {
            return getString("COLOR_WHITE");
        }
        return getString("COLOR_EMPTY");
    }

    /** Returns the short reference of a move: its number. */
    public static String getMoveReference(int color, int number) {
        return String.valueOf(number);
    }

    /** Returns the long reference of a move: its colour and number, such as "Black 12". */
    public static String getMoveReferenceLong(int color, int number) {
        Object[] vals = {getColorName(color), String.valueOf(number)};
        return MessageFormat.format(getString("MOVE_REFERENCE_LONG"), vals);
    }

    /**
     * Returns a one-based column as letters, leaving out I: 1 gives A, 8 gives H, 9 gives J and
     * 26 gives AA.
     */
    public static String getCoord2ASCII(int pos) {
        final String letters = "ABCDEFGHJKLMNOPQRSTUVWXYZ";
        StringBuffer buf = new StringBuffer();
        int n = pos;
        while (n > 0) {
            buf.insert(0, letters.charAt((n - 1) % letters.length()));
            n = (n - 1) / letters.length();
        }
        return buf.toString();
    }

    /** Returns a one-based coordinate as a number. */
    public static String getCoord2Number(int pos) {
        return String.valueOf(pos);
    }

    /** Returns a one-based coordinate in Japanese numerals: 1 gives 一, 19 gives 十九. */
    public static String getCoord2Japanese(int pos) {
        final String digits = "〇一二三四五六七八九";
        if (pos <= 0) {
            return String.valueOf(pos);
        }
        StringBuffer buf = new StringBuffer();
        int tens = pos / 10;
        int ones = pos % 10;
        if (tens > 0) {
            if (tens > 1) {
                buf.append(tens < 10 ? String.valueOf(digits.charAt(tens)) : String.valueOf(tens));
            }
            buf.append('十');
        }
        if (ones > 0) {
            buf.append(digits.charAt(ones));
        }
        return buf.toString();
    }

    /** Returns the value with leading zeros up to the given length: (5, 2) gives "05". */
    public static String getFixedLengthValue(int value, int length) {
        StringBuffer buf = new StringBuffer(String.valueOf(Math.abs(value)));
        while (buf.length() < length) {
            buf.insert(0, '0');
        }
        if (value < 0) {
            buf.insert(0, '-');
        }
        return buf.toString();
    }

    //------------------------------------------------------------------------
    // Colours, mouse and clipboard

    /** Returns the default board colour. */
    public static Color getDefaultColor() {
        return new Color(222, 184, 110);
    }

    /** Returns the background colour of the editing panes. */
    public static Color getEditBackgroundColor() {
        Color c = UIManager.getColor("TextArea.background");
        return (c != null) ? c : Color.white;
    }

    /** Returns whether the event comes from the first (left) mouse button alone. */
    public static boolean isFirstMouse(MouseEvent evt) {
        return SwingUtilities.isLeftMouseButton(evt) && !evt.isPopupTrigger()
            && !SwingUtilities.isRightMouseButton(evt);
    }

    /** Returns a reader over the text in the system clipboard, or null if there is none. */
    public static Reader getClipboardReader() {
        try {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable tr = cb.getContents(null);
            if (tr == null || !tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return null;
            }
            String txt = (String)tr.getTransferData(DataFlavor.stringFlavor);
            return (txt != null) ? new StringReader(txt) : null;
        } catch (UnsupportedFlavorException e) {
            SGFUtil.printLog("Clipboard", e);
        } catch (IOException e) {
            SGFUtil.printLog("Clipboard", e);
        } catch (IllegalStateException e) {
            SGFUtil.printLog("Clipboard", e);
        } catch (HeadlessException e) {
            SGFUtil.printLog("Clipboard", e);
        }
        return null;
    }
}
