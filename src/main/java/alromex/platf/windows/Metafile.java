package alromex.platf.windows;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstracts Windows metafiles. The metafile consists of primitives supported by the GDI API.
 */

public abstract class Metafile {

     /**
    * Polygon-filling mode
    */
    static final int POLYFILL_ALTERNATE = 1;
    /**
    * Polygon-filling mode
    */
    static final int POLYFILL_WINDING = 2;

    /**
    * Don't alter coordinates after drawing
    */
    static final int TA_NOUPDATECP = 0;
    /**
    * Alter coordinates after drawing
    */
    static final int TA_UPDATECP = 1;

    /**
    * Horizontal text alignment: left
    */
    static final int TA_LEFT = 0;
    /**
    * Horizontal text alignment: right
    */
    static final int TA_RIGHT = 2;
    /**
    * Horizontal text alignment: center
    */
    static final int TA_CENTER = 6;
    /**
    * Vertical text alignment: top
    */
    static final int TA_TOP = 0;
    /**
    * Vertical text alignment: bottom
    */
    static final int TA_BOTTOM = 8;
    /**
    * Vertical text alignment: baseline
    */
    static final int TA_BASELINE = 24;
    

    /**
     * Stock objects
     **/

    static final int WHITE_BRUSH = 0;
    static final int LTGRAY_BRUSH = 1;
    static final int GRAY_BRUSH = 2;
    static final int DKGRAY_BRUSH = 3;
    static final int BLACK_BRUSH = 4;
    static final int NULL_BRUSH = 5;
    static final int WHITE_PEN = 6;
    static final int BLACK_PEN = 7;
    static final int NULL_PEN = 8;

    static final int OEM_FIXED_FONT = 10;
    static final int ANSI_FIXED_FONT = 11;
    static final int ANSI_VAR_FONT = 12;
    static final int SYSTEM_FONT = 13;
    static final int DEVICE_DEFAULT_FONT = 14;
    static final int DEFAULT_PALETTE = 15;
    static final int SYSTEM_FIXED_FONT = 16;

    /**
     * Points to 0.01 mm units: 1/72 inch is 25.4/72 mm, about 0.35278 mm, which is 35.278 units. A
     * 10 pt size becomes about 352.8.
     */
    private static float sc = 35.27778f;
 	/**
 	 * Java color components in 0..1 are scaled to 0..255 and truncated, so 0.5 gives 127.
 	 */
 	private static final int MAX_WCOLOR = 255;

    /**
    * Wmf or Unicode
    */
    protected boolean doMetaFile = false;
    protected boolean doUnicode = false;
  
    protected float xSize, ySize;
    /**
     * Cache from a Font, GDIPen or GDIBrush key to its Integer metafile handle, so equal objects
     * reuse one handle. Emptied only by restoreDefaultState.
     */
    protected HashMap GDIObjects = new HashMap();


     /**
      * Cache key for pens. Equality is by width and color value, so separate calls with the same
      * settings find the same handle.
      */
     class GDIPen {
        float width;
        Color color;
        
        GDIPen(float w, Color c) {
            width = w;   
            color = c;
            
        }
        public int hashCode() {
            return Float.floatToIntBits(width) + (color != null ? color.hashCode() : 0);           
        } 
        
        public boolean equals(Object obj) {
            if (obj== this)
               return true;
            if (!(obj instanceof GDIPen))
                return false;
            GDIPen pen = (GDIPen)obj;
            if (pen.width != width)
                return false;
            if (pen.color == color)
                return true;
            else
                return pen.color != null && pen.color.equals(color);
        }
        public String toString() {
            return super.toString() +"=" + width + "," + color;
        }
    }
    /**
     * Cache key for brushes, compared by color value. A null color is a valid key.
     */
    class GDIBrush {
        Color color;
        
        GDIBrush(Color c) {
            color = c;
        }
        public int hashCode() {
            return color != null ? color.hashCode() : 0;           
        } 
         public boolean equals(Object obj) {
            if (obj== this)
               return true;
            if (!(obj instanceof GDIBrush))
                return false;
            GDIBrush brush = (GDIBrush)obj;
            if ( brush.color == color)
                return true;
            else 
                return brush.color != null && brush.color.equals(color);
        }
        public String toString() {
            return super.toString()+"=" + color;
        }
    }
    private float mLastWidth;
    private Color mLastBrushColor;
    private Color mLastPaintColor;
    
    /**
     * Returns true for encoding as a wmf
     */
    public boolean isDoMetaFile() {
        return doMetaFile;
    }
    
    /**
     * Set whether to encode as a wmf
     */
    public void setDoMetaFile(boolean metaFile) {
        this.doMetaFile = metaFile;
    }
    
    /**
     * Is Unicode font saved as metafile primitive
     */
    public boolean isDoUnicode() {
        return doUnicode;
    }
    
