/*
 * Carries the parameters of a GetListItems call as a JAXB root element. Each field becomes a child
 * element, written in the propOrder sequence, and a field still null is left out of the XML. The
 * query, view fields and query options are passed as raw XML through nested holder classes. Each
 * holder keeps a mixed list of text and element nodes that the caller fills directly.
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
 * FIELD access binds the protected fields themselves, so element names are the field names, and
 * the empty type name makes the schema type anonymous.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"listName",
		"viewName",
		"query",
		"viewFields",
		"rowLimit",
		"queryOptions",
		"webID"
})
@XmlRootElement(name = "GetListItems")
public class GetListItems {

	protected String listName;
	protected String viewName;
	// Each holder wraps one parameter's inner XML, and the wrapper element takes this field's
	// name.
	protected Query query;
	protected ViewFields viewFields;
	protected String rowLimit;
	protected QueryOptions queryOptions;
	protected String webID;

	/**
	 * The XML given as the query parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class Query {

		// With mixed content and lax any-element, text comes back as String and elements as DOM
		// Element, or as a bound object when the context knows the element.
		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		// Creates the list on the first call and returns that same live list afterwards, so
		// callers add nodes to it and never get null.
		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

	/**
	 * The XML given as the viewFields parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class ViewFields {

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
	 * The XML given as the queryOptions parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class QueryOptions {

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
