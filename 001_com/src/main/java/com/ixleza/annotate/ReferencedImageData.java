package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.geom.Point2D;

/**
 * Annotation that refers to an image by file name rather than holding the image data. It has a
 * shadow brush and an offset.
 */
public class ReferencedImageData extends AnnotationData
{
    private static final long serialVersionUID = 1L;

    private String fileName;
    /**
     * These initializers run before every constructor body. Without other arguments the shadow is
     * black and the offset is (0, 0). The constructors that take a shadow and offset replace both,
     * and a null shadow means no shadow.
     */
    private AnnotationBrush shadow = new AnnotationBrush(new Color(0, 0, 0));
    private Point2D.Double shadowOffset = new Point2D.Double();

    @AtalaXmpProp
    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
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
        ReferencedImageData i = (ReferencedImageData)ReflectionCaster.as(data, ReferencedImageData.class);
        // The file name String is shared rather than copied; Java strings are immutable.
        i.fileName = fileName;
        i.setShadow(shadow != null ? shadow.clone() : null);
        // The offset is copied as a new point, so the copy can change it independently.
        i.shadowOffset = (Point2D.Double)shadowOffset.clone();
    }

    /**
     * Create an instance with no file name, a black shadow
     * and a zero shadow offset.
     */
    public ReferencedImageData()
    {
        ImagingProduct.checkLicense();
    }

    /**
     * Creates the referenced image data.
     * 
     * @param fileName the path to the image data for the annotation
     */
    public ReferencedImageData(String fileName)
    {
        ImagingProduct.checkLicense();
        this.fileName = fileName;
    }
    
    /**
     * Creates the referenced image data.
     * 
     * @param fileName the path to the image data for the annotation
     * @param location the (x,y) location of the annotation
     */
    public ReferencedImageData(String fileName, Point2D.Double location)
    {
        ImagingProduct.checkLicense();
        
        this.fileName = fileName;
        setLocation(location);
    }
    
    /**
     * Creates a ReferencedImageData instance with the provided data 
     * elements intialized.
     * 
     * @param fileName The path to the image data for the annotation
     * @param shadow The color of the drop shadow or null
     *               for no shadow.
     * @param shadowOffset The offset to the drop shadow
     */
    public ReferencedImageData(String fileName, AnnotationBrush shadow, 
        Point2D.Double shadowOffset)
    {
        ImagingProduct.checkLicense();
        this.fileName = fileName;
        this.shadow = shadow;
        this.shadowOffset = shadowOffset;
    }
    
    /**
     * Creates a ReferencedImageData instance with the provided data 
     * elements intialized.
     * 
     * @param fileName the path to the image data for the annotation
     * @param location the (x,y) location of the annotation
     * @param shadow the color of the drop shadow or null
     *               for no shadow.
     * @param shadowOffset the offset to the drop shadow
     */
    public ReferencedImageData(String fileName, Point2D.Double location,
        AnnotationBrush shadow, Point2D.Double shadowOffset)
    {
        this.fileName = fileName;
        setLocation(location);
        this.shadow = shadow;
        this.shadowOffset = shadowOffset;
    }
    
    @Override
    public Object clone()
    {
        // The no-arg constructor sets the defaults, and cloneBaseData then overwrites them with
        // this object's values.
        ReferencedImageData i = new ReferencedImageData();
        cloneBaseData(i);
        return i;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Uses instanceof, so a subclass instance can compare equal. File names match when both
        // are null or equal. The shadow must match exactly, and null matches only null. The base
        // comparison runs last, after the field checks.
        if (!(obj instanceof ReferencedImageData))
            return false;
        ReferencedImageData rhs = (ReferencedImageData)obj;
        if ((rhs.fileName == null) ? (fileName != null) : !rhs.fileName.equals(fileName))
            return false;
        if ((rhs.shadow == null) && (shadow != null))
            return false;
        if ((rhs.shadow != null) && !rhs.shadow.equals(shadow))
            return false;
        if (!rhs.shadowOffset.equals(shadowOffset))
            return false;
        return super.equals(obj);
    }
}
