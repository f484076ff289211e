package alromex.gui.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

/**
 * The logic of a wizard, shown by a BaseWizardDialog. The state makes all its pages, chooses which
 * of them are in use and in what order (setCurrentPages), and does the work on finish.
 * <p>
 * The dialog calls createAllPages, then start; before a page is shown it calls refreshPage with
 * the page's index in createAllPages. Finish calls finish and Cancel calls cancel.
 */
public abstract class BaseWizardState {

    /** Property fired when the pages in use change. */
    public static final String PROPERTY_CURRENT_PAGES = "currentPages";

    private int[] currentPages = new int[0];

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /** Makes all the pages of the wizard, in order. */
    public abstract BaseWizardPage[] createAllPages();

    /** Starts the wizard; sets the pages in use. */
    public abstract void start();

    /** Does the work of the wizard. A BaseWizardException keeps the wizard open. */
    public abstract void finish() throws BaseWizardException;

    /** Called when the wizard is cancelled. */
    public void cancel() {
    }

    /** Updates the page of the given index before it is shown. */
    public void refreshPage(int pageNro) {
    }

    /** Returns the indexes of the pages in use, in the order they are shown. */
    public int[] getCurrentPages() {
        return currentPages;
    }

    /** Sets the indexes of the pages in use, in the order they are shown. */
    protected void setCurrentPages(int[] pages) {
        int[] old = currentPages;
        currentPages = (int[])pages.clone();
        propertyChangeSupport.firePropertyChange(PROPERTY_CURRENT_PAGES, old, currentPages);
    }

    /** Returns the title of the wizard. */
    public String getTitle() {
        return null;
    }

    /** Returns the help topic id of the wizard, or null if it has none. */
    public String getDialogHelpId() {
        return null;
    }

    /** Returns a component shown beside the pages, such as a preview, or null. */
    public JComponent getPreview() {
        return null;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
