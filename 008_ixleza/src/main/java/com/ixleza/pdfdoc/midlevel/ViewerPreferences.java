/*
 * Holds a document's viewer preferences as a dictionary object. These include window and toolbar
 * flags, the page mode used outside full screen, reading direction, the view and print boxes,
 * print scaling, duplex, tray choice, page range and copy count. Each getter carries a PdfProperty
 * annotation. Non-boolean settings other than the page range start from public static default
 * methods. The static block fills STRINGS and the list of allowed page modes. Java runs it before
 * any instance field initializer, which matters because printScaling's default reads STRINGS[1].
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Arrays;
import java.util.List;

@AtalaInternal
public class ViewerPreferences extends PdfDictionary2 {

    // defaults = false
    private boolean hideToolbar;
    private boolean hideMenubar;
    private boolean hideWindowUI;
    private boolean fitWindow;
    private boolean centerWindow;
    private boolean displayDocTitle;

    /**
     * Lists the four allowed page modes. The list below is the fixed-size view that Arrays.asList
     * builds over this array.
     */
    private static NonFullScreenPageMode[] nonFullScreenPageModes;
    private static List<NonFullScreenPageMode> nonFullScreenPageModeList;


    // defaults = USE_NONE
    private NonFullScreenPageMode nonFullScreenPageMode = defaultNonFullScreenPageMode();
    /**
     * These fields take their initial values from the same public static methods that callers can
     * use to compare against defaults; defaultViewArea and the other three box defaults each
     * return CROP_BOX.
     */
    private MLReadingOrder readingOrder = defaultDirection();
    private MLViewBox viewArea = defaultViewArea();
    private MLViewBox viewClip = defaultViewClip();
    private MLViewBox printArea = defaultPrintArea();
    private MLViewBox printClip = defaultPrintClip();

    /**
     * Reads STRINGS, which class initialization fills before any constructor runs.
     */
    private String printScaling = defaultPrintScaling();
    private MLDuplexMode duplex = defaultDuplex();
    private boolean pickTrayByPdfSize; // default = false
    /**
     * Has no default and stays null until setPrintPageRange is called. That setter stores the
     * caller's array as given.
     */
    private int[] printPageRange;
    private int numCopies = defaultNumCopies();
    private static final String[] STRINGS;

    @PdfProperty(flags = 4)
    public final boolean getHideToolbar() {
        return hideToolbar;
    }

    public final void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

    @PdfProperty(flags = 4)
    public final boolean getHideMenubar() {
        return hideMenubar;
    }

    public final void setHideMenubar(boolean hideMenubar) {
        this.hideMenubar = hideMenubar;
    }

    @PdfProperty(flags = 4)
    public final boolean getHideWindowUI() {
        return hideWindowUI;
    }

    public final void setHideWindowUI(boolean hideWindowUI) {
        this.hideWindowUI = hideWindowUI;
    }

    @PdfProperty(flags = 4)
    public final boolean getFitWindow() {
        return fitWindow;
    }

    public final void setFitWindow(boolean fitWindow) {
        this.fitWindow = fitWindow;
    }

    @PdfProperty(flags = 4)
    public final boolean getCenterWindow() {
        return centerWindow;
    }

    public final void setCenterWindow(boolean centerWindow) {
        this.centerWindow = centerWindow;
    }

    @PdfProperty(flags = 4)
    public final boolean getDisplayDocTitle() {
        return displayDocTitle;
    }

    public final void setDisplayDocTitle(boolean displayDocTitle) {
        this.displayDocTitle = displayDocTitle;
    }

    /**
     * Accepts only a mode found among the four in the list; any other mode throws
     * IllegalArgumentException with the mode's text appended. A null argument is not in the list,
     * so building the message ends in a NullPointerException from toString.
     */
    private static NonFullScreenPageMode requireValidPageMode(NonFullScreenPageMode pageMode) {
        if (nonFullScreenPageModeList.indexOf(pageMode) < 0) {
            throw new IllegalArgumentException(
                    STRINGS[0] + pageMode.toString());
        }
        return pageMode;
    }

    @PdfProperty(flags = 12)
    public final NonFullScreenPageMode getNonFullScreenPageMode() {
        return nonFullScreenPageMode;
    }

    /**
     * This is the only setter in the class that checks its value; the others store any value, null
     * included.
     */
    public final void setNonFullScreenPageMode(NonFullScreenPageMode value) {
        nonFullScreenPageMode = requireValidPageMode(value);
    }

    public static NonFullScreenPageMode defaultNonFullScreenPageMode() {
        return NonFullScreenPageMode.USE_NONE;
    }

    @PdfProperty(flags = 12, version = 1.3)
    public final MLReadingOrder getDirection() {
        return readingOrder;
    }

    public final void setDirection(MLReadingOrder value) {
        readingOrder = value;
    }

    public static MLReadingOrder defaultDirection() {
        return MLReadingOrder.L2R;
    }

    @PdfProperty(flags = 12, version = 1.4)
    public final MLViewBox getViewArea() { return viewArea; }

    public final void setViewArea(MLViewBox value) { viewArea = value; }

    public static MLViewBox defaultViewArea() { return MLViewBox.CROP_BOX; }

    @PdfProperty(flags = 12, version = 1.4)
    public final MLViewBox getViewClip() { return viewClip; }

    public final void setViewClip(MLViewBox value) { viewClip = value; }

    public static MLViewBox defaultViewClip() { return MLViewBox.CROP_BOX; }

    @PdfProperty(flags = 12, version = 1.4)
    public final MLViewBox getPrintArea() { return printArea; }

    public final void setPrintArea(MLViewBox value) { printArea = value; }

    public static MLViewBox defaultPrintArea() { return MLViewBox.CROP_BOX; }

    @PdfProperty(flags = 12, version = 1.4)
    public final MLViewBox getPrintClip() { return printClip; }

    public final void setPrintClip(MLViewBox value) { printClip = value; }

    public static MLViewBox defaultPrintClip() { return MLViewBox.CROP_BOX; }

    @PdfProperty(flags = 12, version = 1.6)
    public final String getPrintScaling() { return printScaling; }

    public final void setPrintScaling(String value) { printScaling = value; }

    static {
        // Runs once when the class initializes, before instance initializers or static method
        // calls, so defaultPrintScaling and requireValidPageMode see filled arrays.
        STRINGS = new String[] { decode(""), decode("\023\032\015\020\0334\013\0108\012" /* "AppDefault" */) };
        nonFullScreenPageModes = new NonFullScreenPageMode[] {
            NonFullScreenPageMode.USE_NONE,
            NonFullScreenPageMode.USE_OUTLINES,
            NonFullScreenPageMode.USE_THUMBS,
            NonFullScreenPageMode.USE_OC
        };
        nonFullScreenPageModeList = Arrays.asList(nonFullScreenPageModes);
    }

    // Restores a string stored XOR-masked in the class file.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Every instance starts from this same interned string.
     */
    public static String defaultPrintScaling() { return STRINGS[1]; }

    @PdfProperty(flags = 12, version = 1.7)
    public final MLDuplexMode getDuplex() { return duplex; }

    public final void setDuplex(MLDuplexMode value) { duplex = value; }

    public static MLDuplexMode defaultDuplex() { return MLDuplexMode.SIMPLEX; }

    @PdfProperty(flags = 4, version = 1.7)
    public final boolean getPickTrayByPDFSize() { return pickTrayByPdfSize; }

    public final void setPickTrayByPDFSize(boolean value) { pickTrayByPdfSize = value; }

    @PdfProperty(flags = 4, version = 1.7)
    public final int[] getPrintPageRange() { return printPageRange; }

    public final void setPrintPageRange(int[] value) { printPageRange = value; }

    @PdfProperty(flags = 4, version = 1.7)
    public final int getNumCopies() { return numCopies; }

    /**
     * Performs no range check, so zero or negative counts are stored as given.
     */
    public final void setNumCopies(int value) { numCopies = value; }

    /**
     * One copy, which is the starting value of numCopies in every new instance.
     */
    public static int defaultNumCopies() { return 1; }
}
