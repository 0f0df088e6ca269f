/*
 * Finds codes across the whole image by running the same five-run guard search over every row and
 * then every column, accumulating regions through the inherited scanBars and endLine. Horizontal
 * regions with a plausible point count are indexed by the rows they cover. Vertical regions are
 * then linked to indexed ones of similar width whose boxes overlap enough. Each linked pair
 * becomes a Triplet. Groups of three unused Triplets that pass sideOf are handed to Assembler, and
 * the result is kept unless it overlaps an earlier candidate. decodeRow is empty, so findBarcodes
 * is the only path that yields results.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;

public class ItfRowReader extends OneDReader {

    /**
     * Image size; it sizes the buffers and bounds the row and column loops in findBarcodes.
     */
    private int width;
    private int height;
    // regions found by both the horizontal and the vertical scan
    private ArrayList<ScanLine> merged;

    public ItfRowReader(int width, int height) {
        super();
        this.width = width;
        this.height = height;
        this.codeLength = 21;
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

    @Override
    public int getDigitCount(int ch) {
        return -1;
    }

    @Override
    public String decodeText(String code) {
        return "";
    }

    /**
     * Slides a five-run window two runs at a time. A window is recorded through scanBars when it
     * passes isGuardPattern and sits at either end or beside a run of at least 2/7 of its width.
     * Returns the smallest recorded window width, or 32767 when none matched.
     */
    @Override
    public int scanRow(int x0, int y0, int runLength, int[] runs,
                       int orientation, int param) {
        // Skip an empty leading run
        int offset = (runs[0] == 0) ? 3 : 1;
        int maxLength = 32767;
        int lineLength = runs[offset] + runs[offset + 1] + runs[offset + 2]
                + runs[offset + 3] + runs[offset + 4];
        while (offset + 5 <= runLength) {
            // Quiet zone threshold is 2/7 of the five-run width
            int quietZone = lineLength * 2 / 7;
            // For example, a 70-pixel window needs a neighbouring run of at least 20 unless it is
            // at an end.
            if ((offset == 1) || (runs[offset - 1] >= quietZone)
                    || (offset == runLength - 6) || (runs[offset + 5] >= quietZone)) {
                int type = isGuardPattern(runs, offset);
                if (type == 1) {
                    // The last argument is true only for the horizontal pass at 90.
                    scanBars(x0, y0, runs, offset, 5, orientation,
                            type, orientation == 90, param);
                    if (lineLength < maxLength) {
                        maxLength = lineLength;
                    }
                }
            }
            // Drops the first two runs and, after the shift, adds the two runs after the old
            // window, so lineLength stays the sum of runs offset to offset + 4.
            lineLength -= runs[offset]
                    + runs[offset + 1];
            offset += 2;
            lineLength += runs[offset + 3]
                    + runs[offset + 4];
        }
        return maxLength;
    }

    /**
     * Left empty; candidates come only from findBarcodes.
     */
    @Override
    public void decodeRow(int y0, int[] runs,
                          ScanLine firstRegion, ScanLine secondRegion) {
    }

    public void findBarcodes(BarcodeDecoder image, int param,
                             ArrayList<BarcodeCandidate> candidates, Histogram histogram) {

        // Scan horizontally - A
        int maxLength = (width + height > 100) ? width + height : 100;
        int[] runs = new int[maxLength];
        int[] work = new int[Math.max(width, this.height)];

        for (int y0 = 0; y0 < this.height; y0++) {
            // Count the number of runs
            int runLength = image.computeRowRuns(0, y0, runs, param,
                    90, work);
            scanRow(0, y0, runLength, runs, 90, param);
            // endLine with true closes a horizontal row, and the whole search returns if more than
            // 100000 start regions pile up.
            endLine(y0, true);
            if (getStartRegions().size() > 100000) {
                return;
            }
        }

        // When the histogram shows two modes and suggests a different threshold, every row is
        // scanned again with it. This code does not clear the regions already found.
        if (!histogram.isReady()) {
            histogram.computeStats();
            if (histogram.isBimodal()) {
                if (histogram.adjustThreshold(param) != param) {
                    param = histogram.adjustThreshold(param);
                    for (int y0 = 0; y0 < this.height; y0++) {
                        int runLength = image.computeRowRuns(0, y0, runs, param,
                                90, work);
                        scanRow(0, y0, runLength, runs, 90, param);
                        endLine(y0, true);
                    }
                }
            }
        }

        // Index the horizontal regions by row
        @SuppressWarnings("unchecked")
        ArrayList<ScanLine>[] index = new ArrayList[this.height];

        // Does a roughly correct signature size
        ArrayList<ScanLine> selected = new ArrayList<ScanLine>();
        // index[y] lists the kept horizontal regions whose merged bounds cover row y, so vertical
        // regions can look them up by row.
        for (Object obj : startRegions) {
            ScanLine region = (ScanLine) obj;
            ArrayList<?> points = region.getPoints();
            int size = points != null ? points.size() : 0;
            int signature = region.estimateWidth();
            // Keeps regions whose point count lies between 1/7 and 5/7 of their estimated width;
            // width 70 accepts 10 to 50 points. Other regions are reset.
            if ((size >= signature / 7) && (size <= signature * 5 / 7)) {
                selected.add(region);

                Rectangle2 bounds = region.mergePoints();
                for (int i = bounds.top; i < bounds.top + bounds.height; i++) {
                    if (index[i] == null) {
                        index[i] = new ArrayList<ScanLine>();

                    }
                    index[i].add(region);
                }
            } else {
                region.reset();
            }
        }

        // From here startRegions holds only the kept horizontal regions.
        startRegions = selected;

        // Scan vertically - A
        for (int x0 = 0; x0 < this.width; x0++) {
            int runLength = image.computeRowRuns(x0, 0, runs, param,
                    180, work);
            scanRow(x0, 0, runLength, runs, 180, param);
            // Columns are scanned at orientation 180 and closed with endLine(x0, false).
            endLine(x0, false);
        }

        // Does a roughly correct signature size
        selected = new ArrayList<ScanLine>();
        for (Object obj : getEndRegions()) {
            ScanLine region = (ScanLine) obj;
            ArrayList<?> points = region.getPoints();
            int size = points != null ? points.size() : 0;
            int signature = region.estimateWidth();
            if ((size >= signature / 7) && (size <= signature * 5 / 7)) {
                ArrayList<ScanLine> neighbors =
                        new ArrayList<ScanLine>();

                Rectangle2 bounds = region.mergePoints();
                for (int i = bounds.top; i < bounds.top + bounds.height; i++) {
                    if (index[i] != null) {
                        for (Object obj2 : index[i]) {
                            ScanLine candidate = (ScanLine) obj2;
                            // Each horizontal region is judged once per vertical region, even when
                            // it appears on many of that region's rows.
                            if (neighbors.contains(candidate)) {
                                continue;
                            }
                            neighbors.add(candidate);
                            Rectangle2 candidateBounds = candidate.mergePoints();
                            int candidateSize = candidate.estimateWidth();
                            // Widths must differ by less than an eighth of their sum; 70 and 80
                            // pass since 10 < 150 / 8 = 18.
                            if (Math.abs(candidateSize - signature) <
                                    (candidateSize + signature) / 8) {
                                if (candidateBounds.intersects(bounds)) {
                                    Rectangle2 intersection = candidateBounds
                                            .intersection(bounds);
                                    int intersectSize = intersection.width
                                            * intersection.height * 6;
                                    // The overlap area must exceed one sixth of each box's area.
                                    if ((bounds.width * bounds.height <
                                            intersectSize) &&
                                            (candidateBounds.width *
                                                    candidateBounds.height <
                                                    intersectSize)) {
                                        // A matching pair is linked as neighbours, and the
                                        // vertical region is listed only once in selected.
                                        region.addNeighbor(candidate);
                                        if (!selected.contains(region)) {
                                            selected.add(region);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                region.reset();
            }
        }

        // selected now only contains parts of anything which has been found
        // by both horizontal and vertical scanning and intersects.
        merged = selected;

        // Now check for triplets of bar codes to see if they form anything
        // which is valid.
        ArrayList<Triplet> triplets = new ArrayList<Triplet>();

        for (Object obj : selected) {
            ScanLine region = (ScanLine) obj;
            for (ScanLine neighbor : region.getNeighbors()) {
                // One Triplet is made per linked horizontal and vertical pair.
                Triplet triplet = new Triplet(neighbor, region);
                triplets.add(triplet);

            }
        }
        int size = triplets.size();
        // Fewer than three pairs cannot form a code.
        if (size < 3) {
            return;
        }
        for (int i = 0; i < size; i++) {
            Triplet triplet1 = triplets.get(i);
            if (triplet1.isUsed()) {
                continue;
            }
            for (int j = 0; j < size; j++) {
                if (j == i) {
                    continue;
                }
                Triplet triplet2 = triplets.get(j);
                if (triplet2.isUsed()) {
                    continue;
                }
                // With more than 64 pairs, two are only combined when hasClearPath holds over the
                // full triplet list.
                if ((size > 64) && !triplet1.hasClearPath(triplet2, triplets)) {
                    continue;
                }
                for (int k = 0; k < size; k++) {
                    if ((k == i) || (k == j)) {
                        continue;
                    }
                    Triplet triplet3 = triplets.get(k);
                    if (triplet3.isUsed()) {
                        continue;
                    }
                    // Only an arrangement for which sideOf returns 1 is assembled.
                    int type = triplet1.sideOf(triplet2, triplet3);
                    if (type != 1) {
                        continue;
                    }

                    try {
                        Assembler assembler;
                        assembler =
                                new Assembler(image, param, codeLength, triplet1,
                                        triplet2, triplet3);

                        // Marking happens once the Assembler is built, so the three stay used even
                        // if assemble then throws. A failing constructor leaves them free.
                        triplet1.markUsed();
                        triplet2.markUsed();
                        triplet3.markUsed();

                        // Build the barcode entry
                        BarcodeCandidate candidate = assembler.assemble();
                        // A code is added only if its bounds intersect none already in candidates,
                        // so the first one found in an area is kept.
                        Rectangle2 bounds = candidate.getBounds();
                        boolean used = false;
                        for (BarcodeCandidate xxx : candidates) {
                            Rectangle2 xxxbounds = xxx.getBounds();
                            if (xxxbounds.intersects(bounds)) {
                                used = true;
                                break;
                            }
                        }
                        if (!used) {
                            candidates.add(candidate);
                        }
                    } catch (Exception e) {
                        // A triplet that cannot be assembled is skipped
                    }
                }
            }
        }

        // merged is the same list as selected; it and startRegions are left empty.
        merged.clear();
        startRegions.clear();
    }

    /**
     * Accepts five runs shaped narrow, narrow, wide, narrow, narrow. The middle must be the
     * largest and lie between 2/7 and 4/7 of the total, and the others between 1/14 and 2/7. For
     * example, 10, 10, 30, 10, 10 sum to 70 with limits 20 and 5, so 1 is returned; a failure
     * returns -1.
     */
    private int isGuardPattern(int runs[], int offset) {
        // Copy the five runs and sum their width
        int lineLength = 0;
        int counts[] = new int[9];
        for (int i = 0; i < 5; i++) {
            counts[i] = runs[offset + i];
            lineLength += runs[offset + i];
        }

        // Find the biggest run
        int top = 0;
        // Slots 5 to 8 stay zero, so the search picks the first index of the largest of the five
        // runs, and ties stay at the earlier index.
        for (int j = 0; j < 4; j++) {
            for (int i = 1; i < 9; i++) {
                if (counts[i] > counts[top]) {
                    top = i;
                }
            }
        }

        // The middle run must be the widest
        if (top != 2) {
            return -1;
        }

        int bigThreshold = lineLength * 2 / 7;
        int smallThreshold = lineLength / 14;

        if ((counts[0] > bigThreshold) || (counts[0] < smallThreshold) ||
                (counts[1] > bigThreshold) || (counts[1] < smallThreshold) ||
                (counts[2] < bigThreshold) || (counts[2] > bigThreshold * 2) ||
                (counts[3] > bigThreshold) || (counts[3] < smallThreshold) ||
                (counts[4] > bigThreshold) || (counts[4] < smallThreshold)) {
            return -1;
        } else {
            return 1;
        }
    }
}
