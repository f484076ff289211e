/*
 * Renders list entries either as board previews or as comment lines with a move icon. A
 * DiagramSource value is drawn on this label itself, with its title as text and a ProxyIcon that
 * renders the diagram only at paint time. A Node or Variation (both Location) is drawn on a
 * separate wrapping multiline panel, and any other value gets the default label rendering. All
 * diagram drawing goes through one shared CachedBoardMetrics set up by configureMetrics, and sizes
 * are read from it right after each configuration. setParentComponent must be called before any
 * diagram is rendered, since images are created from that component's graphics configuration.
 */
package alromex.gui.preview;

import alromex.export.MediaContext;
import alromex.export.MediaFactory;
import alromex.gui.UserSettings;
import alromex.gui.browse.BrowseCellRenderer;
import alromex.gui.view.CachedBoardMetrics;
import alromex.gui.view.Graphics2DMedia;
import alromex.gui.view.SgfText;
import alromex.sgf.BoardArea;
import alromex.sgf.ComplexArea;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.SGFUtil;
import alromex.sgf.Variation;
import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.ValueComment;
import alromex.sgf.property.ValueMove;
import alromex.sgf.view.Diagram;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PreviewCellRenderer extends DefaultListCellRenderer implements BrowseCellRenderer {
    
    private Game game;
    private Component comp;
    private MediaContext mc;
    
    private static Border m_noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    /** Grid size of the miniboards. */
    private int fixedGrid = 15;
    /** Model used to determine the size of rendered list elements. If null, a default width is used. */
    private DiagramSource fixedSizeModel;
    /** Internal cached version for fixed size. */
    private int fixedWidth = -1;
    
    /**
     * Icon for the cell being rendered; it is reset to null at the start of each call and then set
     * by the diagram path or the move-icon path.
     */
    private Icon icon;
    
    private JPanel multilinePanel;
    private JLabel multilineLabel;
    private JTextArea multilineArea;
    
    /** Icon that renders its diagram only when painted. */
    private class ProxyIcon extends ImageIcon {
        private Diagram diagram;
        private BoardArea areas;
        int sX, sY;
        
        /**
         * Reads the size right after configuring the shared metrics for this diagram, because the
         * metrics may be switched to another diagram before the icon is painted. The extra 2
         * matches createImage's 1-pixel margin on each side: a total width of 150.3 gives 151 + 2
         * = 153.
         */
        ProxyIcon(Diagram d, BoardArea boardArea) {
            diagram = d;
            areas = boardArea;
            configureMetrics(diagram);
            
            sX = (int) Math.ceil(metrics.getTotalX()) + 2;
            sY = (int) Math.ceil(metrics.getTotalY()) + 2;
        }
        
        /**
         * Re-renders on every paint; createImage first reconfigures the shared metrics for this
         * icon's own diagram.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.drawImage(createImage(diagram, areas, null), x, y, c);
        }
        
        public int getImageLoadStatus() {
            return MediaTracker.COMPLETE;
        }
        
        public int getIconWidth() {
            return sX;
        }
        
        public int getIconHeight() {
            return sY;
        }
        
        public Image getImage() {
            SGFUtil.printLog("getImage used in ProxyIcon!");
            return createImage(diagram, areas, null);
        }
    }
    
    
    /**
     * Shared by every icon and by getCellWidth; created by the first configureMetrics call and
     * given a new diagram on each later call.
     */
    private CachedBoardMetrics metrics;
    
    /**
     * Creates a new renderer with fixed size of the miniboards (grid size for points).
     */
    public PreviewCellRenderer(int grid) {
        // Only takes effect before the metrics exist, because configureMetrics applies the grid
        // only when it creates them.
        fixedGrid = grid;
    }
    
    public PreviewCellRenderer(Game g) {
        game = g;
    }
    
    private void init() {
        setHorizontalTextPosition(JLabel.WEST);
        setVerticalTextPosition(JLabel.BOTTOM);
    }
    
    public Game getGame() {
        return game;
    }
    
    public void setParentComponent(Component c) {
        comp = c;
    }
    
    /**
     * Renders the diagram into an image that will be returned.
     */
    private Image createImage(Diagram d, BoardArea mainR, BoardArea areas) {
        // The image is the ceiled board size plus 2 in each direction, and the translate by 1
        // leaves a 1-pixel margin on each side.
        configureMetrics(d);
        GraphicsConfiguration gc = comp.getGraphicsConfiguration();
        BufferedImage img = gc.
                createCompatibleImage((int) Math.ceil(metrics.getTotalX()) + 2,
                (int) Math.ceil(metrics.getTotalY()) + 2,
                Transparency.TRANSLUCENT);
        Graphics2D g = (Graphics2D) img.getGraphics();
        g.translate(1, 1);
        metrics.paintBoard(Graphics2DMedia.createContext("Display", g), mainR, areas, null, null);
        g.dispose();
        return img;
    }
    
    private Icon createIcon(Diagram d, ComplexArea combinedArea) {
        Icon icon = new ImageIcon(createImage(d, combinedArea, null));
        return icon;
    }
    
    private void configureMetrics(Diagram d) {
        // A new media context is made on every call, but the metrics are built only once. The
        // first call fixes style 4, no fitting to an area and the move grid; later calls only
        // refresh the cache and swap in the diagram.
        MediaFactory mf = MediaFactory.getFactory();
        mc = mf.getGraphicsMedia().createContext(mf.getBoardConfiguration());
        if (metrics == null) {
            metrics = new CachedBoardMetrics(mc);
            metrics.setComponent(comp);
            metrics.setStyle(UserSettings.getSettings().getGraphicStyle(4));
            metrics.setFitToArea(false);
            metrics.setMoveGrid(fixedGrid);
            metrics.setDiagram(d);
            metrics.updateDerived(mc);
        } else {
            metrics.verifyCache();
            metrics.setDiagram(d);
            metrics.updateDiagram(mc);
        }
    }
    
    private void updateDiagram(Diagram d, BoardArea mainR) {
        // A null diagram leaves icon at the null set by the reset in getListCellRendererComponent,
        // so the cell shows text only.
        if (d == null)
            return;
        icon = new ProxyIcon(d, mainR);
    }
    
    private void createMultiline() {
        multilineLabel = new JLabel();
        // A column width of 1 makes setColumns count pixels, since a text area's preferred width
        // is columns times column width; rows 0 lets the height follow the wrapped text.
        multilineArea = new JTextArea() {
            public int getColumnWidth() {
                return 1;
            }
        };
        multilineArea.setRows(0);
        multilineArea.setLineWrap(true);
        multilineArea.setWrapStyleWord(true);
        multilinePanel = new JPanel(new BorderLayout());
        multilinePanel.setOpaque(true);
        // The label sits at the top of a transparent holder on the west side, so the icon stays
        // top-left while the text fills the rest.
        JPanel hp = new JPanel(new BorderLayout());
        hp.setOpaque(false);
        hp.add(multilineLabel, BorderLayout.NORTH);
        JPanel p = hp;
        multilinePanel.add(p, BorderLayout.WEST);
        multilinePanel.add(multilineArea, BorderLayout.CENTER);
    }
    
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        
        
        // Computes and caches the width up front; on first use this may configure the shared
        // metrics with the size model's diagram, before this cell's own diagram is set.
        getCellWidth();
        
        // The single renderer instance serves every cell, so leftovers from the previous cell are
        // cleared first.
        setIcon(null);
        setText("");
        icon = null;
        
        setFont(list.getFont());
        
        if (value instanceof DiagramSource) {
            DiagramSource src = (DiagramSource) value;
            updateDiagram(src.getDiagram(), src.getSelected());
            String txt = src.getTitle();
            if (txt != null && txt.length() > 0)
                setText(txt);
            setIcon(icon);
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            setOpaque(true);
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : m_noFocusBorder);
            return this;
        }
        if (!(value instanceof Location)) {
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
        
        Node node = null;
        String txt = "";
        
        if (value instanceof Node) {
            node = (Node) value;
            ValueComment v = (ValueComment) node.getFamilyValue(FamilyComment.getFamilyComment());
            if (v != null && v.getComment() != null) {
                txt = v.getComment();
                // Trailing newlines are stripped so they add no blank wrapped lines: "Good
                // move\n\n" becomes "Good move".
                while (txt.endsWith("\n"))
                    txt = txt.substring(0, txt.length() - 1);
            }
        } else if (value instanceof Variation) {
            txt = "<>";
            Variation var = (Variation) value;
            node = var.getParentNode();
            // With variation style 1, the index is looked up in the node after the parent instead
            // of in the parent itself.
            if (node != null && getGame() != null && getGame().getVariationStyle() == 1) {
                node = (Node) node.getNext();
            }
            if (node != null) {
                int index2 = node.getIndex(var);
                char c = SgfText.variation2Char(index2 + 1);
                // The index is shifted by one, so the first variation is passed as 1; a zero char
                // from variation2Char keeps the plain "<>".
                if (c > 0)
                    txt = "<" + c + ">";
            }
        }
        
        
        if (node != null) {
            // These metrics come from a lookup on the parent component; if it gives none, or the
            // node has no move value, the cell has no icon.
            CachedBoardMetrics boardGraphic = CachedBoardMetrics.getIconRenderMetrics(comp);
            if (boardGraphic != null) {
                List iconImages = new ArrayList();
                ValueMove vm = (ValueMove) node.getFamilyValue(FamilyMove.getFamilyMove());
                if (vm != null) {
                    Image img = boardGraphic.getCommentImage(vm.getFamily(), vm);
                    int iconSize = (int) boardGraphic.getMoveGrid() + 2;
                    icon = boardGraphic.getIconImage(img);
                }
            }
        }
        
        if (multilinePanel == null) {
            createMultiline();
        }
        
        multilineArea.setText(txt);
        if (icon != null) {
            multilineLabel.setIcon(icon);
            // With column width 1 this is a pixel width: a 300-pixel cell with a 17-pixel icon
            // gives 300 - 17 - 1 = 282 columns.
            multilineArea.setColumns(getCellWidth() - icon.getIconWidth() - 1);
        } else {
            multilineLabel.setIcon(null);
            multilineArea.setColumns(getCellWidth() - 1);
        }
        multilineArea.setFont(list.getFont());
        // Sizing to the cell width before layout makes the text wrap at that width; the height
        // here is not the row height, since configureList has the list use the renderer's
        // preferred size.
        multilinePanel.setSize(getCellWidth(), 10);
        multilinePanel.doLayout();
        
        multilinePanel.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        multilinePanel.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        multilinePanel.setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : m_noFocusBorder);
        return multilinePanel;
    }
    
    public int getFixedGrid() {
        return fixedGrid;
    }
    
    public void setFixedGrid(int fixedGrid) {
        this.fixedGrid = fixedGrid;
    }
    
    private int getCellWidth() {
        // Cached until setFixedSizeModel resets it. With a size model, the width is the board
        // image width plus 4, at least 80: a total of 150.2 gives 151 + 2 + 4 = 157, and a total
        // of 60.5 gives 67, raised to 80. Without a model the width is 300.
        if (fixedWidth < 0) {
            if (fixedSizeModel != null) {
                configureMetrics(fixedSizeModel.getDiagram());
                fixedWidth = (int) Math.ceil(metrics.getTotalX()) + 2;
                fixedWidth += 2;
                fixedWidth += 2;
                if (fixedWidth < 80)
                    fixedWidth = 80;
            } else {
                fixedWidth = 300;
            }
        }
        return fixedWidth;
        
    }
    
    public void configureList(JList list) {
        // A fixed height of -1 makes the list take each row's height from the renderer, so wrapped
        // comments get taller rows; only the width is fixed.
        list.setFixedCellHeight(-1);
        list.setFixedCellWidth(getCellWidth());
    }

    public DiagramSource getFixedSizeModel() {
        return fixedSizeModel;
    }

    public void setFixedSizeModel(DiagramSource fixedSizeModel) {
        this.fixedSizeModel = fixedSizeModel;
        fixedWidth = -1;
    }
    
}
