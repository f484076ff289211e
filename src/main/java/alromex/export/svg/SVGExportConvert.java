/*
 * Converts drawing calls into SVG markup written as UTF-8. startDoc writes the optional XML prolog
 * and the svg root straight to the output stream, then sends all later output to an in-memory
 * buffer; endDoc closes the markup and copies the buffer to the stream. Setters store the current
 * colour, font, line width and fill rule, and each text, path, circle or line element reads that
 * state when it is written. A path element is built over several calls: beginPath opens its d
 * attribute, moveTo, lineTo, bezierTo and closeSubpath add commands, and fillPath or strokePath
 * closes the attribute and the element. Calls must run in the order startDoc, endProlog, drawing,
 * endDoc.
 */
package alromex.export.svg;

import alromex.export.ExportConvert;
import alromex.export.html.HtmlConfiguration;
import alromex.export.html.HtmlContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;

// перекодирует вывод в SVG
public class SVGExportConvert extends ExportConvert {
	
	final static int SVG_RES = 100;

	/**
	 * Fill-rule codes for setFillMode; fillPath writes evenodd only for FILL_EVEN_ODD and nonzero
	 * for any other value.
	 */
	protected static final int FILL_EVEN_ODD = 1;
	protected static final int FILL_WINDING = 2;
	
	private SVGMediaConfiguration conf;
		
	/**
	 * Page size in user units, written as the viewBox so drawing coordinates map directly onto it.
	 */
	private float pageWidth, pageHeight;

	private float mLastLineWidth = 0.0f;


	/**
	 * Colour and font for the next element written; a null colour is written as none.
	 */
	private Font mLastFont;
	private Color mLastColor;
	private java.awt.Shape mLastClip;

	private int mLastWinding = FILL_WINDING;
	
	private AffineTransform mLastTransform = new AffineTransform();
	
	private HashSet requiredFonts = new HashSet ();

	
	/**
	 * headerWriter writes to the real output stream, while bodyText fills bodyStringWrt in memory
	 * until endDoc copies it across.
	 */
	protected PrintWriter headerWriter;
	protected PrintWriter bodyText;
	
	protected StringWriter bodyStringWrt;
	
	/**
	 * Target of every print call: headerWriter until startDoc finishes, bodyText while drawing,
	 * and headerWriter again inside endDoc.
	 */
	protected PrintWriter mPSStream;

	/**
	 * Pen position after the last path command, read by getPenX and getPenY when a quadratic curve
	 * is turned into a cubic one.
	 */
	private float mPenX;
	private float mPenY;
	
	/**
	 * Point of the last moveTo, where closeSubpath puts the pen back, matching what SVG's Z
	 * command does.
	 */
	private float mStartPathX;
	private float mStartPathY;


	public SVGExportConvert(OutputStream out) {
		 try {
			 // UTF-8 matches the encoding named in the XML declaration that startDoc writes.
			 headerWriter = new PrintWriter ( new OutputStreamWriter ( new BufferedOutputStream ( out ), "UTF-8" ) );
		     // Starts with room for 20000 characters and grows as needed.
		     bodyStringWrt = new StringWriter( 20000 ) ;
		     bodyText = new PrintWriter( bodyStringWrt  );
		     mPSStream=headerWriter;
		 } catch (UnsupportedEncodingException ex) {
		 }	   
    	   
	}
	
	protected void startDoc( double width, double height, SVGMediaConfiguration c, boolean insideHtml) {
		conf=c;
		pageWidth=(float)width;
		pageHeight=(float)height;
		// Embedded in HTML, the XML declaration and DOCTYPE are left out, since an XML declaration
		// is only valid at the very start of a document.
		if (!insideHtml) {
			mPSStream.println ( "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"no\"?>");
			mPSStream.println(  "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/SVG/DTD/svg11.dtd\" >");
		}
		String unit;
		float w,h;
		// Absolute mode writes width and height in pt equal to the page size; otherwise they are
		// unitless and scaled by the pixel size, e.g. width 200 with pixel size 1.5 gives
		// width="300.0". The viewBox stays in page units either way, so the content scales to fit.
		if (conf.isAbsoluteSizeUnit()) {
			unit="pt";
			w=(float)width;
			h=(float)height;
		}
		else {
			unit="";
			w=(float)(HtmlConfiguration.getPixelSize()*width);
			h=(float)(HtmlConfiguration.getPixelSize()*height);
		}
		 mPSStream.println( "<svg version=\"1.1\" baseProfile=\"full\"  width=\""+w+unit+"\" height=\""+h+unit+"\""+
				 " viewBox=\"0 0 "+pageWidth+" "+pageHeight+"\""+
				 " preserveAspectRatio=\"xMidYMid\""+
				 " xmlns=\"http://www.w3.org/2000/svg\""+
				 " >"
				 );
		 mPSStream.println("");
		 // Everything after the root tag goes to the in-memory buffer.
		 mPSStream=bodyText;
	}

