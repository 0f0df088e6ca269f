/*
 * Decodes rows of element widths in which each character is nine elements, three of them wide,
 * separated from the next character by one gap element. The start and end tests, getNextRange,
 * decodeStart and decodeEnd let the OneDReader scan find and check the first and last characters.
 * decodeRow checks that characters have even widths, decodes each through decodeDigit into a value
 * from 0 to 43, and passes the list to addResults. decodeText later maps that value list to text
 * and can expand two-character shift sequences. decodedChars is shared state that decodeRow clears
 * and refills for each row.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class CodabarLikeReader extends OneDReader
{
  /**
   * Each entry gives nine element widths as decimal digits, 1 for narrow and 2 for wide. An
   * entry's position is the value decodeDigit returns, so reordering entries changes every decoded
   * value.
   */
  private int[] patterns = {
    111221211, 211211112, 112211112, 212211111,
    111221112, 211221111, 112221111, 111211212,
    211211211, 112211211, 211112112, 112112112,
    212112111, 111122112, 211122111, 112122111,
    111112212, 211112211, 112112211, 111122211,
    211111122, 112111122, 212111121, 111121122,
    211121121, 112121121, 111111222, 211111221,
    112111221, 111121221, 221111112, 122111112,
    222111111, 121121112, 221121111, 122121111,
    121111212, 221111211, 122111211, 121121211,
    121212111, 121211121, 121112121, 111212121 };
  private Hashtable<Integer, Integer> patternMap;
  /**
   * decodeRow clears and refills this list for each row, so one instance cannot decode two rows at
   * the same time.
   */
  private ArrayList<Integer> decodedChars;
  private boolean checksum;
  private boolean extended;
  
  public CodabarLikeReader(boolean checksum, float tolerance,
    boolean extended)
  {
    buildPatternMap();
    decodedChars = new ArrayList();
    this.checksum = checksum;
    this.extended = extended;
    codeLength = 1;
    // With ratio 2, the start and end tests require the neighbouring quiet element to be wider
    // than half the character's width.
    ratio = 2;
    // rowLength 9 is the element count of one character, matching the nine-element windows used by
    // the start, end and range methods.
    rowLength = 9;
    setThreshold(tolerance);
  }
  
  private void buildPatternMap()
  {
    patternMap = new Hashtable();
    for (int i = 0; i < patterns.length; i++) {
      patternMap.put(Integer.valueOf(patterns[i]), Integer.valueOf(i));
    }
  }
  
  @Override
  public int getDigitCount(int count)
  {
    // A row of n characters has 9n elements plus n-1 gaps, so count is 10n-1. For example, 49
    // elements give 5 characters. count <= 20 rejects rows of fewer than three characters.
    if ((count <= 20) || (count % 10 != 9)) {
      return -1;
    }
    return count / 10 + 1;
  }
  
  @Override
  public boolean hasChecksum()
  {
    return checksum;
  }
  
  @Override
  public int getChecksumIndex(String text)
  {
    if (!checksum) {
      return -1;
    }
    // When checksums are on, the last decoded character is taken as the check character.
    return text.length() - 1;
  }
  
  @Override
  public double getLeadingMargin()
  {
    return 0.0D;
  }
  
  @Override
  public double getTrailingMargin()
  {
    return 0.0D;
  }
  
  @Override
  protected boolean isStartPattern(int count, int[] bars,
    int index, int width)
  {
    // A start is accepted at the first element, or where the element before it is wider than
    // width/ratio. The gap after the nine-element window must also be narrower than a third of the
    // window width.
    return ((index == 1) || (width < bars[(index - 1)]
      * ratio)) && (bars[(index + 9)] < width / 3);
  }
  
  @Override
  protected int decodeStart(int count,
    int row, int column, int[] bars, int start,
    int position, int scanIndex, int value, int limit)
  {
    // The start is decoded leniently, so a tie for the widest space does not reject it. The method
    // returns value only when this digit decodes and value is below limit; otherwise it returns
    // limit.
    int digit = decodeDigit(bars, start, true);
    if (digit != -1)
    {
      scanBars(count, row, bars, start, 9,
        position, digit, true, scanIndex);
      if (value < limit) {
        return value;
      }
    }
    return limit;
  }
  
  @Override
  protected boolean isEndPattern(int count, int[] bars,
    int index, int width)
  {
    // Mirrors the start test. The gap before the window must be under a third of the width, and
    // the window must either end the row or be followed by an element wider than width/ratio.
    return (bars[(index - 1)] < width / 3)
      && ((index == count - 10) || (width < bars[(index + 9)]
      * ratio));
  }
  
  @Override
  protected int decodeEnd(int count, int row,
    int column, int[] bars, int start, int position,
    int scanIndex, int value, int limit, int extra)
  {
    int digit = decodeDigit(bars, start, true);
    if (digit != -1)
    {
      scanBars(count, row, bars, start, 9,
        position, digit, false, scanIndex);
      if (value < limit) {
        return value;
      }
    }
    return limit;
  }
  
  @Override
  protected int[] getNextRange(int[] bars, int index,
    int width, int state)
  {
    // Slides the character window by one bar and one space.
    int[] next =
      {
      index, width - (bars[index]
      + bars[(index + 1)])
      + bars[(index + 9)]
      + bars[(index + 10)], state };
    
    // The new width drops elements index and index+1 and adds index+9 and index+10. Moving the
    // index by two keeps it aligned with the window index+2 to index+10.
    next[0] += 2;
    return next;
  }
  
  @Override
  public void decodeRow(int count, int[] bars,
    ScanLine firstLine, ScanLine secondLine)
  {
    int charCount = getDigitCount(count);
    int total = 0;
    for (int k = 0; k < count; k++) {
      total += bars[k];
    }
    // Each character's nine elements must lie within a fifth of the average per-character share of
    // the row, gaps included. For example, an average of 100 allows 80 to 120.
    int average = total / charCount;
    for (int l = 0; l < charCount; l++)
    {
      int charWidth = 0;
      for (int m = 0; m < 9; m++) {
        charWidth += bars[(10 * l + m)];
      }
      if (Math.abs(charWidth - average) > average / 5) {
        return;
      }
    }
    int value = decodeDigit(bars, 0, false);
    if (value == -1) {
      return;
    }
    decodedChars.clear();
    decodedChars.add(Integer.valueOf(value));
    int pos = 10;
    // Middle characters start every ten elements. The loop stops once nine or fewer elements
    // remain, which leaves the final character.
    while (count - pos > 9)
    {
      value = decodeDigit(bars, pos, false);
      if (((value < 0) || (value > 43)) && (value != 65535)) {
        return;
      }
      decodedChars.add(Integer.valueOf(value));
      pos += 10;
    }
    value = decodeDigit(bars, pos, false);
    if (value == -1) {
      return;
    }
    decodedChars.add(Integer.valueOf(value));
    // The final character must end exactly at the row end; otherwise nothing is reported.
    if (count - pos != 9) {
      return;
    }
    addResults(decodedChars, firstLine, secondLine);
  }
  
  // Classifies the nine elements as narrow or wide and looks up the resulting pattern.
  private int decodeDigit(int[] bars, int start,
    boolean lenient)
  {
    int[] widths = new int[9];
    int total = 0;
    int min = 32767;
    int max = -1;
    for (int m = 0; m < 9; m++)
    {
      widths[m] = bars[(start + m)];
      total += bars[(start + m)];
      if (widths[m] < min) {
        min = widths[m];
      }
      if (widths[m] > max) {
        max = widths[m];
      }
    }
    // Rejects windows with an element wider than 4/9 of the total or narrower than a quarter of
    // the average element. For example, a total of 180 allows widths from 5 to 80.
    if ((max > 4 * total / 9) || (min < total / 9 / 4)) {
      return -1;
    }
    int narrowest = Integer.MAX_VALUE;
    int narrowIndex = -1;
    // Spaces sit at odd positions. The narrowest space is the one left narrow when three spaces
    // are wide.
    for (int m = 1; m < 9; m += 2) {
      if (widths[m] < narrowest)
      {
        narrowest = widths[m];
        narrowIndex = m;
      }
    }
    int m;
    // m ends below 9 when some other space is no wider than some bar. That rules out the
    // three-wide-spaces shape and chooses the shape with one wide space and two wide bars.
    for (m = 1; m < 9; m += 2) {
      if (m != narrowIndex)
      {
        int n;
        for (n = 0; (n < 9) && (widths[n] < widths[m]); n += 2) {}
        if (n < 9) {
          break;
        }
      }
    }
    if (m < 9)
    {
      int widestSpace = -1;
      int spaceIndex = -1;
      int unique = 0;
      for (int n = 1; n < 9; n += 2) {
        if (widths[n] > widestSpace)
        {
          widestSpace = widths[n];
          spaceIndex = n;
          unique = 1;
        }
        else if (widths[n] == widestSpace)
        {
          unique = 0;
        }
      }
      // Strict decoding rejects a tie for the widest space; lenient decoding keeps the first one.
      if ((unique == 0) && (!lenient)) {
        return -1;
      }
      int widestBar = -1;
      int barIndex = -1;
      for (int n = 0; n < 9; n += 2) {
        if (widths[n] > widestBar)
        {
          widestBar = widths[n];
          barIndex = n;
        }
      }
      // Setting the widest bar to -1 lets the next loop find the second widest. A tie for second
      // place always rejects, even in lenient mode.
      widths[barIndex] = -1;
      int secondBar = -1;
      int secondIndex = -1;
      unique = 0;
      for (int n = 0; n < 9; n += 2) {
        if (widths[n] > secondBar)
        {
          secondBar = widths[n];
          secondIndex = n;
          unique = 1;
        }
        else if (widths[n] == secondBar)
        {
          unique = 0;
        }
      }
      if (unique == 0) {
        return -1;
      }
      for (int n = 0; n < 9; n++) {
        widths[n] = 1;
      }
      // For example, space 3 with bars 0 and 8 gives the key 211211112, which is value 1.
      widths[spaceIndex] = 2;
      widths[secondIndex] = 2;
      widths[barIndex] = 2;
    }
    else
    {
      // All bars are narrow and every space except the narrowest is wide. A second space as narrow
      // as the narrowest is ambiguous and is rejected.
      for (int n = 0; n < 9; n += 2) {
        widths[n] = 1;
      }
      for (int n = 1; n < 9; n += 2) {
        if (n == narrowIndex)
        {
          widths[n] = 1;
        }
        else
        {
          if (widths[n] == narrowest) {
            return -1;
          }
          widths[n] = 2;
        }
      }
    }
    int pattern = 0;
    for (int n = 0; n < 9; n++) {
      pattern = pattern * 10 + widths[n];
    }
    if (patternMap.containsKey(Integer.valueOf(pattern))) {
      return ((Integer) patternMap.get(Integer.valueOf(pattern))).intValue();
    }
    return -1;
  }
  
  @Override
  public String decodeText(String text)
  {
    String str = "";
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      // Values are compared as chars. 0 to 9 become digits, 10 to 35 become A to Z (12 gives C),
      // and 36 to 43 map to the symbols below. Values above 43 add nothing.
      if (c < '\n') {
        str = str + (char) (48 + c);
      } else if (c < '$') {
        str = str + (char) (65 + c - 10);
      } else if (c == '$') {
        str = str + "-";
      } else if (c == '%') {
        str = str + ".";
      } else if (c == '&') {
        str = str + " ";
      } else if (c == '\'') {
        str = str + "*";
      } else if (c == '(') {
        str = str + "$";
      } else if (c == ')') {
        str = str + "/";
      } else if (c == '*') {
        str = str + "+";
      } else if (c == '+') {
        str = str + "%";
      }
    }
    // decodeExtended can return null, which then becomes the result.
    if (extended) {
      str = decodeExtended(str);
    }
    return str;
  }
  
  /**
   * Unshifted characters must be A to Z, 0 to 9, space, - or . and anything else, such as *,
   * returns null. $, %, / and + each shift the next character.
   */
  String decodeExtended(String text)
  {
    String str = "";
    int pending = 0;
    char shift = ' ';
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      if (pending == 0)
      {
        if ((ch == '$') || (ch == '%') || (ch == '+') || (ch == '/'))
        {
          pending = 1;
          shift = ch;
        }
        else if (((ch >= 'A') && (ch <= 'Z')) || ((ch >= '0') && (ch <= '9')) || (ch == ' ') || (ch == '-') || (ch == '.'))
        {
          str = str + ch;
        }
        else
        {
          return null;
        }
      }
      else
      {
        if (shift == '$') {
          // $ subtracts 64, so $A gives character 1.
          str = str + (char) (ch - '@');
        } else if (shift == '%') {
          // A to E give 27 to 31, F to J give 59 to 63, K to O give 91 to 95, and P to T give 123
          // to 127. Letters not listed after % add nothing.
          if ((ch >= 'A') && (ch <= 'E')) {
            str = str + (char) (ch - '&');
          } else if ((ch >= 'F') && (ch <= 'J')) {
            str = str + (char) (ch - '\013');
          } else if ((ch >= 'K') && (ch <= 'O')) {
            str = str + (char) (ch + '\020');
          } else if ((ch >= 'P') && (ch <= 'T')) {
            str = str + (char) (ch + '+');
          } else if (ch == 'U') {
            str = str + '\000';
          } else if (ch == 'V') {
            str = str + '@';
          } else if (ch == 'W') {
            str = str + '`';
          } else if ((ch >= 'X') && (ch <= 'Z')) {
            str = str + '\177';
          }
        } else if (shift == '/') {
          // / subtracts 32 and + adds 32, so /A gives ! and +A gives a.
          str = str + (char) (ch - ' ');
        } else if (shift == '+') {
          str = str + (char) (ch + ' ');
        } else {
          return null;
        }
        // A shift still pending at the end of the text is dropped without output.
        pending = 0;
      }
    }
    return str;
  }
}
