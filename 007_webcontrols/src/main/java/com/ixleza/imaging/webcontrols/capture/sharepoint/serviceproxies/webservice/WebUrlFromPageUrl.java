package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This object represents a request to the webUrlFromPageUrl web service call
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pageUrl" })
@XmlRootElement(name = "WebUrlFromPageUrl")
public class WebUrlFromPageUrl {

    protected String pageUrl;

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * Sets the value of the pageUrl property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPageUrl(String value) {
        this.pageUrl = value;
    }
}
