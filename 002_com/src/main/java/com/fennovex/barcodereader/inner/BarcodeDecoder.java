/*
 * Finds one-dimensional barcodes in one image by turning scan lines into run-length arrays and
 * handing them to a list of readers chosen from a ScanOptions object. readBarcodes builds the
 * readers and runs up to three passes through scanPass. scanPass sets a rotation on the options
 * and calls traceRotation, which sweeps whole lines through scanLines and computeRowRuns, then
 * traces between the pattern regions the readers found with traceBetween and the measure methods.
 * A shared Histogram is filled from pixel values during the first sweep and then supplies adjusted
 * thresholds. Once previousResults is set, later sweeps whiten barcodes already found and pass 2
 * drops regions over them; all results end in removeOverlaps.
 */
package com.fennovex.barcodereader.inner;

import com.ixleza.barcoding.reading.Directions;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.ArrayList;

/**
 * Orchestrates barcode decoding for a single image.
 *
 * <p>Creates a {@link PixelSource} for pixel access and runs the enabled
 * readers over the requested orientations in up to three passes:</p>
 * <ol>
 *   <li><b>Pass 0:</b> scan with the configured threshold, rescanning with a
 *       histogram-adjusted threshold once the histogram is available.</li>
 *   <li><b>Pass 1:</b> rescan using histogram-derived threshold candidates,
 *       masking the areas of barcodes already found.</li>
 *   <li><b>Pass 2:</b> retrace while skipping pattern regions that overlap
 *       barcodes already found.</li>
 * </ol>
 *
 * <p>Passes 1 and 2 only run while the histogram is not bimodal and fewer
 * results than requested have been found. Overlapping results of the same
 * type are reduced to the best one.</p>
 */
public class BarcodeDecoder {
    /**
     * Null for pass 0. Before pass 1 it is set to the very list that collects results, so pass 1
     * masks only pass-0 barcodes, while pass 2 also sees what pass 1 appended. computeRowRuns
     * masks only while this is non-null, and intersectsAnyRegion iterates it without a null check.
     */
    private ArrayList<BarcodeCandidate> previousResults;
    /**
     * Every gray-value read in this class goes through this source, which is built over the given
     * region.
     */
    private PixelSource pixelSource;
    /**
     * The full image size, not the region size, bounds all sweeps, traces and pixel checks below.
     */
    private int width;
    private int height;
    /**
     * Until isReady() is true, computeRowRuns adds each pixel value it reads to the histogram
     * counts; after computeStats the histogram supplies bimodality and adjusted or candidate
     * thresholds.
     */
    private Histogram histogram;

    /**
     * Both constructors differ only in the image type passed through to PixelSource.
     */
    public BarcodeDecoder(BufferedImage image, int regionX, int regionY, int regionWidth, int regionHeight) {
        pixelSource = new PixelSource(image, regionX, regionY, regionWidth, regionHeight);
        width = image.getWidth();
        height = image.getHeight();
        histogram = new Histogram();
    }

    public BarcodeDecoder(RenderedImage image, int regionX, int regionY, int regionWidth, int regionHeight) {
        pixelSource = new PixelSource(image, regionX, regionY, regionWidth, regionHeight);
        width = image.getWidth();
        height = image.getHeight();
        histogram = new Histogram();
    }

