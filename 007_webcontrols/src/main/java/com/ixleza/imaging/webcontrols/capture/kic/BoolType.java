package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * A yes/no attribute of the XML import file, written as 0 or 1.
 */
@XmlType(name = "BoolType")
@XmlEnum
public enum BoolType
{
    @XmlEnumValue("0")
    FALSE,

    @XmlEnumValue("1")
    TRUE
}
