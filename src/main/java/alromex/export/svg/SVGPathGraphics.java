/*
 * Adapts Graphics2D drawing to SVGExportConvert. Solid lines, and near-circular ellipses drawn
 * with a BasicStroke, become single line or circle elements; other shapes go to the inherited
 * draw. Filled near-circles become circle elements, and other fills are walked segment by segment
 * into one path element with its fill rule. Each device call first hands the current transform and
 * clip to the converter, then the colour and line width, and only then writes markup. Text from
 * drawString goes through the media context, which calls back into printAligned.
 */
package alromex.export.svg;

import alromex.export.util.PathGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

class SVGPathGraphics extends PathGraphics {

	SVGExportConvert mPrinterJob;
	
	SVGMediaContext mediaContext;
	
	
	final static int DEFAULT_USER_RES=72;
	
	
	
	SVGPathGraphics( SVGExportConvert printerJob,SVGMediaContext mc ) {
		mPrinterJob= printerJob;
		mediaContext=mc;
		// Identity transform with antialiasing and fractional metrics turned on.
		fontContext = new FontRenderContext(new AffineTransform(),true,true);
	}


	public SVGExportConvert getPrinterJob() {
		return mPrinterJob;
	}
	
	/**
	 * Установить шрифт для отрисовки текста  
	 */
	public void setFont(Font fnt) {
		super.setFont(fnt);
	}
	
	public void draw(Shape s)
	{
		Stroke stroke=getStroke();
		
		// The shortcut is limited to BasicStroke because the dash array and line width are read
		// from it.
		if (stroke instanceof BasicStroke && ((s instanceof Line2D) || (s instanceof Ellipse2D)) ){
			BasicStroke bs=(BasicStroke)stroke;
			float[] da=bs.getDashArray();
			
			// A dash array with fewer than two entries counts as solid; line and circle elements
			// are written without any dash attribute.
			if (da==null || da.length<2) {
				if (s instanceof Line2D) {
					Line2D ls=(Line2D)s;
					deviceLine(ls);
					return;
				} else if (s instanceof Ellipse2D) {
					Ellipse2D el=(Ellipse2D)s;
					
					// An ellipse counts as a circle when its height and width differ by less than
					// 1% of their sum. The radius is half the width.
					if (Math.abs(el.getHeight()-el.getWidth())<0.01*(el.getHeight()+el.getWidth())) {
						deviceCircle(el,false);
						return;
					}
				}
			}
		}
		super.draw(s);
	}
	
	public void drawString(String str, float x, float y) {
		// Passes -1 for both alignment fractions, so textOut applies no shift and x, y are used as
		// given.
		mediaContext.printAligned(mediaContext.getFontInx(),x,y,-1,-1,str,0);
	}

	public void fill(Shape s,Color color)
	{
		if (s instanceof Ellipse2D) {
			Ellipse2D el=(Ellipse2D)s;
			
			// Same 1% circle test as in draw; for example, 100 by 100.5 passes because 0.5 is less
			// than 2.005.
			if (Math.abs(el.getHeight()-el.getWidth())<0.01*(el.getHeight()+el.getWidth())) {
				mPrinterJob.setColor( color );
				deviceCircle(el,true);
				return;
			}
		}
		// The path is taken in user space; the current transform is passed to the converter
		// separately in deviceFill.
		deviceFill(s.getPathIterator(new AffineTransform()), color );
	}

	protected void deviceFill( java.awt.geom.PathIterator pathIter, Color color ) {
		mPrinterJob.setTransform(getTransform());
		mPrinterJob.setClip(getClip());
		mPrinterJob.setColor( color );
		convertToPSPath( pathIter );
		mPrinterJob.fillPath();
	}
	
