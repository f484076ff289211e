package alromex.gui;

import alromex.sgf.SGFUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the help pages. A topic id such as "alromex.dialogs.print" names the page
 * /alromex/help/alromex.dialogs.print.html. The pages open in one help window, owned by the window
 * that asked for help, so that it can be used beside a modal dialog too.
 * <p>
 * Menu items registered with addHelpIDString show their topic when chosen; the viewer is their
 * action listener.
 */
public class HelpViewer implements ActionListener {

    /** Folder of the help pages on the class path. */
    private static final String HELP_FOLDER = "/alromex/help/";

    private static HelpViewer viewer;

    /** Registered menu item to its topic id. */
    private HashMap itemIds = new HashMap();
    /** Registered menu item to the window it belongs to. */
    private HashMap itemOwners = new HashMap();

    private JDialog helpWindow;
    private JEditorPane helpPane;

    private HelpViewer() {
    }

    /** Returns the help viewer of the program. */
    public static synchronized HelpViewer getHelpViewer() {
        if (viewer == null) {
            viewer = new HelpViewer();
        }
        return viewer;
    }

    /** Makes the menu item of the window show the given topic. */
    public void addHelpIDString(Window owner, JMenuItem item, String id) {
        itemIds.put(item, id);
        itemOwners.put(item, owner);
    }

    /** Forgets the topic of the menu item. */
    public void removeHelpIDString(JMenuItem item) {
        itemIds.remove(item);
        itemOwners.remove(item);
    }

    /** Shows the topic of the registered menu item that was chosen. */
    public void actionPerformed(ActionEvent e) {
        String id = (String)itemIds.get(e.getSource());
        if (id != null) {
            showHelp((Component)itemOwners.get(e.getSource()), id);
        }
    }

    /** Returns the page of a topic id, or null if there is no such page. */
    private static URL getHelpPage(String id) {
        if (id == null) {
            return null;
        }
        return HelpViewer.class.getResource(HELP_FOLDER + id + ".html");
    }

    /**
     * Shows the help page of the topic beside the window of the component. An unknown topic shows
     * a short notice instead.
     */
    public void showHelp(Component comp, String id) {
        Window owner = null;
        if (comp instanceof Window) {
            owner = (Window)comp;
        } else if (comp != null) {
            owner = SwingUtilities.getWindowAncestor(comp);
        }
        if (helpWindow == null || helpWindow.getOwner() != owner) {
            createWindow(owner);
        }
        URL page = getHelpPage(id);
        try {
            if (page != null) {
                helpPane.setPage(page);
            } else {
                SGFUtil.printLog("No help page for " + id);
                helpPane.setContentType("text/html");
                helpPane.setText("<html><body><p>" + Utilities.getString("HELP_NOT_FOUND")
                                 + "</p></body></html>");
            }
        } catch (IOException e) {
            SGFUtil.printLog("Help page not read: " + id, e);
        }
        helpWindow.setVisible(true);
        helpWindow.toFront();
    }

    private void createWindow(Window owner) {
        if (helpWindow != null) {
            helpWindow.dispose();
        }
        helpWindow = new JDialog(owner, Utilities.getString("HELP_CAP"));
        helpWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        helpPane = new JEditorPane();
        helpPane.setEditable(false);
        helpPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    try {
                        helpPane.setPage(e.getURL());
                    } catch (IOException ex) {
                        SGFUtil.printLog("Help link not read: " + e.getURL(), ex);
                    }
                }
            }
        });
        JScrollPane scroll = new JScrollPane(helpPane);
        scroll.setPreferredSize(new Dimension(520, 420));
        helpWindow.getContentPane().add(scroll, BorderLayout.CENTER);
        helpWindow.pack();
        helpWindow.setLocationRelativeTo(owner);
    }
}
