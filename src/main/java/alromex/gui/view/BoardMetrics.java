package alromex.gui.view;

import alromex.export.MediaContext;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.GameConf;
import alromex.sgf.SGFUtil;
import alromex.sgf.board.BoardLabel;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.view.BoardException;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramElements;
import alromex.sgf.view.DiagramGeneration;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Go board drawing metrics and functions. It specializes board graphics to
 * board specific operations.
 */
@SuppressWarnings({"unchecked"})
public class BoardMetrics extends BoardGraphics implements BoardConstants {
	
    // When true, the print size is the input and the move size is derived from it. When false, the
    // move size comes from the grid size and the print size is derived.
    private boolean fitToArea; 

    private Diagram	diagram;

    private boolean	useFontCompression;

    private BoardOptions boardOptions;
    
    private boolean coordinateOnTop = false;

    private boolean useJapaneseCoord = false;

    /**
	 * Ignore Move number
	 * 
	 *         This flag is passed to paintText
	 * 
	 * @see #paintText(BoardItem,int,MediaContext,float,float,HashSet,int)
	 */
    static final int	IGNORE_MOVE		 = 1;

    /**
	 * Ignore other than movenumber
	 * 
	 *         This flag is passed to paintText
	 * 
	 * @see #paintText(BoardItem,int,MediaContext,float,float,HashSet,int)
	 */
    static final int	IGNORE_OTHER	 = 2;

    /**
	 * TEXT_MARGIN
	 *         Margin for Exceptions, Titles, etc strings
	 */
    public final static float TEXT_MARGIN = 0.8f;
        
    /**
	 * Multiplier determining the size of numbers on the board
	 */
    public final static float	NUMBER_SIZE = 0.9f;
    
    /**
	 * Multiplier determining the size of labels, markers etc. on the board
	 */
    public final static float	LABEL_SIZE = 0.9f;
    
    /**
	 * Multiplier determining the size of coordinates on the board
	 */
    public final static float	COORDINATE_SIZE = 0.45f;

    /**
	 * limitXSize
	 *         Maximum width on media surface (if the surface is larger)
	 */
    private float limitXSize;

    /**
	 * limitYSize
	 *         Maximum height on media surface (if the surface is larger)
	 */
    private float limitYSize;
    
    /**
	 * getLimitXSize
	 * 
	 * @return Returns the limitXSize.
	 */
    public float getLimitXSize() {
        return limitXSize;
    }

    /**
	 * setLimitXSize
	 *         Set maximum width for the board on media surface (if the surface is
	 *         larger)
	 * @param limitX
	 *         The limitXSize to set (if zero, no limit).
	 */
    public void setLimitXSize(float limitX) {
        limitXSize = limitX;
    }

    /**
	 * getLimitYSize
	 * 
	 * @return Returns the limitYSize.
	 */
    public float getLimitYSize() {
        return limitYSize;
    }

    /**
	 * setLimitYSize
	 *         Set maximum height for the board on media surface (if the surface is
	 *         larger)
	 * @param limitY
	 *         The limitYSize to set (if zero, no limit).
	 */
    public void setLimitYSize(float limitY) {
        limitYSize = limitY;
    }

    /**
	 * isShowExceptions
	 * Returns whether we're to show
	 *         exceptions (illegal moves or moves that break to go rules, such
	 *         as move at occupied point) in current diagram instance and
	 *         generated position of a diagram in an output.
	 * @return True if exceptions are to be shown, false otherwise.
	 */
    public boolean isShowExceptions() {
        // Without a diagram nothing extra is shown, so sizes can be computed before one is set.
        if (diagram == null) return false;
        return getDiagram().getCurrentElem().isExceptions();        
    }

    /**
	 * isShowCoordinates
	 * Returns whether we're to show
	 *         coordinates in current diagram instance and generated position
	 *         of a diagram in an output.
	 * @return True if coordinates are to be shown, false otherwise.
	 */
    public boolean isShowCoordinates() {				
        if (diagram == null) return false;
        return getDiagram().getCurrentElem().isCoordinates();
    }

    /**
	 * isShowTitle
	 * 
	 * @return Returns true if title/range should be displayed
	 */
    public boolean isShowTitle() {
        if (diagram == null) return false;        
        return diagram.getCurrentElem().isTitle() 
                || diagram.getCurrentElem().isAddMoveRange(); 
    }
    
    /**
	 * getBoardOptions
	 * 
	 * @return Returns the board options.
	 */
    public BoardOptions getBoardOptions() {
        return boardOptions;
    }

    /**
	 * setBoardOptions
	 * 
	 * @param printOptions
	 *         The board options to set.
	 */
    public void setBoardOptions(BoardOptions printOptions) {
        this.boardOptions = printOptions;
        // Refreshes the coordinate flags so they follow the new options.
        updateBoardOptions();
    }

    /**
	 * Constructor for BoardMetrics.
	 */
    public BoardMetrics() {
        boardOptions = UserSettings.getSettings().getBoardOptions();
    }

    /**
	 * getXCoord2Text
	 * 
	 * @param pos
	 *         Move position
	 * @return x coordinate as string
	 */
    public String getXCoord2Text(int sx, int pos) {
        // Columns are one-based in text, so index 0 prints as the first coordinate.
        if (useJapaneseCoord) { return Utilities.getCoord2Number(pos + 1); }
        return Utilities.getCoord2ASCII(pos + 1);
    }

    /**
	 * getYCoord2Text
	 * 
	 * @param pos
	 *         Move position
	 * @return y coordinate as string
	 */
    public String getYCoord2Text(int sy, int pos) {
        if (useJapaneseCoord) { return Utilities.getCoord2Japanese(pos + 1); }
        // Western rows count from the bottom: on a 19 board, index 0 prints 19 and index 18 prints
        // 1.
        return Utilities.getCoord2Number(sy - pos);
    }

    /**
	 * getLocationText
	 * 
	 * @param pos
	 *         Move position, x ranges 0..18 for 19x19 go board
	 * @return Position combining x and y coordinates
	 */
    public String getLocationText(GameConf g, BoardPosition pos) {
        // Japanese order puts the row before the column.
        if (useJapaneseCoord) { return getYCoord2Text(g.getYSize(), pos.getY())
                + getXCoord2Text(g.getXSize(), pos.getX()); }
        return getXCoord2Text(g.getXSize(), pos.getX())
                + getYCoord2Text(g.getYSize(), pos.getY());
    }

 	/**
 	 * getReferenceString
 	 * 
 	 * @param obj Object to get reference to
 	 * @param longForm Use long form, if such can be used
 	 * @return Reference string
 	 */
    public String getReferenceString(Object obj, boolean longForm) {
        // Coordinate flags are refreshed from the options before any text is formatted.
        updateBoardOptions();

        if (obj == null) { return null; }

        if (obj instanceof BoardMove) { 
            BoardMove m = (BoardMove) obj;
            // Move numbers are relative to the diagram's number offset. Moves, setups and
            // positions need a diagram to be set.
            if (longForm) { return Utilities.getMoveReferenceLong(m.getColor(), m 
                    .getCachedNumber()
                    - diagram.getNumberOffset()); }
            return Utilities.getMoveReference(m.getColor(), m.getCachedNumber()
                    - diagram.getNumberOffset()); 
        }

        if (obj instanceof BoardSetup) { 
            BoardSetup bs = (BoardSetup) obj;
            return getLocationText(diagram.getGameConf(), bs.getPosition());
        }

        if (obj instanceof BoardLabel) { 
            BoardLabel l = (BoardLabel) obj;
            return l.getLabel();
        }

        if (obj instanceof BoardPosition) { 
            BoardPosition pos = (BoardPosition) obj;
            return getLocationText(diagram.getGameConf(), pos);
        }

        // Any other object falls back to its own string form.
        return obj.toString();
    }


    
    /**
	 * getReferenceString
	 * 
	 * @param obj Object to get reference to
	 * @return Reference string
	 */
    public String getReferenceString(Object obj) {
        return getReferenceString(obj, false);
    }
    
