package alromex.gui.view;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 this is the interface of the Graphics2DMedia context typically used by the screen media.
 It's simply a wrapper of a Graphics2D whose paint start and end methods do nothing.
*/
public class Graphics2DMediaContext extends MediaContext {
	protected Graphics2D g;
	private Object antialiasHint;

	/**
	 create a context from Graphics2D content
	*/
	public Graphics2DMediaContext(Graphics2D graphics,MediaConfiguration conf) {
		super(conf);
		this.g = graphics;
	}

	public Graphics2D getGraphics2D() {
		return g;
	}

	public void toClipboard() {}
	public void deletePaint() {}
	public void endPaint(){}
	public void startPaint(float x, float y){}
	public Media getMedia() {
		return Graphics2DMedia.getGraphics2DMedia();
	}
	
	/**
	 turns antialiasing on for phase 33 and restores the previous hint for other phases
	*/
	public void setPaintPhase(int phase) {
		// Acts only on a change of phase. Entering phase 33 saves the previous antialiasing hint
		// once, and leaving it for any other phase restores that hint.
		if (phase!=this.getPaintPhase()) {
			switch(phase) {

				case 33:
					if (antialiasHint==null) {
						antialiasHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
					}
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
				break;
				default:
					if (antialiasHint!=null) {
						g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,antialiasHint);
					}
					// Cleared so the next entry into phase 33 captures the hint in force at that
					// time.
					antialiasHint=null;
				break;
			}
		}
		// Always called so the base class records the phase, even when nothing changed here.
		super.setPaintPhase(phase);
	}
}
