/*
 * Describes a rectangle by two corners given as percentages (0 to 100) of image width and height,
 * and records whether they form a usable rectangle. BarcodeReader skips invalid regions and scales
 * valid ones to pixels. The default constructor covers the whole image.
 */
package com.fennovex.barcodereader;

public class SearchRegion
{
    private boolean valid;
    private PointF topLeft;
    private PointF bottomRight;
    public SearchRegion()
    {
        this.topLeft = new PointF(0, 0);
        this.bottomRight = new PointF(100, 100);
        this.valid = true;
    }

    /**
     * Validity is computed once here. The corner objects are kept by reference and their fields
     * are public, so later changes to them are not re-checked.
     */
    public SearchRegion(PointF topLeft, PointF bottomRight)
    {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
        this.validate();
    }

    /**
     * Both corners must lie in 0..100 on each axis, and top-left must be strictly smaller on both
     * axes. For example, (10,10) to (10,50) has zero width and is marked invalid.
     */
    private void validate()
    {
        if (topLeft.x < 0 || topLeft.x > 100 || topLeft.y < 0 || topLeft.y > 100) this.valid = false;
        else if (bottomRight.x < 0 || bottomRight.x > 100 || bottomRight.y < 0 || bottomRight.y > 100) this.valid = false;
        else if (topLeft.x >= bottomRight.x || topLeft.y >= bottomRight.y) this.valid = false;
        else this.valid = true;
    }

    public boolean getValid()
    {
        return this.valid;
    }

    public PointF getTopLeft()
    {
        return this.topLeft;
    }

    public PointF getBottomRight()
    {
        return this.bottomRight;
    }
}
