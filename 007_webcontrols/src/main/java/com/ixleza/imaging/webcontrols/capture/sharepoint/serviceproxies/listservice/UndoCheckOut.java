/*
 * Binds the UndoCheckOut request element, which carries one pageUrl value; field access maps the
 * protected field directly, and with no name given it is written as the pageUrl element.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "", propOrder = {
		"pageUrl"
})
@XmlRootElement(name = "UndoCheckOut")
public class UndoCheckOut {

	protected String pageUrl;

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String value) {
		this.pageUrl = value;
	}

}
