/*
 * Models one batch of a JAXB-mapped import file. Scalar settings become XML attributes, while
 * batch fields and documents are written as wrapped element lists. Attributes and elements that
 * match no mapped member are kept in the any-attribute map and any-element array.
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
 * A batch import specification.  This will be stored as an ACS XML file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchType 
{
    @XmlAttribute(name="Name") 
    public String name;
    
    @XmlAttribute(name="BatchClassName")
    public String batchClassName;
    
    @XmlAttribute(name="Imported")
    public BoolType imported;
    
    @XmlAttribute(name="EnableAutomaticSeparationAndFormID")
    public BoolType enableAutomaticSeparationAndFormID;
    
    
    /**
     * This is a Java byte, so values range from -128 to 127.
     */
    @XmlAttribute(name="Priority")
    public byte priority;
    
    @XmlElementWrapper (name="BatchFields")
    @XmlElement(name="BatchField", nillable=false)    
    public BatchTypeBatchField[] batchFields;

    /**
     * Starts with one slot, which the constructor fills, so a new batch serialises a single
     * Document entry unless the array is replaced.
     */
    @XmlElementWrapper (name="Documents")
    @XmlElement(name="Document", nillable=false)    
    public DocumentType[] documents = new DocumentType[1];

    @XmlAttribute(name="RelativeImageFilePath")
    public String relativeImageFilePath;

    @XmlAnyAttribute 
    public Map<QName, String> xmlAnyAttribute;
    
    @XmlAnyElement 
    public Object[] xmlAnyElements;
    
    /**
     * batchFields starts as an empty array rather than null, so callers can read its length
     * without a null check.
     */
    public BatchType() {
        documents[0] = new DocumentType();
        batchFields = new BatchTypeBatchField[0];
    }
}