    /**
	 * getExceptionText
	 * 
	 * @return List of exception texts, one string per exception
	 */
    public ArrayList getExceptionText() {
        updateBoardOptions();
        
        ArrayList ext = diagram.getExceptions();
        ArrayList txt = new ArrayList();

        for (int ct = 0; ct < ext.size(); ct++) { 
            // Only exceptions that target a move produce an entry, so the list can be shorter than
            // the exceptions. Unknown types yield "<?>".
            BoardException be = (BoardException) ext.get(ct);

            BoardObject bo = be.getTarget();
            if (bo instanceof BoardMove) { 
                BoardMove move = (BoardMove) bo;
                int of = diagram.getNumberOffset();

                if (be.getType() == 1) {
                    Object[] vals = { Utilities.getMoveReference(move.getColor(),
                                                                 move.getCachedNumber() - of)};
                    txt.add(MessageFormat.format(
                    		Utilities.getString("EX_MOVE_IS_PASS"), // NOI18N
                            vals));
                } else if (be.getType() == 3) { 
                    String ref = getReferenceString(diagram.getReference(move.getPosition()));
                    Object[] vals = { Utilities.getMoveReference(move.getColor(),
                                                                 move.getCachedNumber() - of),
                                      ref};
                    txt.add(MessageFormat.format(
                    		Utilities.getString("EX_MOVE_AT"), // NOI18N
                            vals));
                } else if (be.getType() == 4) { 
                    String ref = getReferenceString(diagram.getReference(move.getPosition()));
                    Object[] vals = { Utilities.getMoveReference(move.getColor(),
                                                                 move.getCachedNumber() - of),
                                      ref};
                    txt.add(MessageFormat.format(
                    		Utilities.getString("EX_ON_TOP_OF"), // NOI18N
                            vals));
                } else {
                    txt.add("<?>");
                }
            }
        }

        return txt;
    }
    
    /**
	 * getExceptionString
	 *  List of all exceptions as a text
	 * @return String
	 */
    public String getExceptionString() {
        ArrayList txt = getExceptionText();

        StringBuffer msg = new StringBuffer();

        // Three entries give prefix, a, separator, b, separator, c, postfix; an empty list gives
        // "".
        for (int ct = 0; ct < txt.size(); ct++) { 
            if (ct == 0) { msg.append(Utilities.getString("EX_LIST_PREFIX")); // NOI18N
            }
            msg.append(txt.get(ct).toString());
            if (ct == txt.size() - 1) {
                msg.append(Utilities.getString("EX_LIST_POSTFIX")); // NOI18N
            } else {
                msg.append(Utilities.getString("EX_LIST_SEPARATOR")); // NOI18N
                msg.append(' ');
            }
        }
        return msg.toString();
    }

    /**
	 * getWrappedExceptionText
	 *         Exception strings in break-down to lines suitable for printing on
	 *         a notation of maximum width
	 * @param width
	 *         Maximum width of a line, inluding TEXT_MARGIN
	 * @return List of strings
	 * @see #getExceptionText()
	 */
    protected ArrayList getWrappedExceptionText(float width) {
        Font fnt = getFont(7);
        ArrayList txt = getExceptionText();
        if (txt == null || txt.size() == 0) { return null; }

        // Lines are limited to TEXT_MARGIN of the width, e.g. 320 for 400. An empty result becomes
        // null rather than an empty list.
        ArrayList lines = getWrappedString(fnt, fontContext, txt, TEXT_MARGIN
                * width, new String[] { Utilities.getString("EX_LIST_PREFIX"), // NOI18N
                                        " ", // NOI18N
                                        Utilities.getString("EX_LIST_SEPARATOR"), // NOI18N
                                        Utilities.getString("EX_LIST_POSTFIX") }); // NOI18N
        if (lines == null || lines.size() == 0) { return null; }

        return lines;
    }

    /**
	 * getExceptionTextHeight
	 *         Used to calculate height of the notation when it is to be
	 *         displayed.
	 * @param width
	 *         Maximum width of a line, including TEXT_MARGIN
	 * @return Numeric height of the exception text on device
	 * @see #getWrappedExceptionText(float)
	 */
    public float getExceptionTextHeight(float width) {
        ArrayList lines = getWrappedExceptionText(width);
        if (lines == null || lines.size() == 0) { return 0; }

        return getWrappedStringHeight(getFont(7), fontContext,
                lines);
    }

    /**
	 * getExceptionView
	 * 
	 * @return List of exceptions as list of exception views
	 */
    public ArrayList getExceptionView() {
        ArrayList list = diagram.getExceptions();
        ArrayList viewList = new ArrayList();

        for (int ct = 0; ct < list.size(); ct++) {
            ExceptionView view = new ExceptionView();
            view.setDiagram(diagram);
            view.setException((BoardException) list.get(ct));
            // Each view is told whether it is the first or last in the list.
            view.setFirst(ct == 0);
            view.setLast(ct == list.size() - 1);
            view.parseMessage(this);
            viewList.add(view);
        }

        return viewList;
    }

    /**
	 * getWrappedExceptionView
	 * 
	 * @param width
	 *         Maximum width of a line, including TEXT_MARGIN
	 * @return Exception list fit into as many lines as required with given width
	 */
    public ArrayList getWrappedExceptionView(float width) {
        ArrayList list = getExceptionView();
        ArrayList wrapped = new ArrayList();
        ArrayList line = null;
        float used = 0;

        for (int ct = 0; ct < list.size(); ct++) {
            ExceptionView view = (ExceptionView) list.get(ct);
            // Each view is measured here before its width is read.
            view.buildGraphics(this, fontContext);

            if (used > 0 && used + view.getWidth() >= width) {
                wrapped.add(line);
                line = null;
                used = 0;
            }

            if (line == null) {
                line = new ArrayList();
            }
            line.add(view);
            used += view.getWidth();
        }

        // A partly filled last line is kept.
        if (line != null) {
            wrapped.add(line);
        }

        return wrapped;
    }

    /**
	 * getExceptionLineHeight
	 * 
	 * @param line
	 *         List of ExceptionView objects
	 * @return float Height of a single line consisting of exception views
	 */
    protected float getExceptionLineHeight(ArrayList line) {
        float height = 0;

        for (int cl = 0; cl < line.size(); cl++) {
            ExceptionView view = (ExceptionView) line.get(cl);
            height = Math.max(height, view.getHeight());
        }

        return height;
    }

    /**
	 * getExceptionLineWidth
	 * 
	 * @param line
	 *         List of ExceptionView objects
	 * @return float Width of a single line consisting of exception views
	 */
    protected float getExceptionLineWidth(ArrayList line) {
        float lineWidth = 0;

        for (int cl = 0; cl < line.size(); cl++) {
            ExceptionView view = (ExceptionView) line.get(cl);
            lineWidth += view.getWidth();
        }

        return lineWidth;
    }

    /**
	 * getExceptionHeight
	 *         Used to calculate height of the exceptions when they are to be
	 *         displayed.
	 * @param width
	 *         Maximum width of a line, including TEXT_MARGIN
	 * @return Numeric height of the exception area on device
	 * @see #getWrappedExceptionView(float)
	 */
    public float getExceptionHeight(float width) {

        ArrayList wrapped = getWrappedExceptionView(width);
        float y = 0;
        float height = 0;

        // Lines are separated by a tenth of the previous line's height; lines 12 and 10 high give
        // 12 + 1.2 + 10 = 23.2. This must match the spacing in paintExceptions.
        for (int ct = 0; ct < wrapped.size(); ct++) {
            if (ct != 0) {
                y += (0.1f * height);
            }

            height = getExceptionLineHeight((ArrayList) wrapped.get(ct));
            y += height;
        }

        return y;
    }

    /**
	 * paintExceptions
	 * 
	 *         Draws exceptions on a specified device at given position
	 * @param mc
	 *         MediaContext Draw context
	 * @param xPos
	 *         X coordinate relative to the diagram
	 * @param yPos
	 *         Y coordinate relative to the diagram
	 * @param width
	 *         Maximum line length in numeric units
	 */
    public void paintExceptions(MediaContext mc, float xPos, float yPos,
                                float width) {
        ArrayList wrapped = getWrappedExceptionView(width);
        float y = 0;
        float height = 0;

        for (int ct = 0; ct < wrapped.size(); ct++) {
            if (ct != 0) {
                y += (0.1f * height);
            }

            ArrayList line = (ArrayList) wrapped.get(ct);
            height = getExceptionLineHeight(line);
            // Each line is centred within the given width.
            float x = (width - getExceptionLineWidth(line)) / 2f;

            for (int cl = 0; cl < line.size(); cl++) {
                ExceptionView view = (ExceptionView) line.get(cl);

                view.paint(mc, null, this, xPos + x, yPos + y);
                x += view.getWidth();
            }

            y += height;
        }
    }

    protected AttributedString getAttributedTitle() {
        String txt = SgfText.mergeDiagramRangeTitle(diagram);
        if (txt == null || txt.length() == 0) return null;

        AttributedString atxt = new AttributedString(txt);
        atxt.addAttribute(TextAttribute.FONT, getFont(6));
        return atxt;
    }

