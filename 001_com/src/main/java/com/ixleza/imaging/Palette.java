/*
 * Keeps a fixed 256-slot array of Color entries, with colorCount marking how many leading slots
 * are active. Every constructor first calls initialize, which allocates 256 empty slots and sets
 * the count to 256. It then narrows and fills the palette from a count, a preset, another palette
 * or a list of colors. getEntry and setEntry check indices against colorCount, so presets set the
 * count before writing. The lookup methods read active slots directly, so every active slot must
 * hold a color.
 */
package com.ixleza.imaging;

import java.util.concurrent.atomic.AtomicBoolean;

public class Palette implements Cloneable
{
	/**
	 * Slot i holds i in each of its last three constructor arguments; the GRAYSCALE preset copies
	 * these references, so every grayscale palette shares the same Color objects.
	 */
	private static Color[] grayscaleRamp = new Color[256];
	private int colorCount;
	private Color[] entries;

	static
	{
		for ( int i = 0; i < 256; ++i )
		{
			grayscaleRamp[i] = new Color(255, i, i, i);
		}
	}

	public Palette()
	{
		initialize();
	}
	
	public Palette(int paletteSize)
	{
		initialize();
		colorCount = paletteSize;
	}

	public Palette(PaletteType paletteType)
	{
		initialize();
		loadPreset(paletteType);
	}

	/**
	 * Copies references, so both palettes point at the same Color instances.
	 */
	public Palette(Palette source)
	{
		initialize();
		colorCount = source.getColors();
		for ( int i = 0; i < colorCount; ++i )
		{
			setEntry(i, source.getEntry(i));
		}
	}
	
	public Palette(Color... paletteEntries)
	{
	    initialize();
	    // Slots are written while colorCount is still 256, so more than 256 colors makes setEntry
	    // throw; the count is narrowed only afterwards.
	    for (int i = 0; i < paletteEntries.length; ++i)
	    {
	        setEntry(i, paletteEntries[i]);
	    }
	    colorCount = paletteEntries.length;
	}

	private void initialize()
	{
		entries = new Color[256];
		colorCount = 256;
	}

	public final Color[] toArray()
	{
		Color[] tempColors = new Color[colorCount];
		// Each active color is cloned, so changing the returned array or its colors leaves the
		// palette untouched.
		for ( int i = 0; i < tempColors.length; i++ )
		{
			tempColors[i] = (Color)entries[i].clone();
		}
		return tempColors;
	}

	public final Color getEntry( int paletteIndex )
	{
	    // Valid indices run from 0 to colorCount-1; for example, a BLACK_AND_WHITE palette rejects
	    // index 2.
	    if (paletteIndex > colorCount - 1 || paletteIndex < 0)
	    {
	        throw new IllegalArgumentException();
	    }
	    
		return entries[paletteIndex];
	}

	public final void setEntry( int paletteIndex, Color value )
	{
	    if (paletteIndex > colorCount - 1 || paletteIndex < 0)
        {
            throw new IllegalArgumentException();
        }
	    
		entries[paletteIndex] = value;
	}

