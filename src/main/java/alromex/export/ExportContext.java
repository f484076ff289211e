package alromex.export;

import alromex.gui.print.ExportJob;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Collects the content of one document: the nodes in output order, their
 * diagrams and the comments, and lays them out for the document's device.
 */
public abstract class ExportContext {

    /** The generation this context belongs to. */
    public abstract ExportGeneration getGeneration();

    /** Add a node; nodes are output in the order they are added. */
    public abstract void addNode(Node n);

    /**
     * Add the diagram shown at a node.
     * @param n the node, added before with addNode
     * @param d the diagram
     * @param met metrics used to draw the diagram
     */
    public abstract void addDiagram(Node n, Diagram d, BoardMetrics met);

    /** Add a comment; it belongs to the comment's node. */
    public abstract void addComment(TextComment txt);

    /** Content or layout changed, so the pages must be laid out again. */
    public abstract void paginationNeeded();

    /** Count of pages in the given format. */
    public abstract int getPageCount(PageFormat pageFormat);

    /**
     * Write page pnro of the document into the files of the job, drawing the
     * graphics with the given device. A context that only prints to a
     * printer writes no file and has no such page.
     * @return Printable.PAGE_EXISTS, or Printable.NO_SUCH_PAGE past the
     * last page
     */
    public int print(ExportJob job, MediaContext mc, PageFormat pageFormat,
            int pnro) throws PrinterException {
        return Printable.NO_SUCH_PAGE;
    }
}