    /**
	 * getWrappedTitle
	 * 
	 * @param width
	 *         Maximum width of a line, including TEXT_MARGIN
	 * @return List of strings
	 * @see #getWrappedExceptionText(float)
	 */
    protected ArrayList getWrappedTitle(float width) {
        Font fnt = getFont(6);
        String title = SgfText.mergeDiagramRangeTitle(diagram);
        
        if (title == null || title.length() == 0) return null;

        ArrayList txt = new ArrayList();
        txt.add(title);

        ArrayList lines = getWrappedString(fnt, fontContext, txt, 
                TEXT_MARGIN * width,
                null);
        if (lines == null || lines.size() == 0) { return null; }

        return lines;
    }

    /**
	 * getTitleHeight
	 * 
	 * @param width
	 *         Maximum width of a line, including TEXT_MARGIN
	 * @return float Numeric height of the title string including margin
	 */
    public float getTitleHeight(float width) {
        ArrayList lines = getWrappedTitle(width);
        if (lines == null) { return 0.0f; }

        return getWrappedStringHeight(getFont(6), fontContext, lines);
    }

    /**
	 * paintTitle
	 * 
	 * @param mc
	 *         MediaContext Draw context
	 * @param x
	 *         X coordinate relative to the diagram
	 * @param y
	 *         Y coordinate relative to the diagram
	 * @param width
	 *         Maximum line length in numeric units, including any margins
	 */
    public void paintTitle(MediaContext mc, float x, float y, float width) {
        ArrayList lines = getWrappedTitle(width);
        if (lines == null) return;

        drawWrappedText(mc, 6, getFont(6), lines, x, y,
                width, 0.5f);
    }

    /**
	 * paintCoordinate
	 * 
	 *         Draw coordinate texts in given area
	 * @param mc MediaContext
	 * @param xPos Coordinate reference x
	 * @param yPos Coordinate reference y
	 */
    protected void paintCoordinate(MediaContext mc, float xPos, float yPos) {
        Graphics2D g = mc.getGraphics2D();
        diagram.getCurrentGen();
        int sx = diagram.getXSize();
        int sy = diagram.getYSize();
        
        mc.setFont(5, getFont(5)); 
        g.setColor(Color.black);
        
        float highY = 0;
    	
        // Determine ranges for coordinates
        int lx = 0;
        int ly = 0;
        int hx = sx;
        int hy = sy;
    	
        // Print bounds are inclusive, hence the +1 for the exclusive loop limits below.
        if (diagram.isPrintAreaApplied()) {
            BoardArea parea = diagram.getPrintBounds();
            if (parea != null) {
                lx = parea.getLowX();
                ly = parea.getLowY();
                hx = parea.getHighX() + 1;
                hy = parea.getHighY() + 1;
            }
    	}
    	
        // Draw the x coordinate
        for (int cx = lx; cx < hx; cx++) {
            float posx = translateX(cx);
            
            String str = getXCoord2Text(sx, cx);
    		
            mc.printAligned(5, posx, yPos, 0.5, -1.0, str, 0.0);
        }
    	
        // Draw the y coordinate
        for (int cy = ly; cy < hy; cy++) {
            float pos = translateY(cy);
            
            String str = getYCoord2Text(sy, cy);
    		
            // Split long numbers on two rows
            if (useJapaneseCoord && cy > 9 && (cy+1)%10 != 0) {
                // Japanese labels from the eleventh row on, except multiples of ten, are split
                // before their last character. The head is printed two units higher than the last
                // character.
                mc.printAligned(5,
                                xPos, pos-2, 1.0, 1.0, str.substring(0, str.length()-1), 0.0);
                mc.printAligned(5,
                                xPos, pos, 1.0, 0.0, str.substring(str.length()-1), 0.0);
    		} else {
                mc.printAligned(5, xPos, pos, 1.0, 0.5, str, 0.0);
    		}                
    	}
    }
    
    /**
	 * 
	 *         Helper to set line color
	 * @param g Graphics context
	 * @param dimmed Dimmed line color
	 */
    private void setBoardLineColor(Graphics2D g,
                                   boolean dimmed) {
        if (dimmed) {
            if (g.getColor() != Color.darkGray) g.setColor(Color.darkGray);
        } else {
            if (g.getColor() != Color.black) g.setColor(Color.black);
        }    	
    }
    
    /**
	 * paintBoardContent
	 * 
	 *         Paint board contents
	 * @param mc
	 *         MediaContext
	 * @param selected
	 *         Objects to be draw in selection or null
	 * @param lowlimX
	 *         Visible range, take care of graph translation
	 * @param lowlimY
	 *         Visible range, take care of graph translation
	 */
    protected void paintBoardContent(MediaContext mc,
                            HashSet selected,
                            float lowlimX, float lowlimY) {
        // Grid lines are drawn per column and per row as separate segments. A line breaks around
        // points that show content without a stone, so labels and marks stand on a clear
        // background. It also breaks wherever the dimmed or hidden state changes, so each segment
        // has one colour. Stones are painted later over unbroken lines.
        Graphics2D g = mc.getGraphics2D();
        diagram.getCurrentGen();
        DiagramElements elem = diagram.getCurrentElem();
        int sx = diagram.getXSize();
        int sy = diagram.getYSize();
        BoardItem[][] board = diagram.getBoard();
        // bdim averages the two move sizes. hbdim is the gap left on each side of a broken point;
        // a move size of 20 leaves 10 units before and after it.
        float bdim = (getMoveXSize() + getMoveYSize()) / 2;
        float hbdim = bdim / 2;

        mc.setPaintPhase(32);
        g.setColor(Color.black);
    	
        // For thin raster lines, shift inner lines by half a pixel
        float offset = 0;

        if (devStyle.isRaster()) {
            // A line one unit wide centred on a whole coordinate covers two half pixels; the
            // half-unit shift lets it fall on a single pixel. Border lines use their own stroke
            // and are not shifted.
            if (getLineWidth() <= 1.0f) {
                offset = 0.5f;
            }
        }

        Stroke origS = g.getStroke();

        for (int cx = 0; cx < sx; cx++) {
            float pos = translateX(cx);
            
            // Border columns
            if (cx == 0 || cx == sx - 1) {
                g.setStroke(getBorderStroke());
            } else {
                g.setStroke(getLineStroke());
                pos += offset;
            }
            
            // Top of line
            float sposY = lowlimY;
            
            // Current state
            boolean dimmed = false;
            boolean hidden = false;

            for (int cy = 0; cy < sy; cy++) {
                BoardItem item = board[cx][cy];
                
                // Start state
                if (cy == 0) {
                    // The starting state comes from the first point, so a hidden first point does
                    // not count as a state change.
                    hidden = !item.isViewed();
                }
        
                // Define current state
                boolean thisDimmed = item.isDimmed(); 
                boolean thisHidden = !item.isViewed();
                
                // Separator when object occurs or when state changes
                boolean printObj = item.isViewed() && item.hasContent() && (item.stone == null);	         
                boolean breakNow = printObj
                        || (thisHidden != hidden) 
                        || (thisDimmed != dimmed);
                
                if (breakNow || cy == sy - 1) {
                    // The segment ends half a cell before the current point; a point at 100 with
                    // hbdim 10 ends it at 90.
                    float hilimY = translateY(cy) + offset - hbdim;

                    // When the first point already has content, there is no segment before it, and
                    // the state is left as it was.
                    if (cy > 0 || !printObj) {
                        // Draw line if width was ok and line is visible
                        if (!hidden && Math.abs(sposY - hilimY) > hbdim / 3) {
                            setBoardLineColor(g, dimmed);
                
                            Line2D l = new Line2D.Float();
                            l.setLine(pos, sposY, pos, hilimY);
                            g.draw(l);
                        }                        	
                
                        dimmed = thisDimmed;
                        hidden = thisHidden;                    
                    }
                    
                    // Go ahead to next segment
                    if (printObj) {
                        // After a printed object, the next segment starts half a cell past it;
                        // otherwise it continues from where the previous one ended.
                        sposY = translateY(cy) + offset + hbdim;
                    } else {
                        sposY = hilimY;                        
                    }

                    // Draw last segment
                    if (!printObj && cy == sy - 1 && !hidden) {
                        hilimY = translateY(cy) + offset;
                                             
                        if (Math.abs(sposY - hilimY) > hbdim / 3) {
                            setBoardLineColor(g, dimmed);
                
                            Line2D l = new Line2D.Float();
                            l.setLine(pos, sposY, pos, hilimY);
                            g.draw(l);
                        }
                    }                        	
                }
            }
        }

        // Rows repeat the column pass with x and y swapped.
        for (int cy = 0; cy < sy; cy++) {
            float pos = translateY(cy);

            // Border rows
            if (cy == 0 || cy == sy - 1) {
                g.setStroke(getBorderStroke());
            } else {
                g.setStroke(getLineStroke());
                pos += offset;
            }

            // Start of line
            float sposX = lowlimX;

            // Current state
            boolean dimmed = false;
            boolean hidden = false;

            for (int cx = 0; cx < sx; cx++) {
                BoardItem item = board[cx][cy];
                
                // Start state
                if (cx == 0) {
                    hidden = !item.isViewed();
                }
        
                // Define current state
                boolean thisDimmed = item.isDimmed(); 
                boolean thisHidden = !item.isViewed();
                
                // Separator when object occurs or when state changes
                boolean printObj = item.hasContent() && (item.stone == null);	         
                boolean breakNow = printObj
                        || (thisHidden != hidden) 
                        || (thisDimmed != dimmed);
                
                if (breakNow || cx == sx - 1) {
                    float hilimX = translateX(cx) + offset - hbdim;

                    if (cx > 0 || !printObj) {
                        // Draw line if width was ok and line is visible
                        if ((!hidden) && Math.abs(sposX - hilimX) > hbdim / 3) {
                            setBoardLineColor(g, dimmed);
                
                            Line2D l = new Line2D.Float();
                            l.setLine(sposX, pos, hilimX, pos);
                            g.draw(l);
                        }

                        dimmed = thisDimmed;
                        hidden = thisHidden;                    
                    }
                    
                    // Go ahead to next segment
                    if (printObj) {
                        sposX = translateX(cx) + offset + hbdim;
                    } else {
                        sposX = hilimX;                         	
                    }

                    // Draw last segment
                    if (!printObj && cx == sx - 1 && !hidden) {
                        hilimX = translateX(cx) + offset;
                        if ((Math.abs(sposX - hilimX)) > hbdim / 3) {
                            setBoardLineColor(g, dimmed);
                
                            Line2D l = new Line2D.Float();
                            l.setLine(sposX, pos, hilimX, pos);
                            g.draw(l);
                        }
                    }                        	
                }
            }
        }
        
        g.setStroke(origS);
    	
        int numOffset = diagram.getNumberOffset();
        float lw = 0;

        if (devStyle.isRaster()) {
            lw = getLineWidth();
        }
        g.setColor(Color.black);
                
        // Draw hoshi points
        for (int cx = 0; cx < sx; cx++) {
            for (int cy = 0; cy < sy; cy++) {
                float ccx = translateX(cx);
                float ccy = translateY(cy);
    			
                BoardItem item = board[cx][cy];
                boolean printObj = item.hasContent();
                
                if (!item.isViewed()) { continue; }
            
                // Hoshi are drawn only on viewed points without content, so stones and marks hide
                // them. They use the same offset as inner lines so they stay centred on the
                // crossing.
                if (isHandicapPoint(cx, cy) && elem.isHcPoints() && !printObj) {
                    mc.setPaintPhase(33);
                    
                    if (item.isDimmed())
                        g.setColor(Color.darkGray);
                    else
                        g.setColor(Color.black);
                    
                    Shape hc = getHCShape(ccx + offset, ccy + offset);
                    g.fill(hc);
    			}
                
                // Stones
                paintBoardBody(item, numOffset, mc, ccx, ccy);
            }
        }
    	
        // Draw marks etc. above stones
        g.setColor(Color.black);

        // Text gets a second full pass, so no stone painted later can cover a number or mark on a
        // neighbouring point. paintBoardBody draws stone bodies only.
        for (int cx = 0; cx < sx; cx++) {
            for (int cy = 0; cy < sy; cy++) {
                float ccx = translateX(cx);
                float ccy = translateY(cy);
    			
                BoardItem item = board[cx][cy];

                if (!item.isViewed()) { continue; }
                
                paintBoardText(item, numOffset, selected, mc, ccx, ccy);
            }
        } 
    }
    