    /**
     * Returns an empty array when no reader or detector is enabled. Otherwise reader results from
     * all passes and detector results are pooled, and overlaps are then pruned.
     */
    public BarcodeCandidate[] readBarcodes(ScanOptions so) {
        // The order of the adds below is the order in which readers see every line and add to the
        // results. traceRotation stops once maxResults is reached, so readers added earlier take
        // precedence.
        ArrayList<OneDReader> readers = new ArrayList<>();
        if (so.edgeStageEnabled) {
            readers.add(new EdgeStage(so.readerConfig));
        }

        if (so.code39Enabled) {
            // The same flag builds one of two implementations. The boolean argument true is used
            // only for the alt flag below.
            if (so.useCode39Reader) {
                readers.add(new Code39Reader(so.readerOption, so.readerConfig, false));
            } else {
                readers.add(new CodabarLikeReader(so.readerOption, so.readerConfig, false));
            }
        }

        if (so.code39AltEnabled) {
            if (so.useCode39Reader) {
                readers.add(new Code39Reader(so.readerOption, so.readerConfig, true));
            } else {
                readers.add(new CodabarLikeReader(so.readerOption, so.readerConfig, true));
            }
        }

        if (so.upcAEnabled) {
            readers.add(new UpcAReader(so.readerConfig));
        }

        if (so.runStageEnabled) {
            readers.add(new RunStage(so.readerConfig));
        }

        if (so.barStageEnabled) {
            readers.add(new BarStage(so.readerConfig));
        }

        if (so.ean13Enabled) {
            readers.add(new Ean13Reader(so.readerConfig));
        }

        if (so.msiEnabled) {
            readers.add(new MsiReader(so.readerOption, so.readerConfig));
        }

        if (so.codabarEnabled) {
            readers.add(new CodabarReader(so.readerConfig));
        }

        if (so.trackingStageEnabled) {
            readers.add(new TrackingStage(so.readerConfig));
        }

        if (so.code39LikeEnabled) {
            readers.add(new Code39LikeReader(so.readerOption, so.readerConfig));
        }

        if (so.codabar2Enabled) {
            readers.add(new CodabarReader2(so.readerConfig));
        }

        // Readers given this decoder can call back into its public pixel and run helpers.
        if (so.digitReaderEnabled) {
            readers.add(new DigitReader(this, so.readerConfig));
        }

        if (so.reversedDigitEnabled) {
            readers.add(new ReversedDigitReader(this, so.readerConfig));
        }

        if (so.codabarRowEnabled) {
            readers.add(new CodabarRowReader(this, so.readerConfig));
        }

        if (so.patternRowEnabled) {
            readers.add(new PatternRowReader(this, 'N', so.readerConfig));
        }

        if (so.rss14Enabled) {
            readers.add(new RSS14Reader(this, so.readerConfig));
        }

        if (so.expandedCodeEnabled) {
            readers.add(new ExpandedCodeReader(so.readerOption, so.readerConfig));
        }

        // Detectors take no part in the passes. They run once, after the readers, at a base
        // threshold of 128.
        ArrayList<OneDReader> detectors = new ArrayList<>();
        if (so.scanlineLocatorEnabled) {
            detectors.add(new ScanlineLocator(width, height, so.scanStep));
        }

        if (so.itfRowEnabled) {
            detectors.add(new ItfRowReader(width, height));
        }

        if (readers.size() == 0 && detectors.size() == 0) {
            return new BarcodeCandidate[0];
        }

        // Cleared so pass 0 reads unmasked pixels, even when this decoder was used before.
        previousResults = null;
        ArrayList<BarcodeCandidate> results = new ArrayList<>();
        if (readers.size() != 0) {
            results.addAll(scanPass(readers, so, 0));
            // Pass 0 computes the histogram stats. A bimodal histogram has already given pass 0 an
            // adjusted threshold, so the extra passes are skipped then, and also once
            // expectedCount or maxResults is reached.
            if (!histogram.isBimodal() && results.size() < so.expectedCount && results.size() < so.maxResults) {
                // Aliasing this field to results is what lets pass 1 and pass 2 mask and filter
                // against what was found so far.
                previousResults = results;
                results.addAll(scanPass(readers, so, 1));
                // Pass 2 runs only when pass 1 still left the total below both limits.
                if (results.size() < so.expectedCount && results.size() < so.maxResults) {
                    results.addAll(scanPass(readers, so, 2));
                }
            }

            // Readers are rebuilt on every call, so after the last pass they are reset and
            // released.
            for (OneDReader reader : readers) {
                reader.reset();
                reader.release();
            }
        }

        if (detectors.size() != 0) {
            ArrayList<BarcodeCandidate> detected = new ArrayList<>();
            // A separate list collects detector output before it joins the reader results.
            runThresholdDetectors(detectors, 128, detected);
            // The detectors were handed the histogram; its stats are computed again after they
            // run.
            histogram.computeStats();
            results.addAll(detected);
        }

        // Reader and detector results are deduplicated together, so a detector hit can displace a
        // reader hit of the same type.
        ArrayList<BarcodeCandidate> unique = removeOverlaps(results);
        BarcodeCandidate[] candidates = new BarcodeCandidate[unique.size()];

        for (int i = 0; i < unique.size(); ++i) {
            candidates[i] = unique.get(i);
        }

        return candidates;
    }

    /**
     * Of two overlapping candidates of the same type keeps the one with the
     * higher score, or the one with the larger bounds on a tie.
     */
    private ArrayList<BarcodeCandidate> removeOverlaps(ArrayList<BarcodeCandidate> candidates) {
        // Each pair i < j is compared once, and the losing slot is set to null. For example,
        // scores 0.8 and 0.6 drop j. On a tie, bounds of 100×20 (2000) against 80×20 (1600) drop
        // j, while equal areas drop i.
        for (int i = 0; i < candidates.size(); ++i) {
            BarcodeCandidate first = candidates.get(i);
            if (first != null) {
                for (int j = i + 1; j < candidates.size(); ++j) {
                    BarcodeCandidate second = candidates.get(j);
                    // Only candidates of the same type compete. The bounds-rectangle test must
                    // pass as well as the candidate's own overlaps check.
                    if (second != null && first.getType() == second.getType()
                            && first.getBounds().intersects(second.getBounds()) && first.overlaps(second)) {
                        if (first.getMatchScore() > second.getMatchScore()) {
                            candidates.set(j, null);
                        } else if (first.getMatchScore() < second.getMatchScore()) {
                            candidates.set(i, null);
                        } else {
                            Rectangle2 firstBounds = first.getBounds();
                            Rectangle2 secondBounds = second.getBounds();
                            if (firstBounds.width * firstBounds.height > secondBounds.width * secondBounds.height) {
                                candidates.set(j, null);
                            } else {
                                candidates.set(i, null);
                            }
                        }
                    }
                }
            }
        }

        // Nulled slots are dropped here, and the survivors keep their original order.
        ArrayList<BarcodeCandidate> remaining = new ArrayList<>();

        for (int i = 0; i < candidates.size(); ++i) {
            if (candidates.get(i) != null) {
                remaining.add(candidates.get(i));
            }
        }

        return remaining;
    }

    /**
     * Maps compass directions to rotations. Any east-facing direction gives 90, south gives 180,
     * any west-facing direction gives 270, and north gives 360. Each rotation is traced at most
     * once per pass, even when several directions map to it.
     */
    private ArrayList<BarcodeCandidate> scanPass(ArrayList<OneDReader> readers, ScanOptions so, int pass) {
        ArrayList<BarcodeCandidate> found = new ArrayList<>();
        if (so.directions.contains(Directions.EAST) || so.directions.contains(Directions.NORTH_EAST)
                || so.directions.contains(Directions.SOUTH_EAST)) {
            // The rotation is passed to traceRotation through the shared options object, so it
            // must be set before each call.
            so.rotation = 90;
            found.addAll(traceRotation(readers, so, pass));
        }

        if (so.directions.contains(Directions.SOUTH)) {
            so.rotation = 180;
            found.addAll(traceRotation(readers, so, pass));
        }

        if (so.directions.contains(Directions.WEST) || so.directions.contains(Directions.NORTH_WEST)
                || so.directions.contains(Directions.SOUTH_WEST)) {
            so.rotation = 270;
            found.addAll(traceRotation(readers, so, pass));
        }

        if (so.directions.contains(Directions.NORTH)) {
            so.rotation = 360;
            found.addAll(traceRotation(readers, so, pass));
        }

        return found;
    }

