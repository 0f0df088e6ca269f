/*
 * Scales a one-bit-per-pixel image by bilinear weighting followed by a threshold. The constructor
 * precomputes source column indices and 1/256 fractions for each destination column, and a
 * RowFactors for each destination row. mapItAll then runs processRows. For each destination row,
 * processRows pulls two source scanlines through a ScanlineCache and unpacks them into 0/1 bytes.
 * thresholdRow weights the four neighbours of each output pixel, and the result is packed into the
 * destination scanline. rowBuf0, rowBuf1 and outBits are scratch reused for every row, so one
 * instance runs one resample at a time.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.internals.ScanlineCache;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class BilevelResampler {
  private ScanlineCache accumulator;
  /**
   * Fraction of each destination column's source x in 1/256 steps, from 0 to 255; xFloors holds
   * the integer part.
   */
  private int[] xFracts;
  private int[] xFloors;
  private byte[] rowBuf0;
  private byte[] rowBuf1;
  private byte[] outBits;
  RowFactors[] yRecs;
  private int srcHeight;
  private int dstWidth;
  private int dstHeight;
  private int padLeft;
  private int padTop;
  private int srcWidth;
  private int maxSrcX;

  PixelAccessor destAccessor;

  public BilevelResampler(int srcWidth, int destTrueLeft, int destTrueTop, int destClippedWidth,
      int srcClippedHeight, int dstWidth, int dstHeight, PixelAccessor srcAccess, PixelAccessor destAccess) {
		ImagingProduct.checkLicense();
    padLeft = destTrueLeft;
    padTop = destTrueTop;
    this.srcHeight = srcClippedHeight;
    this.dstWidth = dstWidth;
    this.dstHeight = dstHeight;
    this.srcWidth = srcWidth;
    destAccessor = destAccess;
    accumulator = new ScanlineCache(srcAccess, 16);
    
    // When enlarging, the step is shrunk so the last column lands inside the source: width 4 to 8
    // gives 0.5, then (4 - 0.5) / 8 = 0.4375, so column 7 maps to 3.0625 rather than 3.5.
    double xFactor = (double) destClippedWidth / dstWidth;
    if (destClippedWidth < dstWidth) {
      xFactor = (destClippedWidth - xFactor) / dstWidth;
    }
    double yFactor = (double) srcClippedHeight / dstHeight;
    if (srcClippedHeight < dstHeight) {
      yFactor = (srcClippedHeight - yFactor) / dstHeight;
    }

    // Highest column index after clamping; offsets later add padLeft, so padLeft + maxSrcX must
    // stay below srcWidth, the length of the row buffers.
    maxSrcX = destClippedWidth - 1;
    xFracts = new int[dstWidth];
    xFloors = new int[dstWidth];
    for (int i = 0; i < dstWidth; i++) {
      double srcX = i * xFactor;
      // fractional part of srcX in 1/256 steps
      double sraw = 256.0 * (srcX - ColorConversions.trunc(srcX));
      xFracts[i] = (int)sraw;
      xFloors[i] = (int)srcX;
    }
    
    rowBuf0 = new byte[srcWidth];
    rowBuf1 = new byte[srcWidth];
    outBits = new byte[dstWidth];
    
    yRecs = new RowFactors[dstHeight];
    for (int i = 0; i < dstHeight; i++) {
      double srcY = i * yFactor;
      int iy = (int) srcY;
      double fractPart = srcY - ColorConversions.trunc(srcY);
      // Vertical weights in 1/256 steps: a fraction of 0.25 gives iyfact 64 and iyfactinv 192.
      int ifracty = (int)(256.0 * fractPart);
      int ifactinv = (int)(256.0 *(1.0 - fractPart));
      
      yRecs[i] = new RowFactors(this, srcY, iy, ifracty, ifactinv, 
          ColorConversions.clamp(0, srcHeight - 1, iy),
          ColorConversions.clamp(0, srcHeight - 1, iy + 1));
    }
    
  }

  /**
   * Unpacks a packed bit row into one byte per pixel, 1 for a set bit and 0 otherwise, so
   * thresholdRow can index pixels directly.
   */
  private static void bitRowToBytes(int rowLen, byte[] rowDest, byte[] rowSrc) {
    for (int i = 0; i < rowLen; i++) {
      rowDest[i] = ((ColorConversions.getBitInRow(rowSrc, i) != 0) ? (byte)1 : (byte)0);
    }
  }

  private static void bytesToBitRow(int rowLen, byte[] rowDest, byte[] rowSrc) {
    for (int i = 0; i < rowLen; i++) {
      ColorConversions.setBitInRow(rowDest, i, rowSrc[i] != 0);
    }
  }
  
  /**
   * Each factor is the product of two 1/256 weights, so the four together total at most 65536, and
   * a weighted sum above 32768 means the neighbourhood is more than half set.
   */
  private void thresholdRow(int dstWidth, RowFactors xRecs) {
    for (int i = 0; i < dstWidth; i++) {
      int xFact = xFracts[i];
      int xFactInv = 256 - xFact;
      
      int factor00 = xFactInv * xRecs.iyfactinv;
      int factor01 = xFact * xRecs.iyfactinv;
      int factor10 = xFact * xRecs.iyfact;
      int factor11 = xFactInv * xRecs.iyfact;
      
      int x0 = xFloors[i];
      int x1 = x0 + 1;
      
      x0 = ColorConversions.clamp(0, maxSrcX, x0);
      x1 = ColorConversions.clamp(0, maxSrcX, x1);
      
      int off0 = padLeft + x0;
      int off1 = padLeft + x1;
      
      int pixSum00 = ((int)rowBuf0[off0] & 0xFF);
      int pixSum01 = ((int)rowBuf0[off1] & 0xFF);
      int pixSum10 = ((int)rowBuf1[off1] & 0xFF);
      int pixSum11 = ((int)rowBuf1[off0] & 0xFF);
      
      // All-clear and all-set neighbourhoods skip the multiply: a sum of 4 gives 1 and a sum of 0
      // gives 0 directly.
      int sumPix = pixSum00 + pixSum01 + pixSum10 + pixSum11;
      int val = 0;
      if (sumPix != 0) {
        if (sumPix == 4) {
          val = 1;
        }
        else {
          int weightedSum = (factor00 * pixSum00) +
          (factor01 * pixSum01) + (factor10 * pixSum10) +
          (factor11 * pixSum11);
          val = (weightedSum > 32768) ? 1 : 0;
        }
      }
      
      outBits[i] = (byte)val;
    }
  }

  private void processRows(int dstHeight, ProgressEventHandler pev, Object pevState) {
    for (int i = 0; i < dstHeight; i++) {

      RowFactors yRec = yRecs[i];
      
      // Row indices are re-clamped from iyf, so the bottom destination row reads the last source
      // line twice rather than past the end.
      int y0 = ColorConversions.clamp(0, srcHeight - 1, yRec.iyf);
      int y1 = ColorConversions.clamp(0, srcHeight - 1, yRec.iyf + 1);
      int srcY0 = padTop + y0;
      int srcY1 = padTop + y1;

      // grab our two source scanlines
      byte[] srcbuf = accumulator.getReadOnlyScanline(srcY0);
      bitRowToBytes(srcWidth, rowBuf0, srcbuf);
      srcbuf = accumulator.getReadOnlyScanline(srcY1);
      bitRowToBytes(srcWidth, rowBuf1, srcbuf);

      thresholdRow(dstWidth, yRec);
      
      byte[] destRow = destAccessor.acquireScanline(i);
      bytesToBitRow(dstWidth, destRow, outBits);

      // A true result from makeProgress ends the loop, leaving later destination rows unwritten.
      if (ProgressHelper.makeProgress(pev, pevState, i, dstHeight)) {
        break;
      }
    }
  }

  /**
   * All tables are already built by the constructor, so this only walks every destination row.
   */
  public void mapItAll(ProgressEventHandler handler, Object data) {
    processRows(dstHeight, handler, data);
  }
}