    /**
	 * Paint selections for set of points
	 * 
	 *         Takes BoardArea as parameter and then determines outer limits of
	 *         it, after point there will be drawn line from outer to inner part.
	 * 
	 * @param g Graphics context of the device
	 * @param area Area to draw
	 * @param addPixels Number of pixels to draw selection line outside and inside of
	 *         outer border of the area given
	 */
    private void paintComplexSelection(Graphics2D g,
                                       BoardArea area,
                                       int addPixels) {
        int lw = addPixels;
        diagram.getXSize();
        diagram.getYSize();
    	
        // Generate stamp of given set
        Set pnt = area.getAsPointSet();

        boolean[][] sel = selCheck; 

        // The array is static, so painters running at the same time would otherwise mix their
        // stamps. Every cell set in this block is reset before it ends, so each call starts from
        // an all-false array and must leave it that way.
        synchronized (sel) {
            // Calculate drawing area
            int hx = 0;
            int hy = 0;

            // hx and hy end as the highest shifted index. For example, a highest point at x 18
            // gives hx 19, and the scan below then runs cx from 1 to 20.
            for (Iterator iter = pnt.iterator(); iter.hasNext(); ) {
                BoardPosition pos = (BoardPosition) iter.next();
                int x = pos.getX() + 1;
                int y = pos.getY() + 1;
                sel[x][y] = true;
            
                if (x > hx) { hx = x; }
                if (y > hy) { hy = y; }
            }

            // x scan for edges
            for (int cx = 1; cx < hx + 2; cx++) {
                int lType = 0;
                float lStart = 0;

                for (int cy = 1; cy < hy + 2; cy++) {
                    // Type of line drawn, 1 = outgoing, -1 = incoming
                    int newType = 0;

                    // A change between shifted columns cx-1 and cx is a vertical edge of the area:
                    // -1 where the area starts at cx, 1 where it ends. Consecutive rows with the
                    // same type are merged into one line.
                    if (sel[cx - 1][cy] != sel[cx][cy]) {
                        newType = ((sel[cx][cy]) ? -1 : 1);
                    }

                    // Draw out a line
                    if (lType != 0 && newType != lType) {
                        // translateX(cx - 1 - 0.5f) is the boundary between shifted cells cx-1 and
                        // cx. Adding lw times the type moves the line outside the area on both
                        // sides: left edges move left and right edges move right.
                        float x = translateX(cx - 1 - 0.5f) + lw * lType;
                        float y = translateY(cy - 1 - 0.5f);

                        // The end is pulled back by lw when the cell on the outer side of the edge
                        // in row cy is selected (an inner corner) and pushed on by lw otherwise
                        // (an outer corner). Either way it meets the horizontal edge line, which
                        // is also drawn lw outside the area.
                        if (sel[cx - ((lType > 0) ? 0 : 1)][cy]) {
                            y -= lw;
                        } else {
                            y += lw;
                        }

                        g.draw(new Line2D.Float(x, lStart, x, y));
                        lType = 0;
                    }

                    // Start a line
                    if (lType == 0 && newType != 0) {
                        lStart = translateY(cy - 1 - 0.5f);

                        // The start gets the same corner rule, using the row above (cy - 1).
                        if (sel[cx - ((newType > 0) ? 0 : 1)][cy - 1]) {
                            lStart += lw;
                        } else {
                            lStart -= lw;
                        }
                    }

                    lType = newType;
                }
            }

            // y scan for edges
            for (int cy = 1; cy < hy + 2; cy++) {
                int lType = 0;
                float lStart = 0;

                for (int cx = 1; cx < hx + 2; cx++) {
                    // Type of line drawn, 1 = outgoing, -1 = incoming
                    int newType = 0;

                    // Same edge scan as above with rows and columns swapped; the lines here are
                    // horizontal.
                    if (sel[cx][cy - 1] != sel[cx][cy]) {
                        newType = ((sel[cx][cy]) ? -1 : 1);
                    }

                    // Draw out a line
                    if (lType != 0 && newType != lType) {
                        float y = translateY(cy - 1 - 0.5f) + lw * lType;
                        float x = translateX(cx - 1 - 0.5f);

                        if (sel[cx][cy - ((lType > 0) ? 0 : 1)]) {
                            x -= lw;
                        } else {
                            x += lw;
                        }

                        g.draw(new Line2D.Float(lStart, y, x, y));
                        lType = 0;
                    }

                    // Start a line
                    if (lType == 0 && newType != 0) {
                        lStart = translateX(cx - 1 - 0.5f);

                        if (sel[cx - 1][cy - ((newType > 0) ? 0 : 1)]) {
                            lStart += lw;
                        } else {
                            lStart -= lw;
                        }
                    }

                    lType = newType;
                }
            }

            // Clear for next operation			
            for (int cx = 0; cx < hx + 1; cx++) {
                boolean[] s = sel[cx];	
                for (int cy = 0; cy < hy + 1; cy++) {
                    s[cy] = false;
                }
            }
        }
    }

