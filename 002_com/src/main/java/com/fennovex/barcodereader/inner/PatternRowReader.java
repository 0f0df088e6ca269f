/*
 * Reads a postal-style bar code in which each bar's height above and below a centre line
 * classifies it as one of four values. decodeRow samples image pixels between two ScanLine
 * corners, builds dark-pixel profiles for the two halves, and finds one peak per bar. It
 * classifies each bar as 0..3 and hands the values to decodeBits. decodeBits packs them into
 * six-bit symbols, runs ReedSolomonDecoder, chooses the layout from the first four bars, and
 * builds the digit string. detectGuard and the window overrides serve the inherited row scanner.
 */
package com.fennovex.barcodereader.inner;

/** @hide */
public class PatternRowReader extends OneDReader
{
    /**
     * Sixty-four entries indexed by a six-bit value built from three bars as 16a+4b+c. Only
     * variant 'C' uses it.
     */
    private char[] charTable = {
    'A', 'B', 'C', ' ', 'D', 'E', 'F', '#',
    'G', 'H', 'I', 'a', 'b', 'c', 'd', 'e',
    'J', 'K', 'L', 'f', 'M', 'N', 'O', 'g',
    'P', 'Q', 'R', 'h', 'i', 'j', 'k', 'l',
    'S', 'T', 'U', 'm', 'V', 'W', 'X', 'n',
    'Y', 'Z', '0', 'o', 'p', 'q', 'r', 's',
    '1', '2', '3', 't', '4', '5', '6', 'u',
    '7', '8', '9', 'v', 'w', 'x', 'y', 'z',
    };
    /**
     * Pixel source for decodeRow. A pixel counts as dark when getPixel is below the current
     * threshold.
     */
    private BarcodeDecoder image;
    /**
     * Picks how decodeBits reads the extra field: 'N' as digit pairs, 'C' through charTable,
     * anything else as raw bar values.
     */
    private char variant;

    public PatternRowReader(BarcodeDecoder image, char variant, float narrowWidth)
    {
        this.image = image;
        this.variant = variant;
        // ratio 2 is used by isStartPattern and isEndPattern, and rowLength 8 matches the eight
        // widths detectGuard checks.
        this.codeLength = 16;
        this.ratio = 2;
        this.rowLength = 8;
        setThreshold(narrowWidth);
    }

    @Override
    public int getDigitCount(int ii)
    {
        // Bar counts of 37, 52 and 67 give 2n-1 = 73, 103 and 133 widths. These map to 8, 9 and
        // 10, and any other count gives -1.
        if (ii == 73 || ii == 103 || ii == 133)
            return 8+(ii-73)/30;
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
        return 0;
    }

    @Override
    public double getTrailingMargin()
    {
        return 0;
    }

    @Override
    protected boolean isStartPattern(int ii, int[] counts,
        int j, int sum)
    {
        // A start needs either the row start or a preceding element that, doubled, exceeds the
        // eight-width sum. The element after the eight must be under a quarter of that sum.
        return ((j == 1 || sum < counts[j-1]*this.ratio)
            && counts[j+8] < sum/4);
    }//isStartPattern()

    @Override
    protected int decodeStart(int module, int iii, int ch,
        int[] counts, int j, int sum, int sum1,
        int o_w, int w1)
    {
        // detectGuard returns 1 or 0, so only a positive result counts as a guard.
        int sum2 = detectGuard(counts, j);
        if (sum2 > 0) {
            scanBars(module, iii, counts, j, 8, sum, sum2, true, sum1);
            // w1 is replaced by an eighth of o_w only when o_w is the smaller value.
            if (o_w < w1)
                w1 = o_w/8;
        }//if
        return w1;
    }//decodeStart()

    @Override
    protected boolean isEndPattern(int ii, int[] counts,
        int j, int sum)
    {
        // An end needs a gap before it under a quarter of the sum. Then either j sits ten before
        // ii, or the sum plus the element after stays below twice counts[j+9].
        return (counts[j-1] < sum/4
            && (j == ii-10 || sum+counts[j+8]
            < counts[j+9]*this.ratio));
    }//isEndPattern()

