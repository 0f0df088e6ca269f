package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class NandOverlayMerge extends OverlayMergeOp {
//----------------------------------------------------------------------------------------------------
// private NandOverlayMerge
//
private NandOverlayMerge(OverlayMergedCommand command)
{
	super(command, null);
	mergedCommand = command;
}

//----------------------------------------------------------------------------------------------------
// merge
//
/** Merges a source bit row into a destination bit row using a NAND of
 * the corresponding bits.
*/
@Override
public void merge(byte[] dstRow, byte[] srcRow, int dstOff, int srcOff, int length) 
{
	for (int x = 0; x < length; ++x) {		 		
	 	ColorConversions.setBitInRow(dstRow, dstOff + x, 
	 			!ColorConversions.getBitBoolInRow(srcRow, srcOff + x) 
	 			|| !ColorConversions.getBitBoolInRow(dstRow, dstOff + x));
	 }	
}


	final OverlayMergedCommand mergedCommand;

	NandOverlayMerge(final OverlayMergedCommand command, final MergeOptionIndexMap indexMap) {
		this(command);
	}
}
