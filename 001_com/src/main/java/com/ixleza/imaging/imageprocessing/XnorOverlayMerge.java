package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class XnorOverlayMerge extends OverlayMergeOp {
//----------------------------------------------------------------------------------------------------
// private XnorOverlayMerge
//
private XnorOverlayMerge(OverlayMergedCommand command)
{
	super(command, null);
	mergedCommand = command;
}

//----------------------------------------------------------------------------------------------------
// merge
//
/** Merges a source bit row into a destination bit row using an XNOR of
 * the corresponding bits.
*/
@Override
public void merge(byte[] dstRow, byte[] srcRow, int dstOff, int srcOff, int length) 
{
	for (int x = 0; x < length; ++x) {		 		
	 	ColorConversions.setBitInRow(dstRow, dstOff + x, 
	 			(ColorConversions.getBitInRow(srcRow, srcOff + x) 
	 			^ ColorConversions.getBitInRow(dstRow, dstOff + x)) == 0);
	 }
}
	
	
	final OverlayMergedCommand mergedCommand;

	XnorOverlayMerge(final OverlayMergedCommand command, final MergeOptionIndexMap indexMap) {
		this(command);
	}
}