    @Override
    protected int decodeEnd(int module, int iii, int ch,
        int[] counts, int j, int sum, int sum1,
        int o_w, int w1, int w2)
    {
        int sum2 = detectGuard(counts, j);
        if (sum2 > 0)
            scanBars(module, iii, counts, j, 9, sum, sum2, false, sum1);
        return w1;
    }//decodeEnd()

    @Override
    protected int[] getNextRange(int[] p, int index,
        int sum, int len)
    {
        // Slides the eight-element window forward by two: for old index 0, widths 0 and 1 leave
        // and widths 8 and 9 join.
        sum -= p[index]+p[index+1];
        index += 2;
        sum += p[index+8-2]+p[index+8-1];
        return new int[]{index, sum, len};
    }//getNextRange()

    // Scan with angles
    @Override
    public void decodeRow(int mode, int[] p, ScanLine r1, ScanLine r2)
    {
        // The two scan-line types act as grey thresholds for counting dark pixels.
        int x1 = r1.getType();
        int x2 = r2.getType();
        int color = -1;
        boolean reverseColor = false;
        // With equal types one fixed threshold is used; otherwise the threshold is interpolated at
        // every step along the code.
        if (x1 == x2) //same color
            color = x1;
        else
            reverseColor = true;
        
        int angle = r1.getOrientation();
        boolean orientation = false;
        if (angle == 90 || angle == 270)
            orientation = true;

        Rectangle2 r_1 = r1.getCorner();
        Rectangle2 r_2 = r2.getCorner();
        // Both corner rectangles are enlarged in place before sampling, so the bar extents fit
        // inside them.
        rotateRegion(r_1, r_2, angle);

        int[] _counts1;
        int[] _counts2;
        // For 90 and 270, step i moves one column from start. Its row span runs from r_1's span at
        // i = 0 toward r_2's. The threshold goes the same way: with x1 100, x2 60 and distance 40,
        // step 10 gives 60+40*30/40 = 90.
        if (orientation) { // 90 or 270
            int start = angle == 90 ? r_1.left : r_1.left+r_1.width;
            int distance = 2+Math.abs(r_2.left+r_2.width-r_1.left);
            _counts1 = new int[distance+1];
            _counts2 = new int[distance+1];

            for (int i=0; i < distance; i++) {
                if (reverseColor) //different color start and end
                    color = x2+(x1-x2)*(distance-i)/distance;

                int start_y = r_2.top+(r_1.top-r_2.top)*(distance-i)/distance;
                int end_y = r_2.top+r_2.height+(r_1.top+r_1.height-r_2.top-r_2.height)*(distance-i)/distance;

                // Each column is split at its midpoint, and the assignment of the two halves to
                // _counts1 and _counts2 is swapped between 90 and 270.
                for (int row=start_y; row < (start_y+end_y)/2; row++) {
                    int col = angle == 90 ? start+i : start-i;
                    if (image.getPixel(col, row) < color) {
                        if (angle == 90)
                            _counts1[i]++;
                        else
                            _counts2[i]++;
                    }
                }
                for (int row=(start_y+end_y)/2; row < end_y; row++) {
                    int col = angle == 90 ? start+i : start-i;
                    if (image.getPixel(col, row) < color) {
                        if (angle == 90)
                            _counts2[i]++;
                        else
                            _counts1[i]++;
                    }
                }
            }
        }
        else {
            // For other angles each step is a row, scanned from right to left across an
            // interpolated column span, and the halves are again swapped depending on whether the
            // angle is 180.
            int start = angle == 180 ? r_1.top : r_1.top+r_1.height;
            int distance = 2+Math.abs(r_2.top+r_2.height-r_1.top);
            _counts1 = new int[distance+1];
            _counts2 = new int[distance+1];

            for (int i=0; i < distance; i++) {
                if (reverseColor) //different color start and end
                    color = x2+(x1-x2)*(distance-i)/distance;

                int start_x = r_2.left+(r_1.left-r_2.left)*(distance-i)/distance;
                int end_x = r_2.left+r_2.width+(r_1.left+r_1.width-r_2.left-r_2.width)*(distance-i)/distance;

                for (int col=end_x; col > (start_x+end_x)/2; col--) {
                    int row = angle == 180 ? start+i : start-i;
                    if (image.getPixel(col, row) < color) {
                        if (angle == 180)
                            _counts1[i]++;
                        else
                            _counts2[i]++;
                    }
                }
                for (int col=(start_x+end_x)/2; col > start_x; col--) {
                    int row = angle == 180 ? start+i : start-i;
                    if (image.getPixel(col, row) < color) {
                        if (angle == 180)
                            _counts2[i]++;
                        else
                            _counts1[i]++;
                    }
                }
                
            }
        }

        // Count above
        int max = _counts1[0];
        int total = _counts1[0];
        for (int i=1; i < _counts1.length; i++) {
            if (_counts1[i] > max)
                max = _counts1[i];
            total += _counts1[i];
        }//for
        int avg = total/_counts1.length;
        if (avg*20 < max) //ratio: max/avg < 20
            return;
        
        // Number of bars found in the upper-half profile.
        int buoi=0;
        
        // 68 is one more than the largest accepted bar count of 67. Hitting the cap gives 2*68-1 =
        // 135 widths, which getDigitCount rejects.
        int ZK = 68;
        int[] red = new int[ZK];
        int[] count = new int[ZK];
        
        // Find bar peaks:
        int s = -1;
        // Each run of values at or above avg/2 is one bar, and its highest value and position are
        // recorded. For example, with avg 10, the values 2,6,9,7,3 form a run over 1..3 with peak
        // 9 at 2. A run still open at the second-last index is closed there.
        for(int i=0; i < _counts1.length-1; i++) {
            if ((i == 0
                || _counts1[i - 1] < avg/2)
                && _counts1[i] >= avg/2)
                s = i;
            if ((_counts1[i] >= avg/2 && _counts1[i + 1] < avg/2)
                || (i == _counts1.length - 2 && _counts1[i + 1] >= avg/2)) {
                int max1 = _counts1[s];
                int red1 = s;
                for (int j = s; j <= i; j++) {
					if (_counts1[j] > max1) {
                        max1 = _counts1[j];
                        red1 = j;
                    }
				}
                red[buoi] = red1;
                count[buoi] = max1;
                buoi++;
                if (buoi >= red.length)
                     break;
            }
        }//for(i=0
        
        // Only 37, 52 or 67 bars pass this check.
        if (getDigitCount(buoi*2-1) == -1) //get rid of it 
            return;
        
        int buoi1 = 0;
        int max_0 = _counts2[0];
        int total_0 = _counts2[0];
        // Runs the same profile check and peak search on the lower half, over the same length.
        for (int i=1; i < _counts1.length; i++) {
            if (_counts2[i] > max_0)
                max_0 = _counts2[i];
            total_0 += _counts2[i];
        }//for
        int avg_0 = total_0/_counts1.length;
        if (avg_0*20 < max_0) //ratio: max/avg < 20
            return;
        
        int[] red_1 = new int[ZK];
        int[] count_1 = new int[ZK];
        
        // Find bar peaks:
        int s_0 = -1;
        for(int i=0; i < _counts1.length-1; i++) {
            if ((i == 0
                || _counts2[i - 1] < avg_0/2)
                && _counts2[i] >= avg_0/2)
                s_0 = i;
            if ((_counts2[i] >= avg_0/2 && _counts2[i + 1] < avg_0/2)
                || (i == _counts1.length - 2 && _counts2[i + 1] >= avg_0/2)) {
                int max_2 = _counts2[s_0];
                int red_2 = s_0;
                for (int j = s_0; j <= i; j++) {
					if (_counts2[j] > max_2) {
                        max_2 = _counts2[j];
                        red_2 = j;
                    }
				}
                red_1[buoi1] = red_2;
                count_1[buoi1] = max_2;
                buoi1++;
                if (buoi1 >= red_1.length)
                     break;
            }
        }
        if (getDigitCount(buoi1*2-1) == -1) //get rid of it 
            return;
        
        // Both halves must show the same number of bars so that their peaks can be paired by
        // index.
        if (buoi1 != buoi)
            return;
      
        // Now the code is discretized, decode it.
        int p0_w = (count[0]+count[1])/2;
        int p_row_w = (count[buoi-1]+count[buoi-2])/2;
        int[] code1 = new int[buoi];
        for (int i = 0; i < buoi; i++) {
            int code_w = (p0_w*(buoi-i)+p_row_w*i)/buoi;
            // Starts at 3 and subtracts 2 for a tall upper half and 1 for a tall lower half. Both
            // tall gives 0, upper only gives 1, lower only gives 2, and neither gives 3. Both
            // halves are compared with the reference taken from the upper peaks.
            int code_w1 = 3;
            if (count[i] > code_w)
                code_w1 -= 2;
            if (count_1[i] > code_w)
                code_w1--;
            code1[i] = code_w1;
        }
        String digit = decodeBits(code1);
        if (digit == null) {
            return;
        }
        // A candidate is recorded only when decodeBits returns text; every earlier failure leaves
        // the candidates untouched.
        getCandidates().add(new BarcodeCandidate(digit,
            r1, r2, getCodeType()));
    }//decodeRow()
    