    // Shared by every instance as scratch space for paintComplexSelection, which is why that
    // method locks it. Points are stored shifted by one, so row and column 0 stay false and act as
    // the outer edge. The scan also reads one index past the highest point, so board coordinates
    // must stay below 52.
    private static boolean[][] selCheck = new boolean[54][54];

    /**
	 * paintBoard
	 * 
	 *         Draw the board
	 * @param mc MediaContext
	 * @param points Points to draw in selection (circle used)
	 * @param areas Areas to draw in selection (drawn from edge to edge)
	 * @param selected Objects drawn as selected
	 * @param varLabels Variation mode alpha-numeric labels for board positions
	 */
    public void paintBoard(MediaContext mc,
                           BoardArea points,
                           BoardArea areas,
                           HashSet selected,
                           HashMap varLabels) {
        Graphics2D g = mc.getGraphics2D();
        DiagramGeneration gen = diagram.getCurrentGen();
        diagram.getCurrentElem();
        int sx = diagram.getXSize();
        int sy = diagram.getYSize();
        BoardItem[][] board = diagram.getBoard();

        if (board.length != sx && board[0].length != sy) { return; }
    	
        g.setColor(getBoardColor());
        float lowx = getXLimitLow();
        float lowy = getYLimitLow();
        float highX = getXLimitHigh();
        float highY = getYLimitHigh();
            
        mc.setPaintPhase(16);

        // Black and white diagrams get no background fill
        if (isBWDiagram()) {
            mc.printInvisibleBox(new Rectangle2D.Float(lowx, lowy, 
                    highX - lowx,
                    highY - lowy));
        } else {
            g.fill(new Rectangle2D.Float(lowx, lowy, highX - lowx,
                    highY - lowy));
        }
    	
        Stroke origS = g.getStroke();
    	
        mc.setPaintPhase(64);
        g.setColor(Color.black);
        // Coordinates sit at 85% of the left limit and at 70% into the top band or into the band
        // below the board.
        if (isShowCoordinates()) {
            if (coordinateOnTop)
                paintCoordinate(mc, 0.85f * lowx, 0.7f * coordYTop);
            else
                paintCoordinate(mc, 0.85f * lowx, highY + 0.7f * coordYBottom);
        }
        
        // Below the board come the coordinate band, then the title, then exceptions, in the same
        // order as the sum that forms totalY.
        if (isShowTitle() && titleHeight > 0) {
            paintTitle(mc, 0, highY + coordYBottom, totalX);
        }
        
        if (isShowExceptions() && exceptionHeight > 0) {
            paintExceptions(mc, 0, highY + coordYBottom + titleHeight, totalX);
        }
        
        paintBoardContent(mc, selected, translateXframe(0), translateYframe(0));
    	
        // Mark move range
        if (!diagram.isPrintAreaApplied() && gen.isAllowBounds() &&
            style.isInteractive()) {
            // The move range outline appears only in interactive style, and only while no print
            // area already crops the board. It is drawn 2 units outside the range.
            BoardArea a = diagram.getPrintBounds(); 
            if (a != null) {
                g.setColor(getPrintBorderColor());
                paintComplexSelection(g, a, 2);
            }
        }

        /* Draw selection circles/lines
	     */
        if (areas != null || points != null) {
            g.setColor(getSelectionColor());
            g.setStroke(getSelectionStroke());

            if (areas != null) {
                paintComplexSelection(g, areas, 1);
            }

            if (points != null) {
                // Place markers
                ArrayList pnt = points.getAsPointList();
    		
                for (int ct = 0; ct < pnt.size(); ct++) {
                    BoardPosition p = (BoardPosition) pnt.get(ct);

                    // Each circle spans one cell, between the half-way boundaries on either side
                    // of the point.
                    float x1 = translateX(p.getX() - 0.5f);
                    float y1 = translateY(p.getY() - 0.5f);
                    float x2 = translateX(p.getX() + 0.5f);
                    float y2 = translateY(p.getY() + 0.5f);

                    g.draw(new Ellipse2D.Float(x1, y1, x2 - x1, y2 - y1));
                }
            }
        }
    	
        // Draw labels for variation mode
        if (varLabels != null && varLabels.size() > 0) {
            mc.setFont(5, getFont(4));  
            g.setColor(getSelectionColor()); 
            
            for (Iterator iter = varLabels.keySet().iterator(); iter.hasNext();) {
                BoardPosition pos = (BoardPosition) iter.next();

                if (pos.isBoard()) {
                    int ix = pos.getX();
                    int iy = pos.getY();
                    BoardItem item = board[ix][iy];

                    // Variation labels are skipped where the point already shows text or
                    // territory, or is hidden.
                    if (item.hasText()) continue;
                    if (item.territory != null) continue;                    
                    if (!item.isViewed()) { continue; }                    

                    double x1 = translateX(ix);
                    double y1 = translateY(iy);

                    mc.printAligned(4, x1, y1, 0.5, 0.5, 
                                    (String) varLabels.get(pos), 0);
                }
            }                
        }
        
        g.setStroke(origS);
        
    }

    /**
	 * printCentered
	 * 
	 * @param mc
	 *          MediaContext Drawing context
	 * @param fontNro
	 *          Font id
	 * @param x
	 *          Center x coordinate
	 * @param y
	 *          Center y coordinate
	 * @param str
	 *          String to print
	 * @param incBold
	 *          Bold grow factor, 2D values
	 */
    public void printCentered(MediaContext mc, int fontNro, double x, double y, String str,
                              double incBold) {
        mc.printAligned(fontNro, x, y, 0.5, 0.5, str, incBold);
    }

    /**
	 * paintBody
	 * 
	 *         Draws the stone (not symbols or number)
	 * @param item
	 *         Board point
	 * @param numOffset
	 *         Offset for phases to numbers
	 * @param mc
	 *         MediaContext Drawing context
	 * @param x
	 *         Item placement
	 * @param y
	 *         Item placement
	 */
    protected void paintBody(BoardItem item, int numOffset, MediaContext mc,
                             float x, float y) {
        mc.setPaintPhase(48);
        Graphics2D g = mc.getGraphics2D();

        Color dark = Color.black;
        Color light = Color.white;

        int bdim = (int) getMoveXSize();
        int hbdim = bdim / 2;

        // Dimmed
        if (item.isDimmed()) {
            dark = Color.darkGray;
            light = Color.lightGray;
        }

        // Stone, color 1 = black, 2 = white
        int stone_color = 0;

        if (item.stone != null) {
            stone_color = item.stone.getColor();
        	
            Shape s = getStoneShape(x, y, stone_color);

            // Stone colours other than 1 and 2 keep whatever colour was last set.
            if (stone_color == 1)
                g.setColor(dark);
            else if (stone_color == 2)
                g.setColor(light);

            g.fill(s);
        	
            if (stone_color == 2 && getUseWhiteCircle()) {
                g.setColor(dark);
                g.setStroke(getWhiteBorderStroke());
                g.draw(s);
            }
        }
    }

    /**
	 * paintMoveSelection
	 * Draws move selection ellipsoid for the item located in (x, y)
	 */
    protected void paintMoveSelection(MediaContext mc, float x, float y) {
        Graphics2D g = mc.getGraphics2D();   
        // The diameter is kept even, so move size 21 gives 18 with radius 9.
        int bdim = 2 * (int) (0.45 * getMoveXSize());
        int hbdim = bdim / 2;        
        
        Stroke s = g.getStroke();
        
        g.setColor(getSelectionColor()); 
        g.setStroke(getSelectionStroke());
        
        g.draw(new Ellipse2D.Float(x - hbdim, y - hbdim, bdim, bdim));               
        g.setStroke(s);
    	
    }

