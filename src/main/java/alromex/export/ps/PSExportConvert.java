/*
 * Turns drawing calls into an Encapsulated PostScript document. The opening comments go straight
 * to the output, but the prolog and page body are buffered in a string so that endDoc can list
 * every font the body used before writing them. The expected call order is startDoc, any
 * defineFont or defineNumberFont calls, endProlog, the drawing calls, then endDoc. The setters
 * only record colour, width, transform, clip and font. prepDrawing compares these with a stack of
 * GState records that mirrors the PostScript gsave levels, emits only what changed, and issues
 * grestore when a clip or transform cannot be changed in place.
 */
package alromex.export.ps;

import alromex.export.ExportConvert;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class PSExportConvert extends
		ExportConvert {
	/**
	 * These two values are the only ones setFillMode accepts; any other value makes it throw
	 * IllegalArgumentException.
	 */
	protected static final int FILL_EVEN_ODD = 1;

	protected static final int FILL_WINDING = 2;

	/**
	 * This evaluates to 65535, the largest byte count drawImageBGR allows for its per-row image
	 * string.
	 */
	private static final int MAX_PSSTR = Short.MAX_VALUE * 2 + 1;

	private static final int RED_MASK = 0x00ff0000;

	private static final int GREEN_MASK = 0x0000ff00;

	private static final int BLUE_MASK = 0x000000ff;

	private static final int LOWNIBBLE_MASK = 0x0f;

	private static final int HINIBBLE_MASK = 0xf0;

	private static final int HINIBBLE_SHIFT = 4;

	/**
	 * Indexed by a nibble value from 0 to 15, so toHex can write each byte as two uppercase hex
	 * characters for readhexstring.
	 */
	private static final byte[] hexDigits = { (byte) '0', (byte) '1',
		(byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6',
		(byte) '7', (byte) '8', (byte) '9', (byte) 'A', (byte) 'B',
		(byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F' };

	/**
	 * Each image is wrapped in save and restore, so the imStr definition and the image concat do
	 * not outlive that image.
	 */
	private static final String IMAGE_SAVE = "/imSave save def";

	private static final String IMAGE_STR = " string /imStr exch def";

	private static final String IMAGE_RESTORE = "imSave restore";

	private static final String STOKE_STR = "st";

	private static final String LINE_WIDTH_STR = "slw";

	private static final String EVEN_ODD_FILL_STR = "eofill";

	private static final String WINDING_FILL_STR = "fill";

	private static final String EVEN_ODD_CLIP_STR = "eoclip";

	private static final String WINDING_CLIP_STR = "clip";

	private static final String MOVETO_STR = " m";

	private static final String LINETO_STR = " l";

	private static final String CURVETO_STR = " c";

	private static final String GRESTORE_STR = "grestore";

	private static final String GSAVE_STR = "gsave";

	private static final String NEWPATH_STR = "newpath";

	private static final String CLOSEPATH_STR = "cp";

	private static final String SETRGBCOLOR_STR = " setrgbcolor";

	private static final String SETGRAY_STR = " sg";

	/**
	 * The mLast fields hold the most recently requested state. Setting them writes nothing;
	 * prepDrawing applies them lazily before the next drawing operation.
	 */
	private float mLastLineWidth = 0;

	private Font mLastFont;

	private int mLastFontInx;

	private Color mLastColor;

	private Shape mLastClip;

	private AffineTransform mLastTransform = new AffineTransform();

	/**
	 * Collects the PostScript font names used anywhere in the output, each listed once by endDoc
	 * in the needed-resources comment.
	 */
	private HashSet requiredFonts = new HashSet();

	protected PrintWriter headerWriter;

	protected PrintWriter bodyText;

	/**
	 * Holds the prolog and body until endDoc, because the font list that precedes them is only
	 * complete after drawing.
	 */
	protected StringWriter bodyStringWrt;

	/**
	 * The current target of all output: headerWriter until startDoc has written the header,
	 * bodyText from then until endDoc, then headerWriter again.
	 */
	protected PrintWriter mPSStream;

	private String mFillOpStr = WINDING_FILL_STR;

	private String mClipOpStr = WINDING_CLIP_STR;

	/**
	 * Holds one GState per open gsave level, outermost first. endProlog seeds it with one entry,
	 * and getGState reads the last one, so it must not be emptied.
	 */
	protected ArrayList mGStateStack = new ArrayList();

	/**
	 * The current point as last written; convertToPSPath needs it to turn quadratic segments into
	 * cubic ones.
	 */
	private float mPenX;

	private float mPenY;

	/**
	 * The start of the current subpath, where closeSubpath moves the pen back to, as PostScript
	 * closepath does.
	 */
	private float mStartPathX;

	private float mStartPathY;

	/**
	 * The page size given to startDoc; endProlog uses the height to move the origin to the top.
	 */
	private float pageWidth;

	private float pageHeight;

	String val(double value) {
		return strVal(value, 3);
	}

	public PSExportConvert(OutputStream out) {
		try {
			// ISO-8859-1 writes each char up to 255 as one byte, which is exactly the range
			// canOutputString accepts.
			headerWriter = new PrintWriter(new OutputStreamWriter(
					new BufferedOutputStream(out), "ISO-8859-1"));
			bodyStringWrt = new StringWriter(20000);
			bodyText = new PrintWriter(bodyStringWrt);
			mPSStream = headerWriter;
		} catch (UnsupportedEncodingException e) {
		}
	}

	protected void startDoc(double width, double height) {
		this.pageWidth = (float) width;
		this.pageHeight = (float) height;
		// Only these header lines reach the output directly; everything after the switch below is
		// buffered until endDoc.
		mPSStream.println("%!PS-Adobe-3.0 EPSF-3.0");
		mPSStream.println("%%BoundingBox: 0 0 " + ((int) Math.ceil(width)) + " "
				+ ((int) Math.ceil(height)));
		mPSStream.println("%%Creator: AlroMex 2");
		mPSStream = bodyText;
		mPSStream.println("%%EndComments");
		mPSStream.println("%%BeginProlog");
		mPSStream.println("/BD {bind def} bind def");
		mPSStream.println("/D {def} BD");
		mPSStream.println("/l {lineto} def");
		mPSStream.println("/m {moveto} def");
		mPSStream.println("/c {curveto} def");
		mPSStream.println("/cp {closepath} def");
		mPSStream.println("/st {stroke} def");
		mPSStream.println("/slw {setlinewidth} def");
		mPSStream.println("/sg {setgray} def");
		// FSD and FMSD build fonts mirrored in y with [1 0 0 -1 0 0], so glyphs stay upright under
		// the flipped axis that endProlog sets. FMSD also applies a compression matrix taken from
		// the stack.
		mPSStream.println("/FSD {findfont [1 0 0 -1 0 0]makefont exch scalefont def} BD");
		mPSStream.println("/FMSD {findfont [1 0 0 -1 0 0]makefont"
				+ " exch makefont exch scalefont def} BD");
		// FNT takes a height, a target width and a test string. It yields the height times 1.05
		// times the square root of the target width over the string's width in the current font.
		mPSStream.println("/FNT {stringwidth pop div sqrt 1.05 mul mul} BD");
		mPSStream.println("/NFNT {newpath 0 0 moveto");
		mPSStream.println(" (1234567890) false charpath flattenpath pathbbox");
		mPSStream.println(" 2 index sub exch 3 index sub  4 2 roll pop pop");
		mPSStream.println(" 10 div 2 index mul");
		mPSStream.println(" dup mul exch dup mul add sqrt 1 exch div exch pop mul} BD");
		// showAlign takes a string, ax, ay, x and y. It draws the string's outline at x,y, takes
		// its path box, and shifts the start point by ax times the box width and ay times its
		// height before show.
		mPSStream.println("/showAlign { newpath  1 index 1 index moveto   4 index");
		mPSStream.println(" false charpath flattenpath pathbbox");
		mPSStream.println(" 2 index sub  6 index mul  2 index add  4 index 2 mul  exch sub  exch");
		mPSStream.println(" 3 index sub  7 index mul  3 index add  5 index 2 mul  exch sub  exch");
		mPSStream.println(" moveto pop pop pop pop pop pop");
		mPSStream.println(" show } BD");
		mPSStream.println("/showAlignBase { newpath  1 index 1 index moveto   3 index");
		mPSStream.println(" false charpath flattenpath pathbbox");
		mPSStream.println(" exch");
		mPSStream.println(" 3 index sub  6 index mul  3 index add  5 index 2 mul  exch sub  exch");
		mPSStream.println(" moveto pop pop pop pop pop");
		mPSStream.println(" show } BD");
		// A zero width matches the lineWidth of a fresh GState, so emitWidth rightly skips writing
		// a width of 0.
		mPSStream.println("0 slw");
	}

	/**
	 * The logical SansSerif and Serif families are mapped to Helvetica and Times-Roman plus style
	 * suffixes; other families keep Font.getPSName. For example, SansSerif bold italic gives
	 * Helvetica-BoldOblique.
	 */
	private String getFontPsName(Font fnt) {
		String psName = fnt.getPSName();
		boolean generated = false;
		String obliqueName = "Oblique";
		if (fnt.getFamily().equalsIgnoreCase(Font.SANS_SERIF)) {
			psName = "Helvetica";
			generated = true;
		} else if (fnt.getFamily().equalsIgnoreCase(Font.SERIF)) {
			psName = "Times-Roman";
			generated = true;
			obliqueName = "Italic";
		}
		if (generated) {
			if (fnt.isBold() && !fnt.isItalic()) {
				psName = psName + "-Bold";
			} else if (!fnt.isBold() && fnt.isItalic()) {
				psName = psName + "-" + obliqueName;
			} else if (fnt.isBold() && fnt.isItalic()) {
				psName = psName + "-Bold" + obliqueName;
			}
		}
		return psName;
	}

	/**
	 * Sets the named font at the given height so that FNT measures testString in it. FSD then
	 * redefines fnt<inx> as the mirrored font at the computed size, which emitPSFont later selects
	 * by index.
	 */
	protected void defineFont(int inx, Font fnt, float height,
			float compression, String testString, float width) {
		String psName = getFontPsName(fnt);
		requiredFonts.add(psName);
		mPSStream.println("/f" + inx + "name /" + psName + " def");
		mPSStream.println("/f" + inx + "h " + height + " def");
		mPSStream.println("f" + inx + "name findfont f" + inx
				+ "h scalefont setfont");
		mPSStream.println("/fnt" + inx + " f" + inx + "h " + width + " ("
				+ escapeParens(testString) + ") FNT");
		mPSStream.println("f" + inx + "name FSD");
	}

	/**
	 * Works like defineFont, but NFNT sizes the font from f<inx>h, f<inx>nums and the outline box
	 * of a digit string. When compression is not 1, the font is first squeezed along x through
	 * makefont and built with FMSD.
	 */
	protected void defineNumberFont(int inx, Font fnt, float height,
			float compression, float nums) {
		String psName = getFontPsName(fnt);
		requiredFonts.add(psName);
		mPSStream.println("/f" + inx + "name /" + psName + " def");
		mPSStream.println("/f" + inx + "h " + height + " def");
		mPSStream.println("/f" + inx + "nums " + nums + " def");
		if (compression != 1.0f) {
			mPSStream.println("/f" + inx + "s [" + compression
					+ " 0 0 1 0 0] def");
			mPSStream.println("f" + inx + "name findfont f" + inx
					+ "s makefont setfont");
			mPSStream.println("/fnt" + inx + " f" + inx + "h f" + inx
					+ "nums NFNT ");
			mPSStream.println("f" + inx + "s  f" + inx + "name FMSD");
		} else {
			mPSStream.println("f" + inx + "name findfont setfont");
			mPSStream.println("/fnt" + inx + " f" + inx + "h f" + inx
					+ "nums NFNT ");
			mPSStream.println("f" + inx + "name FSD");
		}
	}

	/**
	 * Starts the state stack with one default GState for the page. Translating by pageHeight and
	 * then scaling y by -1 makes y grow downward: with a height of 800, point (0,0) lands at
	 * (0,800) in PostScript space.
	 */
	protected void endProlog() {
		mPSStream.println("%%EndProlog");
		mGStateStack = new ArrayList();
		mGStateStack.add(new GState());
		// flip the y axis so that the origin is at the top left
		mPSStream.println(" 0 " + pageHeight + " translate 1 -1 scale");
	}

	/**
	 * Writes one resource line per font: the first with the DocumentNeededResources prefix, the
	 * rest as continuation lines, and none when no font was used. The buffered body follows. The
	 * stream is closed afterwards, so no further output is possible.
	 */
	protected void endDoc() {
		mPSStream.flush();
		mPSStream = headerWriter;
		String prefix = "%%DocumentNeededResources: ";
		Iterator iter = requiredFonts.iterator();
		while (iter.hasNext()) {
			mPSStream.println(prefix + "font " + iter.next().toString());
			prefix = "%%+ ";
		}
		mPSStream.write(bodyStringWrt.getBuffer().toString());
		mPSStream.println("showpage");
		mPSStream.println("%%EOF");
		mPSStream.flush();
		mPSStream.close();
	}

	/**
	 * data holds rows of srcBitMapWidth pixels, three bytes each in blue, green, red order. The
	 * transform is reset first so that prepDrawing unwinds any transformed gsave level; placement
	 * then comes only from the dest arguments.
	 */
	protected void drawImageBGR(byte[] data, float destX, float destY,
			float destWidth, float destHeight, float srcX, float srcY,
			float srcWidth, float srcHeight, int srcBitMapWidth,
			int srcBitMapHeight) {
		setTransform(new AffineTransform());
		prepDrawing(null);
		int intSrcWidth = (int) srcWidth;
		int intSrcHeight = (int) srcHeight;
		mPSStream.println(IMAGE_SAVE);
		int psBytesPerRow;
		// a PS string may not exceed MAX_PSSTR bytes
		for (psBytesPerRow = 3 * intSrcWidth; psBytesPerRow > MAX_PSSTR; psBytesPerRow /= 2) {
		}
		mPSStream.println(psBytesPerRow + IMAGE_STR);
		// This concat maps the unit square onto the destination rectangle, and the image matrix on
		// the next line maps the source pixels onto that unit square.
		mPSStream.println("[" + destWidth + " 0 " + "0 " + destHeight + " "
				+ destX + " " + destY + "]concat");
		mPSStream.println(intSrcWidth + " " + intSrcHeight + " " + 8 + "["
				+ intSrcWidth + " 0 " + "0 " + intSrcHeight + " 0 " + 0 + "]"
				+ "{currentfile imStr readhexstring pop} false 3 colorimage");
		int index = 0;
		// Each pixel becomes six hex characters, so one array holds exactly one source row.
		char[] psData = new char[intSrcWidth * 6];
		// The byte offset of the first pixel: with srcX 2, srcY 1 and a bitmap width of 10, it is
		// (10 + 2) * 3 = 36. Each row then advances srcBitMapWidth * 3 bytes.
		index = ((int) srcY * srcBitMapWidth + (int) srcX) * 3;
		for (int i = 0; i < intSrcHeight; i++) {
			toHex(data, index + i * srcBitMapWidth * 3, psData);
			mPSStream.write(psData);
			mPSStream.println("");
		}
		mPSStream.println(IMAGE_RESTORE);
	}

	protected void selectClipPath() {
		mPSStream.println(mClipOpStr);
	}

	protected void setClip(Shape clip) {
		mLastClip = clip;
	}

	/**
	 * A null transform becomes the identity, so mLastTransform is never null when prepDrawing
	 * compares it.
	 */
	protected void setTransform(AffineTransform transform) {
		if (transform != null) {
			mLastTransform = transform;
		} else {
			mLastTransform = new AffineTransform();
		}
	}

	/**
	 * Clears the index, so emitPSFont looks the font up by name unless setFontInx follows to
	 * select one made by defineFont.
	 */
	protected void setFont(Font font) {
		mLastFont = font;
		mLastFontInx = -1;
	}

	protected void setFontInx(int inx) {
		mLastFontInx = inx;
	}

	/**
	 * Escapes each parenthesis and backslash with a backslash so that the text is valid inside a
	 * PostScript string; for example, a(b) becomes a\(b\).
	 */
	private static String escapeParens(String text) {
		// most strings won't have any parens () or backslashes
		if (text.indexOf('(') == -1 && text.indexOf(')') == -1
				&& text.indexOf('\\') == -1) {
			return text;
		}
		// to allocate the correct amount of memory for our output
		// we need to know how many characters have to be escaped
		int count = 0;
		for (int pos = 0; (pos = text.indexOf('(', pos)) != -1; pos++) {
			count++;
		}
		for (int pos = 0; (pos = text.indexOf(')', pos)) != -1; pos++) {
			count++;
		}
		for (int pos = 0; (pos = text.indexOf('\\', pos)) != -1; pos++) {
			count++;
		}
		char[] inArr = text.toCharArray();
		char[] outArr = new char[inArr.length + count];
		int pos = 0;
		for (int i = 0; i < inArr.length; i++) {
			// if the next character is a paren or a backslash
			// we put a backslash in first
			if (inArr[i] == '(' || inArr[i] == ')' || inArr[i] == '\\') {
				outArr[pos++] = '\\';
			}
			// put next character in output array
			outArr[pos++] = inArr[i];
		}
		// Shucks, this'll be a copy too -- but it's already in a char[].
		return new String(outArr);
	}

	/**
	 * Characters above 255 have no single byte in ISO-8859-1, the encoding the output uses.
	 */
	protected boolean canOutputString(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * When both ax and ay are negative, the string is shown plainly at x,y. When only ay is
	 * negative, showAlignBase gets ax; otherwise showAlign gets both.
	 */
	protected boolean textOut(Graphics g, String str, float x, float y,
			float ax, float ay) {
		prepDrawing(g);
		if (ay < 0 && ax < 0) {
			mPSStream.println("(" + escapeParens(str) + ") " + val(x) + " "
					+ val(y) + " moveto show");
		} else if (ay < 0) {
			mPSStream.println("(" + escapeParens(str) + ") " + ax + " "
					+ val(x) + " " + val(y) + " showAlignBase");
		} else {
			mPSStream.println("(" + escapeParens(str) + ") " + ax + " " + ay
					+ " " + val(x) + " " + val(y) + " showAlign");
		}
		return true;
	}

	/**
	 * The fill and clip operators change together, so a later fillPath or selectClipPath uses the
	 * same rule.
	 */
	protected void setFillMode(int fillRule) {
		switch (fillRule) {
			case FILL_EVEN_ODD:
				mFillOpStr = EVEN_ODD_FILL_STR;
				mClipOpStr = EVEN_ODD_CLIP_STR;
				break;
			case FILL_WINDING:
				mFillOpStr = WINDING_FILL_STR;
				mClipOpStr = WINDING_CLIP_STR;
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	protected void setColor(Color color) {
		mLastColor = color;
	}

	protected void setLineWidth(float width) {
		mLastLineWidth = width;
	}

	protected void fillPath() {
		mPSStream.println(mFillOpStr);
	}

	protected void strokePath() {
		mPSStream.println(STOKE_STR);
	}

	protected void beginPath() {
		// Any state change must come before newpath, because a grestore issued after the path is
		// built would discard it along with the graphics state.
		prepDrawing(null);
		mPSStream.println(NEWPATH_STR);
		mPenX = 0;
		mPenY = 0;
	}

	protected void closeSubpath() {
		mPSStream.println(CLOSEPATH_STR);
		mPenX = mStartPathX;
		mPenY = mStartPathY;
	}

	protected void moveTo(float x, float y) {
		mPSStream.println(val(x) + " " + val(y) + MOVETO_STR);
		mStartPathX = x;
		mStartPathY = y;
		mPenX = x;
		mPenY = y;
	}

	protected void lineTo(float x, float y) {
		mPSStream.println(val(x) + " " + val(y) + LINETO_STR);
		mPenX = x;
		mPenY = y;
	}

	protected void bezierTo(float control1x, float control1y, float control2x,
			float control2y, float endX, float endY) {
		/*
		 * Equivalent in PS. We should consider fiddling with precision...
		 */
		mPSStream.println(val(control1x) + " " + val(control1y) + " "
				+ val(control2x) + " " + val(control2y) + " " + val(endX) + " "
				+ val(endY) + CURVETO_STR);
		mPenX = endX;
		mPenY = endY;
	}

	/**
	 * Moving to the arc's start at angle 0 first keeps arc from drawing a line from an earlier
	 * current point. The pen position is not updated here.
	 */
	protected void circle(float x, float y, float r) {
		mPSStream.println(val(x + r) + " " + val(y) + MOVETO_STR);
		mPSStream.println(val(x) + " " + val(y) + " " + val(r) + " 0 360 arc");
	}

	protected float getPenX() {
		return mPenX;
	}

	protected float getPenY() {
		return mPenY;
	}

	/**
	 * Reads three bytes per pixel as blue, green, red and writes them as red, green, blue hex; for
	 * example, bytes 10 20 FF give FF2010. It stops at the end of either array and returns the
	 * next source index.
	 */
	private static int toHex(byte[] image, int index, char[] dest) {
		int destIndex = 0;
		while (index < image.length && destIndex < dest.length) {
			int blue = (image[index++] & 0xff);
			int green = (image[index++] & 0xff);
			int red = (image[index++] & 0xff);
			dest[destIndex++] = (char) hexDigits[(red & HINIBBLE_MASK) >>> HINIBBLE_SHIFT];
			dest[destIndex++] = (char) hexDigits[(red & LOWNIBBLE_MASK)];
			dest[destIndex++] = (char) hexDigits[(green & HINIBBLE_MASK) >>> HINIBBLE_SHIFT];
			dest[destIndex++] = (char) hexDigits[(green & LOWNIBBLE_MASK)];
			dest[destIndex++] = (char) hexDigits[(blue & HINIBBLE_MASK) >>> HINIBBLE_SHIFT];
			dest[destIndex++] = (char) hexDigits[(blue & LOWNIBBLE_MASK)];
		}
		return index;
	}

	/**
	 * Pops gsave levels while the current one holds a different clip or a different transform,
	 * since neither can be replaced in place. Colour and width are then emitted at the surviving
	 * level. Only from the outer level does it push a new level for a non-identity transform or a
	 * clip, so the copy inherits that colour and width.
	 */
	private void prepDrawing(Graphics g) {
		while (!isOuterGState()
				&& (!getGState().canSetClip(mLastClip) || !getGState().mTransform
						.equals(mLastTransform))) {
			grestore();
		}
		getGState().emitPSColor(mLastColor);
		getGState().emitWidth(mLastLineWidth);
		if (isOuterGState()
				&& (((mLastTransform != null) && !mLastTransform.isIdentity()) || (mLastClip != null))) {
			gsave();
			getGState().emitTransform(mLastTransform);
		}
		getGState().emitPSClip(mLastClip);
		if (g != null) {
			getGState().emitPSFont(g, mLastFont, mLastFontInx);
		}
	}

	private GState getGState() {
		int count = mGStateStack.size();
		// Returns the innermost level; the outer entry added by endProlog keeps the list from ever
		// being empty here.
		return ((GState) mGStateStack.get(count - 1));
	}

	private void gsave() {
		GState oldGState = getGState();
		mGStateStack.add(new GState(oldGState));
		mPSStream.println(GSAVE_STR);
	}

	private void grestore() {
		int count = mGStateStack.size();
		mGStateStack.remove(count - 1);
		mPSStream.println(GRESTORE_STR);
	}

	private boolean isOuterGState() {
		return (mGStateStack.size() == 1);
	}

	/**
	 * Records what has already been written to PostScript for one gsave level, so repeated
	 * settings are skipped. Popping an entry matches grestore bringing back the previous values.
	 */
	private class GState {

		float lineWidth;

		Color mColor;

		Shape mClip;

		Font mFont;

		int mFontInx;

		AffineTransform mTransform;

		GState() {
			lineWidth = 0;
			mColor = Color.black;
			mClip = null;
			mFont = null;
			mFontInx = -1;
			mTransform = new AffineTransform();
		}

		/**
		 * Shares the colour, clip, font and transform objects with the parent level instead of
		 * copying them.
		 */
		GState(GState copyGState) {
			lineWidth = copyGState.lineWidth;
			mFontInx = copyGState.mFontInx;
			mColor = copyGState.mColor;
			mClip = copyGState.mClip;
			mFont = copyGState.mFont;
			mTransform = copyGState.mTransform;
		}

		/**
		 * A level can take a clip only if it has none yet or already has this one, because a
		 * PostScript clip can only narrow the area.
		 */
		boolean canSetClip(Shape clip) {
			return mClip == null || mClip.equals(clip);
		}

		void emitPSClip(Shape clip) {
			if (clip != null && (mClip == null || !mClip.equals(clip))) {
				// Assigned before the path is written, so the nested beginPath -> prepDrawing
				// sees a compatible state and neither does grestore nor emits the clip again.
				mClip = clip;
				convertToPSPath(clip.getPathIterator(new AffineTransform()));
				selectClipPath();
			}
		}

		void emitWidth(float newWidth) {
			if (lineWidth != newWidth) {
				this.lineWidth = newWidth;
				mPSStream.println(val(lineWidth) + " " + LINE_WIDTH_STR);
			}
		}

		/**
		 * The outer level's transform stays the identity because this is only called just after
		 * gsave from it. The concat therefore yields the requested transform on top of the page
		 * flip.
		 */
		void emitTransform(AffineTransform transform) { // mTransform always
			// filled in
			if (transform != null && !transform.equals(mTransform)) {
				double[] matrix = new double[6];
				transform.getMatrix(matrix);
				mPSStream
						.println("[" + matrix[0] + " " + matrix[1] + " "
								+ matrix[2] + " " + matrix[3] + " "
								+ matrix[4] + " " + matrix[5] + "] concat");
				mTransform = transform;
			}
		}

		void emitPSColor(Color color) {
			// Equal components go out as a single gray value; for example, Color(128,128,128) is
			// written with sg instead of setrgbcolor.
			if (color != null && !color.equals(mColor)) {
				float[] rgb = color.getColorComponents(null);
				if (rgb[0] == rgb[1] && rgb[1] == rgb[2]) {
					mPSStream.println(rgb[0] + SETGRAY_STR);
				} else {
					mPSStream.println(rgb[0] + " " + rgb[1] + " " + rgb[2]
					                                                   + " " + SETRGBCOLOR_STR);
				}
				mColor = color;
			}
		}

		/**
		 * A non-negative index selects fnt<inx> from defineFont; otherwise the font is found by
		 * name at its point size and added to requiredFonts. The record is updated even when
		 * nothing is written.
		 */
		void emitPSFont(Graphics g, Font font, int inx) {
			if (mFontInx != inx || (mFont == null && font != null)
					|| (mFont != null && !mFont.equals(font))) {
				if (inx >= 0) { // native font
					mPSStream.println("fnt" + inx + " setfont");
				} else {
					String psName = getFontPsName(font);
					mPSStream.println("/" + psName + " findfont "
							+ font.getSize2D() + " scalefont setfont");
					requiredFonts.add(psName);
				}
			}
			mFont = font;
			mFontInx = inx;
		}

		/**
		 * The winding rule of the clip shape sets the fill mode, which stays in effect for later
		 * fillPath calls. beginPath clears the path and resets the pen before the segments are
		 * written.
		 */
		private void convertToPSPath(PathIterator pathIter) {
			float[] segment = new float[6];
			int fillRule;

			if (pathIter.getWindingRule() == PathIterator.WIND_EVEN_ODD) {
				fillRule = FILL_EVEN_ODD;
			} else {
				fillRule = FILL_WINDING;
			}

			setFillMode(fillRule);
			beginPath();

			while (!pathIter.isDone()) {
				int segmentType = pathIter.currentSegment(segment);

				switch (segmentType) {
					case PathIterator.SEG_MOVETO:
						moveTo(segment[0], segment[1]);
						break;
					case PathIterator.SEG_LINETO:
						lineTo(segment[0], segment[1]);
						break;
					case PathIterator.SEG_QUADTO:
						// convert the quadratic curve to a cubic one
						float lastX = getPenX();
						float lastY = getPenY();
						float c1x = (float) (lastX + (segment[0] - lastX) * 2 / 3);
						float c1y = (float) (lastY + (segment[1] - lastY) * 2 / 3);
						float c2x = (float) (segment[2] - (segment[2] - segment[0]) * 2 / 3);
						float c2y = (float) (segment[3] - (segment[3] - segment[1]) * 2 / 3);
						bezierTo(c1x, c1y, c2x, c2y, segment[2], segment[3]);
						break;
					case PathIterator.SEG_CUBICTO:
						bezierTo(segment[0], segment[1], segment[2],
								segment[3], segment[4], segment[5]);
						break;
					case PathIterator.SEG_CLOSE:
						closeSubpath();
						break;
				}

				pathIter.next();
			}
		}
	}

}
