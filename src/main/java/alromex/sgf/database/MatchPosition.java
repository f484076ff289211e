/*
 * Describes a search hit: a game, a move index and a difference count, plus the matching board,
 * rotation, differences and deviations. DeviationPoint marks where a game leaves the matched
 * position, by coordinates and color. Its lazily built SearchPosition view reports the point's own
 * move index and hands every other query to the enclosing match and its game.
 */
package alromex.sgf.database;

import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.util.GameSource;
import alromex.sgf.view.AbstractBoard;

import java.util.ArrayList;

public class MatchPosition extends SearchPosition implements Comparable {

    public class DeviationPoint implements Comparable {
        protected int pos;
        protected int xPos, yPos, color;
        /**
         * Color -1 marks a point that carries only a move index; its coordinates stay 0.
         */
        public DeviationPoint(final int p) { pos = p; color = -1; }
        public DeviationPoint(final int p, final int x, final int y, final int color) {
            pos = p; xPos = x; yPos = y; this.color = color; }
        public int getX() { return xPos; }
        public int getY() { return yPos; }
        public int getColor() { return color; }
        SearchPosition gpos;
        public SearchPosition getGamePosition() {
            if (gpos == null) {
                // Built once and cached. It shares the enclosing match's game and diff but reports
                // this point's move index.
                gpos = new SearchPosition() {
                        public int getPos() { return DeviationPoint.this.pos; }
                        public Node getNode() { return MatchPosition.this.game.mapNode(getPos()); }
                        public DbGame getGame() {
                            return MatchPosition.this.getGame(); }
                        public int getDiff() { return MatchPosition.this.getDiff(); }
                        public Node getNode(final Game g) {
                            return MatchPosition.this.game.getSearch().searchGame(g, this); }
                        public Game getSGFGame() { return MatchPosition.this.game.getSGFGame(); }
                        public GameSource getGameSource() { return MatchPosition.this.game; }}; }
            return gpos; }
        public MatchPosition getMatchPosition() { return MatchPosition.this; }
        /**
         * Matches equals, which ignores pos, so the same point and color at different moves
         * compare equal; e.g. x=3, y=4, color=1 hashes to 3013.
         */
        public int hashCode() {
            return 1000 * xPos + 3 * yPos + color; }
        public boolean equals(final Object x) {
            if (x == this) return true;
            if (!(x instanceof DeviationPoint)) return false;
            final DeviationPoint dp = (DeviationPoint)x;
            return dp.getX() == xPos && dp.getY() == yPos && dp.getColor() == color; }
        /**
         * Equal points give 0; otherwise the order is taken from the enclosing matches. An
         * argument that is not a DeviationPoint and not equal makes the cast throw
         * ClassCastException.
         */
        public int compareTo(final Object x) {
            if (equals(x)) return 0;
            final DeviationPoint dp = (DeviationPoint)x;
            return getMatchPosition().compareTo(dp.getMatchPosition()); }
    }

    protected AbstractBoard matchingPosition;
    protected int matchingRotation;
    protected ArrayList difference;
    protected ArrayList deviation;
    protected int diff;
    protected int pos;
    protected DbGame game;

    protected MatchPosition() { }
    public MatchPosition(final int diff, final int pos) {
        this.diff = diff; this.pos = pos; }

    public AbstractBoard getMatchingPosition() { return matchingPosition; }
    public int getMatchingRotation() { return matchingRotation; }

    public ArrayList getDifference() { return difference; }

    public int getDiff() { return diff; }
    public int getPos() { return pos; }

    public Node getNode() { return game.mapNode(getPos()); }
    public DbGame getGame() { return game; }
    public ArrayList getDeviation() { return deviation; }

    /**
     * Returns null when the deviation list is missing or empty.
     */
    public DeviationPoint getLastDeviation() {
        if (deviation == null || deviation.size() == 0) return null;
        return (DeviationPoint)deviation.get(deviation.size() - 1); }

    public GameSource getGameSource() { return game; }
    public Game getSGFGame() { return game.getSGFGame(); }
    /**
     * Resolves this hit's move index against an already loaded SGF game, using the game's search
     * and its node map.
     */
    public Node getNode(final Game g) { return game.getSearch().searchGame(g, this); }

}
