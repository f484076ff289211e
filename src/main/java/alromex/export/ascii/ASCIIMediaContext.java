/*
 * Renders one Diagram as plain text from an ASCIIMediaConfiguration and keeps the result for the
 * clipboard. outputBoard prepares the metrics and calls outputASCII once per output iteration.
 * outputASCII writes the header, an optional top border, one line per row of the printed area, an
 * optional bottom border and the footer into txt. Each cell's contents are reduced to a string of
 * letters that selects the first matching pattern in the configuration's table. outputText and
 * addClipboardData only read txt, so they give the diagram only after outputBoard has run.
 */
package alromex.export.ascii;

import alromex.export.Media;
import alromex.export.MediaContext;
import alromex.export.Selection;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.SgfText;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.board.BoardMarkup;
import alromex.sgf.view.Diagram;

import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.ArrayList;

/** Context writing out ASCII text
 * data.
 */
public class ASCIIMediaContext extends MediaContext {
    /**
     * Text of the last rendered diagram; null until outputBoard runs.
     */
    private StringBuffer txt;
    private ASCIIMediaConfiguration gconf;

    ASCIIMediaContext(ASCIIMediaConfiguration c) {
        super(c);

        gconf = c;
    }

    /** Return the Media used */
    public Media getMedia() {
        return ASCIIMedia.getASCIIMedia();
    }

