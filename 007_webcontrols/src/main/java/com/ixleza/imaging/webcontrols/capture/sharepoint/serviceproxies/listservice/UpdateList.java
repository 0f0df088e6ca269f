/*
 * Carries the parameters of an UpdateList call as a JAXB root element. The list name and
 * listVersion are plain strings. List properties and the new, updated and deleted field
 * definitions are each passed as raw XML through a nested holder whose mixed list takes text and
 * element nodes in order. Children are written in propOrder sequence, and a null field drops out
 * of the output.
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

/**
 * Field access with an anonymous type: element names match the field names, and changing propOrder
 * changes the order the service receives.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"listName",
		"listProperties",
		"newFields",
		"updateFields",
		"deleteFields",
		"listVersion"
})
@XmlRootElement(name = "UpdateList")
public class UpdateList {

	protected String listName;
	protected ListProperties listProperties;
	protected NewFields newFields;
	protected UpdateFields updateFields;
	protected DeleteFields deleteFields;
	// Sent as element text; the class does no parsing or checking of it.
	protected String listVersion;

	/**
	 * The XML given as the listProperties parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class ListProperties {

		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		// Lazily creates the list, so it never returns null, and repeated calls share one list
		// that callers change in place.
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
