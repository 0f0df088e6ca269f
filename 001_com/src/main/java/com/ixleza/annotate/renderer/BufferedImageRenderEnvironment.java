package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class BufferedImageRenderEnvironment implements RenderEnvironment
{
    private BufferedImage image;
    private Graphics2D graphics;
    private int width;
    private int height;
    private Dpi resolution;

    /**
     * Creates a new RenderEnvironment using the specified BufferedImage
     * @param image The BufferedImage that this RenderEnvironment should use
     */
    public BufferedImageRenderEnvironment(BufferedImage image)
    {
        if (image == null)
        {
            throw new IllegalArgumentException(strings[1]);
        }

        this.image = image;
        this.graphics = (Graphics2D)image.getGraphics();
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    }

    /**
     * Graphics2D used to render annotations, as returned by the BufferedImage.getGraphics() method
     * @return a Graphics2D used in rendering annotations
     */
    @Override
    public Graphics2D getGraphics()
    {
        return this.graphics;
    }

    /**
     * Width of the underlying BufferedImage
     * @return width of the underlying BufferedImage
     */
    @Override
    public int getWidth()
    {
        return this.width;
    }

    /** 
     * Height of the underlying BufferedImage
     * @return height of the underlying BufferedImage
     */
    @Override
    public int getHeight()
    {
        return this.height;
    }

    /**
     * Resolution of the image, always 96dpi in this RenderEnvironment
     * @return resolution - always 96dpi in this RenderEnvironment
     */
    @Override
    public Dpi getResolution()
    {
        return this.resolution;
    }

    /**
     * The BufferedImage used for annotation rendering
     * @return BufferedImage used for rendering
     */
    public BufferedImage getImage()
    {
        return this.image;
    }

    /**
     * Returns the BufferedImage image type.
     * @return the int returned by the BufferedImage.getType() method
     */
    @Override
    public int getRenderColorSpace()
    {
        if (this.image != null)
        {
            return this.image.getType();
        }
        throw new NullPointerException(strings[0]);
    }

    /**
     * Sets the colorspace of the rendered annotation onto a new BufferedImage.
     *
     * @param ColorSpace The Colorspace to be used when rendering the annotation.
     */
    @Override
    public void setRenderColorSpace(int ColorSpace)
    {   
        BufferedImage newImage = new BufferedImage(getWidth(), getHeight(), ColorSpace);

        // render the image onto the image of the specified colorspace
        Graphics g = newImage.getGraphics();
        g.drawImage(this.image, 0, 0, null);

        this.image = newImage;
        this.graphics = (Graphics2D)newImage.getGraphics();
        this.width = newImage.getWidth();
        this.height = newImage.getHeight();
        this.resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    }
    private static final String[] strings;

    // decodes the message strings
    static
    {
        String[] encryptedStrings = new String[2];
        String[] sources = { "", "" };
        for (int n = 0; n < sources.length; n++)
        {
            char[] chars = sources[n].toCharArray();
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
                                value = 61;
                                break;
                            case 1:
                                value = 99;
                                break;
                            case 2:
                                value = 17;
                                break;
                            case 3:
                                value = 24;
                                break;
                            default:
                                value = 15;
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
            encryptedStrings[n] = (new String(chars)).intern();
        }
        strings = encryptedStrings;
    }
}
