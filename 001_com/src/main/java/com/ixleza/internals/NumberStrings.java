package com.ixleza.internals;

import com.ixleza.products.AtalaInternal;

import java.text.NumberFormat;
import java.util.Locale;

@AtalaInternal
public class NumberStrings {

	// Use US_LOCALE for numeric formatting in any case where we may need cross-locale
	// consistency. 
	final static Locale US_LOCALE = Locale.US;
	
	/**
	 * This converts a number to a string in a way that is guaranteed to
	 * be cross-locale consistent. This means in particular that the result 
	 * will not use thousands separators, and that any decimal portion
	 * of the number will always be represented with a period separating
	 * the integral and fractional portions, as opposed to any other separator.
	 *  
	 * @param n - the number to convert
	 */
	public static String numberToString(Number n) {
		NumberFormat fmt = NumberFormat.getInstance(US_LOCALE);
		fmt.setGroupingUsed(false);
		fmt.setMinimumFractionDigits(0);
		fmt.setMinimumIntegerDigits(1);
		fmt.setMaximumFractionDigits(Integer.MAX_VALUE);
		fmt.setMaximumIntegerDigits(Integer.MAX_VALUE);
		return fmt.format(n);
	}

}