	protected void endProlog(){
		// Opens the group that wraps all drawing and is closed in endDoc; xml:space preserve keeps
		// spaces inside text content as written.
		mPSStream.println( "<g lengthAdjust=\"spacingAndGlyphs\" xml:space='preserve' >");
	}

	protected void endDoc(){
		
		mPSStream.println( "</g>");
		
		mPSStream.println( "</svg>");
		// Flushing bodyText first makes sure the buffer holds every element before it is copied.
		mPSStream.flush();
		mPSStream=headerWriter;
		mPSStream.write(bodyStringWrt.getBuffer().toString());

		mPSStream.flush();
		// Closing the writer also closes the stream passed to the constructor.
		mPSStream.close();
	}
	
	protected void drawImageBGR(byte[] data, float destX, float destY, float destWidth,float destHeight, float srcX, float srcY, float srcWidth, float srcHeight, int srcBitMapWidth, int srcBitMapHeight) {
	}
	
	protected void selectClipPath(){
	}
	
	protected void setClip(java.awt.Shape clip){
		mLastClip = clip;
	}
	
	/**
	 * A null transform resets to the identity.
	 */
	protected void setTransform(AffineTransform transform){
		if (transform != null) {
			mLastTransform=transform;
		} else {
			mLastTransform=new AffineTransform();
		}
	}	
	
	protected void setFont ( Font font ) {
		mLastFont = font;
	}
	
	/**
	 * Always true, so any string reaches textOut.
	 */
	protected boolean canOutputString( String str) {
		return true;
	}
	
	/**
	 * Кодирует в XML/HTML-строку
	 */
	private String encodeString ( String s ) {
		return HtmlContext.encodeHTMLString(s,true);
	}

	/**
	 * Leading whitespace is not written; instead its advance is measured and added to x, so the
	 * first visible glyph lands where it would have been. A string made only of whitespace writes
	 * nothing and returns true.
	 */
	protected boolean textOut( Graphics g, FontRenderContext fcontext, String str, float x, float y, float ax, float ay){
		int spos=0;
		float offset=0;
		
		for (;spos<str.length();spos++) 
			if (!Character.isWhitespace(str.charAt(spos))) {
				break;
			}
		if (spos==str.length()) return true;
		
		if (spos>0) {
			String wp=str.substring(0,spos);
			TextLayout layout=new TextLayout(wp,mLastFont,fcontext);
			offset=layout.getAdvance();
		}
		
		TextLayout layout=new TextLayout(str,mLastFont,fcontext);
		Shape textShape=layout.getOutline(null);
		float adv=layout.getAdvance();
		double w=textShape.getBounds2D().getWidth()
				,h=textShape.getBounds2D().getHeight();
		
		String alignString="";
		
		// ax and ay are fractions, and a negative value means no shift: x moves left by ax times
		// the advance and y moves down by ay times the outline height. For example, ax 0.5 with
		// advance 40 moves x left by 20.
		if (ax>=0)
			x-=adv*ax;
		if (ay>=0)
			y+=h*ay;
	
		String xpos=val(x+offset),ypos=val(y);
		String pos;
		AffineTransform trans=mLastFont.getTransform();
		float ssx=(float)trans.getScaleX();
		float ssy=(float)trans.getScaleY();
		
		// If the font's X and Y scales differ by under 1% of their sum, plain x and y are written;
		// otherwise a translate plus scale transform is used. For example, scales 1 and 1.2 give
		// 0.2/2.2, about 0.09, so the transform form is chosen.
		if (Math.abs(ssx-ssy)/(ssx+ssy)<0.01) {
			pos=("x="+xpos+" y="+ypos);
		} else {
			pos=("x=\"0\" y=\"0\" transform=\"translate("+(x+offset)+","+y+") scale("+ssx+","+ssy+")\"");
		}
			
		mPSStream.print("<text "+pos+
				" fill=" + getColorValue(mLastColor)+
				" font-family=\""+mLastFont.getFamily()+"\""+
				" font-size="+len(mLastFont.getSize2D())+alignString+
				(mLastFont.isBold() ? " font-weight=\"bold\" ":"")+
				(mLastFont.isItalic() ? " font-style=\"italic\" ":"")+
				" textLength="+val(adv-offset)+
				">");

		// Writes only the text after the leading whitespace, escaped for XML.
		mPSStream.print(encodeString(str.substring(spos)));
		mPSStream.println("</text>");
		
		return true;
	}