    /**
	 * paintText
	 * 
	 *         Draws the numbers, marks, etc., over the stone
	 * @param item
	 *         Board point
	 * @param numOffset
	 *         Offset for phases to numbers
	 * @param mc
	 *         MediaContext Drawing context
	 * @param x
	 *         Item placement
	 * @param y
	 *         Item placement
	 * @param ignore Flags IGNORE_MOVE and IGNORE_OTHER
	 */
    protected void paintText(BoardItem item,
                           int numOffset,
                           MediaContext mc,
                           float x,
                           float y,
                           HashSet selected,
                           int ignore) {
        mc.setPaintPhase(49);
        Graphics2D g = mc.getGraphics2D();

        Color dark = Color.black;
        Color light = Color.white;

        // bdim is truncated to whole units, so 20.7 becomes 20.
        int bdim = (int) getMoveXSize();
        int hbdim = bdim / 2;

        // Dimmed
        if (item.isDimmed()) {
            dark = Color.darkGray;
            light = Color.lightGray;
        }

        // Whether the move number is printed
        boolean printNumber = item.viewStoneNumber;

        // Numbers and Selections
        int stone_color = 0;
        int stone_number = 0;

        if (item.stone != null) {
            // Numbers print relative to the diagram offset; move 105 with offset 100 shows 5.
            stone_number = item.stone.getCachedNumber() - numOffset;
            stone_color = item.stone.getColor();

            // Draw move selection        
            if (selected != null && selected.contains(item.stone)) {
                paintMoveSelection(mc, x, y);
            }
        }

        // Read current label
        boolean printLabel = ((item.label != null
                && item.label.getLabel() != null) || (item.autoLabel != null)
                );  
        boolean printSymbol = item.symbol != null;

        String labelStr = null;
        int markSymbol = 0;
        boolean txtSelected = false;

        if (printLabel) {
            if (item.label != null) {
                labelStr = item.label.getLabel();
                txtSelected = (selected != null && selected.contains(item.label));   
            }

            if (labelStr == null) {
                labelStr = item.autoLabel;
            }
        }

        if (printSymbol) {
            printSymbol = true;
            markSymbol = item.symbol.getSymbol();
            txtSelected |= (selected != null && selected.contains(item.symbol)); 
        }

        // Check if marks should be printed
        if (printNumber)  { printSymbol = false; printLabel = false; }
        // Together with the line above, this means a point shows at most one of number, label and
        // symbol, in that order of precedence. Territory markers are handled separately.
        if (printLabel)   { printSymbol = false; }

        // Patch positioning for combined case
        double offset = 0;

        if (printNumber && (printLabel || printSymbol)) {
            offset = bdim / 3;
        }

        // The ignore flags are applied after precedence. IGNORE_MOVE therefore removes a number
        // without bringing back a label or symbol it displaced.
        if (((ignore & IGNORE_OTHER) != 0)) {
            printSymbol = false;
            printLabel = false;
        }

        if (((ignore & IGNORE_MOVE) != 0)) {
            printNumber = false;
        }
        
        // Territory markers
        if (((ignore & IGNORE_OTHER) == 0) 
                && (item.territory != null)) {
            // Territory is a filled disc of radius a quarter of bdim (5 for bdim 20) in the
            // owner's colour. It gets a contrasting outline when it sits on a stone of the same
            // colour, or is white while white circles are on, so it stays visible. A selection
            // outline replaces the contrast outline.
            Stroke s = g.getStroke();
            
            boolean sel = (selected != null && selected.contains(item.territory));
            int color = item.territory.getColor();

            if (color == 1) {
                g.setColor(dark);
            } else {
                g.setColor(light);
            }

            Ellipse2D elli = new Ellipse2D.Float();
            elli.setFrameFromCenter(x, y, x + 0.25f * bdim, y + 0.25f * bdim);

            boolean doDraw = sel || stone_color == color
                    || color == 2 && getUseWhiteCircle();
            g.fill(elli);

            if (doDraw) {
                if (sel) {
                    g.setStroke(getSelectionStroke());
                    g.setColor(getSelectionColor()); 
                } else {
                    g.setStroke(getWhiteBorderStroke());
            
                    if (color == 1) {
                        g.setColor(light);
                    } else {
                        g.setColor(dark);
                    }
                }

                g.draw(elli);
            }
            
            g.setStroke(s);
        }

        // Markers
        if (printSymbol || printLabel || printNumber) {
            Stroke s = g.getStroke();
            float lw = 0;
            
            Color charColor;

            // Selected text uses the selection colour. Other text contrasts with the stone: light
            // on black, and dark on white or on an empty point.
            if (txtSelected) {
                charColor = getSelectionColor(); 
                g.setStroke(getSelectionStroke());
                lw = getSelectionLineWidth();
            } else {
                if (stone_color == 1) {
                    charColor = light;
                } else {
                    charColor = dark;
                }
                g.setStroke(getSymbolStroke());
                lw = getSymbolLineWidth();
            }
            g.setColor(charColor);
        
            if (printNumber) {
                String numTxt = Integer.toString(stone_number);
                int tlen = numTxt.length();

                if (tlen > 0) {
                    int fnt;

                    // Determine correct font
                    if (printSymbol)
                        fnt = 4;
                    else if (stone_number >= 10) {
                        fnt = 1;
            
                        if (stone_number >= 100) {
                            fnt = 2;
            
                            if (stone_number >= 200) {
                                fnt = 3;
                            }
                        }
                    } else {
                        fnt = 0;
                    }

                    // Fonts are chosen by magnitude: id 0 below 10, 1 for 10..99, 2 for 100..199,
                    // and 3 from 200 up. Each id has its own circled-number multiplier in
                    // getFontCircleNums.
                    mc.setFont(fnt, getFont(fnt)); 
                    // Black numbers grow a bit, to make them
                    // visible over cross fill
                    if (stone_color == 1)
                        printCentered(mc, fnt, x, y + offset, numTxt, 
                                      boardOptions.getBlackCharGrow());
                    else
                        printCentered(mc, fnt, x, y + offset, numTxt, 0.0);
                }
            }

        	
            if (printSymbol) {
                // Resolve automatic symbol, place depending on stone
                // below
                if (markSymbol == 6) {
                    // The automatic symbol becomes the two-line cross (1) on an empty point and
                    // the triangle (3) on a stone.
                    if (item.stone == null) {
                        markSymbol = 1;
                    } else {
                        markSymbol = 3;
                    }
                }
        	
                // Symbol extents are fractions of bdim. With bdim 20, e = 5 draws cross arms
                // reaching 4 units from centre, and f = 4 gives a circle radius of 5.
                float e = 5, f = 4, ff = 2;
                float yo = y;

                // As number and label or number and symbol are adjusted differently, the patch to offset
                // is also needed for marks
                if (printLabel || printNumber) {
                    e = 2 * e;
                    f = 2 * f;
                    ff = 2 * ff;
        			
                    if (printLabel) {
                        yo = y + bdim / 3;        				
                    } else {
                        yo = y - bdim / 3;
                    }
        			
                    SGFUtil.printLog("combined markings");
                }
        		
                if (markSymbol == 1) {
                    g.draw(new Line2D.Float(x - bdim / e, yo - bdim / e, x
                                            + bdim / e, yo + bdim / e));
                    g.draw(new Line2D.Float(x + bdim / e, yo - bdim / e, x
                                            - bdim / e, yo + bdim / e));
                }
                else if (markSymbol == 3) {
                    g.draw(new Line2D.Float(x, yo - bdim / f, x + bdim / e + lw/2,
                                            yo + bdim / e));
                    g.draw(new Line2D.Float(x, yo - bdim / f, x - bdim / e, 
                                            yo + bdim / e));
                    g.draw(new Line2D.Float(x + bdim / e + lw/2, yo + bdim / e, x
                                            - bdim / e, yo + bdim / e));
                }
                else if (markSymbol == 2
                         || markSymbol == 5) {
                    // Symbol 5 is the circle in red; charColor is restored afterwards for anything
                    // drawn later.
                    if (markSymbol == 5)
                        g.setColor(Color.red);

                    Ellipse2D elli = new Ellipse2D.Float();
                    elli.setFrameFromCenter(x, yo, x + bdim / f, yo + bdim / f);
                    g.draw(elli);

                    if (markSymbol == 5)
                        g.setColor(charColor);
                }
                else if (markSymbol == 4) {                    
                    java.awt.geom.Rectangle2D rect = new Rectangle2D.Float();
                    rect.setFrameFromCenter(x, yo, x + 0.8f * bdim / f, yo + 0.8f * bdim / f);                  
                    g.draw(rect);
                }
            }

            // Draw labels - above symbols if present
            if (printLabel) {
                mc.setFont(4, getFont(4));
                printCentered(mc, 4, x, y - offset, labelStr, 0);
            	
                if (stone_color == 1 && devStyle.isRaster()) {
                    printCentered(mc, 4, x, y - offset, labelStr, 0);
                }
            }

            g.setStroke(s);
        }
    }


