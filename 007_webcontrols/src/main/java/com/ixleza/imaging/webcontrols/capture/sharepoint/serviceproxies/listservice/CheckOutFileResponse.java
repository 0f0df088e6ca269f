/*
 * Binds the CheckOutFileResponse element with JAXB, reading its CheckOutFileResult child as a
 * boolean.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"checkOutFileResult"
})
@XmlRootElement(name = "CheckOutFileResponse")
public class CheckOutFileResponse {

	// Because the field is a primitive, it reads false when the element is absent.
	@XmlElement(name = "CheckOutFileResult")
	protected boolean checkOutFileResult;

}
