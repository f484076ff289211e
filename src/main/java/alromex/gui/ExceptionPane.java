/*
 * Keeps a vertically scrolling strip of exception components taken from the current diagram,
 * rebuilt whenever the shown node, game, generation, board options or board contents change. It
 * listens to three sources: GameView property changes, board-changing game modifications and
 * user-selection changes. Rebuilds go through updateExceptions, while a selection change only
 * repaints and scrolls the selected components into view. setGameView must come first, because
 * updateExceptions reads the current diagram from the view.
 */
package alromex.gui;

import alromex.gui.util.FillLinesLayout;
import alromex.gui.view.CachedBoardMetrics;
import alromex.gui.view.ExceptionComponent;
import alromex.gui.view.ExceptionView;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.view.Diagram;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.ScrollPaneConstants;

public class ExceptionPane extends javax.swing.JPanel implements
		UserSelectionListener, GameChangeListener {

	private GameView gameView;
	private Game game;
	private UserSelection selection;
	private Diagram cachedDiagram;
	/**
	 * Fetched on the first update; holds the diagram whose derived exception views fill the strip.
	 */
	private CachedBoardMetrics boardGraphic;
	private ExceptionPane.GameViewListener gameViewListener = new ExceptionPane.GameViewListener();

	class GameViewListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("currentNode"))
				updateExceptions();
			else if (evt.getPropertyName().equals("game")) {
				setGame(gameView.getGame());
				updateExceptions();
			} else if (evt.getPropertyName().equals("generation"))
				updateExceptions();
			else if(evt.getPropertyName().equals("boardOptions"))
				updateExceptions();
		}
	}

	public void SelectionModified(UserSelectionEvent evt) {
		updateSelection();
	}

	public void gameModified(GameChangeEvent evt) {
		// Game changes that leave the board unchanged do not rebuild the strip.
		if (evt.isBoardChanged())
			updateExceptions();
	}

	/** Creates new form ExceptionPane */
	public ExceptionPane() {
		initComponents();
		// Replaces the layout set up in initComponents so the components fill lines instead.
		exceptionFlow.setLayout(new FillLinesLayout());
		exceptionFlow.setIncrements(10, 10);
	}

	private void initComponents() {
		exceptionScroll = new javax.swing.JScrollPane();
		exceptionFlow = new alromex.gui.util.HorizontalScollingPane();

		setLayout(new BorderLayout());

		exceptionScroll.setBackground(getBackground());
		exceptionScroll.setBorder(null);
		exceptionScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		exceptionScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		exceptionScroll.setMinimumSize(new java.awt.Dimension(50, 50));
		exceptionFlow.setBackground(getBackground());

		exceptionScroll.setViewportView(exceptionFlow);

		add(exceptionScroll, BorderLayout.CENTER);
	}

	public GameView getGameView() {
		return gameView;
	}

	public void setGameView(GameView gameView) {
		GameView oldGameView = this.gameView;
		this.gameView = gameView;
		if (oldGameView != null) {
			oldGameView.removePropertyChangeListener(gameViewListener);
		}
		// The selection is dropped before the new view is checked, so a null view leaves this pane
		// with no selection listener.
		if (selection != null) {
			selection.removeUserSelectionListener(this);
			selection = null;
		}
		if (gameView != null) {
			selection = gameView.getSelection();
			gameView.addPropertyChangeListener(gameViewListener);
		}
		if (selection != null)
			selection.addUserSelectionListener(this);
		setGame(gameView.getGame());
		updateExceptions();
	}

	private void setGame(Game g) {
		// Moves this pane's game listener from the old game to the new one; either may be null.
		if (game != null)
			game.removeGameChangeListener(this);

		game = g;
		if (game != null)
			game.addGameChangeListener(this);
	}

	void showSelection() {
		Rectangle rect = null;
		Component c[] = exceptionFlow.getComponents();
		// Builds the union of the bounds of all selected components; bounds (0,0,20,20) and
		// (40,0,20,20) give (0,0,60,20).
		for (int ct = 0; ct < c.length; ct++) {
			Component comp = c[ct];
			if (comp instanceof ExceptionComponent) {
				ExceptionComponent ec = (ExceptionComponent) comp;
				if (ec.isTargetSelected()) {
					Rectangle b = ec.getBounds();
					if (rect == null)
						rect = b;
					else
						rect.add(b);
				}
			}
		}
		// Nothing scrolls when no component is selected or the union is empty.
		if (rect != null && rect.width > 0 && rect.height > 0)
			exceptionFlow.scrollRectToVisible(rect);
	}

	void updateSelection() {
		exceptionFlow.repaint();
		showSelection();
	}

	void updateExceptions() {
		cachedDiagram = gameView.getCurrentDiagram();
		// If no metrics can be had, the method returns before touching the strip, so the old
		// components stay.
		if (boardGraphic == null)
			boardGraphic = CachedBoardMetrics.getIconRenderMetricsPrivate(this);
		if (boardGraphic == null)
			return;
		// Derived data is recomputed only when the view's current diagram is a different object.
		if (boardGraphic.getDiagram() != cachedDiagram) {
			boardGraphic.setDiagram(cachedDiagram);
			boardGraphic.updateDerived();
		}
		// The strip is cleared and rebuilt, one component per exception view, in list order.
		exceptionFlow.removeAll();
		exceptionFlow.doLayout();

		ArrayList list = boardGraphic.getExceptionView();
		for (int ct = 0; ct < list.size(); ct++) {
			ExceptionView view = (ExceptionView) list.get(ct);
			ExceptionComponent comp = view.getComponent(gameView);
			exceptionFlow.add(comp);
			comp.setVisible(true);
		}

		// Layout runs before showSelection so the bounds it reads match the new components.
		exceptionFlow.doLayout();
		exceptionFlow.repaint();
		showSelection();
	}

	private javax.swing.JScrollPane exceptionScroll;
	private alromex.gui.util.HorizontalScollingPane exceptionFlow;
}
