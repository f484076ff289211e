/*
 * Lays out the main editing screen as a horizontal split: the board area on the left (game info
 * above, board in the centre, exception strip below) and, on the right, a vertical split of the
 * detail pane over the tree pane. init attaches the view to a frame, wires it in through
 * setGameView, runs the default view-mode action and maps the navigation keys. setGameView hands
 * the view to every child and registers this panel as a StopEditListener. It also copies the
 * view's navigation actions into this panel's ActionMap under the same names the InputMap uses.
 * applySettings and refreshSettings restore and save the two divider positions through
 * UserSettings.
 */
package alromex.gui;

import alromex.gui.editor.GameInfoPanel;
import alromex.gui.view.SgfText;
import alromex.sgf.Game;
import alromex.sgf.StopEditEvent;
import alromex.sgf.StopEditListener;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class EditingPane extends javax.swing.JPanel implements
		StopEditListener {

	private Game currentGame;
	private GameView gameView;
	private boolean applyDefault=true;
	
	public static final String PROPERTY_CURRENT_GAME = "currentGame";
	public static final String PROPERTY_GAMEVIEW = "gameView";

	/**
	 * A private name-to-ActionBase map, separate from the Swing ActionMap, filled by actions such
	 * as EditComment when they are constructed.
	 */
	private HashMap actionMap = new HashMap();
	public static final String ACTION_EDIT_COMMENT = "EDIT_COMMENT";

	public EditingPane() {
		super();
		initComponents();
	}

	public void init(Frame fr, GameView view) {
		view.setParent(fr);
		setGameView(view);
		UserSettings.getSettings();

		EditActions act = gameView.getActions();
		// The default view mode is used as an index into ACTION_SET_VIEW, so it must lie within
		// that array; the chosen action is run directly with a null event.
		ActionBase baseAct = act.getAction(
				EditActions.ACTION_SET_VIEW[GuiSettings.getGuiSettings()
						.getDefaultViewMode()]);
		baseAct.actionPerformed(null);

		InputMap inMap = this.getInputMap(WHEN_IN_FOCUSED_WINDOW);
		// WHEN_IN_FOCUSED_WINDOW makes these keys work wherever focus is in the window; '+' and
		// space both map to ACTION_GOTO[0], '-' to ACTION_GOTO[2] and Enter to ACTION_GOTO[1].
		inMap.put(KeyStroke.getKeyStroke('+'), EditActions.ACTION_GOTO[0]);
		inMap.put(KeyStroke.getKeyStroke('-'), EditActions.ACTION_GOTO[2]);
		inMap.put(KeyStroke.getKeyStroke(' '), EditActions.ACTION_GOTO[0]);
		inMap
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						EditActions.ACTION_GOTO[1]);
		// For each of the 26 variation indices, the lowercase form of the character from
		// variation2Char maps to the DOWN action and the character itself maps to the UP action,
		// both named with that character.
		for (int ct = 0; ct < 26; ct++) {
			char ch = SgfText.variation2Char(ct);
			inMap.put(KeyStroke.getKeyStroke(Character.toLowerCase(ch)),
					"GOTO_VARIATION_DOWN_NRO_" + ch);
			inMap.put(KeyStroke.getKeyStroke(ch), "GOTO_VARIATION_UP_NRO_" + ch);
		}
		requestFocus();
	}

	/**
	 * The constructor registers the action in actionMap under ACTION_EDIT_COMMENT, so creating it
	 * is enough to make it findable through getAction.
	 */
	private class EditComment extends ActionBase {
		EditComment() {
			super(ACTION_EDIT_COMMENT);
			addAction(this);
		}

		public void doIt(ActionEvent evt) {
			detailPanel.editComment();
		}
	}

	/**
	 * Field initializers run in text order, so actionMap is already created when this EditComment
	 * constructor calls addAction; placing this line above the actionMap field would make that
	 * call fail.
	 */
	EditComment editComment = new EditComment();

	private void initComponents() {
		TopSplit = new javax.swing.JSplitPane();
		boardPanel = new javax.swing.JPanel();
		exceptionPanel = new alromex.gui.ExceptionPane();
		gameInfoPanel = new alromex.gui.editor.GameInfoPanel();
		screenBoard = new alromex.gui.ScreenBoard();
		CommentSplit = new javax.swing.JSplitPane();
		detailPanel = new alromex.gui.DetailPane();
		treePanel = new alromex.gui.TreePane();

		setLayout(new BorderLayout());

		TopSplit.setDividerSize(7);
		// With 0.9, the board side takes 90% of any added width and the detail and tree side takes
		// 10%.
		TopSplit.setResizeWeight(0.9);
		boardPanel.setLayout(new BorderLayout());

		exceptionPanel.setMinimumSize(new java.awt.Dimension(20, 20));
		exceptionPanel.setPreferredSize(new java.awt.Dimension(20, 40));
		boardPanel.add(exceptionPanel, BorderLayout.SOUTH);

		gameInfoPanel.setBackground(UIManager.getDefaults().getColor("window"));
		gameInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		gameInfoPanel.setFont(new Font("Dialog", 0, 11));
		gameInfoPanel.setMinimumSize(new java.awt.Dimension(50, 32));
		boardPanel.add(gameInfoPanel, BorderLayout.NORTH);

		screenBoard.setBackground(Utilities.getEditBackgroundColor());
		boardPanel.add(screenBoard, BorderLayout.CENTER);

		TopSplit.setLeftComponent(boardPanel);

		CommentSplit.setDividerSize(6);
		CommentSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// With 0.7, the detail pane takes 70% of any added height and the tree pane takes 30%.
		CommentSplit.setResizeWeight(0.7);
		CommentSplit.setTopComponent(detailPanel);

		treePanel.setBackground(Utilities.getEditBackgroundColor());
		treePanel.setMinimumSize(new java.awt.Dimension(50, 50));
		CommentSplit.setBottomComponent(treePanel);

		TopSplit.setRightComponent(CommentSplit);

		add(TopSplit, BorderLayout.CENTER);
	}

	private void addAction(ActionBase act) {
		actionMap.put(act.getName(), act);
	}

	/**
	 * Returns null for a name no action registered.
	 */
	ActionBase getAction(String name) {
		return (ActionBase) actionMap.get(name);
	}

	public Game getCurrentGame() {
		return currentGame;
	}

	public void setCurrentGame(Game currentGame) {
		Game oldCurrentGame = this.currentGame;
		this.currentGame = currentGame;
		// Needs gameView to be set already; the view is told about the game before listeners get
		// the property change.
		gameView.setGame(currentGame);

		firePropertyChange(PROPERTY_CURRENT_GAME, oldCurrentGame, currentGame);
	}

	public GameView getGameView() {
		return gameView;
	}

	/**
	 * Copies the view's action of the same name into the Swing ActionMap, so the key mapped to
	 * that name in init can find it.
	 */
	private void addAction(String name) {
		getActionMap().put(name, gameView.getActions().getAction(name));
	}

	public void setGameView(GameView screenView) {

		GameView oldgameView = gameView;
		gameView = screenView;
		if (oldgameView != null)
			oldgameView.removeStopEditListener(this);
		if (gameView != null) {
			gameView.addStopEditListener(this);
			screenBoard.setGameView(gameView);
			detailPanel.setGameView(gameView);
			treePanel.setGameView(gameView);
			exceptionPanel.setGameView(gameView);
			gameInfoPanel.setGameView(gameView);
			// Runs after every child has the view, so they all see the game change.
			setCurrentGame(gameView.getGame());
			getActionMap();

			addAction(EditActions.ACTION_GOTO[0]);
			addAction(EditActions.ACTION_GOTO[1]);
			addAction(EditActions.ACTION_GOTO[2]);
			// Registers the same 52 variation action names that init maps to keys.
			for (int ct = 0; ct < 26; ct++) {
				char ch = SgfText.variation2Char(ct);
				addAction("GOTO_VARIATION_DOWN_NRO_" + ch);
				addAction("GOTO_VARIATION_UP_NRO_" + ch);
			}
		}
		firePropertyChange(PROPERTY_GAMEVIEW, oldgameView, gameView);
	}

	/**
	 * When the view reports that editing has stopped, focus comes back to this panel.
	 */
	public void editingStopped(StopEditEvent evt) {
		requestFocus();
	}

	public void applySettings() {
		UserSettings set = UserSettings.getSettings();
		int ts = set.getInt("alromex.gui.editPanel.top", -1);
		// A missing setting reads as -1 and fails the test, as does any value past the maximum, so
		// the divider is left where it is.
		if (ts > 0 && ts <= TopSplit.getMaximumDividerLocation()) {
			TopSplit.setDividerLocation(ts);
		}
		int cs = set.getInt("alromex.gui.editPanel.comment", -1);
		// When no usable value is stored, the divider goes 100 pixels short of its maximum; for a
		// maximum of 600 it is placed at 500.
		if (cs > 0 && cs <= CommentSplit.getMaximumDividerLocation()) {
			CommentSplit.setDividerLocation(cs);
		} else
			CommentSplit.setDividerLocation(CommentSplit
					.getMaximumDividerLocation() - 100);
	}

    /**
     * Saves the current divider positions under the same keys that applySettings reads.
     */
    public void refreshSettings() {
	    UserSettings set = UserSettings.getSettings();
		set.setInt("alromex.gui.editPanel.top", TopSplit.getDividerLocation());
		set.setInt("alromex.gui.editPanel.comment", CommentSplit
				.getDividerLocation());
    }	
    public void setUserSettings(UserSettings settings)
    {
    	gameView.setUserSettings(settings);
    }
	private javax.swing.JSplitPane CommentSplit;
	private javax.swing.JSplitPane TopSplit;
	private javax.swing.JPanel boardPanel;
	private alromex.gui.DetailPane detailPanel;
	private alromex.gui.ExceptionPane exceptionPanel;
	private alromex.gui.editor.GameInfoPanel gameInfoPanel;
	private alromex.gui.ScreenBoard screenBoard;
	private alromex.gui.TreePane treePanel;
}
