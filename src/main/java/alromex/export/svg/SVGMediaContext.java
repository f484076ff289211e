/*
 * Runs one SVG export pass. startPaint builds a fresh converter on the stream from setStream and a
 * graphics adapter over it, writes the document start and the opening group, and getGraphics2D
 * then hands out that adapter. endPaint closes the document and the stream. When the insideHTML
 * option is set, the XML prolog is left out. Natively printed text goes to the adapter's
 * printAligned.
 */
package alromex.export.svg;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.Selection;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;

public class SVGMediaContext extends MediaContext {
	private OutputStream out;
	private SVGExportConvert conv;
	private SVGPathGraphics g;

    SVGMediaContext(MediaConfiguration conf) {
    	super(conf);
    }
    
    public boolean supportsOption(String key) {
    	if ("insideHTML".equals(key)) return true;
    	return super.supportsOption(key);
    }

    public int OutputIterations() {
        return 1;
    }

    /**
     * There is a single iteration, so only iteration 0 returns this context.
     */
    public MediaContext getIterationContext() {
        if (getOutputIteration()==0) return this;
        else return null;
    }

	/**
	 * Must be called before startPaint, which hands this stream to the new converter.
	 */
	public void setStream(OutputStream stream) {
		out=stream;
	}
	
    public Media getMedia() {
        return SVGMedia.getSVGMedia();
    }

    public boolean isRaster() {
        return false;
    }


    public boolean supportsCompress() {
        return true;
    }        
    
	public void startPaint(float x,float y)
	{
		conv=new SVGExportConvert(out);
		g=new SVGPathGraphics(conv,this);
		getBoardMetrics();
		conv.startDoc(x,y,(SVGMediaConfiguration)getConfiguration(), getOption("insideHTML")!=null);

		conv.endProlog();
	}
	
    public Graphics2D getGraphics2D() {
        return g;
    }	
	
	public void endPaint() {
		conv.endDoc();
	}
	
	private byte[] int2bytearr(int iVal) {
	    byte[] val = new byte[4];
	    for (int ct=0;ct < 4;ct++) {
	      val[ct] = (byte)((255) & iVal >> 8*ct);
	    }
	    return val;
	}

	public void endComposedPaint() {
	}
	
	public void addClipboardData( Selection sel ) {
	}
	
	public void deletePaint() {
	}

	protected boolean printAlignedNative(double x,double y,double fx,double fy,String str,double incBold) {
		return g.printAligned( x, y, fx, fy, str );
	}


	/**
	 * With a null colour the converter writes fill none, so the box is present in the markup but
	 * not painted.
	 */
	public void printInvisibleBox(Rectangle2D rect)
	{
		g.fill(rect,null);		
	}
	
}
