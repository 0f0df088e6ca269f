package com.fennovex.barcodereader.inner;

/**
 * Reader run for the UPC-E option bit. The decoding of its symbology is not in
 * the tree: it finds no guard and decodes no trace.
 */
public class RunStage extends OneDReader {
    public RunStage(float readerConfig) {
        setThreshold(readerConfig);
    }

    @Override
    public int getDigitCount(int runCount) {
        return -1;
    }

    @Override
    public boolean hasChecksum() {
        return false;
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
    public void decodeRow(int runCount, int[] runs, ScanLine start, ScanLine end) {
    }

    @Override
    public String decodeText(String text) {
        return null;
    }
}
