package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="cssFile" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "cssFile"
})
@XmlRootElement(name = "RevertCss")
public class RevertCss {

    // This class has the same shape as CustomizeCss but a distinct root element, RevertCss. The
    // field name sets the element name cssFile and must match propOrder.
    protected String cssFile;

    /**
     * Gets the value of the cssFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCssFile() {
        return cssFile;
    }

    /**
     * Sets the value of the cssFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCssFile(String value) {
        // Null leaves cssFile out of the marshalled request, as minOccurs 0 allows.
        this.cssFile = value;
    }

}
