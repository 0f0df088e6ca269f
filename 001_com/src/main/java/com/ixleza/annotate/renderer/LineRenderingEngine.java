/*
 * Renders a LineData annotation as a single segment. The public renderAnnotation checks the type,
 * turns the start and end points into absolute coordinates when bounds exist, and stores them in
 * fields before deferring to the superclass. renderAnnotation() then draws between the stored
 * points with the outline, and no shadow is drawn.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.LineData;

import java.awt.geom.Point2D;
import java.io.IOException;

public class LineRenderingEngine extends AnnotationRenderingEngine {

    /**
     * These hold state from the latest public render call, so renderAnnotation() and
     * getAnnotationClrs have values only after that call has run.
     */
    private LineData lineData;
    private Point2D.Double startPoint;
    private Point2D.Double endPoint;

    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException
    {
        try
        {
            lineData = (LineData) data;
        } catch (ClassCastException ex)
        {
            // A wrong data type becomes IllegalArgumentException instead of ClassCastException.
            throw new IllegalArgumentException(strings);
        }
        // calculate absolute points to render
        if (lineData.getBounds() != null)
        {
            startPoint = new Point2D.Double(lineData.getBounds().getX() + lineData.getStartPoint().getX(), lineData.getBounds().getY() + lineData.getStartPoint().getY());
        } else
        {
            startPoint = lineData.getStartPoint();
        }
        if (lineData.getBounds() != null)
        {
            endPoint = new Point2D.Double(lineData.getBounds().getX() + lineData.getEndPoint().getX(), lineData.getBounds().getY() + lineData.getEndPoint().getY());
        } else
        {
            endPoint = lineData.getEndPoint();
        }

        // This comes last so that both absolute points are computed before anything is drawn.
        super.renderAnnotation(data, environment);
    }

    @Override
    protected void renderAnnotation()
    {
        // Only the outline is used, since a line has no fill.
        drawLine(lineData.getOutline(), startPoint, endPoint);
    }

    /**
     * Draws nothing.
     */
    @Override
    protected void renderShadow()
    {
    }

    /**
     * Returns the color of the outline.
     * @return an array containing the outline color index
     */
    @Override
    protected int[] getAnnotationClrs()
    {
        return new int[]{getColorIndex(lineData.getOutline().getColor())};
    }
    /**
     * Message used when the data is not LineData.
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
                        value = 25;
                        break;
                    case 1:
                        value = 69;
                        break;
                    case 2:
                        value = 7;
                        break;
                    case 3:
                        value = 125;
                        break;
                    default:
                        value = 66;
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
