package alromex.gui;

import alromex.sgf.Game;
import alromex.sgf.SGFFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The SGF file shown in a main window and which of its games is the current one. Bound properties
 * are "file" and "currentGame".
 */
public class FileView {

    public static final String PROPERTY_FILE = "file";
    public static final String PROPERTY_CURRENT_GAME = "currentGame";

    private SGFFile file;

    private Game currentGame;

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private GameListHandler gameListHandler = new GameListHandler();

    /**
     * When the games of the file change (a collection edit) and the current game is no longer
     * among them, the first game becomes the current one.
     */
    class GameListHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (!evt.getPropertyName().equals(SGFFile.PROPERTY_GAME)) {
                return;
            }
            Game[] games = file.getGame();
            for (int ct = 0; ct < games.length; ct++) {
                if (games[ct] == currentGame) {
                    return;
                }
            }
            setCurrentGame(file.getGame(0));
        }
    }

    public SGFFile getFile() {
        return file;
    }

    /**
     * Shows a new file. Its first game becomes the current game, so "currentGame" fires after
     * "file".
     */
    public void setFile(SGFFile newFile) {
        SGFFile oldFile = file;
        if (oldFile != null) {
            oldFile.removePropertyChangeListener(gameListHandler);
        }
        file = newFile;
        if (newFile != null) {
            newFile.addPropertyChangeListener(gameListHandler);
        }
        propertyChangeSupport.firePropertyChange(PROPERTY_FILE, oldFile, newFile);
        setCurrentGame(newFile == null ? null : newFile.getGame(0));
    }

    public Game getCurrentGame() {
        return currentGame;
    }

    public void setCurrentGame(Game game) {
        Game oldGame = currentGame;
        currentGame = game;
        propertyChangeSupport.firePropertyChange(PROPERTY_CURRENT_GAME, oldGame, game);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
