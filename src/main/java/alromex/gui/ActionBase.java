package alromex.gui;

import alromex.platf.NativeFactory;
import alromex.sgf.SGFUtil;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** An action object which knows how to show itself in menus. */
public abstract class ActionBase extends AbstractAction {

    /** Initialize the base name. */
    public ActionBase(String bName) {

        super(bName);

        name = bName;
        
        // Resource keys are built from this prefix. For example, base name "Open" reads
        // "ACTION_Open_NAME", "ACTION_Open_TT", "ACTION_Open_MN" and "ACTION_Open_ICON".
        String n = "ACTION_" + bName;

        String str = Utilities.getActionString(n + "_NAME");
        putValue(Action.NAME, str);

        String tip = Utilities.getActionString(n + "_TT");
        if (tip != null) {
            // The html wrapper makes Swing render the tooltip text as HTML, so the resource may
            // hold markup.
            putValue(Action.SHORT_DESCRIPTION, "<html>" + tip + "</html>");
        }

        // Get a normal accelerator for the menu and an optional
        // window accelerator, separated by '|'.
        String accel = Utilities.getAccelerator(n);
        if (accel != null) {
            KeyStroke acc = getStdAccelerator(accel);
            if (acc != null) {
                putValue(Action.ACCELERATOR_KEY, acc);
            }
            // This is read even when the menu part is absent, so a value like "|ctrl W" yields
            // only a window accelerator.
            windowAccelerator = getWindowAccelerator(accel);
        }

        if (NativeFactory.getNativeUtil().useMenuMnemonic()) {
            String mnk = Utilities.getActionString(n + "_MN");
            if (mnk != null) {
                // Only the first character of the mnemonic string is used, taken as its char code.
                Integer mn = new Integer(mnk.charAt(0));
                putValue(Action.MNEMONIC_KEY, mn);
            }
        }

        loadIcon();
    }
    
    /**
     * Returns the keystroke before '|', or the whole value when there is no '|'. For example,
     * "ctrl O|F3" gives ctrl O. A leading '|' means there is no menu accelerator.
     */
    private static KeyStroke getStdAccelerator(String val) {
        if (val == null)
            return null;
        int inx = val.indexOf('|');
        if (inx == 0)
            return null;
        KeyStroke ks = null;
        if (inx < 0)
            ks = KeyStroke.getKeyStroke(val);
        else
            ks = KeyStroke.getKeyStroke(val.substring( 0, inx ));
        if (ks == null) {
            SGFUtil.printLog("Unknown window accelerator: " + val);
        }
        return ks;
    }
    
    /**
     * Returns the keystroke after '|'. For example, "ctrl O|F3" gives F3. It returns null when the
     * value has no '|'.
     */
    private static KeyStroke getWindowAccelerator(String val) {
        if (val == null)
            return null;
        int inx = val.indexOf('|');
        if ((inx < 0) || (inx == val.length()))
            return null;
        KeyStroke ks = KeyStroke.getKeyStroke(val.substring( inx + 1, val.length() ));
        if (ks == null) {
            SGFUtil.printLog("Unknown window accelerator: " + val);
        }
        return ks;
    }
    
    /** Set the accelerator from window to given menu item. */
    public void setAccelerator(JFrame frame, JMenuItem item) {
        KeyStroke key = (KeyStroke) getValue(Action.ACCELERATOR_KEY);
        if (key != null)
            item.setAccelerator(key);
        if (windowAccelerator != null) {
            // The binding goes in the root pane's ancestor-of-focused map, so the key works
            // wherever focus is inside the frame. The menu item serves as the action map key,
            // which gives each item its own binding.
            frame.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(windowAccelerator, item);
            frame.getRootPane().getActionMap().put(item, item.getAction());
        }
    }
    
    /** Set the accelerator for given menuItem, given frame and key used to
     * lookup accelerator.
     */
    public static void setAccelerator(JFrame frame, JMenuItem item, String key) {
        String kval = Utilities.getAccelerator(key);
        if (kval == null)
            return;
        KeyStroke ks = getStdAccelerator(kval);
        if (ks != null)
            item.setAccelerator(ks);
        if (frame != null) {
            ks = getWindowAccelerator(kval);
            if (ks != null) {
                frame.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, item);
                frame.getRootPane().getActionMap().put(item, item.getAction());
            }
        }
    }

    /** Load the icon for the action tool button. */
    public void loadIcon() {
        String iconName = Utilities.getActionString("ACTION_" + name + "_ICON");
        if (iconName != null) {
            // Get the URL for the icon.   This assumes that the only 2 sizes are
            // 24x24 and 16x16.
            URL url = null;
            GuiSettings gSet = GuiSettings.getGuiSettings();
            // Icons come from image16 or image24 depending on the setting, so every icon name must
            // exist in both folders.
            if (gSet.isSmallIcon())
                url = getClass().getResource("/alromex/image16/" + iconName);
            else
                url = getClass().getResource("/alromex/image24/" + iconName);
            if (url != null)
                putValue(Action.SMALL_ICON, new ImageIcon(url));
            else
                SGFUtil.printLog("Unknown icon: " + iconName);
        }
    }

    /** Return the base name of the action. */
    public String getName() {
        return name;
    }

    /** Do nothing.
     * Subclasses may override this.
     * Clients of the action just call actionPerformed
     * and don't need to call this.
     */
    protected void stopOtherEditing() {
    }

    /** User clicked a menu item.
     * Do common startup tasks, then call doIt.
     */
    public void actionPerformed(ActionEvent ev) {
        // canDo is checked at the moment of invocation, not only through the enabled state, so
        // doIt never runs while canDo is false.
        if (canDo()) {
            stopOtherEditing();
            doIt(ev);
        }
    }

    /** Do what the subclassed action does.  */
    public abstract void doIt(ActionEvent ev);

    /** Return if action is enabled.
     * Subclasses may change this computation
     * if they don't want to always allow it.
     */
    public boolean canDo() {
        return true;
    }
    
    /** Set enabled/disabled state. */
    public void updateStatus() {
        boolean can = canDo();
        // setEnabled is called only when the state actually differs.
        if (enabled != can)
            setEnabled(can);
    }

    /** No button model by default. */
    public ButtonModel getModel() {
        return null;
    }

    /** Update button status. */
    public void updateButtonState() {
    }
    
    private String name;
    private KeyStroke windowAccelerator;

}
