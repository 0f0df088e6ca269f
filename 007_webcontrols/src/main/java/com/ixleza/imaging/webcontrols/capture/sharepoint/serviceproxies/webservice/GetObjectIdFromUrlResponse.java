/*
 * Receives the reply to a GetObjectIdFromUrl call. JAXB fills the result element into a nested
 * holder that keeps whatever XML came back as an ordered list of text and element nodes, left for
 * the caller to read.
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
        "getObjectIdFromUrlResult"
})
@XmlRootElement(name = "GetObjectIdFromUrlResponse")
public class GetObjectIdFromUrlResponse {

    // The explicit name maps the capitalised reply element; the field stays null if the reply has
    // none.
    @XmlElement(name = "GetObjectIdFromUrlResult")
    protected GetObjectIdFromUrlResult getObjectIdFromUrlResult;

    /**
     * The XML the service returns as GetObjectIdFromUrlResult.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "content"
    })
    public static class GetObjectIdFromUrlResult {

        @XmlMixed
        @XmlAnyElement(lax = true)
        protected List<Object> content;

        // Lazy creation gives an empty, never null, list for an empty result.
        public List<Object> getContent() {
            if (content == null) {
                content = new ArrayList<Object>();
            }
            return this.content;
        }

    }

}
