/*
 * Decodes rows in which each data character spans six elements totalling nine modules. The row is
 * framed by a six-element start (value 47) and a seven-element, ten-module stop (value 48). The
 * start and end tests and getNextRange let the OneDReader scan locate the framing characters.
 * decodeRow steps through the row six elements at a time using decodeCharacter, which tries four
 * rounding passes before it fails. decodeText then turns the values into text; when
 * checksumEnabled is set, it first checks two mod-47 values and leaves them out of the output.
 * decodedChars is cleared and refilled for each row.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class Code39LikeReader extends OneDReader
{
  private static int startChar = 47;
  private static int stopChar = 48;
  /**
   * Each entry gives element widths in modules as digits. Six-element entries total nine modules,
   * and the final seven-element entry totals ten. The entry's index is the character value.
   */
  private static int[] codeTable = {
    131112, 111213, 111312, 111411, 121113, 121212, 121311, 111114, 131211, 141111,
    211113, 211212, 211311, 221112, 221211, 231111, 112113, 112212, 112311, 122112,
    132111, 111123, 111222, 111321, 121122, 131121, 212112, 212211, 211122, 211221,
    221121, 222111, 112122, 112221, 122121, 123111, 121131, 311112, 311211, 321111,
    112131, 113121, 211131, 121221, 312111, 311121, 122211, 111141, 1111411 };
  private Hashtable<Integer, Integer> codeMap;
  private ArrayList<Integer> decodedChars;
  private boolean checksumEnabled;
  
  public Code39LikeReader(boolean checksumEnabled, float tolerance)
  {
    buildCodeMap();
    decodedChars = new ArrayList();
    this.checksumEnabled = checksumEnabled;
    codeLength = 8;
    ratio = 2;
    // rowLength 6 is the element count of a data character, and ratio 2 sets the quiet-element
    // threshold in the start and end tests.
    rowLength = 6;
    setThreshold(tolerance);
  }
  
  private void buildCodeMap()
  {
    codeMap = null;
    codeMap = new Hashtable();
    for (int i = 0; i < codeTable.length; i++) {
      codeMap.put(Integer.valueOf(codeTable[i]), Integer.valueOf(i));
    }
  }
  
  @Override
  public int getDigitCount(int count)
  {
    // The start (6 elements), n data characters (6 each) and the stop (7) give count = 6(n+2)+1.
    // For example, 31 elements give 5, meaning three characters between start and stop. At least
    // one such character is required.
    if ((count < 19) || (count % 6 != 1)) {
      return -1;
    }
    return count / 6;
  }
  
  @Override
  public boolean hasChecksum()
  {
    return checksumEnabled;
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
    // A start is accepted at the first element or after an element wider than width/ratio, and the
    // element right after the six-element window must be under half the width.
    return ((index == 1) || (bars[(index - 1)] > width
      / ratio)) && (bars[(index + 6)] < width / 2);
  }
  
  @Override
  protected int decodeStart(int count,
    int row, int column, int[] bars, int start,
    int position, int scanIndex, int value, int limit)
  {
    // The range from startChar to startChar accepts only the start value.
    int code = decodeCharacter(bars, start, 6, 9, startChar,
      startChar);
    if (code == startChar)
    {
      scanBars(count, row, bars, start,
        6, position, code, true, scanIndex);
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
    // The element before the window must be under half the width. The window must either sit at
    // count-8 or be followed at index+7 by an element wider than width/ratio.
    return (bars[(index - 1)] < width / 2)
      && ((index == count - 8) || (bars[(index + 7)] > width
      / ratio));
  }
  
  @Override
  protected int decodeEnd(int count, int row,
    int column, int[] bars, int start, int position,
    int scanIndex, int value, int limit, int extra)
  {
    // The stop is decoded as seven elements over ten modules, unlike the six-over-nine data
    // characters.
    int code = decodeCharacter(bars, start, 7, 10, stopChar, stopChar);
    if (code == stopChar)
    {
      scanBars(count, row, bars, start, 7,
        position, code, false, scanIndex);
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
      + bars[(index + 6)]
      + bars[(index + 7)], state };
    
    // The index moves two places with the window, so the new width covers index+2 to index+7.
    next[0] += 2;
    return next;
  }
  
  @Override
  public void decodeRow(int count, int[] bars,
    ScanLine firstLine, ScanLine secondLine)
  {
    int value = decodeCharacter(bars, 0, 6, 9, startChar,
      startChar);
    if (value != startChar) {
      return;
    }
    decodedChars.clear();
    decodedChars.add(Integer.valueOf(value));
    int pos = 6;
    // Characters are read while more than seven elements remain, which leaves room for the
    // seven-element stop.
    while (count - pos > 7)
    {
      // The range 0 to 46 rejects start or stop values inside the row.
      value = decodeCharacter(bars, pos, 6, 9, 0, 46);
      if ((value < 0) || (value > 46)) {
        return;
      }
      decodedChars.add(Integer.valueOf(value));
      pos += 6;
    }
    value = decodeCharacter(bars, pos, 7, 10, stopChar,
      stopChar);
    if (value != stopChar) {
      return;
    }
    decodedChars.add(Integer.valueOf(value));
    // The stop must end exactly at the row end; otherwise nothing is reported.
    if (pos != count - 7) {
      return;
    }
    addResults(decodedChars, firstLine, secondLine);
  }
  
  // Checks the two weighted modulo-47 check characters before the stop character.
  private boolean verifyChecksum(String text)
  {
    int weight = 1;
    int sum = 0;
    // text holds the start at 0, then the data, two check values and the stop. Data is weighted 1,
    // 2, 3 and so on from the right, wrapping after 20. For values 10 and 11, the sum is 11*1 +
    // 10*2 = 31.
    for (int k = text.length() - 4; k > 0; k--)
    {
      sum += text.charAt(k) * weight;
      if (++weight > 20) {
        weight = 1;
      }
    }
    if (sum % 47 != text.charAt(text.length() - 3)) {
      return false;
    }
    weight = 1;
    sum = 0;
    // The second sum includes the first check value and wraps its weights after 15. For the
    // example above, 31*1 + 11*2 + 10*3 = 83, and 83 % 47 = 36.
    for (int k = text.length() - 3; k > 0; k--)
    {
      sum += text.charAt(k) * weight;
      if (++weight > 15) {
        weight = 1;
      }
    }
    return sum % 47 == text.charAt(text.length() - 2);
  }
  
  // Rounds the element widths to whole modules in several ways until a known code in range is found.
  private int decodeCharacter(int[] bars, int start,
    int count, int modules, int minValue, int maxValue)
  {
    // bars*modules divided by the total window width gives each width in modules. The arrays have
    // seven slots so they fit the stop character.
    int total = 0;
    int[] scaled = new int[7];
    for (int k = 0; k < count; k++)
    {
      scaled[k] = (bars[(start + k)] * modules);
      total += bars[(start + k)];
    }
    int[] rounded = new int[7];
    int[] errors = new int[7];
    System.arraycopy(scaled, 0, rounded, 0, count);
    for (int k = 0; k < count; k++)
    {
      int quotient = rounded[k] / total;
      int remainder = rounded[k] % total;
      // Each width is rounded to the nearest module, with at least one module. The signed rounding
      // error is carried into the next element. For example, widths 10,30,10,10,10,20 over nine
      // modules give 131112, which is value 0.
      if ((quotient == 0) || (remainder > total / 2))
      {
        quotient++;
        remainder -= total;
      }
      rounded[k] = quotient;
      if (k < count - 1) {
        rounded[(k + 1)] += remainder;
      }
      errors[k] = remainder;
    }
    int code = 0;
    for (int k = 0; k < count; k++) {
      code = code * 10 + rounded[k];
    }
    if (codeMap.containsKey(Integer.valueOf(code)))
    {
      int value = ((Integer) codeMap.get(Integer.valueOf(code))).intValue();
      if ((value >= minValue) && (value <= maxValue)) {
        return value;
      }
    }
    // The second pass rounds the opposite way at the element with the largest error among the
    // first five.
    int worst = 0;
    int maxError = Math.abs(errors[0]);
    for (int k = 1; k < 5; k++) {
      if (Math.abs(errors[k]) > maxError)
      {
        maxError = Math.abs(errors[k]);
        worst = k;
      }
    }
    System.arraycopy(scaled, 0, rounded, 0, 6);
    for (int k = 0; k < 6; k++)
    {
      int quotient = rounded[k] / total;
      int remainder = rounded[k] % total;
      if (quotient == 0)
      {
        quotient++;
        remainder -= total;
      }
      else if (k == worst)
      {
        if (remainder <= total / 2)
        {
          quotient++;
          remainder -= total;
        }
      }
      else if (remainder > total / 2)
      {
        quotient++;
        remainder -= total;
      }
      if (k < count - 1) {
        rounded[(k + 1)] += remainder;
      }
      rounded[k] = quotient;
    }
    code = 0;
    for (int k = 0; k < count; k++) {
      code = code * 10 + rounded[k];
    }
    if (codeMap.containsKey(Integer.valueOf(code)))
    {
      int value = ((Integer) codeMap.get(Integer.valueOf(code))).intValue();
      if ((value >= minValue) && (value <= maxValue)) {
        return value;
      }
    }
    // The third pass rounds from the last element backwards and carries each error to the previous
    // element.
    System.arraycopy(scaled, 0, rounded, 0, count);
    for (int k = count - 1; k >= 0; k--)
    {
      int quotient = rounded[k] / total;
      int remainder = rounded[k] % total;
      if ((quotient == 0) || (remainder > total / 2))
      {
        quotient++;
        remainder -= total;
      }
      rounded[k] = quotient;
      if (k > 0) {
        rounded[(k - 1)] += remainder;
      }
      errors[k] = remainder;
    }
    code = 0;
    for (int k = 0; k < count; k++) {
      code = code * 10 + rounded[k];
    }
    if (codeMap.containsKey(Integer.valueOf(code)))
    {
      int value = ((Integer) codeMap.get(Integer.valueOf(code))).intValue();
      if ((value >= minValue) && (value <= maxValue)) {
        return value;
      }
    }
    // The fourth pass picks the largest error among elements 5 down to 1 and repeats the backward
    // pass with that element flipped.
    maxError = Math.abs(errors[5]);
    worst = 5;
    for (int k = 5; k > 0; k--) {
      if (Math.abs(errors[k]) > maxError)
      {
        maxError = Math.abs(errors[k]);
        worst = k;
      }
    }
    System.arraycopy(scaled, 0, rounded, 0, 6);
    for (int k = 5; k >= 0; k--)
    {
      int quotient = rounded[k] / total;
      int remainder = rounded[k] % total;
      if (quotient == 0)
      {
        quotient++;
        remainder -= total;
      }
      else if (k == worst)
      {
        if (remainder <= total / 2)
        {
          quotient++;
          remainder -= total;
        }
      }
      else if (remainder > total / 2)
      {
        quotient++;
        remainder -= total;
      }
      rounded[k] = quotient;
      if (k > 0) {
        rounded[(k - 1)] += remainder;
      }
    }
    code = 0;
    for (int k = 0; k < count; k++) {
      code = code * 10 + rounded[k];
    }
    if (codeMap.containsKey(Integer.valueOf(code)))
    {
      int value = ((Integer) codeMap.get(Integer.valueOf(code))).intValue();
      if ((value >= minValue) && (value <= maxValue)) {
        return value;
      }
    }
    return -1;
  }
  
  @Override
  public String decodeText(String text)
  {
    if (checksumEnabled)
    {
      boolean bool = verifyChecksum(text);
      if (!bool) {
        return null;
      }
    }
    String str1 = "";
    int shifted = 0;
    int shiftCode = 0;
    // With checksums on, the two check values and the stop are excluded; index 0, the start, is
    // always skipped.
    int end = checksumEnabled ? text.length() - 3 : text.length() - 
      1;
    for (int k = 1; k < end; k++)
    {
      int code = text.charAt(k);
      if (shifted == 0)
      {
        // 0 to 9 become digits, 10 to 35 become A to Z (code+55), and 36 to 42 map to symbols. 43
        // to 46 shift the next character.
        if (code < 10) {
          str1 = str1 + (char) (code + 48);
        } else if (code < 36) {
          str1 = str1 + (char) (code + 55);
        } else if (code == 36) {
          str1 = str1 + "-";
        } else if (code == 37) {
          str1 = str1 + ".";
        } else if (code == 38) {
          str1 = str1 + " ";
        } else if (code == 39) {
          str1 = str1 + "$";
        } else if (code == 40) {
          str1 = str1 + "/";
        } else if (code == 41) {
          str1 = str1 + "+";
        } else if (code == 42) {
          str1 = str1 + "%";
        } else if ((code >= 43) && (code <= 46))
        {
          shifted = 1;
          shiftCode = code;
          continue;
        }
      }
      else
      {
        // Only A to Z are valid after a shift; any other code adds nothing and just clears the
        // shift. For example, 43 with A gives character 1, 45 with A gives !, and 46 with A gives
        // a.
        if ((code >= 10) && (code < 36)) {
          if (shiftCode == 43) {
            str1 = str1 + (char) (code - 9);
          } else if (shiftCode == 44) {
            if ((code >= 10) && (code <= 14)) {
              str1 = str1 + (char) (code + 17);
            } else if ((code >= 15) && (code <= 19)) {
              str1 = str1 + (char) (code + 44);
            } else if ((code >= 20) && (code <= 24)) {
              str1 = str1 + (char) (code + 71);
            } else if ((code >= 25) && (code <= 29)) {
              str1 = str1 + (char) (code + 98);
            } else if (code == 30) {
              str1 = str1 + '\000';
            } else if (code == 31) {
              str1 = str1 + '@';
            } else if (code == 32) {
              str1 = str1 + '`';
            } else if ((code >= 33) && (code <= 35)) {
              str1 = str1 + '\177';
            }
          } else if (shiftCode == 45) {
            str1 = str1 + (char) (code + 23);
          } else if (shiftCode == 46) {
            str1 = str1 + (char) (code + 87);
          }
        }
        shifted = 0;
      }
    }
    return str1;
  }
}
