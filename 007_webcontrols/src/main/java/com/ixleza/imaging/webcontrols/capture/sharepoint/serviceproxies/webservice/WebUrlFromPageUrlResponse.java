package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This object contains a response to the webUrlFromPageUrl web service call
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "webUrlFromPageUrlResult" })
@XmlRootElement(name = "WebUrlFromPageUrlResponse")
public class WebUrlFromPageUrlResponse {

    @XmlElement(name = "WebUrlFromPageUrlResult")
    protected String webUrlFromPageUrlResult;

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getWebUrlFromPageUrlResult() {
        return webUrlFromPageUrlResult;
    }

    /**
     * Sets the value of the webUrlFromPageUrlResult property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setWebUrlFromPageUrlResult(String value) {
        this.webUrlFromPageUrlResult = value;
    }
}
