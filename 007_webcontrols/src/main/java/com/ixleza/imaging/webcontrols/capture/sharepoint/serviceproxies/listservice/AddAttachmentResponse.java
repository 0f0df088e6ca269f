/*
 * Binds the AddAttachmentResponse XML element with JAXB. Its single child, AddAttachmentResult, is
 * read into a string field.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, since the class has no accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"addAttachmentResult"
})
@XmlRootElement(name = "AddAttachmentResponse")
public class AddAttachmentResponse {

	// Maps the capitalised element name onto the camel-case field.
	@XmlElement(name = "AddAttachmentResult")
	protected String addAttachmentResult;

}