    /**
     * For 90 and 270, each rectangle grows to five times its height and its top moves up by twice
     * the old height. For example, top 100 and height 10 become top 80 and height 50.
     * Horizontally, only 180 and 360 move left back by twice the width; other angles grow
     * rightward by four widths.
     */
    private void rotateRegion(Rectangle2 r1, Rectangle2 r2, int angle)
    {
        if (angle == 90 || angle == 270) {//Y
            int len_1 = 2*r1.height;
            int len_2 = 2*r2.height;
            if (angle == 90) {
                r1.top -= len_1;
                r2.top -= len_2;
            }//if
            r1.height += len_1;
			r2.height += len_2;
            if (angle == 270) {
                r1.top -= len_1;
                r2.top -= len_2;
            }//if
            r1.height += len_1;
			r2.height += len_2;
        }//if
        else { //X
            int len_1 = 2*r1.width;
            int len_2 = 2*r2.width;
            
            if (angle == 360) {
                r1.left -= len_1;
                r2.left -= len_2;
            }//if
            r1.width += len_1;
			r2.width += len_2;
            if (angle == 180) {
                r1.left -= len_1;
                r2.left -= len_2;
            }//if			
            r1.width += len_1;
			r2.width += len_2;
        }//else
    }//rotateRegion()
    