    /**
     * Setup for system font v. Unicode
     */
    public void setDoUnicode(boolean unicode) {
        this.doUnicode = unicode;
    }
    
    
    /**
     * Clears the last-selection memory so the first brush and pen selects after this always reach
     * the metafile. Width -2 matches neither 0 nor the -1 that callers pass.
     */
    public void createMetafile(float highX, float highY) {
        xSize = highX;
        ySize = highY;
        createMF(0,0,highX, highY);
        mLastBrushColor = null;
        mLastPaintColor = null;
        mLastWidth = -2;
    }

    /**
     * Restore the default objects: pens, brushes, fonts, and remove all intermediate objects
     */
    protected void restoreDefaultState() {
         Iterator vi = getGDIObjectIterator();
          while( vi.hasNext()) {
            vi.next();
          }

         selectStockObject(Metafile.BLACK_PEN);
         selectStockObject(Metafile.BLACK_BRUSH);
         selectStockObject(Metafile.SYSTEM_FONT);

         // Handles are deleted while iterating, but keys are not removed inside the loop. Changing
         // the map here would break the iterator.
         vi = getGDIObjectIterator();
         while( vi.hasNext()) {
            Object obj = vi.next();
            int h = getGDIObjectHandle(obj);
            deleteObject(h);
        }
       GDIObjects.clear();
       mLastBrushColor = null;
       mLastPaintColor = null;
       mLastWidth = -2;
    }
    
    private Font font;
    /**
     * Fonts are cached by the Font itself, so an equal Font selects the existing handle without
     * creating a new one.
     */
    protected void selectDeviceFont(Font f) {
        int hf = getGDIObjectHandle(f);
        if( hf == 0) {
            // GDI font weights: normal and bold
            int weight = 400;
            if( (f.getStyle()& Font.BOLD) != 0)
                weight = 700;
            String fontName = f.getFamily();
            if (fontName == null)
                fontName = f.getName();

            // The square root of the determinant is the uniform scale of the font transform. A
            // scale of 2 gives determinant 4 and doubles the size. A 10 pt identity font is
            // created at (int)352.78 = 352 units.
            AffineTransform trans = f.getTransform();
            double fSize = f.getSize2D() * Math.sqrt(trans.getDeterminant());       
            hf = createFont(fontName, (int) (fSize *sc), weight);
            addGDIObject(f, hf);
        }
        setFont(f);
        selectObject(hf);
    }
    
    protected Font getFont() {
        return font;
    }
    
    protected void setFont(Font f) {
        this.font = f;
    }
    
    protected void selectSolidBrush(Color color) {
        // Returns early when the color equals the last brush color, including null after null. No
        // brush select is written then.
        if (color == mLastBrushColor ||  color != null && color.equals(mLastBrushColor))
            return;             // no change
        
        mLastBrushColor = color;
        
        GDIBrush brush = new GDIBrush(color);
        int hb = getGDIObjectHandle(brush);
        // A non-null color creates a style 0x00 brush from its RGB. A null color creates a style
        // 0x01 brush with zero components.
        if( hb == 0) {
            if (color != null) {              
                float[] rgb = color.getRGBColorComponents(null);
                hb = createBrush(0x00, (int) (rgb[0] * MAX_WCOLOR), (int) (rgb[1] * MAX_WCOLOR),(int) (rgb[2] * MAX_WCOLOR));
            } 
            else
                hb = createBrush(0x01, 0, 0, 0);
            addGDIObject(brush, hb);
        }
        selectObject(hb);
    }

     /**
     * Set text color from java color.
     */
    protected void setTextColor(Color color) {
        // The color must not be null, or getRGBColorComponents throws NullPointerException.
        float[] rgb = color.getRGBColorComponents(null);
        setTextColor((int) (rgb[0] * MAX_WCOLOR),(int) (rgb[1] * MAX_WCOLOR),(int) (rgb[2] * MAX_WCOLOR));
    }
    /**
     * Select a pen with the given color
     */
    protected void selectPen(float w, Color color) {
        // Skips when the width is unchanged and the color is null or equals the last paint color.
        // The skip never happens right after createMetafile, because mLastPaintColor is null then.
        if (mLastWidth == w && (mLastPaintColor != null) && (color == null || color.equals(mLastPaintColor)))
            return;
            
         // A null color reuses the last paint color. Passing null before any color has been
         // recorded leads to a NullPointerException below.
         if(color != null) 
            mLastPaintColor = color;  
        else
            color = mLastPaintColor;
         mLastWidth = w;
         
        float[] rgb  = color.getRGBColorComponents(null);
        GDIPen pen = new GDIPen(w, color);
        int hp = getGDIObjectHandle(pen);
        if( hp == 0) {
            hp = createPen(w, (int) (rgb[0] * MAX_WCOLOR), (int) (rgb[1] * MAX_WCOLOR), (int) (rgb[2] * MAX_WCOLOR));
            addGDIObject(pen,hp);
        }
        selectObject(hp);
    }
     private void setFillMode(PathIterator pathIter) {
        // Even-odd maps to ALTERNATE, and nonzero maps to WINDING.
        int polyFillRule = Metafile.POLYFILL_WINDING;
        if (pathIter.getWindingRule() == PathIterator.WIND_EVEN_ODD)
           polyFillRule = Metafile.POLYFILL_ALTERNATE;
        setPolyFillMode(polyFillRule);    
    }

