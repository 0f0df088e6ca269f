/*
 * Binds the CheckInFile request element with JAXB, writing pageUrl, comment and the check-in type
 * as children in that order.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"pageUrl",
		"comment",
		"checkinType"
})
@XmlRootElement(name = "CheckInFile")
public class CheckInFile {

	protected String pageUrl;
	protected String comment;
	// Only this field is renamed, to CheckinType; pageUrl and comment keep their field names as
	// element names.
	@XmlElement(name = "CheckinType")
	protected String checkinType;

}
