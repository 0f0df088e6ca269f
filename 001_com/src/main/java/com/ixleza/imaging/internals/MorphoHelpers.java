/*
 * Binary (1-bit) morphology: erosion and hit-or-miss transforms driven by an odd-sized square
 * mask, plus row-level bitwise helpers and mask argument checks. erode wraps the mask in a
 * MorphoErodeMorphor and hands it to morphoTopLevel, which walks every destination pixel in row
 * order and writes the morphor's answer. hitOrMiss chains erode, copyInverted, a second erode and
 * andRows through temporary 1-bpp images. MatrixRec, Morphor and the morphors are inner classes,
 * so each instance needs an enclosing MorphoHelpers, which the static methods create on the spot.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class MorphoHelpers {

   /**
    * Reports whether the mask item addressed by the half-size offsets nx2 and ny2 is nonzero.
    */
   public static boolean nonZeroMaskCenter(MatrixRec rec) {
      return rec.matrix.getItem(rec.nx2, rec.ny2) != 0;
   }

   /**
    * Erode a single image. The dst is a 1-bpp indexed image.
    * 
    * @param rec
    *           the matrix record
    * @param src
    *           the source
    * @param dst
    *           the destination
    * @param width
    *           the width, equal in both images
    * @param height
    *           the height, equal in both images
    * @param pp
    *           the {@link ProgressEventHandler}
    * @param hint
    *           the {@link Object} hint
    */
   public static void erode(MatrixRec rec, CachedPixelReader src,
         PixelAccessor dst, int width, int height,
         ProgressEventHandler pp, Object hint) {
      boolean center = rec.matrix.getItem(rec.ny2, rec.nx2) != 0;
      // A throwaway MorphoHelpers supplies the enclosing instance the inner class needs; width - 1
      // and height - 1 are passed so the morphor's bounds are the last valid column and row, e.g.
      // a 100-pixel-wide image gives 99.
      MorphoErodeMorphor morph = new MorphoHelpers().new MorphoErodeMorphor(
            center, width - 1, height - 1);
      morphoTopLevel(height, width, src, dst, morph, rec, pp, hint);
   }

   /**
    * Scanlines are taken with acquireNextScanline, so rows are produced strictly from 0 to height
    * - 1, and each pixel's bit is set or cleared from the morphor's verdict at that position in
    * src.
    */
   public static void morphoTopLevel(int height,
         int width, CachedPixelReader src,
         PixelAccessor dst,
         Morphor morph, MatrixRec rec, ProgressEventHandler pp, Object hint) {
      int y,x;
      byte [] row;
      for ( y=0; y < height; ++y ) {
         row = dst.acquireNextScanline();
         for ( x=0; x < width; ++x ) {
            ColorConversions.setBitInRow(row, x, morph.morph(x, y, rec, src));
         }
      }
      // Releases the scanline still held after the final row.
      dst.releaseScanline();
   }
   
   /**
    * Writes the complement of src: a 0 source pixel becomes a set bit and any other value a
    * cleared bit, which lets hitOrMiss test its second mask against the background.
    */
   public static void copyInverted(CachedPixelReader src,
         PixelAccessor dst, int width, int height) {
      int y,x;
      byte [] row;
      for ( y=0; y < height; ++y ) {
         row = dst.acquireNextScanline();
         for ( x=0; x < width; ++x ) {
            ColorConversions.setBitInRow(row, x, src.getPixel1Bit(x, y) == 0);
         }
      }
      dst.releaseScanline();
   }
   
   /**
    * ANDs whole rows a byte at a time, so eight 1-bpp pixels are combined per step; the loop runs
    * over srcA's stride, so srcB and dst rows must be at least that long. Rows are addressed by
    * index with acquireScanline rather than sequentially.
    */
   public static void andRows(PixelAccessor srcA, PixelAccessor srcB,
         PixelAccessor dst, int height) {
      int y, x;
      // Read buffers are allocated once and refilled for every row.
      byte[] rowA = new byte[srcA.getRowStride()];
      byte[] rowB = new byte[srcB.getRowStride()];
      byte[] row;
      int stride = srcA.getRowStride();
      for ( y=0; y < height; ++y ) {
         row = dst.acquireScanline(y);
         srcA.getReadOnlyScanline(y, rowA);
         srcB.getReadOnlyScanline(y, rowB);
         for ( x=0; x < stride; ++x ) {
            row[x] = (byte)(rowA[x] & rowB[x]);
         }
      }
      dst.releaseScanline();
   }
   
   /**
    * With bit values 0 and 1, a destination pixel is set only where A is set and B is clear: A=1,
    * B=0 gives 1 because 1 & ~0 is 1, while A=1, B=1 gives 0.
    */
   public static void intersectInverted(CachedPixelReader srcA,
         CachedPixelReader srcB, PixelAccessor dst, int width, int height) {
      int y;
      int x;
      byte [] row;
      for ( y=0; y < height; ++y ) {
         row = dst.acquireNextScanline();
         for ( x=0; x < width; ++x ) {
            ColorConversions.setBitInRow(row, x,
                  (srcA.getPixel1Bit(x, y) & ~srcB.getPixel1Bit(x, y)) != 0);
         }
      }
      dst.releaseScanline();
   }
   
   /**
    * In-place byte-wise form of the same rule: each dst byte keeps only the bits that are clear in
    * the matching src byte. The loop runs over dst's stride while the buffer is sized by src's, so
    * src rows must be at least as long.
    */
   public static void intersectInvertedRows(PixelAccessor dst, PixelAccessor src,
         int height) {
      int y, x;
      byte[] row;
      byte[] rowA = new byte[src.getRowStride()];
      for (y = 0; y < height; ++y) {
         row = dst.acquireScanline(y);
         src.getReadOnlyScanline(y, rowA);
         for (x = 0; x < dst.getRowStride(); ++x) {
            row[x] = (byte) (row[x] & ~rowA[x]);
         }
      }
      dst.releaseScanline();
   }

   /**
    * A dst pixel is set only where sel1 fits entirely on set source pixels and sel2 fits entirely
    * on cleared ones. Progress is reported as steps 0 to 3 of 3, and whenever makeProgress returns
    * true the method returns at once, leaving dst incomplete.
    */
   public static void hitOrMiss(MatrixRec sel1, MatrixRec sel2, CachedPixelReader src,
         PixelAccessor dst, int width, int height, ProgressEventHandler pp,
         Object hint) {
      if (ProgressHelper.makeProgress(pp, hint, 0, 3))
         return;
      AtalaImage erodedImage = null;
      PixelAccessor eroded = null;
      AtalaImage compImage = null;
      PixelAccessor comp = null;
      AtalaImage invs = null;
      PixelAccessor inv = null;
      // The finally block frees every temporary image and accessor even after an early return or
      // exception; the null checks cover steps not yet reached.
      try {
         erodedImage = new AtalaImage(width, height,
               PixelFormat.PIXEL_1BPP_INDEXED);
         eroded = erodedImage.getPixelMemory().acquirePixelAccessor();
         // The inner erosions get no progress handler, so only this method's four steps are
         // reported.
         erode(sel1, src, eroded, width, height, null, null);
         if (ProgressHelper.makeProgress(pp, hint, 1, 3))
            return;
         invs = new AtalaImage(width, height,
               PixelFormat.PIXEL_1BPP_INDEXED);
         inv = invs.getPixelMemory().acquirePixelAccessor();
         copyInverted(src, inv, width, height);
         compImage = new AtalaImage(width, height,
               PixelFormat.PIXEL_1BPP_INDEXED);
         comp = compImage.getPixelMemory().acquirePixelAccessor();
         if (ProgressHelper.makeProgress(pp, hint, 2, 3))
            return;
         CachedPixelReader invImage = new CachedPixelReader(inv, 0, 0, 1, 1, 1 + sel2.ny);

         // Eroding the inverted copy by sel2 marks the pixels where sel2 lies wholly on
         // background.
         erode(sel2, invImage, comp, width, height, null, null);
         // Both intermediate images are complete at this point, so they can be combined byte by
         // byte rather than pixel by pixel.
         andRows(eroded, comp, dst, height);
         if (ProgressHelper.makeProgress(pp, hint, 3, 3))
            return;
      } finally {
         if (erodedImage != null)
            erodedImage.dispose();
         if (eroded != null)
            eroded.dispose();
         if (compImage != null)
            compImage.dispose();
         if (comp != null)
            comp.dispose();
         if (invs != null)
            invs.dispose();
         if (inv != null)
            inv.dispose();
      }
   }

   /**
    * Rejects a null mask, a non-square mask and one with an even side, so every accepted mask has
    * a single centre cell; e.g. 3x3 passes, while 4x4 fails because 4 & 1 is 0. The same mask is
    * returned so the call can wrap an assignment.
    */
   public static IntegerMatrix checkMask(IntegerMatrix mask, String maskKey) {
      if (mask == null)
         throw new IllegalArgumentException(maskKey + strings[3]);

      if (mask.getColumns() != mask.getRows())
         throw new IllegalArgumentException(strings[7] + maskKey + strings[5]);

      if ((mask.getColumns() & 1) == 0)
         throw new IllegalArgumentException(strings[4] + maskKey + strings[6]);

      return mask;
   }

   /**
    * Rejects a null or empty array, and tests squareness on the first mask only before returning
    * the array itself.
    */
   public static IntegerMatrix[] checkMaskArray(IntegerMatrix[] masks, String maskKey) {
      if (masks == null)
         throw new IllegalArgumentException(maskKey + strings[2]);

      if (masks.length == 0)
         throw new IllegalArgumentException(strings[1]);

      if (masks[0].getColumns() != masks[0].getRows())
         throw new IllegalArgumentException(strings[0]);

      return masks;
   }


   /**
    * Eight messages, indexed 0 to 7, joined with maskKey in the checks above; filled once by the
    * static initializer.
    */
   private static final String[] strings;

   // Decodes the message table used by the argument checks.
   static {
      String[] strTable = new String[8];
      String s = "";
      int n = -1;
      // The loop runs eight times: n starts at -1, so the default branch fills entry 0, then each
      // case k fills entry k + 1 and advances n, until case 6 fills entry 7 and leaves the
      // labelled loop.
      decode: do {
         String t = s;
         char[] sa = t.toCharArray();
         for (int i = 0, m = sa.length; i < m; i++) {
            // Each character is XORed with a key picked by its position modulo 5.
            sa[i] = (char) (((int) sa[i]) ^ ((i % 5 == 1) ? ((int) 0x13)
                  : ((i % 5 == 0) ? ((int) 0x79) : ((i % 5 == 2) ? ((int) 0x54)
                        : ((i % 5 == 3) ? ((int) 0x13) : ((int) 0x28))))));
         }
         String r = new String(sa).intern();
         switch (n) {
         case 0:
            strTable[1] = r;
            s = "";
            n = 1;
            break;
         case 1:
            strTable[2] = r;
            s = "";
            n = 2;
            break;
         case 2:
            strTable[3] = r;
            s = "";
            n = 3;
            break;
         case 3:
            strTable[4] = r;
            s = "";
            n = 4;
            break;
         case 4:
            strTable[5] = r;
            s = "";
            n = 5;
            break;
         case 5:
            strTable[6] = r;
            s = "";
            n = 6;
            break;
         case 6:
            strTable[7] = r;
            break decode;
         default:
            strTable[0] = r;
            s = "";
            n = 0;
            break;
         }
      } while (true);
      strings = strTable;
   }

   /**
    * The morphors read nx2 and ny2 as half-widths: offsets run from -nx2 to nx2 and are shifted by
    * nx2 into mask indices, so with nx2 = 1 the mask is read at indices 0 to 2.
    */
   public class MatrixRec {
      public MatrixRec(IntegerMatrix matrix, int x, int y, int x2, int y2){
         this.owner = MorphoHelpers.this;
         this.matrix = matrix; this.nx = x; this.ny = y; this.nx2 = x2; this.ny2 = y2;
      }
      public IntegerMatrix matrix;
      public int nx, ny;
      public int nx2, ny2;
      final MorphoHelpers owner;
   }

   /**
    * morph returns the bit to write at (x, y) after probing image around that position with the
    * mask in mrec.
    */
   public abstract class Morphor{
      public Morphor(){ this.owner = MorphoHelpers.this; }
      public abstract boolean morph(int x, int y, MatrixRec mrec, CachedPixelReader image);
      final MorphoHelpers owner;
   }

   /**
    * Returns true only if every nonzero mask cell lands on a set source pixel; the first miss
    * returns false. Near the edges, probe positions are clamped with the bounds 0 and width or
    * height instead of being read outside the image.
    */
   public class MorphoErodeMorphor extends Morphor{
      public MorphoErodeMorphor(boolean clamp, int width, int height){
         super(); this.outer = MorphoHelpers.this; this.width=width; this.height=height;
      }

      /**
       * Tests one mask row against source row sy, clamping each column; returns retVal when no
       * miss is found.
       */
      private boolean checkClampedX(int from, int to, int cy, int sy,
                           boolean retVal, int x, MatrixRec mrec, CachedPixelReader image){
         for (int cx = from; cx <= to; cx++){
            int sx = ColorConversions.clamp(0, width, x+cx);
            if (mrec.matrix.getItem(cy+mrec.ny2, cx+mrec.nx2) != 0 && image.getPixel1Bit(sx, sy) == 0){
               return false;
            }
         }
         return retVal;
      }

      /**
       * The same test without clamping, valid only when x - nx2 and x + nx2 both lie inside the
       * row.
       */
      private boolean checkDirectX(int from, int to, int cy, int sy,
                           boolean retVal, int x, MatrixRec mrec, CachedPixelReader image){
         for (int cx = from; cx <= to; cx++){
            if (mrec.matrix.getItem(cy+mrec.ny2, cx+mrec.nx2) != 0 && image.getPixel1Bit(x+cx, sy) == 0){
               return false;
            }
         }
         return retVal;
      }
      /**
       * Used near the top or bottom edge: each row offset is clamped, and each row then picks the
       * direct or clamped column test.
       */
      private boolean checkClampedRows(int from, int to, int x, int y,
                         boolean retVal, MatrixRec mrec, CachedPixelReader image){
         for (int cy = from; cy <= to; cy++){
            int sy = ColorConversions.clamp(0, height, y+cy);
            // away from the left and right edges columns are read without clamping
            boolean interiorX = (x >= mrec.nx2) && (x < width + 1 - mrec.nx2);
            boolean newRetVal;
            if (interiorX) {
               newRetVal = checkDirectX(-mrec.nx2, mrec.nx2, cy, sy, retVal, x, mrec, image);
            } else {
               newRetVal = checkClampedX(-mrec.nx2, mrec.nx2, cy, sy, retVal, x, mrec, image);
            }
            // One mismatching row decides the erosion, so the remaining rows are skipped.
            if (newRetVal == false) {
               return false;
            }
            retVal = newRetVal;
         }
         return retVal;
      }
      /**
       * Row offsets are used unclamped because morph calls this only when y - ny2 and y + ny2 are
       * both inside the image.
       */
      private boolean checkDirectRows(int from, int to, int x, int y,
                         boolean retVal, MatrixRec mrec, CachedPixelReader image){
         for (int cy = from; cy <= to; cy++){
            int sy = y+cy;
            boolean interiorX = (x >= mrec.nx2) && (x < width + 1 - mrec.nx2);
            boolean newRetVal;
            if (interiorX) {
               newRetVal = checkDirectX(-mrec.nx2, mrec.nx2, cy, sy, retVal, x, mrec, image);
            } else {
               newRetVal = checkClampedX(-mrec.nx2, mrec.nx2, cy, sy, retVal, x, mrec, image);
            }
            if (newRetVal == false) {
               return false;
            }
            retVal = newRetVal;
         }
         return retVal;
      }

      /**
       * E.g. a 50-row image (height 49) with ny2 = 2 takes the direct row path for y from 2 to 47
       * and the clamped path for the two rows at each edge.
       */
      @Override
      public boolean morph(int x, int y, MatrixRec mrec, CachedPixelReader image){
         // away from the top and bottom edges rows are read without clamping
         boolean interiorY = (y >= mrec.ny2) && (y < height + 1 - mrec.ny2);
         if (interiorY) {
            return checkDirectRows(-mrec.ny2, mrec.ny2, x, y, true, mrec, image);
         } else {
            return checkClampedRows(-mrec.ny2, mrec.ny2, x, y, true, mrec, image);
         }
      }
      /**
       * These hold the last valid column and row as erode passes them, not the image size.
       */
      int width, height;
      final MorphoHelpers outer;
   }

   /**
    * Returns true as soon as any nonzero mask cell lands on a source pixel whose bit is 1, and
    * false if none does. Every probe is clamped, with no interior fast path, and width and height
    * act as clamping bounds just as in the erosion morphor.
    */
   public class MorphoDilateMorphor extends Morphor {
      public MorphoDilateMorphor(int width, int height){
         super(); this.outer = MorphoHelpers.this; this.width=width; this.height=height;
      }
      @Override
      public boolean morph(int x, int y, MatrixRec mrec, CachedPixelReader image){
         for (int cy = -mrec.ny2; cy <= mrec.ny2; cy++){
            int sy = ColorConversions.clamp(0, height, cy+y);
            for (int cx = -mrec.nx2; cx <= mrec.nx2; cx++){
               int sx = ColorConversions.clamp(0, width, x+cx);
               if (mrec.matrix.getItem(cy+mrec.ny2, cx+mrec.nx2) != 0 &&
                     image.getPixel1Bit(sx, sy) == 1) {
                  return true;
               }
            }
         }
         return false;
      }
      private int width, height;
      final MorphoHelpers outer;
   }
}
