package alromex.sgf.database;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Statistics of a game database: the number of games of each board size and the number of
 * positions in them. calcStat replays every game and writes the figures to the database log.
 */
public class DatabaseStatistics implements GameMirror {

    private FastBoard board = new FastBoard();
    private int games;
    private long positions;
    /** Board size ("19x19") to number of games. */
    private TreeMap sizes = new TreeMap();

    public void initReplay(int x, int y) {
        board.setSize(x, y);
        games++;
        String key = x + "x" + y;
        Integer n = (Integer) sizes.get(key);
        sizes.put(key, new Integer(n == null ? 1 : n.intValue() + 1));
    }

    public FastBoard getReplayBoard() {
        return board;
    }

    /** Counts the positions of the game: every move played, in every variation. */
    public void endReplay() {
        positions += board.getStackDept();
    }

    /**
     * Replays all games of the database and logs the counts. Does nothing without a database.
     */
    public void calcStat(Indexer index) {
        if (index == null) {
            return;
        }
        games = 0;
        positions = 0;
        sizes.clear();
        try {
            index.statisticsDatabase(null, this);
        } catch (GameDatabaseError e) {
            e.store("Statistics failed");
            return;
        }
        StringBuffer msg = new StringBuffer("Statistics: ").append(games).append(" games");
        for (Iterator iter = sizes.entrySet().iterator(); iter.hasNext();) {
            Map.Entry e = (Map.Entry) iter.next();
            msg.append(", ").append(e.getValue()).append(" of ").append(e.getKey());
        }
        msg.append("; ").append(positions).append(" positions in main lines");
        GameDatabaseError.storeToLog(msg.toString());
    }
}
