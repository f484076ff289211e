/*
 * Builds the menu bar shared by the application's main windows and wires up the parts of it that
 * need no subclass. The constructor lays out every menu and item in initComponents. It then binds
 * two items to FileOperations actions, assigns localized mnemonics and accelerators, fills the
 * recent-file section between two separators and registers the help items with the HelpViewer.
 * Five items route their clicks through one FormListener that dispatches on the event source, and
 * the rest are protected fields for subclasses to configure. A handler registered with the
 * FrameManager rebuilds the Window menu when "topLevelWindows" changes, and dispose undoes the
 * constructor's registrations before releasing the frame.
 */
package alromex.gui.util;

import alromex.gui.ActionBase;
import alromex.gui.FileOperations;
import alromex.gui.FrameManager;
import alromex.gui.GuiUtil;
import alromex.gui.HelpViewer;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialog;
import alromex.gui.setting.LanguageSelectionPanel;
import alromex.platf.NativeFactory;
import alromex.tools.DevTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

/**
 * A base class for handling the menus of the main windows. It builds
 * the common menu bar and the menu handling shared by its subclasses.
 */
public class MenuFrame2 extends JFrame {
    /**
     * Created by the constructor with this frame as its parent. It supplies the actions for the
     * new-window and open-window items and one action per recent-file slot, and getFileOperations
     * exposes it to other code.
     */
    protected FileOperations fileOperations;
    
    /**
     * Every item passed to addHelpItem, kept so that removeHelpItems can detach each one from the
     * HelpViewer on dispose. The list is raw and holds JMenuItem objects, so reads cast back to
     * that type.
     */
    private ArrayList helpMenus;
    /**
     * Static, so one DevTest window is shared by every MenuFrame2. The first frame that calls
     * showTestWindow creates it with itself as the owner, and later frames reuse that same window.
     */
    private static DevTest testWindow;
    
    /** Creates the menu frame. */
    public MenuFrame2() {
        fileOperations = new FileOperations();
        // This list must exist before addHelpItem runs further down, because that method appends
        // to it.
        helpMenus = new ArrayList();
        
        // All menu fields stay null until this call, so it has to come before any setActionBase,
        // setMnemonic or setAccelerator call below.
        initComponents ();
        setIconImage(GuiUtil.getAlroMexImage());
        
        // propertyEventHandler is set by its field initializer, and field initializers run before
        // this constructor body, so it is already non-null here. The same instance is removed in
        // dispose.
        FrameManager.getFrameManager().addPropertyChangeListener(
                propertyEventHandler);
        fileOperations.setParent(this);
        
        // Through setActionBase the item may take over the action's shared ButtonModel, so its
        // enabled and selected state follow the action and not a model of its own.
        setActionBase(newWindowMenuItem,
                fileOperations.getAction("NEW_WINDOW"));
        
        setActionBase(OpenWindowMenuItem,
                fileOperations.getAction("OPEN_FILE_WINDOW"));
        
        // Each call is a no-op when the platform does not use menu mnemonics or the key has no
        // string. The exit and contents items also get accelerators looked up by key through
        // ActionBase.
        setMnemonic(fileMenu, "MENU_FILE_MN");
        setMnemonic(collectionMenuItem, "MENU_COLLECTION_MN");
        setMnemonic(exitMenuItem, "MENU_EXIT_MN");
        setAccelerator(exitMenuItem, "MENU_EXIT");
        
        setMnemonic(editMenu, "MENU_EDIT_MN");
        setMnemonic(copySGFMenu, "MENU_COPY_SGF_MN");
        setMnemonic(pasteSGFMenu, "MENU_PASTE_SGF_MN");
        setMnemonic(mirrorRotateMenu, "MENU_MIRROR_ROTATE");
        setMnemonic(EditModeMenu, "MENU_EDIT_MODE_MN");
        
        setMnemonic(viewMenu, "MENU_VIEW_MN");
        setMnemonic(autoLabelMenu, "MENU_AUTOLABEL_MN");
        
        setMnemonic(goMenu, "MENU_GO_MN");
        
        setMnemonic(insertMenu, "MENU_INSERT_MN");
        setMnemonic(AddSymbolMenu, "MENU_ADD_SYMBOL_MN");
        
        setMnemonic(variationMenu, "MENU_VARIATION_MN");
        
        setMnemonic(optionMenu, "MENU_OPTION_MN");
        setMnemonic(windowMenu, "MENU_WINDOW_MN");
        
        setMnemonic(helpMenu, "MENU_HELP_MN");
        setMnemonic(contentsMenuItem, "MENU_CONTENTS_MN");
        setAccelerator(contentsMenuItem, "MENU_HELP");
        setMnemonic(contactMenuItem, "MENU_CONTACT_MN");
        setMnemonic(keyboardHelpMenuItem, "MENU_HELP_KEYBOARD_MN");
        setMnemonic(mouseHelpMenuItem, "MENU_HELP_MOUSE_MN");
        setMnemonic(aboutMenuItem, "MENU_ABOUT_MN");
        
        // Fills the slots between FileListStartSeparator and FileListEndSeparator. It asks
        // fileOperations for one action per slot, so fileOperations must already be set up by this
        // point.
        updateHistory();
        
        
        // Each help item gets the HelpViewer as its action listener and a help ID tied to this
        // frame. Each item is also recorded in helpMenus so that dispose can undo the
        // registration.
        HelpViewer helpView = HelpViewer.getHelpViewer();
        addHelpItem(helpView, contentsMenuItem, "alromex.top");
        addHelpItem(helpView, keyboardHelpMenuItem, "alromex.keyboard");
        addHelpItem(helpView, mouseHelpMenuItem, "alromex.mouse");
        addHelpItem(helpView, menuHelpMenuItem, "alromex.menus");
        addHelpItem(helpView, contactMenuItem, "alromex.contact");
        
        // The item stays in the Edit menu but is hidden from the user; its text is a fixed literal
        // and not a localized string.
        viewGameDatabaseMenuItem.setVisible(false);
        // With translation enabled, every frame opens the shared test window while it is being
        // built. showTestWindow also sets the restart-needed flag each time it runs.
        if (Utilities.isTranslationEnabled()) {
            showTestWindow(false);
        }
    }
    
