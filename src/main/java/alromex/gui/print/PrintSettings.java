package alromex.gui.print;

import alromex.gui.UserSettings;
import alromex.sgf.SettingStorage;

import javax.print.attribute.PrintRequestAttributeSet;

/**
 * Saves print dialog settings.
 * These are used to restore printer settings to where they were last set.
 */

public class PrintSettings {
    /**
     * All keys live under the "alromex.printer" sub-storage of the user settings.
     */
    private SettingStorage storage;
    private static PrintSettings dset;
    
    /**
     * Private; use getPrintSettings for the shared instance.
     */
    private PrintSettings() {
        UserSettings set = UserSettings.getSettings();
        this.storage = set.getSubStorage("alromex.printer");
    }

    /** Gets the shared instance.
     * @return new or cached print settings
     */
    public static PrintSettings getPrintSettings() {
        // Built on the first call; later calls return the same object.
        if(dset == null) {
            dset = new PrintSettings();
        }
        return dset;
    }

    /**
     * Finds the last print service used in printing.
     * @return last printer used
     * @see #setService
     */
    public String getService() {
        // Returns "" when nothing is stored, which setPrintService treats as no remembered
        // printer.
        return storage.getString("service", "");
    }

    /**
     * Records the name of the last print service used for printing
     * @param serv a print service
     * @see #getService
     */
    public void setService(final String serv) {
        storage.setString("service", serv);
    }

    /**
     * Returns the number of columns used for printing.
     *
     * @return number of columns to print with
     * @see #setColumns
     */
    public int getColumns() {
        // The default of 2 matches the dialog's initial combo index of 1. Values outside 1 to 3 do
        // not map to a combo entry.
        return storage.getInt("columns", 2);
    }

    /**
     * Sets the number of columns to use when printing multiple diagrams
     * @param cols columns
     * @see #getColumns
     */
    public void setColumns(final int cols) {
        storage.setInt("columns", cols);
    }

    /**
     * Fetches the last used printer request attributes.
     *
     * @return last stored printer request attributes
     * @see #setPrinterSettings
     */
    public PrintRequestAttributeSet getPrinterSettings() {
        // The cast fails if the stored object is not a PrintRequestAttributeSet.
        final Object obj = UserSettings.decodeObject(storage.getString("lastconfig", ""));
        
        return(PrintRequestAttributeSet)obj;
    }

    /**
     * Sets the settings used to define page size, resolution and orientation for printing
     * @param serv printer request attributes to store
     * @see #getPrinterSettings
     */
    public void setPrinterSettings(final PrintRequestAttributeSet serv) {
        // Stores the whole set, including media, printable area and orientation, as one encoded
        // string.
        storage.setString("lastconfig", UserSettings.encodeObject(serv));
    }
}