    @Override
    public String decodeText(String text)
    {
        // decodeBits already produced the final string, so the text is returned as is.
        return text;
    }//decodeText()
            
    private String decodeBits(int[] bits)
    {
        // Groups the bars from index 2 in threes into six-bit symbols: 37 bars give 11 symbols
        // (bars 2..34), 52 give 16 and 67 give 21.
        int npair = (bits.length - 4)/3;
        int[] data = new int[npair];

        for (int i=0; i < npair; i++)
            data[i] = bits[3*i+2]*16+bits[3*i+3]*4+bits[3*i+4];
        ReedSolomonDecoder reed = new ReedSolomonDecoder();
        // The last four symbols are passed as check symbols.
        int ok = reed.decode(data, data.length-4, 4);
        // Negative means the errors can't be corrected
        if (ok < 0)
            return null;
        // Corrected symbols are unpacked into three bars each, overwriting the bars read from the
        // image; the high two bits go to the first bar.
        if (ok > 0) { // There's errors
            for (int i=0; i < npair; i++) {// convert back
                bits[2+3*i] = data[i]>>4;
                bits[3+3*i] = (data[i]>>2)&3;
                bits[4+3*i] = data[i]&3;
            }//for
        }

        int p = -1;
        int dd = -1;
        String digits = "";

        // Bars 2..5 form two values a*3+b that are written as characters from '0' upward. For
        // example, bars 2,0,0,2 give 6 and 2, so type 62 with text "62".
        int bo1 = bits[2]*3+bits[3];
        int bo2 = bits[4]*3+bits[5];

        digits += (char)(bo1+48);
        digits += (char)(bo2+48);
        
        // Type 62 needs 67 bars with the delivery field at 53, and 59 needs 52 at 38. The five
        // listed types need 37 at 23, and any other type returns null.
        int type = bo1*10+bo2;
        if (type == 11 || type == 87 || type == 45
            || type == 92 || type == 44) {
            p = 37;
            dd = 23;
        }//if
        else if (type == 59) { //;
            p = 52;
            dd = 38;
        }//else if
        else if (type == 62) { //>
            p = 67;
            dd = 53;
        }//else if
        if (dd == -1) //I can't find dd, return
            return null;
    
        // The bar count must match the length the type demands.
        if (bits.length != p)
            return null;

        // Postal Code
        for (int i=0; i < 8; i++) {
            int n = bits[6+i*2]*3+bits[6+i*2+1];
            digits += (char)(n+48);
        }//for

        if (p == 52 || p == 67) { // Extra information
            // Reads 8 or 15 pairs from bar 22 and stops at the first pair above 9.
            if (variant == 'N') { // Numeric
                int k = 8;
                if (p == 67)
                    k = 15;
                for (int i=0; i < k; i++) {
                    int n = bits[22+i*2]*3+bits[22+i*2+1];
                    if (n > 9) break;
                    digits += (char)(n+48);
                }//for
            }//if
            else if (variant == 'C') { // CODE 64
                // Reads 5 or 10 triples from bar 22, each a six-bit index into charTable.
                int k = 5;
                if (p == 67)
                    k = 10;
                int n = 0;
                for (int i=0; i < k; i++) {
                    n = bits[22+i*3]*16
                    +bits[22+i*3+1]*4
                    +bits[22+i*3+2];
                    digits += charTable[n];
                }//for
            }//if
            else { // Raw bar values
                // Appends 16 or 31 bar values as decimal digits; these end just before the
                // delivery field at 38 or 53.
                int k = 16;
                if (p == 67)
                    k = 31;
                for (int i=0; i < k; i++) {
                    int n = bits[22+i];
                    digits += n;
                }//for
            }//else
        }//if

        // Four triples from dd, each a value 0..63 written as at least two digits: 7 gives "07"
        // and 45 gives "45".
        for (int i=0; i < 4; i++) { //Delivery Point
            int o1 = bits[dd+i*3]*16+bits[dd+i*3+1]*4+bits[dd+i*3+2];
            if (o1 < 10) // append '0'
                digits += "0";
            digits += o1;
        }//for
        return digits;
    }//decodeBits()
    
    /**
     * Returns 1 when the eight widths look even: each is under a quarter of the total, and each
     * adjacent pair lies strictly between 7/32 and 11/32 of it. For example, eight widths of 4
     * total 32 with pairs of 8, between 7 and 11, so 1 is returned. A single width of 8 fails.
     */
    private int detectGuard(int[] counts, int index)
    {
        int unit = counts[index];
        // Find the total colored length
        for (int i=1; i < 8; i++)
            unit += counts[index+i];
        // Any line is too thick
        for (int i=0; i < 8; i++) {
            if (counts[index+i] >= unit/4)
                return 0;
        }//for
        // Every pair of neighbouring widths must lie strictly
        // between 7/32 and 11/32 of the total
        int min = unit*7/32;
        int max = unit*11/32;
        for (int i=0; i < 7; i++) {
            int sum = counts[index+i]+counts[index+i+1];
            if (sum >= max)
                return 0;
            if (sum <= min)
                return 0;
        }//for
        return 1;
    }//detectGuard()
}//class
