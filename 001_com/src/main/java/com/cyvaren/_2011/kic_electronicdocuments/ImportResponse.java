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
 *         &lt;element name="ImportID" type="{http://www.w3.org/2001/XMLSchema}normalizedString"/>
 *         &lt;element name="Extension" type="{http://www.cyvaren.com/2011/KIC-ElectronicDocuments}ExtensionFieldType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "importID",
        "extension"
})
@XmlRootElement(name = "ImportResponse")
public class ImportResponse {

    @XmlElement(name = "ImportID", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String importID;
    @XmlElement(name = "Extension")
    protected List<ExtensionFieldType> extension;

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
     * Gets the value of the extension property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the extension property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExtension().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExtensionFieldType }
     */
    public List<ExtensionFieldType> getExtension() {
        if (extension == null) {
            extension = new ArrayList<ExtensionFieldType>();
        }
        return this.extension;
    }

} // end class ImportResponse
