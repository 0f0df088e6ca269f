/*
 * Carries the three string parameters of a GetVersionCollection call as a JAXB root element,
 * written in propOrder sequence; a field left null is omitted from the XML.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"strlistID",
		"strlistItemID",
		"strFieldName"
})
@XmlRootElement(name = "GetVersionCollection")
public class GetVersionCollection {

	protected String strlistID;
	protected String strlistItemID;
	protected String strFieldName;

}
