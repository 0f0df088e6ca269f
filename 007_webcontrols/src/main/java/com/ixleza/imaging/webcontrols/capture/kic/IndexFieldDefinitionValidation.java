package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class IndexFieldDefinitionValidation {
    // validate the index fields in a hashtable
    public static void validateIndexFields(LinkedHashMap<String, IndexFieldDefinition> indexFields, Locale currentLocale) {
        IndexFieldDefinition ifd;
        String errors = "";

        List<String> keys = new ArrayList<String>(indexFields.keySet());
        for (int i = 0; i < keys.size(); i++) {
            ifd = indexFields.get(keys.get(i));
            try {
                validateField(ifd, currentLocale);
            }
            catch (Exception e) {
                errors += ifd.name + " ";
            }
        }

        if (errors.length() > 0) {
            errors = errors.substring(0, errors.length() - 1);
            throw new IllegalArgumentException(decrypt("桍樥您屜憚慥湛晿愶遄幘捷晿彶朾") + errors);
        }
    }

    /**
     * <summary>
     * Validates the field against its specific requirements.
     * </summary>
     * <remarks>
     * If the field is required, validate checks the field has a value.
     * It then checks the format of the value, depending upon the field type.
     * For date and currency fields it uses the supplied locale
     * to determine the appropriate format.
     * </remarks>
     * <exception cref="ArgumentException">Thrown if the field fails validation.</exception>
     */
    private static void validateField(IndexFieldDefinition indexField, Locale currentLocale) throws IllegalArgumentException {
        // is a required field without a value?
        if (indexField.required != null && indexField.required.toLowerCase().equals(decrypt("N1}L") /* "true" */) && (indexField.fieldValue == null || indexField.fieldValue.length() == 0)) {
            throw new IllegalArgumentException(decrypt("梸楓桚柭崰屇娹索幫您屜憚慥梑娭朹") + indexField.name + decrypt("捷晿旼朾"));
        }

        // Validate the field value using the field type and the supplied locale's
        // date and currency formats.
        try {
            // check if field has a value
            if (indexField.fieldValue != null && indexField.fieldValue.length() != 0) {
                if (indexField.fieldTypeName.equals(decrypt("~\002\134l") /* "DATE" */)
                        || (indexField.fieldTypeName.equals(decrypt("~\002\134l\005s\016M") /* "DATETIME" */))) {
                    validateDate(indexField.fieldValue, currentLocale);
                }
                else if (indexField.fieldTypeName.equals(decrypt("~\014]k\035\177") /* "DOUBLE" */)
                        || indexField.fieldTypeName.equals(decrypt("~\006K`\034{\017") /* "DECIMAL" */)) {
                    Double.parseDouble(indexField.fieldValue);
                }
                else if (indexField.fieldTypeName.equals(decrypt("|\017Gh\005") /* "FLOAT" */)) {
                    Float.parseFloat(indexField.fieldValue);
                }
                else if (indexField.fieldTypeName.equals(decrypt("y\026Z{\024t\000Q") /* "CURRENCY" */)) {
                    NumberFormat.getCurrencyInstance(currentLocale).parse(indexField.fieldValue);
                }
            }
        }
        catch (Exception e) {
            throw new IllegalArgumentException(decrypt("梸楓桚柭崰屇榦幙慠扬沠壁渘") + indexField.name + decrypt("掅杖楚柭梴泸曙測") + indexField.fieldValue);
        }
    }

    /**
     * Validate a date value.
     */
    private static void validateDate(String fieldValue, Locale locale) throws ParseException {
        if (fieldValue == null) {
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
        int[] key = {58, 67, 8, 41, 81};
        char[] s = name.toCharArray();
        for (int j = 0; j < s.length; j++) {
            s[j] = (char) (s[j] ^ key[j % 5]);
        }
        return new String(s).intern();
    }

}
