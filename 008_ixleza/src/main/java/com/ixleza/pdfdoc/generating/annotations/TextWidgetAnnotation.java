package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.MacResourceFork;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The widget annotation of a text field.
 */
public class TextWidgetAnnotation {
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
