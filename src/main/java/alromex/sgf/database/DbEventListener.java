/*
 * Forwards each callback of the H2 database engine to the database log through
 * GameDatabaseError.storeToLog, one line per event, with SQL exceptions logged together with the
 * statement that failed.
 */
package alromex.sgf.database;

import java.sql.SQLException;

import org.h2.api.DatabaseEventListener;

/**
 * Database event listener that writes the database's progress and errors to the database log.
 */
public class DbEventListener implements DatabaseEventListener {

    public void init(String url) {
        GameDatabaseError.storeToLog("Database init " + url);
    }

    public void opened() {
        GameDatabaseError.storeToLog("Database opened");
    }

    public void exceptionThrown(SQLException e, String sql) {
        GameDatabaseError.storeToLog("Database exception in " + sql, e);
    }

    public void setProgress(int state, String name, int x, int max) {
        // Statement start, end and progress states are dropped; any other state is logged with its
        // name and the x of max counter.
        if (state == STATE_STATEMENT_START || state == STATE_STATEMENT_END
                || state == STATE_STATEMENT_PROGRESS) {
            return;
        }
        GameDatabaseError.storeToLog("Database progress " + state + " " + name + " " + x + "/" + max);
    }

    public void closingDatabase() {
        GameDatabaseError.storeToLog("Database closing");
    }
}
