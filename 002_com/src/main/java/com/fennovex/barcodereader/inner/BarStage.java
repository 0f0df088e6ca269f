/*
 * Reads traces of 59 runs into 13 digit values. scanRow hands seven run windows to the guard
 * hooks, which record as regions those that decode to a start or right code. decodeRow decodes
 * each trace and takes the first digit from the parities of the left half, and decodeText keeps
 * the values only if their weighted checksum holds.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads EAN-13: like UpcAReader, with the left hand digits in odd (L) or
 * even (G) parity, whose pattern gives the first digit.
 */
public class BarStage
  extends DigitPatternReader
{
  private long[] oddCodes = { 3211L, 2221L, 2122L, 1411L, 1132L, 1231L, 1114L, 1312L, 1213L, 3112L };
  private long[] evenCodes = { 1123L, 1222L, 2212L, 1141L, 2311L, 1321L, 4111L, 2131L, 3121L, 2113L };
  /**
   * Each start code is the odd code of its digit after three unit runs, and each right code is the
   * odd code before three, so those runs and a digit decode as one seven run unit.
   */
  private long[] startCodes = { 1113211L, 1112221L, 1112122L, 1111411L, 1111132L, 1111231L, 1111114L, 1111312L, 1111213L, 1113112L };
  private long[] rightCodes = { 3211111L, 2221111L, 2122111L, 1411111L, 1132111L, 1231111L, 1114111L, 1312111L, 1213111L, 3112111L };
  // parity of the six left hand digits (1 = even) for each first digit
  private static String[] parities = { "000000", "001011", "001101", "001110", "010011", "011001", "011100", "010101", "010110", "011010" };
  private static long middleCode = 11111L;
  private ArrayList<Integer> digits;

  public BarStage(float readerConfig)
  {
    buildCodeTable();
    this.digits = new ArrayList<Integer>();
    this.codeLength = 4;
    this.ratio = 1;
    this.rowLength = 7;
    setThreshold(readerConfig);
  }

  /**
   * The tens of each value give its kind (0 odd, 1 even, 2 start, 3 right, 4 middle), which
   * decodeRow and the guard hooks select by range.
   */
  private void buildCodeTable()
  {
    this.codeTable = new Hashtable<Long, Integer>();
    for (int i = 0; i < 10; i++) {
      this.codeTable.put(Long.valueOf(this.oddCodes[i]), Integer.valueOf(i));
      this.codeTable.put(Long.valueOf(this.evenCodes[i]), Integer.valueOf(i + 10));
      this.codeTable.put(Long.valueOf(this.startCodes[i]), Integer.valueOf(i + 20));
      this.codeTable.put(Long.valueOf(this.rightCodes[i]), Integer.valueOf(i + 30));
    }
    this.codeTable.put(Long.valueOf(middleCode), Integer.valueOf(40));
  }

  @Override
  public int getDigitCount(int runCount)
  {
    // 7 + 5×4 + 5 + 5×4 + 7 = 59 runs hold 12 read digits, and parity adds a thirteenth; addTrace
    // decodes only such traces, so decodeRow's offsets up to run 58 stay in bounds.
    return runCount == 59 ? 13 : -1;
  }

  @Override
  public boolean hasChecksum()
  {
    return true;
  }

  @Override
  public double getLeadingMargin()
  {
    return 9.5D;
  }

  @Override
  public double getTrailingMargin()
  {
    return 9.5D;
  }

  @Override
  protected boolean isStartPattern(int runCount, int[] runs, int start, int width)
  {
    // For a window 20 wide, i is 14: the run before must be wider (or the window start at run 1),
    // and the run after must be narrower.
    int i = width * 7 / 10;
    return ((start == 1) || (i < runs[(start - 1)] * this.ratio)) && (runs[(start + 7)] < i);
  }

  @Override
  protected int decodeStart(int x, int y, int runCount, int[] runs, int start, int orientation, int threshold, int width, int minWidth)
  {
    int i = decodeDigits(runs, start, 7, 10, 20, 29, false);
    if (i >= 0)
    {
      scanBars(x, y, runs, start, 7, orientation, i, true, threshold);
      if (width < minWidth) {
        return width;
      }
    }
    return minWidth;
  }

  @Override
  protected boolean isEndPattern(int runCount, int[] runs, int start, int width)
  {
    int i = width * 7 / 10;
    // Mirrored: start == runCount - 8 puts the line's last run right after the window.
    return (runs[(start - 1)] < i) && ((start == runCount - 8) || (i < runs[(start + 7)] * this.ratio));
  }

  @Override
  protected int decodeEnd(int x, int y, int runCount, int[] runs, int start, int orientation, int threshold, int width, int minWidth, int state)
  {
    int i = decodeDigits(runs, start, 7, 10, 30, 39, false);
    if (i >= 0)
    {
      scanBars(x, y, runs, start, 7, orientation, i, false, threshold);
      if (width < minWidth) {
        return width;
      }
    }
    return minWidth;
  }

  @Override
  public void decodeRow(int runCount, int[] runs, ScanLine start, ScanLine end)
  {
    int k = decodeDigits(runs, 0, 7, 10, 20, 29, false);
    if (k < 20) {
      return;
    }
    this.digits.clear();
    this.digits.add(Integer.valueOf(k - 20));
    // The first left digit sits inside the start code, which holds odd codes only, so its parity
    // bit is 0.
    String parity = "0";
    int j = 7;
    for (int i = 1; i < 6; i++)
    {
      k = decodeDigits(runs, j, 4, 7, 0, 19, false);
      if (k < 0) {
        return;
      }
      // The range 0 to 19 allows odd and even codes: a k of 13 gives digit 3 with parity bit 1.
      this.digits.add(Integer.valueOf(k % 10));
      parity += k / 10;
      j += 4;
    }
    if (decodeDigits(runs, j, 5, 5, 40, 40, false) != 40) {
      return;
    }
    j += 5;
    for (int i = 0; i < 5; i++)
    {
      k = decodeDigits(runs, j, 4, 7, 0, 9, false);
      if (k < 0) {
        return;
      }
      this.digits.add(Integer.valueOf(k));
      j += 4;
    }
    k = decodeDigits(runs, j, 7, 10, 30, 39, false);
    if (k < 30) {
      return;
    }
    this.digits.add(Integer.valueOf(k - 30));
    // Parity 001011, for instance, puts 1 first; with no match, the trace adds nothing.
    for (int first = 0; first < 10; first++) {
      if (parities[first].equals(parity))
      {
        this.digits.add(0, Integer.valueOf(first));
        addResults(this.digits, start, end);
        return;
      }
    }
  }

  private boolean isValidChecksum(String text)
  {
    int sum = 0;
    for (int i = 0; i < text.length() - 1; i++) {
      // Values are 0 to 9, not characters. Weights 3, 1, 3... run back from the second last value,
      // so 4,0,0,6,3,8,1,3,3,3,9,3 weigh to 89 and only a last value of 1 passes.
      sum += text.charAt(text.length() - 2 - i) * (i % 2 == 0 ? 3 : 1);
    }
    return (sum + text.charAt(text.length() - 1)) % 10 == 0;
  }

  @Override
  public String decodeText(String text)
  {
    if (!isValidChecksum(text)) {
      return null;
    }
    String result = "";
    for (int i = 0; i < text.length(); i++) {
      result += (char) (text.charAt(i) + '0');
    }
    return result;
  }
}