	protected void deviceCircle( java.awt.geom.Ellipse2D el, boolean fill ) {
		mPrinterJob.setTransform(getTransform());
		mPrinterJob.setClip(getClip());
		BasicStroke bs=null;
		// A fill uses the colour passed to fill and a zero line width, while an outline takes both
		// its colour and width from the current graphics state.
		if (!fill) {
			bs=(BasicStroke)getStroke();
		}
		if (!fill)
			mPrinterJob.setColor( getColor() );
		if (fill) 
			mPrinterJob.setLineWidth( 0 );
		else
			mPrinterJob.setLineWidth( bs.getLineWidth() );
		
		// The radius is half the width, so a 10 by 10.05 ellipse gives radius 5.
		mPrinterJob.circle( (float)el.getCenterX(), (float)el.getCenterY(), (float)el.getWidth()/2, fill );
	}
	
	protected void deviceLine( Line2D ln ) {
		mPrinterJob.setTransform(getTransform());
		mPrinterJob.setClip(getClip());
		mPrinterJob.setColor( getColor() );
		BasicStroke bs=(BasicStroke)getStroke();
		mPrinterJob.setLineWidth( bs.getLineWidth() );
		mPrinterJob.line( (float)ln.getX1(), (float)ln.getY1(), (float)ln.getX2(),(float)ln.getY2() );
	}
	
	
	protected void deviceClip( PathIterator pathIter ) {
	}
	
	/**
	 * Sets the fill rule, opens a path element and writes each segment into it; the caller must
	 * then call fillPath or strokePath to close the element.
	 */
	private void convertToPSPath( PathIterator pathIter ) {
		float[] segment = new float[6];
		SVGExportConvert psPrinterJob = getPrinterJob();
		
		int fillRule;
	    if ( pathIter.getWindingRule() == PathIterator.WIND_EVEN_ODD ){
	    	fillRule = SVGExportConvert.FILL_EVEN_ODD;
	    }else {
	    	fillRule = SVGExportConvert.FILL_WINDING;
	    }
	   	   psPrinterJob.setFillMode( fillRule );

	   	   psPrinterJob.beginPath();
		   
	    while( pathIter.isDone() == false ){
	        int segmentType = pathIter.currentSegment(segment);
	      
	        switch(segmentType) {
	        case PathIterator.SEG_CLOSE: psPrinterJob.closeSubpath(); break;
	        case PathIterator.SEG_LINETO:
				psPrinterJob.lineTo(segment[0], segment[1]);
				break;
			case PathIterator.SEG_MOVETO:
				psPrinterJob.moveTo(segment[0], segment[1]);
			    break;
				
	        case PathIterator.SEG_QUADTO:
	        	{ 
	        		// квадратичная кривая переводится в кубическую
	        		float lastX=psPrinterJob.getPenX();
	        		float lastY=psPrinterJob.getPenY();
	        		// Each cubic control point lies two-thirds of the way from an end point toward
	        		// the quadratic control point, measured from the pen position the converter
	        		// tracks. For example, start 0,0, control 3,3 and end 6,0 give controls 2,2
	        		// and 4,2.
	        		float c1x=lastX+(segment[0]-lastX)*2.0f/3;
	        		float c1y=lastY+(segment[1]-lastY)*2.0f/3;
	        		float c2x=segment[2]-(segment[2]-segment[0])*2.0f/3;
	        		float c2y=segment[3]-(segment[3]-segment[1])*2.0f/3;
	        		psPrinterJob.bezierTo(
	        				c1x, c1y,
	        				c2x, c2y,
	        				segment[2], segment[3] );
	        	}
	        	break;
	        	
	        case PathIterator.SEG_CUBICTO:
	        	psPrinterJob.bezierTo(segment[0], segment[1],segment[2], segment[3],segment[4], segment[5] ); 
		        break;
		        
	        }//end switch
	     // Advances after every segment; a segment type not listed in the switch writes nothing.
	     pathIter.next();
	     }
	}
	
    /**
     * Copies the current colour and font to the converter before writing; returns false only if
     * canOutputString rejects the string.
     */
    boolean printAligned(double x,double y,double fx,double fy,String str) {
	    if (!mPrinterJob.canOutputString(str)) return false;
	    mPrinterJob.setColor(getColor());
	    
		mPrinterJob.setFont(getFont());
		
		mPrinterJob.textOut( this, getFontRenderContext(), str, (float)x, (float)y,(float)fx,(float)fy );
	    return true;
    }
    
    
}
