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
 * Binds the GetListItemChanges request element with JAXB. viewFields and contains carry
 * caller-built XML fragments through nested classes, while since is plain text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"listName",
		"viewFields",
		"since",
		"contains"
})
@XmlRootElement(name = "GetListItemChanges")
public class GetListItemChanges {

	protected String listName;
	// Omitted from the request when left null.
	protected ViewFields viewFields;
	protected String since;
	protected Contains contains;

	/**
	 * The XML given as the viewFields parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class ViewFields {

		// Text nodes become Strings and elements become DOM Elements, or bound objects when the
		// context knows them.
		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		// Created lazily; callers fill the returned live list.
		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

	/**
	 * The XML given as the contains parameter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"content"
	})
	public static class Contains {

		@XmlMixed
		@XmlAnyElement(lax = true)
		protected List<Object> content;

		// Same lazy list as ViewFields.getContent; its content becomes the contains child.
		public List<Object> getContent() {
			if (content == null) {
				content = new ArrayList<Object>();
			}
			return this.content;
		}

	}

}
