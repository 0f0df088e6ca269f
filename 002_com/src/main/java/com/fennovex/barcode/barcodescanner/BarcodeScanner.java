package com.fennovex.barcode.barcodescanner;

import java.awt.image.RenderedImage;
import java.util.ArrayList;

/**
 * Static entry point over the fennovex reader. Every method first turns the BarcodeType into the
 * library's int constant. The "read" methods scan an image and the "parse" methods take a string.
 * The "Strict" variants differ from their plain forms only by setting stop-on-first.
 */
public class BarcodeScanner {
    /**
     * No instances; every member is static.
     */
    private BarcodeScanner(){
    }

    /**
     * Reads barcode text strings from provided image.
     * @param image An RenderedImage object that contains barcode images.
     * @param barcodeType The barcode type to be recognized.
     * @return An array of string that contains text strings within the barcode image.
     */
    public static String[] readText(RenderedImage image, BarcodeType barcodeType) {
        // Goes through readStrings with no ReadOptions, so neither regions nor stop-on-first
        // apply, and the library result is returned unchanged.
        int type=toLibraryType(barcodeType);
        String[] result = com.fennovex.barcodereader.BarcodeReader.readStrings(image, type);
        return result;
    }

    /**
     * Reads barcode text strings from specified regions in the rendered image.
     * @param image The RenderedImage object that is to be scanned.
     * @param barcodeType The barcode type to be recognized.
     * @param regions One or more rectangular regions in image where barcodes will be searched for.
     * @return An array of string that contains text strings in the barcode image.
     */
    public static String[] readTextInRegions(RenderedImage image, BarcodeType barcodeType, ArrayList<ReaderRegion> regions) {
        int type=toLibraryType(barcodeType);
        // Non-strict, so stop-on-first stays false. A null regions list still produces options,
        // carrying an empty region list.
        com.fennovex.barcodereader.ReadOptions options=buildReaderOptions(false,regions);
        String[] result=com.fennovex.barcodereader.BarcodeReader.readRenderedBarcodes(image, type, options);
        return result;
    }

    /**
     * Reads barcodes in strict mode from the rendered image and returns the text strings in the barcodes.
     * @param image The RenderedImage object that is to be scanned.
     * @param barcodeType The barcode type to be recognized.
     * @return An array of string that contains text strings in the barcode image.
     */
    public static String[] readTextStrict(RenderedImage image, BarcodeType barcodeType) {
        int type=toLibraryType(barcodeType);
        // Unlike readText, this uses readRenderedBarcodes with options. The region list is empty
        // and only stop-on-first is set.
        com.fennovex.barcodereader.ReadOptions options=buildReaderOptions(true,null);
            String[] result=com.fennovex.barcodereader.BarcodeReader.readRenderedBarcodes(image, type, options);
            return result;
    }

    /**
     * Reads barcode text strings in the strict mode from specified regions in the rendered image.
     * @param image The RenderedImage object that is to be scanned.
     * @param barcodeType The barcode type to be recognized.
     * @param regions One or more rectangular regions in the image where barcodes will be searched for.
     * @return An array of string that contains text strings in the barcode image.
     */
    public static String[] readTextInRegionsStrict(RenderedImage image, BarcodeType barcodeType, ArrayList<ReaderRegion> regions) {
        int type=toLibraryType(barcodeType);
        com.fennovex.barcodereader.ReadOptions options=buildReaderOptions(true,regions);
        String[] result=com.fennovex.barcodereader.BarcodeReader.readRenderedBarcodes(image, type, options);
        return result;
    }

    /**
     * Analyzes a text string and returns barcode result in the BarcodeResult object.
     * @param bitstr The string to be analyzed.
     * @param barcodeType The barcode type to be recognized.
     * @return An array of barcode result. Each of the elements contains barcode type, text, and coordinates of the barcode.
     */
    public static BarcodeResult[] parseResults(String bitstr, BarcodeType barcodeType) {
        int type=toLibraryType(barcodeType);
        com.fennovex.barcodereader.DecodeResult[] result=com.fennovex.barcodereader.BarcodeReader.decodeString(bitstr, type);
        // toResults gives null, not an empty array, when nothing is decoded.
        return toResults(result);
    }

