/*
 * Reads a barcode along a row by finding eight-run guard patterns on scan lines, then sampling the
 * image between two matched end patterns. The inherited scanning code tests each window with
 * isStartPattern or isEndPattern. It records a match through decodeStart or decodeEnd, which call
 * scanBars, and slides the window with getNextRange. decodeRow counts dark pixels in two halves of
 * a strip. It splits each count profile into peak groups, and decodeDigits turns blocks of four
 * peak heights into characters checked by a final check block. Only results that pass every check
 * are added to the inherited candidate list.
 */
package com.fennovex.barcodereader.inner;

public class CodabarRowReader extends OneDReader {
    /**
     * Pixel source that decodeRow samples with getPixel; it is set once in the constructor.
     */
    private BarcodeDecoder image;

    public CodabarRowReader(BarcodeDecoder image, float param) {
        super();
        this.image = image;
        codeLength = 15;
        // ratio is the factor isStartPattern and isEndPattern use when comparing a window's width
        // with the runs beside it.
        ratio = 2;
        rowLength = 7 + 1;    // 4 bars and 4 spaces
        setThreshold(param);
    }

    @Override
    public int getDigitCount(int ch) {
        // Only three codes map to a count: 'C' gives (67 - 3) / 8 = 8, 'K' gives 9 and 'S' gives
        // 10. decodeRow passes count * 2 - 1, so only 34, 38 or 42 peak groups pass. decodeDigits
        // reads these as 7, 8 or 9 characters plus a check block.
        return (ch == 'C' || ch == 'K' || ch == 'S') ? (ch - 3) / 8 : -1;
    }

    @Override
    public boolean hasChecksum() {
        return true;
    }

    @Override
    public double getLeadingMargin() {
        return 0;
    }

    @Override
    public double getTrailingMargin() {
        return 0;
    }

    /**
     * w is the width of the eight-run window. The run after it must be under a quarter of w, and
     * unless the window starts at run 1, w must be under ratio times the run before it. For
     * example, w = 40 needs the next run under 10 and the previous run over 20.
     */
    @Override
    protected boolean isStartPattern(int lineLength, int[] runs, int offset, int w) {
        // Needs a wide enough run before the pattern and a narrow one after it
        return (offset == 1 || w < runs[offset - 1] * ratio) &&
                runs[offset + 8] < w / 4;
    }

    @Override
    protected int decodeStart(int x0, int y0, int runLength, int[] runs,
                                int offset, int shift, int param, int lineLength, int maxLineLength) {
        // isGuardPattern returns 1 only when the eight runs have even enough widths, and 0
        // otherwise; nothing is recorded for 0.
        int type = isGuardPattern(runs, offset);

        if (type > 0) {
            // decodeEnd makes the same call with nine runs and false in place of eight and true.
            scanBars(x0, y0, runs, offset, 8, shift,
                    type, true, param);
            // The limit is only lowered, and then to one eighth of the window, its mean run width;
            // for example, a 64-pixel window returns 8.
            if (lineLength < maxLineLength) {
                maxLineLength = lineLength / 8;
            }
        }
        return maxLineLength;
    }

    /**
     * The run before must be under a quarter of w. Either the window ends ten runs before
     * lineLength, or w plus the run at offset + 8 is under ratio times the run at offset + 9.
     */
    @Override
    protected boolean isEndPattern(int lineLength, int[] runs,
                               int offset, int w) {
        // Needs a narrow run before the pattern and the line end or a wide enough run after it
        return runs[offset - 1] < w / 4 &&
                (offset == lineLength - 10 ||   // at the end or end is big
                        w + runs[offset + 8] < runs[offset + 9] * ratio);
    }

    @Override
    protected int decodeEnd(int x0, int y0, int runLength, int[] runs,
                                 int offset, int shift, int param, int lineLength, int maxLineLength,
                                 int i) {
        int type = isGuardPattern(runs, offset);
        if (type > 0) {
            // Unlike decodeStart, nine runs are recorded and maxLineLength is returned unchanged.
            scanBars(x0, y0, runs, offset, 9, shift,
                    type, false, param);
        }
        return maxLineLength;
    }

