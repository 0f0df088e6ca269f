package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.internals.InternalImageUtilities;
import com.ixleza.imaging.internals.resample.BilevelResampler;
import com.ixleza.imaging.internals.resample.BinaryLinearTable;
import com.ixleza.imaging.internals.resample.BitonalAreaAverager;
import com.ixleza.imaging.internals.resample.BitonalBilinearResampler;
import com.ixleza.imaging.internals.resample.AreaAverager8;
import com.ixleza.imaging.internals.resample.BlockAverageResampler;
import com.ixleza.imaging.internals.resample.ImageResampler;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilters;
import com.ixleza.imaging.internals.resample.ResampleHelpers;
import com.ixleza.imaging.internals.resample.ResampleFactor;
import com.ixleza.imaging.internals.resample.ScanlineAverageResampler;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Resamples 1 bit per pixel document images, either to another bitonal image or,
 * with ResampleDocumentMethod.SCALE_TO_GRAY, to an 8 bit grayscale image.
 *
 * @see ResampleDocumentMethod
 */
public class ResampleDocumentCommand extends ImageCommand {

	private Rectangle sourceRect;
	private Dimension destSize;
	private ResampleDocumentMethod documentMethod;
	private ResampleMethod scaleToGrayMethod;
	private int cutOff;
	private static PixelFormat[] supportedPixelFormats = new PixelFormat[] {
		PixelFormat.PIXEL_1BPP_INDEXED };

    private static final String[] errorMessages = new String[] {
        decode("\u0015\u0004\u0017~\u001b\u0013(a\u0001.\u001a\u001b{$\u001bw\u001aE(\r\r`<"),
        decode("\u0000,\u0015\u0010\u0019\u000f\u0010&k\u001eq\u0018\u001b\u001c)A\u0018\u0019\u001c%E\u001b\u0015"),
        decode("\u0017\u0016\u0017z\u000b\u0016\u0016~a\u001c.A\\k\u0016wD\u0016k\u0019\\k\u0003\u0004<J\u0014q\u000b\bk\u001fF<V\r`\r\u0014`\u0003\u0005l^\u0015p\u001e"),
        decode("\u001eO\u0016M`\u0017\u0005\bj\u001eO\u001c<\u0015O_{\u001c\r!`\u0013\u0000B\n\u001e\f<\u0018\u0016B"),
        decode("\u000e\u0001d \u0000\u0016\u0006s0\u001d\u0005E\u0014k\u0011\u00078\u000f#r'\\y\"\u0013\u000b"),
        decode("(\u0006\u0005J\u001d&\u000b\u0005\u000b\u001d(\u0001q\u00065\u0007#\u001e{\u0000;\u0000\u0000A_/@?w\u001d"),
        decode("\u0017J-\u0004\\3SA\u000bQl@nH\"R\u001b\u000f\u0019"),
        decode("\u0019J'V\u0013kWtD9\u000e6(\u0004#X#U9V\t}\u0014"),
        decode("\u0004.\rz\u000f\td_$R\u000bj\u001b\u0002\u00014&\ri\u0018T*\u0003\u0016w\u000e."),
        decode("\u000b\u0014H\tb\u0018\u0000\u001cw\u00027\u000f|"),
        decode("zV\u0012Yg\u0001\u0016Z-qbc\u0005\u00185\u001fd\u0019\u001ft\u001fh\u0013\u0006M\u0000teK"),
    };

    // the message table is stored XOR-masked; unmask each character by its position
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    /**
     * Constructs an instance of the command with all the necessary properties set.
     * For example, if you want to resample the top half of the image:
     * <pre><code>
     *  ResampleDocumentCommand cmd = new ResampleDocumentCommand(
     *     new Rectangle(0,0,image.getWidth(), image.getHeight()/2),
     *     new Dimension(image.getWidth(), image.getHeight()/2),
     *     ResampleDocumentMethod.AREA_AVERAGE, 127);
     * </code></pre>
     * Generally you want the aspect ratio of the source rectangle and the destination
     * size to match - although this is not required.
     * @param sourceRect the area that will be part of the source image
     * @param destSize the final size that the resampled area will take up
     * @param documentMethod the method for resampling
     * @param cutOff the gray level that separates black from white when area
     * averaging bitonal images
     */
    public ResampleDocumentCommand(Rectangle sourceRect, Dimension destSize, ResampleDocumentMethod documentMethod, int cutOff) {
    	if (sourceRect == null) {
    		throw new IllegalArgumentException(errorMessages[1]);
    	}
    	this.sourceRect = new Rectangle(sourceRect);
    	if (destSize == null) {
    		throw new IllegalArgumentException(errorMessages[0]);
    	}
    	this.destSize = new Dimension(destSize);
        this.documentMethod = documentMethod;
        this.scaleToGrayMethod = ResampleMethod.DEFAULT;
        this.cutOff = cutOff;
    }