    /** Output the ASCII of one board */
    private void outputASCII(Diagram d,
            BoardMetrics met) {

        txt = new StringBuffer();

        BoardItem bi[][] = d.getBoard();
        int fnum = d.getNumberOffset();
        BoardArea ba;

        // lx and ly are inclusive and hx and hy exclusive; they cover the whole board until print
        // bounds narrow them.
        int lx = 0;
        int ly = 0;
        int hx = d.getXSize();
        int hy = d.getYSize();

        boolean lxb = true;
        boolean lyb = true;
        boolean hxb = true;
        boolean hyb = true;

        ba = d.getPrintBounds();

        if (ba != null) {
            lx = Math.max(lx, ba.getLowX());
            // The high bounds are inclusive, hence the +1; clamping keeps the range inside the
            // board.
            hx = Math.min(hx, ba.getHighX() + 1);
            ly = Math.max(ly, ba.getLowY());
            hy = Math.min(hy, ba.getHighY() + 1);

            // A border side is drawn only where the printed range reaches the board edge; e.g. on
            // a 19-wide board with bounds 0 to 9, hx becomes 10, so hxb is false and no right edge
            // is written.
            lxb = lx == 0;
            lyb = ly == 0;
            hxb = hx == d.getXSize();
            hyb = hy == d.getYSize();
        }

        // Color of the first numbered move: 1 = black, 2 = white
        int firstColor = 1;
        int cx;
        int cy;

        // The whole board is scanned, not only the printed range, to find the stone whose number
        // less the offset is 1; its color becomes header argument {1}, and 1 stays if no such
        // numbered stone exists.
        for (cy = 0; cy < d.getYSize(); cy++) {
            for (cx = 0; cx < d.getXSize(); cx++) {
                BoardItem b = bi[cx][cy];

                if (b.viewStoneNumber) {
                    if (b.stone.getCachedNumber() -
                            d.getNumberOffset() == 1) {
                        if (b.stone.getColor() == 1) {
                            firstColor = 1;
                        } else if (b.stone.getColor() == 2) {
                            firstColor = 2;
                        }
                    }
                }
            }
        }

        // The same two arguments, diagram title and first color, feed both the header and the
        // footer pattern.
        Object hdrData[] = new Object[]{
                                 (Object)
                         SgfText.mergeDiagramRangeTitle(d),
                (Object) new Integer(firstColor)};
        txt.append(MessageFormat.format(
                gconf.getHeader(), hdrData));

        StringBuffer s;
        Object data[] = new Object[2];
        String border = gconf.getBorder();
        String t[];
        String val;
        int ct;
        ArrayList tcf = gconf.getTxtConf();

        // Each border character is repeated columnWidth times per column so the edges line up with
        // the cells.
        if (lyb) {
            txt.append(gconf.getLinePrefix());

            if (lxb) {
                txt.append(border.charAt(0));
            }

            char up = border.charAt(1);
            for (cx = lx; cx < hx; cx++) {
                for (ct = 0; ct < gconf.getColumnWidth(); ct++) {
                    txt.append(up);
                }
            }

            if (hxb) {
                txt.append(border.charAt(2));
            }

            txt.append("\n");
        }

        for (cy = ly; cy < hy; cy++) {
            txt.append(gconf.getLinePrefix());

            if (lxb) {
                txt.append(border.charAt(3));
            }

            for (cx = lx; cx < hx; cx++) {
                StringBuffer pb = new StringBuffer();
                String stoneNro = null;
                String label = null;

                // pb collects one letter per feature of the point: h for a handicap point, b or w
                // for stone color, B or W when a number is shown, one markup letter, and L for a
                // one-character label.
                if (met.isHandicapPoint(cx, cy)) {
                    pb.append("h");
                }

                BoardItem b = bi[cx][cy];
                if (b.stone != null) {
                    // Any color other than 1 is treated as white here.
                    if (b.stone.getColor() == 1) {
                        pb.append("b");
                    } else {
                        pb.append("w");
                    }

                    if (b.viewStoneNumber) {
                        int nro = b.stone.getCachedNumber() - fnum;
                        // Numbers above moveNumberMax are not shown, and then no B or W is added,
                        // so the plain stone entry is chosen instead.
                        if (nro <= gconf.getMoveNumberMax()) {
                            // With a limit from 11 to 36 the number is written in that base in
                            // upper case; e.g. a limit of 30 turns move 15 into "F" and move 29
                            // into "T". Limits of 10 and below stay decimal.
                            if (gconf.getMoveNumberMax() > 10 &&
                                    gconf.getMoveNumberMax() <= 36) {
                                stoneNro = Integer.toString(nro,
                                        gconf.getMoveNumberMax());
                                stoneNro = stoneNro.toUpperCase();
                            } else {
                                stoneNro = Integer.toString(nro);
                            }

                            // A move equal to a limit of 10 or 100 loses its leading digit; e.g.
                            // with a limit of 10, move 10 prints as "0" and stays one character.
                            if (nro == gconf.getMoveNumberMax() &&
                                    (nro == 10 || nro == 100)) {
                                stoneNro = stoneNro.substring(1);
                            }

                            if (b.stone.getColor() == 1) {
                                pb.append("B");
                            } else {
                                pb.append("W");
                            }
                        }
                    }
                }


                if (b.symbol != null) {
                    BoardMarkup markup = b.symbol;

                    // Only markup codes 1 to 5 add a letter; any other code adds nothing.
                    if (markup.getSymbol() == 3) {
                        pb.append("t");
                    } else if (markup.getSymbol() == 2) {
                        pb.append("c");
                    } else if (markup.getSymbol() == 4) {
                        pb.append("r");
                    } else if (markup.getSymbol() == 1) {
                        pb.append("x");
                    } else if (markup.getSymbol() == 5) {
                        pb.append("s");
                    }
                }

                // Only one-character labels are used, converted to lower case; an explicit label
                // takes precedence over an automatic one.
                if (b.label != null &&
                        b.label.getLabel() != null &&
                        b.label.getLabel().length() == 1) {
                    pb.append("L");
                    label = b.label.getLabel().toLowerCase();
                } else if (b.autoLabel != null &&
                        b.autoLabel.length() == 1) {
                    label = b.autoLabel.toLowerCase();
                    pb.append("L");
                }

                // The first entry whose key letters all occur in pb wins;
                // the last entry is the fallback.
                for (ct = 0; ct < tcf.size(); ct++) {
                    t = (String []) tcf.get(ct);

                    val = t[1];
                    if (ct < tcf.size() - 1) {
                        for (int ck = 0; ck < t[0].length(); ck++) {
                            // Example with the rec.games.go table: a black stone numbered 5 gives
                            // pb "bB", so key "B" matches and prints "5"; an unnumbered black
                            // stone on a handicap point gives "hb", which fails "B" and "W" but
                            // matches "b" and prints "#".
                            if (pb.indexOf(
                                    t[0].substring(ck, ck + 1)) < 0) {
                                val = null;
                                break;
                            }
                        }
                    }

                    if (val != null) {
                        // The same data array is reused for every cell; stoneNro and label are
                        // reset for each cell above.
                        data[0] = stoneNro;
                        data[1] = label;

                        MessageFormat f = new MessageFormat(val);
                        s = new StringBuffer();
                        f.format(data, s, null);

                        // Short results are centred within columnWidth, with an odd extra space
                        // going after the text when aligning left and before it otherwise; width 3
                        // and "5" give " 5 ", and width 2 gives " 5", or "5 " with alignLeft.
                        // Longer results are written whole and widen that cell.
                        int padd = gconf.getColumnWidth() - s.length();
                        if (padd > 0) {
                            int prelen = padd / 2;
                            int postlen = padd / 2;

                            if ((padd & 1) == 1) {
                                if (gconf.isAlignLeft()) {
                                    postlen++;
                                } else {
                                    prelen++;
                                }
                            }

                            for (int ck = 0; ck < prelen; ck++) {
                                txt.append(' ');
                            }

                            txt.append(s);

                            for (int ck = 0; ck < postlen; ck++) {
                                txt.append(' ');
                            }
                        } else {
                            txt.append(s);
                        }
                        // Only the first match is written, so each cell emits at most one
                        // formatted string.
                        break;
                    }
                }
            }

            if (hxb) {
                txt.append(border.charAt(4));
            }

            txt.append("\n");
        }

        if (hyb) {
            txt.append(gconf.getLinePrefix());

            if (lxb) {
                txt.append(border.charAt(5));
            }

            char up = border.charAt(6);
            for (cx = lx; cx < hx; cx++) {
                for (ct = 0; ct < gconf.getColumnWidth(); ct++) {
                    txt.append(up);
                }
            }

            if (hxb) {
                txt.append(border.charAt(7));
            }

            txt.append("\n");
        }

        txt.append(MessageFormat.format(
                gconf.getFooter(), hdrData));
    }

