package alromex.sgf.database;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Get list of search results.
 */

public class SearchResult {
    /**
     * number of matches found so far.
     */
    private int foundCount;

    /**
     * List of of Matches.
     */
    private LinkedList data = new LinkedList();
    /**
     * Histogram of stored matches: the index is the match difference and the value is how many
     * matches had it. Its length follows the largest ignore-match limit seen so far.
     */
    private int[] matchDist;

    /**
     * Number of matches meant for display. Each time the running match count crosses a multiple of
     * this value, the ignore limit is recalculated.
     */
    private int maxSize = 3000;

    /**
     * This constant defines maximum number of buffered search matches.
     * It is used only if displayed number of matches maxSize does not
     * restrict the number of matches sufficiently (because there are too
     * many matches with maxsearchDiff).
     */
    private int limitSize = 10000;

    // Database configuration in total search process.
    private DbSearch search;

    private DbConnection dbConn;

    /**
     * Construct search results container for specified search.
     */
    public SearchResult(DbSearch dbSearch) {
	search = dbSearch;
    }

    /**
     * Get search object related to this SearchResult.
     */
    public DbSearch getSearch() {
	return search;
    }

    /**
     * Get read connection needed for searching.<br>
     *
     * User must call {@link #closeReadConnection} method
     * for each call to this method.
     * @return DbConnection with read access to database.
     */
    public DbConnection getReadConnection() {
	if (dbConn == null) {
	    dbConn = search.getIndexer().getUiReadConnection();
	}
	return dbConn;
    }

    /**
     * Close read connection opened for searching.
     */
    public void closeReadConnection() {
	if (dbConn != null) {
	    dbConn = null;
	}
    }

    /**
     * Get first DbSearch result match in list.
     */
    public synchronized Object getMatch() {
	// LinkedList.removeFirst throws NoSuchElementException when the list is empty, so check
	// getSize first.
	return data.removeFirst();
    }

    /**
     * Get entire match list.
     * Match list will be empty after return from this method.
     */
    public synchronized List getAll() {
	// The copy and the clear happen under one lock, so a match added by addGame is never lost
	// between the two steps or returned twice.
	List all = new ArrayList(data);
	data.clear();
	return all;
    }

    /**
     * Get size of match list.
     */
    public synchronized int getSize() {
	return data.size();
    }

    /**
     * Add search result to list.
     * @param target the search result data.
     * @param fileId file id
     * @param gNro game number
     */
    public synchronized void addGame(SearchPattern target,
				     int fileId, int gNro) {
	int matchLimit = target.getIgnoreMatchLimit();
	int match = target.getBestMatch();

	// A game whose best match is negative, or not below the current limit, is dropped without
	// touching any counter.
	if (match < 0 || match >= matchLimit) {
	    return;
	}
	
	// Only one search process can be in this method at a time.

	if (matchDist == null || matchDist.length < matchLimit) {
	     // The new array starts at zero, so counts gathered before a limit increase are discarded.
	     // A lower limit keeps the larger array.
	     matchDist = new int[matchLimit];
	}


	// foundCount is read before it is advanced, so each game gets the number of matches found
	// before it.
	DbGame g = new DbGame(search, foundCount, fileId, gNro);
	List lst = target.getMatchList(g);
	if (lst != null && lst.size() > 0) {
	    int len = lst.size();
	    for (int cc = 0; cc < lst.size(); cc++) {
		MatchPosition p = (MatchPosition)lst.get(cc);
		matchDist[p.getDiff()]++;
	    }
	    
	    data.addAll(lst);

	    // Example with maxSize 3000: foundCount 2990 and len 20 give 0 against 1, so the limit is
	    // recalculated. 100 and 20 give 0 against 0, so nothing is done.
	    if (foundCount / getMaxSize() != (foundCount + len)/getMaxSize()){
		// Match threshold has changed recalculate
		int sum = 0;
		// The first difference at which the cumulative count reaches maxSize becomes the limit. If
		// the count also exceeds limitSize, the limit drops one more step, never below 0. Example
		// with counts 1000, 1500, 9000: at difference 2 the sum is 11500, so the limit becomes 1.
		for (int ct = 0;  ct < matchDist.length - 1; ct++) {
		    sum += matchDist[ct];
		    if (sum >= getMaxSize()) {
			if (sum > limitSize && ct > 0) {
			    matchLimit = ct-1;
			} else {
			    matchLimit = ct;
			}

			// Later games are then rejected by the check at the top of this method. Matches
			// already in data stay there.
			target.setIgnoreMatchLimit(matchLimit);
			break;
		    }
		}
	    }
	    foundCount += lst.size();
	}
    }

    /**
     * Get number of search results to display.
     * @return max number of displayed matches.
     */
    public int getMaxSize() {
	return maxSize;
    }

    /**
     * Set number of search results to display.
     */
    public void setMaxSize(int maxSize) {
	this.maxSize = maxSize;
    }
}
