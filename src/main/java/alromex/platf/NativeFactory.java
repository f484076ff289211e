package alromex.platf;

import alromex.export.Media;
import alromex.platf.windows.WMFMedia;
import alromex.sgf.SGFUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entry point of the platform layer. This is the portable behaviour: no platform media, fonts
 * used as Java gives them, no platform bookkeeping of the main windows, and menu mnemonics
 * wherever the platform's menus use them.
 */
public final class NativeFactory {

    private static NativeUtil nativeUtil;

    private NativeFactory() {
    }

    /**
     * Platform helpers the user interface asks about.
     */
    public static class NativeUtil {

        private final boolean mac;

        NativeUtil() {
            String os = System.getProperty("os.name", "");
            mac = os.toLowerCase().startsWith("mac");
        }

        /** Returns whether menus and buttons show mnemonics; Mac OS menus have none. */
        public boolean useMenuMnemonic() {
            return !mac;
        }
    }

    /** Returns the platform helpers. */
    public static synchronized NativeUtil getNativeUtil() {
        if (nativeUtil == null) {
            nativeUtil = new NativeUtil();
        }
        return nativeUtil;
    }

    /**
     * Whether the Windows platform is used, known after the first isWindows call.
     */
    private static Boolean windows;

    /**
     * Tells if the Windows platform is used: on Windows, or when -Dalromex.platform=windows
     * selects it. The first call loads the native library "wingdi" (see stubs/wingdi); without
     * it the Windows platform is not used.
     */
    private static synchronized boolean isWindows() {
        if (windows == null) {
            boolean win = System.getProperty("os.name", "").startsWith("Windows")
                    || "windows".equalsIgnoreCase(System.getProperty("alromex.platform"));
            if (win) {
                try {
                    System.loadLibrary("wingdi");
                } catch (UnsatisfiedLinkError e) {
                    SGFUtil.printLog(e);
                    win = false;
                }
            }
            windows = Boolean.valueOf(win);
        }
        return windows.booleanValue();
    }

    /**
     * Returns the platform media of the given index, or null past the last one. Indexes run from
     * 0 without gaps. Windows has the metafile media; the portable layer has none.
     */
    public static Media getNativeMedia(int index) {
        if (index == 0 && isWindows()) {
            return WMFMedia.getWMFMedia();
        }
        return null;
    }

    /**
     * Returns the font to use for the given font on this platform. The portable layer uses the
     * Java font as given.
     *
     * @param font the font asked for
     * @param narrow whether a narrow variant is wanted
     * @param variant the narrow variant wanted
     */
    public static Font getNativeFontName(Font font, boolean narrow, int variant) {
        return font;
    }

    /**
     * Tells the platform the current main windows and their open file ids, for platforms that
     * route file open requests to running windows. The portable layer keeps no such record.
     */
    public static void updateMainFrames(ArrayList windows, HashMap openIdToFrame) {
    }
}