    private ArrayList<BarcodeCandidate> traceRotation(ArrayList<OneDReader> readers, ScanOptions so, int pass) {
        // One buffer serves both whole-line sweeps and traces. It holds at least 100 entries; for
        // example, a 640×480 image gives 1120.
        int runsLength = width + height > 100 ? width + height : 100;
        int[] runs = new int[runsLength];
        int threshold = so.threshold;
        // Once the histogram is ready and bimodal, every rotation starts from the adjusted
        // threshold instead of the configured one.
        if (histogram.isReady() && histogram.isBimodal()) {
            threshold = histogram.adjustThreshold(threshold);
        }

        // The histogram becomes ready after the first rotation of pass 0, so only that sweep fills
        // it, and only that rotation can do the rescan below. Pass 2 does no sweep; it works on
        // the regions the readers already hold.
        if (pass == 0) {
            int usedThreshold = scanLines(readers, runs, threshold, so.rotation, so.scanStep);
            if (!histogram.isReady()) {
                histogram.computeStats();
                // The rescan runs only when the adjustment actually changes the threshold. Both
                // sweeps feed the same readers before their regions are located.
                if (histogram.isBimodal() && histogram.adjustThreshold(usedThreshold) != usedThreshold) {
                    scanLines(readers, runs, histogram.adjustThreshold(usedThreshold), so.rotation, so.scanStep);
                }
            }
        } else if (pass == 1) {
            // Pass 1 makes one full sweep per histogram candidate threshold. A candidate equal to
            // 128 is skipped.
            int[] candidates = histogram.getCandidates();

            for (int i = 0; i < candidates.length; ++i) {
                if (candidates[i] != 128) {
                    scanLines(readers, runs, candidates[i], so.rotation, so.scanStep);
                }
            }
        }

        ArrayList<BarcodeCandidate> found = new ArrayList<>();

        for (OneDReader reader : readers) {
            reader.checkRunCount(so.runCountSetting);
            reader.reset();
            // Pass 2 replaces the reader's start and end region lists with copies that keep only
            // regions clear of every earlier barcode. previousResults is always set by then.
            if (pass == 2) {
                ArrayList<ScanLine> keptStart = new ArrayList<>();
                for (ScanLine region : reader.getStartRegions()) {
                    if (!intersectsAnyRegion(region)) {
                        keptStart.add(region);
                    }
                }
                reader.startRegions = keptStart;

                ArrayList<ScanLine> keptEnd = new ArrayList<>();
                for (ScanLine region : reader.getEndRegions()) {
                    if (!intersectsAnyRegion(region)) {
                        keptEnd.add(region);
                    }
                }
                reader.endRegions = keptEnd;
            }

            // Regions are located after the pass-2 filtering, so dropped regions take no part in
            // the tracing below.
            reader.locateRegions();
            // TrackingStage gets the decoder and run buffer before any pairs are handed to it.
            if (reader instanceof TrackingStage) {
                ((TrackingStage) reader).prepare(this, runs);
            }

            reader.setPass(pass);
            // Every start region that is not yet decoded is paired with each of its undecoded
            // neighbours. A region with a null neighbour list is skipped.
            for (ScanLine region : reader.getStartRegions()) {
                if (region.decoded) {
                    continue;
                }
                ArrayList<ScanLine> neighbors = region.getNeighbors();
                if (neighbors == null) {
                    continue;
                }
                for (ScanLine neighbor : neighbors) {
                    if (neighbor.decoded) {
                        continue;
                    }
                    // TrackingStage takes the pair directly with a run count of 0 and does its own
                    // tracing, so traceBetween is not used for it.
                    if (reader instanceof TrackingStage) {
                        ((TrackingStage) reader).addTrace(0, runs, region, neighbor);
                        continue;
                    }
                    // Both trace modes run for every pair, giving the reader traces over the
                    // shared span and over the aligned starts.
                    traceBetween(reader, region, neighbor, runs, 0);
                    traceBetween(reader, region, neighbor, runs, 1);
                }
            }

            // The order is build, merge, decode both sides with the run buffer, compute the quad,
            // then finalize. Finalizing may leave null entries, which the loop below skips.
            reader.buildCandidates();
            reader.mergeCandidates();
            for (BarcodeCandidate candidate : reader.getCandidates()) {
                candidate.getStartSide().decode(this, runs);
                candidate.getEndSide().decode(this, runs);
                candidate.computeQuad();
            }

            reader.finalizeCandidates();
            for (BarcodeCandidate candidate : reader.getCandidates()) {
                if (candidate == null) {
                    continue;
                }
                found.add(candidate);
                // The maxResults cap counts only within this rotation's list, so results from
                // several rotations or passes can add up to more.
                if (so.maxResults <= found.size()) {
                    break;
                }
            }

            if (so.maxResults <= found.size()) {
                break;
            }
        }

        // The DataBar row decoding below runs only when at least one of its two flags is on.
        if (!so.dataBarPass2Enabled && !so.dataBarPass5Enabled) {
            return found;
        }

        for (BarcodeCandidate candidate : found) {
            // Only candidates whose type is reported valid are decoded again as DataBar rows.
            if (!candidate.isValidType()) {
                continue;
            }

            if (so.dataBarPass2Enabled) {
                // A fresh decoder, built with argument 2 or 5, is created for each candidate.
                new DataBarDecoder(2).decodeRow(candidate, this, runs);
            }

            if (so.dataBarPass5Enabled) {
                new DataBarDecoder(5).decodeRow(candidate, this, runs);
            }
        }

        return found;
    }

