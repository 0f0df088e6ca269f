/*
 * Octree node built by OctreeQuantizer2: a leaf sums pixel count and colour, while an inner node
 * links up to eight children and a reducible list.
 */
package com.ixleza.imaging.internals;

class OctreeNode {
   private OctreeNode(OctreeQuantizer2 self) {
      this.owner = self;
      this.children = new OctreeNode[8];
   }

   OctreeNode(OctreeQuantizer2 self, NodeTag tag) {
      this(self);
   }

   final OctreeQuantizer2 owner;
   public boolean bIsLeaf;
   int pixelCount;
   long redSum;
   long greenSum;
   long blueSum;
   OctreeNode[] children;

   OctreeNode nextReducible;
}