    /**
     * updateWindowList reads the menu only through this getter and returns early on null. A
     * subclass that overrides it to return null therefore gets no window list.
     */
    protected JMenu getWindowMenu() {
        return windowMenu;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every component is created first and then placed below. Only a few items get text or
        // listeners in this method, and the rest are left for subclasses to set up through the
        // protected fields.
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        newMenuItem = new JMenuItem();
        newWindowMenuItem = new JMenuItem();
        openMenuItem = new JMenuItem();
        OpenWindowMenuItem = new JMenuItem();
        saveMenuItem = new JMenuItem();
        saveAsMenuItem = new JMenuItem();
        jSeparator1 = new JSeparator();
        collectionMenuItem = new JMenuItem();
        jSeparator11 = new JSeparator();
        printWizardMenuItem = new JMenuItem();
        PrintMenuItem = new JMenuItem();
        exportMenuItem = new JMenuItem();
        FileListStartSeparator = new JSeparator();
        FileListEndSeparator = new JSeparator();
        exitMenuItem = new JMenuItem();
        editMenu = new JMenu();
        UndoMenuItem = new JMenuItem();
        RedoMenuItem = new JMenuItem();
        jSeparator9 = new JSeparator();
        CopyPrintMenuItem = new JMenuItem();
        CopyCurrentMenuItem = new JMenuItem();
        CopySingleMenuItem = new JMenuItem();
        copySGFMenu = new JMenu();
        copySGFAllMenuItem = new JMenuItem();
        copySGFFromHereMenuItem = new JMenuItem();
        pasteSGFMenu = new JMenu();
        pasteSGFAsNewGame = new JMenuItem();
        pasteSGFHereMenuItem = new JMenuItem();
        copyWizardMenuItem = new JMenuItem();
        jSeparator8 = new JSeparator();
        selectionsMenu = new JMenu();
        selectNothing = new JMenuItem();
        jSeparator21 = new JSeparator();
        DeleteSelectedMenuItem = new JMenuItem();
        DeleteNodeMenuItem = new JMenuItem();
        deleteMoveMenuItem = new JMenuItem();
        deleteMarkingMenuItem = new JMenuItem();
        jSeparator13 = new JSeparator();
        searchMenuItem = new JMenuItem();
        viewGameDatabaseMenuItem = new JMenuItem();
        jSeparator19 = new JSeparator();
        mirrorRotateMenu = new JMenu();
        selectionMirrorXMenuItem = new JMenuItem();
        selectionMirrorYMenuItem = new JMenuItem();
        selectionRotate90MenuItem = new JMenuItem();
        selectionRotate180MenuItem = new JMenuItem();
        selectionRotate270MenuItem = new JMenuItem();
        jSeparator14 = new JSeparator();
        boardMirrorXMenuItem = new JMenuItem();
        boardMirrorYMenuItem = new JMenuItem();
        boardRotate90MenuItem = new JMenuItem();
        boardRotate180MenuItem = new JMenuItem();
        boardRotate270MenuItem = new JMenuItem();
        jSeparator2 = new JSeparator();
        changeDiagramMenuItem = new JMenuItem();
        ChangePrintAreaMenuItem = new JMenuItem();
        jSeparator16 = new JSeparator();
        EditModeMenu = new JMenu();
        SetEditMode1MenuItem = new JRadioButtonMenuItem();
        SetEditMode2MenuItem = new JRadioButtonMenuItem();
        SetEditMode3MenuItem = new JRadioButtonMenuItem();
        SetEditMode4MenuItem = new JRadioButtonMenuItem();
        SetEditMode5MenuItem = new JRadioButtonMenuItem();
        SetEditMode6MenuItem = new JRadioButtonMenuItem();
        SetEditMode7MenuItem = new JRadioButtonMenuItem();
        SetEditMode8MenuItem = new JRadioButtonMenuItem();
        SetEditMode9MenuItem = new JRadioButtonMenuItem();
        SetEditMode10MenuItem = new JRadioButtonMenuItem();
        SetEditMode11MenuItem = new JRadioButtonMenuItem();
        SetEditMode12MenuItem = new JRadioButtonMenuItem();
        EditCommentMenuItem = new JMenuItem();
        StopEditMenuItem = new JMenuItem();
        AlterAddColorMenuItem = new JMenuItem();
        viewMenu = new JMenu();
        ViewNormalMenuItem = new JRadioButtonMenuItem();
        ViewGameMenuItem = new JRadioButtonMenuItem();
        ViewPrintMenuItem = new JRadioButtonMenuItem();
        jSeparator15 = new JSeparator();
        variationOrderCheckBoxMenuItem = new JCheckBoxMenuItem();
        showVariationLabelCheckBoxMenuItem = new JCheckBoxMenuItem();
        autoLabelMenu = new JMenu();
        autoLabel1MenuItem = new JRadioButtonMenuItem();
        autoLabel2MenuItem = new JRadioButtonMenuItem();
        autoLabel3MenuItem = new JRadioButtonMenuItem();
        autoLabel4MenuItem = new JRadioButtonMenuItem();
        jSeparator22 = new JSeparator();
        singleInstanceCheckBoxMenuItem = new JCheckBoxMenuItem();
        jSeparator20 = new JSeparator();
        viewDetailsMenuItem = new JMenuItem();
        goMenu = new JMenu();
        forwardMenuItem = new JMenuItem();
        forwardAllManuItem = new JMenuItem();
        backwardMenuItem = new JMenuItem();
        backwardAllMenuItem = new JMenuItem();
        forward10MenuItem = new JMenuItem();
        backward10MenuItem = new JMenuItem();
        forwardDiagramMenuItem = new JMenuItem();
        backwardDiagramMenuItem = new JMenuItem();
        gameStartMenuItem = new JMenuItem();
        gameEndMenuItem = new JMenuItem();
        jSeparator5 = new JSeparator();
        gotoMoveMenuItem = new JMenuItem();
        findMenuItem = new JMenuItem();
        insertMenu = new JMenu();
        AddPassMenuItem = new JMenuItem();
        AddCharMenuItem = new JMenuItem();
        AddLabelMenuItem = new JMenuItem();
        AddSymbolMenu = new JMenu();
        AddSymbol1MenuItem = new JMenuItem();
        AddSymbol2MenuItem = new JMenuItem();
        AddSymbol3MenuItem = new JMenuItem();
        AddSymbol4MenuItem = new JMenuItem();
        jSeparator3 = new JSeparator();
        MarkNextColorMenuItem = new JMenuItem();
        jSeparator23 = new JSeparator();
        FillBlackMenuItem = new JMenuItem();
        FillWhiteMenuItem = new JMenuItem();
        FillEmptyMenuItem = new JMenuItem();
        jSeparator4 = new JSeparator();
        AddPrintBreakMenuItem = new JMenuItem();
        AddPrintBreakBeforeMenuItem = new JMenuItem();
        AddMoveNumberMenuItem = new JMenuItem();
        jSeparator6 = new JSeparator();
        AddNodeMenuItem = new JMenuItem();
        AddNodeBeforeMenuItem = new JMenuItem();
        variationMenu = new JMenu();
        AddVariationMenuItem = new JMenuItem();
        addVariationAfterMenuItem = new JMenuItem();
        DeleteVariationMenuItem = new JMenuItem();
        jSeparator17 = new JSeparator();
        VariationUpMenuItem = new JMenuItem();
        VariationDownMenuItem = new JMenuItem();
        VariationToMainMenuItem = new JMenuItem();
        VariationToGameMenuItem = new JMenuItem();
        NodeToVariationMenuItem = new JMenuItem();
        optionMenu = new JMenu();
        setGeneralSettingsMenuItem = new JMenuItem();
        languageMenu = new JMenuItem();
        jSeparator7 = new JSeparator();
        sgfSettingMenuItem = new JMenuItem();
        boardOptionMenuItem = new JMenuItem();
        fontSelectionMenuItem = new JMenuItem();
        boardColorMenuItem = new JMenuItem();
        jSeparator12 = new JSeparator();
        printStyleMenuItem = new JMenuItem();
        clipboardStyleMenuItem = new JMenuItem();
        printDefaultMenuItem = new JMenuItem();
        jSeparator10 = new JSeparator();
        searchSetupMenuItem = new JMenuItem();
        jSeparator18 = new JSeparator();
        DevTestMenuItem = new JMenuItem();
        windowMenu = new JMenu();
        helpMenu = new JMenu();
        contentsMenuItem = new JMenuItem();
        keyboardHelpMenuItem = new JMenuItem();
        mouseHelpMenuItem = new JMenuItem();
        menuHelpMenuItem = new JMenuItem();
        contactMenuItem = new JMenuItem();
        aboutMenuItem = new JMenuItem();

        // One listener instance is shared by the five items that need handling here. It tells them
        // apart by comparing the event source.
        FormListener formListener = new FormListener();

        // The one-argument getString takes just a key, while other calls below also pass the
        // bundle path "alromex/text/GuiText" as the first argument.
        fileMenu.setText(Utilities.getString("MENU_FILE"));
        fileMenu.add(newMenuItem);

        fileMenu.add(newWindowMenuItem);

        fileMenu.add(openMenuItem);

        fileMenu.add(OpenWindowMenuItem);

        fileMenu.add(saveMenuItem);

        fileMenu.add(saveAsMenuItem);

        fileMenu.add(jSeparator1);

        collectionMenuItem.setText(Utilities.getString("MENU_COLLECTION"));
        collectionMenuItem.addActionListener(formListener);

        fileMenu.add(collectionMenuItem);

        fileMenu.add(jSeparator11);

        fileMenu.add(printWizardMenuItem);

        fileMenu.add(PrintMenuItem);

        fileMenu.add(exportMenuItem);

        // The two separators bracket the recent-file items. updateHistory requires the start
        // separator to come before the end separator in fileMenu, and it treats everything between
        // them as history entries.
        fileMenu.add(FileListStartSeparator);

        fileMenu.add(FileListEndSeparator);

        exitMenuItem.setText(Utilities.getString("MENU_EXIT"));
        exitMenuItem.addActionListener(formListener);

        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        editMenu.setText(Utilities.getString("MENU_EDIT"));
        editMenu.add(UndoMenuItem);

        editMenu.add(RedoMenuItem);

        editMenu.add(jSeparator9);

        editMenu.add(CopyPrintMenuItem);

        editMenu.add(CopyCurrentMenuItem);

        editMenu.add(CopySingleMenuItem);

        copySGFMenu.setText(Utilities.getString("alromex/text/GuiText", "MENU_COPY_SGF"));
        copySGFMenu.add(copySGFAllMenuItem);

        copySGFMenu.add(copySGFFromHereMenuItem);

        editMenu.add(copySGFMenu);

        pasteSGFMenu.setText(Utilities.getString("alromex/text/GuiText", "MENU_PASTE_SGF"));
        pasteSGFMenu.add(pasteSGFAsNewGame);

        pasteSGFMenu.add(pasteSGFHereMenuItem);

        editMenu.add(pasteSGFMenu);

        editMenu.add(copyWizardMenuItem);

        editMenu.add(jSeparator8);

        selectionsMenu.setText(Utilities.getString("alromex/text/GuiText", "MENU_SELECTIONS"));
        selectionsMenu.add(selectNothing);

        editMenu.add(selectionsMenu);

        editMenu.add(jSeparator21);

        editMenu.add(DeleteSelectedMenuItem);

        editMenu.add(DeleteNodeMenuItem);

        editMenu.add(deleteMoveMenuItem);

        editMenu.add(deleteMarkingMenuItem);

        editMenu.add(jSeparator13);

        editMenu.add(searchMenuItem);

        viewGameDatabaseMenuItem.setText("View Game Database");
        editMenu.add(viewGameDatabaseMenuItem);

        editMenu.add(jSeparator19);

        mirrorRotateMenu.setText(Utilities.getString("MENU_MIRROR_ROTATE"));
        mirrorRotateMenu.add(selectionMirrorXMenuItem);

        mirrorRotateMenu.add(selectionMirrorYMenuItem);

        mirrorRotateMenu.add(selectionRotate90MenuItem);

        mirrorRotateMenu.add(selectionRotate180MenuItem);

        mirrorRotateMenu.add(selectionRotate270MenuItem);

        mirrorRotateMenu.add(jSeparator14);

        mirrorRotateMenu.add(boardMirrorXMenuItem);

        mirrorRotateMenu.add(boardMirrorYMenuItem);

        mirrorRotateMenu.add(boardRotate90MenuItem);

        mirrorRotateMenu.add(boardRotate180MenuItem);

        mirrorRotateMenu.add(boardRotate270MenuItem);

        editMenu.add(mirrorRotateMenu);

        editMenu.add(jSeparator2);

        editMenu.add(changeDiagramMenuItem);

        editMenu.add(ChangePrintAreaMenuItem);

        editMenu.add(jSeparator16);

        EditModeMenu.setText(Utilities.getString("MENU_EDIT_MODE"));
        // The first edit-mode item starts out selected.
        SetEditMode1MenuItem.setSelected(true);
        EditModeMenu.add(SetEditMode1MenuItem);

        EditModeMenu.add(SetEditMode2MenuItem);

        EditModeMenu.add(SetEditMode3MenuItem);

        EditModeMenu.add(SetEditMode4MenuItem);

        EditModeMenu.add(SetEditMode5MenuItem);

        EditModeMenu.add(SetEditMode6MenuItem);

        EditModeMenu.add(SetEditMode7MenuItem);

        EditModeMenu.add(SetEditMode8MenuItem);

        EditModeMenu.add(SetEditMode9MenuItem);

        EditModeMenu.add(SetEditMode10MenuItem);

        EditModeMenu.add(SetEditMode11MenuItem);

        EditModeMenu.add(SetEditMode12MenuItem);

        editMenu.add(EditModeMenu);

        editMenu.add(EditCommentMenuItem);

        editMenu.add(StopEditMenuItem);

        editMenu.add(AlterAddColorMenuItem);

        menuBar.add(editMenu);

        viewMenu.setText(Utilities.getString("MENU_VIEW"));
        // The normal view item starts out selected.
        ViewNormalMenuItem.setSelected(true);
        viewMenu.add(ViewNormalMenuItem);

        viewMenu.add(ViewGameMenuItem);

        viewMenu.add(ViewPrintMenuItem);

        viewMenu.add(jSeparator15);

        viewMenu.add(variationOrderCheckBoxMenuItem);

        viewMenu.add(showVariationLabelCheckBoxMenuItem);

        autoLabelMenu.setText(Utilities.getString("alromex/text/GuiText", "MENU_AUTOLABEL"));
        autoLabel1MenuItem.setText("RadioButton");
        autoLabelMenu.add(autoLabel1MenuItem);

        autoLabel2MenuItem.setText("RadioButton");
        autoLabelMenu.add(autoLabel2MenuItem);

        autoLabel3MenuItem.setText("RadioButton");
        autoLabelMenu.add(autoLabel3MenuItem);

        autoLabel4MenuItem.setText("RadioButton");
        autoLabelMenu.add(autoLabel4MenuItem);

        viewMenu.add(autoLabelMenu);

        viewMenu.add(jSeparator22);

        singleInstanceCheckBoxMenuItem.setText("CheckBox");
        viewMenu.add(singleInstanceCheckBoxMenuItem);

        viewMenu.add(jSeparator20);

        viewMenu.add(viewDetailsMenuItem);

        menuBar.add(viewMenu);

        goMenu.setText(Utilities.getString("MENU_GO"));
        goMenu.add(forwardMenuItem);

        goMenu.add(forwardAllManuItem);

        goMenu.add(backwardMenuItem);

        goMenu.add(backwardAllMenuItem);

        goMenu.add(forward10MenuItem);

        goMenu.add(backward10MenuItem);

        goMenu.add(forwardDiagramMenuItem);

        goMenu.add(backwardDiagramMenuItem);

        goMenu.add(gameStartMenuItem);

        goMenu.add(gameEndMenuItem);

        goMenu.add(jSeparator5);

        goMenu.add(gotoMoveMenuItem);

        goMenu.add(findMenuItem);

        menuBar.add(goMenu);

        insertMenu.setText(Utilities.getString("MENU_INSERT"));
        insertMenu.add(AddPassMenuItem);

        insertMenu.add(AddCharMenuItem);

        insertMenu.add(AddLabelMenuItem);

        AddSymbolMenu.setText(Utilities.getString("MENU_ADD_SYMBOL"));
        AddSymbolMenu.add(AddSymbol1MenuItem);

        AddSymbolMenu.add(AddSymbol2MenuItem);

        AddSymbolMenu.add(AddSymbol3MenuItem);

        AddSymbolMenu.add(AddSymbol4MenuItem);

        insertMenu.add(AddSymbolMenu);

        insertMenu.add(jSeparator3);

        insertMenu.add(MarkNextColorMenuItem);

        insertMenu.add(jSeparator23);

        insertMenu.add(FillBlackMenuItem);

        insertMenu.add(FillWhiteMenuItem);

        insertMenu.add(FillEmptyMenuItem);

        insertMenu.add(jSeparator4);

        insertMenu.add(AddPrintBreakMenuItem);

        insertMenu.add(AddPrintBreakBeforeMenuItem);

        insertMenu.add(AddMoveNumberMenuItem);

        insertMenu.add(jSeparator6);

        insertMenu.add(AddNodeMenuItem);

        insertMenu.add(AddNodeBeforeMenuItem);

        menuBar.add(insertMenu);

        variationMenu.setText(Utilities.getString("alromex/text/GuiText", "MENU_VARIATION"));
        variationMenu.add(AddVariationMenuItem);

        variationMenu.add(addVariationAfterMenuItem);

        variationMenu.add(DeleteVariationMenuItem);

        variationMenu.add(jSeparator17);

        variationMenu.add(VariationUpMenuItem);

        variationMenu.add(VariationDownMenuItem);

        variationMenu.add(VariationToMainMenuItem);

        variationMenu.add(VariationToGameMenuItem);

        variationMenu.add(NodeToVariationMenuItem);

        menuBar.add(variationMenu);

        optionMenu.setText(Utilities.getString("MENU_OPTION"));
        optionMenu.add(setGeneralSettingsMenuItem);

        languageMenu.setText(Utilities.getString("MENU_LANGUAGE"));
        languageMenu.addActionListener(formListener);

        optionMenu.add(languageMenu);

        optionMenu.add(jSeparator7);

        optionMenu.add(sgfSettingMenuItem);

        optionMenu.add(boardOptionMenuItem);

        optionMenu.add(fontSelectionMenuItem);

        optionMenu.add(boardColorMenuItem);

        optionMenu.add(jSeparator12);

        optionMenu.add(printStyleMenuItem);

        optionMenu.add(clipboardStyleMenuItem);

        optionMenu.add(printDefaultMenuItem);

        optionMenu.add(jSeparator10);

        optionMenu.add(searchSetupMenuItem);

        optionMenu.add(jSeparator18);

        // Opens the shared developer test window, the same window a frame shows at construction
        // when translation is enabled.
        DevTestMenuItem.setText(Utilities.getString("MENU_DEV_TEST"));
        DevTestMenuItem.addActionListener(formListener);

        optionMenu.add(DevTestMenuItem);

        menuBar.add(optionMenu);

        // Left empty here. updateWindowList fills it when the FrameManager reports a
        // "topLevelWindows" change.
        windowMenu.setText(Utilities.getString("MENU_WINDOW"));
        menuBar.add(windowMenu);

        helpMenu.setText(Utilities.getString("MENU_HELP"));
        contentsMenuItem.setText(Utilities.getString("MENU_CONTENTS"));

        helpMenu.add(contentsMenuItem);

        keyboardHelpMenuItem.setText(Utilities.getString("MENU_HELP_KEYBOARD"));

        helpMenu.add(keyboardHelpMenuItem);

        mouseHelpMenuItem.setText(Utilities.getString("MENU_HELP_MOUSE"));

        helpMenu.add(mouseHelpMenuItem);

        menuHelpMenuItem.setText(Utilities.getString("MENU_HELP_MENU"));

        helpMenu.add(menuHelpMenuItem);

        contactMenuItem.setText(Utilities.getString("MENU_CONTACT"));

        helpMenu.add(contactMenuItem);

        aboutMenuItem.setText(Utilities.getString("MENU_ABOUT"));
        aboutMenuItem.addActionListener(formListener);

        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        // Swing itself takes no action when the user closes the window, so any shutdown is left to
        // code that handles the window-closing event.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

    }

