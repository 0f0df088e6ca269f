package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This object represents a request to the revertFileContentStream web service
 * call
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "fileUrl" })
@XmlRootElement(name = "RevertFileContentStream")
public class RevertFileContentStream {

    protected String fileUrl;

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Sets the value of the fileUrl property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFileUrl(String value) {
        this.fileUrl = value;
    }
}
