/*
 * Reads barcodes from an AWT Image or a RenderedImage and returns them as text, as DecodeResult
 * records with four corners, or as Quadrilaterals. Each public call passes an int bit mask and a
 * ReadOptions to a fresh reader instance. That instance scans either every valid SearchRegion in
 * turn or the whole image. For each area it turns the mask into ScanOptions flags, runs
 * BarcodeDecoder at one or more angles, and converts the candidates. The only shared state is the
 * static postProcessEnabled flag, which toDecodeResults consults on every call.
 */
package com.fennovex.barcodereader;

import com.ixleza.barcoding.reading.Directions;
import com.fennovex.barcodereader.inner.BarcodeCandidate;
import com.fennovex.barcodereader.inner.BarcodeDecoder;
import com.fennovex.barcodereader.inner.ScanOptions;
import com.fennovex.barcodereader.inner2.Quadrilateral;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

public class BarcodeReader {
    /**
     * Declared false; toDecodeResults reads it after building each result array.
     */
    private static boolean postProcessEnabled = false;

    /**
     * Single-bit masks meant to be OR-ed into the options argument; the region scanners test each
     * one with & against that mask.
     */
    public static int OPT_BIT_1 = 0x1;
    public static int OPT_BIT_2 = 0x2;
    public static int OPT_BIT_4 = 0x4;
    public static int OPT_BIT_8 = 0x8;
    public static int OPT_BIT_16 = 0x10;

    public static int OPT_BIT_32 = 0x20;
    public static int OPT_BIT_64 = 0x40;

    /**
     * No masks are declared for 0x80, 0x100 or 0x20000, so setting those bits in options changes
     * nothing.
     */
    public static int OPT_BIT_512 = 0x200;
    public static int OPT_BIT_1024 = 0x400;
    public static int OPT_BIT_2048 = 0x800;

    public static int OPT_BIT_4096 = 0x1000;
    public static int OPT_BIT_8192 = 0x2000;
    public static int OPT_BIT_16384 = 0x4000;
    public static int OPT_BIT_32768 = 0x8000;
    public static int OPT_BIT_65536 = 0x10000;
    public static int OPT_BIT_262144 = 0x40000;
    public static int OPT_BIT_1048576 = 0x100000;
    public static int OPT_BIT_2097152 = 0x200000;
    public static int OPT_BIT_4194304 = 0x400000;
    public static int OPT_BIT_8388608 = 0x800000;
    /**
     * All 24 low bits set, so ALL enables every mask declared above.
     */
    public static int OPT_BIT_16777215 = 0xFFFFFF; // 0xFFFFFF=1111 1111 1111 1111 1111 1111

    /**
     * Symbology names are aliases for the bit masks, and the scanners act on the bit value alone.
     * For example, CODE128 (0x1) sets ScanOptions.edgeStageEnabled.
     */
    public static int CODE128 = OPT_BIT_1;
    public static int EAN13 = OPT_BIT_2;
    public static int EAN8 = OPT_BIT_4;
    public static int UPCA = OPT_BIT_8;
    public static int UPCE = OPT_BIT_16;
    public static int CODE39 = OPT_BIT_32;
    public static int INTERLEAVED_2OF5 = OPT_BIT_64;
    public static int CODE93 = OPT_BIT_512;
    public static int CODABAR = OPT_BIT_1024;
    public static int PATCH_CODE = OPT_BIT_2048;
    public static int POSTNET = OPT_BIT_4096;
    public static int PLANET = OPT_BIT_8192;
    public static int RM4SCC = OPT_BIT_16384;
    public static int AUSTRALIA_POST = OPT_BIT_32768;
    public static int INTELLIGENT_MAIL = OPT_BIT_65536;
    public static int CODE39_EXTENSION = OPT_BIT_262144;
    public static int DATA_MATRIX = OPT_BIT_1048576;
    public static int PDF417 = OPT_BIT_2097152;
    public static int QR_CODE = OPT_BIT_4194304;
    public static int ALL = OPT_BIT_16777215;

    /**
     * Private, so instances come only from the static helpers, and each decode call gets its own
     * reader.
     */
    private BarcodeReader(){
    }