    /** Write the board as text output. */
    public Rectangle2D outputBoard(Diagram d,
            BoardMetrics met,
            BoardItem item) {

        met.setDiagram(d);

        // outputASCII replaces txt on each pass, so only the last iteration's text remains.
        for (int ct = 0; ct < OutputIterations(); ct++) {
            setOutputIteration(ct);

            met.updateDerived(this);

            outputASCII(d, met);

            endPaint();

        }

        // Text output has no drawn area to report, so null is returned.
        return null;
    }

    /** Set up things showing a paint operation
     * is coming.
     */
    public void startPaint(float width, float height) {
    }

    /** Get the graphics context used for generating
     * output to this context. Text output has none.
     */
    public Graphics2D getGraphics2D() {
        return null;
    }

    /** Clear all graphics state. */
    public void endPaint() {
    }

    /** Delete all data from paint objects.
     * Makes sure that paint objects no longer
     * reference any graphical objects.
     */
    public void deletePaint() {
    }

    /** Add data used for cut-n-paste operation
     * into the selection given.
     */
    public void addClipboardData(Selection sel) {
        // outputText never returns null, so the string flavor is always registered here.
        sel.addFlavor(DataFlavor.stringFlavor,
                      outputText());
    }

    /** Output a text version of this object (if supported). */
    public String outputText() {
        // Before any board is rendered, a fixed error text is returned instead of null.
        if (txt == null)
        {
            return "<AlroMex 2 Internal Error>";
        }
        return txt.toString();
    }
}
