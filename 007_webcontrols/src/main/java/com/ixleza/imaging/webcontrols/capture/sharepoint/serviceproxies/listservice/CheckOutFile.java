/*
 * Binds the CheckOutFile request element with JAXB. Its three string children are written in
 * propOrder order.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"pageUrl",
		"checkoutToLocal",
		"lastmodified"
})
@XmlRootElement(name = "CheckOutFile")
public class CheckOutFile {

	protected String pageUrl;
	protected String checkoutToLocal;
	// Element names match the field names exactly, including the all-lowercase lastmodified.
	protected String lastmodified;

}
