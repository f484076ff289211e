/*
 * Lays out and prints a game record's nodes. Callers feed nodes, diagrams with their BoardMetrics,
 * and text comments through the ExportContext add methods, and each of these marks the layout
 * stale. On the first page-count request after a change, dividePages walks the nodes in insertion
 * order. A DrawStatus cursor flows each node's diagram, comments and optional move-number stone
 * down the columns of a page, breaking to the next column or page when space runs out. The result
 * is the pages list, holding one list of Diagram, TextLayout and BoardItem objects per page, plus
 * the areas map giving each object's rectangle. print then replays a page's list and draws each
 * object at its stored rectangle, so the layout must be built for the same PageFormat that is
 * printed.
 */
package alromex.gui.print;

import alromex.export.ExportContext;
import alromex.export.ExportGeneration;
import alromex.export.MediaContext;
import alromex.export.MediaFactory;
import alromex.gui.Utilities;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.Graphics2DMedia;
import alromex.gui.view.SgfText;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.FamilyValue;
import alromex.sgf.Node;
import alromex.sgf.SGFSettings;
import alromex.sgf.board.BoardMove;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

// ===========================================================================
/**
 * Printer context
 */

public class PrintContext extends ExportContext implements Printable {

	// -----------------------------------------------------------------------
	/**
	 * Diagram margin
	 */
	
	final int						diagramMargin = 6;
	
	// -----------------------------------------------------------------------
	/**
	 * Column space
	 */

	float							columnSpace = 15;
	
	// -----------------------------------------------------------------------
	/**
	 * Column count
	 */
	
	int								columns = 2;
	
	// -----------------------------------------------------------------------
	/**
	 * Exported nodes
	 */
	
	protected ArrayList				nodes = new ArrayList();
	
	// -----------------------------------------------------------------------
	/**
	 * Nodes with their diagrams and comments 
	 * @link alromex.gui.print.NodeComments
	 */
	
	protected HashMap				nodeContent = new HashMap();
	
	// -----------------------------------------------------------------------
	/**
	 * Diagram metrics 
	 * @link alromex.gui.view.BoardMetrics
	 */
	
	protected HashMap				diagramMetrics = new HashMap();
	
	// -----------------------------------------------------------------------
	/**
	 * True if exported nodes changed
	 */
	
	protected boolean				paginationNeeded = true;

	// -----------------------------------------------------------------------
	/**
	 * Page/Column array of arrays
	 */
	
	protected ArrayList				pages = new ArrayList();
	
	// -----------------------------------------------------------------------
	/**
	 * Page object rectangles
	 */
	
	protected HashMap				areas = new HashMap();

	// -----------------------------------------------------------------------
	/**
	 * Board Item Diagrams
	 */
	
	protected HashMap				boDiagrams = new HashMap();
	
	// -----------------------------------------------------------------------
	/**
	 * @link alromex.export.ExportContext
	 */
	
