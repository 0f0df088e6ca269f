/*
 * Holds an embedded image annotation: an AnnotationImage plus a shadow brush and a shadow offset,
 * on top of AnnotationData. Unlike the shape classes, its setters only store values and do no
 * colour bookkeeping. Both constructors start from a zero shadow offset, which cloneBaseData
 * relies on when it copies the offset.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.geom.Point2D;

public class EmbeddedImageData extends AnnotationData
{
    private static final long serialVersionUID = 1L;

    private AnnotationImage image;
    private AnnotationBrush shadow;
    private Point2D.Double shadowOffset;

    @AtalaXmpProp
    public AnnotationImage getImage()
    {
        return image;
    }

    public void setImage(AnnotationImage image)
    {
        this.image = image;
    }

    @AtalaXmpProp
    public AnnotationBrush getShadow()
    {
        return shadow;
    }

    public void setShadow(AnnotationBrush shadow)
    {
        this.shadow = shadow;
    }

    @AtalaXmpProp(format = "<X>,<Y>")
    public Point2D.Double getShadowOffset()
    {
        return shadowOffset;
    }

    public void setShadowOffset(Point2D.Double shadowOffset)
    {
        this.shadowOffset = shadowOffset;
    }
    
    @Override
    protected void cloneBaseData(AnnotationData data)
    {
        super.cloneBaseData(data);
        EmbeddedImageData i = (EmbeddedImageData)ReflectionCaster.as(data, EmbeddedImageData.class);
        // Image and shadow are cloned when present and set to null otherwise, so the copy holds
        // its own clones rather than these references.
        i.setImage(image != null ? image.clone() : null);
        i.setShadow(shadow != null ? shadow.clone() : null);
        // Copied without a null check, so shadowOffset must be non-null here; both constructors
        // set it to (0, 0).
        i.shadowOffset = (Point2D.Double)shadowOffset.clone();
    }
    
    /**
     * Create an empty instance with the image and shadow set to
     * null and a zero shadow offset.
     */
    public EmbeddedImageData()
    {
        ImagingProduct.checkLicense();
        shadowOffset = new Point2D.Double(0.0, 0.0);
    }
    
    /**
     * Create an EmbeddedImageData object with the provided
     * AnnotationImage.
     *
     * @param image - the embedded image data
     */
    public EmbeddedImageData(AnnotationImage image)
    {
        // Chaining to this() keeps the license check and the zero shadow offset.
        this();
        this.image = image;
    }

    @Override
    public Object clone()
    {
        EmbeddedImageData ei = new EmbeddedImageData();
        cloneBaseData(ei);
        return ei;
    }
    
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        EmbeddedImageData rhs = obj instanceof EmbeddedImageData ? (EmbeddedImageData)obj : null;
        if (rhs == null)
            return false;
        if (!super.equals(rhs))
            return false;
        
        // A null shadow on the other object counts as a match.
        if (!((shadow != null && shadow.equals(rhs.shadow)) || rhs.shadow == null))
            return false;
        // Unlike shadow, the image must match both ways: two nulls match, and a null on only one
        // side fails.
        if (image == null ? rhs.image != null : !image.equals(rhs.image))
            return false;
        return true;
    }
}
