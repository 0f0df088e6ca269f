package com.fennovex.barcodereader.inner;

import com.ixleza.barcoding.reading.Directions;

import java.util.EnumSet;

/**
 * What {@link BarcodeDecoder#readBarcodes} looks for and how it scans.
 */
public class ScanOptions {
    // readers to run
    public boolean edgeStageEnabled;
    public boolean code39Enabled;
    public boolean code39AltEnabled;
    public boolean useCode39Reader = true;
    public boolean upcAEnabled;
    public boolean runStageEnabled;
    public boolean barStageEnabled;
    public boolean ean13Enabled;
    public boolean msiEnabled;
    public boolean codabarEnabled;
    public boolean trackingStageEnabled;
    public boolean code39LikeEnabled;
    public boolean codabar2Enabled;
    public boolean digitReaderEnabled;
    public boolean reversedDigitEnabled;
    public boolean codabarRowEnabled;
    public boolean patternRowEnabled;
    public boolean rss14Enabled;
    public boolean expandedCodeEnabled;
    public boolean scanlineLocatorEnabled;
    public boolean itfRowEnabled;
    // look for 2 and 5 digit supplements beside the EAN/UPC symbols found
    public boolean dataBarPass2Enabled;
    public boolean dataBarPass5Enabled;

    // whether the readers of optional check characters verify them
    public boolean readerOption = false;
    public float readerConfig = 1f;

    public boolean primaryCheck;
    public boolean secondaryCheck;
    public boolean tertiaryCheck;
    public int angle;
    public boolean fullSearch;

    public EnumSet<Directions> directions = EnumSet.of(Directions.EAST, Directions.SOUTH, Directions.WEST,
            Directions.NORTH);
    // orientation of the scan lines being read: 90, 180, 270 or 360
    public int rotation = 90;
    public int threshold = 128;
    // distance between the scan lines where no guard was found
    public int scanStep = 3;
    // number of symbols expected; fewer found leads to rescans with other thresholds
    public int expectedCount = 1;
    public int maxResults = Integer.MAX_VALUE;
    public int runCountSetting = 0;

    public ScanOptions() {
    }
}