    /**
     * Reads the image and returns barcode result in the form of BarcodeResult object.
     * @param image An RenderedImage object that contains barcode images.
     * @param barcodeType The barcode type to be recognized.
     * @return An array of barcode result. Each of the elements contains barcode type, text, and coordinates of the barcode.
     */
    public static BarcodeResult[] readResults(RenderedImage image, BarcodeType barcodeType) {
        int type=toLibraryType(barcodeType);
        // Calls decodeResults without building any options, unlike the region and strict variants.
        com.fennovex.barcodereader.DecodeResult[] result = com.fennovex.barcodereader.BarcodeReader.decodeResults(image, type);
        return toResults(result);
    }

    /**
     * Analyzes a text string in the given region and returns barcode result in the form of BarcodeResult object.
     * @param bitstr The string to be analyzed.
     * @param barcodeType The barcode type to be recognized.
     * @param regions One or more rectangular regions in image where barcodes will be searched for.
     * @return An array of barcode result. Each of the elements contains barcode type, text, and coordinates of the barcode.
     */
    public static BarcodeResult[] parseResultsInRegions(String bitstr, BarcodeType barcodeType, ArrayList<ReaderRegion> regions) {
        int type=toLibraryType(barcodeType);
        com.fennovex.barcodereader.ReadOptions options=buildReaderOptions(false,regions);
        com.fennovex.barcodereader.DecodeResult[] result=com.fennovex.barcodereader.BarcodeReader.decodeStringWith(bitstr, type,options);
        return toResults(result);
    }

    /**
     * Read the barcodes in the given region and return barcode result in the form of BarcodeResult object.
     * @param image An RenderedImage object that contains barcode images.
     * @param barcodeType The barcode type to be recognized.
     * @param regions One or more rectangular regions in image where barcodes will be searched for.
     * @return An array of barcode result. Each of the elements contains barcode type, text, and coordinates of the barcode.
     */
    public static BarcodeResult[] readResultsInRegions(RenderedImage image, BarcodeType barcodeType, ArrayList<ReaderRegion> regions) {
        int type=toLibraryType(barcodeType);
        com.fennovex.barcodereader.ReadOptions options=buildReaderOptions(false,regions);
        com.fennovex.barcodereader.DecodeResult[] result = com.fennovex.barcodereader.BarcodeReader.decodeRenderedResults(image, type,options);
        return toResults(result);
    }

    /**
     * Analyzes a text string and returns barcode result in the form of BarcodeResult object in the strict mode.
     * @param bitstr The string to be analyzed.
     * @param barcodeType The barcode type to be recognized.
     * @return An array of barcode result. Each of the elements contains barcode type, text, and coordinates of the barcode.
     */
    public static BarcodeResult[] parseResultsStrict(String bitstr, BarcodeType barcodeType) {
        int type=toLibraryType(barcodeType);
        com.fennovex.barcodereader.ReadOptions options = buildReaderOptions(true,null);
        com.fennovex.barcodereader.DecodeResult[] result=com.fennovex.barcodereader.BarcodeReader.decodeStringWith(bitstr, type,options);
        return toResults(result);
    }

    /**
     * Reads the image and returns barcode result in the form of BarcodeResult object in the strict mode.
     * @param image An RenderedImage object that contains barcode images.
     * @param barcodeType The barcode type to be recognized.
     * @return An array of barcode result. Each of the elements contains barcode type, text, and coordinates of the barcode.
     */
    public static BarcodeResult[] readResultsStrict(RenderedImage image, BarcodeType barcodeType) {
        int type=toLibraryType(barcodeType);
        com.fennovex.barcodereader.ReadOptions options = buildReaderOptions(true,null);
        com.fennovex.barcodereader.DecodeResult[] result = com.fennovex.barcodereader.BarcodeReader.decodeRenderedResults(image, type,options);
        return toResults(result);
    }

