package alromex.gui.database;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.preview.DiagramSource;
import alromex.sgf.BoardArea;
import alromex.sgf.Game;
import alromex.sgf.SGFFile;
import alromex.sgf.SGFUtil;
import alromex.sgf.database.MatchPosition;
import alromex.sgf.view.AbstractBoard;
import alromex.sgf.view.Diagram;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * One position found by a search, shown as a diagram, with the matches that reached it. The
 * diagram marks with a cross the squares where the position differs from the searched pattern and
 * labels with letters the moves that continued from it. As a column, it lists its matches.
 */
public class DifferenceDiagram extends GamelistModel implements DiagramSource {

    /** The position, in the orientation and colours of the searched pattern. */
    private AbstractBoard board;
    private int diff;
    /** Games of the matches. */
    private HashSet games = new HashSet();
    /** Distinct continuation moves (MatchPosition.DeviationPoint) in the order found. */
    private ArrayList continuations = new ArrayList();
    /** Built when first shown and again after a new continuation. */
    private Diagram diagram;

    /**
     * @param search search that found the position
     * @param board the position
     * @param diff number of differences from the pattern
     */
    public DifferenceDiagram(Search search, AbstractBoard board, int diff) {
        setSearch(search);
        this.board = board;
        this.diff = diff;
    }

    /** Difference between the position and the searched pattern. */
    public int getDiff() {
        return diff;
    }

    /** Adds a match that reached this position. */
    public void addMatch(MatchPosition m) {
        add(m);
        if (m.getGame() != null) {
            games.add(m.getGame());
        }
        List dev = m.getDeviation();
        if (dev != null) {
            for (int ct = 0; ct < dev.size(); ct++) {
                Object p = dev.get(ct);
                if (!continuations.contains(p)) {
                    continuations.add(p);
                    diagram = null;
                }
            }
        }
    }

    /** Number of games with a match at this position. */
    public int getGameCount() {
        return games.size();
    }

    /** Number of different moves that continued from this position. */
    public int getContinuationCount() {
        return continuations.size();
    }

    public synchronized Diagram getDiagram() {
        if (diagram == null) {
            try {
                SGFFile f = new SGFFile();
                f.readFile(new StringReader(getSgf()));
                Game g = f.getGame(0);
                diagram = GameView.getBrowseDiagram(g, g.getRoot().getNodeAt(0),
                                                    g.getRoot().getNodeAt(0), false);
            } catch (Exception e) {
                SGFUtil.printLog("Difference diagram", e);
            }
        }
        return diagram;
    }

    /** The active area of the position. */
    public BoardArea getSelected() {
        return board.getKnownActiveBounds();
    }

    public String getTitle() {
        return MessageFormat.format(Utilities.getString("alromex/text/EditText",
                "SEARCH_DIFF_TITLE"), new Object[] {new Integer(getGameCount()),
                new Integer(diff)});
    }

    /**
     * The position as an SGF game of one node: its stones, crosses on the squares that differ from
     * the pattern and letters on the continuations.
     */
    private String getSgf() {
        int sx = board.getXSize(), sy = board.getYSize();
        AbstractBoard pattern = null;
        Search s = getSearch();
        if (s != null && s.getPattern() != null) {
            pattern = s.getPattern().getSearchPattern();
            if (pattern.getXSize() != sx || pattern.getYSize() != sy) {
                pattern = null;
            }
        }
        StringBuffer ab = new StringBuffer(), aw = new StringBuffer(), ma = new StringBuffer();
        for (int cx = 0; cx < sx; cx++) {
            for (int cy = 0; cy < sy; cy++) {
                int c = board.getMoveColor(cx, cy);
                if (c == 1) {
                    ab.append('[').append(point(cx, cy)).append(']');
                } else if (c == 2) {
                    aw.append('[').append(point(cx, cy)).append(']');
                }
                if (pattern != null && board.getActiveStatus(cx, cy) > 0
                        && pattern.getMoveColor(cx, cy) != c) {
                    ma.append('[').append(point(cx, cy)).append(']');
                }
            }
        }
        StringBuffer lb = new StringBuffer();
        for (int ct = 0; ct < continuations.size() && ct < 26; ct++) {
            MatchPosition.DeviationPoint p = (MatchPosition.DeviationPoint) continuations.get(ct);
            if (p.getX() >= 0 && p.getY() >= 0 && p.getX() < sx && p.getY() < sy) {
                lb.append('[').append(point(p.getX(), p.getY())).append(':')
                  .append((char) ('A' + ct)).append(']');
            }
        }
        StringBuffer sgf = new StringBuffer("(;SZ[");
        if (sx == sy) {
            sgf.append(sx);
        } else {
            sgf.append(sx).append(':').append(sy);
        }
        sgf.append(']');
        if (ab.length() > 0) {
            sgf.append("AB").append(ab);
        }
        if (aw.length() > 0) {
            sgf.append("AW").append(aw);
        }
        if (ma.length() > 0) {
            sgf.append("MA").append(ma);
        }
        if (lb.length() > 0) {
            sgf.append("LB").append(lb);
        }
        return sgf.append(')').toString();
    }

    /** SGF coordinate of a square. */
    private static String point(int x, int y) {
        return new String(new char[] {SGFUtil.getX2SGF(x), SGFUtil.getX2SGF(y)});
    }
}
