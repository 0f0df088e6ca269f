package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.DFAnnotationDataIterator;
import com.ixleza.annotate.LayerData;
import com.ixleza.imaging.AtalaImage;

import java.io.IOException;
import java.util.Iterator;

public class AnnotationController
{
    private boolean upConvertImage = true;

    /**
     * Determines if images are up-converted before burning into them.
     *
     * @param upConvert If true, up-convert the image before burning the annotations
     */
    public void setUpconvertImage(boolean upConvert)
    {
        this.upConvertImage = upConvert;
    }

    /**
     * Whether images are up-converted before burning annotations into them.
     *
     * @return  the current up-convert setting, true by default.
     */
    public boolean getUpConvertImage() { return this.upConvertImage; }


    private RenderingEngineRegistrar registrar;

    /**
     * The RenderingEngineRegistrar held by this controller. Initially this is the global registrar.
     * @return The RenderingEngineRegistrar held by this controller.
     */
    public RenderingEngineRegistrar getRenderingEngineRegistrar() { return this.registrar; }

    /**
     * Sets the RenderingEngineRegistrar held by this controller.
     * @param registrar The RenderingEngineRegistrar to hold.
     */
    public void setRenderingEngineRegistrar(RenderingEngineRegistrar registrar) { this.registrar = registrar; }


    /**
     * Creates a new AnnotationController
     */
    public AnnotationController()
    {
        this.registrar = RenderingEngineRegistrar.getInstance();
    }

    private void renderOne(RenderEnvironment environment, AnnotationData annotation) throws IOException
    {
        AnnotationRenderingEngine temp = this.registrar.getRenderingEngine(annotation.getClass());
        
        temp.setUpconvertImage(this.upConvertImage);
        temp.renderAnnotation(annotation, environment);
    }
    
    /**
     * Renders an annotation using the supplied RenderEnvironment
     * @param environment The RenderEnvironment in which you want to render this AnnotationData
     * @param annotation The AnnotationData you want to render
     */
    public void render(RenderEnvironment environment, AnnotationData annotation) throws IOException
    {
        renderOne(environment, annotation);
    }
    
    /**
     * Renders a collection of annotations using the supplied RenderEnvironment.
     * @param environment The RenderEnvironment in which you want to render this AnnotationData
     * @param layer The LayerData you want to render.
     * @return returns the RenderEnvironment used for chaining.
     */
    public RenderEnvironment render(RenderEnvironment environment, LayerData layer) throws IOException
    {
        Iterator iterator = new DFAnnotationDataIterator(layer).iterator();
        while (iterator.hasNext())
            render(environment, (AnnotationData) iterator.next());

        return environment;
    }
    
    /**
     * Render an AnnotationData object into a specific image.
     * @param image The image into which to render the AnnotationData object
     * @param annotation The AnnotationData object you want to render.
     * @return A new AtalaImage that contains the burned-in annotation
     */
    public AtalaImage burn(AtalaImage image, AnnotationData annotation) throws IOException
    {
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(image.toBufferedImage());
        render(env, annotation);
        return AtalaImage.fromBufferedImage(env.getImage());
    }

    /**
     * Render an LayerData object into a specific image.
     * @param image The image into which to render the LayerData object
     * @param layer The LayerData object you want to render.
     * @return A new AtalaImage that contains the burned-in annotation
     */
    public AtalaImage burn(AtalaImage image, LayerData layer) throws IOException
    {
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(image.toBufferedImage());
        render(env, layer);
        return AtalaImage.fromBufferedImage(env.getImage());
    }
}
