package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.Serializable;

public class Transform implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;

    //! Gets or sets the name of the entry
    /**
     * Gets or sets the name of the entry.  Not used for rendering.  May be null.   
     *    
     */
    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String value) {
        this.name = value;
    }

    private String name;

    //! Outputs the element's commands or encoded data
    /**
     * Applies the transformation matrix to the renderer's drawing surface.   
     *   
     * <param name="renderer">  
     * The render to which the operations are outputed   
     * </param>  
     * See also: PdfPageRenderer   
     */
    @Override
    public void render(PdfPageRenderer renderer) {
        renderer.getDrawingSurface().applyTransformation(this.getTransformationMatrix());
    }

    private static final String nullTransformMessage;

    // Decodes the string constant used by this class
    static {
        char[] c = "".toCharArray();
        int cInd = 0;
        for (int n = c.length; cInd < n; ++cInd) {
            char k;
            switch (cInd % 5) {
                case 0:
                    k = 120;
                    break;

                case 1:
                    k = 82;
                    break;

                case 2:
                    k = 93;
                    break;

                case 3:
                    k = 71;
                    break;

                default:
                    k = 41;
                    break;

            }

            c[cInd] = (char)(c[cInd] ^ k);
        }

        nullTransformMessage = (new String(c)).intern();
    }

    //! Gets or sets the transformation matrix of the object
    /**
     * Gets or sets the transformation matrix provides a way for graphical objects to be translated, scaled,   
     * rotated, skewed, or shifted into a different coordinate system.   
     */
    public final PdfTransform getTransformationMatrix() {
        return this.transformationMatrix;
    }

    public final void setTransformationMatrix(PdfTransform value) {
        this.transformationMatrix = value;
    }

    private PdfTransform transformationMatrix;

    //! Returns true if the transformation is invertable; false otherwise
    public final boolean isInvertable() {
        return getTransformationMatrix().isInvertable();
    }

    //! Get the inverse of the transform
    public final Transform getInverse() {
        return new Transform(getTransformationMatrix().getInverse());
    }

    //! Initializes a new instance of the Transform class
    /**
     * <param name="transformationMatrix">  
     * The transformation to be applied before rendering the transformed object to the page  
     * </param>  
     * See also: transformationMatrix   
     */
    public Transform(PdfTransform transformationMatrix) {
        if (transformationMatrix == null) {
            throw new IllegalArgumentException(nullTransformMessage);
        }

        setTransformationMatrix(transformationMatrix);
    }

}
