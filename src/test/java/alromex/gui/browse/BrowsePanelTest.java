package alromex.gui.browse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alromex.sgf.Game;
import alromex.sgf.SGFFile;
import alromex.sgf.Variation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.StringReader;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class BrowsePanelTest {

    /** Lays out the container and everything in it, as showing it would. */
    private static void layOut(Container c) {
        c.doLayout();
        for (Component k : c.getComponents())
            layOut((Container) k);
    }

    @Test
    void aUnitScrollBringsTheNextColumnToTheLeftEdge() throws Exception {
        SGFFile f = new SGFFile();
        f.readFile(new StringReader(
            "(;SZ[9];B[aa](;W[bb])(;W[cc];B[dd](;W[ee])(;W[ff];B[gg](;W[hh])(;W[ii]))))"));
        Game g = f.getGame(0);
        BrowsePanel panel = new BrowsePanel();
        panel.setRootColumn(new GameColumnModel(g, g.getRoot()));
        // Opening the first variation of each column gives the next one.
        for (int col = 0; panel.getColumnCount() < 3; col++) {
            ColumnModel m = panel.getColumnModel(col);
            int v = 0;
            while (!(m.getElementAt(v) instanceof Variation))
                v++;
            panel.getColumnList(col).setSelectedIndex(v);
        }
        JComponent row = (JComponent) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
        row.setSize(row.getPreferredSize());
        layOut(row);
        Component[] cols = row.getComponents();
        int h = row.getHeight();

        // The second column is cut 10 pixels at the left: right shows the rest of it.
        Rectangle cut = new Rectangle(cols[1].getX() + 10, 0, 100, h);
        assertEquals(cols[1].getWidth() - 10,
            ((BrowsePanel.VerticalScroll) row).getScrollableUnitIncrement(cut, SwingConstants.HORIZONTAL, 1));
        // The third column at the left edge: left shows the whole second column.
        Rectangle edge = new Rectangle(cols[2].getX(), 0, 100, h);
        assertEquals(cols[1].getWidth(),
            ((BrowsePanel.VerticalScroll) row).getScrollableUnitIncrement(edge, SwingConstants.HORIZONTAL, -1));
    }
}