    /**
	 * paintBoardBody
	 * 
	 *         Draw move of a point
	 */
    protected void paintBoardBody
        (BoardItem item,
         int numOffset,
         MediaContext mc,
         float x, float y) {
            paintMove(item, false, numOffset, null, mc, x, y);
        }

    /**
	 * paintBoardText
	 * 
	 *         Draw numbers, marks, etc. of a point
	 */
    protected void paintBoardText
        (BoardItem item,
         int numOffset,
         HashSet selected,
         MediaContext mc,
         float x, float y) {
            paintText(item, numOffset, mc, x, y, selected, 0);
        }

    /**
	 * paintItem
	 * 
	 *         Draws the stone (not symbols or number) and markers, etc.
	 * @param item
	 *         Board point
	 * @param numOffset
	 *         Offset for phases to numbers
	 * @param mc
	 *         MediaContext Drawing context
	 * @param x
	 *         Item placement
	 * @param y
	 *         Item placement
	 */
    public void paintItem(BoardItem item, int numOffset, HashSet selected, MediaContext mc, float x, float y) {

        // The body is drawn first so the text lies on top of it.
        paintBody(item, numOffset, mc, x, y);
        paintText(item, numOffset, mc, x, y, selected, 0);
    }

    /**
	 * paintMove
	 * 
	 *         Draw move of a point
	 */
    public void paintMove(BoardItem item, boolean paintNumber, int numOffset, HashSet selected, MediaContext mc,
            float x, float y) {
        paintBody(item, numOffset, mc, x, y);
        // Only the number is added over the body; IGNORE_OTHER keeps labels, symbols and territory
        // off.
        if (paintNumber)
            paintText(item, numOffset, mc, x, y, selected, IGNORE_OTHER);
    }

    /**
	 * getFontHeight
	 * 
	 * @param fontNro Font id
	 * @return Font height according to board scale
	 */
    public float getFontHeight(int fontNro) {
        // Heights scale with the smaller move size. For 20, numbers and labels get 18, coordinates
        // 9 and the title 20. Font 8 keeps its configured size.
        float ms = Math.min(getMoveXSize(), getMoveYSize());

        switch (fontNro) {
            case 4:
                return LABEL_SIZE * ms;
            case 5:
                return COORDINATE_SIZE * ms;
            case 6:
                return ms;
            case 7:
                return LABEL_SIZE * ms;
            case 8:
                return boardOptions.getFont(8).getSize2D();
            default:
                return NUMBER_SIZE * ms;
        }
    }

    /**
	 * getFontCompression
	 * 
	 * @param fontNro Font id
	 * @return Font compression, 1.0 when compression is not used
	 */
    public float getFontCompression(int fontNro) {
        // When compression is off, every font uses factor 1.
        if (!useFontCompression) return 1.0f;
        return boardOptions.getCompress(fontNro);
    }

    /**
	 * getFontCircleNums
	 * 
	 * @param fontNro Font id
	 * @return Character size multiplier for circled numbers
	 */
    public float getFontCircleNums(int fontNro) {
        switch (fontNro) {
            case 0:
                return 1.6f;
    		
            case 1:
                return 2.2f;
    		
            case 2:
                return 3f;
    	
            case 3:
                return 3f;
    	
            default:
                return 0;
        }
    }

    /**
	 * getBaseFont
	 * 
	 * @param fontNro Font id
	 * @return Instance to base font;
	 */
    public Font getBaseFont(int fontNro) {
        if (fontNro <= 3) {
            Font fnt = null;

            // Fonts 0..3 fall back to the nearest lower configured id; an unset font 2 uses 1,
            // then 0.
            for (int ct = fontNro; ct >= 0; ct--) {
                fnt = boardOptions.getFont(ct);

                if (fnt != null) { return fnt; }
            }
        }

        return boardOptions.getFont(fontNro);
    }

    /**
	 * createFont
	 * 
	 * @param fontNro Font id
	 * @return Font prepared for rendering
	 */
    public Font createFont(int fontNro) {
        // Font 8 is used as configured and is not scaled to the board.
        if (fontNro == 8) { return getBaseFont(fontNro); }

        if (fontNro <= 3) {
            Font fnt = null;

            for (int ct = fontNro; ct >= 0; ct--) {
                fnt = boardOptions.getFont(ct);

                if (fnt != null) {
                    break;
                }
            }

            // Only number fonts 0..3 get the circled-number multiplier.
            return getNewFont(getBaseFont(fontNro), getFontHeight(fontNro),
                    getFontCompression(fontNro),
                    getFontCircleNums(fontNro));
        }

        return getNewFont(getBaseFont(fontNro), getFontHeight(fontNro),
                getFontCompression(fontNro));
    }

    /*
	 *         Load board options and update
	 */
    protected void updateBoardOptions() {
        // Both flags follow the Japanese coordinate option, so Japanese coordinates are always
        // printed above the board and others below.
        coordinateOnTop = boardOptions.isCoordinateJapanese();
        useJapaneseCoord = boardOptions.isCoordinateJapanese();
    }

    /**
	 * Updates size related parameters of a diagram (except size of
	 * moves on board).
	 * 
	 */
    private void updateDiagramUsedArea() {
        // Count Scalable size
        offsetX = 0;
        offsetY = 0;
        if (diagram != null) {
            bx = diagram.getXSize();
            by = diagram.getYSize();
        }

        // With a print area applied and style option 1 set, only the bounds count. Bounds 3..9 on
        // x give offsetX 3 and bx 7.
        if (diagram != null && diagram.isPrintAreaApplied()
                && getStyle().getOption(1)) {
            BoardArea a = diagram.getPrintBounds();
            if (a != null) {
                offsetX = a.getLowX();
                bx = a.getHighX() - a.getLowX() + 1; 
                offsetY = a.getLowY();
                by = a.getHighY() - a.getLowY() + 1; 
            }
        }
    	
    }

    /**
	 * updateDiagramSize
	 */
    private void updateDiagramSize(boolean single) {
        // A lone move occupies exactly one cell, with no margins, coordinates, title or
        // exceptions.
        if (single) {
            marginX = 0;
            coordX = 0;
            totalX = getMoveXSize();

            marginY = 0;
            coordYBottom = 0;
            coordYTop = 0;
            titleHeight = 0;
            exceptionHeight = 0;
            totalY = getMoveYSize(); 
        } else {
            // Recalculate margin etc.
            totalX = getMoveXSize() * bx + 2 * marginX + coordX;
            // For example, move size 20, bx 19, margin 10 and coordX 18 give totalX 418. Title and
            // exceptions are wrapped to that width.
            titleHeight = 0.0f;
            exceptionHeight = 0.0f;
            // Title and exceptions are left out in fit-to-area mode, where the print size is fixed
            // and only the board takes space.
            if (!fitToArea && diagram != null) {
                if (isShowTitle()) 
                    titleHeight = getTitleHeight(totalX);
                if (isShowExceptions()) 
                    exceptionHeight = getExceptionHeight(totalX);
            }

            totalY = getMoveYSize() * by 
                    + 2 * marginY
                    + coordYBottom
                    + coordYTop 
                    + titleHeight
                    + exceptionHeight;
        }
        
        // In fit-to-area mode the print size is the input and is left as set.
        if (!fitToArea) {
            setPrintSize(new Dimension((int) totalX, (int)totalY));
        }
    }

    /**
	 * updateDerived
	 * 
	 *         Helper function to update derived board options, recalculate
	 *  board move size to most suitable, if printSize is set used reliable
	 * 
	 * @param mc
	 *         MediaContext for size calculation
	 */
    public void updateDerived(MediaContext mc) {
        updateDerived(mc, false); 
    }
    
