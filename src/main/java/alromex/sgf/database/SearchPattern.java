package alromex.sgf.database;

import alromex.sgf.view.AbstractBoard;
import alromex.sgf.view.BoardTransform;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Information needed to search for a pattern in a group of games. Found positions and rotated masks are cached so
 * that duplicate positions are represented by the same object.
 * 
 * Clones share the pattern and caches, but not the replay board.
 * 
 */
public final class SearchPattern implements GameMirror, Cloneable {
    /** Contains the search pattern reflected into a canonical orientation */
    static final class RotatedPattern extends AbstractBoard {
        /*
         * The pattern is reflected along each axis where its active area lies closer to the far edge, so that the
         * active area ends up nearest the origin.
         */

        protected boolean invX, invY;
        protected int rotation;
        int[][] state;
        int[][] active;
        int[] initialMatch;

        BoardTransform transform;

        /** Create a rotated pattern based on a PartialBoard */
        RotatedPattern(PartialBoard b) {
            sizeX = b.getXSize();
            sizeY = b.getYSize();
            state = new int[sizeX][sizeY];
            active = new int[sizeX][sizeY];
            initialMatch = new int[3];

            // With no active square, the low limits stay at Integer.MAX_VALUE and both axes are
            // reflected.
            int limXlo = Integer.MAX_VALUE, limYlo = Integer.MAX_VALUE;
            int limXhi = 0, limYhi = 0;
            for (int cx = 0; cx < sizeX; cx++) {
                for (int cy = 0; cy < sizeY; cy++) {
                    int act = b.getActiveStatus(cx, cy);
                    if (act > 0) {
                        limXlo = Math.min(cx, limXlo);
                        limYlo = Math.min(cy, limYlo);
                        limXhi = Math.max(cx, limXhi);
                        limYhi = Math.max(cy, limYhi);
                    }
                }
            }
            // For sizeX 19 and active columns 14..16: 14 > 18 - 16 = 2, so x is reflected and the
            // columns become 2..4.
            invX = limXlo > sizeX - 1 - limXhi;
            invY = limYlo > sizeY - 1 - limYhi;
            // Bit 1 means x is reflected and bit 2 means y is reflected, the same bit meanings
            // update() uses for ct.
            rotation = (invX ? 1 : 0) | (invY ? 2 : 0);
            for (int cx = 0; cx < sizeX; cx++) {
                for (int cy = 0; cy < sizeY; cy++) {
                    int x = invX ? sizeX - 1 - cx : cx;
                    int y = invY ? sizeY - 1 - cy : cy;
                    int act = b.getActiveStatus(cx, cy);
                    active[x][y] = act;
                    if (act > 0) {
                        int s = b.getMoveColor(cx, cy);
                        state[x][y] = s;
                        // Sums activity per pattern colour. Index 0 collects active squares that
                        // must be empty.
                        initialMatch[s] += act;
                    }
                }
            }

            transform = new BoardTransform(rotation, this);
        }

        /** Get the rotation that a pattern needs to put it in a canonical orientation */
        public BoardTransform getPatternRotation() {
            return transform;
        }

        /** Get the rotation that a pattern needs to align it with other board */
        public BoardTransform getPatternRotation(AbstractBoard b) {
            return new BoardTransform(rotation, b);
        }

        public int getMoveColor(int x, int y) {
            return state[x][y];
        }

        public int getActiveStatus(int x, int y) {
            return active[x][y];
        }
    }

    /**
     * The replay version of a FastBoard, used when a Pattern is being actively searched for.
     * 
     * This class tracks differences between the current position and the pattern.
     */
    final class ReplayBoard extends TreeSearch {
        /** Lowest number of differences noted between any played position and target pattern */
        private int minDiff;
        /** Best difference usable for a match at the current position */
        private int usableDiff;
        /** Last computed match difference between current position and pattern */
        private int lastDiff;
        /**
         * For each of the 8 orientations, the summed pattern activity indexed by 3 * pattern color + board color.
         */
        private int[][] diffs;
        /**
         * Copied when the replay board is made. A later SearchPattern.setIgnoreMatchLimit does not
         * reach an existing replay board.
         */
        private int ignoreLimit = SearchPattern.this.ignoreLimit;

