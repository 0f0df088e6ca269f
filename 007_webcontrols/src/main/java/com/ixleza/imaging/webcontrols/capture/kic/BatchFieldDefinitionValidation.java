/*
 * Checks each batch field's value against its declared field type and reports all failures
 * together. validateBatchFields walks the map and calls validateField once per field. Any
 * exception marks that field, and after the loop the marked names are joined with commas into a
 * single IllegalArgumentException that starts with a masked constant. validateField first enforces
 * the required flag, then skips empty values, then dispatches on fieldTypeName to a date, double,
 * float or currency parse. Message text and type names come from a masked string table decoded
 * once at class load.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Validates batch field values against their field types.
 */
public class BatchFieldDefinitionValidation {
	/**
	 * validateField reads entries of this table by fixed index, so reordering entries changes
	 * which type name or message each check uses.
	 */
	private static final String[] strings = new String[]{
		decrypt("zzwptn}") 
		, decrypt("| \024Z") /* "true" */
		, decrypt("L\0235z") /* "DATE" */
		, decrypt("K\0073m2F\0218") /* "CURRENCY" */
		, decrypt("L\0235z#A\037$") /* "DATETIME" */
		, decrypt("OB]J") 
		, decrypt("L\027\042v:I\036") /* "DECIMAL" */
		, decrypt("L\0354};M") /* "DOUBLE" */
		, decrypt("N\036.~#") /* "FLOAT" */
		, decrypt("M}spwl<pwzHxv|ow") 
		, decrypt("M}spwl<pwsU`q") 
		, decrypt("F\007,z%A\021") /* "NUMERIC" */
		, decrypt("mAx}s*") 
	}; 

	// Strings are kept XOR-masked with a repeating five-value key.
	private static String decrypt(String s) {
		// Each char is XORed with the key chosen by its position mod 5, so running the routine
		// twice gives back the input; interning lets equal decoded strings share one instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static void validateBatchFields( LinkedHashMap<String, BatchTypeBatchField> batchFields, Locale locale){
		// Keys are copied into a list so fields are visited by index in the map's insertion order,
		// which also fixes the order of names in the error message.
		List<String>keys = new ArrayList<String>( batchFields.keySet() );	    	
		String everyFieldName = "";
		for (int j = 0; j < keys.size(); j++)
		{
		    final BatchTypeBatchField field = batchFields.get(keys.get(j));
		    try
		    {
			validateField(field, locale);
		    }
		    catch (Exception ex)
		    {
			// A failing field only adds its name here, so the later fields are still checked.
			everyFieldName += field.name + ",";
		    }
		}
		if (everyFieldName.length() > 0)
		{
		    // Drops the trailing comma, so "a,b," becomes "a,b".
		    everyFieldName = everyFieldName.substring(0, everyFieldName.length() - 1);
		    throw new IllegalArgumentException(strings[0] + everyFieldName);
		}		
	}
	
    private static void validateField(BatchTypeBatchField field, Locale locale ) throws IllegalArgumentException
    {
	try
	{
	    // The flag is lower-cased before it is compared with strings[1], so its casing does not
	    // matter; a required field with a null or empty value fails.
	    if (field.required != null && field.required.toLowerCase().equals(strings[1]))
	    {
		if (field.value == null || field.value.length() == 0)
		{
		    throw new IllegalArgumentException(strings[10] + field.name + strings[9]);
		}
	    }
	    // Empty optional values skip the type check entirely.
	    if (field.value == null || field.value.length() == 0)
	    {
		return;
	    }
	    try
	    {
		// A null fieldTypeName throws here and is turned into the invalid-value error by the catch
		// below; an unrecognised type name passes with no check.
		if (field.fieldTypeName.equals(strings[2]) ||
		    field.fieldTypeName.equals(strings[4]))
		{
		    checkDate(field.value, locale);
		}
		else if (field.fieldTypeName.equals(strings[7]) ||
			 field.fieldTypeName.equals(strings[6]) ||
			 field.fieldTypeName.equals(strings[11]))
		{
		    Double.parseDouble(field.value);
		}
		else if (field.fieldTypeName.equals(strings[8]))
		{
		    Float.parseFloat(field.value);
		}
		else if (field.fieldTypeName.equals(strings[3]))
		{
		    // Currency parsing uses the given locale; NumberFormat.parse(String) rejects only text
		    // whose beginning cannot be parsed, so trailing characters still pass.
		    NumberFormat.getCurrencyInstance(locale).parse(field.value);
		}
	    }
	    catch (Exception ex)
	    {
		throw new IllegalArgumentException(strings[5] + field.name + strings[12] + field.value);
	    }
	}
	catch (Exception ex)
	{
	    throw ex;
	}
    }
	
    /**
     * Parses with the SHORT date style of the given locale, or of the JVM default when locale is
     * null. Lenient mode is off, so out-of-range parts such as month 13 fail.
     * DateFormat.parse(String) stops after the date, so a value with trailing time text still
     * passes, and a ParseException propagates to the caller.
     */
    private static void checkDate(String value, Locale locale) throws ParseException {
        if (value == null) {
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

}
