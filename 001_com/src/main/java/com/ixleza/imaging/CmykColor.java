package com.ixleza.imaging;

/**
 * A CMYK color packed into an int.
 */
public class CmykColor 
{
	private int packed;

	 private static final String errorMessage;

	  static {
	    char[] toDecode = "".toCharArray();

	    for (int i = 0, length = toDecode.length; i < length; i++) {
	      switch (i % 5) {
	        case 0:
	          toDecode[i] = (char)(((int)toDecode[i]) ^ 35);
	          break;
	        case 1:
	          toDecode[i] = (char)(((int)toDecode[i]) ^ 30);
	          break;
	        case 2:
	          toDecode[i] = (char)(((int)toDecode[i]) ^ 106);
	          break;
	        case 3:
	          toDecode[i] = (char)(((int)toDecode[i]) ^ 33);
	          break;
	        default:
	          toDecode[i] = (char)(((int)toDecode[i]) ^ 89);
	      }
	    }

	    errorMessage = new String(toDecode).intern();
	  }
	 
	/**
	 * Initializes a new instance of the CmykColor class using a packed int
	 * 
	 * @param color An int holding the C, M, Y and K bytes, C in the highest byte
	 */
	public CmykColor(int color) 
	{
		packed = color;
	}
	
	/**
	 * Initializes a new instance of the CmykColor class using c, m, y and k values
	 * in the range 0 - 255
	 * 
	 * @param c 0 - 255 value
	 * @param m 0 - 255 value
	 * @param y 0 - 255 value
	 * @param k 0 - 255 value
	 */
	public CmykColor(int c, int m, int y, int k)
	{
		if (c < 0 || c > 255 || m < 0 || m > 255 || y < 0 || y > 255 || k< 0 || k > 255) 
		{
			throw new IllegalArgumentException(errorMessage);
		}
		
		packed = ((c & 0xFF) << 24 | (m & 0xFF) << 16 | (y & 0xFF) << 8 | k & 0xFF);
	}

	/**
	 * Initializes a new instance of the CmykColor class using a Color
	 * 
	 * @param rgb A Color instance
	 */
	public CmykColor(Color rgb) 
	{
		int dr = 255 - rgb.getR(), dg = 255 - rgb.getG(), dblue = 255 - rgb.getB();

		int k = Math.min(dr, Math.min(dg, dblue));
		double s = 255.0 - k;

		packed = (((int) (((dr - k) / s) * 255.0) & 0xFF) << 24)
				| (((int) (((dg - k) / s) * 255.0) & 0xFF) << 16)
				| (((int) (((dblue - k) / s) * 255.0) & 0xFF) << 8) | (k & 0xFF);
	}

	/**
	 * Equality method
	 * 
	 * @param obj The instance 
	 * 
	 * @return true if equals
	 */
	@Override
	public boolean equals(Object obj) 
	{
		if (!(obj instanceof CmykColor))
			return false;

		return ((CmykColor) obj).packed == packed;
	}
	
	/**
	 * Hashcode method
	 * 
	 * @return the packed value
	 */
	
	@Override
	public int hashCode() 
	{
		return packed;
	}

	/**
	 * Returns the unsigned value of "c"
	 * 
	 * @return unsigned value of C
	 */
	public int getC() 
	{
		return (packed >> 24) & 0xFF;
	}
	
	/**
	 * Returns the unsigned value of "m"
	 * 
	 * @return unsigned value of M
	 */
	public int getM() 
	{
		return (packed >> 16) & 0xFF;
	}

	/**
	 * Returns the unsigned value of "y"
	 * 
	 * @return unsigned value of Y
	 */
	public int getY() 
	{
		return (packed >> 8) & 0xFF;
	}

	/**
	 * Returns the unsigned value of "k"
	 * 
	 * @return unsigned value of K
	 */
	
	public int getK() 
	{
		return packed & 0xFF;
	}
	
	/**
	 * Converts to RGB
	 * 
	 * @return The converted RGB Color
	 */
	public Color getRgb() 
	{
		int k = getK();

		int r = 255 - Math.min(255, (int) (((double) getC() / 255.0) * (255 - k) + (double) k));
		int g = 255 - Math.min(255, (int) (((double) getM() / 255.0) * (255 - k) + (double) k));
		int b = 255 - Math.min(255, (int) (((double) getY() / 255.0) * (255 - k) + (double) k));

		return new Color(r, g, b);
	}
}
