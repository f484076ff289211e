package alromex.platf.windows;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;

/**
 * Byte stream of enhanced metafile records. Every value is written in the
 * little-endian order of the metafile format; the names follow the Windows
 * data types.
 */
public class EMFStream extends ByteArrayOutputStream {

    /** 8-bit value. */
    public void writeBYTE(int v) {
        write(v & 0xFF);
    }

    /** 16-bit value. */
    public void writeWORD(int v) {
        write(v & 0xFF);
        write((v >> 8) & 0xFF);
    }

    /** 32-bit value. */
    public void writeDWORD(int v) {
        writeWORD(v);
        writeWORD(v >> 16);
    }

    /** 32-bit value. */
    public void writeInt(int v) {
        writeDWORD(v);
    }

    /** Unsigned 32-bit value. */
    public void writeUnsignedInt(int v) {
        writeDWORD(v);
    }

    /** Unsigned 32-bit value. */
    public void writeUINT(int v) {
        writeDWORD(v);
    }

    /** Unsigned 32-bit value. */
    public void writeULONG(int v) {
        writeDWORD(v);
    }

    /** Signed 32-bit value. */
    public void writeLONG(int v) {
        writeDWORD(v);
    }

    /** 32-bit IEEE float. */
    public void writeFLOAT(float v) {
        writeDWORD(Float.floatToIntBits(v));
    }

    /** COLORREF: red, green, blue and a zero byte. */
    public void writeCOLORREF(int red, int green, int blue) {
        writeBYTE(red);
        writeBYTE(green);
        writeBYTE(blue);
        writeBYTE(0);
    }

    /** POINTL: x and y. */
    public void writePOINTL(int x, int y) {
        writeLONG(x);
        writeLONG(y);
    }

    /** RECTL: left, top, right and bottom. */
    public void writeRECTL(Rectangle r) {
        writeLONG(r.x);
        writeLONG(r.y);
        writeLONG(r.x + r.width);
        writeLONG(r.y + r.height);
    }

    /** The characters of the text as UTF-16 units, without terminator. */
    public void writeWCHAR(String txt) {
        for (int ct = 0; ct < txt.length(); ct++) {
            writeWORD(txt.charAt(ct));
        }
    }

    /**
     * Exactly len UTF-16 units: the text cut to len, padded with zero units.
     */
    public void writeWCHAR(String txt, int len) {
        for (int ct = 0; ct < len; ct++) {
            writeWORD(ct < txt.length() ? txt.charAt(ct) : 0);
        }
    }
}
