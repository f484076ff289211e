/*
 * Shows a summary of a game in a panel: a small text area with the long game-info text on top, and
 * a PreviewDiagram below it showing the start of the root line. setPreview is the entry point. It
 * fills the text through setPreviewGame, then builds a diagram from the first root node up to
 * where enough setup stones are on the board, or at most the node at index 20. A null game clears
 * both parts.
 */
package alromex.gui.preview;

import alromex.gui.GameView;
import alromex.gui.view.SgfText;
import alromex.sgf.BoardObject;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueSetup;
import alromex.sgf.view.Diagram;

import java.util.SortedSet;

public class GamePreview extends javax.swing.JPanel {
    
    /** Creates new form GamePreview */
    public GamePreview() {
        initComponents();
    }
    
    /**
     * Builds the two children with a GroupLayout. The text area may stretch to the panel's full
     * width while the diagram keeps its preferred size, and they are stacked with the text first
     * and a related-size gap between them.
     */
    private void initComponents() {
        infoTextArea = new javax.swing.JTextArea();
        previewDiagram = new PreviewDiagram();
        
        setBackground(alromex.gui.Utilities.getEditBackgroundColor());
        infoTextArea.setColumns(20);
        infoTextArea.setFont(new java.awt.Font("SansSerif", 0, 10));
        previewDiagram.setBackground(alromex.gui.Utilities.getEditBackgroundColor());
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(infoTextArea, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 0, Short.MAX_VALUE)
                .add(previewDiagram, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(infoTextArea, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previewDiagram, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                );
    }
    
    /**
     * Fills the text area only and leaves the diagram as it is, so callers that want both go
     * through setPreview.
     */
    public void setPreviewGame(Game g) {
        if (g == null) {
            infoTextArea.setText("");
            return;
        }
        
        // Only the first game-info node in sorted order is shown. If there is none, or it has no
        // info value, the text area is left empty.
        infoTextArea.setText("");
        SortedSet mainNodes = g.getGameinfoNodes();
        if (mainNodes.size() > 0) {
            Node main = (Node) mainNodes.first();
            ValueInfo info = (ValueInfo) main.getFamilyValue(FamilyInfo.getFamilyInfo());
            if (info != null) {
                infoTextArea.setText(SgfText.getGameinfoLong(info));
            }
        }
    }
    
    public void setPreviewDiagram(Diagram d) {
        previewDiagram.updateDiagram(d);
    }
    
    /**
     * Sets the preview to the given game.
     */
    public void setPreview(Game g) {
        setPreviewGame(g);
        
        if (g == null) {
            setPreviewDiagram(null);
            return;
        }
        
        // Only nodes of the root variation are scanned, so stones placed in side variations never
        // count.
        Variation variation = g.getRoot();
        // to is never changed, so the diagram always starts at the first root node.
        int to = 0;
        int black = 0;
        int white = 0;
        // Caps the scan at index 20, so at most 21 nodes are examined; a root line with 5 children
        // gives min(20, 4) = 4.
        int lastPreview = Math.min(20, variation.getChildCount() - 1);
        for (int i = 0; i <= lastPreview; i++) {
            Node n = variation.getNodeAt(i);
            ValueSetup setup = n.getValueSetup();
            if (setup != null) {
                // Counts add up across nodes: node 0 adding 2 black and 1 white, then node 1
                // adding 1 black and 2 white, gives 3 and 3 and ends the preview at node 1.
                // Objects with other type codes are ignored.
                BoardObjectArray objects = setup.getMove();
                for (int pos = 0; pos < objects.size(); pos++) {
                    BoardObject o = (BoardObject) objects.get(pos);
                    if (o.getTypeCode().equals("AB")) {
                        black++;
                    } else if (o.getTypeCode().equals("AW")) {
                        white++;
                    }
                }
                
                // Enough setup stones seen: stop the preview here
                if (black > 2 && white > 2) {
                    lastPreview = i;
                    break;
                }
            }
        }
        
        
        // If the threshold is never reached, lastPreview keeps its capped value and the diagram
        // covers the whole scanned range.
        Diagram d = GameView.getPreviewDiagram(g,
                null, false, variation.getNodeAt(to), variation.getNodeAt(lastPreview), false);
        setPreviewDiagram(d);
    }
    
    private javax.swing.JTextArea infoTextArea;
    private PreviewDiagram previewDiagram;
    
}
