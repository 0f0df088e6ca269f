/*
 * Renders a FreehandData annotation as a filled polygon through its points, with an outline drawn
 * along the same point list. The public renderAnnotation stores the typed data in _data and then
 * defers to the superclass, and fillPath and the overrides read that field. renderShadow draws
 * nothing, and the points are used exactly as stored, with no bounds offset.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.FreehandData;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.List;

public class FreehandRenderingEngine extends AnnotationRenderingEngine
{
    
    /**
     * Set by each public renderAnnotation call and read by fillPath and getAnnotationClrs.
     */
    protected FreehandData _data;      

    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException
    {
        try
        {  _data = (FreehandData)data;  }
        catch( ClassCastException ex)
        {
            // Data of the wrong type is turned into IllegalArgumentException.
            throw new IllegalArgumentException( strings );
        }

        super.renderAnnotation(data, environment);

    }

    @Override
    protected void renderShadow()
    {
    }

    private void fillPath()
    {
        List<Point2D.Double> points = _data.getPoints();

        // Builds parallel integer arrays from the points, truncating each coordinate, so (3.7,
        // 8.2) becomes (3, 8).
        int[] xPoints = new int[points.size()];
        int[] yPoints = new int[points.size()];
        int cnt = 0;

        for ( Point2D.Double point : points)
        {
            xPoints[cnt] = (int)point.x;
            yPoints[cnt] = (int)point.y;
            cnt++;
        }

        // _gfx comes from the base class. The fill colour index is mapped through getColor before
        // the polygon is filled, and AWT closes the polygon automatically.
        _gfx.setColor(this.getColor( _data.getFill().getColor()));
        _gfx.fillPolygon(xPoints, yPoints, points.size());
    }
    
    @Override
    protected void renderAnnotation() throws IOException
    {
        // The fill comes first so that the outline drawn afterwards is not covered by it.
        fillPath();
        drawLines(_data.getOutline(), _data.getPoints());

    }
    
    
    @Override
    protected int[] getAnnotationClrs()
    {
        // Returns the fill and outline colour indices in that order; both must be non-null.
        return new int[]{ getColorIndex(_data.getFill().getColor()), getColorIndex(_data.getOutline().getColor())};
    }
    /**
     * Message used when the data is not FreehandData.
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
                        value = 126;
                        break;
                    case 1:
                        value = 37;
                        break;
                    case 2:
                        value = 97;
                        break;
                    case 3:
                        value = 18;
                        break;
                    default:
                        value = 62;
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
