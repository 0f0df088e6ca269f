/*
 * Receives the reply to an UpdateListItemsWithKnowledge call. JAXB unmarshals the result element
 * into a nested holder that keeps the returned XML, unparsed, as a mixed list of text and element
 * nodes.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"updateListItemsWithKnowledgeResult"
})
@XmlRootElement(name = "UpdateListItemsWithKnowledgeResponse")
public class UpdateListItemsWithKnowledgeResponse {

	// The explicit name maps the capitalised reply element onto this field; without it JAXB would
	// expect the lowercase field name.
	@XmlElement(name = "UpdateListItemsWithKnowledgeResult")
	protected UpdateListItemsWithKnowledgeResult updateListItemsWithKnowledgeResult;

	/**
	 * The XML the service returns as UpdateListItemsWithKnowledgeResult.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class UpdateListItemsWithKnowledgeResult {

		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		// Empty, never null, when the result had no content.
		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

}
