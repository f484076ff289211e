/*
 * Draws a single board diagram into an image and shows it as this label's icon. The drawing
 * settings live in one CachedBoardMetrics created for the first non-null diagram and reused
 * afterwards. Each update swaps in the new diagram, refreshes the cache and renders a fresh image.
 * A null diagram only removes the icon.
 */
package alromex.gui.preview;

import alromex.export.MediaContext;
import alromex.export.MediaFactory;
import alromex.gui.GameView;
import alromex.gui.UserSettings;
import alromex.gui.view.CachedBoardMetrics;
import alromex.gui.view.Graphics2DMedia;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PreviewDiagram extends JLabel {
    
    private GameView gameView;
    private CachedBoardMetrics metrics;
    private MediaContext mc;
    
    static Border m_noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    Dimension fixedSize = null;
    
    /**
     * Move grid used when no fixed size is set; it is read only when the metrics are first
     * created.
     */
    int fixedGrid = 13;
    
    public PreviewDiagram() {
    }
    
    public GameView getGameView() {
        return gameView;
    }
    
    public void setGameView(GameView v) {
        gameView = v;
    }
    
    public void updateDiagram(Diagram diagram) {
        Image img = null;
        
        if (diagram == null) {
            setIcon(null);
            return;
        }
        
        
        // Set up once, so changes to fixedSize or fixedGrid after the first shown diagram have no
        // effect. With a fixed size set, the board is fitted to the label's current size rather
        // than to the stored Dimension.
        if (metrics == null) {
            MediaFactory f = MediaFactory.getFactory();
            mc = f.getGraphicsMedia().createContext(f.getBoardConfiguration());
            metrics = new CachedBoardMetrics(mc);
            metrics.setStyle(UserSettings.getSettings().getGraphicStyle(0));
            if (fixedSize != null) {
                metrics.setFitToArea(true);
                metrics.setPrintSize(getSize());
            } else {
                metrics.setFitToArea(false);
                metrics.setMoveGrid(fixedGrid);
            }
        }
        
        metrics.setComponent(this);
        metrics.setDiagram(diagram);
        metrics.verifyCache();
        metrics.updateDerived(mc);
        
        // The image is the ceiled board size plus 2, and drawing starts at (1, 1), leaving a
        // 1-pixel margin on each side.
        GraphicsConfiguration gc = getGraphicsConfiguration();
        BufferedImage img2 = gc.
                createCompatibleImage((int) Math.ceil(metrics.getTotalX()) + 2,
                (int) Math.ceil(metrics.getTotalY()) + 2,
                Transparency.TRANSLUCENT);
        Graphics2D g = (Graphics2D) img2.getGraphics();
        g.translate(1, 1);
        metrics.paintBoard(Graphics2DMedia.createContext("Display", g), null, null, null, null);
        g.dispose();
        img = img2;
        setIcon(new ImageIcon(img));
    }
    
    public void updateDiagram(Node n) {
        // Needs a GameView set through setGameView first.
        updateDiagram(getGameView().getPrintDiagram(n, false));
    }
    
    public void setFixedSize(Dimension d) {
        fixedSize = d;
    }
    
    public Dimension getFixedSize() {
        return fixedSize;
    }
    
    public Dimension getPreferredSize() {
        // Keeps the label at least 30 by 30 pixels even with no icon: a preferred size of 20 by
        // 100 becomes 30 by 100.
        Dimension d = super.getPreferredSize();
        if (d.height < 30 || d.width < 30)
            d = new Dimension(Math.max(30, d.width), Math.max(30, d.height));
        return d;
    }
    
    
    
}
