package alromex.export.moveList;

import alromex.export.Media;
import alromex.export.MediaContext;
import alromex.export.Selection;
import alromex.gui.Utilities;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.SgfText;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.view.Diagram;

import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;

/** A Media context for generating move list output.
 */
public class MoveListMediaContext extends MediaContext {

    private StringBuffer txt;
    
    private MoveListMediaConfiguration gconf;

    /** Create a move list context (to be used only from MoveListMedia).
     */
    MoveListMediaContext(MoveListMediaConfiguration c) {
	super(c);
	this.gconf = c;
    }
    
    /**
     * The media this context belongs to
     */
    public Media getMedia() {
	return MoveListMedia.getMoveListMedia();
    }
    
    /**
     * Output the whole move list.
     */
    private void outputMoveList(Diagram d, BoardMetrics met)
      {
	txt = new StringBuffer();
	
	BoardItem bi [][] = d.getBoard();

	// print stones starting with move number ...

	int fnum = d.getNumberOffset();

	// determine printable area (from SGF)

	int lx, ly, hx, hy;
	boolean lxb, lyb, hxb, hyb;
	lx = 0;
	ly = 0;
	hx = d.getXSize();
	hy = d.getYSize();
	lxb = lyb = hxb = hyb = true;

	BoardArea ba = d.getPrintBounds();

	if (ba != null) {
	    lx = Math.max(lx, ba.getLowX());
	    // The getHigh values are inclusive, so +1 turns them into exclusive loop bounds, and both
	    // ends are clamped to the board. On a 19x19 board, low 3 and high 10 give lx 3 and hx 11.
	    hx = Math.min(hx, ba.getHighX() + 1);
	    ly = Math.max(ly, ba.getLowY());
	    hy = Math.min(hy, ba.getHighY() + 1);
	    // Each flag is true when that board edge lies inside the printed area.
	    lxb = lx == 0;
	    lyb = ly == 0;
	    hxb = hx == d.getXSize();
	    hyb = hy == d.getYSize();
	}
	
	/*
	 * Determine the first move color (1 = black, 2 = white)
	 */
	int firstColor = 1;
	// Scans the whole board, not only the printed area, for the shown stone numbered 1 after the
	// offset. If there is none, black (1) is kept.
	for (int cy = 0; cy < d.getYSize(); cy++) {
	    for (int cx = 0; cx < d.getXSize(); cx++) {
		BoardItem b = bi[cx][cy];
		if (b.viewStoneNumber) {
		    if (b.stone.getCachedNumber() - d.getNumberOffset() == 1) {
			if (b.stone.getColor() == 1)
			    firstColor = 1;
			else if (b.stone.getColor() == 2)
			    firstColor = 2;
		    }
		}
	    }
	}
	
	/*
	 * Apply the title and first move color parameters
	 */
	Object[] hdrData = { SgfText.mergeDiagramRangeTitle(d),
			     new Integer(firstColor)
	};
		
	// The header is a MessageFormat pattern: {0} is the diagram range title and {1} the first move
	// colour. Single quotes and braces in it follow MessageFormat rules, and an unbalanced brace
	// throws IllegalArgumentException.
	txt.append(MessageFormat.format(gconf.getHeader(),
					hdrData));
	
	Object[] data = new Object[2];
	java.util.TreeMap moves = new java.util.TreeMap();
	
	/*
	 * Output the positions
	 */
	for (int cy = ly; cy < hy; cy++) {
 	    for (int cx = lx; cx < hx; cx++) {
                StringBuffer pb = new StringBuffer();
		String stoneNro = null;
		String label = null;
		
		if (met.isHandicapPoint(cx, cy)) {
		    pb.append("h");
		}
		BoardItem b = bi[cx][cy];
							
		/*
		 * Sign the stone
		 */		
		if (b.stone != null) {
		    // Any colour other than 1 is written as white.
		    if (b.stone.getColor() == 1) {
			pb.append("b");
		    } else {
			pb.append("w");
		    }
		    if (b.viewStoneNumber) {
			// Numbers are relative to the diagram offset, e.g. cached number 53 with offset 50
			// gives 3.
			int nro = b.stone.getCachedNumber() - fnum;
			stoneNro = Integer.toString(nro);
			
			if (b.stone.getColor() == 1) {
			    pb.append("B");
			} else {
			    pb.append("W");
			}			
		    }
		} 
		
		/*
		 * Write the type of the symbol
		 * (3 = triangle, 2 = circle, 4 = rectangle, 1 = cross, 5 = square)
		 */
		if (b.symbol != null) {
		    if (b.symbol.getSymbol() == 3) {
			pb.append("t");
		    } else if (b.symbol.getSymbol() == 2) {
			pb.append("c");
		    } else if (b.symbol.getSymbol() == 4) {
			pb.append("r");
		    } else if (b.symbol.getSymbol() == 1) {
			pb.append("x");
		    } else if (b.symbol.getSymbol() == 5) {
			pb.append("s");
		    }
		} 
		/*
		 * Output label if one exists. If there is both labels
		 * and autolabels, the editor label has precedence.
		 */
		if (b.label != null && b.label.getLabel() != null && 
		    b.label.getLabel().length() == 1) {
		    // Only single-character labels count. A longer editor label falls through to the
		    // autolabel, and longer autolabels are skipped.
		    pb.append("L");
		    label = b.label.getLabel().toLowerCase();
		} else if (b.autoLabel != null && b.autoLabel.length() == 1) {
		    label = b.autoLabel.toLowerCase();
		    pb.append("L");
		}
		// Each numbered move becomes a line of its number and point, e.g. "3 C7".
		if (stoneNro != null) {
		    moves.put(Integer.valueOf(stoneNro), stoneNro + " "
			      + Utilities.getCoord2ASCII(cx + 1) + (d.getYSize() - cy) + "\n");
		}
            }
	}
	// The moves are listed in number order, then the footer.
	for (java.util.Iterator it = moves.values().iterator(); it.hasNext();) {
	    txt.append(it.next());
	}
	txt.append(MessageFormat.format(gconf.getFooter(), hdrData));
    }

    /**
     * Output the board
     */
    public Rectangle2D outputBoard(Diagram d, BoardMetrics met, 
				   BoardItem item) {

	met.setDiagram(d);	
	
	// txt is rebuilt on each iteration, so only the text of the last one survives.
	for(int ct = 0; ct < OutputIterations(); ct++) {
 	    setOutputIteration(ct);
 	    met.updateDerived(this);
	    outputMoveList(d, met);
	    endPaint();
 	}
	
	// There are no graphic bounds, since the output is text only.
	return null;
    }

    /**
     * Start output
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public void startPaint(float x, float y) {
    }

    /**
     * Get the Graphics2D (if has one). Move list output has no graphics.
     */
    public Graphics2D getGraphics2D() {
	return null;
    }
    
    /**
     * Output the text
     */
    public void endPaint() {	
    }
    
    /**
     * Adds the text output to a Selection.
     *
     * @param sel the selection to add text to
     */
    public void addClipboardData(Selection sel) {
	sel.addFlavor(DataFlavor.stringFlavor, outputText());
    }

    /**
     * Delete the Paint - do nothing.
     */
    public void deletePaint() {
    }
    
    /**
     * Get the output text
     */
    public String outputText() {
	// Before any board has been output there is no text, and a fixed error message is returned
	// instead.
	if(txt == null) {
	    return "<AlroMex 2 Internal Error>" ;
	}
	return txt.toString();
    }
}
