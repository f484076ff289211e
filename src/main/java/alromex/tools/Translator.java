/*
 * Provides a Swing window for editing translations of the program's text bundles, one bundle and
 * one locale at a time. Choosing an open item stores a bundle path in storage and asks for a
 * locale on first use. readPropertyFile then merges the keys of the default bundle, the locale's
 * bundle and the editable translation map into three parallel row lists, which TModel shows as a
 * four-column table. Edits in the last column go straight into the translation map.
 * writeTranslation hands that map to Utilities on save, close, exit and before a language change,
 * and writePropertyFile exports it to a .properties file, optionally merged with the locale
 * bundle.
 */
package alromex.tools;

import alromex.gui.HelpViewer;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialog;
import alromex.gui.setting.LanguageSelectionPanel;
import alromex.sgf.SGFUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Translator extends JFrame
{
    /**
     * Row keys in display order. names, refs and olds are parallel lists filled together by
     * readPropertyFile, so index i in each describes table row i; getRowCount reads only names.
     */
    ArrayList names   = new ArrayList();
    /**
     * Default-bundle value for each row, or an empty string when the default bundle lacks that
     * key.
     */
    ArrayList refs    = new ArrayList();
    /**
     * Value for each row from the bundle for editingLocale, or an empty string when that bundle
     * lacks the key.
     */
    ArrayList olds    = new ArrayList();
    /**
     * Editable values keyed by string name, obtained from Utilities for the current storage and
     * locale. The table's fourth column reads and writes this map directly; it stays null until
     * the first readPropertyFile, and writePropertyFile returns early while it is null.
     */
    HashMap   translation;

    /**
     * Bundle path of the open text set, taken from the open item's action command. Null means
     * nothing is open, which makes writePropertyFile return early and the language handler skip
     * saving and reloading.
     */
    String storage;
    /**
     * Locale string used only for the column 2 header; null or empty gives the plain header
     * "Value".
     */
    String useLang;
    String editFileName;

    /**
     * Locale being edited; null stands for the generic default, both when reading bundles and when
     * naming the exported file.
     */
    Locale   editingLocale;

    /**
     * Exposes the parallel lists and the translation map as a four-column table: key, default
     * value, current locale value and new value. Only the new-value column is editable, and a new
     * instance is installed after each reload, so the JTable rebuilds its rows from the current
     * lists.
     */
    class TModel extends javax.swing.table.AbstractTableModel
    {
        public Object getValueAt(int row, int col)
        {
            if(col == 0)
                return names.get(row);
            if(col == 1)
                return refs.get(row);
            if(col==2)
            {
                // A locale value identical to the default is shown blank, so only real differences
                // stand out; for example default "Open" with locale "Open" gives an empty cell,
                // while locale "Ouvrir" is shown.
                if(refs.get(row).equals(olds.get(row)))
                    return "";
                return olds.get(row);
            }
            // Keys with no entry yet in the translation map give null here, which the table
            // renders as an empty cell.
            if(col==3)
                return translation.get(names.get(row));
            return null;
        }
        public int getRowCount()
        {
            return names.size();
        }
        public int getColumnCount()
        {
            return 4;
        }

        public void setValueAt(Object value,int row,int col)
        {
            // Writes to any column but the new-value one are ignored, matching isCellEditable; the
            // value is stored under the row's key and replaces any earlier entry.
            if(col != 3)
                return;
            translation.put(names.get(row),value);
        }

        public boolean isCellEditable(int row,int col)
        {
            return col == 3;
        }
        public String getColumnName(int col)
        {
            if(col == 0)
                return "String name";
            if(col == 1)
                return "Default value";
            if(col==2)
            {
                if(useLang == null || useLang.length()<=0)
                    return "Value";
                else
                    return "Language "+ useLang + " value";
            }
            if(col==3)
                return "New value";
            return "";
        }
    }
    
    /**
     * Rebuilds the row lists for the current storage and editingLocale. Keys come from the union
     * of three sources, deduplicated by a HashSet and then ordered through a TreeMap. For each key
     * in that order the default and locale values are looked up, and a missing key is recorded as
     * an empty string, so the three lists always keep the same length.
     */
    void readPropertyFile()
    {
        TreeMap map = new TreeMap();
        names.clear();
        refs.clear();
        olds.clear();
        HashSet uname = new HashSet();

        ResourceBundle defaultBoundle = Utilities.getDefaultBundle(storage);
        ResourceBundle oldsBoundle = Utilities.getBundle(storage,editingLocale);
        // The translation map is replaced on every reload, which is why the language handler saves
        // it before calling this method.
        translation = Utilities.getTranslatedStorage(storage,editingLocale);
        Enumeration keys = defaultBoundle.getKeys();
        while(keys.hasMoreElements())
        {
            // Keys are collected from all three sources, so a key found only in the locale bundle
            // or only in the translation map still gets a row.
            uname.add(keys.nextElement());
        }
        keys = oldsBoundle.getKeys();
        while(keys.hasMoreElements())
        {
            uname.add(keys.nextElement());
        }
        Iterator  iter = translation.keySet().iterator();
        while(iter.hasNext())
        {
            uname.add( iter.next());
        }

        // Sort keys by the text before and after the last underscore
        iter = uname.iterator();
        while(iter.hasNext())
        {
            // Replacing the last underscore with a space changes the order, because a space sorts
            // before letters and '_' sorts after capitals: "menu_x" and "menuA_y" become "menu x"
            // and "menuA y", so menu_x comes first, whereas the raw keys would put menuA_y first.
            String nxt = (String)iter.next();
            int lastUnderscore = nxt.lastIndexOf('_');
            String val = nxt;
            // Only an underscore after the first character is replaced. A key without one
            // (lastIndexOf gives -1), or with one only at index 0, sorts under its unchanged text.
            if(lastUnderscore>0)
                nxt = nxt.substring(0,lastUnderscore)+ " "+nxt.substring(lastUnderscore+1);
            // The map key is the sort form and the value is the real key, so the loop below reads
            // the real key back from each entry.
            map.put(nxt,val);
        }
        
        iter = map.entrySet().iterator();
        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            String nxt  = (String)entry.getValue();
            names.add(nxt);
            try
            {
                // getString throws MissingResourceException for an absent key; the empty string
                // keeps this list aligned with names.
                refs.add(defaultBoundle.getString(nxt));
            }
            catch(MissingResourceException e){ refs.add(""); }
            try
            {
                olds.add(oldsBoundle.getString(nxt));
            }
            catch(MissingResourceException e){ olds.add(""); }
        }
    }
    /**
     * Installs a new model over the current lists, so the table shows the latest readPropertyFile
     * result, or no rows after close has cleared names.
     */
    void copydataToTable()
    {
        textTable.setModel(new TModel());
    }

    /**
     * Hands saving of the edited strings for editingLocale to Utilities; save, close, exit, window
     * closing and language switching all call this method.
     */
    void writeTranslation()
    {
        Utilities.saveTranslatedStrings(editingLocale);
    }
    
    /**
     * Exports the translations for the current storage to a properties file. With all set, every
     * key of the locale bundle is copied first and the translation map is applied afterwards, so a
     * new value replaces the bundle's value for the same key; without it, only the translation
     * map's entries are written. Nothing happens when no storage is open or no translation map has
     * been loaded.
     */
    void writePropertyFile(boolean all)
    {
        if(translation == null || storage == null)
            return;
        Properties prop = new Properties();
        if(all)
        {
            ResourceBundle oldsBoundle = Utilities.getBundle(storage,editingLocale);
            Enumeration ienum = oldsBoundle.getKeys();
            while(ienum.hasMoreElements())
            {
                String key =(String)ienum.nextElement();
                prop.put(key,oldsBoundle.getObject(key));
            }
        }
        Iterator iter = translation.keySet().iterator();
        while(iter.hasNext())
        {
            String nxt = (String)iter.next();
            prop.put(nxt,translation.get(nxt));
        }
        // The file name is the base name of the storage, an underscore, the locale's string form
        // and ".properties"; the generic default has no underscore and locale, as the default
        // bundle. It is written to the translation directory.
        File file = new File(Utilities.getTranslationDir(),
                             SGFUtil.getBaseName(storage)+
                             (editingLocale == null ? "" : "_"+editingLocale)+".properties");
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            // Properties.store writes a header comment naming the storage and locale, then one
            // escaped key=value line per entry.
            prop.store(out,"Translation "+storage+" "+editingLocale);
            out.close();
        }
        catch(FileNotFoundException e)
        {

            // Failures are reported in a dialog rather than thrown, so the editor stays open and
            // the translation map is left as it was.
            JOptionPane.showMessageDialog(this, "File Not Found:\n" +
                                                e.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
        }
        catch(IOException e)
        {
            JOptionPane.showMessageDialog(this, "IO Exception:\n"+ e.getMessage(),
                                          "Save failed", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            if(out != null)
            {
                try { out.close(); } catch(IOException e) {}
            }
        }

    }
    /** Creates new form Translator */
    public Translator()
    {
        // With names empty the model reports zero rows, so the still-null translation map is never
        // read before a bundle is opened.
        initComponents();
        textTable.setModel(new TModel());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // Builds the table area, the active-language label and the File and Help menus; one
        // FormListener receives every menu action and the window events.
        listPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        textTable = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        ActiveLangLabel = new javax.swing.JLabel();
        menu = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        languageMenuItem = new javax.swing.JMenuItem();
        open1MenuItem = new javax.swing.JMenuItem();
        open2MenuItem = new javax.swing.JMenuItem();
        open3MenuItem = new javax.swing.JMenuItem();
        open4MenuItem = new javax.swing.JMenuItem();
        open5MenuItem = new javax.swing.JMenuItem();
        open6MenuItem = new javax.swing.JMenuItem();
        open7MenuItem = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        saveMenuItem = new javax.swing.JMenuItem();
        savePropertyMenuItem = new javax.swing.JMenuItem();
        savePropertyChangesMenuItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        closeMenuItem = new javax.swing.JMenuItem();
        exitMenuItem = new javax.swing.JMenuItem();
        HelpMenu = new javax.swing.JMenu();
        TranslationHelpMenuItem = new javax.swing.JMenuItem();

        FormListener formListener = new FormListener();

        addWindowListener(formListener);

        listPanel.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setViewportView(textTable);

        listPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(listPanel, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jLabel1.setText("Active language:");
        jPanel1.add(jLabel1, java.awt.BorderLayout.WEST);

        jPanel1.add(ActiveLangLabel, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        fileMenu.setMnemonic('F');
        fileMenu.setText("File");
        languageMenuItem.setMnemonic('L');
        languageMenuItem.setText("Select Editing Language");
        languageMenuItem.addActionListener(formListener);

        fileMenu.add(languageMenuItem);

        open1MenuItem.setMnemonic('G');
        open1MenuItem.setText("Open GUI Text");
        open1MenuItem.setActionCommand("alromex/text/GuiText");
        open1MenuItem.addActionListener(formListener);

        fileMenu.add(open1MenuItem);

        open2MenuItem.setMnemonic('P');
        open2MenuItem.setText("Open SGF Text");
        open2MenuItem.setActionCommand("alromex/text/SgfText");
        open2MenuItem.addActionListener(formListener);

        fileMenu.add(open2MenuItem);

        open3MenuItem.setMnemonic('A');
        open3MenuItem.setText("Open Action Text");
        open3MenuItem.setActionCommand("alromex/text/ActionText");
        open3MenuItem.addActionListener(formListener);

        fileMenu.add(open3MenuItem);

        open4MenuItem.setMnemonic('E');
        open4MenuItem.setText("Open Edit Text");
        open4MenuItem.setActionCommand("alromex/text/EditText");
        open4MenuItem.addActionListener(formListener);

        fileMenu.add(open4MenuItem);

        open5MenuItem.setMnemonic('F');
        open5MenuItem.setText("Open Format Text");
        open5MenuItem.setActionCommand("alromex/text/FormatText");
        open5MenuItem.addActionListener(formListener);

        fileMenu.add(open5MenuItem);

        open6MenuItem.setMnemonic('r');
        open6MenuItem.setText("Open Error Text");
        open6MenuItem.setActionCommand("alromex/text/ErrorMessages");
        open6MenuItem.addActionListener(formListener);

        fileMenu.add(open6MenuItem);

        open7MenuItem.setMnemonic('w');
        open7MenuItem.setText("Open Wizard Text");
        open7MenuItem.setActionCommand("alromex/text/WizardText");
        open7MenuItem.addActionListener(formListener);

        fileMenu.add(open7MenuItem);

        fileMenu.add(jSeparator3);

        saveMenuItem.setMnemonic('S');
        saveMenuItem.setText("Save New Values");
        saveMenuItem.addActionListener(formListener);

        fileMenu.add(saveMenuItem);

        savePropertyMenuItem.setText("Export New & Old Values to Property File");
        savePropertyMenuItem.addActionListener(formListener);

        fileMenu.add(savePropertyMenuItem);

        savePropertyChangesMenuItem.setText("Export New Values to Property File");
        savePropertyChangesMenuItem.addActionListener(formListener);

        fileMenu.add(savePropertyChangesMenuItem);

        fileMenu.add(jSeparator4);

        closeMenuItem.setText("Close");
        closeMenuItem.addActionListener(formListener);

        fileMenu.add(closeMenuItem);

        // Alt+F4 runs the same path as the Exit item, which saves before disposing.
        exitMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.KeyEvent.ALT_MASK));
        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(formListener);

        fileMenu.add(exitMenuItem);

        menu.add(fileMenu);

        HelpMenu.setMnemonic('H');
        HelpMenu.setText("Help");

        // F1 opens the translation help with no modifier key.
        TranslationHelpMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        TranslationHelpMenuItem.setText("Translation Help");
        TranslationHelpMenuItem.addActionListener(formListener);
        HelpMenu.add(TranslationHelpMenuItem);

        menu.add(HelpMenu);

        setJMenuBar(menu);

        pack();
    }//GEN-END:initComponents

    /**
     * Routes each action by comparing its source with the menu item fields. All seven open items
     * reach the same handler, which tells them apart only by their action command. Of the window
     * callbacks, only windowClosing does any work.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.WindowListener
    {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
            if (evt.getSource() == languageMenuItem)
            {
                Translator.this.languageMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == open1MenuItem)
            {
                Translator.this.openMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == open2MenuItem)
            {
                Translator.this.openMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == open3MenuItem)
            {
                Translator.this.openMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == open4MenuItem)
            {
                Translator.this.openMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == open5MenuItem)
            {
                Translator.this.openMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == open6MenuItem)
            {
                Translator.this.openMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == saveMenuItem)
            {
                Translator.this.saveMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == savePropertyMenuItem)
            {
                Translator.this.savePropertyMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == savePropertyChangesMenuItem)
            {
                Translator.this.savePropertyChangesMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == closeMenuItem)
            {
                Translator.this.closeMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == exitMenuItem)
            {
                Translator.this.exitMenuItemActionPerformed(evt);
            }
            else if (evt.getSource() == TranslationHelpMenuItem)
            {
                Translator.this.HelpMenuActionPerformed(evt);
            }
            else if (evt.getSource() == open7MenuItem)
            {
                Translator.this.openMenuItemActionPerformed(evt);
            }
        }

        public void windowActivated(java.awt.event.WindowEvent evt)
        {
        }

        public void windowClosed(java.awt.event.WindowEvent evt)
        {
        }

        public void windowClosing(java.awt.event.WindowEvent evt)
        {
            // Acts only when the event comes from this frame, then saves and disposes through
            // exitForm.
            if (evt.getSource() == Translator.this)
            {
                Translator.this.exitForm(evt);
            }
        }

        public void windowDeactivated(java.awt.event.WindowEvent evt)
        {
        }

        public void windowDeiconified(java.awt.event.WindowEvent evt)
        {
        }

        public void windowIconified(java.awt.event.WindowEvent evt)
        {
        }

        public void windowOpened(java.awt.event.WindowEvent evt)
        {
        }
    }

    private void HelpMenuActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_HelpMenuActionPerformed
    {//GEN-HEADEREND:event_HelpMenuActionPerformed
        HelpViewer helpViewer = HelpViewer.getHelpViewer();
        // Opens the shared help viewer at the translation topic id, with this frame as owner.
        helpViewer.showHelp(this,"alromex.translate.top");
    }//GEN-LAST:event_HelpMenuActionPerformed

    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_exitMenuItemActionPerformed
    {//GEN-HEADEREND:event_exitMenuItemActionPerformed
         // Saving comes before hiding and disposing, so leaving through this item keeps the edits
         // in the translation map.
         writeTranslation();
         setVisible(false);
         dispose();
    }//GEN-LAST:event_exitMenuItemActionPerformed

    private void closeMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_closeMenuItemActionPerformed
    {//GEN-HEADEREND:event_closeMenuItemActionPerformed
        // Saves first, then clears storage so exports and language changes treat nothing as open;
        // clearing names alone empties the table, because the row count reads only names.
        writeTranslation();
        storage=null;
        names.clear();
        copydataToTable();
    }//GEN-LAST:event_closeMenuItemActionPerformed

    private void savePropertyChangesMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_savePropertyChangesMenuItemActionPerformed
    {//GEN-HEADEREND:event_savePropertyChangesMenuItemActionPerformed
        writePropertyFile(false);
    }//GEN-LAST:event_savePropertyChangesMenuItemActionPerformed

    private void savePropertyMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_savePropertyMenuItemActionPerformed
    {//GEN-HEADEREND:event_savePropertyMenuItemActionPerformed
        writePropertyFile(true);
    }//GEN-LAST:event_savePropertyMenuItemActionPerformed

    private void saveMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_saveMenuItemActionPerformed
    {//GEN-HEADEREND:event_saveMenuItemActionPerformed
        writeTranslation();
    }//GEN-LAST:event_saveMenuItemActionPerformed

    private void openMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_openMenuItemActionPerformed
    {//GEN-HEADEREND:event_openMenuItemActionPerformed
        // The action command of each open item is the bundle path, for example
        // "alromex/text/GuiText". One handler serves all seven items.
        storage= evt.getActionCommand();
        // A language is asked for only on the first open. useLang follows the current locale and
        // sets the column 2 header.
        if(editingLocale == null)
        {
            selectEditingLanguage();
        }
        else
            useLang = editingLocale.toString();
        // Loads rows for the new storage. If the first-time language dialog was cancelled,
        // editingLocale is still null and the generic default bundles are read.
        readPropertyFile();
        
        copydataToTable();
        
    }//GEN-LAST:event_openMenuItemActionPerformed

    private void languageMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_languageMenuItemActionPerformed
    {//GEN-HEADEREND:event_languageMenuItemActionPerformed
        // The translation map belongs to the current locale, so it is saved before the selection
        // can change the locale; with nothing open there is nothing to save.
        if(storage != null)
            writeTranslation();
        selectEditingLanguage();
        if(storage != null)
        {
            // Reloads with the possibly new locale; if the dialog was cancelled, the same locale
            // is simply read again.
            readPropertyFile();
            copydataToTable();
        }
    }//GEN-LAST:event_languageMenuItemActionPerformed

    /** Saves the translation and closes the window */
    private void exitForm(java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
    {
        writeTranslation();
        setVisible(false);
        dispose();
    }//GEN-LAST:event_exitForm

    /**
    * @param args the command line arguments
    */
    public static void main(String args[])
    {
        // Starts with no storage and no locale, so the first open prompts for a language.
        new Translator().setVisible(true);
    }

    /**
     * Shows the language panel in a BaseDialog, starting from no selection. Only a return status
     * of 1 applies the choice, updating editingLocale, useLang and the active-language label and
     * confirming the choice in a message box; any other status leaves all three unchanged.
     */
    private void selectEditingLanguage()
    {
        LanguageSelectionPanel langPanel = new LanguageSelectionPanel();
        BaseDialog langSel = new BaseDialog(this,langPanel);
        langPanel.setSelectedLocale(null);
        langSel.show();
        if(langSel.getReturnStatus() != 1)
            return;
        editingLocale = langPanel.getSelectedLocale();
        // useLang mirrors the locale string, for example "de_DE" for Locale.GERMANY, and is null
        // for the generic default, so column 2 is then headed plain "Value".
        useLang = (editingLocale == null) ? null : editingLocale.toString();
        if(editingLocale == null)
        {
            ActiveLangLabel.setText("<Generic Default>");
            javax.swing.JOptionPane.showMessageDialog(
                this,
                "System default locale selected for editing",
                "Edit Locale",
                javax.swing.JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            // Shows the display name together with the locale code, for example "German (Germany)
            // (de_DE)" when the default locale is English.
            ActiveLangLabel.setText(editingLocale.getDisplayName() + " (" +
                                    editingLocale.toString() + ")");
            javax.swing.JOptionPane.showMessageDialog(
                this,
                "Locale \"" + editingLocale.getDisplayName() +
                "\" selected for editing",
                "Edit Locale",
                javax.swing.JOptionPane.INFORMATION_MESSAGE);
        }
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel ActiveLangLabel;
    private javax.swing.JMenu HelpMenu;
    private javax.swing.JMenuItem TranslationHelpMenuItem;
    private javax.swing.JMenuItem closeMenuItem;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JMenuItem languageMenuItem;
    private javax.swing.JPanel listPanel;
    private javax.swing.JMenuBar menu;
    private javax.swing.JMenuItem open1MenuItem;
    private javax.swing.JMenuItem open2MenuItem;
    private javax.swing.JMenuItem open3MenuItem;
    private javax.swing.JMenuItem open4MenuItem;
    private javax.swing.JMenuItem open5MenuItem;
    private javax.swing.JMenuItem open6MenuItem;
    private javax.swing.JMenuItem open7MenuItem;
    private javax.swing.JMenuItem saveMenuItem;
    private javax.swing.JMenuItem savePropertyChangesMenuItem;
    private javax.swing.JMenuItem savePropertyMenuItem;
    /**
     * Table whose model copydataToTable and the constructor replace with a new TModel.
     */
    private javax.swing.JTable textTable;
    // End of variables declaration//GEN-END:variables

}