	public ExportGeneration getGeneration() {
		return PrintGeneration.getPrintGeneration();
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Remove all nodes
	 */
	
	public void clear() {
		// Drops every node, content, metric and layout map together, since pages and areas hold
		// diagrams and layouts built from the node data; the flag makes the next page count
		// rebuild from scratch.
		nodes.clear();
		nodeContent.clear();
		diagramMetrics.clear();
		boDiagrams.clear();
		paginationNeeded = true;
		pages.clear();
		areas.clear();
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Force new pagination
	 */
	
	@Override
	public void paginationNeeded() {
		paginationNeeded = true;
	}

	// -----------------------------------------------------------------------
	/**
	 * Add node
	 */
	
	@Override
	public void addNode(Node n) {
		// Nodes print in the order they are added; a node that never receives a diagram or comment
		// has no NodeComments entry and is skipped by dividePages.
		paginationNeeded = true;
		nodes.add(n);
	}

	// -----------------------------------------------------------------------
	/**
	 * Add node diagram
	 */
	
	@Override
	public void addDiagram(Node n,Diagram d,BoardMetrics met) {
		NodeComments content;
		
		// Each node keeps one NodeComments holder; a later diagram for the same node replaces the
		// earlier one, and setDiagram also resets the holder's reference diagram to it.
		paginationNeeded = true;
		content = (NodeComments) nodeContent.get(n);
		
		if (content == null) {
			content = new NodeComments(n);
			nodeContent.put(n,content);
		}
		
		content.setDiagram(d);
		// Metrics are keyed by diagram so that layout and printing can find them from a Diagram or
		// from a TextComment's diagram.
		diagramMetrics.put(d, met);
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Add comment to node
	 */
	
	@Override
	public void addComment(TextComment txt) {
		paginationNeeded = true;
		Node n = txt.getNode();
		NodeComments content = (NodeComments) nodeContent.get(n);
		
		if (content == null) {
			content = new NodeComments(n);
			nodeContent.put(n,content);
		}
		
		// The reference diagram follows the most recently added comment, while comments accumulate
		// in arrival order.
		content.setReferenceDiagram(txt.getDiagram());
		content.getComments().add(txt);
	}
	
	// -----------------------------------------------------------------------

	/**
	 * @return Column count
	 */
	
	public int getColumnCount() {
		return columns;
	}

	// -----------------------------------------------------------------------

	/**
	 * @param cnt Column count
	 */
	
	public void setColumnCount(int cnt) {
		// Only values above one split the page into columns; see DrawStatus.setColumn.
		columns = cnt;
		paginationNeeded = true;
	}

	// -----------------------------------------------------------------------
	/**
	 * Initialize next page or column. The current page gets reset to a new
	 * page when all columns are used.
	 * @param ds draw status
	 */

	private void newPage(DrawStatus ds) {
		// Worked example with two columns: from column 0 the cursor moves to column 1 on the same
		// page list; from column 1 it wraps to column 0 and pg is nulled, so a new page list is
		// started. The first call from dividePages starts at column -1 and lands on column 0 of a
		// fresh page.
		if (ds.column + 1 >= columns) {
			ds.setColumn(0);
			ds.pg = null;
		}
		else {
			ds.setColumn(ds.column + 1);
		}
		if (ds.pg == null) {
			ds.pg = new ArrayList();
			pages.add(ds.pg);
		}
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Obtain MediaContext
	 * @return MediaContext Object
	 */

	private MediaContext getMediaContext() {
		MediaContext mc;
		MediaFactory mf;
		
		mf = MediaFactory.getFactory();
		// A fresh context is built from the factory's print configuration on each call; it is used
		// only to compute metrics during layout, not to draw.
		mc = mf.getGraphicsMedia().createContext(mf.getPrintConfiguration());
		
		return mc;
	}

	// -----------------------------------------------------------------------
	/**
	 * Update diagram maximal version
	 * @param diag diagram to update
	 */

	private BoardMetrics updateDiagramMetrics(DrawStatus ds,Diagram diag,PageFormat pageFormat) {
		BoardMetrics metrics;
		
		// The stored metrics object is reused and resized in place to the current column's width
		// and height, so derived sizes depend on the column the diagram is laid out in.
		metrics = (BoardMetrics) diagramMetrics.get(diag);
		metrics.setDiagram(diag);
		metrics.setLimitXSize(ds.xEnd - ds.xStart);
		metrics.setLimitYSize(ds.yEnd - ds.yStart);
		
		MediaFactory.getFactory();
		metrics.updateDerived(getMediaContext());
		
		return metrics;
	}

	// -----------------------------------------------------------------------
	/**
	 * Update diagram height
	 * @param nc Node Comments
	 * @param canFit available vertical space
	 * @return true if the diagram fits into the available space
	 */

	private boolean updateDiagramHeigh(DrawStatus ds,NodeComments nc,PageFormat pageFormat,double canFit) {
		BoardMetrics metrics;
		
		metrics = updateDiagramMetrics(ds,nc.getDiagram(),pageFormat);
		
		// A diagram stays in the current column only if the remaining height exceeds both its
		// total height and a minimum of 80 units; with 70 units left, even a 60-unit board forces
		// a new column.
		return canFit > metrics.getTotalY() && canFit > 80.0;
	}

	// -----------------------------------------------------------------------
	/**
	 * Add text to current page.
	 * @param pageFormat page format
	 * @param ds draw status
	 * @param lMargin left margin
	 * @param measurer text to add
	 * @return true if page break occured
	 */
	
	private boolean addText(PageFormat pageFormat,DrawStatus ds,float lMargin,LineBreakMeasurer measurer) {
		TextLayout layout;
		float total;
		int pos;
		boolean pageBreak;

		pageBreak = false;
		
		// Lays out one line per pass until the measurer runs out of text; each line's width is the
		// space from xStart plus lMargin to xLimit.
		for(;;) {
			// Once the cursor is below a reference stone's bottom, lines no longer share the row
			// with the stone, so the line limit returns to the column's right edge.
			if (ds.yLimit < ds.yCurrent) {
				ds.xLimit = ds.xEnd;
			}
			
			// The position is saved so the line can be laid out again if it has to move to a new
			// column.
			pos = measurer.getPosition();

			layout = measurer.nextLayout(ds.xLimit - (ds.xStart + lMargin));
			if (layout == null) {
				break;
			}

			// The overflow height counts the descent twice, as a margin below the line; the same
			// total is stored as the area height.
			total = layout.getAscent() + layout.getDescent() + layout.getDescent();
			
			// When the line would reach the column bottom, the column changes, the measurer
			// rewinds to the line start and the line is broken again, because the first break was
			// computed for the old column's width.
			if (ds.yCurrent + total >= ds.yEnd) {
				newPage(ds);
				measurer.setPosition(pos);
				layout = measurer.nextLayout(ds.xLimit - (ds.xStart + lMargin));
				pageBreak = true;
			}
			
			// yCurrent advances to the baseline before the area is recorded, because printText
			// draws the layout with the area's y as its baseline; descent and leading then move it
			// to the next line's top.
			ds.yCurrent += layout.getAscent();
			ds.pg.add(layout);
			areas.put(layout,new Rectangle2D.Float(ds.xStart + lMargin,ds.yCurrent,ds.xLimit,total));
			ds.yCurrent += layout.getDescent();
			ds.yCurrent += layout.getLeading();
		}

		if (ds.yLimit < ds.yCurrent) {
			ds.xLimit = ds.xEnd;
		}

		return pageBreak;
	}

	// -----------------------------------------------------------------------
	/**
	 * Add value information for a long key
	 * @param pageFormat page format
	 * @param ds draw status
	 * @param met board metrics
	 * @param indent left indent
	 * @param value long text string
	 */
	
	private void addLongValue(PageFormat pageFormat,DrawStatus ds,BoardMetrics met,float indent,String value) {
		AttributedString atxt;
		LineBreakMeasurer measurer;
		int brk;
		
		while (value != null && value.length() > 0) {
			// Each newline-separated piece is laid out as its own paragraph. A piece gets a
			// trailing space so a blank line between two newlines still has one character, because
			// adding an attribute to a zero-length AttributedString throws
			// IllegalArgumentException. Example: "a\n\nb" yields "a ", " " and "b".
			brk = value.indexOf('\n');
			
			if (brk >= 0) {
				String now = value.substring(0,brk);
				atxt = new AttributedString(new StringBuffer().append(now).append(" ").toString());
				value = value.substring(brk+1);
			}
			else {
				atxt = new AttributedString(value);
				value = null;
			}
			
			
			atxt.addAttribute(TextAttribute.FONT,met.getFont(8));
			// Measuring uses an identity transform without antialiasing or fractional metrics, the
			// same render context used for key labels in addShortValue.
			measurer = new LineBreakMeasurer(atxt.getIterator(),new FontRenderContext(new AffineTransform(),false,false));
			
			addText(pageFormat,ds,indent,measurer);
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * Add value information for a short key
	 * @param pageFormat page format
	 * @param ds draw status
	 * @param met board metrics
	 * @param key property key
	 * @param value short text string
	 */
	
	private void addShortValue(PageFormat pageFormat,DrawStatus ds,BoardMetrics met,String key,String value) {
		AttributedString atxt;
		AttributedString ktxt;
		LineBreakMeasurer measurer;
		String keyName;
		
		// Known property keys are shown by their display name; an unknown key is shown as given.
		keyName = Utilities.getPropertyString(key);
		
		if (keyName != null)
			ktxt = new AttributedString(keyName);
		else
			ktxt = new AttributedString(key);

		// kEnd tracks the bottom of the key label, which is laid out in the left indent column
		// starting at the same yCurrent as the value text.
		float kEnd = ds.yCurrent;
		
		// An empty key prints no label, and kEnd then stays at yCurrent, so it cannot push the
		// cursor down.
		if (key.length() > 0) {
			ktxt.addAttribute(TextAttribute.FONT,met.getFont(8));
			ArrayList karr = met.getWrappedText(new FontRenderContext(new AffineTransform(),false,false),ktxt,ds.xIndent);
			// The whole key label moves to the next column if its wrapped height would reach the
			// column bottom.
			if (ds.yCurrent + met.getWrappedHeight(karr) >= ds.yEnd)
				newPage(ds);

			kEnd = ds.yCurrent;
			
			for (int cl=0;cl < karr.size();cl++) {
				TextLayout layout = (TextLayout) karr.get(cl);
				float total = layout.getAscent() + layout.getDescent() + layout.getDescent();
				kEnd += layout.getAscent();

				ds.pg.add(layout);
				areas.put(layout,new Rectangle2D.Float(ds.xStart,kEnd,ds.xIndent,total));

				kEnd += layout.getDescent();
				kEnd += layout.getLeading();
			}
		}

		atxt = new AttributedString(value);
		atxt.addAttribute(TextAttribute.FONT,met.getFont(8));
		measurer = new LineBreakMeasurer(atxt.getIterator(),new FontRenderContext(new AffineTransform(),false,false));
		
		// If the key label ran taller than its value and the value stayed in the same column, the
		// cursor drops to the label's bottom so the next entry does not overlap it; after a break,
		// kEnd belongs to the previous column and is ignored.
		if (!addText(pageFormat,ds,ds.xIndent,measurer) && kEnd > ds.yCurrent)
			ds.yCurrent = kEnd;
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Add Reading Reference for a reference node
	 */

	private Rectangle2D addReference(PageFormat pageFormat,DrawStatus ds,Diagram d,BoardObject bobj) {
		BoardMove bm;
		BoardMetrics metrics;
		BoardItem bi;
		
		// Only a move gets a reference stone; any other board object returns null, and callers
		// then leave indent and cursor unchanged.
		if (bobj instanceof BoardMove) {
			bm = (BoardMove) bobj;
			bi = new BoardItem();
			bi.stone = bm;
			// The item is flagged to view its stone number, and printBoardItem later paints it
			// with the diagram's number offset.
			bi.viewStoneNumber = true;

			metrics = updateDiagramMetrics(ds,d,pageFormat);

			float sx = metrics.getMoveXSize();
			float sy = metrics.getMoveYSize();

			// yCurrent is not advanced here. Long values are indented beside the stone instead,
			// and short values move below it. The stone's bottom becomes the limit, so the next
			// comment or diagram starts below it.
			if (sy + ds.yCurrent > ds.yEnd)
				newPage(ds);
			ds.yLimit = ds.yCurrent + sy;

			// The stone sits at the column's left edge on the current line; its rectangle is
			// returned so the caller can indent text by its width or step below it by its height.
			Rectangle2D rec = new Rectangle2D.Float(ds.xStart,ds.yCurrent,sx,sy);
			areas.put(bi,rec);
			ds.pg.add(bi);
			// The diagram is remembered per item because printing needs that diagram's metrics and
			// number offset to draw the stone.
			boDiagrams.put(bi,d);

			return rec;
		}
		
		return null;
	}
		
	// -----------------------------------------------------------------------
	/**
	 * Add page comment to node
	 * @param pageFormat page format
	 * @param ds draw status
	 * @param met board metrics
	 * @param bobj reading reference, null if none
	 * @param txt comment
	 * @return true if any comment content was added
	 */
	
	private boolean addPageComment(PageFormat pageFormat,DrawStatus ds,BoardMetrics met,BoardObject bobj,TextComment txt) {
		FamilyValue val;
		SortedMap valMap;
		SortedMap shortVal;
		Iterator iter;
		Map.Entry ent;
		String key;
		String value;
		String title;
		SGFSettings set;
		boolean hasContent;
		float indent;
		boolean diagramChange;
		Rectangle2D rec;
		
		indent = 0;
		hasContent = false;
		val = txt.getValue();
		// A reference stone left by an earlier comment is passed first, so this comment starts
		// below it.
		if (ds.isLimitActive())
			ds.toLimitEnd();
		
		// A title is printed only when this comment belongs to a different diagram than the one
		// last placed; with no diagram placed yet, none is printed.
		diagramChange = ds.lastDiagram != null && txt.getDiagram() != null && ds.lastDiagram != txt.getDiagram();
		
		set = SGFSettings.getSGFSettings();
		valMap = val.getLongValues();

		// Long values flow as paragraphs. The first non-empty one places the reference stone, and
		// text is indented by the stone's width plus 10 to run beside it; a 20-wide stone gives an
		// indent of 30, which is kept for the comment's later long values.
		if (valMap != null && !valMap.isEmpty()) {
			for (iter = valMap.entrySet().iterator();iter.hasNext();) {
				ent = (Map.Entry) iter.next();
				
				key = (String) ent.getKey();
				// Properties listed in the settings' no-print set are skipped.
				if (set.getNoPrintPropertySet().contains(key))
					continue;
				
				value = (String) ent.getValue();
				value = SgfText.getPropertyValue(key,value);

				if (value != null && value.length() > 0) {
					if (bobj != null) {
						rec = addReference(pageFormat,ds,txt.getDiagram(),bobj);
						if (rec != null)
							indent = (float) rec.getWidth() + 10;
					}
					
					if (diagramChange) {
						title = txt.getDiagram().getDiagramTitle();
						if (title != null && title.length() > 0)
							addLongValue(pageFormat,ds,met,indent,new StringBuffer().append("(").append(title).append(")").toString());
						diagramChange = false;
						ds.lastDiagram = txt.getDiagram();
					}

					addLongValue(pageFormat,ds,met,indent,value);
					
					// Clearing bobj after the first printed value limits each comment to one
					// stone.
					bobj = null;
					hasContent = true;
				}
			}
		}

		shortVal = val.getTextValues();

		if (shortVal != null && !shortVal.isEmpty()) {
			iter = shortVal.entrySet().iterator();

			// Short values start at xIndent; if a stone still occupies the row and leaves less
			// than xIndent of room, the cursor first drops below it.
			if (ds.isLimitActive() && ds.xLimit - ds.xIndentStart < ds.xIndent)
				ds.toLimitEnd();
			
			while (iter.hasNext()) {
				ent = (Map.Entry) iter.next();
				
				key = (String) ent.getKey();
				if (set.getNoPrintPropertySet().contains(key))
					continue;
				
				value = (String) ent.getValue();
				value = SgfText.getPropertyValue(key,value);
				
				if (value == null)
					continue;
				
				// Unlike long values, short values are trimmed, so a whitespace-only value prints
				// nothing and places no stone.
				value = value.trim();
				if (value.length() > 0) {
					if (bobj != null) {
						// Here text does not run beside the stone: the cursor moves down by its
						// height so key and value start below it, and a new column starts if that
						// passes the column bottom.
						rec = addReference(pageFormat,ds,txt.getDiagram(),bobj);
						if (rec != null) {
							ds.yCurrent += rec.getHeight();
							if (ds.yCurrent > ds.yEnd)
								newPage(ds);
						}
					}

					if (diagramChange) {
						title = txt.getDiagram().getDiagramTitle();
						if (title != null && title.length() > 0)
							addLongValue(pageFormat,ds,met,indent,new StringBuffer().append("(").append(title).append(")").toString());
						diagramChange = false;
						ds.lastDiagram = txt.getDiagram();
					}

					addShortValue(pageFormat,ds,met,key,value);
					
					bobj = null;
					hasContent = true;
				}
			}
		}
		
		// addPageNode uses the result to decide whether the reference stone has been placed.
		return hasContent;
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Add single page node comments.
	 * @param pageFormat page format
	 * @param ds draw status
	 * @param nc node comments
	 */

	private void addPageNode(PageFormat pageFormat,DrawStatus ds,NodeComments nc) {
		int	cc;
		TextComment txt;
		ArrayList cmt;
		Diagram d;
		BoardMetrics met;
		BoardObject bobj;
		float dHeight;
		float dWidth;
		
		// A node is laid out in this order: room is reserved for the diagram, ValueInfo comments
		// go above it, then the diagram itself, then all other comments below it, where the first
		// comment that prints anything carries the node's move as a reference stone.
		d = nc.getDiagram();
		cmt = nc.getComments();
		
		if (d != null) {
			if (ds.isLimitActive())
				ds.toLimitEnd();
			
			// The fit test also resizes the diagram's metrics to the current column; a diagram
			// that does not fit moves to the next column or page.
			if (!updateDiagramHeigh(ds,nc,pageFormat,ds.yEnd - ds.yCurrent)) {
				newPage(ds);
			}

			// Recording the diagram here means comments on the same diagram print no title.
			ds.lastDiagram = d;
		}

		if (cmt != null) {
			for (cc=0;cc < cmt.size();cc++) {
				txt = (TextComment) cmt.get(cc);

				if (txt.getValue() instanceof ValueInfo) {
					met = (BoardMetrics) diagramMetrics.get(txt.getDiagram());
					// Comments above the diagram never get a reference stone.
					addPageComment(pageFormat,ds,met,null,txt);
				}
			}
		}
		
		if (d != null) {
			met = (BoardMetrics) diagramMetrics.get(d);

			dHeight = met.getTotalY();
			dWidth = met.getTotalX();
			
			ds.pg.add(d);

			if (dWidth > ds.xEnd - ds.xStart) {
				diagramMetrics.put(d,met);
			}
			
			// The diagram is centred horizontally in the column. Example: a column 242.5 wide and
			// a board 200 wide give adj 21.25; adj turns negative when the board is wider than the
			// column.
			float adj = (ds.xEnd - ds.xStart - dWidth) / 2;
			
			areas.put(d,new Rectangle2D.Float(ds.xStart + adj,ds.yCurrent,dWidth,dHeight));
			ds.yCurrent += dHeight;
		}

		if (cmt != null) {
			// bobj is the node's own move, or null when it has none; it is offered to each comment
			// until one reports content.
			bobj = nc.getReadingReference();
			for (cc=0;cc < cmt.size();cc++) {
				txt = (TextComment) cmt.get(cc);

				if (!(txt.getValue() instanceof ValueInfo)) {
					met = (BoardMetrics) diagramMetrics.get(txt.getDiagram());
					if (addPageComment(pageFormat,ds,met,bobj,txt))
						bobj = null;
				}
			}
		}
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Divide into pages.
	 * @param pageFormat page format
	 */

	protected void dividePages(PageFormat pageFormat) {
		NodeComments nc;
		DrawStatus ds = new DrawStatus();
		
		// Layout state from a previous pagination is discarded, while nodes, contents and metrics
		// are kept.
		pages.clear();
		areas.clear();
		boDiagrams.clear();
		
		// Starting at column -1 makes the first newPage land on column 0 of a new page.
		ds.column = -1;
		ds.pageXStart = (float) pageFormat.getImageableX();
		ds.pageYStart = (float) pageFormat.getImageableY();
		ds.pageXEnd = ds.pageXStart + (float) pageFormat.getImageableWidth();
		ds.pageYEnd = ds.pageYStart + (float) pageFormat.getImageableHeight();
		// Short-value keys get an 80-unit label column, and their values start after it.
		ds.xIndent = 80;
		ds.xIndentStart = ds.xStart + ds.xIndent;
		
		newPage(ds);

		for (int ct=0;ct < nodes.size();ct++) {
			// Nodes are laid out in the order they were added.
			nc = (NodeComments) nodeContent.get(nodes.get(ct));
			if (nc != null)
				addPageNode(pageFormat,ds,nc);
		}
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Cause pagination
	 * @param pageFormat Page Format
	 */
	
	private void paginate(PageFormat pageFormat) {
		
		dividePages(pageFormat);
		
		// The flag is cleared only after layout finishes, so any later add or column change
		// triggers a fresh layout.
		paginationNeeded = false;
	}

	// -----------------------------------------------------------------------
	/**
	 * @param pageFormat PageFormat object
	 * @return Page count
	 */
	
	public int getPageCount(PageFormat pageFormat) {
		// Layout is lazy: the first count after a change rebuilds pages with the given format, and
		// later calls reuse that layout even for a different format until something marks it
		// stale.
		if (paginationNeeded) {
			paginate(pageFormat);
		}
		
		return pages.size();
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Print diagram
	 */

	protected void printDiagram(Graphics2D g,Diagram diag) {
		BoardMetrics metrics = (BoardMetrics) diagramMetrics.get(diag);
		Rectangle2D r = (Rectangle2D) areas.get(diag);
		// The clip is created at the diagram's area, which also moves the origin there, so the
		// board paints from its own top-left; one unit is added to each size to cover the fraction
		// lost in the int casts.
		Graphics2D g2 = (Graphics2D) g.create((int) r.getX(),(int) r.getY(),(int) r.getWidth() + 1,(int) r.getHeight() + 1);
		
		MediaContext mc = Graphics2DMedia.createContext("Printing",g2);
		
		// Metrics are shared with layout, so they are pointed at this diagram and recomputed for
		// the printer's context before painting.
		metrics.setDiagram(diag);
		metrics.updateDerived(mc);
		metrics.paintBoard(mc,null,null,null,null);
		g2.dispose();
	}

	// -----------------------------------------------------------------------
	/**
	 * Print text
	 */

	protected void printText(Graphics2D g, TextLayout txt) {
		Rectangle2D r = (Rectangle2D) areas.get(txt);
		
		// The area's y is the baseline recorded in addText or addShortValue.
		txt.draw(g,(float) r.getX(),(float) r.getY());
	}
	// -----------------------------------------------------------------------
	/**
	 * Print reference
	 */

	protected void printBoardItem(Graphics2D g,BoardItem bi) {
		Rectangle2D r = (Rectangle2D) areas.get(bi);
		// Unlike diagrams, the stone is painted without a moved origin, centred on its area in
		// page coordinates.
		Graphics2D g2 = (Graphics2D) g.create();
		
		Diagram diag = (Diagram) boDiagrams.get(bi);
		BoardMetrics metrics = (BoardMetrics) diagramMetrics.get(diag);
		
		MediaContext mc = Graphics2DMedia.createContext("Printing",g2);
		
		metrics.setDiagram(diag);
		metrics.updateDerived(mc);
		
		metrics.paintItem(bi,diag.getNumberOffset(),null,mc,(float) r.getCenterX(),(float) r.getCenterY());
		
		g2.dispose();
	}
	
	// -----------------------------------------------------------------------
	/**
	 * Interface Printable
	 */

	public int print(Graphics graphics,PageFormat pageFormat,int pageIndex) throws PrinterException {
		Object obj;
		Graphics2D g = (Graphics2D) graphics;
		
		// Asking for the count may run layout with this format; an index past the last page
		// returns NO_SUCH_PAGE, which ends the print job.
		if (pageIndex >= getPageCount(pageFormat)) {
			return Printable.NO_SUCH_PAGE;
		}
		
		ArrayList p = (ArrayList) pages.get(pageIndex);
			
		// Objects are drawn in layout order; both columns of a page share one list.
		for (int ct=0;ct < p.size();ct++) {
			obj = p.get(ct);
			if (obj instanceof Diagram) {
				printDiagram(g,(Diagram) obj);
			}
			else if (obj instanceof TextLayout) {
				printText(g,(TextLayout) obj);
			}
			else if (obj instanceof BoardItem) {
				printBoardItem(g,(BoardItem) obj);
			}
		}

		return Printable.PAGE_EXISTS;
	}
	
	// -----------------------------------------------------------------------
	/**
	 * @return Pageable for the given page format
	 */

	public Pageable getPageable(final PageFormat f) {
		// Every page uses the same format, the page count comes from the lazily computed layout,
		// and this context is the Printable for every page.
		return new Pageable() {
			PageFormat format = f;
			public int getNumberOfPages() {
				return getPageCount(format);
			}
			public PageFormat getPageFormat(int pageIndex) {
				return format;
			}
			public Printable getPrintable(int pageIndex) {
				return PrintContext.this;
			}
		};
	}
	
	// -----------------------------------------------------------------------

	class DrawStatus {
		/**
		 * Cursor for one pagination pass: page bounds from the imageable area, the current
		 * column's bounds, the current y, xLimit for a line's right edge, yLimit for the bottom of
		 * a placed reference stone, and the diagram last placed.
		 */
		float pageXStart;
		float pageYStart;
		float pageXEnd;
		float pageYEnd;
		int column;
		float xStart;
		float yStart;
		float xEnd;
		float yEnd;
		float xIndent;
		float xIndentStart;
		ArrayList pg;

		float yCurrent;
		float xLimit;
		float yLimit;
		
		Diagram	lastDiagram;
	
		boolean isLimitActive() {
			// A limit is active while a reference stone extends below the current text position.
			return yLimit > yCurrent;
		}
		
		void toLimitEnd() {
			yCurrent = yLimit;
		}
		
		void setColumn(int inx) {
			column = inx;
			xStart = pageXStart;
			yStart = pageYStart;
			xEnd = pageXEnd;
			yEnd = pageYEnd;
			
			// Example: a 500-wide page with two columns and 15 spacing gives columns 242.5 wide,
			// and column 1 starts 257.5 from the page's left edge.
			if (columns > 1) {
				float cWid = (xEnd - xStart - (columns - 1) * columnSpace) / columns;
				
				xStart = pageXStart + (float) column * (cWid + columnSpace);
				xEnd = xStart + cWid;
			}
			
			// Each column starts at its top with no stone limit and the full column width for
			// lines.
			yCurrent = yStart;
			xLimit = xEnd;
			yLimit = 0;
		}
	}
	
	// -----------------------------------------------------------------------
	
}

// ===========================================================================
