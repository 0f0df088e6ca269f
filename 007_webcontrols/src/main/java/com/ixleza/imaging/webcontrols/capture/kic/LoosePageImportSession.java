/*
 * JAXB mapping of an import session: a wrapped list of batches, credential and option attributes,
 * and catch-alls for unmapped content. With no access annotation, JAXB's default maps the public
 * fields.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.namespace.QName;

public class LoosePageImportSession {
	@XmlElementWrapper(name = "Batches")
    @XmlElement(name = "Batch", nillable = false)
    public LoosePageBatchType[] batches = new LoosePageBatchType[1];

    @XmlAnyElement
    public Object[] xmlAnyElements;

    /**
     * Credentials are carried as plain attribute strings.
     */
    @XmlAttribute(name = "UserID")
    public String userID;

    @XmlAttribute(name = "Password")
    public String password;

    @XmlAttribute(name = "IntegratedAuthentication")
    public BoolType integratedAuthentication;

    @XmlAttribute(name = "DeleteBatchOnError")
    public BoolType deleteBatchOnError;

    @XmlAnyAttribute
    public Map<QName,String> xmlAnyAttribute;
    
    public LoosePageImportSession() {
        batches[0] = new LoosePageBatchType();
    }
}
