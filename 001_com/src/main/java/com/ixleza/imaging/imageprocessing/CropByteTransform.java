/*
 * Crops a row whose offset and length are already expressed in bytes by copying one contiguous
 * slice to the start of the destination.
 */
package com.ixleza.imaging.imageprocessing;

class CropByteTransform extends CropTransform
	{
		private int sourceOffset;
		private int length;
		/**
		 * Creates a new instance of CropByteTransform 
		 */
		public CropByteTransform(CropCommand command, int sourceOffset, int length) {
			super(command);
			this.sourceOffset = sourceOffset;
			this.length = length;
		}
		
        @Override
		public void transform(byte[] src, byte[] dst)
		{
			// Both arrays must be large enough: the source needs sourceOffset plus length bytes,
			// the destination needs length bytes.
			System.arraycopy(src, sourceOffset, dst, 0, length);
		}
	}