    /**
     * Constructs an instance of the command with all the necessary properties set.
     * For example, if you want to resample the top half of the image:
     * <pre><code>
     *  ResampleDocumentCommand cmd = new ResampleDocumentCommand(
     *     new Rectangle(0,0,image.getWidth(), image.getHeight()/2),
     *     new Dimension(image.getWidth(), image.getHeight()/2),
     *     ResampleDocumentMethod.AREA_AVERAGE);
     * </code></pre>
     * Generally you want the aspect ratio of the source rectangle and the destination
     * size to match - although this is not required.
     * @param sourceRect the area that will be part of the source image
     * @param destSize the final size that the resampled area will take up
     * @param documentMethod the method for resampling
     *
     */
    public ResampleDocumentCommand(Rectangle sourceRect, Dimension destSize, ResampleDocumentMethod documentMethod) {
    	this(sourceRect, destSize, documentMethod, 0);
    }

    /**
     * Constructs an instance of the command that scales to gray.
     * For example, if you want to resample the top half of the image:
     * <pre><code>
     *  ResampleDocumentCommand cmd = new ResampleDocumentCommand(
     *     new Rectangle(0,0,image.getWidth(), image.getHeight()/2),
     *     new Dimension(image.getWidth(), image.getHeight()/2),
     *     ResampleMethod.HIGH_QUALITY_BILINEAR);
     * </code></pre>
     * Generally you want the aspect ratio of the source rectangle and the destination
     * size to match - although this is not required. The document method is set to
     * ResampleDocumentMethod.SCALE_TO_GRAY.
     * @param sourceRect the area that will be part of the source image
     * @param destSize the final size that the resampled area will take up
     * @param scaleToGrayMethod the method for scaling to grayscale
     */
    public ResampleDocumentCommand(Rectangle sourceRect, Dimension destSize, ResampleMethod scaleToGrayMethod) {
        this(sourceRect, destSize, ResampleDocumentMethod.SCALE_TO_GRAY);
        this.scaleToGrayMethod = scaleToGrayMethod;
    }

    /**
     * Constructs an instance of the command with all the necessary properties set.
     * The Rectangle and Dimension properties are set to well-known values (0.0, 0.0, 0.0, 0.0)
     * and should typically be set by the caller.
     */
    public ResampleDocumentCommand() {
    	this(new Rectangle(0, 0, 0, 0), new Dimension(0, 0), ResampleDocumentMethod.AREA_AVERAGE, 0);
    }

    /**
     * The source rectangle that will become part of the final image.
     *
     * @return the rectangular area that will be part of the source image
     */
    final public Rectangle getSourceRect() {
        return sourceRect;
    }

    /**
     * Sets the area of the image that will be resampled.
     * @param sourceRect the area that will be part of the source image
     */
    final public void setSourceRect(Rectangle sourceRect) {
    	if (sourceRect == null) {
    		throw new IllegalArgumentException(errorMessages[5]);
    	}
        this.sourceRect = new Rectangle(sourceRect);
    }

    /**
     * The new dimensions of the resampled region. Generally you want the aspect
     * ratio of the source rectangle and the destination
     * size to match - although this is not required.
     * @return the new dimensions of the resampled region
     */
    final public Dimension getDestSize() {
        return destSize;
    }

    /**
     * Sets the new dimensions for the resampled region. Generally you want the aspect
     * ratio of the source rectangle and the destination
     * size to match - although this is not required.
     * @param destSize the new dimensions for the resampled region
     */
    final public void setDestSize(Dimension destSize) {
    	if (destSize == null) {
    		throw new IllegalArgumentException(errorMessages[8]);
    	}
        this.destSize = new Dimension(destSize);
    }

