package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.Node;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.view.Diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Strip above the board with the game information that applies to the current node: players
 * and ranks on the first line, handicap, komi, result and date on the second. A double click
 * opens the game information editor.
 */
public class GameInfoPanel extends JPanel implements GameChangeListener {

    /** SGF ids shown on the second line, in order. */
    private static final String[] DETAIL_IDS = { "HA", "KM", "RE", "DT" };

    private GameView gameView;

    private Game game;

    private JLabel playerLabel = new JLabel(" ");

    private JLabel detailLabel = new JLabel(" ");

    private GameViewListener gameViewListener = new GameViewListener();

    /** Follows the current node and the game of the view. */
    class GameViewListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("game")) {
                setGame(gameView.getGame());
            } else if (evt.getPropertyName().equals("currentNode")) {
                updateInfo();
            }
        }
    }

    public GameInfoPanel() {
        setLayout(new GridLayout(2, 1));
        add(playerLabel);
        add(detailLabel);
        setToolTipText(EditUtil.getString("PE_GAMEINFO_TT"));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    editInfo();
                }
            }
        });
    }

    /** The labels take the panel's font and background. */
    public void setFont(Font f) {
        super.setFont(f);
        if (playerLabel != null) {
            playerLabel.setFont(f);
            detailLabel.setFont(f);
        }
    }

    public void setBackground(Color bg) {
        super.setBackground(bg);
        setOpaque(bg != null);
    }

    public void setGameView(GameView view) {
        if (gameView != null) {
            gameView.removePropertyChangeListener(gameViewListener);
        }
        gameView = view;
        if (view != null) {
            view.addPropertyChangeListener(gameViewListener);
            setGame(view.getGame());
        } else {
            setGame(null);
        }
    }

    private void setGame(Game g) {
        if (game != null) {
            game.removeGameChangeListener(this);
        }
        game = g;
        if (g != null) {
            g.addGameChangeListener(this);
        }
        updateInfo();
    }

    public void gameModified(GameChangeEvent evt) {
        updateInfo();
    }

    /** The game information of the current diagram, or null. */
    private ValueInfo getInfo() {
        if (gameView == null || game == null) {
            return null;
        }
        Diagram d = gameView.getCurrentDiagram();
        return d == null ? null : d.getGameInfo();
    }

    void updateInfo() {
        ValueInfo info = getInfo();
        if (info == null) {
            playerLabel.setText(" ");
            detailLabel.setText(" ");
            return;
        }
        playerLabel.setText(player(1, info.getBlackPlayer(), info.getBlackRank()) + "   "
                + player(2, info.getWhitePlayer(), info.getWhiteRank()));
        StringBuffer buf = new StringBuffer();
        for (int ct = 0; ct < DETAIL_IDS.length; ct++) {
            Object val = info.getTextValues().get(DETAIL_IDS[ct]);
            if (val == null || val.toString().length() == 0) {
                continue;
            }
            if (buf.length() > 0) {
                buf.append("   ");
            }
            String name = Utilities.getPropertyString(DETAIL_IDS[ct]);
            buf.append(name == null ? DETAIL_IDS[ct] : name).append(": ").append(val);
        }
        detailLabel.setText(buf.length() == 0 ? " " : buf.toString());
    }

    /** "Black: name (rank)"; the rank is left out when missing. */
    private static String player(int color, String name, String rank) {
        StringBuffer buf = new StringBuffer(Utilities.getColorName(color)).append(": ");
        buf.append(name == null ? "" : name);
        if (rank != null && rank.length() > 0) {
            buf.append(" (").append(rank).append(')');
        }
        return buf.toString();
    }

    /**
     * Opens the game information editor for the information of the current node; a game without
     * information gets it on its root node.
     */
    void editInfo() {
        if (gameView == null || game == null) {
            return;
        }
        ValueInfo info = getInfo();
        Node node;
        if (info == null) {
            info = new ValueInfo();
            node = game.getRootNode();
        } else {
            node = info.getNode();
        }
        EditorWindowFactory.getEditorWindowFactory().editProperty(gameView, node,
                FamilyInfo.getFamilyInfo(), info);
    }
}
