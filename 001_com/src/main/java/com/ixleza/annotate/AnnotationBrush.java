package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Settings for fill style (i.e. fill color)
*/

public class AnnotationBrush implements Serializable {
    private static final long serialVersionUID = 1L;
    private Color color;

    /**
     * Create an AnnotationBrush from a color
     * @param color The color.
     */
    public AnnotationBrush(Color color) {
        ImagingProduct.checkLicense();
        this.color = color;
    }
    
    /** 
     * Gets the fill color for this brush.
     * @return fill color.
     */
    @AtalaXmpProp(format="{<A>,<R>,<G>,<B>}")
    public Color getColor() { return this.color; }
    
    /** 
     * Sets the fill color for this brush.
     * @param color Color for the brush.
     */
    public void setColor(Color color) { this.color = color; }

    /**
     * Clone this brush.  The new brush shares the same Color instance.
     * @return Cloned AnnotationBrush.
     */
    public AnnotationBrush clone() {
        AnnotationBrush brush = new AnnotationBrush(this.color);
        brush.setColor(this.color); 
        return brush;
    }

    /** {@inheritDoc} */
    public int hashCode() {
        return this.color == null ? 0 : this.color.hashCode();
    }
    
    /** {@inheritDoc} */
    public boolean equals(Object object) {
        AnnotationBrush brush = object instanceof AnnotationBrush ? (AnnotationBrush) object : null;
        if(brush == null) return false;
        
        if(!this.color.equals(brush.color))
            return false;
        return true;
    }
    
    private static final String nodeNames = "Color".intern();
    
    /**
     * Parses an Brush from an XML node
     * 
     * @param node
     *            The XML node to parse the brush from
     * @return The brush that has been parsed
     */
    private static AnnotationBrush parseArgbBrush(Node node)
    {
        NodeList nodes = node.getChildNodes();
        // set the defaults
        String strARGB = ""; //$NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); ++i)
        {
            if(NodeDeserializer.isWhiteSpace(nodes.item(i))) continue;
            Node n = nodes.item(i);
            if (nodeNames.equalsIgnoreCase(n.getNodeName()))
                strARGB = NodeDeserializer.getTextContentWithNoWhiteSpace(nodes.item(i));
        }

        Color color = Color.FromARGB(Integer.parseInt(strARGB));
        return new AnnotationBrush(color);
    }
    
    /**
     * Parses an Brush from an XML node
     * 
     * @param node
     *            The XML node to parse the brush from
     * @return The brush that has been parsed
     */
    static Object parseBrush(Node node)
    {
        if (node == null)
            return null;

        Object obj = null;
        if (XmpFormatterFactory.isDotImage(node))
        {
            obj = parseArgbBrush(node);
        }
        else
        {
            String Brush = NodeDeserializer.getTextContentWithNoWhiteSpace(node);
            // drop the leading character and everything from the terminator on
            String guid = Brush.substring(1, Brush.indexOf("}")); //$NON-NLS-1$
            // split into the four color components
            String[] ids = guid.split(","); //$NON-NLS-1$
            int a = Integer.parseInt(ids[0]);
            int r = Integer.parseInt(ids[1]);
            int g = Integer.parseInt(ids[2]);
            int b = Integer.parseInt(ids[3]);
            Color color = new Color(a,r,g,b);
            obj = new AnnotationBrush(color);
        }
        return obj;
    }
    
}
