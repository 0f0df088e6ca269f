package com.fennovex.barcodereader.inner;

/**
 * Reader run for the PDF417 option bit. The decoding of its symbology is not in
 * the tree: it finds no guard and decodes no trace.
 */
public class TrackingStage extends OneDReader {
    private BarcodeDecoder decoder;
    private int[] runs;

    public TrackingStage(float readerConfig) {
        setThreshold(readerConfig);
    }

    /** Keeps the decoder and run buffer of the orientation about to be traced. */
    public void prepare(BarcodeDecoder decoder, int[] runs) {
        this.decoder = decoder;
        this.runs = runs;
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
