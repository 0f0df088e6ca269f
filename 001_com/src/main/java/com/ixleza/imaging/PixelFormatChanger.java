/*
 * Converts an image to another pixel format as a template method. changePixelFormat checks the
 * input, hands the conversion to the subclass's lowLevelChangePixelFormat, and copies the source
 * resolution onto the result. Error texts come from a three-entry message table that is filled
 * once in a static initializer.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;

public abstract class PixelFormatChanger
{	
	/**
	 * Throws when the image is null, when the target format equals the current one (so a call
	 * never returns the input unchanged), or when the subclass returns null; these use messages 1,
	 * 2 and 0 respectively.
	 */
	public final AtalaImage changePixelFormat(AtalaImage image, PixelFormat pixelFormat, ColorProfile colorProfile)
	{
	    if (image == null)
	    {
	        throw new IllegalArgumentException(messages[1] + pixelFormat.toString());
	    }
	    
	    if (pixelFormat == image.getPixelFormat())
	    {
	        throw new IncompatiblePixelFormatException(messages[2]);
	    }
	    
		AtalaImage targetImage = lowLevelChangePixelFormat(image, pixelFormat, colorProfile);
		
		if (targetImage == null)
		{
		    throw new NullPointerException(messages[0] + pixelFormat.toString() + image.getPixelFormat().toString());
		}
		
		Dpi dpi = image.getResolution();
		// A fresh Dpi is built so the two images don't share one resolution object.
		targetImage.setResolution(new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits()));
		return targetImage;
	}
	
	/**
	 * Must return the converted image; a null result is turned into an exception by
	 * changePixelFormat.
	 */
	protected abstract AtalaImage lowLevelChangePixelFormat(AtalaImage image, PixelFormat pixelFormat, ColorProfile colorProfile);
	
	private static final String[] messages;
	
	// Decodes the XOR-obfuscated message strings
	static
	{
	    String[] decoded = new String[3];
	    String[] strings = decoded;
	    String buffer = "";
	    int index = 0;
	    // Each pass of the state machine stores one string. State -1 fills slot 0, state 0 fills
	    // slot 1, and state 1 fills slot 2 and leaves the loop.
	    int strState = -1;
	    outer:
	    while (true)
	    {
	        int state = strState;
	        char[] charArray = buffer.toCharArray();
	        int length = charArray.length;
	        int position = 0;
	        boolean skipDecode = length != 1;
	        while (true)
	        {
	            if (!skipDecode)
	            {
	                int target = position;
	                while (true)
	                {
	                    char c = charArray[target];
	                    int key;
	                    // The key cycles through five values by character position modulo 5.
	                    switch (position % 5)
	                    {
	                        case 0: key = 52; break;
	                        case 1: key = 79; break;
	                        case 2: key = 105; break;
	                        case 3: key = 48; break;
	                        default: key = 5; break;
	                    }
	                    charArray[target] = (char)(c ^ key);
	                    ++position;
	                    if (length != 0)
	                    {
	                        break;
	                    }
	                    target = length;
	                }
	                skipDecode = true;
	                continue;
	            }
	            if (length <= position)
	            {
	                String temp = new String(charArray).intern();
	                switch (state)
	                {
	                    case 0: strings[index] = temp; strings = decoded; index = 2; buffer = ""; strState = 1; continue outer;
	                    case 1: strings[index] = temp; break outer;
	                    default: strings[index] = temp; strings = decoded; index = 1; buffer = ""; strState = 0; continue outer;
	                }
	            }
	            skipDecode = false;
	        }
	    }
	    messages = decoded;
	}
}
