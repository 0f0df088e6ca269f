/*
 * Carries an UpdateListItems call as a JAXB root element: the list name, then an updates element
 * whose content is raw XML held in a mixed list of text and element nodes.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"listName",
		"updates"
})
@XmlRootElement(name = "UpdateListItems")
public class UpdateListItems {

	protected String listName;
	protected Updates updates;

	/**
	 * The XML given as the updates parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class Updates {

		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		// Made on first use and returned live; adding nodes to it is how the updates are filled
		// in.
		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

}
