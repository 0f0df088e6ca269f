/*
 * Reads a group of seven bar widths by sorting each width into narrow or wide and looking the
 * resulting pattern up in a fixed pattern table. decodeRow decodes the first seven widths of a
 * row, while decodeStart decodes the window at a given offset and getNextRange slides that window
 * forward by two widths. Both decoders go through decodeDigitSum, which needs patternIndex, so the
 * constructor builds it first. No end pattern or checksum is used, and decodeText maps the first
 * result character through a text table.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class CodabarReader2
  extends OneDReader
{
  /**
   * Text table for decodeText: the first entry is a prefix, and the second is indexed by a result
   * character's code.
   */
  private static final String[] texts = { "", "" };
  /**
   * Pattern values whose array position is the decoded result; buildPatternIndex inverts this
   * array into patternIndex.
   */
  private static int[] patterns = {};
  private Hashtable<Integer, Integer> patternIndex;
  
  public CodabarReader2(float paramFloat)
  {
    // Built first so that decodeDigitSum can look patterns up on any later decode.
    buildPatternIndex();
    this.codeLength = 9;
    this.ratio = 2;
    this.rowLength = 7;
    setThreshold(paramFloat);
  }
  
  private void buildPatternIndex()
  {
    this.patternIndex = new Hashtable();
    for (int i = 0; i < patterns.length; i++) {
      // If a pattern is listed twice, it keeps the position of its last occurrence, because put
      // overwrites the earlier entry.
      this.patternIndex.put(Integer.valueOf(patterns[i]), Integer.valueOf(i));
    }
  }
  
  @Override
  public int getDigitCount(int paramInt)
  {
    if (paramInt == 7) {
      return 1;
    }
    return -1;
  }
  
  @Override
  public boolean hasChecksum()
  {
    return false;
  }
  
  @Override
  public double getLeadingMargin()
  {
    return 1.0D;
  }
  
  @Override
  public double getTrailingMargin()
  {
    return 1.0D;
  }
  
  @Override
  protected boolean isStartPattern(int paramInt1, int[] paramArrayOfInt, int paramInt2, int paramInt3)
  {
    // With ratio 2 and a previous width of 30, paramInt3 must be under 60 unless the window starts
    // at index 1. The width seven places on must also exceed half of paramInt3, unless the window
    // starts at the last allowed start, paramInt1 - 8.
    return ((paramInt2 == 1) || (paramInt3 < paramArrayOfInt[(paramInt2 - 1)] * this.ratio)) && ((paramInt2 == paramInt1 - 8) || (paramArrayOfInt[(paramInt2 + 7)] > paramInt3 / 2));
  }
  
  @Override
  protected int decodeStart(int paramInt1, int paramInt2, int paramInt3, int[] paramArrayOfInt, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    int i = decodeDigitSum(paramArrayOfInt, paramInt4, 7, 12);
    if (i != -1)
    {
      scanBars(paramInt1, paramInt2, paramArrayOfInt, paramInt4, 7, paramInt5, i, true, paramInt6);
      // When the window decodes, the method ends up returning the smaller of paramInt7 and
      // paramInt8; with nothing decoded, paramInt8 is returned unchanged.
      if (paramInt7 < paramInt8) {
        paramInt8 = paramInt7;
      }
      scanBars(paramInt1, paramInt2, paramArrayOfInt, paramInt4, 7, paramInt5, i, false, paramInt6);
      if (paramInt7 < paramInt8) {
        return paramInt7;
      }
    }
    return paramInt8;
  }
  
  @Override
  protected boolean isEndPattern(int paramInt1, int[] paramArrayOfInt, int paramInt2, int paramInt3)
  {
    return false;
  }
  
  @Override
  protected int decodeEnd(int paramInt1, int paramInt2, int paramInt3, int[] paramArrayOfInt, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9)
  {
    return paramInt8;
  }
  
  @Override
  protected int[] getNextRange(int[] paramArrayOfInt, int paramInt1, int paramInt2, int paramInt3)
  {
    // Keeps the running sum of a seven-width window while moving its start by two. With widths 1
    // to 9 and start 0, the sum 28 becomes 28 - 3 + 8 + 9 = 42, which is the sum of widths 3 to 9.
    int i = paramInt2 - (paramArrayOfInt[paramInt1] + paramArrayOfInt[(paramInt1 + 1)]);
    paramInt1 += 2;
    int j = i + (paramArrayOfInt[(paramInt1 + 5)] + paramArrayOfInt[(paramInt1 + 6)]);
    return new int[] { paramInt1, j, paramInt3 };
  }
  
  @Override
  public void decodeRow(int paramInt, int[] paramArrayOfInt, ScanLine paramScanLine1, ScanLine paramScanLine2)
  {
    // Only the first seven widths of the row are decoded, and a match yields a single result
    // index.
    int i = decodeDigitSum(paramArrayOfInt, 0, 7, 12);
    if (i != -1)
    {
      ArrayList localArrayList = new ArrayList(1);
      localArrayList.add(Integer.valueOf(i));
      addResults(localArrayList, paramScanLine1, paramScanLine2);
    }
  }
  
  // Classifies each bar as narrow (1) or wide (2) and looks the resulting digit pattern up.
  private int decodeDigitSum(int[] paramArrayOfInt, int paramInt1, int paramInt2, int paramInt3)
  {
    int i = 0;
    for (int j = 0; j < paramInt2; j++) {
      i += paramArrayOfInt[(paramInt1 + j)];
    }
    // A total under 40 is rejected before any width is classified.
    if (i < 40) {
      return -1;
    }
    // The threshold is the total divided by one less than the count. For widths 4,4,4,4,4,4,16 the
    // total is 40 and the threshold is 6, so the key becomes 1111112.
    int k = i / (paramInt2 - 1);
    int j = 0;
    for (int m = 0; m < paramInt2; m++)
    {
      j *= 10;
      // Any width under a quarter of the threshold or over four times it rejects the whole window;
      // with threshold 6 the allowed widths are 1 to 24.
      if ((paramArrayOfInt[(paramInt1 + m)] < k / 4) || (paramArrayOfInt[(paramInt1 + m)] > k * 4)) {
        return -1;
      }
      if (paramArrayOfInt[(paramInt1 + m)] <= k) {
        j++;
      } else {
        j += 2;
      }
    }
    if (this.patternIndex.containsKey(Integer.valueOf(j))) {
      return ((Integer)this.patternIndex.get(Integer.valueOf(j))).intValue();
    }
    return -1;
  }
  
  @Override
  public String decodeText(String paramString)
  {
    // Prefix texts[0], then the character of texts[1] whose index is the code of the first
    // character of paramString.
    return texts[0] + texts[1].charAt(paramString.charAt(0));
  }
}