    /**
     * The base threshold is replaced by the histogram's adjustment when the histogram is ready and
     * bimodal. Each detector is then dispatched by its concrete class, and an instance of neither
     * class does nothing.
     */
    private void runThresholdDetectors(ArrayList<OneDReader> detectors, int threshold, ArrayList<BarcodeCandidate> results) {
        if (histogram.isReady() && histogram.isBimodal()) {
            threshold = histogram.adjustThreshold(threshold);
        }

        for (int i = 0; i < detectors.size(); ++i) {
            OneDReader detector = detectors.get(i);
            if (detector instanceof ScanlineLocator) {
                ((ScanlineLocator) detector).scanForSymbols(this, threshold, results, histogram);
            }

            if (detector instanceof ItfRowReader) {
                ((ItfRowReader) detector).findBarcodes(this, threshold, results, histogram);
            }
        }
    }

    /**
     * Feeds every scan line of one orientation to the readers. The line step
     * shrinks while readers report small values and returns to the base step
     * after eight lines without them.
     */
    private int scanLines(ArrayList<OneDReader> readers, int[] runs, int threshold, int rotation, int baseStep) {
        // Rotations 90 and 270 scan rows, and 180 and 360 scan columns. fixedCoord is the first
        // pixel of the line in reading order: 0 for 90 and 180, and the last index for 270 and
        // 360, which computeRowRuns reads backwards.
        boolean horizontal = rotation == 90 || rotation == 270;
        int lineLength = horizontal ? width : height;
        int lineCount = horizontal ? height : width;
        int fixedCoord = rotation != 90 && rotation != 180 ? lineLength - 1 : 0;
        // The compressed copy needs the same capacity as the run buffer.
        int[] compressed = new int[runs.length];
        int[] buffer = new int[lineLength];
        int step = baseStep;
        int fineLinesLeft = 0;

        // The line index advances by an adaptive step. For example, with baseStep 4, a smallest
        // reader value of 16 gives 16/8 = 2: eight fine lines are armed and the step drops to 2.
        // Each later line whose step would be at least 4 counts one down, and after eight such
        // lines the step is 4 again.
        for (int line = 0; line < lineCount; line += step) {
            int x = horizontal ? fixedCoord : line;
            int y = horizontal ? line : fixedCoord;
            int runCount = computeRowRuns(x, y, runs, threshold, rotation, buffer);
            int compressedCount = runCount;
            // Run compression is applied only at the neutral threshold of 128.
            if (threshold == 128) {
                compressedCount = compressRuns(runs, runCount, compressed);
            }

            // Starts high, so an empty reader list gives a next step of 4095 and the sweep
            // finishes after one line unless baseStep is larger.
            int minValue = 32767;
            for (OneDReader reader : readers) {
                int value = reader.scanRow(x, y, runCount, runs, rotation, threshold);
                if (value < minValue) {
                    minValue = value;
                }

                // Readers see the compressed array only when compression actually merged
                // something.
                if (compressedCount != runCount) {
                    int compressedValue = reader.scanRow(x, y, compressedCount, compressed, rotation, threshold);
                    if (compressedValue < minValue) {
                        minValue = compressedValue;
                    }
                }

                reader.endLine(line, true);
                reader.endLine(line, false);
            }

            // Division by 8 can give 0, so the step is raised to 1 to keep the loop advancing.
            int nextStep = minValue / 8;
            if (nextStep == 0) {
                nextStep = 1;
            }

            if (nextStep < baseStep) {
                fineLinesLeft = 8;
                // Within a fine stretch the step only shrinks; a larger value that is still below
                // baseStep only re-arms the eight-line counter.
                if (nextStep < step) {
                    step = nextStep;
                }
            } else if (fineLinesLeft > 0 && --fineLinesLeft == 0) {
                step = baseStep;
            }
        }

        // Returns the threshold it was given, so traceRotation can compare it with the histogram's
        // adjusted value.
        return threshold;
    }

    /**
     * Copies the runs, joining each one-pixel run at an odd index + 1 with
     * the runs on both sides of it.
     */
    private int compressRuns(int[] runs, int count, int[] output) {
        // Index 0 counts leading light pixels, so odd indices are dark runs and the merged
        // one-pixel run is a light gap. For example, runs 5, 1 and 3 starting at an odd index
        // become one run of 9, and reading resumes three entries later.
        int outCount = 0;
        int i = 0;

        while (i < count) {
            if (i % 2 == 1 && runs[i + 1] == 1) {
                output[outCount++] = runs[i] + 1 + runs[i + 2];
                i += 3;
                continue;
            }
            output[outCount++] = runs[i];
            i++;
        }

        return outCount;
    }

