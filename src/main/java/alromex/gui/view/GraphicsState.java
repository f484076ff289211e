package alromex.gui.view;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Map;

/**
Partial implementation of the Graphics2D interface that keeps the graphics state:
transform, rendering hints, clip, composite, paint, color, font, stroke and background.
Drawing methods are left to subclasses.
*/
public abstract class GraphicsState extends Graphics2D
{
    /**
    Actual transformations being applied
    */
	AffineTransform transform;
    /**
    Actual rendering hints got
    */
	RenderingHints hints;
	/**
	Clipping requested
	*/
	Shape userClip;
	/**
	Current compositing being applied
	*/
	Composite composite;
	/**
	Current paint pattern being applied
	*/
	Paint currentPaint;
	/**
	Current color, set by setColor
	*/
	Color currentColor;
	/**
	Background color
	*/
	Color backColor;
	/**
	get current font
	*/
	Font currentFont;
	/**
	Get current stroke
	*/
	Stroke currentStroke;

  /**
   Creates an empty state
   */
  public GraphicsState() {
  }


  /**
   Copies the state of another GraphicsState
   @param g original one
   */
  public GraphicsState(GraphicsState g) {
    // Transform and hints are cloned so the copies change independently. Clip, composite, paint,
    // colors, font and stroke are shared references.
    if (g.transform != null) this.transform = (AffineTransform)g.transform.clone();
    if (g.hints != null) this.hints = (RenderingHints) g.hints.clone();
    this.userClip =  g.userClip;
    this.composite =  g.composite;
    this.currentPaint =  g.currentPaint;
    this.currentColor =  g.currentColor;
    this.backColor =  g.backColor;
    this.currentFont =  g.currentFont;
    this.currentStroke =  g.currentStroke;
  }

  /**
	Returns the current AffineTransform in Graphics2D context
	*/
	public AffineTransform getTransform()
	{
		// Returns a copy of the stored transform, so changes to it do not alter this state.
		return this.transform == null ? null : (AffineTransform) this.transform.clone();
	}

	/**
	Replaces current transform with the parameter. does not concat with the current one
	*/
	public void setTransform(AffineTransform affineTransform)
	{
		this.transform = affineTransform == null ? null : (AffineTransform) affineTransform.clone();
	}

	/**
	concat transform with this transform.
	This operation is like applying an second transform to current position
	the new trasform is applied before the current one.
	path2D = p1 x previous x p2
	*/
	public void transform(AffineTransform affineTransform)
	{
		// Like the other transform operations, this requires a non-null transform, which the empty
		// constructor does not set.
		this.transform.concatenate(affineTransform);
	}

	/**
	scale transform
	*/
	public void scale(double sx, double sy)
	{
		this.transform.scale(sx, sy);
	}

	/**
	translate transform
	*/
	public void translate(int dx, int dy)
	{
		this.transform.translate(dx, dy);
	}

    /**
    Translate user space by dx and dy
    */
	public void translate(double dx, double dy)
	{
		this.transform.translate(dx, dy);
	}

    /**
    Concatenates the current user space with a shear transform. Subsequent rendering is sheared by the specified amount before being rendered. The shearing is toward the X axis if shy is zero and toward the Y axis if shx is zero.
    */
	public void shear(double shx, double shy)
	{
		this.transform.shear(shx, shy);
	}

    /**
    apply a rotation to transform
    */
	public void rotate(double theta)
	{
		this.transform.rotate(theta);
	}

	/**
	Apply a rotation to transform. Rotation is centered at the point defined by <code>x</code>,<code>y</code>
	*/
	public void rotate(double theta, double x, double y)
	{
		this.transform.rotate(theta, x, y);
	}

	/**
	get rendering hints
	*/
	public RenderingHints getRenderingHints()
	{
		return this.hints;
	}

	/**
	sets rendering hints
	*/
	public void setRenderingHints(Map map)
	{
		// Replaces all existing hints, unlike addRenderingHints; hints must already be non-null.
		hints.clear();
		hints.putAll(map);
	}

	/**
	gets one rendering hints
	*/
	public Object getRenderingHint(RenderingHints.Key key)
	{
		return this.hints.get(key);
	}


	/**
	sets one rendering hint
	*/
	public void setRenderingHint(RenderingHints.Key key, Object obj)
	{
		this.hints.put(key, obj);
	}

  /**
  Add the hints specified to the hints of the current context
  */
	public void addRenderingHints(Map map)
	{
		this.hints.putAll(map);
	}

	/**
	get clip
	*/
	public Shape getClip()
	{
		return this.userClip;
	}

	public void setClip(Shape shape)
	{
		// Stored as given, without copying it or applying the current transform.
		this.userClip = shape;
	}

	public Composite getComposite()
	{
		return this.composite;
	}

	/**
	Sets composite
	*/
	public void setComposite(Composite comp)
	{
		this.composite = comp;
	}

	/**
	Gets paint
	*/
	public Paint getPaint()
	{
		return this.currentPaint;
	}

	/**
	Sets the current paint
	*/
	public void setPaint(Paint paint)
	{
		this.currentPaint = paint;
	}

	/**
	Gets color
	*/
	public Color getColor()
	{
		return this.currentColor;
	}

	/**
	Sets color
	*/
	public void setColor(Color color)
	{
		this.currentColor = color;
		// Also becomes the current paint. setPaint alone does not update the current color.
		this.setPaint(this.currentColor);
	}

	/**
	Gets font
	*/
	public Font getFont()
	{
		return this.currentFont;
	}

	/**
	sets font
	*/
	public void setFont(Font font)
	{
		this.currentFont = font;
	}

	/**
	returns current stroke
	*/
	public Stroke getStroke()
	{
		return this.currentStroke;
	}

	/**
	sets current stroke
	*/
	public void setStroke(Stroke stroke)
	{
		this.currentStroke = stroke;
	}


	public Color getBackground()
	{
		return this.backColor;
	}

	/**
	sets background
	*/
	public void setBackground(Color color)
	{
		this.backColor = color;
	}


}
