package alromex.gui.preview;

import alromex.gui.GameView;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Shows the diagrams of a game one below the other, as they are printed. A click selects a
 * diagram; a double click or a popup request is passed to the preview listeners.
 */
public class PrintPreview extends JPanel {

    private static final Border normalBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    private static final Border selectedBorder = BorderFactory.createLineBorder(Color.BLUE, 2);

    /** One entry per diagram shown, in reading order. */
    private ArrayList diagrams = new ArrayList();

    private PreviewDiagram selected;

    private ArrayList listeners = new ArrayList();

    private JPanel diagramPanel = new JPanel();

    private MouseAdapter mouseHandler = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            select((PreviewDiagram) e.getComponent());
            if (e.isPopupTrigger())
                firePopup();
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger())
                firePopup();
        }

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
                fireDoubleClick();
        }
    };

    public PrintPreview() {
        setLayout(new BorderLayout());
        diagramPanel.setLayout(new BoxLayout(diagramPanel, BoxLayout.Y_AXIS));
        JScrollPane scroll = new JScrollPane(diagramPanel);
        scroll.getVerticalScrollBar().setUnitIncrement(20);
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * As wide as the diagrams, but no taller than a screenful: the rest scrolls.
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return new Dimension(d.width + 20, Math.min(d.height, 500));
    }

    public void addPreviewListener(PreviewListener l) {
        listeners.add(l);
    }

    /**
     * Shows the diagrams of the game in the view: one for each figure start, in reading order.
     * A null view empties the preview.
     *
     * @param v the view whose game is shown, or null
     */
    public void setGameView(GameView v) {
        selected = null;
        diagrams.clear();
        diagramPanel.removeAll();
        if (v != null && v.getGame() != null) {
            Game g = v.getGame();
            Iterator iter = g.getReadingOrderIterator();
            while (iter.hasNext()) {
                Location loc = (Location) iter.next();
                if (loc instanceof Node && g.isFigureStart((Node) loc)) {
                    Node n = (Node) loc;
                    PreviewDiagram pd = new PreviewDiagram();
                    pd.setGameView(v);
                    pd.putClientProperty(Node.class, n);
                    pd.setBorder(normalBorder);
                    pd.setAlignmentX(LEFT_ALIGNMENT);
                    pd.addMouseListener(mouseHandler);
                    diagrams.add(pd);
                    diagramPanel.add(pd);
                    diagramPanel.add(Box.createVerticalStrut(8));
                }
            }
        }
        // PreviewDiagram draws through the graphics configuration, which exists only once
        // the component is part of a displayable hierarchy.
        for (int ct = 0; ct < diagrams.size(); ct++) {
            PreviewDiagram pd = (PreviewDiagram) diagrams.get(ct);
            if (pd.getGraphicsConfiguration() != null)
                pd.updateDiagram((Node) pd.getClientProperty(Node.class));
        }
        diagramPanel.revalidate();
        diagramPanel.repaint();
    }

    /**
     * Draws the diagrams that could not be drawn before the preview was shown.
     */
    public void addNotify() {
        super.addNotify();
        for (int ct = 0; ct < diagrams.size(); ct++) {
            PreviewDiagram pd = (PreviewDiagram) diagrams.get(ct);
            if (pd.getIcon() == null)
                pd.updateDiagram((Node) pd.getClientProperty(Node.class));
        }
    }

    /**
     * @return the node starting the selected diagram, or null when none is selected
     */
    public Node getSelected() {
        if (selected == null)
            return null;
        return (Node) selected.getClientProperty(Node.class);
    }

    private void select(PreviewDiagram pd) {
        if (selected != null)
            selected.setBorder(normalBorder);
        selected = pd;
        if (selected != null)
            selected.setBorder(selectedBorder);
    }

    private void firePopup() {
        PreviewEvent evt = new PreviewEvent(this);
        for (int ct = 0; ct < listeners.size(); ct++)
            ((PreviewListener) listeners.get(ct)).showPopupMenu(evt);
    }

    private void fireDoubleClick() {
        PreviewEvent evt = new PreviewEvent(this);
        for (int ct = 0; ct < listeners.size(); ct++)
            ((PreviewListener) listeners.get(ct)).doubleClick(evt);
    }
}
