/*
 * Renders a LinesData annotation as a polyline through its points. When bounds are present, each
 * point is offset by the bounds origin into a fresh list; otherwise the data's own list is used.
 * The result is stored in a field that renderAnnotation() draws with the outline after the
 * superclass takes over, and no shadow is drawn.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.LinesData;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LinesRenderingEngine extends AnnotationRenderingEngine {

    /**
     * These fields hold state from the latest public render call and are read by the overrides
     * below.
     */
    LinesData linesData;
    List<Point2D.Double> points;

    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException
    {
        try {
            linesData = (LinesData) data;
        } catch (ClassCastException ex) {
            // Data of the wrong type is reported as IllegalArgumentException.
            throw new IllegalArgumentException(strings);
        }

        if (linesData.getBounds() == null) {
            points = linesData.getPoints();
        } else {
            // A new list is built on each call, so the data's stored points stay relative. For
            // example, bounds at (5, 5) with points (0, 0) and (10, 0) give (5, 5) and (15, 5).
            points = new ArrayList<Point2D.Double>();
            for (Point2D.Double point : linesData.getPoints()) {
                points.add(new Point2D.Double(linesData.getBounds().getX() + point.getX(), linesData.getBounds().getY() + point.getY()));
            }
        }

        super.renderAnnotation(data, environment);
    }

    /**
     * Render the lines.
     */
    @Override
    protected void renderAnnotation()
    {
        // Uses the point list computed in the public renderAnnotation, so it is valid only after
        // that call.
        drawLines(linesData.getOutline(), points);
    }

    /**
     * Draw no shadow.
     */
    @Override
    protected void renderShadow()
    {
    }
    
    @Override
    protected int[] getAnnotationClrs()
    {
        // Returns only the outline colour index, because a polyline has no fill.
        return new int[]{ getColorIndex(linesData.getOutline().getColor()) };
    }
    /**
     * Message used when the data is not LinesData.
     */
    private static final String strings;

    // decodes the message string
    static
    {char[] chars = "".toCharArray();
    int len = chars.length;
    int max = len;
    int index = 0;
    boolean more = len != 1;
    do
    {
        if (!more)
        {
            int v = max;
            int i = index;
            do
            {
                char c = chars[i];
                int value = 0;
                switch (index % 5)
                {
                    case 0:
                        value = 43;
                        break;
                    case 1:
                        value = 25;
                        break;
                    case 2:
                        value = 119;
                        break;
                    case 3:
                        value = 19;
                        break;
                    default:
                        value = 75;
                        break;
                }
                chars[i] = (char)(c ^ value);
                index += 1;
                max = v;
                i += 1;
            }   while (max == 0);
            more = true;
            continue;
        }
        max = max;
        if (max <= index)
        {
            break;
        }
        more = false;
    }
    while (true);
    strings = (new String(chars)).intern();}
}