	protected void setFillMode(int fillRule) {
		mLastWinding = fillRule;
	}

	/**
	 * Black and white are written by name and other colours as truncated 0 to 255 integers, so a
	 * component of 0.5 becomes 127; alpha is not written.
	 */
	private String getColorValue(Color c) {
		if (c==null) {
			return "\"none\"";
		}
		else if (c.equals(Color.BLACK)) {
			return "\"black\"";
		}
		else if (c.equals(Color.WHITE)) {
			return "\"white\"";
		}
		else {
			float[] rgb=c.getColorComponents(null);
			return "\"rgb("+((int)(255*rgb[0]))+","+((int)(255*rgb[1]))+","+((int)(255*rgb[2]))+")\"";
		}
	}

	protected void setColor(Color color) {
		mLastColor = color;
	}

	protected void setLineWidth(float width) {
		mLastLineWidth=width;
	}

	/**
	 * The leading quote closes the d attribute opened by beginPath, so this must follow beginPath
	 * and the path commands.
	 */
	protected void fillPath() {
		String wind = mLastWinding == FILL_EVEN_ODD ? "evenodd" : "nonzero";
		
		mPSStream.println("\""+" fill="+getColorValue(mLastColor)+
				" fill-rule=\""+wind+"\" />");
	}


	/**
	 * Like fillPath, this closes the d attribute and the element, here with an outline in the
	 * current colour and line width.
	 */
	protected void strokePath(){
		mPSStream.println("\" fill=\"none\" stroke="+getColorValue(mLastColor)+
				" stroke-width="+len(mLastLineWidth)+"/>");
	}

	/**
	 * Opens a path element with an unclosed d attribute and resets the pen to 0,0.
	 */
	protected void beginPath(){
		mPenX = 0;
		mPenY = 0;
		mPSStream.println("<path d=\"");
	}
		
	protected void closeSubpath() {
		mPSStream.println("Z");
		mPenX = mStartPathX;
		mPenY = mStartPathY;
	}
	
	protected void moveTo(float x, float y) {    
		mPSStream.println("M"+vp(x)+" "+vp(y));
		mStartPathX = mPenX = x;
		mStartPathY = mPenY = y;
	}
	
	protected void lineTo(float x, float y) {
		mPSStream.println("L"+vp(x)+" "+vp(y));
		mPenX = x;
		mPenY = y;
	}

	protected void bezierTo(
		float control1x,
		float control1y,
		float control2x,
		float control2y,
		float endX,
		float endY) {
		
		mPSStream.println("C"+
				vp(control1x)+" "+vp(control1y)+" "+
				vp(control2x)+" "+vp(control2y)+" "+
				vp(endX)+" "+vp(endY));
				
		mPenX = endX;
		mPenY = endY;
	}      

	/**
	 * A filled circle uses only the colour; an outlined one uses the colour as stroke with the
	 * current line width.
	 */
	protected void circle(float x,float y, float r, boolean fill) {
		mPSStream.print( "<circle cx="+val(x)+" cy="+val(y)+" r="+val(r));
		if (fill) {
			mPSStream.println( " fill="+getColorValue(mLastColor)+"/>" );
		} else {
			mPSStream.println(" fill=\"none\" stroke="+getColorValue(mLastColor) +
				" stroke-width="+len(mLastLineWidth)+"/>" );
		}
	}

	protected void line(float x1, float y1, float x2, float y2) {
		mPSStream.println( "<line"+" x1="+val(x1)+" y1="+val(y1)+" x2="+val(x2)+" y2="+val(y2)+" fill=\"none\" stroke="+getColorValue(mLastColor)+" stroke-width="+len(mLastLineWidth)+"/>" );       	
	}

	protected float getPenX() {
		return mPenX;
	}
	
	protected float getPenY() {
		return mPenY;
	}
		
	String vp( double v ) {
		return strVal(v,3); 
	}
	
	/**
	 * val quotes the number for use as an attribute value, and len also adds the px unit.
	 */
	String val( double v ) {
		return "\""+vp(v)+"\"";
	}
	
	String len( double v ) {
		return "\""+vp(v)+"px\"";
	}
	
}
