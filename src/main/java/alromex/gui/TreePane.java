package alromex.gui;

import alromex.gui.tree.FilterTreeModel;
import alromex.gui.tree.NodeRenderer;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.GameTreeChangeEvent;
import alromex.sgf.Location;
import alromex.sgf.Node;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The game tree of the current game. The row of the current node is selected and scrolled into
 * view; a click on a board image in a row makes its node the current node.
 */
public class TreePane extends JPanel implements GameChangeListener {

    private GameView gameView;

    private Game game;

    private FilterTreeModel model;

    JTree tree;

    private NodeRenderer renderer = new NodeRenderer();

    private GameViewListener gameViewListener = new GameViewListener();

    /** Follows the game and the current node of the view. */
    class GameViewListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("game")) {
                setGame(gameView.getGame());
            } else if (evt.getPropertyName().equals("currentNode")) {
                showCurrent();
            }
        }
    }

    public TreePane() {
        setLayout(new BorderLayout());
        tree = new JTree((TreeModel) null);
        tree.setCellRenderer(renderer);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // Rows differ in height with the number of images, so the renderer decides.
        tree.setRowHeight(0);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                selectAt(e.getX(), e.getY());
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public void setBackground(java.awt.Color bg) {
        super.setBackground(bg);
        if (tree != null) {
            tree.setBackground(bg);
        }
    }

    /**
     * Makes the location under the point current. A row of a node presents several nodes, one
     * image each, so the image under x picks the node.
     */
    void selectAt(int x, int y) {
        if (model == null || gameView == null) {
            return;
        }
        TreePath path = tree.getPathForLocation(x, y);
        if (path == null) {
            return;
        }
        Location loc = (Location) path.getLastPathComponent();
        if (loc instanceof Node) {
            Rectangle r = tree.getPathBounds(path);
            int row = tree.getRowForPath(path);
            renderer.getTreeCellRendererComponent(tree, loc, false, tree.isExpanded(path),
                    model.isLeaf(loc), row, false);
            // Without board metrics the row has no images, and the row's node is taken.
            if (renderer.getIcon() != null) {
                Location hit = renderer.getLocationFromPoint(x - r.x, y - r.y);
                if (hit != null) {
                    loc = hit;
                }
            }
        }
        gameView.setCurrentLocation(loc);
    }

    /** Selects the row of the current node and scrolls it into view. */
    void showCurrent() {
        if (model == null || gameView == null) {
            return;
        }
        Node n = gameView.getCurrentNode();
        if (n == null) {
            tree.clearSelection();
        } else if (model.getPathToRoot(n) != null) {
            TreePath path = model.getPath(n);
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
        tree.repaint();
    }

    public void setGameView(GameView view) {
        if (gameView != null) {
            gameView.removePropertyChangeListener(gameViewListener);
        }
        gameView = view;
        renderer.setGameView(view);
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
        if (g == null) {
            model = null;
            tree.setModel(null);
            return;
        }
        g.addGameChangeListener(this);
        model = new FilterTreeModel(g);
        tree.setModel(model);
        showCurrent();
    }

    public void gameModified(GameChangeEvent evt) {
        if (model != null) {
            model.gameModified(evt);
            showCurrent();
        }
    }

    public void gameTreeModified(GameTreeChangeEvent evt) {
        if (model != null) {
            model.gameTreeModified(evt);
        }
    }
}
