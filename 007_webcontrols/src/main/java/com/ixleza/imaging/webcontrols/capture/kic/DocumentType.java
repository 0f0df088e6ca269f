/*
 * Maps one document of the import file: a form type attribute plus wrapped lists of index fields
 * and pages, with unmatched attributes and elements kept in catch-all members.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.namespace.QName;

/**
 * A group of pages that will all have the same index fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DocumentType 
{
    @XmlAttribute(name="FormTypeName")
    public String formTypeName;
    
    @XmlElementWrapper(name="IndexFields")
    @XmlElement(name="IndexField", nillable=false)
    public IndexFieldType[] indexFields;
    
    @XmlElementWrapper(name="Pages")
    @XmlElement(name="Page", nillable=false)
    public PageType[] pages;

    @XmlAnyAttribute 
    public Map<QName, String> xmlAnyAttributes;

    /**
     * Each string in items is written as its own element under this fixed name.
     */
    @XmlElement(name="ACS_1.2_Determinism_Marker") 
    public String[] items;

    @XmlAnyElement
    public Object[] xmlAnyElements;

    /**
     * Both arrays start empty rather than null, so callers such as addPage can read their length
     * right away.
     */
    public DocumentType() {
        pages = new PageType[0];
        indexFields = new IndexFieldType[0];
    }
}