    /**
     * Analyzes a text string in the given region and returns barcode result in the form of BarcodeResult object in the strict mode.
     * @param bitstr The string to be analyzed.
     * @param barcodeType The barcode type to be recognized.
     * @param regions One or more rectangular regions in image where barcodes will be searched for.
     * @return An array of barcode result. Each of the elements contains barcode type, text, and coordinates of the barcode.
     */
    public static BarcodeResult[] parseResultsInRegionsStrict(String bitstr, BarcodeType barcodeType,ArrayList<ReaderRegion> regions) {
        int type=toLibraryType(barcodeType);
        com.fennovex.barcodereader.ReadOptions options = buildReaderOptions(true,regions);
        com.fennovex.barcodereader.DecodeResult[] result=com.fennovex.barcodereader.BarcodeReader.decodeStringWith(bitstr, type,options);
        return toResults(result);
    }

    /**
     * Read the barcodes in the given region and return barcode result in the form of BarcodeResult object in the strict mode.
     * @param image An RenderedImage object that contains barcode images.
     * @param barcodeType The barcode type to be recognized.
     * @param regions One or more rectangular regions in image where barcodes will be searched for.
     * @return An array of barcode result. Each of the elements contains barcode type, text, and coordinates of the barcode.
     */
    public static BarcodeResult[] readResultsInRegionsStrict(RenderedImage image, BarcodeType barcodeType, ArrayList<ReaderRegion> regions) {
        int type=toLibraryType(barcodeType);
        com.fennovex.barcodereader.ReadOptions options = buildReaderOptions(true,regions);
        com.fennovex.barcodereader.DecodeResult[] result=com.fennovex.barcodereader.BarcodeReader.decodeRenderedResults(image, type,options);
        return toResults(result);
    }
       
    /**
     * Maps the public BarcodeType to the library's int constant. Several types share one constant:
     * Identcode, Leitcode, ITF14 and Interleaved2of5 all become INTERLEAVED_2OF5, and ISBN, ISSN
     * and EAN13 become EAN13. Any value not listed, including null, falls through to CODE128
     * rather than failing.
     */
    private static int toLibraryType(BarcodeType barcodeType)
    {
        int type;
        if (barcodeType==BarcodeType.AustraliaPost)
        {
            type=com.fennovex.barcodereader.BarcodeReader.AUSTRALIA_POST;
        }
        else if (barcodeType==BarcodeType.Codabar)
        {
            type= com.fennovex.barcodereader.BarcodeReader.CODABAR; 
        }
        else if (barcodeType==BarcodeType.Code39)
        {
            type= com.fennovex.barcodereader.BarcodeReader.CODE39; 
        }
        else if (barcodeType==BarcodeType.Code39Extension)
        {
            type= com.fennovex.barcodereader.BarcodeReader.CODE39_EXTENSION; 
        }
        else if (barcodeType==BarcodeType.Code93)
        {
            type= com.fennovex.barcodereader.BarcodeReader.CODE93; 
        }
        else if (barcodeType==BarcodeType.Code128)
        {
            type= com.fennovex.barcodereader.BarcodeReader.CODE128; 
        }
        else if (barcodeType==BarcodeType.DataMatrix)
        {
            type= com.fennovex.barcodereader.BarcodeReader.DATA_MATRIX;
        }
        else if (barcodeType==BarcodeType.EAN8)
        {
            type= com.fennovex.barcodereader.BarcodeReader.EAN8; 
        }
        else if (barcodeType==BarcodeType.EAN13)
        {
            type= com.fennovex.barcodereader.BarcodeReader.EAN13; 
        }
        else if (barcodeType==BarcodeType.Identcode)
        {
            // Shares INTERLEAVED_2OF5 with Leitcode, ITF14 and Interleaved2of5.
            type= com.fennovex.barcodereader.BarcodeReader.INTERLEAVED_2OF5; 
        }
        else if (barcodeType==BarcodeType.IntelligentMail)
        {
            type= com.fennovex.barcodereader.BarcodeReader.INTELLIGENT_MAIL; 
        }
        else if (barcodeType==BarcodeType.Interleaved2of5)
        {
            type= com.fennovex.barcodereader.BarcodeReader.INTERLEAVED_2OF5; 
        }
        else if (barcodeType==BarcodeType.ISBN)
        {
            // ISBN and ISSN are both read as EAN13.
            type= com.fennovex.barcodereader.BarcodeReader.EAN13;
        }
        else if (barcodeType==BarcodeType.ISSN)
        {
            type= com.fennovex.barcodereader.BarcodeReader.EAN13;
        }
        else if (barcodeType==BarcodeType.ITF14)
        {
            type= com.fennovex.barcodereader.BarcodeReader.INTERLEAVED_2OF5;              
        }
        else if (barcodeType==BarcodeType.Leitcode)
        {
            type= com.fennovex.barcodereader.BarcodeReader.INTERLEAVED_2OF5; 
        }
        else if (barcodeType==BarcodeType.PatchCode)
        {
            type= com.fennovex.barcodereader.BarcodeReader.PATCH_CODE; 
        }
        else if (barcodeType==BarcodeType.PDF417)
        {
            type= com.fennovex.barcodereader.BarcodeReader.PDF417;
        }
        else if (barcodeType==BarcodeType.Planet)
        {
            type= com.fennovex.barcodereader.BarcodeReader.PLANET; 
        }
        else if (barcodeType==BarcodeType.Postnet)
        {
            type= com.fennovex.barcodereader.BarcodeReader.POSTNET; 
        }
        else if (barcodeType==BarcodeType.QRCode)
        {
            type= com.fennovex.barcodereader.BarcodeReader.QR_CODE; 
        }
        else if (barcodeType==BarcodeType.RM4SCC)
        {
            type= com.fennovex.barcodereader.BarcodeReader.RM4SCC;  
        }
        else if (barcodeType==BarcodeType.UPCA)
        {
            type= com.fennovex.barcodereader.BarcodeReader.UPCA;               
        }
        else if (barcodeType==BarcodeType.UPCE)
        {
            type= com.fennovex.barcodereader.BarcodeReader.UPCE;  
        }
        else if (barcodeType==BarcodeType.All)
        {
            type= com.fennovex.barcodereader.BarcodeReader.ALL; 
        }
        else
            type= com.fennovex.barcodereader.BarcodeReader.CODE128; 
        return type;
    }

