package com.cyvaren._2011.kic_electronicdocuments;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ImportID" type="{http://www.w3.org/2001/XMLSchema}normalizedString" minOccurs="0"/>
 *         &lt;element name="FirstAttemptWithNewID" type="{http://www.w3.org/2001/XMLSchema}boolean" default="0" minOccurs="0"/>
 *         &lt;element name="OwnerReference" type="{http://www.w3.org/2001/XMLSchema}normalizedString" minOccurs="0"/>
 *         &lt;element name="Address" type="{http://www.w3.org/2001/XMLSchema}normalizedString" minOccurs="0"/>
 *         &lt;element name="OriginatorName" type="{http://www.w3.org/2001/XMLSchema}normalizedString" minOccurs="0"/>
 *         &lt;element name="OriginatorAddress" type="{http://www.w3.org/2001/XMLSchema}normalizedString" minOccurs="0"/>
 *         &lt;element name="Subject" type="{http://www.w3.org/2001/XMLSchema}normalizedString" minOccurs="0"/>
 *         &lt;element name="StructuredXmlDocument" type="{http://www.cyvaren.com/2011/KIC-ElectronicDocuments}ImportPartType" minOccurs="0"/>
 *         &lt;element name="Part" type="{http://www.cyvaren.com/2011/KIC-ElectronicDocuments}ImportPartType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "importID",
        "firstAttemptWithNewID",
        "ownerReference",
        "address",
        "originatorName",
        "originatorAddress",
        "subject",
        "structuredXmlDocument",
        "part"
})
@XmlRootElement(name = "Import")
public class Import {

    @XmlElement(name = "ImportID")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String importID;
    @XmlElement(name = "FirstAttemptWithNewID", defaultValue = "0")
    protected Boolean firstAttemptWithNewID;
    @XmlElement(name = "OwnerReference")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String ownerReference;
    @XmlElement(name = "Address")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String address;
    @XmlElement(name = "OriginatorName")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String originatorName;
    @XmlElement(name = "OriginatorAddress")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String originatorAddress;
    @XmlElement(name = "Subject")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String subject;
    @XmlElement(name = "StructuredXmlDocument")
    protected ImportPartType structuredXmlDocument;
    @XmlElement(name = "Part")
    protected List<ImportPartType> part;

    /**
     * Gets the value of the importID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getImportID() {
        return importID;
    }

    /**
     * Sets the value of the importID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setImportID(String value) {
        this.importID = value;
    }

    /**
     * Gets the value of the firstAttemptWithNewID property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isFirstAttemptWithNewID() {
        return firstAttemptWithNewID;
    }

    /**
     * Sets the value of the firstAttemptWithNewID property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setFirstAttemptWithNewID(Boolean value) {
        this.firstAttemptWithNewID = value;
    }

    /**
     * Gets the value of the ownerReference property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOwnerReference() {
        return ownerReference;
    }

    /**
     * Sets the value of the ownerReference property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOwnerReference(String value) {
        this.ownerReference = value;
    }

    /**
     * Gets the value of the address property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAddress(String value) {
        this.address = value;
    }

    /**
     * Gets the value of the originatorName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOriginatorName() {
        return originatorName;
    }

    /**
     * Sets the value of the originatorName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOriginatorName(String value) {
        this.originatorName = value;
    }

    /**
     * Gets the value of the originatorAddress property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOriginatorAddress() {
        return originatorAddress;
    }

    /**
     * Sets the value of the originatorAddress property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOriginatorAddress(String value) {
        this.originatorAddress = value;
    }

    /**
     * Gets the value of the subject property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Sets the value of the subject property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSubject(String value) {
        this.subject = value;
    }

    /**
     * Gets the value of the structuredXmlDocument property.
     *
     * @return possible object is
     * {@link ImportPartType }
     */
    public ImportPartType getStructuredXmlDocument() {
        return structuredXmlDocument;
    }

    /**
     * Sets the value of the structuredXmlDocument property.
     *
     * @param value allowed object is
     *              {@link ImportPartType }
     */
    public void setStructuredXmlDocument(ImportPartType value) {
        this.structuredXmlDocument = value;
    }

    /**
     * Gets the value of the part property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the part property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPart().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ImportPartType }
     */
    public List<ImportPartType> getPart() {
        if (part == null) {
            part = new ArrayList<ImportPartType>();
        }
        return this.part;
    }

} // end class Import