        /** Dimension of the pattern */
        private int px = SearchPattern.this.pattern.getXSize(), py = SearchPattern.this.pattern.getYSize();
        /** Pattern active status I.e. mask. */
        private int[][] patActive = SearchPattern.this.pattern.active;
        /** Pattern states */
        private int[][] patState = SearchPattern.this.pattern.state;
        /** Summed activity per color in the pattern */
        private int[] patInitial = SearchPattern.this.pattern.initialMatch;
        /** Minimum color match to worry about an initial match check */
        private int minMatch = 1 + (patInitial[1] + patInitial[2]) / 3;

        public ReplayBoard() {
            // Eight orientations, each with nine pattern-colour/board-colour pairs.
            diffs = new int[8][9];
        }

        public void initReplay(int x, int y) {
            setSize(x, y);
            for (int ct = 0; ct < 8; ct++) {
                for (int cm = 0; cm < 9; cm++) {
                    diffs[ct][cm] = 0;
                }
            }
            // The board starts empty, so every active pattern square counts under board colour 0.
            for (int val = 0; val < 3; val++) {
                int v = patInitial[val];
                for (int ct = 0; ct < 8; ct++) {
                    diffs[ct][3 * val] = v;
                }
            }
            minDiff = Integer.MAX_VALUE;
            usableDiff = Integer.MAX_VALUE;
            lastDiff = 0;
            matchInit();
        }

        /** Undo the remaining moves and finish matching. */
        public void endReplay() {
            // Undoing stops as soon as returnNeeded reports false, so moves may remain on the
            // stack.
            while (returnNeeded() && getStackDept() > 0) {
                undoMove();
            }
            matchEnd();
        }

        /** Lowest number of differences noted between any played position and target pattern */
        public int getBestMatch() {
            return minDiff;
        }

        /** Differences above this limit are reported as the limit. */
        public int getIgnoreMatchLimit() {
            return ignoreLimit;
        }

        /** Differences above this limit are reported as the limit. */
        public void setIgnoreMatchLimit(int ignoreLimit) {
            this.ignoreLimit = ignoreLimit;
        }

        /** A stone was removed. Update the color counts. */
        protected void removed(int pos, int color) {
            update(getIndexX(pos), getIndexY(pos), color, 0);
        }

        /** A stone was restored. Update the color counts. */
        protected void restored(int pos, int color) {
            update(getIndexX(pos), getIndexY(pos), 0, color);
        }

        /** Update the color difference counters for all board permutations */
        protected void update(int x, int y, int oldValue, int newValue) {
            int fx = getXSize(), fy = getYSize();
            int maxAct = 0;
            // Bit 0 of ct reflects x and bit 1 reflects y. ct + 4 uses the same reflection with
            // the pattern transposed, which gives eight orientations.
            for (int ct = 0; ct < 4; ct++) {
                int tx = (ct & 1) == 0 ? x : fx - x - 1;
                int ty = (ct & 2) == 0 ? y : fy - y - 1;
                // The board can be larger than the pattern, so squares outside the pattern are
                // skipped.
                if (tx < px && ty < py) {
                    int act = patActive[tx][ty];
                    if (act > 0) {
                        int matchValue = 3 * patState[tx][ty];
                        int[] d = diffs[ct];
                        // Moves the square's activity from the (pattern colour, old colour) bucket
                        // to the (pattern colour, new colour) bucket.
                        d[matchValue + oldValue] -= act;
                        d[matchValue + newValue] += act;
                        if (act > maxAct) {
                            maxAct = act;
                        }
                    }
                }
                if (tx < py && ty < px) {
                    int act = patActive[ty][tx];
                    if (act > 0) {
                        int matchValue = 3 * patState[ty][tx];
                        int[] d = diffs[ct + 4];
                        d[matchValue + oldValue] -= act;
                        d[matchValue + newValue] += act;
                        if (act > maxAct) {
                            maxAct = act;
                        }
                    }
                }
            }
            // checkMatchForward only rescans while lastDiff is below ignoreLimit. A change under
            // no active square leaves lastDiff as it is.
            lastDiff -= 2 * maxAct;
        }