    /**
     * Builds the options used by the region and strict methods. strict only toggles stop-on-first
     * and has no effect on the regions.
     */
    private static com.fennovex.barcodereader.ReadOptions buildReaderOptions(boolean strict, ArrayList<ReaderRegion> regions)
    {
        com.fennovex.barcodereader.ReadOptions options = new com.fennovex.barcodereader.ReadOptions();
        options.setStopOnFirst(strict);
        ArrayList<com.fennovex.barcodereader.SearchRegion> rg = new ArrayList<com.fennovex.barcodereader.SearchRegion>();
        // A null regions list and an empty one give the same result: an empty list set on the
        // options. Entries are copied in order, duplicates included.
        if (regions != null) {
            for (ReaderRegion r : regions) {
                // Only the two corners (x1,y1) and (x2,y2) of each ReaderRegion are passed on. A
                // null element in regions throws NullPointerException here.
                rg.add(new com.fennovex.barcodereader.SearchRegion(new com.fennovex.barcodereader.PointF(r.getX1(), r.getY1()),
                new com.fennovex.barcodereader.PointF(r.getX2(), r.getY2())));
            }
        }
        options.setRegions(rg);
        return options;
    }

    /**
     * Copies library results into the public BarcodeResult type one by one, keeping both length
     * and order.
     */
    private static BarcodeResult[] toResults(com.fennovex.barcodereader.DecodeResult[] decodeResults)
    {
        // Both null and a zero-length array return null, so callers must check for null instead of
        // testing length.
        if (decodeResults == null || decodeResults.length == 0)
        {
            return null;
        }

        BarcodeResult[] results=new BarcodeResult[decodeResults.length];
        for (int i = 0; i < decodeResults.length; i++)
        {
            results[i] = new BarcodeResult();
            results[i].setText(decodeResults[i].getText());
            // The type is kept as the library int and is not mapped back to a BarcodeType.
            results[i].setType(decodeResults[i].getType());
            results[i].setX1(decodeResults[i].getX1());
            results[i].setY1(decodeResults[i].getY1());
            results[i].setX2(decodeResults[i].getX2());
            results[i].setY2(decodeResults[i].getY2());
            results[i].setX3(decodeResults[i].getX3());
            results[i].setY3(decodeResults[i].getY3());
            results[i].setX4(decodeResults[i].getX4());
            results[i].setY4(decodeResults[i].getY4());
        }
        return results;
    }
}
