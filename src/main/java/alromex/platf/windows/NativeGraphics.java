/*
 * Drives native GDI recording so that one drawing can yield either an enhanced metafile or a
 * Windows metafile. createMF opens an EMF device context in eDC and, when doMetaFile is set, a WMF
 * context in wDC. Each drawing method then replays its call on eDC and mirrors it to wDC under
 * that flag, while queries read from eDC. closeMF turns the contexts into one kept handle, hEMF or
 * hWMF, which toClipboardMF, clipboardBitsEMF/WMF or deleteMF then use. Calls therefore go in the
 * order createMF, drawing, closeMF, then export or deletion.
 */
package alromex.platf.windows;

final class NativeGraphics extends Metafile {
    /**
     * Finished metafile handles produced by closeMF; zero means none is held, which is what
     * isWMFReady and isEMFReady test.
     */
    private int hEMF, hWMF;
    /**
     * Open recording contexts set by createMF; closeMF resets both to zero.
     */
    private int eDC, wDC;
    private float mLastX, mLastY;
    
    boolean isWMFReady() {
        return hWMF != 0;
    }
    
    boolean isEMFReady() {
        return hEMF != 0;
    }
    
    /**
     * Selecting on both contexts keeps pen, brush and font state equal, so the mirrored WMF
     * drawing matches the EMF one.
     */
    protected void selectObject(int hfnt) {
        selectObject(eDC, hfnt);
        if (doMetaFile)
            selectObject(wDC, hfnt);
    }

    protected void selectStockObject(int stock) {
        selectStockObject(eDC, stock);
        if (doMetaFile)
            selectStockObject(wDC, stock);
        
    }

    protected void fillPath() {
        fillPath(eDC);
        if (doMetaFile)
            fillPath(wDC);
    }

    protected void moveTo(float x, float y) {
        mLastX = x;
        mLastY = y;
        moveTo(eDC, x, y);
        if (doMetaFile)
            moveTo(wDC, x, y);
    }

    protected void lineTo(float x, float y) {
        mLastX = x;
        mLastY = y;
        lineTo(eDC, x, y);
        if (doMetaFile)
            lineTo(wDC, x, y);
    }

    protected void selectClipPath() {
        selectClipPath(eDC);
        if (doMetaFile)
            selectClipPath(wDC);
    }

    /**
     * Path bracketing goes to eDC alone; these three methods put no path records into the WMF
     * context.
     */
    protected void beginPath() {
        beginPath(eDC);
    }

    protected void endPath() {
        endPath(eDC);
    }

    protected void closeFigure() {
        closeFigure(eDC);
    }

    /**
     * Has no doMetaFile check, so it relies on createMF having opened a WMF context in wDC.
     */
    protected void polyPolygonMeta(float[] pnt, int[] lens) {
        polyPolygon(wDC, pnt, lens);
    }

    protected void setPolyFillMode(int fillRule) {
        setPolyFillMode(eDC, fillRule);
        if (doMetaFile)
            setPolyFillMode(wDC, fillRule);
    }

    /**
     * The native call reads the pen position from eDC as a whole number, which is widened to float
     * here.
     */
    protected float getPenX() {
        return getPenX(eDC);
    }

    protected float getPenY() {
        return getPenY(eDC);
    }

    protected void polyBezierTo(float control1x, float control1y, float control2x,
            float control2y, float endX, float endY) {
        mLastX = endX;
        mLastY = endY;
        polyBezierTo(eDC, control1x, control1y, control2x, control2y, endX, endY);
        if (doMetaFile)
            polyBezierTo(wDC, control1x, control1y, control2x, control2y, endX, endY);
        
    }

    protected void drawEllipse(float x1, float y1, float x2, float y2) {
        drawEllipse(eDC, x1, y1, x2, y2);
        if (doMetaFile)
            drawEllipse(wDC, x1, y1, x2, y2);
    }

    protected void drawRectangle(float x1, float y1, float x2, float y2) {
        drawRectangle(eDC, x1, y1, x2, y2);
        if (doMetaFile)
            drawRectangle(wDC, x1, y1, x2, y2);
    }

    /**
     * Font creation takes no context; doUnicode picks the wide or the narrow native variant.
     */
    protected int createFont(String name, int heght, int weight) {
        if (doUnicode)
            return createFontUnicode(name, heght, weight);
        else
            return createFontASCII(name, heght, weight);
    }

    /**
     * The EMF text uses the Unicode or ASCII call according to doUnicode, but the WMF copy is
     * always written with the ASCII call. When doMetaFile is set, the value returned is the WMF
     * call's and the EMF result is dropped.
     */
    protected int outText(String txt, float x, float y) {
        int res;
        if (doUnicode)
            res = outTextUnicode(eDC, txt, x, y);
        else
            res = outTextASCII(eDC, txt, x, y);
        
        if (!doMetaFile)
            return res;
        return outTextASCII(wDC, txt, x, y);
    }

    protected int getTextAlign() {
        return getTextAlign(eDC);
    }

    protected void setTextAlign(int align) {
        setTextAlign(eDC, align);
        if (doMetaFile)
            setTextAlign(wDC, align);
    }

    protected void setTextColor(int red, int green, int blue) {
        setTextColor(eDC, red, green, blue);
        if (doMetaFile)
            setTextColor(wDC, red, green, blue);
    }

    /**
     * Measures with whichever font is currently selected into eDC, so a font should be selected
     * before measuring.
     */
    protected int GetTextExtentPoint32_height(String txt) {
        if (doUnicode)
            return GetTextExtentPoint32Unicode_height(eDC, txt);

        return GetTextExtentPoint32ASCII_height(eDC, txt);
    }