    /**
     * The high level method used to resample the image.
     *
     * @return the high level method for resampling
     */
    final public ResampleDocumentMethod getDocumentMethod() {
        return documentMethod;
    }

    /**
     * Sets the high level resample method to use.
     * @param documentMethod the high level resample method
     */
    final public void setDocumentMethod(ResampleDocumentMethod documentMethod) {
        this.documentMethod = documentMethod;
    }


    /**
     * The method to use for scale to gray conversions. If the documentMethod is
     * not ResampleDocumentMethod.SCALE_TO_GRAY, this is ignored.
     *
     * @return the ResampleMethod to use for the scale to gray conversion
     */
    final public ResampleMethod getScaleToGrayMethod() {
        return scaleToGrayMethod;
    }

    /**
     * Sets the ResampleMethod for scaling to gray. If the documentMethod is not
     * ResampleDocumentMethod.SCALE_TO_GRAY, then this value is ignored.
     *
     * @param scaleToGrayMethod the resample method to use when scaling to grayscale
     */
    final public void setScaleToGrayMethod(ResampleMethod scaleToGrayMethod) {
        this.scaleToGrayMethod = scaleToGrayMethod;
    }

    /**
     * The cutoff level that separates black from white when area averaging.
     * @return the cutOff level for bitonal conversions
     */
    final public int getCutOff() {
        return cutOff;
    }

    /**
     * Sets the cutoff level, the gray level used as the dividing line between
     * black and white.
     * @param cutOff the amount of gray to represent the black/white line in bitonal
     * images; must be positive
     */
    final public void setCutOff(int cutOff) {
    	if (cutOff <= 0) {
    		throw new IllegalArgumentException(errorMessages[6]);
    	}
        this.cutOff = cutOff;
    }

