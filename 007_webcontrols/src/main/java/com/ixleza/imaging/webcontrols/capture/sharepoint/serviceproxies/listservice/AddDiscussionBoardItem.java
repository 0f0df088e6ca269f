/*
 * Binds the AddDiscussionBoardItem request element with JAXB, writing listName and then message as
 * child elements.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"listName",
		"message"
})
@XmlRootElement(name = "AddDiscussionBoardItem")
public class AddDiscussionBoardItem {

	protected String listName;
	// JAXB writes a byte array as base64 text.
	protected byte[] message;

}
