package alromex.sgf.database;

/**
 * Receiver of a packed game replay. The replayer sizes the board with initReplay, plays and undoes
 * the game's moves on the board from getReplayBoard, and calls endReplay when the game is done.
 */
public interface GameMirror {

    /** Prepare the replay board for a game of the given size. */
    void initReplay(int x, int y);

    /** The board the game is replayed on. */
    FastBoard getReplayBoard();

    /** The game has been replayed. */
    void endReplay();
}
