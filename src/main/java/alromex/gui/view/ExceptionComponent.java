/*
 * A panel that draws one ExceptionView with the window-shared icon metrics and sizes itself to the
 * built graphic; a click makes the node of the exception's target current in the GameView. The
 * exception and the game view must be set before layout, painting or a click.
 */
package alromex.gui.view;

import alromex.export.MediaContext;
import alromex.gui.GameView;
import alromex.sgf.BoardObject;
import alromex.sgf.Node;
import alromex.sgf.view.BoardException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Paints a board exception as a graphic; clicking it moves to the exception's target node
 *
 */
public class ExceptionComponent extends JPanel implements MouseListener
{
	private ExceptionView exception;
	private GameView gameView;
	/**
	 * Fetched lazily on first sizing or painting, then kept, so it belongs to whichever window
	 * holds the panel at that moment.
	 */
	private CachedBoardMetrics boardGraphic;
	
	public ExceptionComponent()
	{
		addMouseListener(this);
	}
	
	public ExceptionView getException()
	{
		return exception;
	}

	public void setException(ExceptionView exception)
	{
		this.exception = exception;
	}
	
	public Dimension getPreferredSize()
	{
		if(boardGraphic == null)
		{
			boardGraphic = CachedBoardMetrics.getIconRenderMetrics(this);
		}
		// getGraphics() returns null while the panel is not displayable, so an offscreen
		// image is used until it is shown.
		Graphics2D g = (Graphics2D)getGraphics();
		if(g == null) g = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB).createGraphics();
		MediaContext mc = Graphics2DMedia.createContext("Display", g);
        mc.setPaintPhase(64);
		// The graphic is built just to measure it, and the size is rounded up to whole pixels.
		exception.buildGraphics(boardGraphic,g.getFontRenderContext());
		g.dispose();
		return new Dimension((int)Math.ceil(exception.getWidth()),(int)Math.ceil(exception.getHeight()));
	}
	
	public boolean isTargetSelected()
	{
		BoardObject bobj = exception.getException().getTarget();
		Set sel = gameView.getSelection().getVisibleObjectSet();
		// True only when both the target and the visible selection exist and the selection
		// contains the target.
		if(sel != null && bobj != null) return sel.contains(bobj);
		return false;
	}
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if(boardGraphic == null)
		{
			boardGraphic = CachedBoardMetrics.getIconRenderMetrics(this);
		}
		// Paints on a copy so changes to its state do not leak into the caller's Graphics; the
		// copy is disposed at the end.
		Graphics2D gg = (Graphics2D)(g.create());
		MediaContext mc = Graphics2DMedia.createContext("Display", gg);
        mc.setPaintPhase(64);
		// The graphic is rebuilt on every paint, so it follows the current metrics before
		// painting.
		exception.buildGraphics(boardGraphic,gg.getFontRenderContext());
		exception.paint(mc, gameView.getSelection().getVisibleObjectSet(), boardGraphic,0f,0f);
		gg.dispose();
	}

	public GameView getGameView()
	{
		return gameView;
	}

	public void setGameView(GameView gameView)
	{
		this.gameView = gameView;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
		// Any click anywhere in the panel jumps to the target's node.
		BoardException be = exception.getException();
		Node n = be.getTarget().getNode();
		gameView.setCurrentNode(n);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
	}

	
}
