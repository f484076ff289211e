/*
 * Writes an enhanced metafile in plain Java instead of through GDI. Each drawing call appends one
 * EMF record to RecordStream, and writeEmfHeader then builds the header record in HdrStream from
 * the final record count, handle count and body size. Object-creating calls hand out slot numbers
 * from a counter starting at 1, and selectObject and deleteObject records refer to these slots.
 * The native lifecycle and clipboard methods are stubs that report nothing ready. The header has
 * to be written after all records, because it embeds their total size and count.
 */
package alromex.platf.windows;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class PortableGraphics extends Metafile{    
    /**
     * Holds the body records in write order. The header is kept in its own stream because its
     * fields depend on this stream's final size.
     */
    EMFStream RecordStream = new EMFStream();
    EMFStream HdrStream = new EMFStream();
    /**
     * Object indexes start at 1 and slot zero is reserved, so the header reports nextFreeObject as
     * the handle count.
     */
    private int nextFreeObject = 1;
    /**
     * Counts the records written through WriteRecordHdr; the header adds one more for itself.
     */
    private int recordCount = 0;
    /**
     * all is written as the bounds rectangle of text, fill and Bézier records; frame supplies the
     * header's bounds, frame and size fields.
     */
    Rectangle all, frame;
    
    public final static int BS_SOLID = 0;
    
    private final static int PS_GEOMETRIC = 	0x00010000; 
    private final static int PS_COSMETIC =		0x00000000;
    
    private final static int PS_SOLID =			0x00000000;
    private final static int PS_DASH =		    0x00000001;
    private final static int PS_DOT =		    0x00000002;
    private final static int PS_DASHDOT =	    0x00000003;
    private final static int PS_DASHDOTDOT =	0x00000004;
    private final static int PS_NULL =		    0x00000005;
    private final static int PS_INSIDEFRAME =	0x00000006;
    private final static int PS_USERSTYLE =	    0x00000007;
    
    private final static int PS_ENDCAP_ROUND =   0x00000000;
    private final static int PS_ENDCAP_SQUARE =  0x00000100;
    private final static int PS_ENDCAP_FLAT =    0x00000200;
    
    private final static int PS_JOIN_ROUND =	0x00000000;
    private final static int PS_JOIN_BEVEL =	0x00001000;
    private final static int PS_JOIN_MITER =	0x00002000;
    
    protected void createMF(float lowX, float lowY, float highX, float highY) {
    }

    protected void closeMF() {
    }

    protected void deleteMF() {
    }

    boolean isEMFReady() {
        return false;
    }

    boolean isWMFReady() {
        return false;
    }
    
    protected int toClipboardMF() {
        return 0;
      }

    byte[] clipboardBitsEMF() {
        return null;
    }

    byte[] clipboardBitsWMF() {
        return null;
    }
    
    /**
     * The description is stored as UTF-16 after the 88-byte fixed part and padded to a 4-byte
     * boundary. For a 3-character description, (2*3+3)/4 = 2, so hsize = 88+8 = 96; the 6 text
     * bytes plus the zero WORD written for the odd length fill exactly those 8 bytes.
     */
    protected void writeEmfHeader(String desc) {
        int rsize = RecordStream.size();
        
        int fixedLen = 88;
        int hsize = fixedLen + ((2 * desc.length() + 3) / 4) * 4;
        HdrStream.writeDWORD(1);         // record type
        HdrStream.writeDWORD(hsize);     // size of record
        HdrStream.writeRECTL(frame);     // .rclBounds
        HdrStream.writeRECTL(frame);     // .rclFrame
        HdrStream.writeDWORD(0x464D4520); // .dSignature = ENHMETA_SIGNATURE
        HdrStream.writeDWORD(0x00001000); // .nVersion
        // The total size counts this header plus every body byte already in RecordStream.
        HdrStream.writeDWORD(rsize + hsize); // overall size including data
        HdrStream.writeDWORD(recordCount + 1); // .nRecords;
        HdrStream.writeWORD(nextFreeObject); // .nHandles
        HdrStream.writeWORD(0); // .nReserved = 0
        HdrStream.writeDWORD(desc.length());
        HdrStream.writeDWORD(fixedLen); // .offDescription = sizeof(ENHMETAHEADER);
        HdrStream.writeDWORD(0); // .nPalEntries = 0;
        HdrStream.writeDWORD((int) frame.getWidth()); // .szlDevice.cx
        HdrStream.writeDWORD((int) frame.getHeight()); // .szlDevice.cy
        HdrStream.writeDWORD((int) frame.getWidth()); // .szlMillimeters.cx
        HdrStream.writeDWORD((int) frame.getHeight()); // .szlMillimeters.cy
        HdrStream.writeWCHAR(desc);
        if (desc.length() % 2 != 0)
            HdrStream.writeWORD(0);
    }

    /**
     * The parameter is a slot returned by createPen, createBrush or createFont; one DWORD makes a
     * 12-byte record.
     */
    protected void selectObject(int hobj) {
        WriteRecord(37, hobj); // EMR_SELECTOBJECT
    }

    protected void selectStockObject(int hobj) {
        // stock objects are not written
    }

    protected void deleteObject(int hfnt) {
        WriteRecord(40, hfnt); // EMR_DELETEOBJECT
    }

    /**
     * Five DWORDs follow the record header (slot, style, width x, width y, colour), giving 8+4*5 =
     * 28 bytes. A negative strokeWidth yields a null pen of width 0; otherwise the width is
     * truncated, so 2.7 becomes 2.
     */
    protected int createPen(float strokeWidth, int red, int green, int blue) {
        WriteRecordExt(38, 5); // EMR_CREATEPEN
        int h = getNextFree();
        RecordStream.writeUINT(h);      // index
        if (strokeWidth < 0) {  // no stroke
            RecordStream.writeDWORD(PS_NULL);
            RecordStream.writeDWORD(0);
        } else {
            RecordStream.writeDWORD(PS_SOLID);
            RecordStream.writeDWORD((int) strokeWidth);
        }
        RecordStream.writeDWORD(0);     // .lopnWidth.y
        RecordStream.writeCOLORREF(red, green, blue);
                
        return h;
    }

    /**
     * Four DWORDs follow (slot, style, colour, hatch), giving a 24-byte record.
     */
    protected int createBrush(int btype, int red, int green, int blue) {
        WriteRecordExt(39, 4); // EMR_CREATEBRUSHINDIRECT
        int h = getNextFree();
        RecordStream.writeUINT(h);      // index
        RecordStream.writeUINT(btype);  // .lbStyle
        RecordStream.writeCOLORREF(red, green, blue);
        RecordStream.writeULONG(0);     // .lbHatch
        return h;
    }

    /**
     * The 90 DWORDs are 1 slot, 5 LONGs, 8 bytes (2), a fixed 32-character UTF-16 face name (16)
     * and 66 zeroed DWORDs for the extended part. The height is negated because a negative LOGFONT
     * height asks for the character height rather than the cell height.
     */
    protected int createFont(String name, int height, int weight) {
        WriteRecordExt(82, 90); // EMR_EXTCREATEFONTINDIRECTW
        int h = getNextFree();
        RecordStream.writeUINT(h);              // index
        RecordStream.writeLONG(-height);         // LOGFONTW
        RecordStream.writeLONG(0);
        RecordStream.writeLONG(0);
        RecordStream.writeLONG(0);
        RecordStream.writeLONG(weight);
        RecordStream.writeBYTE(0);  // italic
        RecordStream.writeBYTE(0);  // underline
        RecordStream.writeBYTE(0);  // strikeout
        RecordStream.writeBYTE(0);  // charset
        RecordStream.writeBYTE(7);  // OUT_TT_ONLY_PRECIS 0x07
        RecordStream.writeBYTE(0);  // CLIP_DEFAULT_PRECIS 0x00
        RecordStream.writeBYTE(2);  // PROOF_QUALITY 0x02
        RecordStream.writeBYTE(34); // FF_SWISS | VARIABLE_PITCH
        RecordStream.writeWCHAR(name, 32);      // .lfFaceName		
        for (int ct=0; ct<66; ct++) 
            RecordStream.writeDWORD(0); // ExtLogFontW
         
        return h;
    }

    protected int canPresent(String txt) {
        return -1;
    }

    protected int outText(String txt, float x, float y) {
        // There are 17 fixed DWORDs, then the UTF-16 text rounded up to whole DWORDs, then one
        // width per character. For "abc" this is 17 + 9/4 + 3 = 22 DWORDs, a 96-byte record.
        WriteRecordExt(84, 17 + (2 * txt.length() + 3) / 4 + txt.length()); // EMR_EXTTEXTOUTW
        RecordStream.writeRECTL(all);
        RecordStream.writeDWORD(1); // iGraphicsMode = GM_COMPATIBLE
        RecordStream.writeFLOAT(1); // exScale = 1; // not used
        RecordStream.writeFLOAT(1); // eyScale = 1;
        RecordStream.writePOINTL((int)x, (int)y); // emrtext.ptlReference
        RecordStream.writeDWORD(txt.length()); // Num Chars
        // 76 is the 8-byte record header plus the 17 fixed DWORDs, so the text starts right after
        // them.
        RecordStream.writeDWORD(76); // string offset
        RecordStream.writeDWORD(0); // options
        RecordStream.writeRECTL(all);
        // The pad brings the 2n text bytes to a multiple of 4: odd n gives a pad of 2, even n
        // gives 0. For "abc", offDx = 76+6+2 = 84, and the three widths end at byte 96.
        int pad = (2 * txt.length()) % 4;
        if (pad > 0)
            pad = 4 - pad;
        RecordStream.writeDWORD(76 + 2 * txt.length() + pad);
        RecordStream.writeWCHAR(txt);
        for (int i=0; i<pad; i++) 
            RecordStream.writeBYTE(0);
        // character widths are taken from the AWT font metrics
        Font f = getFont();
        Graphics2D g = null;
        // Writes one DWORD per character, in text order, from the AWT metrics of the current font;
        // these form the array that offDx points to.
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
        for (int i=0; i<txt.length(); i++)
            RecordStream.writeDWORD(fm.charWidth(txt.charAt(i)));
        
        return 0;
    }

    protected void setTextAlign(int align) {
        WriteRecord(22, align); // EMR_SETTEXTALIGN
    }

    protected void setTextColor(int red, int green, int blue) {
        WriteRecordExt(24, 1); // EMR_SETTEXTCOLOR
        RecordStream.writeCOLORREF(red, green, blue);
    }

    protected void beginPath() {
        WriteRecord(59); // EMR_BEGINPATH
    }

    protected void endPath() {
        WriteRecord(60); // EMR_ENDPATH
    }

    protected void closeFigure() {
        WriteRecord(61); // EMR_CLOSEFIGURE
    }

    protected void fillPath() {
        WriteRecordExt(62, 4); // EMR_FILLPATH
        RecordStream.writeRECTL(all);
    }

    protected void drawEllipse(float x1, float y1, float x2, float y2) {
        WriteRecordExt(42, 4); // EMR_ELLIPSE
        RecordStream.writeLONG((int) x1);
        RecordStream.writeLONG((int) y1);
        RecordStream.writeLONG((int) x2);
        RecordStream.writeLONG((int) y2);
    }

    protected void drawRectangle(float x1, float y1, float x2, float y2) {
        WriteRecordExt(43, 4); // EMR_RECTANGLE
        RecordStream.writeLONG((int) x1);
        RecordStream.writeLONG((int) y1);
        RecordStream.writeLONG((int) x2);
        RecordStream.writeLONG((int) y2);
    }

    protected float getPenX() {
        return 0;
    }

    protected float getPenY() {
        return 0;
    }

    protected void lineTo(float x, float y) {
        WriteRecordExt(54, 2); // EMR_LINETO
        RecordStream.writeLONG((int) x);
        RecordStream.writeLONG((int) y);
    }

    protected void moveTo(float x, float y) {
        WriteRecordExt(27, 2); // EMR_MOVETOEX
        RecordStream.writeLONG((int) x);
        RecordStream.writeLONG((int) y);
    }

    protected void polyBezierTo(float control1x, float control1y, float control2x,
            float control2y, float endX, float endY) {
        // The 11 DWORDs are the bounds (4), the point count (1) and three points (6); all
        // coordinates are truncated to int.
        WriteRecordExt(5, 11); // EMR_POLYBEZIERTO
        RecordStream.writeRECTL(all);
        // send the complete Point array
        RecordStream.writeLONG(3);
        RecordStream.writeLONG((int) control1x);
        RecordStream.writeLONG((int) control1y);
        RecordStream.writeLONG((int) control2x);
        RecordStream.writeLONG((int) control2y);
        RecordStream.writeLONG((int) endX);
        RecordStream.writeLONG((int) endY);
    }

    protected void polyPolygonMeta(float[] pnt, int[] lens) {
    }

    protected void setPolyFillMode(int fillRule) {
        WriteRecord(19, fillRule); // EMR_SETPOLYFILLMODE
    }

    protected void selectClipPath() {
        assert false;
    }
    
    /**
     * Post-increment: the first call returns 1, leaving slot zero unused.
     */
    private int getNextFree() {
        return nextFreeObject++;
    }
    
    /**
     * Writes only the header. The caller must then write exactly alen DWORDs, or the size field
     * will not match the record and the records after it are misread.
     */
    private void WriteRecordExt(int tag, int alen) {
        WriteRecordHdr(tag, alen);
    }
    
    private void WriteRecord(int tag, int par1, int par2) {
        WriteRecordHdr(tag, 2);
        RecordStream.writeInt(par1);
        RecordStream.writeInt(par2);
    }
    
    private void WriteRecord(int tag, int par) {
        WriteRecordHdr(tag, 1);
        RecordStream.writeInt(par);
    }

    private void WriteRecord(int tag) {
        WriteRecordHdr(tag, 0);
    }

    /**
     * len counts the DWORDs after the 8-byte tag and size fields, so the size field is 8+4*len
     * bytes. Every record in this class passes through here, which keeps recordCount in step with
     * the body.
     */
    private void WriteRecordHdr(int tag, int len) {
        recordCount++;
        RecordStream.writeUnsignedInt(tag);
        RecordStream.writeUnsignedInt(8 + 4 * len);
    }
}
