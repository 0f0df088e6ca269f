/*
 * Checked exception whose message is a decoded constant prefix followed by the caller's text.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

public class KicServiceError extends Exception
{
	private static final long serialVersionUID = 1L;

	private static final String messagePrefix = decode("");

	// Decodes an XOR-encoded text constant.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			// The five masks repeat every five characters, as in the logger's decoder, but with
			// different values.
			switch (i % 5)
			{
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 90;
					break;
				default:
					mask = 124;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public KicServiceError(String message)
	{
		// A null message is joined as the text null.
		super(messagePrefix + message);
	}
}