    /**
     * Traces scan lines between two pattern regions and hands the run
     * lengths to the reader.
     *
     * When mode = 0, only the span shared by both regions is traced.
     * When mode = 1, both regions are traced from their start over the
     * shorter of the two lengths.
     */
    private void traceBetween(OneDReader reader, ScanLine edge1,
                               ScanLine edge2, int[] groups, int mode) {
        // Orientation comes from edge1 only. Each edge's type value is used as the threshold at
        // its own end.
        int orientation = edge1.getOrientation();
        int threshold1 = edge1.getType();
        int threshold2 = edge2.getType();
        boolean horizontal = (orientation == 90 || orientation == 270);
        // For rows (90 or 270) the traced axis is y; for columns it is x. Starts and ends are then
        // swapped as needed so each start is the smaller value.
        int start1 = horizontal ? (int) edge1.getStartPoint().pointY : (int) edge1.getStartPoint().pointX;
        int end1 = horizontal ? (int) edge1.getEndPoint().pointY : (int) edge1.getEndPoint().pointX;
        int start2 = horizontal ? (int) edge2.getStartPoint().pointY : (int) edge2.getStartPoint().pointX;
        int end2 = horizontal ? (int) edge2.getEndPoint().pointY : (int) edge2.getEndPoint().pointX;
        int length1 = end1 - start1;
        int length2 = end2 - start2;
        if (length1 < 0) {
            int tempVal = end1;
            end1 = start1;
            start1 = tempVal;
            length1 = -length1;
        }
        if (length2 < 0) {
            int tempVal = end2;
            end2 = start2;
            start2 = tempVal;
            length2 = -length2;
        }
        int steps;
        // For example, edge1 spanning 10..50 and edge2 spanning 20..60 give mode 0 a shared start
        // of 20 and 30 steps, so 31 lines from 20 to 50. Mode 1 uses starts 10 and 20 with min(40,
        // 40) = 40 steps.
        if (mode == 0) {
            start1 = Math.max(start1, start2);
            start2 = Math.max(start1, start2);
            int min = Math.min(end1, end2);
            Math.min(min, end2);
            steps = min - start1;
            // With no shared span, the method returns before the closing trace call at the end, so
            // nothing is sent to the reader for this pair.
            if (steps < 0) {
                return;
            }
        } else {
            steps = Math.min(length1, length2);
        }
        for (int step = 0; step <= steps; step++) {
            int startCoord;
            int startAcross;
            int endCoord;
            int endAcross;
            // In both branches the Coord values end up as x and the Across values as y; each
            // edge's slope and intercept give the coordinate that is not stepped.
            if (horizontal) {
                startAcross = start1 + step;
                startCoord = (int) (edge1.getSlope() * startAcross + edge1.getIntercept());
                endAcross = start2 + step;
                endCoord = (int) (edge2.getSlope() * endAcross + edge2.getIntercept());
            } else {
                startCoord = start1 + step;
                startAcross = (int) (edge1.getSlope() * startCoord + edge1.getIntercept());
                endCoord = start2 + step;
                endAcross = (int) (edge2.getSlope() * endCoord + edge2.getIntercept());
            }
            // A line is skipped when either endpoint falls outside the image; this check also
            // keeps the first isAboveThreshold calls below in range.
            if (startCoord < 0 || startCoord >= width || startAcross < 0 || startAcross >= height ||
                endCoord < 0 || endCoord >= width || endAcross < 0 || endAcross >= height) {
                continue;
            }
            // An endpoint that lands on a light pixel walks toward the other edge until it meets a
            // dark pixel. For 90 the start moves right and the end left; 180 uses down and up, 270
            // left and right, and 360 up and down. If no dark pixel is found, the walk stops one
            // step past the image border.
            if (orientation == 90) {
                if (isAboveThreshold(startCoord, startAcross, threshold1)) {
                    do {
                        startCoord += 1;
                    } while (startCoord < width && isAboveThreshold(startCoord, startAcross, threshold1));
                }
                if (isAboveThreshold(endCoord, endAcross, threshold2)) {
                    do {
                        endCoord -= 1;
                    } while (endCoord >= 0 && isAboveThreshold(endCoord, endAcross, threshold2));
                }
            } else if (orientation == 180) {
                if (isAboveThreshold(startCoord, startAcross, threshold1)) {
                    do {
                        startAcross += 1;
                    } while (startAcross < height && isAboveThreshold(startCoord, startAcross, threshold1));
                }
                if (isAboveThreshold(endCoord, endAcross, threshold2)) {
                    do {
                        endAcross -= 1;
                    } while (endAcross >= 0 && isAboveThreshold(endCoord, endAcross, threshold2));
                }
            } else if (orientation == 270) {
                if (isAboveThreshold(startCoord, startAcross, threshold1)) {
                    do {
                        startCoord -= 1;
                    } while (startCoord >= 0 && isAboveThreshold(startCoord, startAcross, threshold1));
                }
                if (isAboveThreshold(endCoord, endAcross, threshold2)) {
                    do {
                        endCoord += 1;
                    } while (endCoord < width && isAboveThreshold(endCoord, endAcross, threshold2));
                }
            } else if (orientation == 360) {
                if (isAboveThreshold(startCoord, startAcross, threshold1)) {
                    do {
                        startAcross -= 1;
                    } while (startAcross >= 0 && isAboveThreshold(startCoord, startAcross, threshold1));
                }
                if (isAboveThreshold(endCoord, endAcross, threshold2)) {
                    do {
                        endAcross += 1;
                    } while (endAcross < height && isAboveThreshold(endCoord, endAcross, threshold2));
                }
            }
            // This trace uses isolated-pixel merging, with the threshold interpolated from edge1's
            // value to edge2's.
            int runCount = measureRuns(startCoord, startAcross, endCoord, endAcross, groups, threshold1, threshold2);

            // On rejection, each one-pixel run following a wider run is marked -1. Each mark later
            // joins three runs into one, which removes two runs from the count.
            if (reader.checkRunCount(runCount) == -1) {
                // Mark one-pixel runs following a wider run and retry with them merged away
                int merged = 0;
                for (int i = 1; i < runCount - 1; i++) {
                    if (groups[i] == 1 && groups[i - 1] > 1) {
                        groups[i] = -1;
                        merged++;
                    }
                }
                if (reader.checkRunCount(runCount - 2 * merged) != -1) {
                    // Compaction example: 0,4,1,3,2 with index 2 marked makes index 1 equal to 4 +
                    // 1 + 3 = 8, and the 2 moves down to index 2. Chained marks keep folding into
                    // the same run because the shift grows by two each time.
                    int shift = 0;
                    for (int i = 1; i < runCount; i++) {
                        if (groups[i] == -1) {
                            groups[i - 1 - shift] += groups[i + 1] + 1;
                            i++;
                            shift += 2;
                        } else {
                            groups[i - shift] = groups[i];
                        }
                    }
                    runCount -= merged * 2;
                } else {
                    // When merging still gives a count the reader rejects, the line is measured
                    // again with cross-line smoothing. If that is rejected too, the line is
                    // skipped.
                    runCount = measureSmoothedRuns(startCoord, startAcross, endCoord, endAcross, groups,
                                                   threshold1, threshold2);
                    if (reader.checkRunCount(runCount) == -1) {
                        continue;
                    }
                }
            }
            reader.addTrace(runCount, groups, edge1, edge2);
        }
        // EdgeStage and BarStage get a closing call with -1 and null after the lines of a pair.
        // traceRotation calls this method once per mode, so they receive two such calls per pair.
        if ((reader instanceof EdgeStage) || (reader instanceof BarStage)) {
            reader.addTrace(-1, null, edge1, edge2);
        }
    }

