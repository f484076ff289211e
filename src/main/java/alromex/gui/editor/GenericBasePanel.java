package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.sgf.FamilyDef;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.Node;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Base of the detail panels that show the values of one property family for the current node of
 * a game view: a title line above an information pane that subclasses fill. The panel follows the
 * view's current node and game and the changes of the game, and calls updateData on each.
 */
public class GenericBasePanel extends JPanel implements GameChangeListener {

    /** The view shown, or null. */
    protected GameView gameView;
    /** The family whose values are shown, or null. */
    protected FamilyDef family;

    private Game game;
    private JLabel titleText;
    private JPanel infoPane;

    private PropertyChangeListener gameViewListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("currentNode")) {
                updateData();
            } else if (evt.getPropertyName().equals("game")) {
                setGame(gameView.getGame());
                updateData();
            }
        }
    };

    public GenericBasePanel() {
        setLayout(new BorderLayout());
        titleText = new JLabel();
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setOpaque(false);
        titlePanel.setBorder(new EmptyBorder(new Insets(2, 2, 0, 0)));
        titlePanel.add(titleText, BorderLayout.WEST);
        add(titlePanel, BorderLayout.NORTH);
        infoPane = new JPanel(new BorderLayout());
        infoPane.setOpaque(false);
        add(infoPane, BorderLayout.CENTER);
    }

    /** Returns the pane, with a BorderLayout, where subclasses put the information. */
    public JPanel getInfoPane() {
        return infoPane;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** Sets the family whose values the panel shows. */
    public void setObjectSource(FamilyDef family) {
        this.family = family;
        updateData();
    }

    /** Follows the given view, leaving the previous one. */
    public void setGameView(GameView view) {
        if (gameView != null) {
            gameView.removePropertyChangeListener(gameViewListener);
        }
        gameView = view;
        if (gameView != null) {
            gameView.addPropertyChangeListener(gameViewListener);
        }
        setGame(gameView != null ? gameView.getGame() : null);
        updateData();
    }

    /** Keeps exactly one game change listener, on the current game. */
    private void setGame(Game g) {
        if (game != null) {
            game.removeGameChangeListener(this);
        }
        game = g;
        if (game != null) {
            game.addGameChangeListener(this);
        }
    }

    public void gameModified(GameChangeEvent evt) {
        updateData();
    }

    /**
     * Refreshes the panel from the current node. Returns whether the node has a value of the
     * family; subclasses call this first and then show their own figures.
     */
    public boolean updateData() {
        if (gameView == null || family == null) {
            return false;
        }
        Node n = gameView.getCurrentNode();
        return n != null && n.getFamilyValue(family) != null;
    }
}
