/*
 * Carries the parameters of an UpdateContentType call as a JAXB root element. Two strings name the
 * list and the content type, and four XML-valued parameters go through nested holder classes.
 * addToView is sent as text. Children are marshalled in propOrder sequence, and any field still
 * null is omitted. Each holder keeps a lazily made mixed list that callers fill with text and
 * element nodes.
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
		"contentTypeId",
		"contentTypeProperties",
		"newFields",
		"updateFields",
		"deleteFields",
		"addToView"
})
@XmlRootElement(name = "UpdateContentType")
public class UpdateContentType {

	protected String listName;
	protected String contentTypeId;
	// Each holder wraps one parameter's inner XML, and the wrapper element takes the field's name.
	protected ContentTypeProperties contentTypeProperties;
	protected NewFields newFields;
	protected UpdateFields updateFields;
	protected DeleteFields deleteFields;
	// A string, not a boolean, so the caller supplies the literal text the element carries.
	protected String addToView;

	/**
	 * The XML given as the contentTypeProperties parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class ContentTypeProperties {

		// Text nodes come back as String and elements as DOM Element, or as a bound object when
		// lax matching finds a known root element.
		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

	/**
	 * The XML given as the newFields parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class NewFields {

		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

	/**
	 * The XML given as the updateFields parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class UpdateFields {

		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

	/**
	 * The XML given as the deleteFields parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class DeleteFields {

		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

}
