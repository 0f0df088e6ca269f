/*
 * Receives the reply to a GetWebCollection call. The result element is unmarshalled into a nested
 * holder whose mixed list keeps the returned XML as text and element nodes in document order, for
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
        "getWebCollectionResult"
})
@XmlRootElement(name = "GetWebCollectionResponse")
public class GetWebCollectionResponse {

    // Maps the capitalised reply element by name; null when the reply carries no result.
    @XmlElement(name = "GetWebCollectionResult")
    protected GetWebCollectionResult getWebCollectionResult;

    /**
     * The XML the service returns as GetWebCollectionResult.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "content"
    })
    public static class GetWebCollectionResult {

        @XmlMixed
        @XmlAnyElement(lax = true)
        protected List<Object> content;

        // Returns one shared list, created on first call, so it is never null.
        public List<Object> getContent() {
            if (content == null) {
                content = new ArrayList<Object>();
            }
            return this.content;
        }

    }

}
