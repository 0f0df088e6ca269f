/*
 * Binds a name and value pair to the XML attributes Name and Value through JAXB field access.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldType {

    @XmlAttribute(name = "Name")
    public String name;
    @XmlAttribute(name = "Value")
    public String value;
    /**
     * Any other attributes on the element are kept here, keyed by their QName.
     */
    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;
}
