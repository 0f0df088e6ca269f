package com.ixleza.annotate;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Settings for font styles (e.g., text style for the text annotation)
*/

public class AnnotationFont implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean bold;
    private boolean italic;
    private int charSet;
    private boolean underline;
    private boolean strikeout;
    private String name = xmlNames[9];
    private float size = 12.0f;

    /**
     * Default constructor
     */
    public AnnotationFont() {
        ImagingProduct.checkLicense();
    }
    
    /**
     * Create a default font with given name & size
     * @param name Name of the font
     * @param size Size of the font
     */
    public AnnotationFont(String name, float size) {
        ImagingProduct.checkLicense();
        this.name = name;
        this.size = size;
    }
    
    /**
     * Create a font with given name, size, and style info
     * @param name Name of the font
     * @param size Size of the font
     * @param bold Whether it is bold
     * @param italic Whether it is italic
     * @param underline Whether it is underlined
     * @param strikeout Whether it is struck-out
     */
    public AnnotationFont(String name, float size, boolean bold, boolean italic,
                          boolean underline, boolean strikeout) {
        ImagingProduct.checkLicense();
        this.name = name;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeout = strikeout;
    }
    
    /** 
     * Gets the char set for this font. 
     */
    @AtalaXmpProp
    public int getCharSet() { return this.charSet; }

    /** 
     * Sets the char set for this font. 
     */
    public void setCharSet(int value) {
        this.charSet = value;
    }

    /** 
     * Gets a value indicating whether this font property is bold. 
     */
    @AtalaXmpProp
    public boolean getBold() { return this.bold;  }

    /** 
     * Sets a value indicating whether this font property is bold. 
     */
    public void setBold(boolean value) {
        this.bold = value;
    }

    /** 
     * Gets a value indicating whether this font property is italic. 
     */
    @AtalaXmpProp
    public boolean getItalic() { return this.italic; }

    /** 
     * Sets a value indicating whether this font property is italic. 
     */
    public void setItalic(boolean value) {
        this.italic = value;
    }
    
    /** 
     * Gets a value indicating whether this font property is underlined. 
     */
    @AtalaXmpProp
    public boolean getUnderline() { return this.underline; }

    /** 
     * Sets a value indicating whether this font property is underlined. 
     */
    public void setUnderline(boolean value) {
        this.underline = value;
    }

    /** 
     * Gets a value indicating whether this font property is struck out. 
     */
    @AtalaXmpProp
    public boolean getStrikeout() { return this.strikeout; }

    /** 
     * Sets a value indicating whether this font property is struck out. 
     */
    public void setStrikeout(boolean value) {
        this.strikeout = value;
    }

    /** 
     * Gets the font size.
     */
    @AtalaXmpProp 
    public float getSize() { return this.size; }

    /** 
     * Sets the font size.
     */
    public void setSize(float value) {
        this.size = value;
    }

    /** 
     * Gets the name of the font.
     */
    @AtalaXmpProp
    public String getName() { return this.name; }
    
    /** 
     * Sets the name of the font.
     */
    public void setName(String value) {
        this.name = value;
    }
 
    /**
     * Clones this font.
     */
    public AnnotationFont clone() {
        AnnotationFont font = new AnnotationFont(this.name, 
                                  this.size,
                                  this.bold, 
                                  this.italic, 
                                  this.underline, 
                                  this.strikeout);
        font.charSet = this.charSet;
        return font;
    }
    
    /** {@inheritDoc} */
    public int hashCode() {
        return java.util.Objects.hash(this.name, this.size, this.bold, this.italic, this.underline, this.strikeout, this.charSet);
    }

    /** {@inheritDoc} */
    public boolean equals(Object object) {
        AnnotationFont font = object instanceof AnnotationFont ? (AnnotationFont) object : null;
        if(font == null) return false;
        
        if (this.charSet != font.getCharSet())
            return false;
        
        if (this.bold != font.getBold())
            return false;
        
        if (this.italic != font.getItalic())
            return false;
        
        if (this.underline != font.getUnderline())
            return false;
        
        if (this.strikeout != font.getStrikeout())
            return false;
        
        if (this.size != font.getSize())
            return false;
        
        if ( !this.name.equals(font.getName()))
            return false;

        return true;
    }

    private final static String[] xmlNames = {
        "Strikeout".intern(), "Italic".intern(), "Size".intern(),
        "Name".intern(), "CharSet".intern(),
        "Bold".intern(), "Underline".intern(),
        "".intern(), "".intern(),
        "Arial".intern()
    };
    
    /**
     * Parses an AnnotationFont from an XML node
     * @param node The node to parse
     * @return A parsed Annotation Font
     */
    static AnnotationFont parseFont(Node node) {
        NodeList nodes = node.getChildNodes();
        // set the defaults
        float size = 0;
        String name = ""; //$NON-NLS-1$
        String strCharSet = ""; //$NON-NLS-1$
        String strBold = ""; //$NON-NLS-1$
        String strItalic = ""; //$NON-NLS-1$
        String strUnderLine = ""; //$NON-NLS-1$
        String strStrikeout = ""; //$NON-NLS-1$

        for (int i = 0; i < nodes.getLength(); ++i) {
            if(NodeDeserializer.isWhiteSpace(nodes.item(i))) continue;
            String nodeName = nodes.item(i).getNodeName();
            String value = NodeDeserializer.getTextContentWithNoWhiteSpace(nodes.item(i));
            if (nodeName.equals(xmlNames[3]))
                name = value;
            else if (nodeName.equals(xmlNames[2]))
                size = Float.parseFloat(value);
            else if (nodeName.equals(xmlNames[4]))
                strCharSet = value;
            else if (nodeName.equals(xmlNames[5]))
                strBold = value;
            else if (nodeName.equals(xmlNames[1]))
                strItalic = value;
            else if (nodeName.equals(xmlNames[6]))
                strUnderLine = value;
            else if (nodeName.equals(xmlNames[0]))
                strStrikeout = value;
        }

        AnnotationFont annotationFont = new AnnotationFont(name, size);
        annotationFont.setBold(Boolean.parseBoolean(strBold));
        annotationFont.setUnderline(Boolean.parseBoolean(strUnderLine));
        annotationFont.setStrikeout(Boolean.parseBoolean(strStrikeout));
        annotationFont.setItalic(Boolean.parseBoolean(strItalic));
        annotationFont.setCharSet(Integer.parseInt(strCharSet));

        return annotationFont;
    }
}