    /**
     * Builds a run-length array for a single scan line (row or column).
     *
     * @param scanIndex the column index used for vertical scans
     * @param position  the row index used for horizontal scans
     * @param groups    output run-length array
     * @param threshold binary or adaptive threshold value
     * @param rotation  rotation angle that determines scan direction
     * @param buffer    pixel buffer to fill with line data
     * @return the number of runs in the line
     */
    public int computeRowRuns(int scanIndex, int position, int[] groups,
                               int threshold, int rotation, int[] buffer) {
        // Reads the whole row or column. When earlier results exist, it whitens their spans before
        // any run is counted.
        boolean horizontal = (rotation == 90 || rotation == 270);
        int count = horizontal ? width : height;
        if (horizontal) {
            pixelSource.readRow(position, buffer);
            if (previousResults != null) markColumnSpan(position, buffer);
        } else {
            pixelSource.readColumn(scanIndex, buffer);
            if (previousResults != null) markRowSpan(scanIndex, buffer);
        }
        // lastIsWhite starts at 1, so groups[0] counts leading light pixels, and a line that
        // starts dark gives groups[0] = 0.
        groups[0] = 0;
        int runCount = 0;
        boolean statsReady = histogram.isReady();
        int lastIsWhite = 1;
        for (int i = 0; i < count; i++) {
            // Rotations 270 and 360 read the buffer backwards, which matches the end-of-line
            // fixedCoord used by scanLines.
            int val = (rotation == 90 || rotation == 180) ? buffer[i] : buffer[(count - 1) - i];
            if (!statsReady) {
                histogram.histogram[val]++;
            }
            int isWhite = (val >= threshold) ? 1 : 0;
            if (isWhite != lastIsWhite) {
                lastIsWhite = isWhite;
                runCount++;
                groups[runCount] = 0;
            }
            groups[runCount]++;
        }
        // A zero terminator follows the last run, and its index is returned. For example, gray
        // values 200, 200, 50, 50, 50, 200 at threshold 128 give 2, 3, 1, 0 and return 3.
        runCount++;
        groups[runCount] = 0;
        return runCount;
    }

    /**
     * Same walk as measureRunsWithEdges, with isolated-pixel merging turned on.
     */
    public int measureRuns(int x1, int y1, int x2, int y2, int[] runs, int threshold1, int threshold2) {
        return measureRunsWithEdges(x1, y1, x2, y2, runs, threshold1, threshold2, true);
    }