        /**
         * Amount by which the magnitude of v exceeds 50, or 0 if it lies within -50..50.
         */
        private int absCut(int v) {
            if (v < -50) {
                return -v - 50;
            }
            if (v > 50) {
                return v - 50;
            }
            return 0;
        }

        /**
         * Returns the best number of differences on this move for any match.
         * 
         * @return The best difference count, capped at the ignore limit.
         */
        protected int checkMatchForward(int gamePos, int pastDiff) {
            int matchRotation = -1;
            // The first call after initReplay always rescans because lastDiff is 0. Otherwise the
            // previous usableDiff is reused.
            if (lastDiff < ignoreLimit) {
                lastDiff = Integer.MAX_VALUE;
                usableDiff = Integer.MAX_VALUE;
                for (int ct = 0; ct < 8; ct++) {
                    boolean usable = false;
                    int[] d = diffs[ct];
                    // d[3 * pattern + board]. m1 holds stones matching with colours as they are,
                    // m2 stones matching with colours swapped, and m3 squares where exactly one
                    // side is empty.
                    int m1 = d[4] + d[8], m2 = d[5] + d[7];
                    int m3 = d[1] + d[2] + d[3] + d[6];
                    int mm;
                    // Quick match- get ignore distance, usually.
                    if (m1 < m2) {
                        // mm is the smaller of the two differences: m3 + m2 unswapped and m3 + m1
                        // swapped.
                        mm = m3 + m1;
                    } else {
                        mm = m3 + m2;
                    }
                    if (mm < lastDiff) {
                        lastDiff = mm;
                    }
                    if (mm < usableDiff) {
                        // Compare the pattern with the board both with colors as they are and with colors swapped
                        int c1 = d[1] + d[4] + d[7], c2 = d[2] + d[5] + d[8];
                        int ddir2 = m3 + m2 + absCut(((patInitial[1] - c1) - (patInitial[2] - c2))) / 2;
                        // Accepted only when more than minMatch activity matches with colours
                        // unswapped.
                        if (ddir2 < usableDiff && m1 > minMatch) {
                            usableDiff = ddir2;
                            matchRotation = ct;
                        }
                        int ddir = m3 + m1 + absCut(((patInitial[1] - c2) - (patInitial[2] - c1))) / 2;
                        if (ddir < usableDiff && m2 > minMatch) {
                            usableDiff = ddir;
                            // Bit 8 marks a match with colours swapped.
                            matchRotation = ct | 8;
                        }
                    }
                }
                if (usableDiff < minDiff) {
                    minDiff = usableDiff;
                }
            }
            // matchRotation stays -1 when no rescan happened or no orientation was accepted.
            int compDiff = usableDiff;
            // don't return anything above the ignoreLimit
            if (compDiff > ignoreLimit) {
                compDiff = ignoreLimit;
            }
            matchUpdateForward(gamePos, compDiff, pastDiff, matchRotation);
            return compDiff;
        }

        protected void checkMatchBackward(int gamePos) {
            matchUpdateBackward(gamePos);
        }

        /** Search pattern rotated to the given rotation (returns a copy) */
        protected BoardTransform getTotalRotation(BoardTransform rot) {
            return new BoardTransform(SearchPattern.this.pattern.getPatternRotation(this), rot.inverse());
        }

