/*
 * Abstract base for an OCR region whose shape is kept as a PolygonF. Rectangle input is turned
 * into a four-corner polygon, and getBounds turns the polygon's float bounding box back into an
 * integer Rectangle. A non-rectangular polygon therefore reads back as its enclosing box.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.utils.PointF;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A region of a page for OCR, stored as a polygon.
 */
public abstract class OcrRegion
{
    private PolygonF polygon;

    /**
     * Messages for the IllegalArgumentException thrown when the constructor or setPolygonBounds
     * receives null.
     */
    private static final String[] errorMessages = new String[] { decode(""), decode("") };

    // XOR-decodes an encoded string literal with a five-value key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Initialize an instance of the OcrRegion class.
     */
    protected OcrRegion(Rectangle bounds)
    {
        setFromRectangle(bounds);
    }

    protected OcrRegion(PolygonF bounds)
    {
        if (bounds == null)
            throw new IllegalArgumentException(errorMessages[0]);
        polygon = bounds;
    }

    /**
     * Gets or sets the bounds for the region.
     */
    public final Rectangle getBounds()
    {
        return toAwtRectangle(polygon.getBounds());
    }

    public final void setBounds(Rectangle value)
    {
        setFromRectangle(value);
    }

    private void setFromRectangle(Rectangle rect)
    {
        PointF[] points = new PointF[4];
        // The corners go top-left, top-right, bottom-right, bottom-left in screen coordinates. For
        // example, x=10, y=20, width 30, height 40 gives (10,20), (40,20), (40,60), (10,60).
        points[0] = new PointF(rect.getMinX(), rect.getMinY());
        points[1] = new PointF(rect.getMaxX(), rect.getMinY());
        points[2] = new PointF(rect.getMaxX(), rect.getMaxY());
        points[3] = new PointF(rect.getMinX(), rect.getMaxY());

        polygon = new PolygonF(points);
    }

    private Rectangle toAwtRectangle(Rectangle2D.Float rect)
    {
        // x, y, width and height are each rounded separately, so min x 10.6 and width 20.6 give x
        // 11 and width 21. Each call returns a new Rectangle, so callers may modify it.
        return new Rectangle((int) Math.round(rect.getMinX()),
                (int) Math.round(rect.getMinY()),
                (int) Math.round(rect.getWidth()),
                (int) Math.round(rect.getHeight()));
    }

    /**
     * Gets or sets the bounds of the region as PolygonF.
     */
    public final PolygonF getPolygonBounds()
    {
        return polygon;
    }

    public final void setPolygonBounds(PolygonF value)
    {
        if (value == null)
            throw new IllegalArgumentException(errorMessages[1]);
        // Stores the given polygon itself, so later changes made through that reference change
        // this region.
        polygon = value;
    }

    /**
     * Returns true if the polygon is rectangular, false otherwise.
     */
    public final boolean isRectangular()
    {
        return polygon.isRectangular();
    }

}