    /**
     * Builds a run-length array along a line, interpolating the threshold
     * from the start to the end point. With {@code mergeEdges} a one-pixel
     * run ending on an isolated pixel is folded into the run before it.
     */
    public int measureRunsWithEdges(int x1, int y1, int x2, int y2, int[] runs, int threshold1, int threshold2, boolean mergeEdges) {
        // Walks from (x1, y1) to (x2, y2), both ends included, using an error term along the
        // longer axis. State 1 means light and pixels outside the image count as light. prevState
        // starts at 0, so runs[0] counts leading dark pixels, which is the reverse of
        // computeRowRuns.
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        boolean xMajor = dx > dy;
        int major = xMajor ? dx : dy;
        int minor = xMajor ? dy : dx;
        int error = major / 2;
        int x = x1;
        int y = y1;
        int runIndex = 0;
        int prevState = 0;
        runs[0] = 0;
        // A fixed threshold also avoids dividing by zero: the signed sum is 0 not only for a
        // single point but also for lines such as (0,0) to (5,-5).
        boolean fixedThreshold = threshold1 == threshold2 || x2 - x1 + (y2 - y1) == 0;
        int threshold = threshold1;
        int prevX = 0;
        int prevY = 0;

        while (true) {
            if (!fixedThreshold) {
                // For example, thresholds 100 and 140 from (0,0) to (10,0) give 100 at x = 0, 120
                // at x = 5 and 140 at x = 10.
                threshold = threshold2 + (threshold1 - threshold2) * (x2 - x + y2 - y) / (x2 - x1 + y2 - y1);
            }

            int state;
            if (x >= 0 && y >= 0 && x < width && y < height) {
                state = thresholdPixel(x, y, threshold);
            } else {
                state = 1;
            }

            if (state != prevState) {
                prevState = state;
                // When the run just closed is one pixel long and that pixel differs from all eight
                // neighbours, it is folded back into the run before it, and the current pixel
                // extends that run. For example, dark 4, one isolated light pixel, then dark gives
                // a dark run of 6 that keeps growing.
                if (runs[runIndex] == 1 && runIndex > 0 && mergeEdges && isEdgePixel(prevX, prevY, threshold)) {
                    runIndex--;
                    runs[runIndex]++;
                } else {
                    runIndex++;
                    runs[runIndex] = 0;
                }
            }

            runs[runIndex]++;
            prevX = x;
            prevY = y;
            // When the error term goes negative, the walk visits an extra pixel after the
            // major-axis step and before the minor-axis step. Every move is therefore 4-connected,
            // and a line with major length m and k minor steps counts m + 1 + k pixels.
            boolean diagonal = false;
            error -= minor;
            if (error < 0) {
                diagonal = true;
                error += major;
            }

            if (xMajor) {
                // The end test comes before moving, so the end pixel has already been counted when
                // the loop breaks.
                if (x == x2) {
                    break;
                }

                if (x2 > x1) {
                    x++;
                } else {
                    x--;
                }
                if (diagonal) {
                    int diagonalState;
                    if (x >= 0 && y >= 0 && x < width && y < height) {
                        diagonalState = thresholdPixel(x, y, threshold);
                    } else {
                        diagonalState = 1;
                    }

                    if (diagonalState != prevState) {
                        prevState = diagonalState;
                        if (runs[runIndex] == 1 && runIndex > 0 && mergeEdges && isEdgePixel(prevX, prevY, threshold)) {
                            runIndex--;
                            runs[runIndex]++;
                        } else {
                            runIndex++;
                            runs[runIndex] = 0;
                        }
                    }

                    runs[runIndex]++;
                    prevX = x;
                    prevY = y;
                    if (y2 > y1) {
                        y++;
                    } else {
                        y--;
                    }
                }
            } else {
                if (y == y2) {
                    break;
                }

                if (y2 > y1) {
                    y++;
                } else {
                    y--;
                }
                if (diagonal) {
                    int diagonalState;
                    if (x >= 0 && y >= 0 && x < width && y < height) {
                        diagonalState = thresholdPixel(x, y, threshold);
                    } else {
                        diagonalState = 1;
                    }

                    if (diagonalState != prevState) {
                        prevState = diagonalState;
                        if (runs[runIndex] == 1 && runIndex > 0 && mergeEdges && isEdgePixel(prevX, prevY, threshold)) {
                            runIndex--;
                            runs[runIndex]++;
                        } else {
                            runIndex++;
                            runs[runIndex] = 0;
                        }
                    }

                    runs[runIndex]++;
                    prevX = x;
                    prevY = y;
                    if (x2 > x1) {
                        x++;
                    } else {
                        x--;
                    }
                }
            }
        }

        runIndex++;
        runs[runIndex] = 0;
        return runIndex;
    }

    /**
     * Builds a run-length array along a line, treating a step as set when the
     * pixel or either of its two neighbours across the line is set.
     *
     * @param col1    start column
     * @param row1    start row
     * @param col2    end column (inclusive)
     * @param row2    end row (inclusive)
     * @param groups  output run-length array
     * @param thresh1 threshold at the start point
     * @param thresh2 threshold at the end point, interpolated in between
     * @return the number of valid runs written to {@code groups}
     */
    public int measureSmoothedRuns(int col1, int row1, int col2, int row2, int[] groups,
                                    int thresh1, int thresh2) {
        // Uses the same error-term walk, but a diagonal move advances both axes in one step, so
        // only major + 1 pixels are counted, and there is no isolated-pixel merging.
        int dx = Math.abs(col2 - col1);
        int dy = Math.abs(row2 - row1);
        boolean swapAxes = dx > dy;
        int major = swapAxes ? dx : dy;
        int minor = swapAxes ? dy : dx;
        int error = major / 2;
        int x = col1;
        int y = row1;
        int runIndex = 0;
        int prevState = 0;
        groups[0] = 0;
        boolean fixedThreshold = thresh1 == thresh2 || col2 - col1 + row2 - row1 == 0;
        int currentThreshold = thresh1;
        while (true) {
            if (!fixedThreshold) {
                currentThreshold = thresh2 + (thresh1 - thresh2) * (col2 - x + row2 - y) /
                                   (col2 - col1 + row2 - row1);
            }
            int state;
            // Pixels on or outside the outermost ring count as light because their cross-line
            // neighbours would fall outside the image.
            if (x >= 1 && y >= 1 && x < width - 1 && y < height - 1) {
                int val = thresholdPixel(x, y, currentThreshold);
                if (swapAxes) {
                    // A light pixel on either side across the line makes the step light, so a step
                    // counts as dark only when all three pixels are dark; this narrows dark bars
                    // and bridges one-pixel light gaps.
                    state = val + thresholdPixel(x, y - 1, currentThreshold)
                            + thresholdPixel(x, y + 1, currentThreshold);
                } else {
                    state = val + thresholdPixel(x - 1, y, currentThreshold)
                            + thresholdPixel(x + 1, y, currentThreshold);
                }
                if (state > 0) {
                    state = 1;
                }
            } else {
                state = 1;
            }
            if (state != prevState) {
                prevState = state;
                runIndex++;
                groups[runIndex] = 0;
            }
            groups[runIndex]++;
            boolean diagonal = false;
            error -= minor;
            if (error < 0) {
                diagonal = true;
                error += major;
            }
            if (swapAxes) {
                if (x == col2) {
                    break;
                }
                x = (col2 > col1) ? (x + 1) : (x - 1);
                if (diagonal) {
                    if (row2 > row1) {
                        y++;
                    } else {
                        y--;
                    }
                }
            } else {
                if (y == row2) {
                    break;
                }
                y = (row2 > row1) ? (y + 1) : (y - 1);
                if (diagonal) {
                    if (col2 > col1) {
                        x++;
                    } else {
                        x--;
                    }
                }
            }
        }
        runIndex++;
        groups[runIndex] = 0;
        return runIndex;
    }

