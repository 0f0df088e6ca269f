package com.fennovex.barcodereader.inner;

/**
 * Builds the QR Code symbol bounded by three finder patterns. The decoding of
 * QR Code data is not in the tree, so no symbol is ever built: assemble()
 * refuses, which the caller treats as a triplet that cannot be assembled.
 */
public class Assembler {
    private BarcodeDecoder image;
    private int threshold;
    private int type;
    private Triplet first;
    private Triplet second;
    private Triplet third;

    public Assembler(BarcodeDecoder image, int threshold, int type, Triplet first, Triplet second, Triplet third) {
        this.image = image;
        this.threshold = threshold;
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public BarcodeCandidate assemble() {
        throw new UnsupportedOperationException("QR Code data decoding is not available");
    }
}