    @Override
    protected int[] getNextRange(int runs[], int offset,
                                   int lineLength, int gap) {
        // Slides the eight-run window two runs forward by dropping the first bar-space pair and
        // adding the two runs after the old window. For offset 1, the sum then covers runs 3 to
        // 10.
        lineLength -= (runs[offset] + runs[offset + 1]);
        offset += 2;
        lineLength += runs[offset + 8 - 2] +
                runs[offset + 8 - 1];
        return new int[]{offset, lineLength, gap};
    }

    /**
     * Samples a strip between the two end patterns one line at a time and builds two dark-pixel
     * profiles. It adds nothing when either profile is too peaky, when either has a group count
     * other than 34, 38 or 42, or when decodeDigits fails.
     */
    @Override
    public void decodeRow(int y0, int runs[],
                          ScanLine firstPattern, ScanLine lastPattern) {
        // Pixel thresholds of both end patterns
        int firstType = firstPattern.getType();
        int secondType = lastPattern.getType();

        // Check to see it types are the same
        int type = firstType;
        // When the two thresholds differ, each step below blends them instead of using firstType.
        boolean typeMatch = firstType == secondType;

        // Get the orientation of the pattern
        int orientation = firstPattern.getOrientation();

        // At 90 and 270 the sampling steps along x; otherwise it steps along y.
        boolean rotate = orientation == 90 || orientation == 270;

        Rectangle2 firstRect = firstPattern.getCorner();
        Rectangle2 lastRect = lastPattern.getCorner();

        // Widen both corner regions
        extendBounds(firstRect, lastRect, orientation);

        // Dark pixel counts on each side of the centre line, per step
        int startRow[];
        int endRow[];

        if (!rotate) {
            // Steps start at the first rectangle's top edge for 180 and its bottom edge otherwise;
            // y then increases for 180 and decreases for any other value.
            int top = (orientation == 180) ? firstRect.top :
                    firstRect.top + firstRect.height;
            // The step count spans both rectangles plus two. Each array gets one extra slot that
            // the loop never fills.
            int length = Math.abs(lastRect.top + lastRect.height -
                    firstRect.top) + 2;

            startRow = new int[length + 1];
            endRow = new int[length + 1];

            // Check for the number of dots down one pixel for sample
            for (int i = 0; i < length; i++) {
                if (!typeMatch) {
                    // Linear blend from firstType at i = 0 towards secondType. For example, first
                    // 100, second 60, length 40 and i = 10 give 60 + 40 * 30 / 40 = 90.
                    type = secondType +
                            (firstType - secondType) * (length - i) / length;
                }

                // Take a sample
                int newTop = lastRect.left +
                        (firstRect.left - lastRect.left) * (length - i) / length;
                // The strip's two ends are blended the same way between the rectangles' left and
                // right edges, so the strip can follow a tilted code.
                int newBottom = lastRect.left + lastRect.width +
                        (firstRect.left + firstRect.width - lastRect.left -
                                lastRect.width) * (length - i) / length;

                // Take the first half of the sample
                for (int x = newBottom; x > (newTop + newBottom) / 2; x--) {
                    int y = (orientation == 180) ? top + i : top - i;
                    int t = image.getPixel(x, y);
                    // A pixel is dark when its value is below the blended threshold. At 180 the
                    // half nearer newBottom counts into startRow and the other half into endRow;
                    // at other orientations this is swapped.
                    if (t < type) {
                        if (orientation == 180) {
                            startRow[i]++;
                        } else {
                            endRow[i]++;
                        }
                    }
                }

                // Take the second half of the sample
                for (int x = (newTop + newBottom) / 2; x > newTop; x--) {
                    int y = (orientation == 180) ? top + i : top - i;
                    int t = image.getPixel(x, y);
                    if (t < type) {
                        if (orientation == 180) {
                            endRow[i]++;
                        } else {
                            startRow[i]++;
                        }
                    }
                }
            }
        } else {
            // Same sampling with the axes swapped: x moves right from the first rectangle's left
            // edge at 90 and left from its right edge otherwise, and the halves split along y.
            int left = (orientation == 90) ? firstRect.left :
                    firstRect.left + firstRect.width;
            int length = Math.abs(lastRect.left + lastRect.width -
                    firstRect.left) + 2;

            startRow = new int[length + 1];
            endRow = new int[length + 1];

            for (int i = 0; i < length; i++) {
                if (!typeMatch) {
                    type = secondType +
                            (firstType - secondType) * (length - i) / length;
                }

                // Take a sample
                int newTop = lastRect.top +
                        (firstRect.top - lastRect.top) * (length - i) / length;
                int newBottom = lastRect.top + lastRect.height +
                        (firstRect.top + firstRect.height - lastRect.top -
                                lastRect.height) * (length - i) / length;

                // Take the first half of the sample
                for (int y = newTop; y < (newTop + newBottom) / 2; y++) {
                    int x = (orientation == 90) ? left + i : left - i;
                    int t = image.getPixel(x, y);
                    if (t < type) {
                        if (orientation == 90) {
                            startRow[i]++;
                        } else {
                            endRow[i]++;
                        }
                    }
                }

                // Take the second half of the sample
                for (int y = (newTop + newBottom) / 2; y < newBottom; y++) {
                    int x = (orientation == 90) ? left + i : left - i;
                    int t = image.getPixel(x, y);
                    if (t < type) {
                        if (orientation == 90) {
                            endRow[i]++;
                        } else {
                            startRow[i]++;
                        }
                    }
                }
            }
        }

        // Peak and mean of the top profile; the mean is truncated by integer division.
        int maxValue = startRow[0];
        int avgValue = startRow[0];
        for (int i = 1; i < startRow.length; i++) {
            if (startRow[i] > maxValue) {
                maxValue = startRow[i];
            }
            avgValue += startRow[i];
        }
        avgValue /= startRow.length;
        // A profile whose peak exceeds twenty times its mean is rejected; for example, mean 3 and
        // peak 70 give 60 < 70.
        if (avgValue * 20 < maxValue) {
            return;
        }

        // Locate the groups
        int groupsA[] = new int[43];
        // Holds up to 43 groups, each stored as the index and height of its highest sample;
        // reaching 43 ends the scan.
        int valuesA[] = new int[43];
        int count = 0;
        int start = -1;
        // A group is a stretch of samples at or above half the mean. It opens at index 0 or on a
        // rising edge and closes when the next sample falls below that level.
        for (int i = 0; i < startRow.length - 1; i++) {
            if ((i == 0 || startRow[i - 1] < avgValue / 2) &&
                    (startRow[i] >= avgValue / 2)) {
                start = i;
            }

            // Check for the end of a group
            if ((startRow[i] >= avgValue / 2) &&
                    (startRow[i + 1] < avgValue / 2) ||
                    (i == startRow.length - 2 &&
                            (startRow[i + 1] >= avgValue / 2))) {
                // We have the start and end - find the biggest element
                int max = startRow[start];
                int maxi = start;
                // Ties keep the earliest index, because only a strictly larger sample replaces
                // max.
                for (int m = start; m <= i; m++) {
                    if (startRow[m] > max) {
                        max = startRow[m];
                        maxi = m;
                    }
                }

                // We now have the start and end and biggest element
                // of the group
                groupsA[count] = maxi;
                valuesA[count] = max;
                count++;
                if (count >= groupsA.length) {
                    break;
                }
            }

        }

        // For example, count 34 gives 67, the code of 'C'. Any count that does not give 'C', 'K'
        // or 'S' stops decoding here.
        int typeTopA = getDigitCount(count * 2 - 1);
        if (typeTopA == -1) {
            return;
        }

        // Now do the same for the bottom row
        int countB = 0;
        maxValue = endRow[0];
        avgValue = endRow[0];
        // The bottom profile gets the same tests. Both arrays have the same length, so
        // startRow.length bounds endRow too.
        for (int i = 1; i < startRow.length; i++) {
            if (endRow[i] > maxValue) {
                maxValue = endRow[i];
            }
            avgValue += endRow[i];
        }
        avgValue /= startRow.length;
        if (avgValue * 20 < maxValue) {
            return;
        }

        int groupsB[] = new int[43];
        int valuesB[] = new int[43];

        // Find the largest value
        start = -1;
        for (int i = 0; i < startRow.length - 1; i++) {
            if ((i == 0 || endRow[i - 1] < avgValue / 2) &&
                    (endRow[i] >= avgValue / 2)) {
                start = i;
            }

            if ((endRow[i] >= avgValue / 2) &&
                    (endRow[i + 1] < avgValue / 2) ||
                    (i == startRow.length - 2 &&
                            (endRow[i + 1] >= avgValue / 2))) {
                int max = endRow[start];
                int maxi = start;
                for (int m = start; m <= i; m++) {
                    if (endRow[m] > max) {
                        max = endRow[m];
                        maxi = m;
                    }
                }
                groupsB[countB] = maxi;
                valuesB[countB] = max;
                countB++;
                if (countB >= groupsB.length) {
                    break;
                }
            }

        }
        int typeTopB = getDigitCount(countB * 2 - 1);
        if (typeTopB == -1) {
            return;
        }

        // Map the elements into digits
        String digits =
                decodeDigits(valuesA, valuesB, count);
        // Only peak heights are passed on, and the bottom values are read over the top profile's
        // count. A null result means a block or the check did not hold.
        if (digits == null) {
            return;
        }


        // Add the code to the collection
        getCandidates().add(
                new BarcodeCandidate(digits, firstPattern, lastPattern, getCodeType()));
    }

