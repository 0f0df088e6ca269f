/*
 * JAXB root element "result" with an anonymous type and no fields, so it maps an empty element.
 */
package com.lorneza.xmlschema._2004.tn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="")
@XmlRootElement(name="result")
public class Result
{
}
