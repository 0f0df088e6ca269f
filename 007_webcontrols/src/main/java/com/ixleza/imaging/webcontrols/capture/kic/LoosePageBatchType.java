/*
 * JAXB mapping of one batch, bound through its fields: batch fields and pages sit inside wrapper
 * elements, and the named values are attributes. Child elements and attributes that have no mapped
 * field are kept in the catch-all members.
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

@XmlAccessorType(XmlAccessType.FIELD)
public class LoosePageBatchType
{
    /**
     * Starts as an empty array rather than null, so readers need no null check. pages has no
     * default and stays null until it is set or unmarshalled.
     */
    @XmlElementWrapper(name = "BatchFields") 
    @XmlElement(name = "BatchField", nillable = false)
    public BatchTypeBatchField[] batchFields = new BatchTypeBatchField[0];
    @XmlElementWrapper(name = "Pages") 
    @XmlElement(name = "Page", nillable = false)
    public PageType[] pages;

    /**
     * Holds child elements that match no mapped field.
     */
    @XmlAnyElement
    public Object[] xmlAnyElements;

    @XmlAttribute(name = "Name")
    public String name;

    @XmlAttribute(name = "BatchClassName")
    public String batchClassName;

    @XmlAttribute(name = "EnableAutomaticSeparationAndFormID")
    public BoolType enableAutomaticSeparationAndFormID;

    @XmlAttribute(name = "RelativeImageFilePath")
    public String relativeImageFilePath;

    /**
     * Holds attributes that match no named field, keyed by qualified name.
     */
    @XmlAnyAttribute
    public Map<QName,String> xmlAnyAttribute;

}
