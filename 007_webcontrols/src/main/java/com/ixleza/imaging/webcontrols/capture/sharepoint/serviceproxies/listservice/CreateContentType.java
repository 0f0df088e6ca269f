package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the CreateContentType request element with JAXB. It has four text fields plus two
 * children, fields and contentTypeProperties, whose inner XML is carried unparsed through nested
 * classes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"listName",
		"displayName",
		"parentType",
		"fields",
		"contentTypeProperties",
		"addToView"
})
@XmlRootElement(name = "CreateContentType")
public class CreateContentType {

	protected String listName;
	protected String displayName;
	protected String parentType;
	protected Fields fields;
	protected ContentTypeProperties contentTypeProperties;
	protected String addToView;

	/**
	 * The XML given as the fields parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class Fields {

		// Mixed content with a lax any-element keeps text as Strings and child elements as DOM
		// Elements, or as bound objects when the JAXB context knows their names.
		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		// The list is created on first use. Callers add to the returned live list, which JAXB
		// writes out.
		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

	/**
	 * The XML given as the contentTypeProperties parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class ContentTypeProperties {

		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		// Same lazy list as Fields.getContent; what is added here becomes the
		// contentTypeProperties child.
		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

}