	private void loadPreset( PaletteType paletteType )
	{
		switch ( paletteType )
		{
			case SIXTEEN_BIT_COLOR:
				colorCount = 16;
				setEntry(0, new Color(255, 0, 0, 0));
				setEntry(1, new Color(255, 255, 0, 0));
				setEntry(2, new Color(255, 0, 255, 0));
				setEntry(3, new Color(255, 255, 255, 0));
				setEntry(4, new Color(255, 0, 0, 255));
				setEntry(5, new Color(255, 255, 0, 255));
				setEntry(6, new Color(255, 0, 255, 255));
				setEntry(7, new Color(255, 255, 255, 255));
				setEntry(8, new Color(255, 128, 0, 0));
				setEntry(9, new Color(255, 0, 128, 0));
				setEntry(10, new Color(255, 128, 128, 0));
				setEntry(11, new Color(255, 0, 0, 128));
				setEntry(12, new Color(255, 128, 0, 128));
				setEntry(13, new Color(255, 0, 128, 128));
				setEntry(14, new Color(255, 128, 128, 128));
				setEntry(15, new Color(255, 192, 192, 192));
				break;
			case WEB_SAFE_COLOR:
				colorCount = 216;
				for ( int i = 0; i < 6; i++ )
				{
					for ( int j = 0; j < 6; j++ )
					{
						for ( int k = 0; k < 6; k++ )
						{
							// k + 6j + 36i maps the 6x6x6 cube onto slots 0..215, and each step of
							// 51 spans 0..255; for example, k=5, j=0, i=0 fills slot 5 with 255,
							// 0, 0 in the last three arguments.
							setEntry(k + j * 6 + i * 36, new Color(255, k * 51, j * 51, i * 51));
						}
					}
				}
				break;
			case COLOR:
				colorCount = 256;
				for ( int i = 0; i < 6; i++ )
				{
					for ( int j = 0; j < 6; j++ )
					{
						for ( int k = 0; k < 6; k++ )
						{
							setEntry(k + j * 6 + i * 36, new Color(255, k * 51, j * 51, i * 51));
						}
					}
				}
				for ( int i = 0; i < 40; i++ )
				{
					// Fills slots 216..255 with 40 gray steps from 0 to 255; for example, i=20
					// gives 5100/39, which truncates to 130.
					setEntry(i + 216, new Color(255, i * 255 / 39, i * 255 / 39, i * 255 / 39));
				}
				break;
			case GRAYSCALE:
				System.arraycopy(grayscaleRamp, 0, entries, 0, grayscaleRamp.length);
				colorCount = 256;
				break;
			case BLACK_AND_WHITE:
				colorCount = 2;
				setEntry(0, new Color(255, 255, 255, 255));
				setEntry(1, new Color(255, 0, 0, 0));
				break;
			default:
				break;
		}
	}
	
	public final int getClosestPaletteIndex(Color color)
	{
	    return getClosestPaletteIndex(color, new AtomicBoolean(false));
	}
	
	/**
	 * Scores each active entry by the sum of absolute differences over all four channels. Because
	 * ties use <=, the later index wins. A zero distance sets wasExact and stops the scan, but
	 * wasExact is never cleared, so callers pass it in as false.
	 */
	public final int getClosestPaletteIndex(Color color, AtomicBoolean wasExact)
	{
		int result = 0;
		int r = color.getR();
		int g = color.getG();
		int b = color.getB();
		int a = color.getA();
		// -1 means no candidate yet, so the first entry is always taken.
		int lowestValue = -1;
		for ( int i = 0; i < colorCount; i++ )
		{
			int currentR = entries[i].getR();
			int currentG = entries[i].getG();
			int currentB = entries[i].getB();
			int currentA = entries[i].getA();

			int currentValue = Math.abs(r - currentR) + Math.abs(g - currentG) + Math.abs(b - currentB) + Math.abs(a - currentA);
			if ( (currentValue <= lowestValue) || (lowestValue == -1) )
			{
				lowestValue = currentValue;
				result = i;
				
				if (lowestValue == 0)
				{
				    wasExact.set(true);
				    break;
				}
			}
		}

		return result;
	}
	
	public final boolean hasAlpha()
	{
	    boolean result = false;
	    for (int i = 0; i < colorCount; ++i)
	    {
	        if (entries[i].getA() < 255)
	        {
	            result = true;
	            break;
	        }
	    }
	    return result;
	}
	
	/**
	 * Matches only a full 256-entry ramp where slot i has R=G=B=i, as the GRAYSCALE preset builds;
	 * alpha is not checked.
	 */
	public final boolean isGray()
	{		
		for ( int i = 0; i < 256; i++ )
		{
			if ( i >= colorCount || entries[i] == null || entries[i].getR() != i || entries[i].getG() != i || entries[i].getB() != i )
			{
				return false;
			}
		}
		return true;
	}

	public final int getColors()
	{
		return colorCount;
	}

	@Override
	public Object clone()
	{
		Palette result = new Palette(colorCount);
		// Array clone is shallow, so the copy shares Color objects with this palette.
		result.entries = (Color[])this.entries.clone();
		return result;
	}
	
	boolean isWhiteBinary()
    {
	    // getEntry(0) runs before the count test, so an empty palette throws instead of returning
	    // false.
	    Color c = getEntry(0);
        if (getColors() == 2 && c.getR() == 255 && c.getG() == 255 && c.getB() == 255)
        {
            return true;
        }
        
        return false;
    }
	
	boolean isBlackBinary()
    {
	    Color c = getEntry(0);
	    if (getColors() == 2 && c.getR() == 0 && c.getG() == 0 && c.getB() == 0)
	    {
	        return true;
	    }
	    
	    return false;
    }
}
