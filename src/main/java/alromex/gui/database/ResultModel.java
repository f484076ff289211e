package alromex.gui.database;

import alromex.gui.Utilities;
import alromex.gui.browse.BrowseCellRenderer;
import alromex.gui.browse.ColumnModel;
import alromex.gui.preview.PreviewCellRenderer;
import alromex.gui.util.SortedListModel;
import alromex.sgf.database.MatchPosition;
import alromex.sgf.database.SearchResult;
import alromex.sgf.view.AbstractBoard;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

/** Model of the right panel of the SearchMode. Lists all matching games
 *  and all matches, represented through their difference diagrams
 *
 */
public class ResultModel extends SortedListModel implements ColumnModel {

    public static final int MOVE_GRID = 13;

    /** Search to use */
    private Search search;

    /** List of all games (and matches in them). */
    private GamelistModel allGames = new GamelistModel();

    /** Map from dependent boards to the difference diagrams
     *  containing them.
     */
    private HashMap matches = new HashMap();


    /**
     * Sorts the game list entry to the beginning of the list,
     * sorts matches diff. diagrams according to their difference.
     */
    static class ViewComparator implements Comparator {
        /**
         * String entries sort before all others and among themselves alphabetically. Two
         * difference diagrams sort by ascending difference. Any other distinct non-String pair
         * returns 1.
         */
        public int compare(Object v1, Object v2) {
            if (v1 == v2)
                return 0;
            if (!(v1 instanceof String) && !(v2 instanceof String)) {
                // difference diagrams are ordered by their difference
                if (v1 instanceof DifferenceDiagram && v2 instanceof DifferenceDiagram) {
                    DifferenceDiagram m1 = (DifferenceDiagram) v1;
                    DifferenceDiagram m2 = (DifferenceDiagram) v2;
                    if (m1.getDiff() > m2.getDiff())
                        return 1;
                    else if (m1.getDiff() < m2.getDiff())
                        return -1;
                }
                return 1;
            } else {
                if (v1 instanceof String && v2 instanceof String) {
                    String s1 = (String) v1;
                    return s1.compareTo((String) v2);
                } else
                    return v1 instanceof String ? -1 : 1;
            }
        }
    }

    public ResultModel() {
        // The constructor clears the results, so the header string is in place at index 0 from the
        // start.
        super(new ViewComparator());
        clearResults();
    }

    public Search getSearch() {
        return search;
    }

    public void setSearch(Search s) {
        // The previous results are dropped before the new search is attached.
        clearResults();
        search = s;
        allGames.setSearch(s);
    }


    /** Called to check whether clicking <code>index</code>-th node
     *  should invoke <em>doubleClick()</em>.
     */
    public boolean isChildLeaf(int index) {
        return false;
    }

    /** Called if isChildLeaf returns <code>false</code>. Ideally,
     *  displays the graphical component, like board, which is useful
     *  to navigate more deeply.
     */
    public ColumnModel getChildModel(int index) {
        // Index 0 is the header string, which the comparator keeps first; it opens the full game
        // list.
        if (index == 0)
            return allGames;

        Object e = getElementAt(index);
        if (e instanceof DifferenceDiagram) {
            DifferenceDiagram m = (DifferenceDiagram) e;
            return m;
        }
        return null;
    }

    public int getDefaultSelectionIndex() {
        return 0;
    }

    public void doubleClick(int index) {
        // nothing to do
    }

    public String getToolTip(int index) {
        // The header row's tooltip gives the number of games in the full list.
        if (index == 0) {
            return MessageFormat.format(
                    Utilities.getString("alromex/text/EditText",
                                        "SEARCH_GAMELIST_COUNT_TT"),
                        new Object[] {new Integer(allGames.getSize())});
        }
        Object e = getElementAt(index);
        if (e instanceof DifferenceDiagram) {
            DifferenceDiagram m = (DifferenceDiagram) e;
            return MessageFormat.format(
                    Utilities.getString("alromex/text/EditText",
                                        "SEARCH_GAMELIST_CONTINUE_COUNT_TT"),
                        new Object[] {new Integer(m.getGameCount()),
                            new Integer(m.getContinuationCount()) });
        }
        return null;
    }

    public BrowseCellRenderer getRenderer() {
        PreviewCellRenderer r = new PreviewCellRenderer(MOVE_GRID);
        // Requires a search with a pattern. A diagram of the search pattern fixes the cell size
        // for all rows.
        r.setFixedSizeModel(new DifferenceDiagram(search, search.getPattern().getSearchPattern(), 0));
        return r;
    }

    /** clear the search result */
    public void clearResults() {
        clear();
        matches.clear();
        // Re-adds the header entry that index 0 relies on.
        add(Utilities.getString("alromex/text/EditText", "SEARCH_GAMELIST_ALL"));
        allGames.clear();
    }

    /** update the result. */
    public void updateResult() {
        Search s = search;
        if (s == null)
            return;
        SearchResult res = s.getResult();
        if (res.getSize() > 0) {
            List all = res.getAll();
            allGames.addAll(all);
            Iterator iter = all.iterator();
            while (iter.hasNext()) {
                // Matches are grouped by their matching board. The first match for a board creates
                // its diagram with that match's difference, and later ones only add to it. Matches
                // without a board appear only in the full game list.
                MatchPosition m = (MatchPosition) iter.next();
                AbstractBoard b = m.getMatchingPosition();
                if (b != null) {
                    DifferenceDiagram dd = (DifferenceDiagram) matches.get(b);
                    if (dd == null) {
                        dd = new DifferenceDiagram(search, b, m.getDiff());
                        matches.put(b, dd);
                        add(dd);
                    }
                    dd.addMatch(m);
                }
            }
        }
    }

    public JComponent getHeader(JList list) {
        return new JLabel(Utilities.getString("alromex/text/EditText", "SEARCH_GAMELIST_PATTERNS"));
    }
}
