/*
 * Decodes one row of Code 39 from a run of bar and space widths and turns the result into text.
 * decodeRow checks that character widths are even, then calls decodeCharacter on each group of
 * nine widths. It requires the guard symbol at both ends and passes the symbol values to
 * addResults. decodeText later maps those values to characters, after an optional mod-43 check,
 * and can expand the full-ASCII shift pairs. The isStartPattern, decodeStart, isEndPattern,
 * decodeEnd and getNextRange overrides let the inherited scanner find and slide over nine-element
 * windows. decodedChars is instance state that is reused for each row.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

/** @hide */
public class Code39Reader extends OneDReader
{
    /**
     * Index in codePatterns of the guard symbol. decodeRow, decodeStart and decodeEnd compare
     * decodeCharacter results against it, and it must open and close every row.
     */
    private static int startCode = 39;
    /**
     * Each entry has nine decimal digits, one per element in bar-space order, with 1 for narrow
     * and 2 for wide. An entry's position in the array is the symbol value that decodeCharacter
     * returns.
     */
    private static int[] codePatterns = {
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
        121212111, 121211121, 121112121, 111212121
    };
    /**
     * Reverse lookup from a nine-digit pattern number to its position in codePatterns, built by
     * buildPatternIndex.
     */
    private Hashtable<Integer, Integer> patternIndex;
    /**
     * Reused between rows: decodeRow clears it once the leading guard is found, so it only holds
     * symbols from the latest such row.
     */
    private ArrayList<Integer> decodedChars;
    public boolean checksumEnabled;
    private boolean fullAscii;

    public Code39Reader(boolean isVerifyChecksum,
        float narrowWidth, boolean fullAscii)
    {
        // Must run before any decoding, because decodeCharacter looks up every classified pattern
        // in patternIndex.
        buildPatternIndex();
        decodedChars = new ArrayList<Integer>();
        this.checksumEnabled = isVerifyChecksum;
        this.fullAscii = fullAscii;
        this.codeLength = 1;
        // ratio is the factor that isStartPattern and isEndPattern apply to neighbouring widths.
        // rowLength matches the nine elements that make up one character.
        this.ratio = 4;
        this.rowLength = 9;
        setThreshold(narrowWidth);
    }//Code39Reader()

    private void buildPatternIndex() {
        patternIndex = new Hashtable<Integer, Integer>();
        for (int i=0; i < codePatterns.length; i++)
            patternIndex.put(codePatterns[i], i);
    }//buildPatternIndex()

    @Override
    public int getDigitCount(int totalCols)
    {
        // Each character takes nine elements plus one gap, so n characters fill 10n-1 columns. For
        // example, 39 columns pass (39 % 10 == 9) and give 39/10+1 = 4 characters: guard, two data
        // and guard. Counts of 20 or fewer are rejected.
        if (totalCols <= 20 || totalCols%10 != 9) // 9 modulo 10
            return -1;
        return totalCols/10+1;
    }//getDigitCount()

    @Override
    public boolean hasChecksum()
    {
        return checksumEnabled;
    }//hasChecksum()

    @Override
    public double getLeadingMargin()
    {
        return 0;
    }//getLeadingMargin()

    @Override
    public double getTrailingMargin()
    {
        return 0;
    }//getTrailingMargin()

    @Override
    protected boolean isStartPattern(int ii, int[] counts,
        int j, int sum)
    {
        // A start needs either the row start (j == 1) or a preceding element that, multiplied by
        // 4, exceeds the nine-width sum. The gap after the nine elements must also be under half
        // that sum.
        return ((j == 1 || sum < counts[j-1]*this.ratio)
            && counts[j+9] < sum/2);
    }//isStartPattern()

