package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.internals.MorphoHelpers.MatrixRec;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/** This command does a binary Hit or Miss transform of a document for a given
 * kernel.  A Hit or Miss transform is used to match parts of an image to
 * a particular pattern.  This class accepts each pattern separately as a foreground
 * mask and background mask.  Use A pixel=1 in the foreground mask to detect a black object.
 * Use a pixel=1 in the background mask to detect a white object.  Use both masks
 * to detect a pattern of white and black objects.
 */
public class DocumentHitOrMissCommand extends ImageRegionCommand
{
    IntegerMatrix foregroundMask = null;
    IntegerMatrix backgroundMask = null;
    MorphoHelpers helper = new MorphoHelpers();

    private static PixelFormat[] supportedFormats = new PixelFormat[] {
        PixelFormat.PIXEL_1BPP_INDEXED
    };

    private static final String[] z;

    static {
        String[] strings = new String[9];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode("");
        }
        z = strings;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DocumentHitOrMissCommand()
    {
        ImagingProduct.checkLicense();
    }

    /** Create a hit and miss command with a particular mask.  The row and column
     * length must be the same for both.
     * @param foreground the foreground mask (use 1 to detect a black object)
     * @param background the background mask (use 1 to detect a white object)
     */
    public DocumentHitOrMissCommand(IntegerMatrix foreground, IntegerMatrix background)
    {
        ImagingProduct.checkLicense();
        foregroundMask = MorphoHelpers.checkMask(foreground, z[6]);
        backgroundMask = MorphoHelpers.checkMask(background, z[5]);
    }

    public IntegerMatrix getForegroundMask() { return foregroundMask; }
    public void setForegroundMask(IntegerMatrix mask)
    {
        foregroundMask = MorphoHelpers.checkMask(mask, z[7]);
    }

    public IntegerMatrix getBackgroundMask() { return backgroundMask; }
    public void setBackgroundMask(IntegerMatrix mask)
    {
        backgroundMask = MorphoHelpers.checkMask(mask, z[8]);
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats()
    {
        return supportedFormats;
    }

    @Override
    protected void verifyProperties(AtalaImage image)
    {
        if (foregroundMask == null || backgroundMask == null)
            throw new IllegalArgumentException(z[0]);
        if (foregroundMask.getColumns() == 0 || backgroundMask.getColumns() == 0)
            throw new IllegalArgumentException(z[4]);
        if (foregroundMask.getRows() == 0 || backgroundMask.getRows() == 0)
            throw new IllegalArgumentException(z[3]);
        if (foregroundMask.getColumns() != backgroundMask.getColumns())
            throw new IllegalArgumentException(z[2]);
        if (foregroundMask.getRows() != backgroundMask.getRows())
            throw new IllegalArgumentException(z[1]);
    }

    // the pixels that match the masks are written 1, black
    @Override
    protected AtalaImage constructFinalImage(AtalaImage source)
    {
        AtalaImage result = super.constructFinalImage(source);
        result.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
        return result;
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage src,
                                              AtalaImage dest,
                                              Rectangle region,
                                              AtomicReference<ImageResults> imageResults) {
        int newRows = foregroundMask.getRows();
        int newColumns = foregroundMask.getColumns();
        MatrixRec foregroundRec = helper.new MatrixRec(this.foregroundMask, newColumns, newRows, newColumns / 2, newRows / 2);
        newRows = this.backgroundMask.getRows();
        newColumns = this.backgroundMask.getColumns();
        MatrixRec backgroundRec = helper.new MatrixRec(this.backgroundMask, newColumns, newRows, newColumns / 2, newRows / 2);
        
        PixelAccessor srcAcc = null;
        PixelAccessor destAcc = null;
        try {
            srcAcc = src.getPixelMemory().acquirePixelAccessor();
            destAcc = dest.getPixelMemory().acquirePixelAccessor();

            MorphoHelpers.hitOrMiss(foregroundRec,
                    backgroundRec,
                    new CachedPixelReader(srcAcc, (int) region.getMinX(), (int) region.getMinY(), 1, 1, foregroundRec.ny + 1),
                    destAcc,
                    (int) region.getWidth(),
                    (int) region.getHeight(),
                    getProgress(),
                    this);

        } finally {
            if (srcAcc != null) {
                srcAcc.dispose();
            }
            if (destAcc != null) {
                destAcc.dispose();
            }
        }
        return null;
    }
}
