/*
 * Takes a snapshot of the evaluation flag and, for evaluation builds only, the expiration date
 * from `JoltOcrProduct` when constructed. `getFlag` instead queries it again on each call.
 */
package com.ixleza.ocr.utils;

import com.ixleza.products.ocr.JoltOcrProduct;

import org.joda.time.DateTime;

public class AtalaLicense
{
	private boolean isEvaluation = false;
	private DateTime expirationDate = null;

	/** Get if this is an evaluation version */
	public final boolean getIsEvaluation()
	{
		return isEvaluation;
	}

	/** Get the expiration date */
	public final DateTime getExpirationDate()
	{
		return expirationDate;
	}

	public AtalaLicense()
	{
		// Read once here; a later change reported by `JoltOcrProduct` is not reflected in this
		// instance.
		isEvaluation = JoltOcrProduct.getIsEvaluation();

		if(isEvaluation)
		{
			expirationDate = new DateTime(JoltOcrProduct.getExpirationDate());
		}
		else
		{
			// A non-evaluation license always has a null expiration date, so callers must check
			// `getIsEvaluation` before using the date.
			expirationDate = null;
		}
	}

	public String getFlag(String flagName)
	{
		return JoltOcrProduct.getFlag(flagName);
	}
}