        /**
         * Cached copy of the search pattern rotated into this board's orientation.
         */
        protected AbstractBoard getRotatedMask() {
            BoardTransform pr = SearchPattern.this.pattern.getPatternRotation(this);
            BoardTransform rr = new BoardTransform(SearchPattern.this.pattern.getPatternRotation(), pr.inverse());
            AbstractBoard b = (AbstractBoard) SearchPattern.this.rotatedMask.get(rr);
            if (b == null) {
                // The whole rotated pattern is copied, not only its active squares.
                b = PartialBoard.copyBoard(SearchPattern.this.board.rotatedBoard(rr), true);
                SearchPattern.this.rotatedMask.put(rr, b);
            }
            return b;
        }

        /**
         * Cache and reuse read-only board positions.
         * 
         * Boards that appear twice are represented by the same object, so duplicates can be detected by the equals
         * test or by comparing references.
         */
        protected AbstractBoard getCachedPosition(AbstractBoard bt) {
            // The lookup compares by equals against immutable copies. Only a miss stores a new
            // copy holding the active squares of bt.
            AbstractBoard b = (AbstractBoard) SearchPattern.this.foundPatterns.get(bt);
            if (b == null) {
                b = PartialBoard.copyBoard(bt, false);
                SearchPattern.this.foundPatterns.put(b, b);
            }
            return b;
        }
    }

    /** The current pattern being searched for */
    protected PartialBoard board;
    protected RotatedPattern pattern;
    /** Game replay used to track the search history through a game. */
    protected ReplayBoard replayBoard;
    /** Differences above this limit are reported as the limit. */
    private int ignoreLimit = 8;

    /**
     * Cache of boards that have been found. It is used to prevent duplicates.
     */
    protected HashMap foundPatterns = new HashMap();

    /**
     * Cache of masks for any previously used permutations.
     */
    protected HashMap rotatedMask = new HashMap();

    /**
     * Create a search pattern to replay games. The current position is used to define the SearchPattern.
     * 
     * @param b
     *            The board position to copy as a searchable pattern.
     */
    public SearchPattern(AbstractBoard b) {
        // The copy holds the whole position. The rotated pattern is built from this copy.
        board = PartialBoard.copyBoard(b, true);
        pattern = new RotatedPattern(board);
    }

    /** Clones don't share the active replay */
    public Object clone() {
        try {
            // Shallow copy: board, pattern and both caches are shared with the original.
            SearchPattern retValue = (SearchPattern) super.clone();
            // Dropping the replay board makes the next initReplay build one bound to this clone.
            retValue.replayBoard = null;
            return retValue;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** Return a read-only view of the current search pattern */
    public AbstractBoard getSearchPattern() {
        return board;
    }

    /** Return the board that is being searched in. This may or may not be usable. */
    public FastBoard getReplayBoard() {
        return replayBoard;
    }

    /** Prepare the board to receive moves for replay. Set the size of the board. */
    public void initReplay(int x, int y) {
        // An existing replay board is reused and keeps its own ignore limit.
        if (replayBoard == null) {
            replayBoard = new ReplayBoard();
        }
        replayBoard.initReplay(x, y);
    }

    /** Indicate if the algorithm determines a return is needed */
    public boolean returnNeeded() {
        // Requires initReplay first, since replayBoard is null until then and again after cloning.
        return replayBoard.returnNeeded();
    }

    /** Prepare the board to forget about the replay stuff. */
    public void endReplay() {
        replayBoard.endReplay();
    }

    /**
     * Return the lowest number of differences noted during the replay. A match value of 0 is a perfect match.
     */
    public int getBestMatch() {
        return replayBoard.getBestMatch();
    }

    /** Differences above this limit are reported as the limit. */
    public int getIgnoreMatchLimit() {
        return ignoreLimit;
    }

    /** Differences above this limit are reported as the limit. */
    public void setIgnoreMatchLimit(int limit) {
        // Only replay boards created after this call pick up the new limit.
        ignoreLimit = limit;
    }

    /** Return the matches found in a game */
    public ArrayList getMatchList(DbGame g) {
        return replayBoard.getMatchList(g);
    }
}
