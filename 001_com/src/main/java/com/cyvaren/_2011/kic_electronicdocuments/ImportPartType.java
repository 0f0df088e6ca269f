package com.cyvaren._2011.kic_electronicdocuments;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for ImportPartType complex type: one part (file) of an import.
 * <p>
 * <pre>
 * &lt;complexType name="ImportPartType">
 *   &lt;sequence>
 *     &lt;element name="FileName" type="{http://www.w3.org/2001/XMLSchema}normalizedString" minOccurs="0"/>
 *     &lt;element name="ContentType" type="{http://www.w3.org/2001/XMLSchema}normalizedString" minOccurs="0"/>
 *     &lt;element name="Content">
 *       &lt;complexType>
 *         &lt;choice>
 *           &lt;element name="Binary" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *           &lt;element name="Structure">
 *             &lt;complexType>
 *               &lt;sequence>
 *                 &lt;any processContents="lax"/>
 *               &lt;/sequence>
 *             &lt;/complexType>
 *           &lt;/element>
 *         &lt;/choice>
 *       &lt;/complexType>
 *     &lt;/element>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportPartType", propOrder = {
        "fileName",
        "contentType",
        "content"
})
public class ImportPartType {

    @XmlElement(name = "FileName")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String fileName;
    @XmlElement(name = "ContentType")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String contentType;
    @XmlElement(name = "Content", required = true)
    protected ImportPartType.Content content;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    public ImportPartType.Content getContent() {
        return content;
    }

    public void setContent(ImportPartType.Content value) {
        this.content = value;
    }

    /**
     * The data of the part: the file's bytes, or an XML structure.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "binary",
            "structure"
    })
    public static class Content {

        @XmlElement(name = "Binary")
        protected byte[] binary;
        @XmlElement(name = "Structure")
        protected ImportPartType.Content.Structure structure;

        public byte[] getBinary() {
            return binary;
        }

        public void setBinary(byte[] value) {
            this.binary = value;
        }

        public ImportPartType.Content.Structure getStructure() {
            return structure;
        }

        public void setStructure(ImportPartType.Content.Structure value) {
            this.structure = value;
        }

        /**
         * An XML document given as the part's content.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "any"
        })
        public static class Structure {

            @XmlAnyElement(lax = true)
            protected Object any;

            public Object getAny() {
                return any;
            }

            public void setAny(Object value) {
                this.any = value;
            }

        }

    }

} // end class ImportPartType
