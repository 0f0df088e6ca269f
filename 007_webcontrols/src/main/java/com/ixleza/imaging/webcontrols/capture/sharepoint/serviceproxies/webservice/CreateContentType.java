/*
 * Carries a CreateContentType call as a JAXB root element in the namespace this package sets. The
 * display and parent type names are strings, followed by new field definitions and content type
 * properties as raw XML in nested holders. Children go out in propOrder sequence, and null fields
 * are left out.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element names come straight from the field names, since FIELD access is used with no per-field
 * names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "displayName",
        "parentType",
        "newFields",
        "contentTypeProperties"
})
@XmlRootElement(name = "CreateContentType")
public class CreateContentType {

    protected String displayName;
    protected String parentType;
    protected NewFields newFields;
    protected ContentTypeProperties contentTypeProperties;

    /**
     * The XML given as the newFields parameter.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "content"
    })
    public static class NewFields {

        // Lax any-element with mixed text keeps the inner XML as nodes: String for text, and DOM
        // Element or a bound object for elements.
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

        public List<Object> getContent() {
            if (content == null) {
                content = new ArrayList<Object>();
            }
            return this.content;
        }

    }

}
