package com.ixleza.imaging.imageprocessing;

/**
 * Marker type that selects the package private constructors of the merge
 * operations of {@link OverlayMergedCommand}.
 */
class MergeOpAccess
{
}
