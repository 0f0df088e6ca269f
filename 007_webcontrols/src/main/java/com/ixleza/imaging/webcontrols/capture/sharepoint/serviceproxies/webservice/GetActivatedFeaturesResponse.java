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
 *         &lt;element name="GetActivatedFeaturesResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "getActivatedFeaturesResult"
})
@XmlRootElement(name = "GetActivatedFeaturesResponse")
public class GetActivatedFeaturesResponse {

    // The element name is given explicitly because it starts with a capital G while the field does
    // not. Dropping the annotation would make unmarshalling miss the element and leave the field
    // null.
    @XmlElement(name = "GetActivatedFeaturesResult")
    protected String getActivatedFeaturesResult;

    /**
     * Gets the value of the getActivatedFeaturesResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetActivatedFeaturesResult() {
        // The getter is named getGetActivatedFeaturesResult because the property name itself
        // begins with get. Null means the response had no result element, which the schema marks
        // optional.
        return getActivatedFeaturesResult;
    }

    /**
     * Sets the value of the getActivatedFeaturesResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetActivatedFeaturesResult(String value) {
        this.getActivatedFeaturesResult = value;
    }

}
