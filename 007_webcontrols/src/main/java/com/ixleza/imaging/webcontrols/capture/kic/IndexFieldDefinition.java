package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition {
    @XmlAttribute(name = "Hidden")
    public String hidden;
    @XmlAttribute(name = "_2XReleaseID")
    public String _2XReleaseID;
    @XmlAttribute(name = "Required")
    public String required;
    @XmlAttribute(name = "DefaultValue")
    public String defaultValue;
    @XmlAttribute(name = "FieldValue")
    public String fieldValue;
    @XmlAttribute(name = "Name")
    public String name;
    @XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;

    /**
     * <summary>
     * Validates the field against its specific requirements.
     * </summary>
     * <remarks>
     * If the field is required, validate checks the field has a value.
     * It then checks the format of the value, depending upon the field type.
     * For date fields, it uses the default locale to determine the date format.
     * </remarks>
     * <exception cref="ArgumentException">Thrown if the field fails validation.</exception>
     */

    public void Validate() throws IllegalArgumentException {
        // is a required field without a value?
        if (required != null && required.toLowerCase().equals(decrypt("\042m~A") /* "true" */) && (fieldValue == null || fieldValue.length() == 0)) {
            throw new IllegalArgumentException(decrypt("涱擶慸娭戯品湏杨楚柭梇潱湩瘧") + name + decrypt("捷晿遄彶悮愰奄奓怋增暭憵崳岑朹"));
        }

        // Validate the field value using the field type and the default locale's
        // date format.
        try {
            if (decrypt("\022^_a") /* "DATE" */.equals(fieldTypeName))
            {
                validateDate(fieldValue, null);
            }



        }
        catch (Exception e) {
            throw new IllegalArgumentException(decrypt("涱擶慸娭戯哠掅杖楚柭梴沠壁渘") + name + decrypt("捹暭楃彶栰楴吂") + fieldValue);
        }
    }

    /**
     * Validate a date value.
     */
    private void validateDate(String fieldValue, Locale locale) throws ParseException {
        if (fieldValue == null || fieldValue.length() == 0) {
            return;
        }
        DateFormat df = null;

        if (locale != null) {
            df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        }
        else {
            df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }

        df.setLenient(false);
        df.parse(fieldValue);
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String decrypt(String name) {
        int[] key = {86, 31, 11, 36, 61};
        char[] s = name.toCharArray();
        for (int j = 0; j < s.length; j++) {
            s[j] = (char) (s[j] ^ key[j % 5]);
        }
        return new String(s).intern();
    }

}
