package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="objectUrl" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectUrl"
})
@XmlRootElement(name = "GetObjectIdFromUrl")
public class GetObjectIdFromUrl {

    // Unlike the other request fields here, objectUrl is required by the schema (no minOccurs 0),
    // and required = true records that.
    @XmlElement(required = true)
    protected String objectUrl;

    /**
     * Gets the value of the objectUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectUrl() {
        return objectUrl;
    }

    /**
     * Sets the value of the objectUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectUrl(String value) {
        // The setter does not reject null, so the caller has to supply a value for the request to
        // match the schema.
        this.objectUrl = value;
    }

}
