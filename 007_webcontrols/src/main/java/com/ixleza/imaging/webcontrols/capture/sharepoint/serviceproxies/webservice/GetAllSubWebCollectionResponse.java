/*
 * Receives the reply to a GetAllSubWebCollection call. The result element is unmarshalled into a
 * nested holder that keeps the returned XML as an ordered mix of text and element nodes for the
 * caller to walk.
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
        "getAllSubWebCollectionResult"
})
@XmlRootElement(name = "GetAllSubWebCollectionResponse")
public class GetAllSubWebCollectionResponse {

    // Named explicitly because the reply's element is capitalised, unlike the field; stays null
    // when the reply has no result element.
    @XmlElement(name = "GetAllSubWebCollectionResult")
    protected GetAllSubWebCollectionResult getAllSubWebCollectionResult;

    /**
     * The XML the service returns as GetAllSubWebCollectionResult.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "content"
    })
    public static class GetAllSubWebCollectionResult {

        @XmlMixed
        @XmlAnyElement(lax = true)
        protected List<Object> content;

        // Built lazily, so callers get an empty list rather than null when the result was empty.
        public List<Object> getContent() {
            if (content == null) {
                content = new ArrayList<Object>();
            }
            return this.content;
        }

    }

}
