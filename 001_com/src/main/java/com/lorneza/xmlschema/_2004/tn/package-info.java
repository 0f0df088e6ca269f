/**
 * Puts this package's elements in the tn namespace and qualifies local elements too.
 */
@XmlSchema(namespace = "http://www.lorneza.com/XMLSchema/2004/tn", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorneza.xmlschema._2004.tn;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
