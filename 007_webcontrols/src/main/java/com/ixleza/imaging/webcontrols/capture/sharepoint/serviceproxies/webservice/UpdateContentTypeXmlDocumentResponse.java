/*
 * Receives the reply to an UpdateContentTypeXmlDocument call. JAXB unmarshals the result element
 * into a nested holder whose mixed content list keeps the returned XML unparsed, as text and
 * element nodes in order.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "updateContentTypeXmlDocumentResult"
})
@XmlRootElement(name = "UpdateContentTypeXmlDocumentResponse")
public class UpdateContentTypeXmlDocumentResponse {

    // Explicit name because the reply element is capitalised; the field is null when the reply
    // omits it.
    @XmlElement(name = "UpdateContentTypeXmlDocumentResult")
    protected UpdateContentTypeXmlDocumentResult updateContentTypeXmlDocumentResult;

    /**
     * The XML the service returns as UpdateContentTypeXmlDocumentResult.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "content"
    })
    public static class UpdateContentTypeXmlDocumentResult {

        @XmlMixed
        @XmlAnyElement(lax = true)
        protected List<Object> content;

        // Created on first access and returned live, so an empty result reads as an empty list
        // rather than null.
        public List<Object> getContent() {
            if (content == null) {
                content = new ArrayList<Object>();
            }
            return this.content;
        }

    }

}
