package alromex.sgf.database;

import java.util.Date;

/**
 * Status of a game database, as read by DbConnection.dbStat.
 */
public class DbStatus {

    /** Why the database could not be read, or null when the other fields are valid. */
    public String msg;

    /** Counts of games, files and directories. */
    public int[] sizes = new int[3];

    /** Creation time, start of the running update and end of the last completed update. */
    public Date[] dates = new Date[3];

    /** [0] is true when an update is needed. */
    public boolean[] bstat = new boolean[1];

    public DbStatus() {
    }

    /** Status of a database that could not be read. */
    public DbStatus(String msg) {
        this.msg = msg;
    }
}
