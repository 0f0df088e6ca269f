package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;

import java.io.Serializable;

//! The PdfTextStyle class specifies the range of styles in which text in a PDF document can be displayed.
public class PdfTextStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    //! Gets or sets the name of the font
    /**
     * A String that specifies the font that determines the 
     * appearance of the text 
     */
    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String value) {
        this.fontName = value;
    }

    private String fontName;

    //! Gets or sets the size of the font
    /**
     * A Double that specifies the point size of the font that 
     * determines the appearance of the text 
     */
    public final Double getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(Double value) {
        this.fontSize = value;
    }

    private Double fontSize;

    //! Gets or sets the outline color for text
    public final PdfColor getOutlineColor() {
        return this.outlineColor;
    }

    public final void setOutlineColor(PdfColor value) {
        this.outlineColor = value;
    }

    private PdfColor outlineColor;

    //! Gets or sets the color for text
    public final PdfColor getFontColor() {
        return this.fontColor;
    }

    public final void setFontColor(PdfColor value) {
        this.fontColor = value;
    }

    private PdfColor fontColor;

    //! Gets or sets the rendering mode for text
    public final PdfTextRenderMode getTextRenderMode() {
        return this.textRenderMode;
    }

    public final void setTextRenderMode(PdfTextRenderMode value) {
        this.textRenderMode = value;
    }

    private PdfTextRenderMode textRenderMode;

    //! Gets or sets the horizontal scale for the characters of text
    public final Double getHorizontalScale() {
        return this.horizontalScale;
    }

    public final void setHorizontalScale(Double value) {
        this.horizontalScale = value;
    }

    private Double horizontalScale;

    //! Gets or sets the word spacing for text
    public final Double getWordSpace() {
        return this.wordSpace;
    }

    public final void setWordSpace(Double value) {
        this.wordSpace = value;
    }

    private Double wordSpace;

    //! Initializes a new instance of the PdfTextStyle class using the specified font name
    /**
     * initializes a new instance of the PdfTextStyle class. 
     *   
     * <param name="fontName">   
     * A string representing the font 
     * </param> 
     */
    public PdfTextStyle(String fontName) {
        setFontName(fontName);
        setFontSize(12.0);
        setOutlineColor(PdfColorFactory.fromGray(0.0));
        setFontColor(PdfColorFactory.fromGray(0.0));
        setTextRenderMode(PdfTextRenderMode.FILL_TEXT);
        setHorizontalScale(100.0);
        setWordSpace(0.0);
    }

    //! Initializes a new instance of the PdfTextStyle class from an existing PdfTextStyle
    /**
     * Initialize a PdfTextStyle with the same values as fontStyle 
     *   
     * <param name="fontStyle">The PdfTextStyle object from which to initialize the new PdfTextStyle</param> 
     */
    public PdfTextStyle(PdfTextStyle fontStyle) {
        setFontColor(fontStyle.getFontColor());
        setFontName(fontStyle.getFontName());
        setFontSize(fontStyle.getFontSize());
        setHorizontalScale(fontStyle.getHorizontalScale());
        setOutlineColor(fontStyle.getOutlineColor());
        setTextRenderMode(fontStyle.getTextRenderMode());
        setWordSpace(fontStyle.getWordSpace());
    }

    //! Initializes a new instance of the PdfTextStyle class using the default font name
    public PdfTextStyle() {
        this(strings[1]);
    }

    //! Returns a new PdfTextStyle combining the values of two different PdfTextStyle objects
    /**
     * Will return the combined text style that contains the combined properties of two style sheets.  
     * First style is used as the default.  Properties of the second style that are not null will   
     * override the corresponding properties of the default style sheet.   
     *      
     * <param name="style1">The default style</param>   
     *    
     * <param name="style2">The specified style to override the default style</param>   
     * <returns>PdfTextStyle</returns>   
     */
    public static PdfTextStyle merge(PdfTextStyle style1, PdfTextStyle style2) {
        PdfTextStyle newStyle = new PdfTextStyle(style1);
        if (style2.getFontColor() != null) {
            newStyle.setFontColor(style2.getFontColor());
        }

        if (style2.getFontName() != null) {
            newStyle.setFontName(style2.getFontName());
        }

        if (style2.getFontSize() != null) {
            newStyle.setFontSize(style2.getFontSize());
        }

        if (style2.getHorizontalScale() != null) {
            newStyle.setHorizontalScale(style2.getHorizontalScale());
        }

        if (style2.getOutlineColor() != null) {
            newStyle.setOutlineColor(style2.getOutlineColor());
        }

        if (style2.getTextRenderMode() != null) {
            newStyle.setTextRenderMode(style2.getTextRenderMode());
        }

        if (style2.getWordSpace() != null) {
            newStyle.setWordSpace(style2.getWordSpace());
        }

        return newStyle;
    }

    //! Initializes a new instance of the PdfTextStyle class with Null values
    /**
     * Note - this returns a TextStyle with all of its properties, including the FontName, set to null. 
     */
    public static PdfTextStyle nullContents() {
        PdfTextStyle style = new PdfTextStyle(strings[0]);
        style.setFontColor(null);
        style.setFontName(null);
        style.setFontSize(null);
        style.setHorizontalScale(null);
        style.setOutlineColor(null);
        style.setTextRenderMode(null);
        style.setWordSpace(null);
        return style;
    }

    private static final String[] strings;

    // Decodes the string constants used by this class
    static {
        String[] strArray = new String[2];
        String[] strData = { "", "" };
        for (int strIndex = 0; strIndex < strData.length; ++strIndex) {
            char[] c = strData[strIndex].toCharArray();
            int cInd = 0;
            for (int n = c.length; cInd < n; ++cInd) {
                char k;
                switch (cInd % 5) {
                    case 0:
                        k = 66;
                        break;

                    case 1:
                        k = 36;
                        break;

                    case 2:
                        k = 37;
                        break;

                    case 3:
                        k = 68;
                        break;

                    default:
                        k = 103;
                        break;

                }

                c[cInd] = (char)(c[cInd] ^ k);
            }

            strArray[strIndex] = (new String(c)).intern();
        }

        strings = strArray;
    }

}
