/*
 * A Swing panel that draws a board from a Diagram supplied by a subclass, and turns mouse presses,
 * drags and releases into board coordinates and temporary XOR-drawn selection outlines. Each mouse
 * event passes through a fixed pipeline: it converts the pointer into clamped board points,
 * computes the drag offset, calls the subclass hook, recomputes the offset, and adjusts
 * single-point drags. It then redraws the outline and updates the cursor. paintComponent fetches a
 * fresh diagram, recalculates the cached metrics when the size or diagram dimensions change,
 * paints board and selection through the media layer, and then redraws the current XOR outline on
 * top. The UserSelection is shared with other listeners, and any change to it rebuilds and
 * repaints the board.
 */
package alromex.gui.view;

import alromex.export.MediaContext;
import alromex.export.MediaFactory;
import alromex.gui.UserSelection;
import alromex.gui.UserSelectionEvent;
import alromex.gui.UserSelectionListener;
import alromex.gui.UserSettings;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.ComplexArea;
import alromex.sgf.Constants;
import alromex.sgf.SGFUtil;
import alromex.sgf.view.Diagram;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JPanel;

/**
 * Board that calculates sizes and translates Diagram to Java screen drawing
 * calls.
 */
public abstract class Board extends javax.swing.JPanel 
    implements Constants, UserSelectionListener {

    /** Name of text property specifying GameView containing board */
    public static final String PROPERTY_GAMEVIEW = "gameView";

    public static final int DRAG_NONE = 0;
    public static final int DRAG_SELECT_SINGLE = 1;
    public static final int DRAG_SELECT_AREA = 2;
    public static final int DRAG_MOVE_SELECTION = 3;
    
    /**
     * Fired by the shared UserSelection on every change; it rebuilds the cached diagram and
     * schedules a repaint, so the board always reflects the current selection.
     */
    public void SelectionModified(UserSelectionEvent evt) {
        updateBoard();
    }
    /**
     * Forwards press, release, drag and wheel events to the board's form handlers, but only when
     * the board itself is the event source. Clicks, enter/exit and plain moves are ignored.
     */
    private class FormListener
        implements MouseListener, MouseMotionListener, MouseWheelListener {
        public void mouseClicked(MouseEvent evt) { }
        
        public void mouseEntered(MouseEvent evt) { }
        
        public void mouseExited(MouseEvent evt) { }
        
        public void mousePressed(MouseEvent evt) {
            if (evt.getSource() == Board.this) {
                formMousePressed(evt);
            }
        }
        public void mouseReleased(MouseEvent evt) {
            if (evt.getSource() == Board.this) {
                formMouseReleased(evt);
            }
        }
        public void mouseDragged(MouseEvent evt) {
            if (evt.getSource() == Board.this) {
                formMouseDragged(evt);
            }
        }
        public void mouseMoved(MouseEvent evt) { }
        
        public void mouseWheelMoved(MouseWheelEvent evt) {
            if (evt.getSource() == Board.this) {
                formMouseWheelMoved(evt);
            }
        }
    }
    
    /**
     * lowX..highY hold the normalized rectangle of board points between drag start and drag end.
     * diffX/diffY hold the drag offset, which is clamped while a selection is being moved.
     */
    protected int lowX, lowY, highX, highY, diffX, diffY;

    private CachedBoardMetrics metrics;

    private Diagram cachedDiagram;
    
    /**
     * Board dimensions recorded after the last successful paint. They start at -1 and are compared
     * with the next diagram to decide whether the metrics cache must be rebuilt.
     */
    private int lastXsize = -1;
    private int lastYsize = -1;
    
    /**
     * Set only in formMousePressed; updateMousePos reads it, so a press must be handled before any
     * drag or release.
     */
    private Point mouseStart = null;
    private Point mouseEnd = null;
    
    private int startX, startY, endX, endY;
    
    private UserSelection selection;
    
    /**
     * Shapes currently on screen in XOR mode. Drawing the same shapes again erases them, so this
     * array must always match what is actually visible.
     */
    private Shape activeSelection[] = null;
    
    private BasicStroke selStroke;
    
    /** Creates new form Board */
    public Board() {
        initComponents();
        UserSettings userSettings = UserSettings.getSettings();
        MediaFactory mf = MediaFactory.getFactory();
        MediaContext mc = mf.getGraphicsMedia().createContext(mf.getBoardConfiguration());
        metrics = new CachedBoardMetrics(mc);
        metrics.setStyle(userSettings.getGraphicStyle(0));
        setFitToArea(true);
    }

    private void initComponents() {
        FormListener formListener = new FormListener();
        setLayout(new BorderLayout());
        addMouseMotionListener(formListener);
        addMouseListener(formListener);
        addMouseWheelListener(formListener);
    }
    
    private void formMouseWheelMoved(MouseWheelEvent evt) {
        mouseWheelMoved(evt);
    }

    /**
     * The steps run in a fixed order. The offset is computed before the subclass hook so the hook
     * sees it, and recomputed afterwards because the hook may change the drag type. The outline
     * and cursor are refreshed last, once the mode is settled.
     */
    private void formMouseDragged(MouseEvent evt) {
        if (getCachedDiagram() == null) {
            return;
        }
        int inside = updateMousePos(evt);
        updateDragDistance();
        mouseDragged(evt, inside);
        updateDragDistance();
        updateDragMode();
        drawTempSelection();
        updateCursor();
    }

    private void formMousePressed(MouseEvent evt) {
        if (getCachedDiagram() == null) {
            return;
        }
        mouseStart = evt.getPoint();
        int inside = updateMousePos(evt);
        updateDragDistance();
        mousePressed(evt, inside);
        updateDragDistance();
        updateDragMode();
        drawTempSelection();
        updateCursor();
    }

    private void formMouseReleased(MouseEvent evt) {
        if (getCachedDiagram() == null) {
            return;
        }
        int inside = updateMousePos(evt);
        updateDragDistance();
        mouseReleased(evt, inside);
        updateDragDistance();
        updateDragMode();
        drawTempSelection();
        updateCursor();
    }

    /**
     * Clamps val into [low, max-1]. For example, range(0, 21, 19) gives 18, and range(0, -3, 19)
     * gives 0.
     */
    private int range(int low, int val, int max) {
        if (val < low) {
            return low;
        } else if (val >= max) {
            return max-1;
        } else {
            return val;
        }
    }

    private void updateLowHigh() {
        lowX = Math.min(startX, endX);
        highX = Math.max(startX, endX);
        lowY = Math.min(startY, endY);
        highY = Math.max(startY, endY);
    }

    /**
     * Converts the press point and the current point into board points, clamped to the board. It
     * returns 0 when the pointer is on the board, 1 when it is at most one point outside, and 2
     * when it is farther out.
     */
    private int updateMousePos(MouseEvent evt) {
        Diagram d = getCachedDiagram();
        int xs = d.getXSize();
        int ys = d.getYSize();
        startX = range(0, Math.round(metrics.invertX((float) mouseStart.x)), xs);
        startY = range(0, Math.round(metrics.invertY((float) mouseStart.y)), ys);
        mouseEnd = evt.getPoint();
        int inside = 0;
        // Note: limits are not consistent (values xs and -1 are used deliberately),
        // because board is seen as interval of <0, xs-1>, not <0.5, xs-0.5>,
        // but we have to take into account half squares on borders
        int tmp = Math.round(metrics.invertX((float) mouseEnd.x));
        // With xs = 19: tmp = 19 or tmp = -1 gives 1 (border half square), while tmp = 20 or -2
        // gives 2.
        if ((tmp < 0) || (tmp >= xs)) {
            inside = 1;
        }
        if ((tmp < -1) || (tmp > xs)) {
            inside = 2;
        }
        endX = range(0, tmp, xs);
        tmp = Math.round(metrics.invertY((float) mouseEnd.y));
        if ((tmp < 0) || (tmp >= ys)) {
            // Math.max keeps a 2 already set by the X check from being lowered to 1.
            inside = Math.max(1, inside);
        }
        if ((tmp < -1) || (tmp > ys)) {
            inside = 2;
        }
        endY = range(0, tmp, ys);
        updateLowHigh();
        return inside;
    }

    /**
     * In single-select mode, once the drag spans more than one point, the start jumps to the
     * current end. For example, start (3,3) with end (4,3) becomes start (4,3), so the outline
     * follows the pointer as one point instead of growing a rectangle.
     */
    private void updateDragMode() {
        if ((getDragType() == Board.DRAG_SELECT_SINGLE) && 
            ((lowX != highX) || (lowY != highY))) {
            mouseStart = mouseEnd;
            startX = endX;
            startY = endY;
            updateLowHigh();
        }
    }

    private void configurateSelectionDraw(Graphics2D g) {
        // XOR painting lets the same outline be erased simply by drawing it a second time.
        g.setXORMode(java.awt.Color.black);
        g.setColor(java.awt.Color.white);
        if (selStroke == null) {
            selStroke = new BasicStroke();
        }
        g.setStroke(selStroke);
        // Antialiasing is off so the outline's pixels are drawn the same way each time and cancel
        // out when redrawn.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
                            RenderingHints.VALUE_RENDER_QUALITY);
    }

    private void drawCurrentSelection(Graphics2D g) {
        if (activeSelection != null) {
            for (int ct = 0; ct < activeSelection.length; ct++) {
                g.draw(activeSelection[ct]);
            }
        }
    }

    /**
     * Erases the old outline and draws the new one. It does nothing when the new array is the same
     * object or equal element by element, since redrawing identical shapes in XOR would only
     * flicker.
     */
    private void drawTempSelection(Shape newRec[]) {
        if (activeSelection == newRec) {
            return;
        }
        if ((activeSelection != null) && (newRec != null) &&
            (activeSelection.length == newRec.length)) {
            int ct;
            for (ct = 0; (ct < newRec.length) && 
                         (newRec[ct].equals(activeSelection[ct])); ct++) ;
            if (ct == newRec.length) {
                return;
            }
        }
        // Draws straight onto the component outside the paint cycle. paintComponent restores the
        // outline after a full repaint.
        Graphics2D g = (Graphics2D) getGraphics();
        configurateSelectionDraw(g);
        drawCurrentSelection(g);
        activeSelection = newRec;
        drawCurrentSelection(g);
        g.dispose();
    }

    /**
     * Builds a rectangle or ellipse covering board points (x1,y1)..(x2,y2), widened by 0.6 board
     * units on each side. For example, a single point at x = 3 spans from 2.4 to 3.6 before
     * translation to pixels.
     */
    private Shape getShape(boolean circle, int x1, int y1, int x2, int y2) {
        float fx1 = metrics.translateX((float) x1 - 0.6f);
        float fy1 = metrics.translateY((float) y1 - 0.6f);
        float fx2 = metrics.translateX((float) x2 + 0.6f);
        float fy2 = metrics.translateY((float) y2 + 0.6f);
        if (circle) {
            return new Ellipse2D.Float(fx1, fy1,
                                       fx2 - fx1, fy2 - fy1);
        } else {
            return new Rectangle2D.Float(fx1, fy1,
                                       fx2 - fx1, fy2 - fy1);
        }
    }

    /**
     * Chooses the outline for the current drag type. A moved selection shows its bounding area
     * shifted by the offset, or one circle per object when there is no area. Other active drags
     * show the low/high rectangle, and DRAG_NONE clears the outline.
     */
    private void drawTempSelection() {
        int type = getDragType();
        Shape newRec[] = null;
        if (type == DRAG_MOVE_SELECTION) {
            BoardArea a = selection.getBoundingArea(false);
            if ((a != null) && (!a.isEmpty())) {
                newRec = new Shape[1];
                newRec[0] = getShape(false,
                                    diffX + a.getLowX(), diffY + a.getLowY(),
                                    diffX + a.getHighX(), diffY + a.getHighY());
            } else {
                List objList = selection.getObjects();
                // The LinkedHashSet drops equal circles for objects on the same point, because
                // drawing one twice in XOR would erase it. It also keeps the iteration order.
                LinkedHashSet objSelection = new LinkedHashSet();
                Iterator iter = objList.iterator();
                while (iter.hasNext()) {
                    BoardObject bobj = (BoardObject) iter.next();
                    BoardPosition p = bobj.getPosition();
                    // Objects whose position is not on the board get no circle.
                    if (p.isBoard(getCachedDiagram())) {
                        objSelection.add(getShape(true,
                            diffX + p.getX(),  diffY + p.getY(),
                            diffX + p.getX(),  diffY + p.getY()));
                    }
                }
                newRec = new Shape[objSelection.size()];
                objSelection.toArray(newRec);
            }
        } else if (type != DRAG_NONE) {
            newRec = new Shape[1];
            // A circle is used only for a single-point selection that covers exactly one point;
            // otherwise a rectangle is drawn.
            newRec[0] = getShape(((type == DRAG_SELECT_SINGLE) && 
                                  (lowX == highX) && 
                                  (lowY == highY)), 
                                 lowX, lowY, highX, highY);
        }
        drawTempSelection(newRec);
    }

    /**
     * Sets the offset from the start point to the end point. While moving a selection, it shrinks
     * the offset so the selection's bounding box stays on the board.
     */
    private void updateDragDistance() {
        diffX = endX - startX;
        diffY = endY - startY;
        int type = getDragType();
        if (type != Board.DRAG_MOVE_SELECTION) {
            return;
        }
        BoardArea box = selection.getBoundingArea(true);
        if (box == null) {
            return;
        }
        Diagram d = getCachedDiagram();
        int xs = d.getXSize();
        int ys = d.getYSize();
        if (diffX > 0) {
            // For example, with xs = 19, highX = 16 and diffX = 5: 16 + 5 >= 19, so diffX becomes
            // 19 - 16 - 1 = 2, and the box ends at column 18.
            if (box.getHighX() + diffX >= xs) {
                diffX = xs - box.getHighX() - 1;
            }
        } else if (diffX < 0) {
            if (box.getLowX() + diffX < 0) {
                // For example, lowX = 2 and diffX = -4 gives diffX = -2, so the box starts at
                // column 0.
                diffX = - box.getLowX();
            }
        }
        if (diffY > 0) {
            if (box.getHighY() + diffY >= ys) {
                diffY = ys - box.getHighY() - 1;
            }
        } else if (diffY < 0) {
            if (box.getLowY() + diffY < 0) {
                diffY = - box.getLowY();
            }
        }
    }

    /** Returns true when the drag has moved by at least one board point. */
    protected boolean dragTresholdExceeded() {
        return ((diffX != 0) || (diffY != 0));
    }

    /** Returns item of cached diagram at given board point, or null if there is no diagram. */
    protected BoardItem getItem(int x, int y) {
        if (cachedDiagram == null) {
            return null;
        }
        // The board array is indexed [x][y]. Coordinates are not checked here, so callers must
        // pass points inside the diagram.
        BoardItem[][] item = cachedDiagram.getBoard();
        return item[x][y];
    }

    /** Checks whether given board point is selected as area, point or object. */
    protected boolean isSelected(int x, int y) {
        // Requires a non-null selection. A point counts as selected if any of the three selection
        // kinds contains it.
        return selection.isSelectedArea(x, y) || selection.isSelectedPoint(x, y)
            || selection.isObjectSelected(x, y);
    }

    //=========================================================================
    
    /** Overrride this method to receive all mouse wheel events */
    protected void mouseWheelMoved(MouseWheelEvent evt) { }

    /**
     * Override this method to receive all mouse drag events, 
     * if you receive mouse pressed and mouse released first.
     */
    protected void mouseDragged(MouseEvent evt, int inside) { }
    
    /** Override this method to receive all mouse pressed events */
    protected void mousePressed(MouseEvent evt, int inside) { }
    
    /** Override this method to receive all mouse released events */
    protected void mouseReleased(MouseEvent evt, int inside) { }

    /** 
     * Override this method to obtain diagram for this board. 
     */
    protected abstract Diagram getNewDiagram();
    
    /** 
     * Override this method to obtain extra drawing for this board.
     * Note: this is a better choice than overriding method paintComponent(Graphics g).
     */
    protected abstract HashMap getExtraLabels();
    
    /** Overrride this method to set appropriate mouse pointer */
    protected void updateCursor() { }
    
    /**
     * Subclasses override this to report their current drag mode. With DRAG_NONE no outline is
     * drawn and the move offset is not clamped.
     */
    protected int getDragType() { return DRAG_NONE; }
    
    /* ----- protected utilities ----- */
    
    /** Returns selection that affects this board */
    protected UserSelection getSelection() {
        return selection;
    }
    
    /** Sets selection that affects this board */
    protected void setSelection(UserSelection s) {
        // Detaches from the previous selection first, so its later changes no longer trigger
        // updates on this board.
        if (selection != null) {
            selection.removeUserSelectionListener(this);
        }
        selection = s;
        if (selection != null) {
            selection.addUserSelectionListener(this);
        }
    }

    /** Obtain diagram obtained previously by getNewDiagram() method. */
    protected Diagram getCachedDiagram() {
        return cachedDiagram;
    }
    
    /** Obtains metrics currently used by board. */
    public BoardMetrics getMetrics() {
        return metrics;
    }
    
    /** Obtains value of fitToArea property. */
    public boolean isFitToArea() {
        return metrics.isFitToArea();
    }
    
    /** Scale board to fit your screen area. */
    public void setFitToArea(boolean fit) {
        metrics.setFitToArea(fit);
    }
    
    /** Recalculate board metrics, obtain new diagram data and repaint. */
    public void updateBoard() {
        // The new diagram also becomes the one mouse handling works against until the next paint
        // replaces it.
        cachedDiagram = getNewDiagram();
        repaint();
    }
    
    //==========================================================================
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A fresh diagram is requested on every paint and stored as the cached one. When it is
        // null, only the background is painted and mouse handlers ignore events.
        Diagram d = getNewDiagram();
        cachedDiagram = d;
        if (d == null) {
            return;
        }
        BoardMetrics m = getMetrics();
        Graphics2D gg = (Graphics2D) g.create();
        // Recalculate border settings
        boolean updateAll = false;
        if (m.getDiagram() != d) {
            m.setDiagram(d);
        }
        // The full metrics recalculation runs only when no print size is set yet, the component
        // was resized, or the diagram's dimensions changed since the last paint.
        if (m.getPrintSize() == null) {
            updateAll = true;
        } else if (!m.getPrintSize().equals(getSize())) {
            updateAll = true;
        } else if (d.getXSize() != lastXsize) {
            updateAll = true;
        } else if (d.getYSize() != lastYsize) {
            updateAll = true;
        }
        if (updateAll) {
            m.setPrintSize(getSize());
            metrics.setComponent(this);
            metrics.clearCache();
        }
        metrics.verifyCache();
        try {
            HashSet selected = null;
            ComplexArea areas = null;
            ComplexArea points = null;
            // With no selection, null point, area and object sets are passed, so nothing is
            // highlighted.
            if (selection != null) {
                selected = selection.getVisibleObjectSet();
                points = selection.getPoint();
                areas = selection.getArea();
            }
            // paintBoard gets its own copy of the graphics, so its settings do not leak into gg,
            // which is then set up for XOR drawing.
            Graphics2D pg = (Graphics2D) gg.create();
            try {
                m.paintBoard(Graphics2DMedia.createContext(
                    "Screen Board", pg),
                    points, areas, selected, getExtraLabels());
            } finally {
                pg.dispose();
            }
            // The sizes are recorded only after a paint that did not throw, so a failed paint
            // forces a recalculation next time.
            lastXsize = d.getXSize();
            lastYsize = d.getYSize();
            // The repaint wiped the XOR outline, so it is drawn again from activeSelection. That
            // keeps the next erase in drawTempSelection consistent with the screen.
            configurateSelectionDraw(gg);
            drawCurrentSelection(gg);
        } catch (Exception e) {
            SGFUtil.printLog("Board draw error: " + e.getMessage());
            SGFUtil.printLog(e);
        } finally {
            gg.dispose();
        }
    }
}
