package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class NorOverlayMerge extends OverlayMergeOp {
//----------------------------------------------------------------------------------------------------
// private NorOverlayMerge
//
private NorOverlayMerge(OverlayMergedCommand command)
{
	super(command, null);
	mergedCommand = command;
}

//----------------------------------------------------------------------------------------------------
// merge
//
/** Merges a source bit row into a destination bit row using a NOR of
 * the corresponding bits.
*/
@Override
public void merge(byte[] dstRow, byte[] srcRow, int dstOff, int srcOff, int length) 
{
	for (int x = 0; x < length; ++x) {		 		
	 	ColorConversions.setBitInRow(dstRow, dstOff + x, 
	 			!((ColorConversions.getBitBoolInRow(srcRow, srcOff + x) 
	 			|| ColorConversions.getBitBoolInRow(dstRow, dstOff + x))));
	 }
	 
}
	

	final OverlayMergedCommand mergedCommand;

	NorOverlayMerge(final OverlayMergedCommand command, final MergeOptionIndexMap indexMap) {
		this(command);
	}
}
