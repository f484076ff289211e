package alromex.export.util;

import alromex.gui.view.GraphicsSimple;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Graphics2D for the vector export formats. Paths are handed to the device in
 * user space, and the device writes the current transform and clip
 * (getTransform, getClip) beside them, so coordinates in the output stay
 * those of the drawing.
 */
public abstract class PathGraphics extends GraphicsSimple {

    /**
     * Fill a shape with the given color; the path goes to
     * deviceFill untransformed.
     */
    public void fill(Shape s, Color c) {
        deviceFill(s.getPathIterator(new AffineTransform()), c);
    }
}