    @Override
    protected int decodeStart(int module, int iii, int ch,
        int[] counts, int j, int sum, 
        int sum1, int o_w, int w1)
    {
        // asterisk true lets a tie for widest space pass when the first space is the widest, which
        // the guard needs.
        int sum2 = decodeCharacter(counts, j, true);
        if (sum2 == startCode) {
            // Only a guard triggers scanBars. w1 then drops to o_w if that is smaller; otherwise
            // w1 comes back unchanged.
            scanBars(module, iii, counts,
                j, 9, sum, sum2, true, sum1);
            if (o_w < w1)
                w1 = o_w;
        }//if
        return w1;
    }//decodeStart()

    @Override
    protected boolean isEndPattern(int ii, int[] counts,
        int j, int sum)
    {
        // Mirror of isStartPattern: the gap before must be under half the sum. Then either j sits
        // exactly ten before ii, or the element after the nine, multiplied by 4, exceeds the sum.
        return (counts[j-1] < sum/2
            && (j == ii-10 || sum < counts[j+9]*this.ratio));
    }//isEndPattern()

    @Override
    protected int decodeEnd(int module, int iii, int ch,
        int[] counts, int j, int sum, int sum1, int o_w,
        int w1, int w2)
    {
        int sum2 = decodeCharacter(counts, j, true);
        if (sum2 == startCode) {
            scanBars(module, iii, counts,
                j, 9, sum, sum2, false, sum1);
            if (o_w < w1)
                w1 = o_w;
        }//if
        return w1;
    }//decodeEnd()

    @Override
    protected int[] getNextRange(int[] p, int index,
        int sum, int len)
    {
        // Slides the nine-element window forward by one bar and one space. For index 0 (window
        // 0..8), widths 0 and 1 leave and widths 9 and 10 join, so sum now covers 2..10. len
        // passes through unchanged.
        sum -= p[index]+p[index+1];
        index += 2;
        sum += p[index+7]+p[index+8];
        return new int[]{index, sum, len};
    }//getNextRange()

    @Override
    public void decodeRow(int mode, int[] p,
        ScanLine r1, ScanLine r2)
    {
        // mode is the number of widths in p; digits comes from the same 10n-1 rule used by
        // getDigitCount.
        int digits = getDigitCount(mode);
        int avg = 0;
        for (int i=0; i < mode; i++)
            avg += p[i];
        // avg is the mean span of one character including its gap. Each character's own nine
        // widths must stay within a fifth of it. For example, a total of 390 over 4 characters
        // gives avg 97, so sums from 78 to 116 pass.
        avg /= digits;
        for (int i=0; i < digits; i++) {
            int sum2 = 0;
            for (int j=0; j < 9; j++) {
                sum2 += p[10*i+j];
            }
            // Inaccurate threshold
            if (Math.abs(sum2-avg) > avg/5) 
                return;
        }//for
        
        // The row is dropped at once unless its first nine widths decode as the guard.
        int first = decodeCharacter(p, 0, true);
        if (first != startCode)
            return;

        decodedChars.clear();
        decodedChars.add(first);
        int ii = -1;
        int ch = -1;
        
        // Decode the data characters
        for (ii = 10; mode-ii > 9; ii += 10) {
            ch = decodeCharacter(p, ii, false);
            if ((ch < 0 || ch > 43) && ch != 65535)
                return; 
            decodedChars.add(ch);
        }//for

        // Tail
        ch = decodeCharacter(p, ii, true);
        if (ch != startCode)
            return;
        decodedChars.add(ch);
        // Make sure this is the last character
        if (mode-ii != 9)
            return;

        // The list passed on still includes both guard symbols.
        addResults(decodedChars, r1, r2);
    }//decodeRow()

    /**
     * Adds the values from index 1 up to length-3, skipping the leading guard, and compares the
     * total mod 43 with the value at length-2. Values above 39 are lowered by one first, so 40
     * counts as 39 and 43 as 42. For example, inner values 1 and 2 with check value 3 pass.
     */
    private boolean validateChecksum(String cur)
    {
        int sum = 0;
        for (int i=1; i < cur.length()-2; i++) {
            int ch = (int)cur.charAt(i);
            if (ch > 39)
                ch--;
            sum += ch;
        }//for
        int current = (int)cur.charAt(cur.length()-2);
        if (current > 39)
            current--;
        if (sum%43 != current)
            return false;
        return true;
    }//validateChecksum()

