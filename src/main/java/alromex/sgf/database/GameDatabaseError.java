/*
 * Checked exception for index-database failures, plus a shared event log named "Database" that
 * collects messages and errors. Each append stores the text with its throwable, trims the oldest
 * entries down to LOG_MAX_SIZE and then advances the log's version.
 */
package alromex.sgf.database;

import alromex.sgf.SGFUtil;

import java.sql.SQLException;
import java.util.List;

public class GameDatabaseError extends Exception {
    public GameDatabaseError() { }
    public GameDatabaseError(final String msg) {
        super(msg); }
    public GameDatabaseError(final Throwable t) {
        super(t); }
    public GameDatabaseError(final String msg, final Throwable t) {
        super(msg, t); }

    public void store(final String message) {
        storeToLog(message, this); }

    /**
     * True only when the direct cause is an SQLException whose vendor error code is 90020; a cause
     * nested deeper is not inspected.
     */
    public boolean isDbLockedError() {
        final Throwable cause = getCause();
        if (!(cause instanceof SQLException))
            return false;
        return ((SQLException)cause).getErrorCode() == 90020; }

    public static final String LOG_DATABASE = "Database";
    public static final int LOG_MAX_SIZE = 1000;

    public static void storeToLog(String m, Throwable x) {
        // When a non-SQL wrapper carries an SQLException as its direct cause, the SQL error code
        // is appended to the message in parentheses, so the log keeps it even though the wrapper
        // hides it.
        if (x != null && !(x instanceof SQLException) &&
            x.getCause() != null &&
            x.getCause() instanceof SQLException) {
            final SQLException x2 = (SQLException)x.getCause();
            m = m + " (" + x2.getErrorCode() + ")"; }
        final SGFUtil.Log l = SGFUtil.getLog(LOG_DATABASE);
        final List events = l.getEvents();
        events.add(new SGFUtil.LogEvent(m, x));
        while (events.size() > LOG_MAX_SIZE) events.remove(0);
        // The version is advanced after trimming, so a reader that polls it sees one change per
        // append.
        l.nextVersion(); }

    public static void storeToLog(final String m) {
        storeToLog(m, null); }

    public static SGFUtil.Log getLog() {
        return SGFUtil.getLog(LOG_DATABASE); }

}
