/*
 * A Board showing the current diagram of a GameView that redraws as the view or its game changes.
 * It listens to the GameView's property changes and to the Game's change events. When either is
 * replaced, it moves its listener from the old object to the new one, so only the current ones
 * trigger updates.
 */
package alromex.gui.view;

import alromex.gui.GameView;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.view.Diagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import org.jdesktop.layout.GroupLayout;

public class CurrentBoard extends Board implements GameChangeListener
{
    /** The document that provides the data for this view */
    protected GameView gameView;
    protected Game game;
    /**
     * Kept in a field so the same listener instance can be removed from the previous view.
     */
    private GameViewListener gameViewListener = this.new GameViewListener();

    class GameViewListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // currentNode and game refresh both board and cursor; generation and boardOptions
            // refresh only the board; nextMoveColor and boardEditMode refresh only the cursor.
            if (evt.getPropertyName().equals("currentNode"))
            {
                updateBoard();
                updateCursor();
            }
            else if (evt.getPropertyName().equals("game"))
            {
                // The game is swapped before updateBoard so that change events come from the new
                // game.
                setGame(gameView.getGame());
                updateBoard();
                updateCursor();
            }
            else
            if(evt.getPropertyName().equals("generation"))
            {
                updateBoard();
            }
            else
            if(evt.getPropertyName().equals("nextMoveColor"))
            {
                updateCursor();
            }
            else
            if(evt.getPropertyName().equals("boardEditMode"))
            {
                updateCursor();
            }
            else
            if(evt.getPropertyName().equals("boardOptions"))
            {
            		updateBoard();
            }
        }
    }
    
	@Override
	public void gameModified(GameChangeEvent evt) 
	{
		// Game changes that do not affect the board are ignored.
		if(evt.isBoardChanged())
		{
			updateBoard();
		}
	}
    
    public CurrentBoard()
    {
        super();
        initComponents();
    }
   
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 300, Short.MAX_VALUE)
        );
    }
    // </editor-fold>//GEN-END:initComponents

    protected void gameViewChanged(GameView view)
    {
        // subclasses can override and take action on a gameview change
    }
    
    public GameView getGameView()
    {
        return gameView;
    }

    public void setGameView(GameView gameView)
    {
        // Order matters: the old listener is detached, the selection cleared and then taken from
        // the new view, subclasses notified, the game swapped and the board refreshed before
        // observers hear of the change.
        GameView oldGameView = this.gameView;
        this.gameView = gameView;
        if(oldGameView != null){
            oldGameView.removePropertyChangeListener(gameViewListener);
        }
        setSelection(null);
        if(gameView != null){
            setSelection(gameView.getSelection());
            gameView.addPropertyChangeListener(gameViewListener);
        }
        gameViewChanged(gameView);
        setGame(gameView != null ? gameView.getGame() : null);
        updateBoard();
        firePropertyChange("gameView", oldGameView, gameView);
    }
    /**
     * Removes this board from the old game first, so that game no longer triggers redraws.
     */
    private void setGame(Game g)
    {
        if(game != null) game.removeGameChangeListener(this);
        game = g;
        if(game != null) game.addGameChangeListener(this);
    }
    
    protected Diagram getNewDiagram()
    {
        GameView gv = getGameView();
        if(gv == null) return null;
        return gv.getCurrentDiagram();
    }
    
    /**
     * For now the GameView handles finding extra labels.
     */
    protected HashMap getExtraLabels()
    {
    	// Expects a game view to be set.
    	return gameView.getVariationMarkers();
    }
}