    protected int GetTextExtentPoint32_width(String txt) {
        if (doUnicode)
            return GetTextExtentPoint32Unicode_width(eDC, txt);
        
        return GetTextExtentPoint32ASCII_width(eDC, txt);
    }

    protected int canPresent(String txt) {
        if (doUnicode)
            return canPresentUnicode(eDC, txt);
        
        return canPresentASCII(eDC, txt);
    }

    /**
     * The reference DC is needed only while the recording contexts are created and is released
     * right after; lowX through highY are passed unchanged as bounds to each create call.
     */
    protected void createMF(float lowX, float lowY, float highX,
            float highY) {
        int refDC = createRefDC();
        if (doUnicode)
            eDC = createEMFUnicode(refDC, lowX, lowY, highX, highY);
        else
            eDC = createEMFASCII(refDC, lowX, lowY, highX, highY);
        if (doMetaFile)
            wDC = createWMF(refDC, lowX, lowY, highX, highY);
        else
            wDC = 0;
        deleteRefDC(refDC);
    }

    /**
     * In WMF mode the EMF produced from eDC is deleted at once and only the WMF handle is kept;
     * otherwise the EMF handle is kept. A handle left from an earlier close is overwritten without
     * being deleted, so deleteMF or toClipboardMF should run between two closes.
     */
    protected void closeMF() {
        if (doMetaFile) {
            int emf = closeEMF(eDC);
            if (emf != 0)
                deleteEMF(emf);
            hWMF = closeWMF(wDC);
        } else {
            hEMF = closeEMF(eDC);
            closeWMF(wDC);
        }
        // After this, drawing calls get a zero DC until the next createMF.
        eDC = 0;
        wDC = 0;
    }

    /**
     * Frees whichever finished handles exist and zeroes them, so a second call does nothing.
     */
    protected void deleteMF() {
        if (hEMF != 0)
            deleteEMF(hEMF);
        hEMF = 0;
        if (hWMF != 0)
            deleteWMF(hWMF);
        hWMF = 0;
    }

    /**
     * When neither handle exists this returns 0 without a native call. Otherwise both handles go
     * to the native call with xSize and ySize and are then zeroed whatever the result, so this
     * object no longer frees them.
     */
    protected int toClipboardMF() {
        int res = 0;
    
        if (hEMF != 0 || hWMF != 0)
            res = toClipboardMF(hEMF, hWMF, xSize, ySize);
        hEMF = 0;
        hWMF = 0;
        return res;
      }

    /**
     * Uses hWMF without clearing it, so the handle stays held here and still needs deleteMF.
     */
    byte[] clipboardBitsWMF() {
        return clipboardBitsWMF(hWMF, xSize, ySize);
    }

    byte[] clipboardBitsEMF() {
        byte[] b = clipboardBitsEMF(hEMF);
        return b;
    }

    /**
     * Native methods take and return GDI handles as int; the checks above treat zero as no handle.
     */
    protected native int createPen(float strokeWidth, int red, int green, int blue);

    protected native int createBrush(int btype, int red, int green, int blue);

    protected native int createFontASCII(String name, int heght, int weight);

    protected native int createFontUnicode(String name, int heght, int weight);

    protected native void deleteObject(int hobj);

    private native int selectStockObject(int dc, int stock);

    private native int selectObject(int dc, int hobj);

    private native void moveTo(int dc, float x, float y);

    private native void lineTo(int dc, float x, float y);

    private native void polyBezierTo(int dc, float control1x, float control1y, float control2x,
            float control2y, float endX, float endY);

    private native void beginPath(int dc);

    private native void endPath(int dc);
    
    private native void closeFigure(int dc);
    
    private native void fillPath(int dc);

    private native int getPenX(int dc);

    private native int getPenY(int dc);

    private native void selectClipPath(int dc);

    private native void setPolyFillMode(int dc, int fillRule);

    private native void polyPolygon(int dc, float[] pnt, int[] lens);

    private native void setTextColor(int dc, int red, int green, int blue);

    private native void drawEllipse(int dc, float x1, float y1, float x2, float y2);

    private native void drawRectangle(int dc, float x1, float y1, float x2, float y2);

    private native int getTextAlign(int dc);

    private native void setTextAlign(int dc, int align);

    private native int canPresentASCII(int dc, String txt);

    private native int canPresentUnicode(int dc, String txt);

    private native int outTextASCII(int dc, String txt, float x, float y);

    private native int outTextUnicode(int dc, String txt, float x, float y);

    private native int GetTextExtentPoint32ASCII_height(int dc, String txt);

    private native int GetTextExtentPoint32Unicode_height(int dc, String txt);

    private native int GetTextExtentPoint32ASCII_width(int dc, String txt);

    private native int GetTextExtentPoint32Unicode_width(int dc, String txt);

    private native int createEMFASCII(int refDC, float lowX, float lowY, float highX,
            float highY);
    
    private native int createEMFUnicode(int refDC, float lowX, float lowY, float highX,
            float highY);

    private native int createWMF(int refDC, float lowX, float lowY, float highX, float highY);

    private native int createRefDC();

    private native void deleteRefDC(int refDC);

    private native int closeEMF(int dc);

    private native int closeWMF(int dc);

    private native int deleteEMF(int hEMF);

    private native int deleteWMF(int hWMF);

    private native int convertEMF2WMF(int emfHandle, int wmfHandle);

    private native int toClipboardMF(int hEMF, int hWMF, float xSize, float ySize);
    
    private native byte[] clipboardBitsWMF(int hWMF, float xSize, float ySize);

    private native byte[] clipboardBitsEMF(int hEMF);

}