    // Calculates symbol value occupying char_size (9) starting at the position
    // counts[start]
    private int decodeCharacter(int[] counts, int start,
        boolean asterisk)
    {
        // Works on a copy, because the widths are later overwritten with 1/2 classes and counts
        // must stay intact for the caller.
        int[] pattern = new int[9];
        int sum = 0;
        int min = 32767;
        int max = -1;

        for (int i=0; i < 9; i++) {
            pattern[i] = counts[start+i];
            sum += counts[start+i];
            if (pattern[i] < min)
                min = pattern[i];
            if (pattern[i] > max)
                max = pattern[i];
        }//for
        // All widths must be at most 4/9 of the total width consumed by the
        // pattern and at least 1/4 of the average width
        if (max > sum*4/9 || min < sum/9/4) 
            return -1;
    
        // Finds the narrowest space at odd indices; on a tie the first one is kept.
        int max1 = Integer.MAX_VALUE;
        int index1 = -1;
        // Find the first narrowest space
        for (int i=1; i < 9; i += 2) {
            if (pattern[i] < max1) {
                max1 = pattern[i];
                index1 = i;
            }//if
        }//for

        // If some other space is no wider than some bar, the character is read as one wide space
        // plus two wide bars. Otherwise all bars are narrow and every space except the narrowest
        // is wide.
        int index2 = 1;
        // Find a space, other than the narrowest, that some bar is at
        // least as wide as
        for (; index2 < 9; index2 += 2) {
            if (index2 == index1) // Skip the narrowest space
                continue;
            int index = 0;
            for (; index < 9; index += 2) {
                if (pattern[index] >= pattern[index2])
                    break;
            }//for
            if (index < 9)
                break;
        }//for
        // Example widths {1,1,1,2,2,1,2,1,1}: the narrowest space is at 1. The space at 3 (width
        // 2) is matched by the bar at 4, so this branch runs. The widest space is at 3, the widest
        // bar at 4, and the second bar at 6. The result is 111221211.
        if (index2 < 9) {
            int bar = -1;
            int index3 = -1;
            boolean eyes = false; // Is the widest one unique
            for (int i=1; i < 9; i += 2) {
                if (pattern[i] > bar) {
                    bar = pattern[i];
                    index3 = i;
                    eyes = true;
                }//if
                else if (pattern[i] == bar)
                    eyes = false;
            }//for
            // The widest space must be unique, unless decoding '*'
            // with the first space being the widest
            if (!eyes && (!asterisk
                || (asterisk && index3 != 1)))
                return -1;

            // Find the widest bar and leave it out of the next search
            int widestBar = -1;
            // The widest bar takes the first index on ties. It is then set to -1 so the next
            // search finds the runner-up.
            int widestIndex = -1;
            for (int i=0; i < 9; i += 2) {
                if (pattern[i] > widestBar) {
                    widestBar = pattern[i];
                    widestIndex = i;
                }//if
            }//for
            pattern[widestIndex] = -1;

            // Find the second widest bar, which must be unique
            int bar1 = -1;
            int index4 = -1;
            eyes = false;
            for (int i=0; i < 9; i += 2) {
                if (pattern[i] > bar1) {
                    bar1 = pattern[i];
                    index4 = i;
                    eyes = true;
                }//if
                else if (pattern[i] == bar1)
                    eyes = false;
            }//for
            // The second widest bar must be strictly wider than the remaining bars, or the
            // wide/narrow split is ambiguous.
            if (!eyes)
                return -1;
            // Rebuilds the pattern with exactly three wide elements: the widest space and the two
            // widest bars.
            for (int i=0; i < 9; i++)
                pattern[i] = 1;
            pattern[index3] = 2;
            pattern[index4] = 2;
            pattern[widestIndex] = 2;
        }//if
        else { // All bars are narrower than the other spaces
            // Bars are all narrow. A space that ties the narrowest width but is not index1 cannot
            // be classed, so the character is rejected.
            for (int i=0; i < 9; i += 2)
                pattern[i] = 1;
            for (int i=1; i < 9; i += 2) {
                if (i == index1) 
                    pattern[i] = 1;
                else if (pattern[i] == max1)
                    return -1;
                else
                    pattern[i] = 2;
            }//for
        }//else

        // Determine the character in string array
        int z = 0;
        // Reads the nine classes as a decimal number. The example above gives 111221211, which
        // patternIndex maps to 0. Unknown numbers return -1.
        for (int i=0; i < 9; i++)
            z = z*10+pattern[i];
        if (patternIndex.containsKey(z))
             return patternIndex.get(z);
        return -1;
    }//decodeCharacter()