    /**
     * Dispatches on the identity of the event source. An event from any item other than the five
     * registered with this listener in initComponents falls through every branch and is ignored.
     */
    private class FormListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == collectionMenuItem) {
                MenuFrame2.this.collectionMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == exitMenuItem) {
                MenuFrame2.this.exitMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == languageMenu) {
                MenuFrame2.this.languageMenuActionPerformed(evt);
            }
            else if (evt.getSource() == DevTestMenuItem) {
                MenuFrame2.this.DevTestMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == aboutMenuItem) {
                MenuFrame2.this.aboutMenuItemActionPerformed(evt);
            }
        }
    }

    private void collectionMenuItemActionPerformed(ActionEvent evt) {
        showCollectionDialog();
    }

    private void DevTestMenuItemActionPerformed(ActionEvent evt) {
        showTestWindow(true);
    }

    private void languageMenuActionPerformed(ActionEvent evt) {
        selectLanguage();
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        // The about box is owned by this frame and is positioned relative to it before being
        // shown.
        AboutBox aTopFrameAboutBox = new AboutBox(this);
        GuiUtil.adjustWindowPosition(this, aTopFrameAboutBox);
        aTopFrameAboutBox.setVisible(true);
    }

    private void exitMenuItemActionPerformed(ActionEvent evt) {
        // Goes through exitIfPossible so a subclass can decide whether the frame really closes; in
        // this class it always disposes.
        exitIfPossible();
    }

    /**
     * Hook for the collection menu; does nothing here.
     */
    public void showCollectionDialog() {
    }

    /**
     * Undoes the constructor's registrations before the frame is released. Help items are detached
     * from the HelpViewer and the exact listener instance added in the constructor is removed from
     * the FrameManager, so neither keeps delivering events to a disposed frame.
     */
    public void dispose() {
        removeHelpItems();
        FrameManager.getFrameManager().removePropertyChangeListener(
                propertyEventHandler);
        super.dispose();
    }

    /**
     * Registers an item with the help viewer in three steps: records it for later removal, adds
     * the viewer as its action listener so a click opens help, and maps the item to help ID id for
     * this frame. Any item added here must also be undone by removeHelpItems, which walks the same
     * list.
     */
    protected void addHelpItem(HelpViewer helpView, JMenuItem item,
            String id) {
        helpMenus.add(item);
        item.addActionListener(helpView);
        helpView.addHelpIDString(this, item, id);
    }

    /**
     * Reverses addHelpItem for every recorded item by removing both the help ID mapping and the
     * viewer's action listener. It is called from dispose.
     */
    protected void removeHelpItems() {
        HelpViewer helpView = HelpViewer.getHelpViewer();
        for (int ct = 0; ct < helpMenus.size(); ct++) {
            JMenuItem mi = (JMenuItem)helpMenus.get(ct);
            helpView.removeHelpIDString(mi);
            mi.removeActionListener(helpView);
        }
    }

    /**
     * If the action supplies a ButtonModel, the item adopts it before setAction. Properties that
     * setAction copies from the action then land on that shared model and are not lost when a
     * model is swapped in afterwards. act.setAccelerator then installs the action's key binding
     * for this frame.
     */
    protected void setActionBase(JMenuItem item, ActionBase act) {
        ButtonModel model = act.getModel();
        if (model != null)
            item.setModel(model);
        item.setAction(act);
        act.setAccelerator(this, item);
    }

    /**
     * Performs the same steps as setActionBase, in the same order. updateHistory uses it to bind
     * each new recent-file item.
     */
    protected void setAction(JMenuItem item, ActionBase act) {
        ButtonModel model = act.getModel();
        if (model != null)
            item.setModel(model);
        item.setAction(act);
        act.setAccelerator(this, item);
    }

    /**
     * Menu components created and arranged by initComponents. They are protected so subclasses can
     * give them text, actions and listeners.
     */
    protected JMenu AddSymbolMenu;
    protected JMenu EditModeMenu;
    protected JMenuItem PrintMenuItem;
    protected JMenuItem CopyPrintMenuItem;
    protected JMenuItem CopyCurrentMenuItem;
    protected JMenuItem ChangePrintAreaMenuItem;
    protected JMenu windowMenu;
    protected JMenuItem OpenWindowMenuItem;
    protected JSeparator FileListStartSeparator;
    protected JMenuItem AddMoveNumberMenuItem;
    protected JMenu insertMenu;
    protected JMenuItem FillWhiteMenuItem;
    protected JMenuItem FillBlackMenuItem;
    protected JMenuItem AddPrintBreakBeforeMenuItem;
    protected JSeparator jSeparator8;
    protected JSeparator jSeparator7;
    protected JSeparator jSeparator6;
    protected JSeparator jSeparator5;
    protected JSeparator FileListEndSeparator;
    protected JSeparator jSeparator4;
    protected JSeparator jSeparator3;
    protected JSeparator jSeparator2;
    protected JMenuItem AlterAddColorMenuItem;
    protected JMenuItem AddLabelMenuItem;
    protected JMenuItem aboutMenuItem;
    protected JMenuItem DeleteVariationMenuItem;
    protected JMenuItem AddCharMenuItem;
    protected JMenu variationMenu;
    protected JSeparator jSeparator1;
    protected JCheckBoxMenuItem showVariationLabelCheckBoxMenuItem;
    protected JMenuItem AddVariationMenuItem;
    protected JMenuItem boardOptionMenuItem;
    protected JMenuItem gotoMoveMenuItem;
    protected JMenuItem forward10MenuItem;
    protected JMenuItem DeleteSelectedMenuItem;
    protected JMenu optionMenu;
    protected JMenuItem VariationDownMenuItem;
    protected JCheckBoxMenuItem variationOrderCheckBoxMenuItem;
    protected JMenu autoLabelMenu;
    protected JRadioButtonMenuItem autoLabel3MenuItem;
    protected JRadioButtonMenuItem autoLabel1MenuItem;
    protected JMenuItem gameStartMenuItem;
    protected JRadioButtonMenuItem autoLabel4MenuItem;
    protected JMenuItem AddPassMenuItem;
    protected JMenuItem backward10MenuItem;
    protected JMenuItem forwardAllManuItem;
    protected JMenuItem backwardAllMenuItem;
    protected JSeparator jSeparator14;
    protected JSeparator jSeparator13;
    protected JRadioButtonMenuItem SetEditMode12MenuItem;
    protected JRadioButtonMenuItem SetEditMode11MenuItem;
    protected JRadioButtonMenuItem SetEditMode10MenuItem;
    protected JMenuItem MarkNextColorMenuItem;
    protected JSeparator jSeparator12;
    protected JSeparator jSeparator11;
    protected JSeparator jSeparator10;
    protected JRadioButtonMenuItem SetEditMode9MenuItem;
    protected JMenuItem boardMirrorYMenuItem;
    protected JRadioButtonMenuItem autoLabel2MenuItem;
    protected JMenuItem UndoMenuItem;
    protected JMenu goMenu;
    protected JMenuItem exportMenuItem;
    protected JMenuItem viewDetailsMenuItem;
    protected JMenuItem sgfSettingMenuItem;
    protected JMenuItem NodeToVariationMenuItem;
    protected JMenuItem selectionRotate90MenuItem;
    protected JMenuItem findMenuItem;
    protected JMenuItem gameEndMenuItem;
    protected JMenuItem changeDiagramMenuItem;
    protected JMenu fileMenu;
    protected JMenuItem CopySingleMenuItem;
    protected JMenuItem FillEmptyMenuItem;
    protected JMenuItem openMenuItem;
    protected JMenuItem VariationToGameMenuItem;
    protected JMenuItem AddSymbol1MenuItem;
    protected JMenuItem menuHelpMenuItem;
    protected JMenuItem contactMenuItem;
    protected JMenuItem contentsMenuItem;
    protected JMenuItem boardMirrorXMenuItem;
    protected JMenu mirrorRotateMenu;
    protected JMenuItem AddNodeMenuItem;
    protected JMenuItem searchSetupMenuItem;
    protected JMenuItem exitMenuItem;
    protected JMenuItem keyboardHelpMenuItem;
    protected JMenuItem mouseHelpMenuItem;
    protected JMenuItem searchMenuItem;
    protected JMenuItem RedoMenuItem;
    protected JRadioButtonMenuItem SetEditMode8MenuItem;
    protected JMenuItem VariationToMainMenuItem;
    protected JMenuItem AddSymbol4MenuItem;
    protected JMenuItem AddPrintBreakMenuItem;
    protected JMenuItem newWindowMenuItem;
    protected JRadioButtonMenuItem SetEditMode5MenuItem;
    protected JRadioButtonMenuItem SetEditMode4MenuItem;
    protected JRadioButtonMenuItem SetEditMode7MenuItem;
    protected JRadioButtonMenuItem SetEditMode6MenuItem;
    protected JMenuItem AddSymbol3MenuItem;
    protected JMenu viewMenu;
    protected JSeparator jSeparator23;
    protected JMenuItem clipboardStyleMenuItem;
    protected JMenuItem forwardMenuItem;
    protected JMenuItem copySGFFromHereMenuItem;
    protected JMenuItem backwardMenuItem;
    protected JMenuItem boardRotate180MenuItem;
    protected JMenuItem selectionMirrorXMenuItem;
    protected JMenuItem selectNothing;
    protected JMenuItem copySGFAllMenuItem;
    protected JMenuItem saveMenuItem;
    protected JMenu editMenu;
    protected JMenuItem VariationUpMenuItem;
    protected JMenuItem newMenuItem;
    protected JMenuItem AddSymbol2MenuItem;
    protected JMenuItem boardColorMenuItem;
    protected JMenu copySGFMenu;
    protected JCheckBoxMenuItem singleInstanceCheckBoxMenuItem;
    protected JMenuItem saveAsMenuItem;
    protected JMenuItem deleteMarkingMenuItem;
    protected JMenuItem pasteSGFHereMenuItem;
    protected JMenuItem collectionMenuItem;
    protected JMenuItem deleteMoveMenuItem;
    protected JMenuItem selectionRotate180MenuItem;
    protected JMenuItem copyWizardMenuItem;
    protected JMenuItem viewGameDatabaseMenuItem;
    protected JMenu helpMenu;
    protected JMenu pasteSGFMenu;
    protected JMenuItem forwardDiagramMenuItem;
    protected JMenuItem StopEditMenuItem;
    protected JMenuItem DevTestMenuItem;
    protected JMenuItem boardRotate270MenuItem;
    protected JMenuItem selectionRotate270MenuItem;
    protected JMenuItem printStyleMenuItem;
    protected JMenuItem selectionMirrorYMenuItem;
    protected JMenu selectionsMenu;
    protected JMenuItem printDefaultMenuItem;
    protected JRadioButtonMenuItem SetEditMode1MenuItem;
    protected JMenuItem boardRotate90MenuItem;
    protected JMenuItem DeleteNodeMenuItem;
    protected JMenuItem languageMenu;
    protected JMenuItem EditCommentMenuItem;
    protected JMenuItem AddNodeBeforeMenuItem;
    protected JMenuItem pasteSGFAsNewGame;
    protected JMenuItem setGeneralSettingsMenuItem;
    protected JMenuItem printWizardMenuItem;
    protected JRadioButtonMenuItem ViewNormalMenuItem;
    protected JMenuBar menuBar;
    protected JRadioButtonMenuItem SetEditMode3MenuItem;
    protected JMenuItem fontSelectionMenuItem;
    protected JMenuItem backwardDiagramMenuItem;
    protected JSeparator jSeparator9;
    protected JSeparator jSeparator21;
    protected JSeparator jSeparator18;
    protected JSeparator jSeparator19;
    protected JSeparator jSeparator20;
    protected JSeparator jSeparator15;
    protected JSeparator jSeparator17;
    protected JSeparator jSeparator22;
    protected JRadioButtonMenuItem ViewPrintMenuItem;
    protected JRadioButtonMenuItem ViewGameMenuItem;
    protected JSeparator jSeparator16;
    protected JRadioButtonMenuItem SetEditMode2MenuItem;
    protected JMenuItem addVariationAfterMenuItem;

    /**
     * Shows a language dialog preloaded with the current locale. When the user confirms a
     * different choice, it stores the choice, tells the user, and flags that a restart is needed.
     * Cancelling, or confirming the same locale, leaves the settings as they were.
     */
    public void selectLanguage() {
        BaseDialog langSel = new BaseDialog(this, new LanguageSelectionPanel());
        UserSettings set = UserSettings.getSettings();
        Locale orig = set.getLocale();
        // Preloads the dialog with the current locale, which may be null.
        langSel.putNewValue(orig);
        langSel.show();
        // The status is read after show returns. Any status other than 1 ends the method with
        // nothing changed.
        if (langSel.getReturnStatus() != 1)
        {
            return;
        }

        // The dialog's chosen value is cast to Locale. A null result is treated as a choice of the
        // default language, as the messages below show.
        Locale newLocale = (Locale)langSel.applyToValue(null);
        // A null-safe inequality check. With orig German and a null choice the values differ, so
        // the change is applied and reported. With both null, or both equal to the same locale,
        // nothing happens.
        if (newLocale == null ? orig != null : !newLocale.equals(orig))
        {
            set.setLocale(newLocale);

            String message = null;
            // A concrete locale is reported by its display name filled into the LANGSEL_LOCALE_SET
            // pattern, and a null choice uses the LANGSEL_DEFAULT_SET message.
            if (newLocale != null) {
                message = MessageFormat.format(Utilities.getString("LANGSEL_LOCALE_SET"),
                (Object)newLocale.getDisplayName());
            }
            else {
                message = Utilities.getString("LANGSEL_DEFAULT_SET");
            }
            JOptionPane.showMessageDialog(this, message,
                    Utilities.getString("LANGSEL_CAP"),
                    JOptionPane.INFORMATION_MESSAGE);
            // The new locale is stored but the menus built above keep their old strings, so the
            // settings are only marked as needing a restart.
            set.setRestartNeeded(true);
        }
    }

    /**
     * Makes the number of recent-file items between the two separators equal getFileHistorySize.
     * Existing items up to that count are kept with the actions they already have, surplus ones
     * are removed, and missing slots are appended just before FileListEndSeparator. With a size of
     * 3 and five items present, two are removed. With a size of 3 and one item present, new items
     * are created for positions 1 and 2. With a size of 0, all are removed.
     */
    void updateHistory() {
        UserSettings set = UserSettings.getSettings();
        int cnt = set.getFileHistorySize();
        int pos = 0;

        // Find the history section, keep as many old items as needed and drop the rest
        int ct = 0;
        // ct indexes menu components, separators included, which is the same index space used by
        // remove and insert below.
        while (ct < fileMenu.getItemCount())
        {
            if (fileMenu.getMenuComponent(ct) != FileListStartSeparator)
            {
                ct++;
                continue;
            }
            // Steps past the start separator so ct points at the first history slot, or at the end
            // separator when there are none.
            ct++;

            // This loop needs FileListEndSeparator to follow the start separator in fileMenu;
            // initComponents adds them in that order.
            while (fileMenu.getMenuComponent(ct) != FileListEndSeparator)
            {
                if (pos < cnt)
                {
                    // Keep old item
                    ct++;
                    pos++;
                }
                else
                {
                    // ct is not advanced after a removal because the next component shifts into
                    // position ct.
                    fileMenu.remove(ct);
                }
            }
            // Leaves ct on the end separator, so the inserts below go just before it. If the start
            // separator is never found, the outer loop ends with ct equal to the item count and
            // new items are appended at the end of the menu.
            break;
        }

        // pos continues from the number of items kept, so only the missing slots are created. Each
        // new slot is bound to the action fileOperations names for that position.
        for (; pos < cnt; pos++)
        {
            JMenuItem item = new JMenuItem();
            // Each insert pushes the end separator one place further down, so ct is advanced after
            // the insert to keep the next item in order.
            fileMenu.insert(item, ct);
            setAction(item, fileOperations.getAction(
                    fileOperations.getOpenHistoryAction(pos)));
            ct++;
        }
    }

    /**
     * Creates the shared test window on first use and ensures it ends up visible. With makeVisible
     * false, an already visible window is left alone, and a hidden one is still shown.
     */
    private void showTestWindow(boolean makeVisible) {
        UserSettings set = UserSettings.getSettings();
        // Set on every call, whether or not the window already exists.
        set.setRestartNeeded(true);

        if (testWindow == null)
        {
            testWindow = new DevTest(this, false);
        }

        if (makeVisible || !testWindow.isVisible())
        {
            testWindow.setVisible(true);
        }
    }

    /**
     * Hook for closing the frame, called from the exit item. Here it disposes unconditionally, and
     * a subclass may override it to check something first.
     */
    protected void exitIfPossible()
    {
        dispose();
    }

    public FileOperations getFileOperations() {
        return fileOperations;
    }

    /**
     * Rebuilds the Window menu to hold one radio item per window action from the FrameManager.
     * Each item is paired with the FrameManager's model for the same index, so selection state
     * comes from the manager.
     */
    private void updateWindowList() {
        JMenu wm = getWindowMenu();
        if (wm == null)
            return;
        // The menu is emptied first, so its item count starts at zero and each action gets a newly
        // added item.
        wm.removeAll();
        Action[] act = FrameManager.getFrameManager().getWindowActions();
        for (int ct = 0; ct < act.length; ct++)
        {
            JRadioButtonMenuItem item;
            if (ct < wm.getItemCount())
            {
                item = (JRadioButtonMenuItem)wm.getItem(ct);
            }
            else
            {
                item = new JRadioButtonMenuItem();
                wm.add(item);
            }

            // The action is set first and then replaced on the model side by the manager's model
            // for index ct, so the item shows the manager's state for that window.
            item.setAction(act[ct]);
            item.setModel(FrameManager.getFrameManager().getWindowActionModel(ct));
        }

        while (wm.getItemCount() > act.length)
        {
            wm.remove(wm.getItem(wm.getItemCount() - 1));
        }
    }

    /**
     * Package-private and set at field initialization, before the constructor body registers it.
     * dispose must remove this same instance.
     */
    PropertyEventHandler propertyEventHandler = new PropertyEventHandler();

    private class PropertyEventHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // Only a change named "topLevelWindows" rebuilds the window list; any other property
            // change is ignored.
            if (evt.getPropertyName().equals("topLevelWindows"))
            {
                updateWindowList();
            }
        }
    }

    /**
     * Sets a menu mnemonic from the first character of the localized string for key. It does
     * nothing when the platform reports that menu mnemonics are not used, or when the key yields
     * null.
     */
    protected void setMnemonic(JMenuItem item, String key) {
        if (!NativeFactory.getNativeUtil().useMenuMnemonic())
        {
            return;
        }

        String kval = Utilities.getString(key);
        if (kval == null)
        {
            return;
        }

        // A non-null value must have at least one character, since charAt(0) is read.
        item.setMnemonic(kval.charAt(0));
    }

    /**
     * Delegates to the static ActionBase helper, passing this frame, so accelerators for plain
     * items come from the same key lookup that actions use.
     */
    protected void setAccelerator(JMenuItem item, String key) {
        ActionBase.setAccelerator(this, item, key);
    }
}
