package alromex.platf.windows;

import alromex.export.Selection;
import alromex.gui.view.GraphicsSimple;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements the Graphics2D. Draw shapes, text in the metafile.
 * The transform converts from 72 DPI (set in super class) to metafile units of 0.01 mm.
 */

public class MetafileGraphics extends GraphicsSimple {
   
    private static final int DEFAULT_USER_RES = 72;
    /**
     * Must equal Metafile's factor, because this class scales coordinates itself before passing
     * them down.
     */
    private static float sc = 35.27778f;
    
    Metafile mf = new NativeGraphics();
    
    private static boolean optimizeGraphics = true;
    private boolean optimizeText = true;
    
    /**
     * Scales the 72 DPI user space to 0.01 mm metafile units.
     */
    private static AffineTransform trMF = new AffineTransform(sc, 0, 0, sc, 0, 0);
    static DataFlavor wmfFlavor;
    static DataFlavor emfFlavor;
    
    static {
        // Runs once per class load. It registers the WMF and EMF flavors against their native
        // clipboard format names, so the bytes are passed through without encoding.
        SystemFlavorMap map = (SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap();
        wmfFlavor = new DataFlavor("image/x-wmf", "Windows Metafile");  // metafile pict
        map.addUnencodedNativeForFlavor(wmfFlavor, "METAFILEPICT");  
        emfFlavor = new DataFlavor("image/x-emf", "Enhanced Meta File");
        map.addUnencodedNativeForFlavor(emfFlavor, "ENHMETAFILE");  
    }
    /**
     * Create a MetafileGraphics as a graphics 2d. Construct the native graphics
     * for the platform.
     */
    public MetafileGraphics() {
       setTransform(trMF); 
       // Identity font context with antialiasing and fractional metrics enabled.
       fontContext =  new FontRenderContext(new AffineTransform(), true, true);
    }
    
    
    /**
     * Returns true for encoding as a wmf
     */
    public boolean isDoMetaFile() {
        return mf.isDoMetaFile();
    }
    
    /**
     * Set whether to encode as a wmf
     */
    public void setDoMetaFile(boolean metaFile) {
        mf.setDoMetaFile(metaFile);
    }
    
    /**
     * Is Unicode font supported
     */
    public boolean isDoUnicode() {
        return mf.isDoUnicode();
    }
    
    /**
     * Setup for system font v. Unicode
     */
    public void setDoUnicode(boolean unicode) {
        mf.setDoUnicode(unicode);
    }

     /**
     * Start an export operation. Draw into the MetafileGraphics of size, X and Y
     */
    public void startPaint(float x, float y) {
       
        // Sizes come in points and are converted to 0.01 mm. createMetafile must run first, so
        // that the cached selections below are reset and actually written.
        mf.createMetafile(sc *x, sc*y);
        
        // setFont also turns optimizeText off until setFontNative succeeds.
        setFont(new Font("SansSerif", Font.PLAIN, 10));
        setPaint(Color.black);
        
        mf.selectSolidBrush(Color.black);
        mf.setTextAlign( Metafile.TA_NOUPDATECP | Metafile.TA_LEFT | Metafile.TA_BASELINE);
        mf.setTextColor(Color.black);
        mf.selectPen(0.0f, Color.black);
    }
    
    /**
     * End an export operation. Close the current metafile.
     */
    public void endPaint() {
       // The defaults are restored and temporary objects deleted while the metafile is still open,
       // before closeMF.
       mf.restoreDefaultState();
       mf.closeMF();
    }
    
    /**
     * Push the current contents of the metafile to the clipboard.
     */ 
    public void toClipboard() {
        mf.toClipboardMF();
    }
    
    /**
     * Push the current contents of the metafile to the clipboard.
     */ 
    public void toClipboard(Selection sel) {
        // Each format is added only when its data is ready and its flavor is registered.
        if( mf.isWMFReady() && wmfFlavor != null) {
            byte[] cbd = mf.clipboardBitsWMF();
            sel.addFlavor(wmfFlavor, new ByteArrayInputStream(cbd));
        }
        if( mf.isEMFReady() && emfFlavor != null) {
            byte[] cbd = mf.clipboardBitsEMF();
            sel.addFlavor(emfFlavor, new ByteArrayInputStream(cbd));
        }
    }
    
    /**
     * Write the metafile
     */
     public void writeToStream(OutputStream stream) throws IOException{
        // The EMF is written when there is one, otherwise the WMF (the .wmf of a WMF-only setting).
        if( mf.isEMFReady()) {
            byte[] cbd = mf.clipboardBitsEMF();
            stream.write(cbd);
        } else if( mf.isWMFReady()) {
            stream.write(mf.clipboardBitsWMF());
        }
    }
   
   /**
     * End an export operation. Delete the metafile.
     */
    public void deletePaint() {
        mf.closeMF();
        mf.deleteMF();
    }
    
    /**
     * draw path using the pen in the current mode
     */
    public void draw(Shape s) {
       if (optimizeGraphics) {
          Stroke stroke = getStroke(); 
          // The fast path applies only to solid BasicStroke lines and ellipses under the base
          // scale. A dash array with fewer than two entries counts as solid.
          if (stroke instanceof BasicStroke && (s instanceof Ellipse2D || s instanceof Line2D)
                  && trMF.equals(getTransform())) {
             BasicStroke bs = (BasicStroke) stroke;
             float[] da = bs.getDashArray();
             if (da == null || da.length < 2) {              
                 // Coordinates and width are scaled by sc alone, not by getTransform().
                 mf.selectPen(sc*bs.getLineWidth(), getColor());
                 // The brush cached for a null color is selected before the outline is drawn.
                 mf.selectSolidBrush(null);
                 if( s instanceof Line2D ) {
                    Line2D ls = (Line2D) s;
                    mf.deviceMoveTo((float) (sc*ls.getX1()), (float) (sc*ls.getY1()));
                    mf.deviceLineTo((float) (sc*ls.getX2()), (float) (sc*ls.getY2()));
                    return;
                 } else {
                    Ellipse2D es = (Ellipse2D) s;
                    mf.deviceEllipse((float) (sc*es.getMinX()), (float) (sc*es.getMinY()), (float) (sc*es.getMaxX()),(float) (sc*es.getMaxY()));
                    return;
                 }
             }
          }
       }
       super.draw(s);
    }
    
    /**
     * Fill path with color. An ellipse or rectangle under the base scale is filled using the metafile primitive.
     * Otherwise the path is filled with the transform applied.
     */
    public void fill(Shape s, Color color) {
       // Ellipses and rectangles under the base scale use the native primitives, with the pen
       // selected at width -1. Other shapes go through the current transform to deviceFill.
       if (optimizeGraphics && (s instanceof Ellipse2D ||  s instanceof Rectangle2D) && trMF.equals(getTransform())){
         mf.selectPen(-1,getColor());
         mf.selectSolidBrush(color);
         if( s instanceof Ellipse2D ) {
            Ellipse2D es = (Ellipse2D) s;
            mf.deviceEllipse((float) (sc*es.getMinX()), (float) (sc*es.getMinY()), (float) (sc*es.getMaxX()),(float) (sc*es.getMaxY()));
         } else {
            Rectangle2D es = (Rectangle2D) s;
            mf.deviceRectangle((float) (sc*es.getMinX()), (float) (sc*es.getMinY()), (float) (sc*es.getMaxX()),(float) (sc*es.getMaxY()));
         }
         return;
       }
       deviceFill(s.getPathIterator(getTransform()), color);
    }
    
    /**
     * Set the font in effect. The metafile text primitive is disabled until a native font is selected.
     */
    public void setFont(Font f) {
        super.setFont(f);
        optimizeText = false;
    }
    
    /**
     * set an GDI font. The primitive is used if the X/Y scale is roughly square. Return if the gdi font is used.
     */
    public boolean setFontNative(Font f) {
        AffineTransform t = f.getTransform();
        // The native font is used only when X and Y scales are close. With 1.0 and 1.015, the
        // ratio is 0.015 / 2.015, about 0.0074, which is under 0.01 and passes. A zero scale sum
        // gives NaN, which fails the test.
        optimizeText = (t.getType() == AffineTransform.TYPE_IDENTITY
          || t.getType() == AffineTransform.TYPE_UNIFORM_SCALE
          || Math.abs(t.getScaleX()- t.getScaleY()) / (t.getScaleX() + t.getScaleY()) < .01);
       if (optimizeText) {
           mf.selectDeviceFont(f);
       }
        return optimizeText;
    }
    
    /**
     * Place string in the emf file
     */
    boolean printAligned( double x, double y, double fx, double fy, double height, String str) {
        Font f = getFont();
        if (!setFontNative(f))
            return false;
        // A non-negative index means some character is missing from the local font. The return of
        // false lets the caller draw shapes instead.
        if (mf.canPresent(str) >= 0) // some character is not present
          return false;
        float posX = (float) x;
        // fy is the fraction of height measured down to the baseline. With y = 100, height = 12
        // and fy = 0, the baseline is at 112.
        float posY = (float) (y + (1-fy)*height);
        int align = 0;
        // fx below 0.2 aligns left, fx below 0.8 centers, and anything else aligns right.
        if( fx < .2)
            align = Metafile.TA_LEFT;
        else if( fx < .8)
             align = Metafile.TA_CENTER;
        else
            align = Metafile.TA_RIGHT;
        // A negative fy places the baseline at y itself.
        if( fy < 0)
            posY = (float) y;
        align |= Metafile.TA_BASELINE; 
        mf.setTextAlign(align);
        mf.setTextColor(getColor());    
        mf.deviceOutText(str, sc*posX, sc*posY);
        return true;
    }
    
    /**
     * Draw string as metafile text if possible, otherwise as its shape
     */
    public void drawString(String txt, float x, float y) {
        // Native text is used only after setFontNative accepted the font and every character is
        // present.
        if (optimizeText && mf.canPresent(txt) < 0) {
           mf.setTextAlign( Metafile.TA_NOUPDATECP | Metafile.TA_LEFT | Metafile.TA_BASELINE);
           mf.setTextColor(getColor());
           mf.deviceOutText(txt, sc*x, sc*y);
           return;
        }      
        super.drawString(txt, x, y);
    }
    
   
    /**
     * Fill the path. For a wmf the path is flattened into polygons,
     * otherwise it is converted to a Windows path with beziers.
     */
     protected void deviceFill(PathIterator pathIter, Color color) {
         mf.selectSolidBrush(color);
         // The pen is selected at width -1 with the fill color.
         mf.selectPen(-1, color);
         
         if (mf.isDoMetaFile()) {
             // WMF output is flattened into polygons with flatness 2 in metafile units, which is
             // 0.02 mm. Other output keeps the beziers as a path and fills it.
             mf.convertToWPolygon(new FlatteningPathIterator(pathIter, 2));
         } else {
            mf.convertToWPath(pathIter);
            mf.fillPath();
         }
       
     }
     
     protected void deviceClip(PathIterator pathIter) {
         // Without a clip, the whole metafile becomes the clip region.
         if (pathIter == null) pathIter = new Rectangle2D.Float(0, 0, mf.xSize, mf.ySize).getPathIterator(null);
         mf.convertToWPath(pathIter);
         // The path just built becomes the clip region.
         mf.selectClipPath();
     }
}
