/*
 * Crops a 4-bit-per-pixel row by copying length nibble pixels, starting at pixel sourceOffset,
 * into pixel 0 onward of the destination.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class CropFourBitTransform extends CropTransform
	{
		private int sourceOffset;
		private int length;
		
		/**
		 * Creates a new instance of CropFourBitTransform 
		 */
		public CropFourBitTransform(CropCommand command, int sourceOffset, int length) {
			super(command);
			this.sourceOffset = sourceOffset;
			this.length = length;
		}
		
        @Override
		public void transform(byte[] src, byte[] dst)
		{
			for(int x=0; x < length; x++)
			{
				// Each pixel is moved individually, because a source offset with odd parity puts
				// the nibbles at different positions within their bytes.
				ColorConversions.setFourBitsInRow(dst, x, ColorConversions.fourBitByteValue(src, x + sourceOffset));
			}
		}
	}