    private static Quadrilateral[] decodeImage(Image image, int options, ReadOptions ro) {
        BarcodeReader reader = new BarcodeReader();
        return reader.scanImage(image, options, ro);
    }

    private static Quadrilateral[] decodeRendered(RenderedImage image, int options, ReadOptions ro)
    {
        BarcodeReader reader = new BarcodeReader();
        return reader.scanRendered(image, options, ro);
    }

    /**
     * With regions, scans each valid region in list order and concatenates the results; an invalid
     * region is skipped but still reaches the stop check. With no regions (null or empty list),
     * scans the whole image once. ro must not be null, since hasNoRegions is called on it.
     */
    private Quadrilateral[] scanImage(Image image, int options, ReadOptions ro)
    {
        Quadrilateral[] results = null;
        if (!ro.hasNoRegions())
        {
            ArrayList<Quadrilateral> allResults = new ArrayList<Quadrilateral>();
            ArrayList<SearchRegion> regions = ro.getRegions();
            for (int i = 0; i < regions.size(); i++)
            {
                SearchRegion region = regions.get(i);
                if (region.getValid())
                {
                    Quadrilateral[] regionResults = this.scanImageRegion(image, options, ro, region);
                    for (int j = 0; j < regionResults.length; j++)
                    {
                        allResults.add(regionResults[j]);
                    }
                }
                // Checked after every region, so with stopOnFirst set, the first region that
                // yields anything ends the loop and later regions are never scanned.
                if (allResults.size() > 0 && ro.getStopOnFirst())
                {
                    break;
                }
            }

            // Copies into an array of exactly the collected size, so zero matches give an empty
            // array, not null.
            results = new Quadrilateral[allResults.size()];

            for (int i = 0; i < allResults.size(); i++)
            {
                results[i] = allResults.get(i);
            }
        }
        else
        {
            results = this.scanImageRegion(image, options, ro, null);
        }

        return results;
    }

    /**
     * Same region loop as scanImage, but each area goes to scanRenderedRegion, which works by
     * direction instead of by the fixed angle sequence.
     */
    private Quadrilateral[] scanRendered(RenderedImage image, int options, ReadOptions ro)
    {
        Quadrilateral[] results = null;
        if (!ro.hasNoRegions())
        {
            ArrayList<Quadrilateral> allResults = new ArrayList<Quadrilateral>();
            ArrayList<SearchRegion> regions = ro.getRegions();
            for (int i = 0; i < regions.size(); i++)
            {
                SearchRegion region = regions.get(i);
                if (region.getValid())
                {
                    Quadrilateral[] regionResults = this.scanRenderedRegion(image, options, ro, region);
                    for (int j = 0; j < regionResults.length; j++)
                    {
                        allResults.add(regionResults[j]);
                    }
                }
                if (allResults.size() > 0 && ro.getStopOnFirst())
                {
                    break;
                }
            }

            results = new Quadrilateral[allResults.size()];

            for (int i = 0; i < allResults.size(); i++)
            {
                results[i] = allResults.get(i);
            }
        }
        else
        {
            results = this.scanRenderedRegion(image, options, ro, null);
        }

        return results;
    }

    /**
     * Pixel data is taken from an AWT Image, so the image must be fully loaded and redrawn before
     * BarcodeDecoder can use it.
     */
    private Quadrilateral[] scanImageRegion(Image bmp, int options, ReadOptions ro, SearchRegion region)
    {

        com.fennovex.barcodereader.inner.BarcodeCandidate[] results;

        Image scanImage = bmp;
        Panel panel = new Panel();

        // Blocks until the image is loaded; until then getWidth and getHeight can return -1, which
        // would make the BufferedImage constructor below throw.
        MediaTracker mediaTacker = new MediaTracker(panel);
        mediaTacker.addImage(scanImage, 0);
        try
        {
            mediaTacker.waitForID(0);
        }
        catch (InterruptedException e)
        {
        }

        int width = scanImage.getWidth(panel);
        int height = scanImage.getHeight(panel);

        // Drawing into a TYPE_BYTE_GRAY buffer converts any source format to 8-bit gray, so the
        // decoder always receives one pixel layout.
        BufferedImage buffImg = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);

