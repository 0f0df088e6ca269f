/*
 * Thins the black strokes of a region of a 1-bit image by repeating hit-or-miss passes, one pass
 * for each pair of foreground and background masks. performActualCommand runs maxIterations rounds
 * over all pairs. Each pass computes a hit-or-miss map into one scratch image and combines it with
 * the working image. The very first pass seeds the working image from the source region, and later
 * passes update it in place. The finished working image is copied into the destination, whose
 * palette constructFinalImage sets to black and white.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BinaryPaletteEnforcer;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.ImageHelper;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.internals.MorphoHelpers.MatrixRec;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class DocumentThinningCommand extends ImageRegionCommand {
    /**
     * Element i of this array is used together with element i of backgroundMasks in pass i of
     * every round.
     */
    private IntegerMatrix[] foregroundMasks;
    private IntegerMatrix[] backgroundMasks;
    /**
     * Number of full rounds over all mask pairs; it has no range check, so zero or a negative
     * value runs no pass.
     */
    private int maxIterations;
    private MorphoHelpers morphologyHelper = new MorphoHelpers();

    private PixelFormat[] supportedPixelFormats = new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };

    /**
     * Both arrays go through the setters' check, and the command starts with a single round.
     */
    public DocumentThinningCommand(IntegerMatrix[] foreground, IntegerMatrix[] background) {
        ImagingProduct.checkLicense();
        maxIterations = 1;
        setForegroundMask(foreground);
        setBackgroundMask(background);
    }

    public DocumentThinningCommand() {
        ImagingProduct.checkLicense();
        // The arrays must exist before initMasks fills their eight slots.
        foregroundMasks = new IntegerMatrix[8];
        backgroundMasks = new IntegerMatrix[8];
        maxIterations = 1;
        initMasks();
    }

    /**
     * Builds eight pairs. In every pair each of the nine cells is 1 in exactly one of the two
     * masks, and the centre is always foreground, so each pair fixes the whole neighbourhood. From
     * pair 0 to pair 7 the background side turns clockwise in 45-degree steps: top row, top-right
     * corner, right column, bottom-right, bottom row, bottom-left, left column, top-left.
     */
    private void initMasks() {
        foregroundMasks[0] = new IntegerMatrix(3, 3);
        foregroundMasks[0].setRow(0, 0, 0, 0);
        foregroundMasks[0].setRow(1, 1, 1, 1);
        foregroundMasks[0].setRow(2, 1, 1, 1);

        foregroundMasks[1] = new IntegerMatrix(3, 3);
        foregroundMasks[1].setRow(0, 1, 0, 0);
        foregroundMasks[1].setRow(1, 1, 1, 0);
        foregroundMasks[1].setRow(2, 1, 1, 1);

        foregroundMasks[2] = new IntegerMatrix(3, 3);
        foregroundMasks[2].setRow(0, 1, 1, 0);
        foregroundMasks[2].setRow(1, 1, 1, 0);
        foregroundMasks[2].setRow(2, 1, 1, 0);

        foregroundMasks[3] = new IntegerMatrix(3, 3);
        foregroundMasks[3].setRow(0, 1, 1, 1);
        foregroundMasks[3].setRow(1, 1, 1, 0);
        foregroundMasks[3].setRow(2, 1, 0, 0);

        foregroundMasks[4] = new IntegerMatrix(3, 3);
        foregroundMasks[4].setRow(0, 1, 1, 1);
        foregroundMasks[4].setRow(1, 1, 1, 1);
        foregroundMasks[4].setRow(2, 0, 0, 0);

        foregroundMasks[5] = new IntegerMatrix(3, 3);
        foregroundMasks[5].setRow(0, 1, 1, 1);
        foregroundMasks[5].setRow(1, 0, 1, 1);
        foregroundMasks[5].setRow(2, 0, 0, 1);
        
        foregroundMasks[6] = new IntegerMatrix(3, 3);
        foregroundMasks[6].setRow(0, 0, 1, 1);
        foregroundMasks[6].setRow(1, 0, 1, 1);
        foregroundMasks[6].setRow(2, 0, 1, 1);

        foregroundMasks[7] = new IntegerMatrix(3, 3);
        foregroundMasks[7].setRow(0, 0, 0, 1);
        foregroundMasks[7].setRow(1, 0, 1, 1);
        foregroundMasks[7].setRow(2, 1, 1, 1);

        backgroundMasks[0] = new IntegerMatrix(3, 3);
        backgroundMasks[0].setRow(0, 1, 1, 1);
        backgroundMasks[0].setRow(1, 0, 0, 0);
        backgroundMasks[0].setRow(2, 0, 0, 0);

        backgroundMasks[1] = new IntegerMatrix(3, 3);
        backgroundMasks[1].setRow(0, 0, 1, 1);
        backgroundMasks[1].setRow(1, 0, 0, 1);
        backgroundMasks[1].setRow(2, 0, 0, 0);

        backgroundMasks[2] = new IntegerMatrix(3, 3);
        backgroundMasks[2].setRow(0, 0, 0, 1);
        backgroundMasks[2].setRow(1, 0, 0, 1);
        backgroundMasks[2].setRow(2, 0, 0, 1);

        backgroundMasks[3] = new IntegerMatrix(3, 3);
        backgroundMasks[3].setRow(0, 0, 0, 0);
        backgroundMasks[3].setRow(1, 0, 0, 1);
        backgroundMasks[3].setRow(2, 0, 1, 1);

        backgroundMasks[4] = new IntegerMatrix(3, 3);
        backgroundMasks[4].setRow(0, 0, 0, 0);
        backgroundMasks[4].setRow(1, 0, 0, 0);
        backgroundMasks[4].setRow(2, 1, 1, 1);

        backgroundMasks[5] = new IntegerMatrix(3, 3);
        backgroundMasks[5].setRow(0, 0, 0, 0);
        backgroundMasks[5].setRow(1, 1, 0, 0);
        backgroundMasks[5].setRow(2, 1, 1, 0);

        backgroundMasks[6] = new IntegerMatrix(3, 3);
        backgroundMasks[6].setRow(0, 1, 0, 0);
        backgroundMasks[6].setRow(1, 1, 0, 0);
        backgroundMasks[6].setRow(2, 1, 0, 0);

        backgroundMasks[7] = new IntegerMatrix(3, 3);
        backgroundMasks[7].setRow(0, 1, 1, 0);
        backgroundMasks[7].setRow(1, 1, 0, 0);
        backgroundMasks[7].setRow(2, 0, 0, 0);
    }

    /**
     * Returns the stored array itself, so changing its elements changes later runs.
     */
    public final IntegerMatrix[] getForegroundMask() {
        return foregroundMasks;
    }

    public final void setForegroundMask(IntegerMatrix[] value) {
        // The value passes through MorphoHelpers.checkMaskArray with a message from strings, and
        // whatever that call returns is stored.
        foregroundMasks = MorphoHelpers.checkMaskArray(value, strings[0]);
    }
    
    public final IntegerMatrix[] getBackgroundMask() {
        return backgroundMasks;
    }
    
    public final void setBackgroundMask(IntegerMatrix[] value) {
        backgroundMasks = MorphoHelpers.checkMaskArray(value, strings[3]);
    }

    public final int getMaxIterations() {
        return maxIterations;
    }
    
    public final void setMaxIterations(int value) {
        maxIterations = value;
    }
    
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedPixelFormats;
    }

    @Override
    protected void verifyProperties(AtalaImage source) {
        // Both arrays must be non-empty and equal in length, because pass i reads element i of
        // each.
        if (foregroundMasks.length == 0)
            throw new IllegalArgumentException(strings[2]);
        if (backgroundMasks.length == 0)
            throw new IllegalArgumentException(strings[2]);
        if (foregroundMasks.length != backgroundMasks.length)
            throw new IllegalArgumentException(strings[1]);
    }

    // the result is written 1 where black, whichever the palette of the source
    @Override
    protected AtalaImage constructFinalImage(AtalaImage source) {
        // The destination is built by the parent class and then given a fresh palette, so the
        // palette order of the source does not carry over.
        AtalaImage result = super.constructFinalImage(source);
        result.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
        return result;
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage image, AtalaImage destImage, Rectangle imageRect, AtomicReference<ImageResults> result) {
        PixelAccessor src = null;
        PixelAccessor dst = null;
        AtalaImage tmpImage = null;
        PixelAccessor tmp = null;
        AtalaImage tmp2Image = null;
        PixelAccessor tmp2 = null;
        BinaryPaletteEnforcer enforcer = null;
        try {
            // These accessors are released in the outer finally, which runs after the inner
            // finally has released the scratch images and the enforcer.
            src = image.getPixelMemory().acquirePixelAccessor();
            dst = destImage.getPixelMemory().acquirePixelAccessor();

            // The scratch images are rw by rh and start at 0,0, while the source reader starts at
            // rx, ry.
            int rx = (int)imageRect.getMinX();
            int ry = (int)imageRect.getMinY();
            int rw = (int)imageRect.getWidth();
            int rh = (int)imageRect.getHeight();
            
            // Cache depth is the first foreground mask's row count plus one, which gives 3 + 1 = 4
            // for the default masks.
            CachedPixelReader srcReader = new CachedPixelReader(src, rx, ry, 1, 1, (foregroundMasks[0].getRows() + 1));
            int maskCount = foregroundMasks.length;

            try {
                // Held through all passes and disposed in the inner finally.
                enforcer = BinaryPaletteEnforcer.enforceMinIsWhite(image);
                // tmp holds the working image across passes; tmp2 holds the hit-or-miss map of the
                // current pass.
                tmpImage = new AtalaImage(rw, rh, PixelFormat.PIXEL_1BPP_INDEXED);
                tmp = tmpImage.getPixelMemory().acquirePixelAccessor();

                tmp2Image = new AtalaImage(rw, rh, PixelFormat.PIXEL_1BPP_INDEXED);
                tmp2 = tmp2Image.getPixelMemory().acquirePixelAccessor();

                CachedPixelReader tmpReader = new CachedPixelReader(tmp, 0, 0, 1, 1, (foregroundMasks[0].getRows() + 1));

                CachedPixelReader tmp2Reader = new CachedPixelReader(tmp2, 0, 0, 1, 1, (foregroundMasks[0].getRows() + 1));
                
                for (int it = 0; it < maxIterations; it++) {
                    for (int i = 0; i < maskCount; i++) {
                        // Steps count across rounds. With 2 rounds and 8 pairs the total is 16,
                        // and round 1, pair 3 reports step 3 + 1*8 = 11. A true result cancels
                        // with null and skips the copy into dst, while the finally blocks still
                        // release everything.
                        if (ProgressHelper.makeProgress(getProgress(), this, (i + (it * maskCount)), (maxIterations * maskCount)))
                            return null;
                        // The very first pass reads the source; later passes read the previous result.
                        CachedPixelReader cr = (it == 0 && i == 0) ? srcReader : tmpReader;
                        int rows = foregroundMasks[i].getRows();
                        int cols = foregroundMasks[i].getColumns();

                        // The origin sits at the mask centre, which is 1,1 for a 3x3 mask because
                        // cols/2 = rows/2 = 1.
                        MatrixRec foreMatrix = morphologyHelper.new MatrixRec(foregroundMasks[i], cols, rows, cols / 2, rows / 2);
                        rows = backgroundMasks[i].getRows();
                        cols = backgroundMasks[i].getColumns();
                        MatrixRec backMatrix = morphologyHelper.new MatrixRec(backgroundMasks[i], cols, rows, cols / 2, rows / 2);

                        // The map for this pair, read through cr, is written into tmp2.
                        MorphoHelpers.hitOrMiss(foreMatrix, backMatrix, cr, tmp2, rw, rh, null, null);
                        // The first pass combines the source reader with tmp2 into tmp. Later
                        // passes update tmp in place from tmp2, rh rows at a time.
                        if (it == 0 && i == 0)
                            MorphoHelpers.intersectInverted(cr, tmp2Reader, tmp, rw, rh);
                        else
                            MorphoHelpers.intersectInvertedRows(tmp, tmp2, rh);
                        
                        // This pass has just rewritten tmp, so rows cached by tmpReader are
                        // dropped before the next pass reads through it.
                        tmpReader.flush();
                    }
                }
                // Reached only when no cancel occurred; if there were no passes, tmpImage is
                // copied as created.
                ImageHelper.copyImageDataInto(tmpImage, dst);
            }
            finally {
                // Each accessor is disposed before the image it came from.
                if (tmp != null)
                    tmp.dispose();
                if (tmpImage != null)
                    tmpImage.dispose();
                if (tmp2 != null)
                    tmp2.dispose();
                if (tmp2Image != null)
                    tmp2Image.dispose();
                if (enforcer != null)
                    enforcer.dispose();
            }
        }
        finally {
            if (src != null)
                src.dispose();
            if (dst != null)
                dst.dispose();
        }
        // The output lives in destImage, and null is returned both on completion and on cancel.
        return null;
    }

    private static final String[] strings;
    static { 
        // Four messages are decoded once at class load. Indexes 0 and 3 go to the mask setters,
        // and indexes 1 and 2 go to verifyProperties.
        String[] s = new String[4];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        strings = s;
    }

    // Each character is XORed with a five-step repeating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key index is i % 5, so character 7 uses key 17 and character 10 starts over with
            // key 51.
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // XOR with the same key twice returns the input, so this routine encodes as well as
        // decodes; the result is interned.
        return new String(chars).intern();
    }
}
