package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.TextFormField;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The widget annotation of a text field: where the field shows on a page. Its
 * value is its parent {@link TextFormField}'s.
 */
public class TextWidgetAnnotation extends BaseWidgetAnnotation {
    @Override
    @AtalaInternal
    public Annotation makeFinalAnnot() {
        return new FormField2();
    }

    @Override
    @AtalaInternal
    public FieldType getFieldType() {
        return FieldType.TX;
    }

    @Override
    public boolean isValidChildOf(FormElement potentialParent) {
        return potentialParent instanceof TextFormField;
    }

    @Override
    public String getDefaultValueAsString() {
        return getParentField() instanceof TextFormField ? ((TextFormField) getParentField()).getDefaultTextValue() : null;
    }

    @Override
    public String getValueAsString() {
        return getParentField() instanceof TextFormField ? ((TextFormField) getParentField()).getTextValue() : null;
    }

    /**
     * @return a text value (/V, /DV) read from its string or stream, or null
     */
    @AtalaInternal
    public static String getTextFromStringOrStream(String text, MacResourceFork stream) {
        try {
            return text == null && stream != null ? stream.readToEnd() : text;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Looks for a font of the document by a name that differs only in case.
     *
     * @param suggestedFont receives the name found, or null
     * @return whether one was found
     */
    @AtalaInternal
    public static boolean locateFontResource(PdfFontManager fonts, String fontName, AtomicReference<String> suggestedFont) {
        suggestedFont.set(null);
        for (String name : fonts.getNames())
            if (name.equalsIgnoreCase(fontName))
                suggestedFont.set(name);
        return suggestedFont.get() != null;
    }

    /**
     * @return the rich text (/RC) read as XML, from its string or stream, or
     *         null when there is none or it is not XML
     */
    static Document getRichText(String text, MacResourceFork stream) {
        try {
            if (text == null && stream != null)
                text = stream.readToEnd();
            if (text == null)
                return null;
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text)));
        } catch (IOException | SAXException | ParserConfigurationException e) {
            return null;
        }
    }
}
