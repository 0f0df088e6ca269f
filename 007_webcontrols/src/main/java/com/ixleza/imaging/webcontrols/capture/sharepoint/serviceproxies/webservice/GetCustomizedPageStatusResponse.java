/*
 * Receives the reply to a GetCustomizedPageStatus call, whose result is plain text unmarshalled
 * straight into one string.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "getCustomizedPageStatusResult"
})
@XmlRootElement(name = "GetCustomizedPageStatusResponse")
public class GetCustomizedPageStatusResponse {

    // Null when the reply lacks the element; the text is not checked or converted.
    @XmlElement(name = "GetCustomizedPageStatusResult")
    protected String getCustomizedPageStatusResult;

}
