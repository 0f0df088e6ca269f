/*
 * Binds an import session to XML by JAXB field access: credential and flag fields become
 * attributes, and batches nest under a Batches wrapper.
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
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

@XmlRootElement(namespace = "")
@XmlAccessorType(XmlAccessType.FIELD)
public class ImportSession {
    @XmlAttribute(name = "IntegratedAuthentication")
    public BoolType integratedAuthentication;
    @XmlAttribute(name = "UserID")
    public String userID;
    @XmlAttribute(name = "Password")
    public String password;
    @XmlAttribute(name = "DeleteBatchOnError")
    public BoolType deleteBatchOnError;
    /**
     * Each array entry marshals as one Batch element within the single Batches wrapper.
     */
    @XmlElementWrapper(name = "Batches")
    @XmlElement(name = "Batch", nillable = false)
    public BatchType[] batches;
    /**
     * Collects elements that match no field; the map below collects unmatched attributes.
     */
    @XmlAnyElement
    public Object[] xmlAnyElements;
    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;

    /**
     * A new session starts with one default BatchType, so callers may fill batches[0] directly.
     */
    public ImportSession() {
        this.batches = new BatchType[1];
        this.batches[0] = new BatchType();
    }
}
