/*
 * Lets the user pick a display language from a list of locales. The first row stands for the
 * system default. The list starts with a few built-in language codes, and "show all" replaces it
 * with every locale the runtime offers. The choice is kept in selectedLocale, where null means
 * system default. It is saved from the list before each model rebuild and restored afterwards by
 * matching locales, so the choice survives sorting and list replacement. applyToValue returns that
 * locale rather than changing the object it is passed.
 */
package alromex.gui.setting;

import alromex.gui.GuiUtil;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.EditUtil;
import alromex.gui.util.PostExecution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

public class LanguageSelectionPanel extends javax.swing.JPanel implements BaseDialogContent {
    /**
     * Raw list of Locale objects; list row i + 1 shows localeList[i] because row 0 is the
     * system-default entry.
     */
    private ArrayList localeList;
    
    /**
     * Null means the system default; this value, not a list index, survives model rebuilds.
     */
    private Locale selectedLocale;
    
    /** Creates new form LanguageSelectionPanel */
    public LanguageSelectionPanel() {
        initComponents();
        
        localeList = new ArrayList();
        // Language-only locales with an empty country; setDataModel sorts them by display name, so
        // this order does not matter.
        localeList.add( new Locale ("en", ""));
        localeList.add( new Locale ("ja", ""));
        localeList.add( new Locale ("fr", ""));
        localeList.add( new Locale ("de", ""));
        localeList.add( new Locale ("es", ""));
        localeList.add( new Locale ("hu", ""));
        localeList.add( new Locale ("fi", ""));
        
        
        setDataModel();
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        languageList = new javax.swing.JList();
        showAll = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        languageList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                languageListMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(languageList);

        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jScrollPane1, gridBagConstraints1);

        showAll.setText(EditUtil.getString("LANGSEL_SHOW_ALL"));
        showAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAllActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(showAll, gridBagConstraints1);

    }//GEN-END:initComponents

    private void languageListMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_languageListMouseClicked
        if (evt.getClickCount() > 1) {
        }
    }//GEN-LAST:event_languageListMouseClicked

    /**
     * run() collects all available locales into newList. runAfter then saves the current choice
     * while the list rows still match the old localeList. It clears the selection before swapping
     * lists, so setDataModel's own saveSelected finds nothing selected and does not read an old
     * row index against the new list.
     */
    private void showAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showAllActionPerformed
        GuiUtil.executeBlocking(this, new PostExecution() {
            ArrayList newList = new ArrayList();
        
            public void run() {
                Locale [] loc = Locale.getAvailableLocales();
                for (int ct = 0; ct < loc.length; ct++)
                    newList.add(loc[ct]);
            }

            public void runAfter() {
                saveSelected();
                languageList.clearSelection();
                localeList = newList;
                setDataModel();
            }

        });
    }//GEN-LAST:event_showAllActionPerformed
    
    /**
     * Saves the choice first, because sorting reorders localeList and changes the row-to-locale
     * mapping. It then rebuilds the model and finds the saved locale again by equality.
     */
    private void setDataModel() {
        saveSelected();
        
        Collections.sort(localeList, new Comparator() {
            // Compares display names in the default locale, so the order depends on the language
            // the program runs in.
            public int compare(Object v1, Object v2) {
                return ((Locale)v1).getDisplayName().compareTo(((Locale)v2).getDisplayName());
            }
        });
        
        ListModel langModel = new AbstractListModel() {
          
            public int getSize() { 
                return localeList.size() + 1; 
            }
            
            // Rows after the first read as display name plus code, for example "French (fr)" for
            // new Locale("fr", "") when the default locale is English.
            public Object getElementAt(int inx) { 
                if (inx == 0)
                    return EditUtil.getString("LANGSEL_SYSTEM_DEFAULT");
                Locale loc = (Locale)localeList.get(inx - 1);
                return loc.getDisplayName() + " (" + loc.toString() + ")";
            }
        };
        languageList.setModel(langModel);
        
        updateSelected();
    }
    
    /**
     * With no row selected, the previous choice is kept instead of being reset to the system
     * default.
     */
    private void saveSelected() {
        if (languageList.getSelectedIndex() < 0)
            return;
        if (languageList.getSelectedIndex() == 0)
            selectedLocale = null;
        else
            selectedLocale = (Locale)localeList.get(languageList.getSelectedIndex() - 1);
    }
    
    /**
     * A saved locale that is not in the current list leaves the list selection unchanged.
     */
    private void updateSelected() {
        if (selectedLocale == null)
            languageList.setSelectedIndex(0);
        else for(int ct = 0; ct < localeList.size(); ct++)
            if (selectedLocale.equals(localeList.get(ct)))
                languageList.setSelectedIndex(ct + 1);
    }
    
    /**
     * Reads the list first, so a row the user clicked counts even before any rebuild.
     */
    public Locale getSelectedLocale() { 
        saveSelected();
        return selectedLocale;
    }

    /**
     * Ignores val and returns the chosen Locale, which is null for the system default.
     */
    public Object applyToValue(Object val) {
        return getSelectedLocale();
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.selectlanguage";
    }
    
    public void setSelectedLocale(Locale loc) {
        selectedLocale = loc;
        updateSelected();
    }
    
    public void putNewValue(Object val){
        Locale loc = (Locale)val;
        setSelectedLocale(loc);
    }
    
    public String getDialogTitle() {
        return EditUtil.getString("LANGSEL_CAP");
    }

    public void resetValue() {
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList languageList;
    private javax.swing.JButton showAll;
    // End of variables declaration//GEN-END:variables
    
}