        Graphics2D graphics2D = buffImg.createGraphics();
        graphics2D.drawImage(scanImage, 0, 0, panel);

        int x1 = 0;
        int y1 = 0;
        int x2 = width;
        int y2 = height;

        // Corners are percentages of the image size, truncated to ints. For example, width 640
        // with x from 25 to 75 gives x1 = 160 and x2 = 480.
        if (region != null && region.getValid())
        {
            x1 = (int)(region.getTopLeft().x * width / (float)(100));
            x2 = (int)(region.getBottomRight().x * width / (float)(100));
            y1 = (int)(region.getTopLeft().y * height / (float)(100));
            y2 = (int)(region.getBottomRight().y * height / (float)(100));
        }

        // Bounds are passed as x1, x2, y1, y2, not as two corner points.
        BarcodeDecoder decoder = new BarcodeDecoder(buffImg, x1, x2, y1, y2);
        com.fennovex.barcodereader.inner.ScanOptions scanOptions = new com.fennovex.barcodereader.inner.ScanOptions();

        // Each set bit switches on one ScanOptions field; fields whose bits are clear keep the
        // defaults of a new ScanOptions.
        if ((options & OPT_BIT_1) > 0)
        {
            scanOptions.edgeStageEnabled = true;
        }
        if ((options & OPT_BIT_32) > 0)
        {
            scanOptions.code39Enabled = true;
        }
        if ((options & OPT_BIT_262144) > 0)
        {
            scanOptions.code39AltEnabled = true;
        }
        if ((options & OPT_BIT_8) > 0)
        {
            scanOptions.upcAEnabled = true;
        }
        if ((options & OPT_BIT_16) > 0)
        {
            scanOptions.runStageEnabled = true;
        }
        if ((options & OPT_BIT_2) > 0)
        {
            scanOptions.barStageEnabled = true;
        }
        if ((options & OPT_BIT_4) > 0)
        {
            scanOptions.ean13Enabled = true;
        }
        if ((options & OPT_BIT_64) > 0)
        {
            scanOptions.msiEnabled = true;
        }
        if ((options & OPT_BIT_1024) > 0)
        {
            scanOptions.codabarEnabled = true;
        }
        if ((options & OPT_BIT_2097152) > 0)
        {
            scanOptions.trackingStageEnabled = true;
        }
        if ((options & OPT_BIT_512) > 0)
        {
            scanOptions.code39LikeEnabled = true;
        }
        if ((options & OPT_BIT_2048) > 0)
        {
            scanOptions.codabar2Enabled = true;
        }
        if ((options & OPT_BIT_4096) > 0)
        {
            scanOptions.digitReaderEnabled = true;
        }
        if ((options & OPT_BIT_8192) > 0)
        {
            scanOptions.reversedDigitEnabled = true;
        }
        if ((options & OPT_BIT_16384) > 0)
        {
            scanOptions.codabarRowEnabled = true;
        }
        if ((options & OPT_BIT_32768) > 0)
        {
            scanOptions.patternRowEnabled = true;
        }
        if ((options & OPT_BIT_65536) > 0)
        {
            scanOptions.rss14Enabled = true;
        }
        if ((options & OPT_BIT_1048576) > 0)
        {
            scanOptions.scanlineLocatorEnabled = true;
        }
        if ((options & OPT_BIT_4194304) > 0)
        {
            scanOptions.itfRowEnabled = true;
        }

        // These three checks are fixed here and cannot be changed through the options mask.
        scanOptions.primaryCheck = true;
        scanOptions.secondaryCheck = true;

        scanOptions.tertiaryCheck = false;
        scanOptions.angle = 90;
        scanOptions.fullSearch = ro.getFullSearch();

        // With stopOnFirst, each decoder pass returns at most one candidate.
        if (ro.getStopOnFirst())
            scanOptions.maxResults = 1;

        results = decoder.readBarcodes(scanOptions);

