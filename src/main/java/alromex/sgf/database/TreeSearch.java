package alromex.sgf.database;

import alromex.sgf.view.AbstractBoard;
import alromex.sgf.view.BoardTransform;

import java.util.ArrayList;

/**
 * This class is parent class for tree based board position searches.
 */

public abstract class TreeSearch extends FastBoard {
    /**
     * Finished matches of the current game, collected until getMatchList hands them out.
     */
    private ArrayList foundMatch = new ArrayList();

    /**
     * Stack of open matches with the newest on top. lastIsCurrent is true while the top match is
     * still being refined along the current path.
     */
    private LinkedResult lastMatchStack;
    private boolean lastIsCurrent = false;

    /**
     * Clone this object.
     */
    public Object clone() {
	try {
	    TreeSearch retValue = (TreeSearch)super.clone();
	    // The clone starts with no open matches and its own result list, so it never appends into
	    // the original's list.
	    retValue.lastMatchStack = null;
	    retValue.foundMatch = new ArrayList();
	    return retValue;
	} catch (CloneNotSupportedException e) {
	    // If the superclass refuses cloning, callers get null.
	    return null;
	}
    }

    /**
     * Add match result into foundMatch array list and 
     *   remove it from stack of search start elements..
     */
    private void matchDone() {
	assert lastMatchStack != null;

	LinkedResult f = lastMatchStack;
	lastMatchStack = f.next;
	// Unlinking keeps the finished result from referencing the rest of the stack.
	f.next = null;
	foundMatch.add(f);
	lastIsCurrent = false;
    }

    /**
     * Update match while searching stack linked list.
     *
     * @param newPos node position to match
     * @param diff hamming distance of nearest match
     * @param pastDiff previous hamming distance to rollback
     * @param rotation matching rotation of the nearest match.
     */
    protected void matchUpdateForward(int newPos, int diff, int pastDiff,
				   int rotation) {
	if (lastIsCurrent) {
	    int lDiff = lastMatchStack.getDiff();

	    // A lower difference replaces the match. An equal one only extends lastPos. A higher one
	    // stops refinement until backtracking returns to lastPos.
	    if (diff < lDiff) { // found better match.
		lastMatchStack.setMatch(newPos, diff, rotation);
	    } else {
		if (diff > lDiff) {
		    lastIsCurrent = false;
		    lastMatchStack.lastPos = newPos;
		} else {
		    lastMatchStack.lastPos = newPos;
		}
		// Only one deviation is recorded per branch. deviationPos is reset when backtracking
		// passes it again.
		if (lastMatchStack.deviationPos < 0) {
		    int rot = lastMatchStack.getMatchingRotation();
		    if (diff > lDiff || rotation != rot) {
			
			// The three values of the last move are rotated back into the orientation of the
			// matched position.
			int[] ch = new int[3];
			getPacked(getLastPacked(), ch);
			getTotalRotation(new BoardTransform
					     (rot, this)).inverse().rotate(ch);
			
			lastMatchStack.addDeviation(newPos, ch);
		    }
		}
	    }
	} else if (diff < pastDiff && diff < getIgnoreMatchLimit()) {
	    assert ! lastIsCurrent;
	    lastMatchStack = new LinkedResult(lastMatchStack, newPos,
						diff, rotation);
	    lastIsCurrent = true;
	}
    }

    /**
     * Update match when returning backward in tree.
     * @param newPos
     */
    protected void matchUpdateBackward(int newPos) {
	if (lastMatchStack == null) {
	    return;
	}

	// Returning to the position where refinement stopped resumes it for this match.
	if (!lastIsCurrent && newPos == lastMatchStack.lastPos) {
	    lastIsCurrent = true;
	}
	
	if (newPos == lastMatchStack.deviationPos) {
	    lastMatchStack.deviationPos = -1;
	}

	// Reaching the matched position on the way back completes the match. Its board is looked up
	// and it moves to foundMatch.
	if (lastIsCurrent && newPos == lastMatchStack.getPos()) {
	    lastMatchStack.setMatchPosition(this);
	    matchDone();
	}
    }

    /**
     * Initialize match state.
     */
    protected void matchInit() {
	lastIsCurrent = false;
	lastMatchStack = null;
	foundMatch.clear();
    }

    /**
     * Finalize match end
     */
    protected void matchEnd() {
	// Remaining open matches are flushed newest first.
	for (; lastMatchStack != null;) {
	    matchDone();
	}
    }

    /**
     * @return true if last Match stack matches are still alive.
     */
    public boolean returnNeeded() {
	return lastMatchStack != null;
    }
    
    /**
     * Get list of search results.
     * @param g Root of this search.
     * @return List empty if no match found.
     */
    public ArrayList getMatchList(DbGame g) {
	// Ownership of the list passes to the caller. Later matches go into a new list. Every result
	// is tagged with game g.
	ArrayList results = foundMatch;
	foundMatch = new ArrayList();

	for (int ct = 0; ct < results.size(); ct++) {
	    LinkedResult m = (LinkedResult)results.get(ct);
	    m.setGame(g);
	}

	return results;
    }
    
    /**
     * Get maximally accepted hamming distance for returned
     * matches.<br>
     */
    protected abstract int getIgnoreMatchLimit();

    /**
     * Get total rotation veriable.
     *
     * @return accumulated rotation information.
     */
    protected abstract BoardTransform getTotalRotation(BoardTransform r);

    /**
     * Get mask board containg positions where mask are placed to this
     * diagram.
     * @return placed mask
     */
    protected abstract AbstractBoard getRotatedMask();

    /**
     * Get cached position from index file.
     * @param key key to index file
     **/
    abstract protected AbstractBoard getCachedPosition(AbstractBoard key);

    /**************************************************************/
    /*                 Linked Match Results                       */
    /**************************************************************/

    static class LinkedResult extends MatchPosition {
	LinkedResult next;

	int lastPos;
	int deviationPos;

	LinkedResult(LinkedResult n, int p, int d, int r) {
	    next = n;
	    pos = p;
	    diff = d;
	    matchingRotation = r;
	    lastPos = p;
	    // A deviationPos of -1 means no deviation has been recorded.
	    deviationPos = -1;
	}

	/**
	 * Set acumulated variables for match.<br>
	 * This method sets variables from match when match diff is
	 * less than last set diff.<br>
	 */
	void setMatch(int p, int d, int r) {
	    // Deviations recorded against the old best position no longer apply.
	    if (deviation != null) {
		deviation.clear();
	    }
	    diff = d;
	    pos = p;
	    matchingRotation = r;
	    lastPos = p;
	    deviationPos = -1;
	}

	void setGame(DbGame g) {
	    game = g;
	}

	/**
	 * Find and set matchingPosition for this DbMatch.
	 * @param ts board where do search
	 */
	void setMatchPosition(TreeSearch ts) {
	    BoardTransform r = ts.getTotalRotation
		(new BoardTransform(matchingRotation, ts));
	    
	    AbstractBoard bb = ts.getRotatedMask();
	    AbstractBoard bt = ts.rotatedMaskedBoard(bb, r);
	    matchingPosition = ts.getCachedPosition(bt);
	}
	
	void setDifference(ArrayList d) {
	    difference = d;
	}
	
	void addDeviation(int pos, int[] change) {
	    deviationPos = pos;
	    DeviationPoint dev = new DeviationPoint(pos, change[0],
						    change[1], change[2]);

	    if (deviation == null) {
		deviation = new ArrayList();
	    }
	    deviation.add(dev);
	}
    }
}
