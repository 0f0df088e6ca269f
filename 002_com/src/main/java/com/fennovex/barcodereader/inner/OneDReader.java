package com.fennovex.barcodereader.inner;

import java.util.ArrayList;

/**
 * Base of the readers driven by {@link BarcodeDecoder}.
 *
 * <p>{@link #scanRow} slides a window of {@code rowLength} runs over each scan
 * line and hands the windows that look like a start or an end guard to the
 * reader's hooks, which record the guards they decode with {@link #scanBars}.
 * Guards of consecutive lines that continue one another are gathered into a
 * {@link ScanLine} region. {@link #locateRegions} fits a line through each
 * region and {@link #setPass} pairs every start region with the end regions
 * it may bound a symbol with. The decoder then traces lines between the pairs
 * and hands their runs to {@link #addTrace}; the texts the reader decodes from
 * them gather in one candidate per pair, whose text is voted in
 * {@link #buildCandidates}.</p>
 */
public abstract class OneDReader {
    protected ArrayList<ScanLine> startRegions = new ArrayList<ScanLine>();
    protected ArrayList<ScanLine> endRegions = new ArrayList<ScanLine>();
    // regions still growing with the lines being scanned
    private ArrayList<ScanLine> openStarts = new ArrayList<ScanLine>();
    private ArrayList<ScanLine> openEnds = new ArrayList<ScanLine>();
    private ArrayList<BarcodeCandidate> candidates = new ArrayList<BarcodeCandidate>();
    // the reader finds its guards itself instead of through scanRow
    protected boolean customScan = false;
    // type of the symbols the reader decodes
    protected int codeLength;
    // ratio of the guard window to the quiet zone beside it
    protected int ratio;
    // number of runs in the guard window
    protected int rowLength;
    protected float tolerance;

    public OneDReader() {
    }

    /** Number of characters of a trace with this many runs, or -1 if no symbol has that many. */
    public abstract int getDigitCount(int runCount);

    public abstract boolean hasChecksum();

    /** Distance from the start guard to the end guard, in start guard widths; 0 if not fixed. */
    public abstract double getLeadingMargin();

    /** Distance from the end guard to the start guard, in end guard widths; 0 if not fixed. */
    public abstract double getTrailingMargin();

    /** Decodes the runs of one line traced from the start region to the end region. */
    public abstract void decodeRow(int runCount, int[] runs, ScanLine start, ScanLine end);

    /** Turns the voted character values into the text of the symbol, or null if they are not valid. */
    public abstract String decodeText(String text);

    protected boolean isStartPattern(int runCount, int[] runs, int start, int width) {
        return false;
    }

    protected int decodeStart(int x, int y, int runCount, int[] runs, int start, int orientation,
            int threshold, int width, int minWidth) {
        return minWidth;
    }

    protected boolean isEndPattern(int runCount, int[] runs, int start, int width) {
        return false;
    }

    protected int decodeEnd(int x, int y, int runCount, int[] runs, int start, int orientation,
            int threshold, int width, int minWidth, int state) {
        return minWidth;
    }

    /** Moves the guard window on by one bar and one space: {start, width, state}. */
    protected int[] getNextRange(int[] runs, int start, int width, int state) {
        width -= runs[start] + runs[start + 1];
        start += 2;
        width += runs[start + rowLength - 2] + runs[start + rowLength - 1];
        return new int[] { start, width, state };
    }

    /** Position of the check character in the text, or -1 if it has none. */
    public int getChecksumIndex(String text) {
        return -1;
    }

    /**
     * Looks for guards in the runs of one scan line starting at (x, y) and
     * running in the direction of the orientation.
     *
     * @return the width of the narrowest guard found, or 32767
     */
    public int scanRow(int x, int y, int runCount, int[] runs, int orientation, int threshold) {
        int minWidth = 32767;
        if (customScan || rowLength <= 0 || runCount < rowLength + 2) {
            return minWidth;
        }
        int width = 0;
        for (int i = 1; i <= rowLength; i++) {
            width += runs[i];
        }
        int[] range = { 1, width, runCount };
        while (range[0] + rowLength <= runCount) {
            int start = range[0];
            width = range[1];
            if (isStartPattern(runCount, runs, start, width)) {
                minWidth = decodeStart(x, y, runCount, runs, start, orientation, threshold, width, minWidth);
            }
            if (isEndPattern(runCount, runs, start, width)) {
                minWidth = decodeEnd(x, y, runCount, runs, start, orientation, threshold, width, minWidth, range[2]);
            }
            range = getNextRange(runs, start, width, range[2]);
        }
        return minWidth;
    }

    /**
     * Records a guard of {@code count} runs from {@code runs[start]} on the
     * scan line starting at (x, y), adding it to the region of the lines
     * before that it continues or starting a new region.
     */
    protected void scanBars(int x, int y, int[] runs, int start, int count, int orientation, int code,
            boolean isStart, int threshold) {
        int offset = 0;
        for (int i = 0; i < start; i++) {
            offset += runs[i];
        }
        int length = 0;
        for (int i = start; i < start + count; i++) {
            length += runs[i];
        }
        Rectangle2 point;
        switch (orientation) {
        case 180:
            point = new Rectangle2(x, y + offset, 1, length);
            break;
        case 270:
            point = new Rectangle2(x - offset - length + 1, y, length, 1);
            break;
        case 360:
            point = new Rectangle2(x, y - offset - length + 1, 1, length);
            break;
        default:
            point = new Rectangle2(x + offset, y, length, 1);
            break;
        }
        ArrayList<ScanLine> open = isStart ? openStarts : openEnds;
        for (ScanLine region : open) {
            if (region.getOrientation() == orientation && region.getType() == threshold
                    && region.getIndex() == code && region.acceptsPoint(point, false)) {
                region.addPoint(point);
                return;
            }
        }
        ScanLine region = new ScanLine(orientation, code, point, isStart,
                isStart ? getLeadingMargin() : getTrailingMargin(), count, threshold);
        open.add(region);
        (isStart ? startRegions : endRegions).add(region);
    }

