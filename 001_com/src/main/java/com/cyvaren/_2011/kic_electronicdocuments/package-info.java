/**
 * Gives this package's JAXB classes their XML namespace and makes their elements
 * namespace-qualified by default.
 */
@XmlSchema(namespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments", elementFormDefault = XmlNsForm.QUALIFIED)
package com.cyvaren._2011.kic_electronicdocuments;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
