/*
 * Picks a Luminator by channel count: 1, 3 and 4 give gray, BGR and BGRA luminators, and any other
 * count throws IllegalArgumentException with a stored prefix plus the count, decoded once at class
 * load.
 */
package com.ixleza.imaging.imageprocessing.document;

class LuminatorFactory
	{
	public static Luminator makeLuminator (int channels)
		{
		switch (channels)
			{
			case 1:
				return new GrayLuminator();
			case 3:
				return new BgrLuminator();
			case 4:
				return new BgraLuminator();
			default:
				throw new IllegalArgumentException(messages + channels);
			}
		}

	private final static String messages;
		static
			{
			messages = decode("");
			}

	/**
	 * Decodes a string stored XOR-encoded with a five-value key.
	 */
	private static String decode(String text)
		{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int keyVal;
			// The key repeats every five characters, so index 5 reuses the key of index 0.
			switch (i % 5)
				{
			case 0:
				keyVal = 107;
				break;
			case 1:
				keyVal = 55;
				break;
			case 2:
				keyVal = 72;
				break;
			case 3:
				keyVal = 37;
				break;
			default:
				keyVal = 59;
				break;
				}
			chars[i] = (char) (chars[i] ^ keyVal);
			}
		return new String(chars).intern();
		}
	}