    /** Closes the regions of one side that the scan line at this coordinate did not continue. */
    public void endLine(int line, boolean isStart) {
        ArrayList<ScanLine> open = isStart ? openStarts : openEnds;
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).isNear(line)) {
                open.remove(i);
            }
        }
    }

    /**
     * Joins start regions of the same guard where one goes on from the end of
     * the other and fits a line through each, as locateRegions does.
     */
    public void mergeLines() {
        for (int i = 0; i < startRegions.size(); i++) {
            ScanLine first = startRegions.get(i);
            for (int j = startRegions.size() - 1; j > i; j--) {
                ScanLine second = startRegions.get(j);
                if (first.getOrientation() == second.getOrientation() && first.getType() == second.getType()
                        && first.getIndex() == second.getIndex()
                        && first.acceptsPoint(second.getPoints().get(0), false)) {
                    for (Rectangle2 point : second.getPoints()) {
                        first.addPoint(point);
                    }
                    startRegions.remove(j);
                }
            }
        }
        startRegions = fitRegions(startRegions);
    }

    /** Fits a line through each region, leaving out those too short or too crooked for one. */
    public void locateRegions() {
        startRegions = fitRegions(startRegions);
        endRegions = fitRegions(endRegions);
    }

    private ArrayList<ScanLine> fitRegions(ArrayList<ScanLine> regions) {
        ArrayList<ScanLine> fitted = new ArrayList<ScanLine>();
        for (ScanLine region : regions) {
            if (region.fitLine()) {
                region.updateWidth();
                fitted.add(region);
            }
        }
        return fitted;
    }

    /**
     * Pairs the start regions with the end regions for one pass: pass 0 pairs
     * regions of any threshold, pass 1 those of the same threshold and pass 2
     * those of different thresholds.
     */
    public void setPass(int pass) {
        for (ScanLine start : startRegions) {
            start.clearNeighbors();
            for (ScanLine end : endRegions) {
                if (start.matches(end, pass, codeLength)) {
                    start.addNeighbor(end);
                }
            }
        }
    }

    /** Number of characters of a trace with this many runs, or -1 if it cannot be a symbol. */
    public int checkRunCount(int runCount) {
        return getDigitCount(runCount);
    }

    /** Decodes one traced line; a run count of -1 ends the traces between two regions. */
    public void addTrace(int runCount, int[] runs, ScanLine start, ScanLine end) {
        if (runCount > 0 && checkRunCount(runCount) != -1) {
            decodeRow(runCount, runs, start, end);
        }
    }

    /** Adds the character values decoded from one trace to the candidate of its two regions. */
    protected void addResults(ArrayList<Integer> values, ScanLine start, ScanLine end) {
        StringBuilder text = new StringBuilder();
        for (Integer value : values) {
            text.append((char) value.intValue());
        }
        String s = text.toString();
        for (BarcodeCandidate candidate : candidates) {
            if (candidate.getStartSide() == start && candidate.getEndSide() == end && candidate.matchesText(s)) {
                candidate.addText(s);
                return;
            }
        }
        candidates.add(new BarcodeCandidate(s, start, end, codeLength));
    }

    /** Votes the text of each candidate, dropping those whose text does not decode. */
    public void buildCandidates() {
        for (int i = candidates.size() - 1; i >= 0; i--) {
            if (!candidates.get(i).decodeWith(this)) {
                candidates.remove(i);
            }
        }
    }

    /** Joins candidates of the same text that share a region. */
    public void mergeCandidates() {
        for (int i = 0; i < candidates.size(); i++) {
            BarcodeCandidate first = candidates.get(i);
            for (int j = candidates.size() - 1; j > i; j--) {
                BarcodeCandidate second = candidates.get(j);
                if (first.getText().equals(second.getText()) && (first.getStartSide() == second.getStartSide()
                        || first.getEndSide() == second.getEndSide())) {
                    first.setHits(first.getHits() + second.getHits());
                    candidates.remove(j);
                }
            }
        }
    }

    /** Drops the candidates read on a single line only. */
    public void finalizeCandidates() {
        for (int i = 0; i < candidates.size(); i++) {
            if (candidates.get(i).getHits() < 2) {
                candidates.set(i, null);
            }
        }
    }

    public ArrayList<BarcodeCandidate> getCandidates() {
        return candidates;
    }

    public ArrayList<ScanLine> getStartRegions() {
        return startRegions;
    }

    public ArrayList<ScanLine> getEndRegions() {
        return endRegions;
    }

    /** Text of the voted character values, or null if one was not recognized or they do not decode. */
    public String lookupText(String text) {
        if (text.indexOf((char) 65535) != -1) {
            return null;
        }
        return decodeText(text);
    }

    public int lookupScore(String text) {
        return text.length();
    }

    /** Whether a text read often enough on its own may stand when the voted text does not decode. */
    public boolean allowsFallback() {
        return hasChecksum();
    }

    public int getCodeType() {
        return codeLength;
    }

    public void setThreshold(float tolerance) {
        this.tolerance = tolerance;
    }

    /** Clears the candidates of the last orientation. */
    public void reset() {
        candidates.clear();
    }

    /** Drops all regions found. */
    public void release() {
        startRegions.clear();
        endRegions.clear();
        openStarts.clear();
        openEnds.clear();
        candidates.clear();
    }
}
