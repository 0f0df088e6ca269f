/*
 * Burns an EmbeddedImageData annotation into the render target. The public renderAnnotation checks
 * the type and stores the data in _data before deferring to the superclass. The overrides draw an
 * optional shadow rectangle and then the embedded image at its location. getAnnotationClrs reports
 * a single code chosen from the embedded image's pixel format, not from any annotation colour.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.imaging.AtalaImage;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class EmbeddedImageRenderingEngine extends AnnotationRenderingEngine {

    /**
     * Holds the annotation from the latest renderAnnotation call; every protected override here
     * reads it.
     */
    protected EmbeddedImageData _data;

    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException
    {

        try
        {  _data = (EmbeddedImageData)data;  }
        catch( ClassCastException ex)
        {
            // A wrong data type becomes IllegalArgumentException instead of ClassCastException.
            throw new IllegalArgumentException( strings );
        }
            
        super.renderAnnotation(data, environment);
    }

    @Override
    protected void renderShadow()
    {
        
        if( _data.getShadow() == null )
        {
            return;
        }
        
        // The shadow needs both a shadow fill and an offset. It is an image-sized rectangle moved
        // by the offset: location (100, 50), offset (5, 5) and size 20 by 10 fill x 105 to 125 and
        // y 55 to 65.
        if( _data.getShadowOffset() != null )
        {
            Rectangle2D.Double s = new Rectangle2D.Double(_data.getLocation().x + _data.getShadowOffset().x, _data.getLocation().y + _data.getShadowOffset().y, _data.getWidth(), _data.getHeight());
            drawFill(s, _data.getShadow());
        }
    }
      
    @Override
    protected void renderAnnotation() throws IOException
    {
        // The int casts truncate the location to whole pixels, so x 12.9 draws at 12. The embedded
        // image is converted to a BufferedImage on every render.
        drawImage(_data.getImage().getImage().toBufferedImage(), (int)_data.getLocation().getX(), (int)_data.getLocation().getY());
    }
    @Override
    protected int[] getAnnotationClrs()
    {
        AtalaImage img = _data.getImage().getImage();
        
        // Chooses the code from the pixel format: 1-bit indexed gives 12, 8-bit or 16-bit
        // grayscale gives 10, and 4-bit or 8-bit indexed gives 5.
        switch(img.getPixelFormat())
           {
                case PIXEL_1BPP_INDEXED:
                
                return new int[]{12};
                
                case PIXEL_8BPP_GRAYSCALE:
                case PIXEL_16BPP_GRAYSCALE:
                
                return new int[]{10};
                
                case PIXEL_4BPP_INDEXED:
                case PIXEL_8BPP_INDEXED:
                
                return new int[]{5};
           }
         // Any pixel format not matched by the switch falls through to 6.
         return new int[]{6};
    }
    /**
     * Message used when renderAnnotation receives data that is not EmbeddedImageData.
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
                        value = 69;
                        break;
                    case 1:
                        value = 95;
                        break;
                    case 2:
                        value = 124;
                        break;
                    case 3:
                        value = 32;
                        break;
                    default:
                        value = 4;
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
