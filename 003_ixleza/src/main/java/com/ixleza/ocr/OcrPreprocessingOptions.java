package com.ixleza.ocr;

/**
 * The options for preprocessing images.
 */
public class OcrPreprocessingOptions
{
    int options = 0;

    // deskew is enabled by default
    public OcrPreprocessingOptions()
    {
        setDeskew(true);
    }

    public OcrPreprocessingOptions(int options)
    {
        this.options = options;
    }

    /**
     * Gets or sets a value indicating whether to deskew the image.
     */
    public final boolean getDeskew()
    {
        return getOption(OcrNativePreprocessingOptions.DESKEW);
    }

    public final void setDeskew(boolean value)
    {
        setOption(OcrNativePreprocessingOptions.DESKEW, value);
    }

    /**
     * Gets or sets a value indicating whether enable auto rotate stage.
     */
    public final boolean getAutoRotate()
    {
        return getOption(OcrNativePreprocessingOptions.AUTO_ROTATE);
    }

    public final void setAutoRotate(boolean value)
    {
        setOption(OcrNativePreprocessingOptions.AUTO_ROTATE, value);
    }

    /**
     * Gets or sets a value indicating whether enable despeckle stage.
     */
    public final boolean getDespeckle()
    {
        return getOption(OcrNativePreprocessingOptions.DESPECKLE);
    }

    public final void setDespeckle(boolean value)
    {
        setOption(OcrNativePreprocessingOptions.DESPECKLE, value);
    }

    /**
     * Gets or sets a value indicating whether convert to bilevel stage is
     * enabled.
     */
    public final boolean getToBilevel()
    {
        return getOption(OcrNativePreprocessingOptions.TO_BI_LEVEL);
    }

    public final void setToBilevel(boolean value)
    {
        setOption(OcrNativePreprocessingOptions.TO_BI_LEVEL, value);
    }

    /**
     * Gets or sets a value indicating whether invert image stage is enabled.
     */
    public final boolean getInvert()
    {
        return getOption(OcrNativePreprocessingOptions.INVERT);
    }

    public final void setInvert(boolean value)
    {
        setOption(OcrNativePreprocessingOptions.INVERT, value);
    }

    /**
     * Gets or sets a value indicating whether mirror image left to right is
     * enabled.
     */
    public final boolean getFlipLeftRight()
    {
        return getOption(OcrNativePreprocessingOptions.FLIP_LEFT_RIGHT);
    }

    public final void setFlipLeftRight(boolean value)
    {
        setOption(OcrNativePreprocessingOptions.FLIP_LEFT_RIGHT, value);
    }

    protected void setOption(int flag, boolean value)
    {
        if (value)
        {
            options |= flag;
        }
        else
        {
            options &= ~flag;
        }
    }

    public final int getOptionsMask()
    {
        return options;
    }

    protected boolean getOption(int flag)
    {
        return (options & flag) != 0;
    }

    protected Object internalClone()
    {
        return new OcrPreprocessingOptions(options);
    }

    public Object Clone()
    {
        return internalClone();
    }
}
