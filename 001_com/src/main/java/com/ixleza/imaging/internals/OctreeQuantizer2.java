/*
 * Builds a palette of at most colorLimit colours from an image's pixels with an octree. Each pixel
 * descends eight levels, taking one bit of red, green and blue per level, to a leaf that sums its
 * colour. Whenever leaves outnumber the limit, the deepest reducible inner node folds its children
 * into itself. Each leaf's average then becomes a palette entry. A one-element leaf counter and
 * per-level reducible lists are shared through every call of one buildPalette run.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

@AtalaInternal
public class OctreeQuantizer2 implements Quantizer {

   /**
    * The bit tested at each depth, from the most significant at level 0 down to the least at level
    * 7.
    */
   static int[] levelMasks = { 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };

   /**
    * ppNode is a one-element array acting as a reference, so a node created here can be stored
    * back into the parent's child slot by the caller.
    */
   private void insertColor(OctreeNode[] ppNode, int nRed, int nGreen,
         int nBlue, int nMaxLevel, int nLevel, int[] nLeafCount,
         OctreeNode[] reducibleNodeLists) {
      if (ppNode[0] == null) {
         ppNode[0] = createNode(nLevel, nMaxLevel, nLeafCount, reducibleNodeLists);
      }
      if (ppNode[0].bIsLeaf) {
         ppNode[0].pixelCount++;
         ppNode[0].redSum += nRed;
         ppNode[0].greenSum += nGreen;
         ppNode[0].blueSum += nBlue;
      } else {
         int nShift = 7 - nLevel;
         // The three tested bits form a 0 to 7 child index: at level 0 (mask 0x80, shift 7), red
         // 200, green 100 and blue 255 give bits 1, 0, 1, so the index is 4 | 0 | 1 = 5.
         int nIndex = ((nRed & levelMasks[nLevel]) >> nShift) << 2
               | ((nGreen & levelMasks[nLevel]) >> nShift) << 1
               | ((nBlue & levelMasks[nLevel]) >> nShift);
         OctreeNode[] aChildNode = new OctreeNode[1];
         aChildNode[0] = ppNode[0].children[nIndex];
         insertColor(aChildNode, nRed, nGreen, nBlue, nMaxLevel, nLevel + 1,
               nLeafCount, reducibleNodeLists);
         // Writes the possibly newly created child back into its slot.
         ppNode[0].children[nIndex] = aChildNode[0];
      }
   }

   /**
    * With maxLevel 8, leaves first appear at depth 8 and each holds one exact colour; inner nodes
    * are pushed onto the head of their level's list, so the newest node at a level is reduced
    * first.
    */
   private OctreeNode createNode(int nLevel, int nMaxLevel, int[] nLeafCount,
         OctreeNode[] reducibleNodeLists) {
      OctreeNode pNode = new OctreeNode(this, null);
      pNode.bIsLeaf = (nLevel == nMaxLevel);
      if (pNode.bIsLeaf) {
         nLeafCount[0]++;
      } else {
         pNode.nextReducible = reducibleNodeLists[nLevel];
         reducibleNodeLists[nLevel] = pNode;
      }
      return pNode;
   }

   private void collectLeaves(OctreeNode pNode, ArrayList<Color> alPalette) {
      if (pNode.bIsLeaf) {
         // Each palette entry is the integer average of the colours merged into the leaf.
         int nRed = (int) (pNode.redSum / pNode.pixelCount);
         int nGreen = (int) (pNode.greenSum / pNode.pixelCount);
         int nBlue = (int) (pNode.blueSum / pNode.pixelCount);
         alPalette.add(new Color(nRed, nGreen, nBlue));
      } else {
         for (OctreeNode pChildNode : pNode.children) {
            if (pChildNode != null)
               collectLeaves(pChildNode, alPalette);
         }
      }
   }

   private Color[] buildPalette(PixelAccessor pixelMemory, int colors,
         int width, int bytesPerPixel) {
      int[] leafCount = new int[1];
      // Eight levels use all eight bits of each channel before a leaf is made.
      final int nMaxLevel = 8;
      OctreeNode[] reducibleNodeLists = new OctreeNode[1 + nMaxLevel];
      OctreeNode[] root = new OctreeNode[1];
      byte[] row = new byte[pixelMemory.getRowStride()];
      for (int y = 0; y < pixelMemory.getHeight(); ++y) {
         pixelMemory.getReadOnlyScanline(y, row);
         for (int x = 0; x < width; x++) {
            // The result is indexed blue, green, red, so index 2 holds red.
            int[] nVal = ColorConversions.bgrInts(row, x, bytesPerPixel);
            int nRed = nVal[2];
            int nGreen = nVal[1];
            int nBlue = nVal[0];
            insertColor(root, nRed, nGreen, nBlue, nMaxLevel, 0, leafCount,
                  reducibleNodeLists);
            // The limit is enforced after every pixel, so the tree never holds more than colors
            // leaves for longer than one insertion.
            while (leafCount[0] > colors) {
               reduceNode(nMaxLevel, leafCount, reducibleNodeLists);
            }
         }
      }
      ArrayList<Color> alPalette = new ArrayList<Color>();
      OctreeNode pNode = root[0];
      collectLeaves(pNode, alPalette);
      return alPalette.toArray(new Color[alPalette.size()]);
   }

   /**
    * Searches levels 7 down to 1 for a non-empty reducible list and falls back to level 0, the
    * root, if none is found. The chosen node leaves its list and absorbs the pixel counts and
    * colour sums of its children, becoming a leaf.
    */
   private void reduceNode(int nMaxLevel, int[] nLeafCount,
         OctreeNode[] reducibleNodeLists) {
      int nNodeLevel = 0;
      for (int nLevel = nMaxLevel - 1; nLevel > 0; nLevel--) {
         if (reducibleNodeLists[nLevel] != null) {
            nNodeLevel = nLevel;
            break;
         }
      }
      OctreeNode pNode = reducibleNodeLists[nNodeLevel];
      reducibleNodeLists[nNodeLevel] = pNode.nextReducible;
      long nRed = 0;
      long nGreen = 0;
      long nBlue = 0;
      int nRemoved = 0;

      for (int i = 0; i < 8; ++i) {
         if (pNode.children[i] != null) {
            nRed += pNode.children[i].redSum;
            nGreen += pNode.children[i].greenSum;
            nBlue += pNode.children[i].blueSum;
            pNode.pixelCount += pNode.children[i].pixelCount;
            pNode.children[i] = null;
            nRemoved++;
         }
      }
      pNode.bIsLeaf = true;
      pNode.redSum = nRed;
      pNode.greenSum = nGreen;
      pNode.blueSum = nBlue;
      // Removing n children and adding one leaf lowers the count by n - 1, e.g. merging three
      // children drops it by 2.
      nLeafCount[0] -= (nRemoved - 1);
   }

   @Override
   public Color[] quantize(AtalaImage image, int colorLimit) {
      PixelAccessor pixelMemory = null;
      try {
         pixelMemory = image.getPixelMemory().acquirePixelAccessor();
         // Bytes per pixel come from the format's bit depth, e.g. 24 bits gives 3; the accessor is
         // disposed in finally whether or not the scan completes.
         int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(image                 
               .getPixelFormat()) / 8;
         return buildPalette(pixelMemory, colorLimit, image.getWidth(),

               bytesPerPixel);
      } finally {
         if (pixelMemory != null)
            pixelMemory.dispose();
      }

   }
}
