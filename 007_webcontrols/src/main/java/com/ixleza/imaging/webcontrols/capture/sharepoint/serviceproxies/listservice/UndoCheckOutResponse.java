package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="UndoCheckOutResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
		"undoCheckOutResult"
})
@XmlRootElement(name = "UndoCheckOutResponse")
public class UndoCheckOutResponse {

	// The element name is fixed by this annotation, so renaming the field leaves the XML
	// unchanged. The propOrder entry must be renamed along with the field.
	@XmlElement(name = "UndoCheckOutResult")
	protected boolean undoCheckOutResult;

	/**
	 * Gets the value of the undoCheckOutResult property.
	 * 
	 */
	public boolean isUndoCheckOutResult() {
		// As a primitive, a missing UndoCheckOutResult element unmarshals as false, the same as an
		// explicit false.
		return undoCheckOutResult;
	}

	/**
	 * Sets the value of the undoCheckOutResult property.
	 * 
	 */
	public void setUndoCheckOutResult(boolean value) {
		this.undoCheckOutResult = value;
	}

}