    /**
	 * updateDerived
	 * 
	 *         Helper function to update derived board options, recalculate
	 *  board move size to most suitable, if printSize is set used reliable
	 * 
	 * @param mc
	 *         MediaContext for size calculation
	 * @param single
	 *         If diagram consist of a single move, handle it as single object
	 *         not as a area size
	 */
    public void updateDerived(MediaContext mc, boolean single) {
        assert (mc != null);
        useFontCompression = true;

        if (mc.getConfiguration().isRaster()) { 
            setDeviceStyle(this.style.getRasterStyle());
        } else {
            setDeviceStyle(this.style.getVectorStyle());
        }

        useFontCompression = mc.getConfiguration().isCompressFont();

        if (diagram != null) {
            bx = diagram.getXSize();
            by = diagram.getYSize();            
        } else {
            // Without a diagram, sizes are computed for a 9x9 board.
            bx = 9;
            by = 9;
        }

        updateBoardOptions();

        float margin = style.getRatio(0);
        float coordMarginX = 0;
        float coordMarginY = 0;

        // Coordinates on edges
        if (isShowCoordinates()) {
            coordMarginX = 0.90f;
            coordMarginY = 0.70f;
        }

        // Calculate move size according to maximum size allowed
        float xmax, ymax;

        // In fit-to-area mode the print size is the input. A width of 400 with 19 columns, margin
        // 0.5 and coordinates shown gives 400 / (19 + 1 + 0.9), about 19.1, floored to 19 when
        // quantifying.
        if (fitToArea) {
            Dimension d = getPrintSize();
            xmax = (float) (d.getWidth() / (bx + 2.0f * margin + coordMarginX));
            ymax = (float) (d.getHeight() / (by + 2.0f * margin + coordMarginY));

            // Make size integer in quantified rendering modes
            if (isQuantify()) {
                xmax = (float)Math.floor(xmax);
                ymax = (float)Math.floor(ymax);
            }
        } else {
            // Otherwise the grid size is the input, and updateDiagramSize derives the print size
            // from it.
            updateDiagramUsedArea();
            
            xmax = getGridSize();
            ymax = getGridSize();
        }

        // Fit to limitations on size
        if (getLimitXSize() > 0)
            if (xmax * (bx + 2.0f * margin + coordMarginX) > getLimitXSize()) {
                xmax = getLimitXSize() / (bx + 2.0f * margin + coordMarginX);
            }

        if (getLimitYSize() > 0)
            if (ymax * (by + 2.0f * margin + coordMarginY) > getLimitYSize()) {
                ymax = getLimitYSize() / (by + 2.0f * margin + coordMarginY);
            }

        // Both axes use the smaller scale, so cells stay square and stones round.
        float scale = Math.min(xmax, ymax);
        setMoveXSize(scale);
        setMoveYSize(scale);

        // Generate margins
        marginX = margin * getMoveXSize();
        marginY = margin * getMoveYSize();

        // Set margins so that all four edges are of same size, quantify if required
        if (isQuantify()) {
            marginX = (float)Math.floor(marginX);
            marginY = (float)Math.floor(marginY);

            // Odd move size, shift margins by half a unit
            if (((int)scale & 1) != 0) {
                marginX -= 0.5;
                marginY -= 0.5;
            }
        }

        // Calculate coordinate sizes
        coordX = coordMarginX * getMoveXSize();

        // Keep x margin space
        if (coordinateOnTop) {
            coordYBottom = 0.0f;
            coordYTop = coordMarginY * getMoveYSize(); 
        } else {
            coordYBottom = coordMarginY * getMoveYSize(); 
            coordYTop = 0.0f;
        }

        // Quantified amounts
        if (isQuantify()) {
            coordX = (float) Math.floor(coordX);
            coordYBottom = (float)Math.floor(coordYBottom);
            coordYTop = (float)Math.floor(coordYTop);
        }

        // Recalculate board size related sizes
        float ms = Math.min(getMoveXSize(), getMoveYSize());
        // White stones take 0.49 of the move size. Black stones add half the white border width,
        // matching the outer edge of an outlined white stone. Move size 20 with border 1 gives
        // 9.8, 10.3 and a maximum diameter of 20.6.
        setBlackSize(0.49f * ms + getWhiteBorderSize() / 2);
        setWhiteSize(0.49f * ms);
        setMoveDiameterMax(ms * 0.98f + getWhiteBorderSize());

        // Assign place for fonts and graphic objects
        if (fontContext == null) {
            fontContext = new FontRenderContext(new AffineTransform(), 
                    // flag to use Anti-aliased metrics in measuring text
                    true,
                    // flag to use fractional metrics in measuring text
                    true
                    );                
        }

        // Fonts are rebuilt on every call because their heights follow the move size just set.
        font[0] = createFont(0);
        font[1] = createFont(1);
        font[2] = createFont(2);
        font[3] = createFont(3);
        font[4] = createFont(4);
        font[5] = createFont(5);
        font[6] = createFont(6);
        font[7] = createFont(7); 
        font[8] = createFont(8);
        
        lineStroke = new BasicStroke(getLineWidth(), BasicStroke.CAP_SQUARE,
        		BasicStroke.JOIN_MITER);        
        borderStroke = new BasicStroke(getBorderLineWidth(), BasicStroke.CAP_SQUARE,
        		BasicStroke.JOIN_MITER);
        whiteBorderStroke = new BasicStroke(getWhiteBorderSize(), BasicStroke.CAP_SQUARE,
        		BasicStroke.JOIN_MITER);
        arrowStroke = new BasicStroke(getArrowLineWidth(), BasicStroke.CAP_SQUARE,
        		BasicStroke.JOIN_MITER);
        symbolStroke = new BasicStroke(getSymbolLineWidth(), BasicStroke.CAP_SQUARE,
        		BasicStroke.JOIN_MITER);
        // Selection width grows with move size: 20 gives 1, and 60 gives 2.
        selectionWidth = (int)(1.3 + getMoveXSize() / 50.0f);
        
        selectionStroke = new BasicStroke(selectionWidth, BasicStroke.CAP_SQUARE,
     		BasicStroke.JOIN_MITER);        
        
        // This runs last because title and exception heights are measured with the fonts and
        // fontContext built above.
        updateDiagramSize(single);
    }

    /**
	 * updateDiagram
	 * 
	 * @param mc
	 *         MediaContext
	 */
    public void updateDiagram(MediaContext mc) {
        // In fit mode the move size depends on the available area, so everything is recalculated.
        // Otherwise the move size stays and only the used area and totals change.
        if (fitToArea) {
            updateDerived(mc);
        } else {        
            updateDiagramUsedArea();
            updateDiagramSize(false);
        }
    }

    /**
	 * isHandicapPoint
	 * 
	 * @param x
	 *         X position of a point
	 * @param y
	 *         Y position of a point
	 * @return true if handicap point
	 */
    public boolean isHandicapPoint(int x, int y) {
        if (diagram == null) { return false; }

        // hRule 2 hides every hoshi. hRule 1 allows them only on square 9, 13 and 19 boards. Any
        // other value applies the layout below to any size.
        int hRule = boardOptions.getHoshiRule();

        // Remove hoshi points
        if (hRule == 2) { return false; }

        int sx = diagram.getXSize();
        int sy = diagram.getYSize();

        // Handle automatic rules
        if (hRule == 1) {
            if (sx != sy) { return false; }
            if (sx != 9 && sx != 13 && sx != 19) { return false; }
        }
    	
        // Make hoshi points symmetric, so we don't need
        // to do much extra work
        if (x > sx / 2) x = sx - x - 1;
        if (y > sy / 2) y = sy - y - 1;
    	
        // cornerPos is the zero-based line counted from the edge. It is 3 on boards of 13 and
        // larger, 2 on sizes 9 to 12, and absent below 9. On 13 boards it is the configured
        // location less one.
        int cornerPos = 3;
    	
        // Small board
        if (sx < 9 || sy < 9) {
            cornerPos = -1;
        } else if (sx < 13 || sy < 13) {
            cornerPos = 2;
        } else if (sx == 13 || sy == 13) {
            if (boardOptions != null)
                cornerPos = boardOptions.getHoshi13Location() - 1;
        }

        // A point qualifies only if each coordinate is on the centre line or the corner line. Even
        // sizes have no centre line, because 2x+1 is always odd.
        if (2*x+1 != sx && x != cornerPos) return false;
        if (2*y+1 != sy && y != cornerPos) return false;
    	
        // Limited hoshi count on small boards
        if ((sx <= 13 || sy <= 13) && boardOptions != null) {
            int hCount = boardOptions.getHoshi13Count();
            if (sx <= 9 || sy <= 9) hCount = boardOptions.getHoshi9Count();
    	
            if (hCount < 9 && !(x == cornerPos && y == cornerPos)) {
                if (hCount < 5) return false;
        
                // Besides the corners only the center point
                if (2*x+1 != sx || 2*y+1 != sy) return false;
            }
        }
    	
        return true;
    }

    
    /**
	 * isFitToArea
	 * 
	 * @return Returns the fitToArea.
	 */
    public boolean isFitToArea() {
        return fitToArea;
    }

    /**
	 * setFitToArea
	 * 
	 * @param fitToArea
	 *         The fitToArea to set.
	 */
    public void setFitToArea(boolean fitToArea) {
        this.fitToArea = fitToArea;
    }

    /**
	 * getDiagram
	 * 
	 * @return Returns the diagram.
	 */
    public Diagram getDiagram() {
        return diagram;
    }

    /**
	 * setDiagram
	 * 
	 * @param diagram
	 *         The diagram to set.
	 */
    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }
}
