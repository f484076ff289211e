/*
 * Holds transfer data keyed by DataFlavor. A map gives each flavor's data, and a list keeps the
 * flavors in the order they were added, which is the order getTransferDataFlavors reports.
 */
package alromex.export;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/** A class for transferring data.
 */

public class Selection implements Transferable {
    private HashMap data = new HashMap();

    private ArrayList flavors = new ArrayList();

    public Selection() {
    }

    public void addFlavor(DataFlavor df, Object clipData) {
        // Null data is dropped, so no flavor is advertised without data behind it.
        if (clipData == null) {
            return;
        }

        data.put(df, clipData);
        // Adding the same flavor twice lists it twice, while the map keeps only the latest data.
        flavors.add(df);
    }

    public void removeAll() {
        data.clear();
        flavors.clear();
    }

    public DataFlavor[]	getTransferDataFlavors() {
        return (DataFlavor[]) flavors.toArray(
                new DataFlavor[flavors.size()]);
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return data.containsKey(flavor);
    }

    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {

        Object val = data.get(flavor);
        if (val == null) {
            throw new UnsupportedFlavorException(flavor);
        } else {
            return val;
        }
    }

}
