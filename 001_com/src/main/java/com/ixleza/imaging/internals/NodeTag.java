package com.ixleza.imaging.internals;

/**
 * Marker type for the package-visible {@link OctreeNode} constructor.
 */
class NodeTag {

}
