/*
 * Binds the ApplyContentTypeToList request element with JAXB. propOrder fixes the children as
 * webUrl, then contentTypeId, then listName.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"webUrl",
		"contentTypeId",
		"listName"
})
@XmlRootElement(name = "ApplyContentTypeToList")
public class ApplyContentTypeToList {

	// Without @XmlElement, each element is named exactly as its field.
	protected String webUrl;
	protected String contentTypeId;
	protected String listName;

}
