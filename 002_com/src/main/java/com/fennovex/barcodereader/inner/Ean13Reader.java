/*
 * Reads a row of 43 bar widths as 8 digits in a fixed layout: a seven-width opening symbol, three
 * four-width digits, a five-width middle symbol, three more four-width digits and a seven-width
 * closing symbol. Each symbol is decoded by decodeDigits with a value range that selects one of
 * the tables loaded by buildCodeTable. Digits collect in the digits list and are handed to
 * addResults. decodeText later checks a weighted checksum and turns the digit values into
 * characters.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class Ean13Reader
  extends DigitPatternReader
{
  /**
   * Four-width digit patterns over seven modules; the position in the array is the digit value 0
   * to 9.
   */
  private long[] oddCodes = { 3211L, 2221L, 2122L, 1411L, 1132L, 1231L, 1114L, 1312L, 1213L, 3112L };
  /**
   * Seven-width patterns stored as 10 to 19 and accepted only for the opening symbol.
   */
  private long[] evenCodes = { 1113211L, 1112221L, 1112122L, 1111411L, 1111132L, 1111231L, 1111114L, 1111312L, 1111213L, 1113112L };
  /**
   * Seven-width patterns stored as 20 to 29 and accepted only for the closing symbol.
   */
  private long[] rightCodes = { 3211111L, 2221111L, 2122111L, 1411111L, 1132111L, 1231111L, 1114111L, 1312111L, 1213111L, 3112111L };
  /**
   * Five-width middle pattern, stored as 30.
   */
  private static long startCode = 11111L;
  /**
   * Shared across rows and cleared once a row's opening symbol decodes.
   */
  private ArrayList<Integer> digits;
  
  public Ean13Reader(float paramFloat)
  {
    buildCodeTable();
    this.digits = new ArrayList();
    this.codeLength = 5;
    this.ratio = 1;
    this.rowLength = 7;
    setThreshold(paramFloat);
  }
  
  private void buildCodeTable()
  {
    this.codeTable = new Hashtable();
    // All three tables share one Hashtable and are told apart by value range: 0 to 9, 10 to 19, 20
    // to 29, plus 30 for the middle pattern.
    for (int i = 0; i < 10; i++) {
      this.codeTable.put(Long.valueOf(this.oddCodes[i]), Integer.valueOf(i));
    }
    for (int i = 0; i < 10; i++) {
      this.codeTable.put(Long.valueOf(this.evenCodes[i]), Integer.valueOf(i + 10));
    }
    for (int i = 0; i < 10; i++) {
      this.codeTable.put(Long.valueOf(this.rightCodes[i]), Integer.valueOf(i + 20));
    }
    this.codeTable.put(Long.valueOf(startCode), Integer.valueOf(30));
  }
  
  @Override
  public int getDigitCount(int paramInt)
  {
    // 43 is the number of widths decodeRow consumes (7 + 3×4 + 5 + 3×4 + 7), and 8 is the number
    // of digits it collects.
    if (paramInt == 43) {
      return 8;
    }
    return -1;
  }
  
  @Override
  public boolean hasChecksum()
  {
    return true;
  }
  
  @Override
  public double getLeadingMargin()
  {
    return 6.7D;
  }
  
  @Override
  public double getTrailingMargin()
  {
    return 6.7D;
  }
  
  @Override
  protected boolean isStartPattern(int paramInt1, int[] paramArrayOfInt, int paramInt2, int paramInt3)
  {
    // The threshold is 70% of paramInt3 using integer division, so 50 gives 35. The window needs
    // index 1 or a previous width times ratio above the threshold, and the width seven places on
    // must be below it.
    int i = paramInt3 * 7 / 10;
    return ((paramInt2 == 1) || (i < paramArrayOfInt[(paramInt2 - 1)] * this.ratio)) && (paramArrayOfInt[(paramInt2 + 7)] < i);
  }
  
  @Override
  protected int decodeStart(int paramInt1, int paramInt2, int paramInt3, int[] paramArrayOfInt, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    // Only opening values 10 to 19 are accepted, with the seven widths read over ten modules.
    int i = decodeDigits(paramArrayOfInt, paramInt4, 7, 10, 10, 19, false);
    if (i >= 0)
    {
      scanBars(paramInt1, paramInt2, paramArrayOfInt, paramInt4, 7, paramInt5, i, true, paramInt6);
      // Returns paramInt7 only when a symbol decoded and paramInt7 is the smaller value; otherwise
      // returns paramInt8.
      if (paramInt7 < paramInt8) {
        return paramInt7;
      }
    }
    return paramInt8;
  }
  
  @Override
  protected boolean isEndPattern(int paramInt1, int[] paramArrayOfInt, int paramInt2, int paramInt3)
  {
    int i = paramInt3 * 7 / 10;
    // The width just before the window must be under the 70% threshold. In addition, the window
    // starts at paramInt1 - 8, or the width seven places on times ratio exceeds the threshold.
    return (paramArrayOfInt[(paramInt2 - 1)] < i) && ((paramInt2 == paramInt1 - 8) || (i < paramArrayOfInt[(paramInt2 + 7)] * this.ratio));
  }
  
  @Override
  protected int decodeEnd(int paramInt1, int paramInt2, int paramInt3, int[] paramArrayOfInt, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9)
  {
    // Only closing values 20 to 29 are accepted, and scanBars gets false where decodeStart passes
    // true.
    int i = decodeDigits(paramArrayOfInt, paramInt4, 7, 10, 20, 29, false);
    if (i >= 0)
    {
      scanBars(paramInt1, paramInt2, paramArrayOfInt, paramInt4, 7, paramInt5, i, false, paramInt6);
      if (paramInt7 < paramInt8) {
        return paramInt7;
      }
    }
    return paramInt8;
  }
  
  @Override
  protected int[] getNextRange(int[] paramArrayOfInt, int paramInt1, int paramInt2, int paramInt3)
  {
    // Drops the widths at paramInt1 and paramInt1 + 1 from the sum and adds the two widths that
    // now end the window.
    int i = paramInt2 - (paramArrayOfInt[paramInt1] + paramArrayOfInt[(paramInt1 + 1)]);
    paramInt1 += 2;
    int j = i + (paramArrayOfInt[(paramInt1 + 5)] + paramArrayOfInt[(paramInt1 + 6)]);
    return new int[] { paramInt1, j, paramInt3 };
  }
  
  @Override
  public void decodeRow(int paramInt, int[] paramArrayOfInt, ScanLine paramScanLine1, ScanLine paramScanLine2)
  {
    // The opening symbol's value minus 10 becomes the first digit; anything outside 10 to 19 ends
    // the row.
    int k = decodeDigits(paramArrayOfInt, 0, 7, 10, 10, 19, false);
    if ((k < 10) || (k >= 20)) {
      return;
    }
    this.digits.clear();
    this.digits.add(Integer.valueOf(k - 10));
    int j = 7;
    int i = 1;
    // i counts the symbols read so far; symbol 4 is the middle guard
    for (;;)
    {
      // A digit that fails before the middle breaks out, so the closing symbol is still tried at
      // the current offset; a failure after the middle returns instead.
      if ((i > 0) && (i < 4))
      {
        k = decodeDigits(paramArrayOfInt, j, 4, 7, 0, 9, false);
        if ((k >= 0) && (k < 10))
        {
          this.digits.add(Integer.valueOf(k));
          j += 4;
          i++;
          continue;
        }
      }
      else if (i == 4)
      {
        // The middle symbol must decode to exactly 30; i then jumps to 5 and j skips its five
        // widths.
        if (decodeDigits(paramArrayOfInt, j, 5, 5, 30, 30, false) == 30)
        {
          j += 5;
          i = 5;
          continue;
        }
      }
      else if ((i > 4) && (i < 8))
      {
        k = decodeDigits(paramArrayOfInt, j, 4, 7, 0, 9, false);
        if ((k >= 0) && (k < 10))
        {
          this.digits.add(Integer.valueOf(k));
          j += 4;
          i++;
          continue;
        }
        return;
      }
      break;
    }
    // Reached after the seventh digit, or early after a left-half or middle failure. A closing
    // value of 20 to 29 adds the last digit and hands the list on.
    k = decodeDigits(paramArrayOfInt, j, 7, 10, 20, 29, false);
    if (k >= 20)
    {
      this.digits.add(Integer.valueOf(k - 20));
      addResults(this.digits, paramScanLine1, paramScanLine2);
    }
  }
  
  private boolean isValidChecksum(String paramString)
  {
    int i = 0;
    // Going left from the next-to-last digit, every second digit is weighted 3 and the rest 1, and
    // the last digit is added as is; % '\n' reduces each value modulo 10. Digits 1,2,3,4,5,6,7,0
    // give 3×(7+5+3+1)=48 plus 6+4+2=12 plus 0, which is 60, so the check passes.
    for (int j = paramString.length() - 2; j >= 0; j -= 2) {
      i += paramString.charAt(j) % '\n' * 3;
    }
    for (int j = paramString.length() - 3; j >= 0; j -= 2) {
      i += paramString.charAt(j) % '\n';
    }
    i += paramString.charAt(paramString.length() - 1);
    return i % 10 == 0;
  }
  
  @Override
  public String decodeText(String paramString)
  {
    if (!isValidChecksum(paramString)) {
      // A failed checksum yields null.
      return null;
    }
    Object localObject = "";
    for (int i = 0; i < paramString.length(); i++) {
      // Adding '0' maps character values 0 to 9 onto the characters '0' to '9'.
      localObject = (String)localObject + (char)(paramString.charAt(i) + '0');
    }
    return (String)localObject;
  }
}