    /**
     * Whitens the part of a column read for a vertical scan that lies inside
     * barcodes already found.
     */
    public void markRowSpan(int column, int[] pixels) {
        // For each earlier result whose bounds cover this column, the first and last rows inside
        // the quad are found within the bounds. Pixels from the first row up to, but not
        // including, the last row are set to 255, above any threshold up to 255.
        for (BarcodeCandidate candidate : previousResults) {
            Rectangle2 bounds = candidate.getBounds();
            if (column >= bounds.left && column < (bounds.left + bounds.width)) {
                CheckedRegion quad = candidate.getQuad();
                int start;
                for (start = bounds.top; start < (bounds.top + bounds.height) - 1
                        && !quad.contains(column, start); start++) {
                }
                // If the quad has no point in this column, start ends at the bottom row and end at
                // the top row, and the fill loop writes nothing.
                if (start < 0) {
                    start = 0;
                }
                int end;
                for (end = (bounds.top + bounds.height) - 1; end > bounds.top
                        && !quad.contains(column, end); end--) {
                }
                // The fill stops at the buffer length even when the bounds reach past it.
                if (end >= pixels.length) {
                    end = pixels.length;
                }
                for (int i = start; i < end; i++) {
                    pixels[i] = 255;
                }
            }
        }
    }

    /**
     * Applies the same masking to a row read for a horizontal scan.
     */
    public void markColumnSpan(int row, int[] pixels) {
        // Same as markRowSpan with rows and columns swapped: it scans across the bounds' width at
        // this row.
        for (BarcodeCandidate candidate : previousResults) {
            Rectangle2 bounds = candidate.getBounds();
            if (row >= bounds.top && row < (bounds.top + bounds.height)) {
                CheckedRegion quad = candidate.getQuad();
                int start;
                for (start = bounds.left; start < (bounds.left + bounds.width) - 1
                        && !quad.contains(start, row); start++) {
                }
                if (start < 0) {
                    start = 0;
                }
                int end;
                for (end = (bounds.left + bounds.width) - 1; end > bounds.left
                        && !quad.contains(end, row); end--) {
                }
                if (end >= pixels.length) {
                    end = pixels.length;
                }
                for (int i = start; i < end; i++) {
                    pixels[i] = 255;
                }
            }
        }
    }

    /**
     * Checks if a pattern region overlaps any barcode found in an earlier pass.
     */
    public boolean intersectsAnyRegion(ScanLine region) {
        // Returns true at the first point rectangle of the region that meets any earlier result's
        // quad; a region with no points, or no earlier results, gives false.
        for (BarcodeCandidate candidate : previousResults) {
            CheckedRegion quad = candidate.getQuad();
            ArrayList points = region.getPoints();
            for (int i = 0; i < points.size(); i++) {
                if (quad.intersects((Rectangle2) points.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when none of the eight neighbours has the same binary
     * value as the pixel itself.
     */
    private boolean isEdgePixel(int x, int y, int ref) {
        // Pixels on the image border never count as isolated. The checks stop at the first
        // neighbour that matches the centre.
        if (x > 0 && y > 0 && x < width - 1 && y < height - 1) {
            int center = thresholdPixel(x, y, ref);
            if (thresholdPixel(x - 1, y - 1, ref) == center) {
                return false;
            }

            if (thresholdPixel(x, y - 1, ref) == center) {
                return false;
            }

            if (thresholdPixel(x + 1, y - 1, ref) == center) {
                return false;
            }

            if (thresholdPixel(x - 1, y, ref) == center) {
                return false;
            }

            if (thresholdPixel(x + 1, y, ref) == center) {
                return false;
            }

            if (thresholdPixel(x - 1, y + 1, ref) == center) {
                return false;
            }

            if (thresholdPixel(x, y + 1, ref) == center) {
                return false;
            }

            return thresholdPixel(x + 1, y + 1, ref) != center;
        } else {
            return false;
        }
    }

    /**
     * Reads without a bounds check; traceBetween tests the image bounds before each call.
     */
    public boolean isAboveThreshold(int x, int y, int threshold) {
        return pixelSource.getGray(x, y) >= threshold;
    }

    public boolean isBelowThreshold(int x, int y, int threshold) {
        return pixelSource.getGray(x, y) < threshold;
    }

    /**
     * 1 means light (at or above the threshold) and 0 means dark, the same convention as the run
     * state in the measure methods.
     */
    public int thresholdPixel(int x, int y, int threshold) {
        return pixelSource.getGray(x, y) >= threshold ? 1 : 0;
    }

    /**
     * Coordinates outside the image read as 255, white, instead of reaching the pixel source.
     */
    public int getPixel(int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            return pixelSource.getGray(x, y);
        }
        return 255;
    }

}
