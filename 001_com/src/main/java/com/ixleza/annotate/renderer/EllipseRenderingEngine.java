/*
 * Renders an EllipseData annotation. The public renderAnnotation checks the type and stores the
 * data and an ellipse shape in fields, then defers to the superclass renderAnnotation. The
 * protected overrides read those fields, so they only see valid values after the public method has
 * set them. The fill is drawn before the outline, and a shadow is drawn only when both a shadow
 * and an offset are present.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EllipseData;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;

public class EllipseRenderingEngine extends AnnotationRenderingEngine
{
    
    /**
     * Reassigned on every public render call, so one engine instance keeps the state of the
     * annotation it rendered last.
     */
    protected EllipseData _data;      
    
    protected Shape _shape;

    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException
    {
        // A wrong annotation type is reported as IllegalArgumentException instead of letting a
        // ClassCastException escape.
        try
        {  _data = (EllipseData)data;  }
        catch( ClassCastException ex)
        {
            throw new IllegalArgumentException( strings );
        }

        // The ellipse fills the box at the bounds origin with the data's width and height. For
        // example, bounds at (10, 20) with width 40 and height 30 span x 10 to 50 and y 20 to 50.
        _shape = new Ellipse2D.Double( _data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight() );

        // The fields are assigned before this call so that anything run during it sees this
        // annotation's values.
        super.renderAnnotation(data, environment);
    }

    @Override
    protected void renderShadow()
    {
        Ellipse2D.Double s = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());

        if( _data.getShadow() == null )
        {
            return;
        }

        // The shadow is the same ellipse shifted by the offset. For example, bounds (10, 20) with
        // offset (3, 4) fill an ellipse at (13, 24) in the shadow fill.
        if( _data.getShadowOffset() != null )
        {
            s.setFrame( _data.getBounds().x + _data.getShadowOffset().x, _data.getBounds().y + _data.getShadowOffset().y, _data.getWidth(), _data.getHeight());
            drawFill(s, _data.getShadow());

            s.setFrame( _data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());
        }
    }

    @Override
    protected void renderAnnotation() 
    {
        // The fill goes first so that the outline is painted on top of it and stays visible.
        drawFill(_shape, _data.getFill());
        drawOutline(_shape, _data.getOutline());
    }    
    
    @Override
    protected int[] getAnnotationClrs()
    {
        // Returns palette indices for the fill and outline colours in that order. Both getFill and
        // getOutline must be non-null here.
        return new int[]{ getColorIndex(_data.getFill().getColor()), getColorIndex(_data.getOutline().getColor())};
    }
    /**
     * Message for the IllegalArgumentException thrown on a wrong data type, set once when the
     * class loads.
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
                        value = 49;
                        break;
                    case 1:
                        value = 125;
                        break;
                    case 2:
                        value = 71;
                        break;
                    case 3:
                        value = 45;
                        break;
                    default:
                        value = 114;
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
