package alromex.sgf.database;

import alromex.sgf.util.GamePosition;

/**
 * Encapsulation of a search result - a single position out of a single game which matches the search.
 * 
 * Results are ordered by difference count, then position, then game.
 */
public abstract class SearchPosition implements Comparable, GamePosition {

    /** Position in the game of the match */
    public abstract int getPos();

    /** Game that contained the match, may be null */
    public abstract DbGame getGame();

    /** Number of differences between the position and the pattern */
    public abstract int getDiff();

    /**
     * The difference count is left out, matching equals.
     */
    public int hashCode() {
        DbGame g = getGame();
        return getPos() + (g == null ? 0 : g.hashCode());
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SearchPosition)) {
            return false;
        }
        SearchPosition p = (SearchPosition) obj;
        if (p.getPos() != getPos()) {
            return false;
        }
        DbGame g1 = getGame();
        DbGame g2 = p.getGame();
        // Covers the same game object and both games being null.
        if (g1 == g2) {
            return true;
        }
        if (g1 == null || g2 == null) {
            return false;
        }
        return g1.equals(g2);
    }

    /**
     * Orders by difference count, then position, then game. A null game compares equal, and a
     * non-SearchPosition argument throws ClassCastException. Positions equal under equals can
     * still compare non-zero when their difference counts differ.
     */
    public int compareTo(Object obj) {
        if (this == obj) {
            return 0;
        }
        SearchPosition p = (SearchPosition) obj;
        if (getDiff() > p.getDiff()) {
            return 1;
        }
        if (getDiff() < p.getDiff()) {
            return -1;
        }
        if (getPos() > p.getPos()) {
            return 1;
        }
        if (getPos() < p.getPos()) {
            return -1;
        }
        DbGame g1 = getGame();
        DbGame g2 = p.getGame();
        if (g1 == null || g2 == null) {
            return 0;
        }
        return g1.compareTo(g2);
    }
}
