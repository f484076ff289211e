package alromex.gui.database;

import alromex.gui.GuiUtil;
import alromex.gui.util.MonitoredExecution;
import alromex.gui.util.PostExecution;
import alromex.sgf.database.DbSearch;
import alromex.sgf.database.GameDatabaseError;
import alromex.sgf.database.Indexer;
import alromex.sgf.database.SearchPattern;
import alromex.sgf.database.SearchResult;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JProgressBar;

public class Search extends DbSearch {

    /** Task running the in-progress query */
    private SearchTask currentSearch;
    /**
     * Current phase text, null when no search runs; its nullness is the ongoing flag.
     */
    private String resultStatus;


    class SearchTask extends MonitoredExecution implements PostExecution {

        SearchTask(JProgressBar bar) {
            super(bar);
        }

        public void run() {
            try {
                // Searches a clone of the pattern, so edits to the pattern do not reach the
                // running query. A database error is stored, not thrown.
                getIndexer().searchDatabase(this, (SearchPattern)getPattern().clone(), getResult());
            } catch (GameDatabaseError e) {
                e.store("Search failed");
            }
        }

        public void runAfter() {
            // A null phase ends the search: it clears the task and notifies listeners.
            setSearchStatus(null, 1.0f);
        }
    }

    public Search(Indexer inx) {
        super(inx);
    }

    /** Starts a new search. Initiates a backthread operation. The given
     *  progress bar will be monitored for search progress.
     */
    public void start(JProgressBar bar) {
        // Each start gets a fresh result. The non-null Init phase marks the search as ongoing
        // before the task runs.
        setResult(new SearchResult(this));
        currentSearch = new SearchTask(bar);
        setSearchStatus("Init", 0.0f);
        GuiUtil.executeBlocking(null, currentSearch);
    }

    /** Returns whether there is some search currently running; can be used
     *  to postpone some operations.
     */
    public boolean isSearchOngoing() {
        return resultStatus != null;
    }


    /** Cancels the current search operation. */
    public void cancelSearch() {
        // Local copy, because a finishing search sets currentSearch to null.
        SearchTask task = currentSearch;
        if (task != null)
            task.cancel();
    }

    protected void setSearchStatus(String phase, float completed) {
        if (phase == null)
            currentSearch = null;
        // Listeners are told only when the state flips between idle and running, not when the
        // phase text changes. Phases are compared by reference.
        if (phase != resultStatus) {
            String oldStat = resultStatus;
            resultStatus = phase;
            if ((oldStat != null) != (resultStatus != null))
                propertyChangeSupport.firePropertyChange(PROPERTY_SEARCH_ONGOING, oldStat, resultStatus);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /** This property describes whether there is search currently running.
     *  The property may change from 'null' to a String (in progress),
     *  or back (finished).
     */
    public static final String PROPERTY_SEARCH_ONGOING = "searchOngoing";

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

}
