package com.cyvaren._2011.kic_electronicdocuments;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type: the description of one content type.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;sequence>
 *     &lt;element name="ContentTypeName" type="{http://www.w3.org/2001/XMLSchema}normalizedString"/>
 *     &lt;any processContents="lax" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "contentTypeName",
        "any"
})
@XmlRootElement(name = "ContentTypeDescription")
public class ContentTypeDescription {

    @XmlElement(name = "ContentTypeName", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String contentTypeName;
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public String getContentTypeName() {
        return contentTypeName;
    }

    public void setContentTypeName(String value) {
        this.contentTypeName = value;
    }

    /**
     * The rest of the description (the content type's fields), as the service sends it.
     */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

} // end class ContentTypeDescription
