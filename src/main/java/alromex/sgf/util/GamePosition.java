package alromex.sgf.util;

import alromex.sgf.Game;
import alromex.sgf.Node;

/**
 * A position in a game kept in some source, such as a search result.
 */
public interface GamePosition {

    /** Where the game comes from. */
    GameSource getGameSource();

    /** The game, read from its source; null if it cannot be read. */
    Game getSGFGame();

    /** The node of the position in getSGFGame(). */
    Node getNode();

    /** The node of the position in another copy of the same game, or null. */
    Node getNode(Game g);
}