    /**
     * The formats that this action supports.
     * @return an array of PixelFormats that are supported.
     */
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedPixelFormats;
    }

    /**
     * Verify all properties required to perform the action are set. They
     * must be set on the action itself, not on the image.
     *
     * @param src the image that is going to be processed
     */
    @Override
    protected void verifyProperties(AtalaImage src) {

        Rectangle sourceRectangle = (
        		sourceRect.getWidth() == 0
        		&& sourceRect.getHeight() == 0) ? new Rectangle(0, 0, src.getWidth(), src.getHeight()) : sourceRect;
        if ((destSize.getWidth() == 0) || (destSize.getHeight() == 0)) {
                throw new IllegalArgumentException(errorMessages[4]);
        }
        // enlarge fast cannot shrink the image
        if (documentMethod == ResampleDocumentMethod.ENLARGE_FAST) {
            if (((int)destSize.getWidth() < sourceRectangle.getWidth()) || ((int)destSize.getHeight() < sourceRectangle.getHeight())) {
                throw new IllegalArgumentException(errorMessages[2]);
            }
        }
        // area averaging cannot enlarge the image
        if (documentMethod == ResampleDocumentMethod.AREA_AVERAGE ||
            (documentMethod == ResampleDocumentMethod.SCALE_TO_GRAY && scaleToGrayMethod == ResampleMethod.AREA_AVERAGE)) {
            if (((int)destSize.getWidth() > sourceRectangle.getWidth()) ||
                ((int)destSize.getHeight() > sourceRectangle.getHeight())) {
                throw new IllegalArgumentException(errorMessages[3]);
            }
        }
    }

    /**
     * Constructs the destination image before the processing occurs.
     *
     * @param destPrototype the source image whose palette is copied for bitonal output
     */
    @Override
    protected AtalaImage constructFinalImage(AtalaImage destPrototype) {
    	PixelFormat pf = documentMethod == ResampleDocumentMethod.SCALE_TO_GRAY ?
    			PixelFormat.PIXEL_8BPP_GRAYSCALE :
    			PixelFormat.PIXEL_1BPP_INDEXED;

        AtalaImage destImage = new AtalaImage((int)destSize.getWidth(),
                (int)destSize.getHeight(), pf);
        if (pf == PixelFormat.PIXEL_1BPP_INDEXED)
        	destImage.setPalette((Palette)destPrototype.getPalette().clone());
        return destImage;
    }


    // maps the pixels of the source rectangle onto the destination image
    private void mapAllPixels(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, ProgressEventHandler progress) {
    	new BilevelResampler(src.getWidth(), (int) sourceRectangle.getX(),
					(int) sourceRectangle.getY(), (int) sourceRectangle.getWidth(), (int) sourceRectangle.getHeight(),
					dest.getWidth(), dest.getHeight(), pargSource, pargDest).mapItAll(progress, this);
    }

    // bitonal area average using the cutoff level
    private void resample1BitDirect(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, ProgressEventHandler progress) {

    	// block size of the cached reader: rows per output line when shrinking
    	int blockSize = (int)sourceRectangle.getHeight() > dest.getHeight() ? 
    			(int) sourceRectangle.getHeight() / dest.getHeight() + 1 : 16;
		CachedPixelReader reader = new CachedPixelReader(pargSource, (int) sourceRectangle.getX(),
				(int) sourceRectangle.getY(), 1, 1, blockSize);

        int sourceWidth = (int) sourceRectangle.getWidth();
        int sourceHeight = (int) sourceRectangle.getHeight();

        BitonalAreaAverager averager = new BitonalAreaAverager(sourceWidth,sourceHeight,dest.getWidth(),dest.getHeight(),cutOff);
	    ScanlineAverageResampler resampler = new ScanlineAverageResampler(averager);

	    ResampleHelpers.genericResample1Bit(dest.getHeight(), dest.getWidth(), resampler, reader,
                                pargDest, progress, this);
    }

    // bilinear scale of a bitonal image to gray
    private void resample1BitDithered(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, ProgressEventHandler progress) {
    	boolean isReversed = src.getPalette().getClosestPaletteIndex(new Color(255, 255, 255)) == 1;

    	// block size of the cached reader: rows per output line when shrinking
    	int blockSize = (int)sourceRectangle.getHeight() > dest.getHeight() ? 
    			(int) sourceRectangle.getHeight() / dest.getHeight() + 1 : 16;
		CachedPixelReader reader = new CachedPixelReader(pargSource, (int) sourceRectangle.getX(),
				(int) sourceRectangle.getY(), 1, 1, blockSize);

        int sourceWidth = (int) sourceRectangle.getWidth();
        int sourceHeight = (int) sourceRectangle.getHeight();

        BinaryLinearTable table = new BinaryLinearTable(sourceWidth,sourceHeight,dest.getWidth(),dest.getHeight(),isReversed);
        BitonalBilinearResampler resampler = new BitonalBilinearResampler(table);

        ResampleHelpers.genericResample1Bit(dest.getHeight(), dest.getWidth(), resampler, reader,
                                pargDest, progress, this);
     }

    // area average scale of a bitonal image to gray
    private void resample1BitBlockAverage(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, boolean isReversed, ProgressEventHandler progress) {

    	// block size of the cached reader: rows per output line when shrinking
    	int blockSize = (int)sourceRectangle.getHeight() > dest.getHeight() ? 
    			(int) sourceRectangle.getHeight() / dest.getHeight() + 1 : 16;
		CachedPixelReader reader = new CachedPixelReader(pargSource, (int) sourceRectangle.getX(),
				(int) sourceRectangle.getY(), 1, 1, blockSize);

        int sourceWidth = (int) sourceRectangle.getWidth();
        int sourceHeight = (int) sourceRectangle.getHeight();

        AreaAverager8 averager = new AreaAverager8(sourceWidth,sourceHeight,dest.getWidth(),dest.getHeight(),isReversed);
        BlockAverageResampler resampler = new BlockAverageResampler(averager);

        ResampleHelpers.genericResample1Bit(dest.getHeight(), dest.getWidth(), resampler, reader,
                                pargDest, progress, this);
    }

	// fast bitonal to bitonal enlargement

	private void enlargeFast(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, ProgressEventHandler progress) {
		int sourceHeight = (int) sourceRectangle.getHeight();
		int destWidth = (int) sourceRectangle.getWidth();

		byte[] tmpRowBuffer = new byte[pargDest.getRowStride()];
		double vScale = (double) dest.getHeight() / (float) (int) sourceRectangle.getHeight();
		double hScale = (double) dest.getWidth() / (float) (int) sourceRectangle.getWidth();

    	// block size of the cached reader: rows per output line when shrinking
    	int blockSize = (int)sourceRectangle.getHeight() > dest.getHeight() ? 
    			(int) sourceRectangle.getHeight() / dest.getHeight() + 1 : 16;
		CachedPixelReader reader = new CachedPixelReader(pargSource, (int) sourceRectangle.getX(),
				(int) sourceRectangle.getY(), 1, 1, blockSize);

        ResampleHelpers.enlargeImageFast(sourceHeight, destWidth, vScale, hScale, reader, tmpRowBuffer, pargDest, 0, progress, this);
    }

    // each output pixel is the average of a block of factor bits across and
    // sourceHeight / destHeight rows down
    private void downsampleGrayByBlock( int factor, AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, boolean isReversed, ProgressEventHandler progress) {

        int sourceHeight = (int) sourceRectangle.getHeight();
        int destHeight = dest.getHeight();
        int destWidth = dest.getWidth();
        int divisor = sourceHeight / destHeight;
        int fInCount = factor * divisor;
        int fStride = factor / 8;
        int[] redir = ResampleHelpers.makeSTGPrecalc(255);
        byte[] fInBuf = new byte[divisor * fStride];

        for (int y = 0; y < destHeight; y++) {
 			if (ProgressHelper.makeProgress(progress, this, y, dest.getHeight())) {
				return;
			}
 			int srcY = divisor * y + (int) sourceRectangle.getY();
            byte[] lineOut = pargDest.acquireNextScanline();
            for (int x=0; x<destWidth;x++) {
                /*
                 * read in the bits for the next block.
                 */
                pargSource.getReadOnlyColumnSection(srcY,divisor,(int) sourceRectangle.getX() / 8 + x*fStride,fInBuf,0,fStride);
                int count = 0;
                for (byte b : fInBuf) {
                    count += redir[b & 0xFF];
                }
                int clamped = ColorConversions.clamp(0,255,count / fInCount);
                lineOut[x] = (byte)(isReversed ? clamped : 255 - clamped);
            }
        }
   	}

    // each source byte of two rows yields four gray pixels
    private void downsampleGray2x(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, boolean isReversed, ProgressEventHandler progress) {
        byte[] topLine = new byte[pargSource.getRowStride()];
        byte[] bottomLine = new byte[pargSource.getRowStride()];
        int byteOffset = (int) sourceRectangle.getX() / 8;
        int[] lutIndex = new int[256];
        byte[] lut = ResampleHelpers.makeSTGX2Luts(isReversed, lutIndex);

        for (int y = 0; y < dest.getHeight(); y++) {
            if (ProgressHelper.makeProgress(progress, this, y, dest.getHeight())) {
                return;
            }
            int srcY = y * 2 + (int) sourceRectangle.getY();
            byte[] lineOut = pargDest.acquireNextScanline();
            int bytesIn = dest.getWidth() / 4;
            pargSource.getReadOnlyScanline(srcY, topLine);
            pargSource.getReadOnlyScanline(srcY + 1, bottomLine);
            for (int x = 0; x < bytesIn; x++) {
                int top = topLine[byteOffset + x] & 0xff;
                int top0 = lutIndex[top & 0xc0];
                int top1 = lutIndex[top & 0x30];
                int top2 = lutIndex[top & 0xc];
                int top3 = lutIndex[top & 3];
                int bottom = bottomLine[byteOffset + x] & 0xff;
                int bottom0 = lutIndex[bottom & 0xc0];
                int bottom1 = lutIndex[bottom & 0x30];
                int bottom2 = lutIndex[bottom & 0xc];
                int bottom3 = lutIndex[bottom & 3];
                int outX = x * 4;
                lineOut[outX + 0] = lut[top0 + bottom0];
                lineOut[outX + 1] = lut[top1 + bottom1];
                lineOut[outX + 2] = lut[top2 + bottom2];
                lineOut[outX + 3] = lut[top3 + bottom3];
            }
        }
    }

    // each source byte of four rows yields two gray pixels
    private void downsampleGray4x(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, boolean isReversed, ProgressEventHandler progress) {
        byte[] line0 = new byte[pargSource.getRowStride()];
        byte[] line1 = new byte[pargSource.getRowStride()];
        byte[] line2 = new byte[pargSource.getRowStride()];
        byte[] line3 = new byte[pargSource.getRowStride()];
        int byteOffset = (int) sourceRectangle.getX() / 8;
        int[] lutIndex = new int[256];
        byte[] lut = ResampleHelpers.makeSTGX4Luts(isReversed, lutIndex);

        for (int y = 0; y < dest.getHeight(); y++) {
            if (ProgressHelper.makeProgress(progress, this, y, dest.getHeight())) {
                return;
            }
            int srcY = y * 4 + (int) sourceRectangle.getY();
            byte[] lineOut = pargDest.acquireNextScanline();
            int bytesIn = dest.getWidth() / 2;
            pargSource.getReadOnlyScanline(srcY + 0, line0);
            pargSource.getReadOnlyScanline(srcY + 1, line1);
            pargSource.getReadOnlyScanline(srcY + 2, line2);
            pargSource.getReadOnlyScanline(srcY + 3, line3);
            for (int x = 0; x < bytesIn; x++) {
                int bits0 = line0[byteOffset + x] & 0xff;
                int high0 = lutIndex[bits0 & 0xf0];
                int low0 = lutIndex[bits0 & 0xf];
                int bits1 = line1[byteOffset + x] & 0xff;
                int high1 = lutIndex[bits1 & 0xf0];
                int low1 = lutIndex[bits1 & 0xf];
                int bits2 = line2[byteOffset + x] & 0xff;
                int high2 = lutIndex[bits2 & 0xf0];
                int low2 = lutIndex[bits2 & 0xf];
                int bits3 = line3[byteOffset + x] & 0xff;
                int high3 = lutIndex[bits3 & 0xf0];
                int low3 = lutIndex[bits3 & 0xf];
                int outX = x * 2;
                lineOut[outX + 0] = lut[high0 + high1 + high2 + high3];
                lineOut[outX + 1] = lut[low0 + low1 + low2 + low3];
            }
        }
    }

    private void performGrayscaleResample(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, ProgressEventHandler progress) {
    	boolean isReversed = src.getPalette().getClosestPaletteIndex(new Color(255, 255, 255)) == 1;
    	ResampleFactor method
			= ResampleHelpers.getScaleToGrayTechnique((int) sourceRectangle.getX(),
					(int) sourceRectangle.getWidth(), (int) sourceRectangle.getHeight(),
					dest.getWidth(), dest.getHeight());
        switch (method) {
            case GENERAL:
                resample1BitBlockAverage(src,dest,sourceRectangle,pargSource,pargDest,isReversed,progress);
                break;
            case X_2:
            	downsampleGray2x(src,dest,sourceRectangle,pargSource,pargDest,isReversed,progress);
                break;
            case X_4:
            	downsampleGray4x(src,dest,sourceRectangle,pargSource,pargDest,isReversed,progress);
                break;
            case X_8:
            	downsampleGrayByBlock(8,src,dest,sourceRectangle,pargSource,pargDest,isReversed,progress);
                break;
            case X_16:
            	downsampleGrayByBlock(16,src,dest,sourceRectangle,pargSource,pargDest,isReversed,progress);
                break;
            case X_32:
                downsampleGrayByBlock(32,src,dest,sourceRectangle,pargSource,pargDest,isReversed,progress);
                break;
            default:
                throw new IllegalArgumentException(errorMessages[10]);
        }
    }

    private void resampleGrayByFilter(ResampleMethod method, AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, ProgressEventHandler progress) {
    	boolean isReversed = src.getPalette().getClosestPaletteIndex(new Color(255, 255, 255)) == 1;
    	int blockSize = (int)sourceRectangle.getHeight() > dest.getHeight() ? 
    			(int) sourceRectangle.getHeight() / dest.getHeight() + 1 : 16;
		CachedPixelReader reader = new CachedPixelReader(pargSource, (int) sourceRectangle.getX(),
				(int) sourceRectangle.getY(), 1, 1, blockSize);
    	ResampleFilter filt = ResampleFilters.getFilter(method);
    	double radius = filt.getFilterConstant();
    	new ImageResampler((int) sourceRectangle.getWidth(),
				(int) sourceRectangle.getHeight(), dest.getWidth(), dest.getHeight(), (int) 1, (int) 1, filt, radius)
                .processImage1BitToGray(pargDest, reader, isReversed, progress, this);
    }

    private void resampleByMethod(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, PixelAccessor pargSource, PixelAccessor pargDest, ProgressEventHandler progress) {
    	ResampleMethod method = ResampleMethod.BILINEAR;
    	if (scaleToGrayMethod != ResampleMethod.DEFAULT)
    		method = scaleToGrayMethod;
    	else if (((int)destSize.getWidth() < (int)sourceRectangle.getWidth()) &&
                ((int)destSize.getHeight() < (int)sourceRectangle.getHeight())) {
                // shrinking in both directions: use area averaging
                method = ResampleMethod.AREA_AVERAGE;
            }
    	switch (method) {
			case AREA_AVERAGE:
				performGrayscaleResample(src, dest, sourceRectangle, pargSource, pargDest, progress);
				break;
			case BILINEAR:
				resample1BitDithered(src, dest, sourceRectangle, pargSource, pargDest, progress);
				break;
			case HIGH_QUALITY_BILINEAR:
			case BICUBIC:
			case NEAREST_NEIGHBOR:
			case HERMINTE_FILTER:
			case BOX_FILTER:
			case TRIANGLE_FILTER:
			case MITCHELL_FILTER:
			case CATROM_FILTER:
			case GAUSSIAN_FILTER:
			case SINC_FILTER:
			case LANCZOS_FILTER:
			case BELL_FILTER: case BSPLINE_FILTER:
			case HAMMING_FILTER: case HANNING_FILTER:
			case CUBIC1_FILTER: case CUBIC2_FILTER:
				resampleGrayByFilter(method, src, dest, sourceRectangle, pargSource, pargDest, progress);
				break;
			default:
				throw new IllegalArgumentException(errorMessages[7]);

    	}
    }

    /**
     * Resamples the source rectangle of the source image into the destination
     * image with the given document method.
     */
    private void resampleImage(AtalaImage src, AtalaImage dest, Rectangle sourceRectangle, ResampleDocumentMethod method, ProgressEventHandler ph) {
        PixelAccessor pargSource = null;
        PixelAccessor pargDest = null;

        try {
			pargSource = src.getPixelMemory().acquirePixelAccessor();
			pargDest = dest.getPixelMemory().acquirePixelAccessor();

	        switch (method) {
	        case ENLARGE_FAST:
	            enlargeFast(src, dest, sourceRectangle, pargSource, pargDest, ph);
	        	break;
	        case 	MAP_ALL_PIXELS:
	        	mapAllPixels(src, dest, sourceRectangle, pargSource, pargDest, ph);
	        	break;
	        case AREA_AVERAGE:
	        	resample1BitDirect(src, dest, sourceRectangle, pargSource, pargDest, ph);
	            break;
	        case SCALE_TO_GRAY:
	        	resampleByMethod(src, dest, sourceRectangle, pargSource, pargDest, ph);
	            break;
	        default:
	            throw new IllegalArgumentException(errorMessages[9]);
	        }
		} finally {
			if (pargSource != null)
				pargSource.dispose();
			if (pargDest != null)
				pargDest.dispose();
		}
    }

    /**
     * Performs the actual operation on the image. The properties have
     * already been verified and that the output image is correctly
     * constructed by {@link #constructFinalImage(AtalaImage)}
     *
     * @param src
     *          the image that is going to be processed
     * @param dest
     *          the dest image that is going to be produced
     * @param roi
     *          not used; the source rectangle property is used instead
     */
    @Override
    protected AtalaImage performActualCommand(AtalaImage src, AtalaImage dest, Rectangle roi, AtomicReference<ImageResults> results) {

    	/*
		 * InternalImageUtilities.correctRect adjusts the rectangle in place, so it
		 * works on a copy of the source rectangle.
		 */
		Rectangle clonedRect = new Rectangle(sourceRect);
		InternalImageUtilities.correctRect(src,clonedRect);

		resampleImage(src,dest, clonedRect, getDocumentMethod(), getProgress());
        return null;
    }
}
