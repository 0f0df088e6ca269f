/*
 * Reads a barcode whose length is split into two halves by a fitted centre line. Each half is
 * turned into a profile with 65 peaks, and together these give ten 13-bit characters, which are
 * converted into a digit string. The start and end hooks test eight-run windows with
 * checkPatternRatio, move forward by two runs through getNextRange, and pass accepted windows to
 * scanBars. decodeRow first widens both scan-line boxes with expandBounds, then builds one
 * dark-pixel profile on each side of the fitted line and picks peaks from each. decodeValue
 * normalises each character, numbers it with patternToValue, folds the numbers through
 * BitPolynomial arithmetic and a check, and on success a candidate is added.
 */
package com.fennovex.barcodereader.inner;

public class RSS14Reader
  extends OneDReader
{
  // For each module peak: character ('A' + n) and bit set by the second profile, then character and bit set by the first profile.
  private static byte[][] MODULE_POSITIONS = { { 72, 2, 69, 3 }, { 66, 10, 65, 0 }, { 74, 12, 67, 8 }, { 70, 5, 71, 11 }, { 73, 9, 68, 1 }, { 65, 1, 70, 12 }, { 67, 5, 66, 8 }, { 69, 4, 74, 11 }, { 71, 3, 73, 10 }, { 68, 9, 72, 6 }, { 70, 11, 66, 4 }, { 73, 5, 67, 12 }, { 74, 10, 65, 2 }, { 72, 1, 71, 7 }, { 68, 6, 69, 9 }, { 65, 3, 73, 6 }, { 71, 4, 67, 7 }, { 66, 1, 74, 9 }, { 72, 10, 70, 2 }, { 69, 0, 68, 8 }, { 71, 2, 65, 4 }, { 73, 11, 66, 0 }, { 74, 8, 68, 12 }, { 67, 6, 72, 7 }, { 70, 1, 69, 10 }, { 66, 12, 71, 9 }, { 72, 3, 73, 0 }, { 70, 8, 74, 7 }, { 69, 6, 67, 10 }, { 68, 4, 65, 5 }, { 73, 4, 70, 7 }, { 72, 11, 66, 9 }, { 71, 0, 74, 6 }, { 65, 6, 69, 8 }, { 67, 1, 68, 2 }, { 70, 9, 73, 12 }, { 69, 11, 71, 1 }, { 74, 5, 72, 4 }, { 68, 3, 66, 2 }, { 65, 7, 67, 0 }, { 66, 3, 69, 1 }, { 71, 10, 68, 5 }, { 73, 7, 74, 4 }, { 67, 11, 70, 6 }, { 65, 8, 72, 12 }, { 69, 2, 73, 1 }, { 70, 10, 68, 0 }, { 74, 3, 65, 9 }, { 71, 5, 67, 4 }, { 72, 8, 66, 7 }, { 70, 0, 69, 5 }, { 67, 3, 65, 10 }, { 71, 12, 74, 2 }, { 68, 11, 66, 6 }, { 73, 8, 72, 9 }, { 70, 4, 65, 11 }, { 66, 5, 67, 2 }, { 74, 1, 69, 12 }, { 73, 3, 71, 6 }, { 72, 0, 68, 7 }, { 69, 7, 72, 5 }, { 65, 12, 66, 11 }, { 67, 9, 74, 0 }, { 71, 8, 70, 3 }, { 68, 10, 73, 2 } };
  /**
   * Supplies the pixel values for decodeRow and the run counts for expandBounds.
   */
  private BarcodeDecoder decoder;
  
  public RSS14Reader(BarcodeDecoder decoder, float tolerance)
  {
    this.decoder = decoder;
    this.codeLength = 17;
    // The factor 2 is what isStartPattern and isEndPattern use when comparing a window with its
    // neighbouring runs.
    this.ratio = 2;
    this.rowLength = 8;
    setThreshold(tolerance);
  }
  
  /**
   * Only a count of 129 is accepted. decodeRow passes peaks*2-1, so a profile must give exactly 65
   * peaks, and any other count yields -1.
   */
  @Override
  public int getDigitCount(int count)
  {
    return count == 129 ? 32 : -1;
  }
  
  @Override
  public boolean hasChecksum()
  {
    return true;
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
  
  /**
   * The window at index qualifies when the run before it is more than half the window width and
   * the run eight places on is under a quarter of it. The first test is skipped for index 1. With
   * width 80, runs[index-1] must exceed 40 and runs[index+8] must be below 20.
   */
  @Override
  protected boolean isStartPattern(int runCount, int[] runs, int index, int width)
  {
    return ((index == 1) || (width < runs[(index - 1)] * this.ratio)) && (runs[(index + 8)] < width / 4);
  }
  
  @Override
  protected int decodeStart(int row, int column, int length, int[] runs, int offset, int position, int direction, int patternWidth, int currentWidth)
  {
    // This local ratio hides the field. It is 1 when all eight runs pass the proportion check and
    // 0 otherwise, and scanBars receives it.
    int ratio = checkPatternRatio(runs, offset);
    if (ratio > 0)
    {
      scanBars(row, column, runs, offset, 8, 
      
        position, 
        ratio, 
        true, 
        direction);
      // When a narrower pattern is reported, an eighth of its width is returned; for example,
      // patternWidth 80 with currentWidth 100 gives 10.
      if (patternWidth < currentWidth) {
        return patternWidth / 8;
      }
    }
    return currentWidth;
  }
  
  /**
   * The window ends the code when the run before it is under a quarter of the width, and either
   * index equals runCount-10 or the width plus the next run is less than twice the run after that.
   */
  @Override
  protected boolean isEndPattern(int runCount, int[] runs, int index, int width)
  {
    return (runs[(index - 1)] < width / 4) && 
      (
      (index == runCount - 10) || 
      (width + runs[(index + 8)] < runs[(index + 8 + 1)] * this.ratio));
  }
  
  @Override
  protected int decodeEnd(int row, int column, int length, int[] runs, int offset, int position, int direction, int patternWidth, int currentWidth, int flags)
  {
    int ratio = checkPatternRatio(runs, offset);
    if (ratio > 0) {
      // Unlike decodeStart, nine runs go to scanBars with the flag false, and currentWidth comes
      // back unchanged whatever the check gives.
      scanBars(row, column, runs, offset, 9, 
      
        position, 
        ratio, 
        false, 
        direction);
    }
    return currentWidth;
  }
  
  /**
   * Moves the eight-run window forward by two runs and keeps width equal to the sum of its runs.
   * The old first two runs are subtracted and the two runs just past the old end are added. For
   * width 40, leading runs 3 and 5, and following runs 4 and 6, the new width is 40-8+10=42.
   */
  @Override
  protected int[] getNextRange(int[] runs, int offset, int width, int row)
  {
    width -= (runs[offset] + runs[(offset + 1)]);
    offset += 2;
    width += (runs[(offset + 8 - 2)] + runs[(offset + 8 - 1)]);
    int[] range = { offset, width, row };
    return range;
  }
  
  @Override
  public void decodeRow(int row, int[] runs, ScanLine firstLine, ScanLine secondLine)
  {
    // The scan-line types act as the darkness threshold: a pixel is dark when getPixel returns
    // less than it.
    int firstType = firstLine.getType();
    int secondType = secondLine.getType();
    int threshold = firstType;
    boolean sameType = firstType == secondType;
    int orientation = firstLine.getOrientation();
    boolean vertical = (orientation == 90) || (orientation == 270);
    Rectangle2 firstBox = firstLine.getCorner();
    Rectangle2 secondBox = secondLine.getCorner();
    // expandBounds changes both boxes in place, so every coordinate below comes from the widened
    // boxes.
    if (!expandBounds(firstBox, secondBox, orientation, runs, firstType, secondType)) {
      return;
    }
    int[] firstProfile;
    int[] secondProfile;
    if (vertical)
    {
      // For 90 and 270 the profiles run along x, starting at the left edge and moving right for
      // 90, or at the right edge moving left for 270. span is the x distance across both boxes
      // plus 2.
      int start = orientation == 90 ? firstBox.left : firstBox.left + firstBox.width;
      int span = Math.abs(secondBox.left + secondBox.width - firstBox.left) + 2;
      firstProfile = new int[span + 1];
      secondProfile = new int[span + 1];
      LineFitter fitter = new LineFitter();
      for (int step = 0; step < span; step++)
      {
        if (!sameType) {
          // When the types differ, the threshold shifts linearly from firstType at step 0 toward
          // secondType. For example, firstType 100, secondType 140, span 10 and step 5 give
          // 140-40*5/10=120.
          threshold = secondType + (firstType - secondType) * (span - step) / span;
        }
        // The cross range is interpolated the same way, from firstBox's top and bottom at step 0
        // toward secondBox's at step span.
        int from = secondBox.top + (firstBox.top - secondBox.top) * (span - step) / span;
        int to = secondBox.top + secondBox.height + (firstBox.top + firstBox.height - secondBox.top - secondBox.height) * (span - step) / span;
        for (int pos = from; pos < to; pos++)
        {
          int x = orientation == 90 ? start + step : start - step;
          if (this.decoder.getPixel(x, pos) < threshold) {
            // This first pass only collects (step, pos) for dark pixels. The slope and intercept
            // read from the fitter afterwards give the dividing line for the second pass.
            fitter.addSample(step, pos);
          }
        }
      }
      double slope = fitter.getSlope();
      double intercept = fitter.getIntercept();
      for (int step = 0; step < span; step++)
      {
        if (!sameType) {
          threshold = secondType + (firstType - secondType) * (span - step) / span;
        }
        int from = secondBox.top + (firstBox.top - secondBox.top) * (span - step) / span;
        int to = secondBox.top + secondBox.height + (firstBox.top + firstBox.height - secondBox.top - secondBox.height) * (span - step) / span;
        // Dark pixels before middle go to one profile and those from middle onward to the other;
        // 270 swaps which profile each side feeds.
        int middle = (int)(slope * step + intercept);
        for (int pos = from; pos < middle; pos++)
        {
          int x = orientation == 90 ? start + step : start - step;
          if (this.decoder.getPixel(x, pos) < threshold)
          {
            // The index is shifted by (pos-middle)*slope to follow a slanted code. Shifted indexes
            // outside the profile are dropped, not clamped.
            int index = step + (int)((pos - middle) * slope);
            if (orientation == 90) {
              if ((index >= 0) && (index <= firstProfile.length - 1)) {
                firstProfile[index] += 1;
              }
            } else if ((index >= 0) && (index <= secondProfile.length - 1)) {
              secondProfile[index] += 1;
            }
          }
        }
        for (int pos = middle; pos < to; pos++)
        {
          int x = orientation == 90 ? start + step : start - step;
          if (this.decoder.getPixel(x, pos) < threshold)
          {
            int index = step + (int)((pos - middle) * slope);
            if (orientation == 90) {
              if ((index >= 0) && (index <= secondProfile.length - 1)) {
                secondProfile[index] += 1;
              }
            } else if ((index >= 0) && (index <= firstProfile.length - 1)) {
              firstProfile[index] += 1;
            }
          }
        }
      }
    }
    else
    {
      // For 180 the profiles run downward from the top edge (y grows with step); for other
      // orientations they run upward from the bottom edge.
      int start = orientation == 180 ? firstBox.top : firstBox.top + firstBox.height;
      int span = Math.abs(secondBox.top + secondBox.height - firstBox.top) + 2;
      firstProfile = new int[span + 1];
      secondProfile = new int[span + 1];
      LineFitter fitter = new LineFitter();
      for (int step = 0; step < span; step++)
      {
        if (!sameType) {
          threshold = secondType + (firstType - secondType) * (span - step) / span;
        }
        int from = secondBox.left + (firstBox.left - secondBox.left) * (span - step) / span;
        int to = secondBox.left + secondBox.width + (firstBox.left + firstBox.width - secondBox.left - secondBox.width) * (span - step) / span;
        for (int pos = from; pos < to; pos++)
        {
          int y = orientation == 180 ? start + step : start - step;
          if (this.decoder.getPixel(pos, y) < threshold) {
            fitter.addSample(step, pos);
          }
        }
      }
      double slope = fitter.getSlope();
      double intercept = fitter.getIntercept();
      for (int step = 0; step < span; step++)
      {
        if (!sameType) {
          threshold = secondType + (firstType - secondType) * (span - step) / span;
        }
        int from = secondBox.left + (firstBox.left - secondBox.left) * (span - step) / span;
        int to = secondBox.left + secondBox.width + (firstBox.left + firstBox.width - secondBox.left - secondBox.width) * (span - step) / span;
        int middle = (int)(slope * step + intercept);
        // Here the profile index is just step, with no slant shift. For 180, dark pixels with x
        // above middle go to firstProfile and those at or below middle to secondProfile; other
        // orientations swap the two.
        for (int pos = to; pos > middle; pos--)
        {
          int y = orientation == 180 ? start + step : start - step;
          if (this.decoder.getPixel(pos, y) < threshold) {
            if (orientation == 180) {
              firstProfile[step] += 1;
            } else {
              secondProfile[step] += 1;
            }
          }
        }
        for (int pos = middle; pos > from; pos--)
        {
          int y = orientation == 180 ? start + step : start - step;
          if (this.decoder.getPixel(pos, y) < threshold)
          {
            if (orientation == 180) {
              secondProfile[step] += 1;
            } else {
              firstProfile[step] += 1;
            }
          }
        }
      }
    }
    int firstMax = firstProfile[0];
    int firstSum = firstProfile[0];
    for (int n = 1; n < firstProfile.length; n++)
    {
      if (firstProfile[n] > firstMax) {
        firstMax = firstProfile[n];
      }
      firstSum += firstProfile[n];
    }
    int firstAverage = firstSum / firstProfile.length;
    // A profile whose maximum exceeds twenty times its integer average is rejected; for example,
    // average 5 with maximum 101 fails.
    if (firstAverage * 20 < firstMax) {
      return;
    }
    int[] firstPeaks = new int[66];
    int[] firstHeights = new int[66];
    int firstCount = 0;
    int runStart = -1;
    // Peaks come from runs of entries at least half the average. runStart marks the rising edge.
    // At the falling edge, or at the last pair of entries, the highest entry of the run becomes
    // the peak. With average 10, the values 2,6,9,7,3 form one run from index 1 to 3, with a peak
    // at index 2 of height 9.
    for (int n = 0; n < firstProfile.length - 1; n++)
    {
      if (((n == 0) || (firstProfile[(n - 1)] < firstAverage / 2)) && (firstProfile[n] >= firstAverage / 2)) {
        runStart = n;
      }
      if (((firstProfile[n] >= firstAverage / 2) && (firstProfile[(n + 1)] < firstAverage / 2)) || ((n == firstProfile.length - 2) && (firstProfile[(n + 1)] >= firstAverage / 2)))
      {
        int peak = firstProfile[runStart];
        int peakIndex = runStart;
        for (int m = runStart; m <= n; m++) {
          if (firstProfile[m] > peak)
          {
            peak = firstProfile[m];
            peakIndex = m;
          }
        }
        firstPeaks[firstCount] = peakIndex;
        firstHeights[firstCount] = peak;
        firstCount++;
        // Stopping at 66 peaks leaves the count one above the 65 needed, so getDigitCount then
        // rejects it.
        if (firstCount >= firstPeaks.length) {
          break;
        }
      }
    }
    if (getDigitCount(firstCount * 2 - 1) == -1) {
      return;
    }
    int secondCount = 0;
    int secondMax = secondProfile[0];
    int secondSum = secondProfile[0];
    for (int n = 1; n < firstProfile.length; n++)
    {
      if (secondProfile[n] > secondMax) {
        secondMax = secondProfile[n];
      }
      secondSum += secondProfile[n];
    }
    int secondAverage = secondSum / firstProfile.length;
    if (secondAverage * 20 < secondMax) {
      return;
    }
    int[] secondPeaks = new int[66];
    int[] secondHeights = new int[66];
    runStart = -1;
    for (int n = 0; n < firstProfile.length - 1; n++)
    {
      if (((n == 0) || (secondProfile[(n - 1)] < secondAverage / 2)) && (secondProfile[n] >= secondAverage / 2)) {
        runStart = n;
      }
      if (((secondProfile[n] >= secondAverage / 2) && (secondProfile[(n + 1)] < secondAverage / 2)) || ((n == firstProfile.length - 2) && (secondProfile[(n + 1)] >= secondAverage / 2)))
      {
        int peak = secondProfile[runStart];
        int peakIndex = runStart;
        for (int m = runStart; m <= n; m++) {
          if (secondProfile[m] > peak)
          {
            peak = secondProfile[m];
            peakIndex = m;
          }
        }
        secondPeaks[secondCount] = peakIndex;
        secondHeights[secondCount] = peak;
        secondCount++;
        if (secondCount >= secondPeaks.length) {
          break;
        }
      }
    }
    if (getDigitCount(secondCount * 2 - 1) == -1) {
      return;
    }
    // Both halves must give the same count, and getDigitCount has already fixed that count at 65.
    if (secondCount != firstCount) {
      return;
    }
    int firstHighest = 0;
    for (int n = 0; n < firstCount; n++) {
      if (firstHeights[n] > firstHighest) {
        firstHighest = firstHeights[n];
      }
    }
    // A peak sets a module only when it is strictly above three quarters of the highest peak in
    // its own profile. With a highest peak of 40 the limit is 30, so 31 sets a bit and 30 does
    // not.
    int firstLimit = firstHighest * 3 / 4;
    int[] characterBits = new int[10];
    for (int n = 0; n < firstCount; n++) {
      if (firstHeights[n] > firstLimit) {
        // Peak n of the first profile sets bit MODULE_POSITIONS[n][3] of character
        // MODULE_POSITIONS[n][2]-65, an index from 0 to 9; the second profile uses columns 0 and 1
        // instead.
        characterBits[(MODULE_POSITIONS[n][2] - 65)] |= 1 << MODULE_POSITIONS[n][3];
      }
    }
    int secondHighest = 0;
    for (int n = 0; n < secondCount; n++) {
      if (secondHeights[n] > secondHighest) {
        secondHighest = secondHeights[n];
      }
    }
    int secondLimit = secondHighest * 3 / 4;
    for (int n = 0; n < secondCount; n++) {
      if (secondHeights[n] > secondLimit) {
        characterBits[(MODULE_POSITIONS[n][0] - 65)] |= 1 << MODULE_POSITIONS[n][1];
      }
    }
    // A null here means a character had an unusable bit count or the check failed, so no candidate
    // is added.
    String str = decodeValue(characterBits);
    if (str == null) {
      return;
    }
    getCandidates().add(new BarcodeCandidate(str, firstLine, secondLine, getCodeType()));
  }
  
  /**
   * Steps outward from each long edge by increment while measureRuns still finds at least eight
   * runs along a line parallel to the code, then grows both boxes by the distances reached. limit
   * is 9/129 of the length, so a length of 258 gives limit 18 and increment 2. Reaching limit on
   * either side returns false, so any length under 29 (limit below 2) always fails. The do-while
   * moves one increment before its first measurement.
   */
  private boolean expandBounds(Rectangle2 firstBox, Rectangle2 secondBox, int orientation, int[] runs, int firstType, int secondType)
  {
    if ((orientation == 90) || (orientation == 270))
    {
      int limit = Math.abs(secondBox.left + secondBox.width - firstBox.left) * 9 / 129;
      int increment = limit / 10 + 1;
      int before = 0;
      do
      {
        before += increment;
      } while ((this.decoder.measureRuns(firstBox.left, firstBox.top - before, secondBox.left + secondBox.width, secondBox.top - before, runs, firstType, secondType) >= 8) && (before < limit));
      if (before >= limit) {
        return false;
      }
      int after = 0;
      do
      {
        after += increment;
      } while ((this.decoder.measureRuns(firstBox.left, firstBox.top + firstBox.height + after, secondBox.left + secondBox.width, secondBox.top + secondBox.height + after, runs, firstType, secondType) >= 8) && (after < limit));
      if (after >= limit) {
        return false;
      }
      firstBox.height += before + after;
      secondBox.height += before + after;
      firstBox.top -= before;
      secondBox.top -= before;
    }
    else
    {
      // For other orientations the right side is searched first, then the left, and the boxes
      // widen sideways.
      int limit = Math.abs(secondBox.top + secondBox.height - firstBox.top) * 9 / 129;
      int increment = limit / 10 + 1;
      int after = 0;
      do
      {
        after += increment;
      } while ((this.decoder.measureRuns(firstBox.left + firstBox.width + after, firstBox.top, secondBox.left + secondBox.width + after, secondBox.top + secondBox.height, runs, firstType, secondType) >= 8) && (after < limit));
      if (after >= limit) {
        return false;
      }
      int before = 0;
      do
      {
        before += increment;
      } while ((this.decoder.measureRuns(firstBox.left - before, firstBox.top, secondBox.left - before, secondBox.top + secondBox.height, runs, firstType, secondType) >= 8) && (before < limit));
      if (before >= limit) {
        return false;
      }
      firstBox.width += after + before;
      secondBox.width += after + before;
      firstBox.left -= before;
      secondBox.left -= before;
    }
    return true;
  }
  
  private String decodeValue(int[] characterBits)
  {
    int[] values = new int[10];
    int inverted = 0;
    int mask = 1;
    for (int n = 0; n < 10; n++)
    {
      int bit = 1;
      int ones = 0;
      for (int m = 0; m < 13; m++)
      {
        if ((characterBits[n] & bit) != 0) {
          ones++;
        }
        bit <<= 1;
      }
      // A character with 8 set bits is complemented within 13 bits, leaving 5, and its index is
      // flagged in inverted. Otherwise only 5 or 2 set bits are allowed.
      if (ones == 8)
      {
        characterBits[n] ^= 0x1FFF;
        inverted |= mask;
        ones = 5;
      }
      else
      {
        if ((ones != 5) && (ones != 2)) {
          return null;
        }
      }
      mask <<= 1;
      values[n] = patternToValue(characterBits[n], ones);
    }
    // A first value of 659 or more is reduced by 659, and flag bit 10 goes into inverted for
    // isValidCheck.
    if (values[0] >= 659)
    {
      values[0] -= 659;
      inverted |= 0x400;
    }
    // The last value is halved with integer division before it joins the total.
    values[9] /= 2;
    // Values 0 to 8 are folded from left to right: each step multiplies by a BitPolynomial of 1365
    // and combines the next value by shiftXor at shift 0. 1365 is the number of values
    // patternToValue can return (0 to 1364).
    BitPolynomial accumulator = new BitPolynomial(values[0]);
    BitPolynomial base = new BitPolynomial(1365);
    for (int n = 1; n < 9; n++) {
      accumulator = accumulator.multiply(base).shiftXor(new BitPolynomial(values[n]), 0);
    }
    BitPolynomial total = accumulator.multiply(new BitPolynomial(636)).shiftXor(new BitPolynomial(values[9]), 0);
    if (!total.isValidCheck(inverted)) {
      return null;
    }
    // Eighteen divisions by 10 fill slots 19 down to 2 from the low nibbles of the remainders.
    // Then a division by 5 gives slot 1 and one more by 10 gives slot 0.
    char[] digits = new char[20];
    for (int n = 0; n < 20; n++) {
      digits[n] = '0';
    }
    BitPolynomial[] parts = new BitPolynomial[2];
    parts[0] = total;
    for (int n = 0; n < 18; n++)
    {
      parts = parts[0].divide(10);
      digits[(19 - n)] = ((char)(parts[1].lowNibble() + 48));
    }
    BitPolynomial[] fiveParts = parts[0].divide(5);
    digits[1] = ((char)(fiveParts[1].lowNibble() + 48));
    BitPolynomial[] tenParts = fiveParts[0].divide(10);
    digits[0] = ((char)(tenParts[1].lowNibble() + 48));
    // The final quotient chooses a band. The band's lower bound is subtracted, and the result is
    // right-aligned in a zero-filled tail of 11, 9 or 5 digits. For example, extra 100043 leaves
    // 42 and the text ends in 000000042, while extra 0 returns just the 20 digits.
    long extra = tenParts[0].toLong(40);
    long remainder;
    int extraLength;
    if (extra >= 1000100001L)
    {
      remainder = extra - 1000100001L;
      extraLength = 11;
    }
    else if (extra >= 100001L)
    {
      remainder = extra - 100001L;
      extraLength = 9;
    }
    else if (extra >= 1L)
    {
      remainder = extra - 1L;
      extraLength = 5;
    }
    else
    {
      remainder = 0L;
      extraLength = 0;
    }
    char[] result = new char[20 + extraLength];
    for (int n = 0; n < result.length; n++) {
      result[n] = '0';
    }
    System.arraycopy(digits, 0, result, 0, 20);
    String str = "" + remainder;
    if (extraLength > 0) {
      for (int n = 0; n < str.length(); n++) {
        result[(result.length - 1 - n)] = str.charAt(str.length() - 1 - n);
      }
    }
    String text = "";
    for (int n = 0; n < result.length; n++) {
      text = text + result[n];
    }
    return text;
  }
  
  // Maps a 13-bit module pattern with the given number of set bits to its character value.
  private int patternToValue(int pattern, int ones)
  {
    // pairIndex counts up from 0 for patterns that differ from their mirror, while symmetricIndex
    // counts down from the top of the range, so the two meet inside the 1287 five-bit or 78
    // two-bit patterns.
    int pairIndex = 0;
    int symmetricIndex = ones == 5 ? 1286 : 77;
    // Two-bit values come after all 1287 five-bit ones, so five-bit patterns map to 0..1286 and
    // two-bit patterns to 1287..1364.
    int offset = ones == 5 ? 0 : 1287;
    // Candidates are tried in increasing order, so the numbering follows numeric order; each call
    // scans up to 8192 values.
    for (int candidate = 0; candidate < 8192; candidate++)
    {
      int count = 0;
      for (int bit = 0; bit < 13; bit++) {
        count += (candidate & 1 << bit) != 0 ? 1 : 0;
      }
      if (count == ones)
      {
        int reversed = 0;
        int rest = candidate;
        for (int n = 0; n < 16; n++)
        {
          reversed = reversed << 1 | rest & 1;
          rest >>= 1;
        }
        // Reversing 16 bits and dropping the three low zero bits gives the 13-bit mirror; for
        // example, 3 (bits 0 and 1) mirrors to 6144 (bits 11 and 12).
        int mirror = reversed >> 3;
        // Each mirror pair is handled once, at its smaller member. That member takes the next
        // pairIndex and its mirror the one after, so with two bits, 3 maps to 1287 and 6144 to
        // 1288.
        if (mirror >= candidate)
        {
          if (candidate == mirror)
          {
            if (candidate == pattern) {
              return symmetricIndex + offset;
            }
            symmetricIndex--;
          }
          else
          {
            if (candidate == pattern) {
              return pairIndex + offset;
            }
            pairIndex++;
            if (mirror == pattern) {
              return pairIndex + offset;
            }
            pairIndex++;
          }
        }
      }
    }
    return -1;
  }
  
  /**
   * Returns 1 when the eight runs from offset have usable proportions and 0 otherwise. Every run
   * must be under a quarter of the total, and each of the seven adjacent pairs must lie strictly
   * between 7/32 and 11/32 of it. For a total of 64, runs must be under 16 and pair sums between
   * 14 and 22, exclusive.
   */
  private int checkPatternRatio(int[] runs, int offset)
  {
    int total = runs[offset];
    for (int n = 1; n < 8; n++) {
      total += runs[(offset + n)];
    }
    for (int n = 0; n < 8; n++) {
      if (runs[(offset + n)] >= total / 4) {
        return 0;
      }
    }
    int lower = total * 7 / 32;
    int upper = total * 11 / 32;
    for (int n = 0; n < 7; n++)
    {
      int pair = runs[(offset + n)] + runs[(offset + n + 1)];
      if (pair >= upper) {
        return 0;
      }
      if (pair <= lower) {
        return 0;
      }
    }
    return 1;
  }
  
  /**
   * The digit string from decodeValue is returned unchanged.
   */
  @Override
  public String decodeText(String text)
  {
    return text;
  }
}
