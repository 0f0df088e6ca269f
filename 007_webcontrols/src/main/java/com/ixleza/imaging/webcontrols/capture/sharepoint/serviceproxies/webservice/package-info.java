/**
 * Places every JAXB element in this package in the given namespace, and qualifies local elements
 * too.
 */
@XmlSchema(namespace = "http://schemas.microsoft.com/sharepoint/soap/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
