package alromex.gui.browse;

import java.util.EventListener;

/**
 * Listener of selection changes in a {@link BrowsePanel}.
 */
public interface BrowseSelectionListener extends EventListener {

    void browseSelectionChange(BrowseSelectionEvent evt);
}