    /**
     * Widens both rectangles across the scan direction by delta, twice their own size. At 90 and
     * 270 the top moves up by delta and the height grows by 2 * delta, so height 5 becomes 25
     * starting 10 higher. At 180 or 360 the left edge moves out the same way. Any other
     * orientation leaves left in place and extends the width to the right only.
     */
    private void extendBounds(Rectangle2 firstRect, Rectangle2 lastRect,
                              int orientation) {
        int delta1;
        int delta2;
        if (orientation == 90 || orientation == 270) {
            delta1 = 2 * firstRect.height;
            delta2 = 2 * lastRect.height;
            if (orientation == 90) {
                firstRect.top -= delta1;
                lastRect.top -= delta2;
            }

            firstRect.height += delta1;
            lastRect.height += delta2;

            if (orientation == 270) {
                firstRect.top -= delta1;
                lastRect.top -= delta2;
            }

            firstRect.height += delta1;
            lastRect.height += delta2;
        } else {
            delta1 = 2 * firstRect.width;
            delta2 = 2 * lastRect.width;
            if (orientation == 360) {
                firstRect.left -= delta1;
                lastRect.left -= delta2;
            }

            firstRect.width += delta1;
            lastRect.width += delta2;

            if (orientation == 180) {
                firstRect.left -= delta1;
                lastRect.left -= delta2;
            }

            firstRect.width += delta1;
            lastRect.width += delta2;
        }

    }

