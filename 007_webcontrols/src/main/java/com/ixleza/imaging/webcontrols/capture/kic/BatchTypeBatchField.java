/*
 * Holds one batch field's attributes as JAXB XML attributes, with unmatched attributes captured in
 * a map, and offers a self-check. Validate enforces the required flag and, for one masked type
 * name, a strict SHORT-style date parse in the default locale. Failures surface as
 * IllegalArgumentException built from a masked string table that is decoded at class load.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * A field name and contents that is attached to the entire batch. 
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchTypeBatchField 
{
    @XmlAttribute(name="Name")
    public String name;
    
    @XmlAttribute(name="Value")
    public String value;
    
    @XmlAttribute(name="Required")
    public String required;
    
    @XmlAttribute(name="Hidden")
    public String hidden;
    
    @XmlAttribute(name="FieldTypeName")
    public String fieldTypeName;

    @XmlAnyAttribute 
    public Map<QName, String> xmlAnyAttribute;
    
    public void Validate() throws IllegalArgumentException {
      	try
	{
	    // The flag is lower-cased before comparison, so any casing of the expected value makes the
	    // field required.
	    if (required != null && required.toLowerCase().equals(strings[4]))
	    {
		if (value == null || value.length() == 0)
		{
		    throw new IllegalArgumentException(strings[1] + name + strings[2]);
		}
	    }
	    try {
		// Calling equals on the constant means a null fieldTypeName simply skips the date check;
		// no other type is checked here.
		if (strings[3].equals(fieldTypeName))
		{
		    // Passing null selects the JVM default locale inside checkDate.
		    checkDate(value, null);
		}
	    } catch (Exception ex) {
		throw new IllegalArgumentException(strings[5] + name + strings[0] + value);
	    }
	}
	catch (Exception ex)
	{
	    throw ex;
	}
    }

    private void checkDate(String value, Locale locale) throws ParseException {
        // Unlike the validator's checkDate, an empty string also returns early here, so an empty
        // value passes the date check.
        if (value == null || value.length() == 0) {
            return;
        }
        DateFormat dateFormat;
        if (locale != null) {
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        } else {
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }
        dateFormat.setLenient(false);
        dateFormat.parse(value);
    }

	// Strings are kept XOR-masked with a repeating five-value key.
	private static String decrypt(String s) {
		// Uses the same position-mod-5 XOR scheme as the validator but different key values, so
		// each table decodes only with its own routine.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
  	  
	/**
	 * Validate reads these entries by fixed index, so their order matters.
	 */
	private static final String[] strings = new String[]{
		decrypt("M}spwl<pwzHxv|ow") 
		, decrypt("qn\u007fDsq~nwspwuR}svq") 
		, decrypt("zz") 
		, decrypt("Ow}3") /* "DATE" */
		, decrypt("\177D\134\023") /* "true" */
		, decrypt("mAx}s*") 
	}; 
}
