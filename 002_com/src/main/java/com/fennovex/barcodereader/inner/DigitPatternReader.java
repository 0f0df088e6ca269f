/*
 * Maps a run of measured bar widths onto whole module counts and looks the resulting pattern up in
 * codeTable, which subclasses fill with pattern keys and result values. decodeDigits tries up to
 * four rounding passes and stops at the first key that is in the table and whose value lies in the
 * caller's range. That range lets one call accept just one group of table values. Keys are the
 * module counts written as consecutive decimal digits, and a result of -1 signals no match.
 */
package com.fennovex.barcodereader.inner;

import java.util.Hashtable;

public abstract class DigitPatternReader
  extends OneDReader
{
  /**
   * Keys are module-count patterns read as decimal numbers; values are result codes, and callers
   * select groups of them by range.
   */
  protected Hashtable<Long, Integer> codeTable;
  
  @Override
  public int getChecksumIndex(String paramString)
  {
    // The checksum character is taken to be the last one in the string.
    return paramString.length() - 1;
  }
  
  // Rounds the bar widths to module counts in up to four ways and returns the first
  // pattern found in the code table whose value lies within [paramInt4, paramInt5].
  protected int decodeDigits(int[] paramArrayOfInt, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, boolean paramBoolean)
  {
    int i = 0;
    int j = 0;
    // The buffers hold ten widths, so paramInt2 must not exceed 10. Each width is scaled by the
    // module count paramInt3, so dividing by the total width j gives modules per bar without
    // floating point.
    int[] arrayOfInt1 = new int[10];
    
    int k = 0;
    int m;
    for (m = 0; m < paramInt2; m++)
    {
      arrayOfInt1[m] = (paramArrayOfInt[(paramInt1 + m)] * paramInt3);
      j += paramArrayOfInt[(paramInt1 + m)];
    }
    long l1 = 0L;
    int[] arrayOfInt2 = new int[10];
    int[] arrayOfInt3 = new int[10];
    // left to right, carrying each remainder into the next bar
    System.arraycopy(arrayOfInt1, 0, arrayOfInt2, 0, paramInt2);
    for (m = 0; m < paramInt2; m++)
    {
      // The quotient is whole modules and the remainder is the leftover in units of j. A bar never
      // gets zero modules, and rounding up makes the remainder negative; that carry is added to
      // the next bar. Example: widths 13,8,4,3 with 7 modules scale to 91,56,28,21 over j = 28.
      // These give 3 rem 7, then 63 gives 2 rem 7, 35 gives 1 rem 7, and 28 gives 1 rem 0, so the
      // key is 3211.
      i = arrayOfInt2[m] / j;
      k = arrayOfInt2[m] % j;
      if ((i == 0) || (k > j / 2))
      {
        i++;
        k -= j;
      }
      arrayOfInt2[m] = i;
      if (m < paramInt2 - 1) {
        arrayOfInt2[(m + 1)] += k;
      }
      // Remainders after carry are kept to choose which bar the second pass rounds the other way.
      arrayOfInt3[m] = k;
    }
    // Counts 3,2,1,1 become the key 3211.
    l1 = arrayOfInt2[0];
    for (m = 1; m < paramInt2; m++) {
      l1 = l1 * 10L + arrayOfInt2[m];
    }
    if (((paramBoolean) && (this.codeTable.containsKey(Long.valueOf(l1)))) || ((!paramBoolean) && (this.codeTable.containsKey(Long.valueOf(l1)))))
    {
      i = paramBoolean ? ((Integer)this.codeTable.get(Long.valueOf(l1))).intValue() : ((Integer)this.codeTable.get(Long.valueOf(l1))).intValue();
      // A key found in the table is still rejected when its value lies outside the inclusive
      // range, and the next pass is tried.
      if ((i >= paramInt4) && (i <= paramInt5)) {
        return i;
      }
    }
    // left to right again, rounding the bar with the largest remainder the other way
    m = 0;
    // The search covers bars 0 through paramInt2 - 2, and a tie keeps the lower index.
    int n = Math.abs(arrayOfInt3[0]);
    int i1;
    for (i1 = 1; i1 < paramInt2 - 1; i1++) {
      if (Math.abs(arrayOfInt3[i1]) > n)
      {
        n = Math.abs(arrayOfInt3[i1]);
        m = i1;
      }
    }
    System.arraycopy(arrayOfInt1, 0, arrayOfInt2, 0, paramInt2);
    for (i1 = 0; i1 < paramInt2; i1++)
    {
      i = arrayOfInt2[i1] / j;
      k = arrayOfInt2[i1] % j;
      // A zero quotient still rounds up, even for the chosen bar.
      if (i == 0)
      {
        i++;
        k -= j;
      }
      else if (i1 == m)
      {
        // The chosen bar rounds opposite to the first pass: up when the remainder is at most half
        // of j, down otherwise.
        if (k <= j / 2)
        {
          i++;
          k -= j;
        }
      }
      else if (k > j / 2)
      {
        i++;
        k -= j;
      }
      arrayOfInt2[i1] = i;
      if (i1 < paramInt2 - 1) {
        arrayOfInt2[(i1 + 1)] += k;
      }
    }
    l1 = arrayOfInt2[0];
    for (i1 = 1; i1 < paramInt2; i1++) {
      l1 = l1 * 10L + arrayOfInt2[i1];
    }
    if (((paramBoolean) && (this.codeTable.containsKey(Long.valueOf(l1)))) || ((!paramBoolean) && (this.codeTable.containsKey(Long.valueOf(l1)))))
    {
      i = paramBoolean ? ((Integer)this.codeTable.get(Long.valueOf(l1))).intValue() : ((Integer)this.codeTable.get(Long.valueOf(l1))).intValue();
      if ((i >= paramInt4) && (i <= paramInt5)) {
        return i;
      }
    }
    // right to left, carrying each remainder into the previous bar
    System.arraycopy(arrayOfInt1, 0, arrayOfInt2, 0, paramInt2);
    // Same rule as the first pass, but the carry flows toward lower indices, so the last bar is
    // settled first.
    for (i1 = paramInt2 - 1; i1 >= 0; i1--)
    {
      i = arrayOfInt2[i1] / j;
      k = arrayOfInt2[i1] % j;
      if ((i == 0) || (k > j / 2))
      {
        i++;
        k -= j;
      }
      arrayOfInt2[i1] = i;
      if (i1 > 0) {
        arrayOfInt2[(i1 - 1)] += k;
      }
      // These right-to-left remainders, not the first pass's, pick the bar for the last pass.
      arrayOfInt3[i1] = k;
    }
    l1 = arrayOfInt2[0];
    for (i1 = 1; i1 < paramInt2; i1++) {
      l1 = l1 * 10L + arrayOfInt2[i1];
    }
    if (((paramBoolean) && (this.codeTable.containsKey(Long.valueOf(l1)))) || ((!paramBoolean) && (this.codeTable.containsKey(Long.valueOf(l1)))))
    {
      i = paramBoolean ? ((Integer)this.codeTable.get(Long.valueOf(l1))).intValue() : ((Integer)this.codeTable.get(Long.valueOf(l1))).intValue();
      if ((i >= paramInt4) && (i <= paramInt5)) {
        return i;
      }
    }
    // right to left again, rounding the bar with the largest remainder the other way
    i1 = paramInt2 - 1;
    // The search covers bars paramInt2 - 1 down to 1, and a tie keeps the higher index.
    n = Math.abs(arrayOfInt3[(paramInt2 - 1)]);
    int i2;
    for (i2 = paramInt2 - 1; i2 > 0; i2--) {
      if (Math.abs(arrayOfInt3[i2]) > n)
      {
        n = Math.abs(arrayOfInt3[i2]);
        i1 = i2;
      }
    }
    System.arraycopy(arrayOfInt1, 0, arrayOfInt2, 0, paramInt2);
    for (i2 = paramInt2 - 1; i2 >= 0; i2--)
    {
      i = arrayOfInt2[i2] / j;
      k = arrayOfInt2[i2] % j;
      if (i == 0)
      {
        i++;
        k -= j;
      }
      else if (i2 != i1)
      {
        if (k > j / 2)
        {
          i++;
          k -= j;
        }
      }
      else if (k <= j / 2)
      {
        i++;
        k -= j;
      }
      arrayOfInt2[i2] = i;
      if (i2 > 0) {
        arrayOfInt2[(i2 - 1)] += k;
      }
    }
    l1 = arrayOfInt2[0];
    for (i2 = 1; i2 < paramInt2; i2++) {
      l1 = l1 * 10L + arrayOfInt2[i2];
    }
    if (((paramBoolean) && (this.codeTable.containsKey(Long.valueOf(l1)))) || ((!paramBoolean) && (this.codeTable.containsKey(Long.valueOf(l1)))))
    {
      i = paramBoolean ? ((Integer)this.codeTable.get(Long.valueOf(l1))).intValue() : ((Integer)this.codeTable.get(Long.valueOf(l1))).intValue();
      if ((i >= paramInt4) && (i <= paramInt5)) {
        return i;
      }
    }
    // All four roundings either missed the table or fell outside the range.
    return -1;
  }
}