    /**
     * Reads each block of four peak heights, starting at index 1 and stepping by four, as one
     * character from the top and bottom rows together. The final block is a check, not a
     * character.
     */
    private String decodeDigits(int[] groupsA, int[] groupsB, int length) {
        String result = "";

        // Ignore the start/end characters
        int sizeA = 0;
        int sizeB = 0;
        for (int i = 1; i < length - 4; i += 4) {
            // Find the biggest value in the group
            int top1 = 0;
            int maxi1 = 0;
            int max2 = 0;
            int maxi2 = 0;

            int max = 0;
            // top1 becomes the first position of the largest height, and maxi1 the position of the
            // next largest.
            for (int m = 0; m < 4; m++) {
                if (groupsA[i + m] > max) {
                    max = groupsA[i + m];
                    top1 = m;
                }
            }
            for (int m = 0; m < 4; m++) {
                if (m != top1 && groupsA[i + m] > max2) {
                    max2 = groupsA[i + m];
                    maxi1 = m;
                }
            }

            // The second largest must be at least 1.5 times each of the other two, in integer
            // arithmetic. Heights 10, 8, 5, 4 pass because 8 >= 7 and 8 >= 6; a 6 in place of the
            // 5 fails since 8 < 9.
            for (int m = 0; m < 4; m++) {
                if (m != top1 && m != maxi1 &&
                        groupsA[i + maxi1] < groupsA[i + m] * 3 / 2) {
                    return null;
                }
            }

            // Positions 0, 1, 2 and 3 weigh 4, 2, 1 and 0. The two chosen positions therefore sum
            // to a value from 1 to 6 that is different for each pair.
            int value = 3 - top1;
            int value2 = 3 - maxi1;
            if (value == 3) {
                value = 4;
            }

            if (value2 == 3) {
                value2 = 4;
            }
            value = value + value2;
            sizeA += value;

            // Find the biggest value in the group
            max = 0;
            int top2 = 0;
            for (int m = 0; m < 4; m++) {
                if (groupsB[i + m] > max) {
                    max = groupsB[i + m];
                    top2 = m;
                }
            }
            max2 = 0;
            for (int m = 0; m < 4; m++) {
                if (m != top2 && groupsB[i + m] > max2) {
                    max2 = groupsB[i + m];
                    maxi2 = m;
                }
            }

            for (int m = 0; m < 4; m++) {
                if (m != top2 && m != maxi2 &&
                        groupsB[i + maxi2] < groupsB[i + m] * 3 / 2) {
                    return null;
                }
            }

            int value3 = 3 - top2;
            int value4 = 3 - maxi2;
            if (value3 == 3) {
                value3 = 4;
            }

            if (value4 == 3) {
                value4 = 4;
            }
            value3 = value3 + value4;
            sizeB += value3;

            // index runs from 0 to 35 and maps to '0' to '9' and then 'A' to 'Z'. For example, top
            // positions 0 and 1 give 6 and bottom positions 1 and 2 give 3, so index is (6 - 1) *
            // 6 + 2 = 32, which is 'W'.
            int index = (value - 1) * 6 + (value3 - 1);

            char ch;
            if (index < 10) {
                ch = (char) (index + 48);
            } else {
                ch = (char) (index + 65 - 10);
            }

            // With 34 groups, i takes 1, 5, ..., 29, and only i = 29 = length - 5 is the check
            // block, so seven characters are kept.
            if (i < length - 5) {
                result += ch;
            } else {
                // Last group is a check value over the preceding groups
                sizeA -= value;
                sizeB -= value3;
                sizeA %= 6;
                if (sizeA == 0) {
                    sizeA = 6;
                }

                sizeB %= 6;
                if (sizeB == 0) {
                    sizeB = 6;
                }

                if (sizeA != value || sizeB != value3) {
                    return null;
                }
            }
        }
        return result;
    }

    /**
     * Accepts eight runs only when each is under a quarter of their total and every adjacent pair
     * sums strictly between 7/32 and 11/32 of it. For a total of 64, each run must be below 16 and
     * each pair between 15 and 21, so eight runs of 8 pass.
     */
    private int isGuardPattern(int runs[], int offset) {
        // Total width of the eight runs
        int lineLength = runs[offset];
        for (int i = 1; i < 8; i++) {
            lineLength += runs[offset + i];
        }
        for (int i = 0; i < 8; i++) {
            if ((runs[offset + i] >= lineLength / 4)) {
                return 0;
            }
        }

        int median = lineLength * 7 / (8 * 4);
        int high = lineLength * 11 / (8 * 4);
        for (int i = 0; i < 7; i++) {
            int length = runs[offset + i] + runs[offset + i + 1];
            if (length >= high) {
                return 0;
            } else if (length <= median) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public String decodeText(String code) {
        return code;  // Nothing to post process
    }
}