     /**
     * Convert path points to a Windows path with beziers.
     */
    protected void convertToWPath(PathIterator pathIter) {
        float[] segment = new float[6];
        setFillMode(pathIter);
        beginPath();
        while( !pathIter.isDone()) {
            int segmentType = pathIter.currentSegment( segment);
            switch( segmentType) {
                case PathIterator.SEG_MOVETO:   
                    // Y is mirrored against the height from createMetafile, so y = 0 lands at
                    // ySize. Every coordinate sent down must be mirrored this way.
                    moveTo( segment[0], ySize-segment[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    lineTo( segment[0], ySize-segment[1]);
                    break;
                case PathIterator.SEG_QUADTO: {
                    // The pen position is already mirrored, so it is flipped back to path space
                    // before the control points are computed.
                    float lastX = getPenX(), lastY = ySize-getPenY();
                    // The quadratic is raised to a cubic with control points two thirds of the way
                    // toward the quad control point. From (0,0) via (3,3) to (6,0), this gives c1
                    // (2,2) and c2 (4,2).
                    float c1x = lastX+ (segment[0]-lastX)*2/3;
                    float c1y = lastY+ (segment[1]-lastY)*2/3;
                    float c2x = segment[2]-(segment[2]-segment[0])*2/3;
                    float c2y = segment[3]-(segment[3]-segment[1])*2/3;
                    polyBezierTo(c1x, ySize-c1y, c2x, ySize-c2y, segment[2], ySize-segment[3] );
                    
                    break;
                    }
                case PathIterator.SEG_CUBICTO:
                    polyBezierTo( segment[0], ySize-segment[1], segment[2],ySize-segment[3], segment[4], ySize-segment[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    closeFigure();
                    break;
            }
            pathIter.next();
        }
        endPath();
    }
    
     /**
     * Convert path points to Windows wmf polygon list.
     */
    protected void convertToWPolygon(FlatteningPathIterator pathIter) {
          float[] segment = new float[6];
          setFillMode(pathIter);

          // Points are collected flat, and lens records the point count of each figure, as
          // polyPolygonMeta needs.
          ArrayList points = new ArrayList();
          ArrayList lens = new ArrayList();
          int clen = 0;
          while( !pathIter.isDone()) {
            int segmentType = pathIter.currentSegment( segment);
            switch( segmentType) {
                case PathIterator.SEG_MOVETO: {
                    // A MOVETO ends any open figure. Two MOVETOs in a row record a one-point
                    // figure.
                    if (clen > 0) {
                      lens.add(new Integer(clen));
                      clen = 0;
                    }
                    points.add(new float[] {segment[0], segment[1]});
                    clen++;
                    break;
                    }
                case PathIterator.SEG_LINETO: {
                    // Only MOVETO, LINETO and CLOSE appear here, because the iterator is
                    // flattened.
                    points.add(new float[] {segment[0], segment[1]});
                    clen++;
                    break;
                    }
                case PathIterator.SEG_CLOSE:
                   if (clen > 0)
                      lens.add(new Integer(clen));
                    clen = 0;
                    break;
        
            }
            pathIter.next();
        }
        // A trailing figure that has no CLOSE is still counted.
        if (clen > 0)
           lens.add(new Integer(clen));

        // An empty path writes no polygon record.
        if (lens.size() > 0) {
            int lz = lens.size();
            int lns[] = new int[lz];
            for(int ct = 0; ct < lz; ct++) {
                Integer iv = (Integer) lens.get(ct);
                lns[ct] = iv.intValue();
            }
            int sz = points.size();
            // The layout is x0, y0, x1, y1, and so on. Two closed squares give 8 points and lens
            // [4, 4].
            float[] pnt = new float[sz*2];
            for(int ct = 0; ct < sz; ct++) {
                float[] pair = (float[]) points.get(ct);
                pnt[2*ct] = pair[0];
                pnt[2*ct+1] = ySize-pair[1];
            }
            polyPolygonMeta(pnt,lns);
        }
    }
    
    protected void deviceEllipse(float x1, float y1, float x2, float y2) {
        drawEllipse(x1, ySize-y1, x2,  ySize-y2);
    }
    
    protected void deviceRectangle(float x1, float y1, float x2, float y2) {
        drawRectangle(x1, ySize-y1, x2,  ySize-y2);
    }
    
    protected int deviceOutText(String txt, float x, float y)  {
        return outText(txt, x, ySize-y);
    }
    
    protected void deviceMoveTo(float x, float y) {
       moveTo(x, ySize-y) ;
    }
    
    protected void deviceLineTo(float x, float y) {
       lineTo(x, ySize-y);              
   }
   
    /**
     * Given obj as key add the metafile GDI handle
     */
    protected void addGDIObject(Object obj, int handle) {
       GDIObjects.put(obj, new Integer(handle));
    }

   /**
    * Get the handle from the GDI object held in obj. Returns zero if not found
    */
    protected int getGDIObjectHandle(Object obj){
      // A missing key returns 0. An object stored with handle 0 therefore looks absent and is
      // created again on its next use.
      Integer h = (Integer) GDIObjects.get(obj);
      if (h == null)
         return 0;
      return h.intValue();
    }

   /**
    * Iterate over the GDIObjects.
    */

    protected Iterator getGDIObjectIterator() {
        return GDIObjects.keySet().iterator();
    }
 
      /**
    * Is WMF available (windows only)
    */   
    abstract boolean isWMFReady();
    
     /**
    * Is EMF available (windows only)
    */   
    abstract boolean isEMFReady();
   /**
    * Create a metafile from x1, y1 to x2, y2.
    */
    protected abstract  void createMF(float x1, float y1, float x2, float y2);
    
    /**
     * Close any open metafile
     */
    protected abstract  void closeMF();
    
     /**
     * Delete the metafile
     */
    protected abstract  void deleteMF();
    
     /**
     * Save the metafile to the clipboard.
     */
    protected abstract int toClipboardMF();
   /**
    * Return a byte array set of a clipboard wmf
    */
    abstract byte[] clipboardBitsWMF();
    
    /**
    * Return a byte array set of a clipboard emf
    */
    abstract byte[] clipboardBitsEMF();
     
    /**
     * Select the object with the give handle.
     */
    protected abstract  void selectObject(int handle);
    
     /**
     * Select the stock object with the parameter handle.
     */
    protected abstract  void selectStockObject(int h);
    
     /**
     * Delete the object with the give handle.
     */
    protected abstract void deleteObject(int handle);
  
    /**
     * Create a brush with give style and rgb. Return handle.
     */
    protected abstract  int createBrush(int style, int r, int g, int b);
    /**
     * Create a pen with given width and rgb, returning handle.
     */
    protected abstract  int createPen(float w, int r, int g, int b);
    /**
     * created a font with font name, size, and weight, returning the handle 
     */
    protected abstract int createFont(String fname, int size, int weight);
     /**
     * get pen current X position
     */  
    protected abstract float getPenX();
    
    /**
     * get pen current Y position
     */
    protected abstract float getPenY();
    /**
     * Start a path
     */
    protected abstract  void beginPath();
    /**
     * End the path
     */
    protected abstract void endPath();
    
    /**
     * Fill the path
     */
    protected abstract  void fillPath();
    
    /**
    * Set the poly fill mode
    */
    protected abstract void setPolyFillMode(int polyFillMode);

    /**
    * Close the current figure
    */
    protected abstract void closeFigure();
    /**
     * Move the pen to x,y
     */
    protected abstract  void moveTo(float x, float y );
    /**
     * Move the pen to x,y with a line
     */
    protected abstract  void lineTo(float x, float y );
    /**
    * Path primitive
    */
    protected  abstract void polyBezierTo(float xc1, float x1, float xc2, float x2, float xp3, float y3);
    
    /**
    * Select the current path as the clip window
    */
    protected  abstract void selectClipPath();
    
    /**
    * Draw an ellipse from x1,y1 to x2, y2
    */
    protected abstract void drawEllipse(float x1, float y1, float x2, float y2);
    
     /**
    * Draw rectangle from x1,y1 to x2, y2
    */
    protected abstract void drawRectangle(float x1, float y1, float x2, float y2);
    
    /**
    * Save polygons to metafile. Poly points are in x, y set with each number of points in counters
    */  
    protected abstract void polyPolygonMeta(float[] points, int[] counters);
    
     /**
     * set text color in WMF
     */
    protected abstract void setTextColor(int r, int g, int b);

    /**
     * set text alignment
     */
    protected abstract void setTextAlign(int align);
    
    /**
    * return -1 if all characters are in local font, otherwise return first character not present.
    * @param txt the string to present
    * @return -1 if all characters are on the system, return index of first not available character
    */
    protected abstract int canPresent(String txt);

     /**
     * draw text in WMF.
     */
    protected abstract int outText(String txt, float x, float y);
}