    // Turn unicode char to string of ASCII and get character value
    @Override
    public String decodeText(String cur)
    {
        // A null return tells the caller the row failed the checksum.
        if (checksumEnabled && !validateChecksum(cur))
            return null;
        String literal = "";
        // With checksum enabled, both the check value and the trailing guard are excluded;
        // otherwise only the trailing guard is.
        int to = checksumEnabled ? cur.length()-2
            : cur.length()-1;
        for (int i=0; i < to; i++) {
            char ch = cur.charAt(i);
            // Values 0..9 add 48 to give '0'..'9', and 10..35 add 55 (10 becomes 'A'). The value
            // 39 and anything above 43 match no branch and add nothing.
            if (ch < 10) //0-9
                literal += (char)(ch+48);
            else if (ch < 36) //A-Z
                literal += (char)(ch+55);
            else if (ch == 36) //-
                literal += "-";
            else if (ch == 37) //.
                literal += ".";
            else if (ch == 38) //' '
                literal += " ";
            else if (ch == 40) //$
                literal += "$";
            else if (ch == 41) ///
                literal += "/";
            else if (ch == 42) //+
                literal += "+";
            else if (ch == 43) //%
                literal += "%";
        }//for
        if (fullAscii) // 128 characters
            literal = decodeFullAscii(literal);
        return literal;
    }//decodeText()

    // One character decode to ASCII
    public String decodeFullAscii(String s)
    {
        String res = "";
        boolean r = false;
        char out = ' ';
        for (int i=0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!r) { //I expect r = 0
                if (c == '$' || c == '%'
                    || c == '+' || c == '/') {
                    r = true; //I expect r = 1
                    out = c;
                }//if
                else if ((c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == ' ' || c == '-' || c == '.') {
                    res += c;
                    r = false;
                }//if
                else return null; //Error
            }//if
            else {
                if (out == '$') {
                    res += (char)(c-64);
                }//if
                else if (out == '%') { //Note: It's not close to ASCII
                    if (c >= 'A' && c <= 'E')
                        res += (char)(c-38);
                    else if (c >= 'F' && c <= 'J')
                        res += (char)(c-11);
                    else if (c >= 'K' && c <= 'O')
                        res += (char)(c+16);
                    else if (c >= 'P' && c <= 'T')
                        res += (char)(c+43);
                    else if (c == 'U') //NULL
                        res += (char)0;
                    else if (c == 'V') //@
                        res += (char)64;
                    else if (c == 'W') //back quote
                        res += (char)96;
                    else if (c >= 'X' && c <= 'Z') //DEL
                        res += (char)127;
                }//else if
                else if (out == '/') 
                    res += (char)(c-32);
                else if (out == '+') 
                    res += (char)(c+32);
                else return null; //Error
                // Resetting r after each pair means a shift affects only the one following
                // character.
                r = false;
            }//else
        }//for
        return res;
    }//decodeFullAscii()
}//class