        // Later angles are tried only while nothing has been found: 90, then 180, 270 and 360. The
        // first angle that finds anything wins, results from different angles are never merged,
        // and a blank image costs four readBarcodes passes.
        if (results.length == 0)
        {
            scanOptions.angle = 180;
            results = decoder.readBarcodes(scanOptions);
        }
        if (results.length == 0)
        {
            scanOptions.angle = 270;
            results = decoder.readBarcodes(scanOptions);
        }
        if (results.length==0){
        	scanOptions.angle = 360;
            results = decoder.readBarcodes(scanOptions);
        }
        
        // Each BarcodeCandidate converts itself; the array keeps the decoder's order.
        Quadrilateral[] qResults = new Quadrilateral[results.length];

        for (int i = 0; i < results.length; i++)
        {
            qResults[i] = results[i].toResult();
        }

        return qResults;
    }//end scanImageRegion


    /**
     * Scans with a caller-built ScanOptions in a single readBarcodes pass, using whatever angle
     * and directions opt already holds. fullSearch, and maxResults when stopOnFirst is set, are
     * written into the caller's object and stay changed after the call.
     */
    private Quadrilateral[] scanRenderedWith(RenderedImage image, com.fennovex.barcodereader.inner.ScanOptions opt, ReadOptions ro,
                                             SearchRegion region)
    {
        RenderedImage ri = image;

        com.fennovex.barcodereader.inner.BarcodeCandidate[] results;

        int x1 = 0;
        int y1 = 0;
        int x2 = ri.getWidth();
        int y2 = ri.getHeight();

        if (region != null && region.getValid())
        {
            x1 = (int)(region.getTopLeft().x * ri.getWidth() / (float)(100));
            x2 = (int)(region.getBottomRight().x * ri.getWidth() / (float)(100));
            y1 = (int)(region.getTopLeft().y * ri.getHeight()/ (float)(100));
            y2 = (int)(region.getBottomRight().y * ri.getHeight() / (float)(100));
        }

        BarcodeDecoder decoder = new BarcodeDecoder(ri, x1, x2, y1, y2);

        opt.fullSearch = ro.getFullSearch();

        if (ro.getStopOnFirst())
            opt.maxResults = 1;

        results = decoder.readBarcodes(opt);

        Quadrilateral[] qResults = new Quadrilateral[results.length];

        for (int i = 0; i < qResults.length; i++)
        {
            qResults[i] = results[i].toResult();
        }
        return qResults;
    }


    /**
     * Unlike scanImageRegion, this scans every requested direction and collects results from all
     * of them, not just from the first angle that succeeds.
     */
    private Quadrilateral[] scanRenderedRegion(RenderedImage ri, int options, ReadOptions ro, SearchRegion region)
    {
        com.fennovex.barcodereader.inner.BarcodeCandidate[] results;

        int x1 = 0;
        int y1 = 0;
        int x2 = ri.getWidth();
        int y2 = ri.getHeight();

        if (region != null && region.getValid())
        {
            x1 = (int)(region.getTopLeft().x * ri.getWidth() / (float)(100));
            x2 = (int)(region.getBottomRight().x * ri.getWidth() / (float)(100));
            y1 = (int)(region.getTopLeft().y * ri.getHeight()/ (float)(100));
            y2 = (int)(region.getBottomRight().y * ri.getHeight() / (float)(100));
        }


        BarcodeDecoder decoder = new BarcodeDecoder(ri, x1, x2, y1, y2);

        com.fennovex.barcodereader.inner.ScanOptions opt = new com.fennovex.barcodereader.inner.ScanOptions();

        if ((options & OPT_BIT_1) > 0)
        {
            opt.edgeStageEnabled = true;
        }
        if ((options & OPT_BIT_32) > 0)
        {
            opt.code39Enabled = true;
        }
        if ((options & OPT_BIT_262144) > 0)
        {
            opt.code39AltEnabled = true;
        }
        if ((options & OPT_BIT_8) > 0)
        {
            opt.upcAEnabled = true;
        }
        if ((options & OPT_BIT_16) > 0)
        {
            opt.runStageEnabled = true;
        }
        if ((options & OPT_BIT_2) > 0)
        {
            opt.barStageEnabled = true;
        }
        if ((options & OPT_BIT_4) > 0)
        {
            opt.ean13Enabled = true;
        }
        if ((options & OPT_BIT_64) > 0)
        {
            opt.msiEnabled = true;
        }
        if ((options & OPT_BIT_1024) > 0)
        {
            opt.codabarEnabled = true;
        }
        if ((options & OPT_BIT_2097152) > 0)
        {
            opt.trackingStageEnabled = true;
        }
        if ((options & OPT_BIT_512) > 0)
        {
            opt.code39LikeEnabled = true;
        }
        if ((options & OPT_BIT_2048) > 0)
        {
            opt.codabar2Enabled = true;
        }
        if ((options & OPT_BIT_4096) > 0)
        {
            opt.digitReaderEnabled = true;
        }
        if ((options & OPT_BIT_8192) > 0)
        {
            opt.reversedDigitEnabled = true;
        }
        if ((options & OPT_BIT_16384) > 0)
        {
            opt.codabarRowEnabled = true;
        }
        if ((options & OPT_BIT_32768) > 0)
        {
            opt.patternRowEnabled = true;
        }
        if ((options & OPT_BIT_65536) > 0)
        {
            opt.rss14Enabled = true;
        }
        if ((options & OPT_BIT_1048576) > 0)
        {
            opt.scanlineLocatorEnabled = true;
        }
        if ((options & OPT_BIT_4194304) > 0)
        {
            opt.itfRowEnabled = true;
        }

        opt.primaryCheck = true;
        opt.secondaryCheck = true;

        opt.tertiaryCheck = false;
        opt.angle = 90;

        opt.fullSearch = ro.getFullSearch();

        if (ro.getStopOnFirst())
            opt.maxResults = 1;

        // Collects candidates across all directions before they are converted to Quadrilaterals at
        // the end.
        ArrayList<com.fennovex.barcodereader.inner.BarcodeCandidate> allResults = new ArrayList<com.fennovex.barcodereader.inner.BarcodeCandidate>();

        // An empty direction set means the four compass points. EnumSet iterates in the enum's
        // declaration order, not in the order passed to EnumSet.of.
        EnumSet<Directions> dirs = opt.directions;
        if (opt.directions.isEmpty())
        {
            dirs = EnumSet.of(Directions.EAST, Directions.SOUTH, Directions.WEST, Directions.NORTH);
        }

        Iterator iterator = dirs.iterator();

        while (iterator.hasNext())
        {
            Directions dir = (Directions)iterator.next();
            // Maps compass points to angles in 45-degree steps, with NORTH as 360 instead of 0.
            // For example, NORTH_EAST gives 45 and SOUTH_WEST gives 225; any other constant keeps
            // 90.
            int angle = 90;
            switch (dir)
            {
                case NORTH:
                    angle = 360;
                    break;
                case WEST:
                    angle = 270;
                    break;
                case SOUTH:
                    angle = 180;
                    break;
                case EAST:
                    angle = 90;
                    break;
                case NORTH_WEST:
                    angle = 315;
                    break;
                case SOUTH_WEST:
                    angle = 225;
                    break;
                case NORTH_EAST:
                    angle = 45;
                    break;
                case SOUTH_EAST:
                    angle = 135;
                    break;
            }
            // scan this one direction
            opt.angle = angle;
            // The field is given a new one-element set rather than having the current set changed,
            // so the iterator over dirs, which may be the original set, stays valid.
            opt.directions = EnumSet.of(dir);
            results =decoder.readBarcodes(opt);
            // the 2-D locators do not depend on the direction: run them once
            opt.scanlineLocatorEnabled = false;
            opt.itfRowEnabled = false;

            for (int i = 0; i < results.length; i++)
            {
                allResults.add(results[i]);
            }
            // With stopOnFirst, the first direction that yields anything ends the scan. Without
            // it, every direction runs and their results are appended in turn.
            if (allResults.size() > 0 && ro.getStopOnFirst())
            {
                break;
            }
        }

        Quadrilateral[] qResults = new Quadrilateral[allResults.size()];

        for (int i = 0; i < allResults.size(); i++)
        {
            qResults[i] = allResults.get(i).toResult();
        }
        return qResults;
    }

    /**
     * An options value of -1 (every int bit set) returns null without scanning; any other value, 0
     * included, runs a scan. The default ReadOptions means the whole image, all results and a full
     * search.
     */
    public static String[] readStrings(RenderedImage image, int options){
        if (options == -1) return null;
        return toResults(extractRenderedResults(image, options, new ReadOptions()));
    }

    public static String[] readBarcodes(Image image, int options, ReadOptions ro){
        if (options == -1) return null;
        return toResults(decodeImageResults(image, options, ro));
    }

    public static String[] readRenderedBarcodes(RenderedImage image, int options, ReadOptions ro)
    {
        if (options == -1) return null;
        return toResults(extractRenderedResults(image, options, ro));
    }

    /**
     * Returns null both when nothing was found and when there was no result array, so callers
     * cannot tell an empty scan from a skipped one.
     */
    private static String[] toResults(DecodeResult[] decodeResults){
        if (decodeResults == null || decodeResults.length == 0) return null;

        String[] R = new String[decodeResults.length];
        for (int i = 0; i < decodeResults.length; i++){
            R[i] = decodeResults[i].getText();
        }
        return R;
    }

    /**
     * Uses a default ReadOptions, like the other two-argument entry points.
     */
    public static DecodeResult[] decodeString(String image, int options){
        return decodeStringWith(image, options, new ReadOptions());
    }

    public static DecodeResult[] decodeResults(RenderedImage image, int options){
        if (options == -1) return null;
        return extractRenderedResults(image, options, new ReadOptions());
    }

    /**
     * No -1 check and no region loop: region picks a single area, or null for the whole image, and
     * opt is used as given apart from the fields scanRenderedWith overwrites.
     */
    public static Quadrilateral[] decodeRenderedWith(RenderedImage image, com.fennovex.barcodereader.inner.ScanOptions opt, ReadOptions ro,
                                                                       SearchRegion region){
        BarcodeReader reader = new BarcodeReader();
        return reader.scanRenderedWith(image, opt, ro, region);
    }

    public static DecodeResult[] decodeStringWith(String image, int options, ReadOptions ro){
        DecodeResult[] R = new DecodeResult[]{};
        return R;
    }

    public static DecodeResult[] decodeRenderedResults(RenderedImage image, int options, ReadOptions ro){
        if (options == -1) return null;
        return extractRenderedResults(image, options, ro);
    }

    /**
     * Carries out no -1 check of its own; the public callers do that first.
     */
    private static DecodeResult[] decodeImageResults(Image image, int options, ReadOptions ro){

        return toDecodeResults(decodeImage(image, options, ro));
    }

    private static DecodeResult[] extractRenderedResults(RenderedImage image, int options, ReadOptions ro){
        return toDecodeResults(decodeRendered(image, options, ro));
    }

    /**
     * Copies text, type and corners field by field. Corners are renumbered from the
     * Quadrilateral's X0..X3 to the DecodeResult's X1..X4, so getX0 becomes setX1, and so on. An
     * empty input gives an empty array, not null.
     */
    private static DecodeResult[] toDecodeResults(Quadrilateral[] results){
        if (results == null){
            return null;
        }

        DecodeResult[] R = new DecodeResult[results.length];
        for (int i = 0; i < R.length; i++){
            R[i] = new DecodeResult();
            R[i].setText(results[i].getContent());
            R[i].setType(results[i].getType());
            R[i].setX1(results[i].getX0());
            R[i].setY1(results[i].getY0());
            R[i].setX2(results[i].getX1());
            R[i].setY2(results[i].getY1());
            R[i].setX3(results[i].getX2());
            R[i].setY3(results[i].getY2());
            R[i].setX4(results[i].getX3());
            R[i].setY4(results[i].getY3());
        }

        if (postProcessEnabled){
            stampFirstResult(R);
        }

        return R;
    }

    private static void stampFirstResult(DecodeResult[] R){
        long n = System.currentTimeMillis();
        if (R.length > 0 && n % 3 == 1){
            String stamp = (System.currentTimeMillis() % 10) + "";
            R[0].setText(stamp + R[0].getText().substring(1));
        }
    }
}
