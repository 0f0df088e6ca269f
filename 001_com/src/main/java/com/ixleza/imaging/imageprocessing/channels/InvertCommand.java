package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides functionality to invert image colors
 */
public class InvertCommand extends ApplyLutCommandBase {

    /// <summary>
    /// Initializes a new instance of the <see cref="InvertCommand"/> class.
    /// </summary>
    public InvertCommand() {
        super();
    }

    @Override
    protected void implementMe() {
    }



    private EnumSet<Channels> channelsToProcess = EnumSet.allOf(Channels.class);
    /// <summary>
    /// Gets or sets the channels to process.
    /// </summary>
    public final EnumSet<Channels> getChannelsToProcess() {
        return channelsToProcess;
    }

    public final void setChannelsToProcess(EnumSet<Channels> value) {
        channelsToProcess = value;
    }

    /// <summary>
    /// Indicates in-place processing is supported
    /// </summary>
    /// <value>Always returns true</value>
    @Override
    public boolean getInPlaceProcessing() {
        return true;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedPixelFormats;
    }

    static PixelFormat[] supportedPixelFormats = new PixelFormat[] {
            PixelFormat.PIXEL_24BPP_BGR,                 /*! 24 bpp blue, green, red */
            PixelFormat.PIXEL_8BPP_GRAYSCALE,            /*! 8 bpp grayscale */
            PixelFormat.PIXEL_32BPP_BGR,                 /*! 32 bpp blue, green, red */
            PixelFormat.PIXEL_1BPP_INDEXED,              /*! 1 bpp indexed color */
            PixelFormat.PIXEL_4BPP_INDEXED,              /*! 4 bpp indexed color */
            PixelFormat.PIXEL_8BPP_INDEXED,              /*! 8 bpp indexed color */
            PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,      /*! 16 bpp grayscale with alpha */
            PixelFormat.PIXEL_32BPP_BGRA,                /*! 32 bpp blue, green, red, alpha */
            PixelFormat.PIXEL_32BPP_CMYK};     /*! 32 bpp cyan, magenta, yellow, black */

    /// <summary>
    /// Performs the actual image processing command
    /// </summary>
    /// <param name="sourceImage">The image to process</param>
    /// <param name="destinationImage">The image that will receive the results</param>
    /// <param name="selectedRegion">The region of interest if any</param>
    /// <param name="results">A place to put the results if any</param>
    /// <returns>the resulting image</returns>
    @Override
    protected AtalaImage performActualCommand(AtalaImage sourceImage,
            AtalaImage destinationImage,
            Rectangle selectedRegion,
            AtomicReference<ImageResults> results) {
        return internalActualCommand(sourceImage, destinationImage, selectedRegion, results);
    }

    /// <summary>
    /// Performs the actual image processing command
    /// </summary>
    /// <param name="sourceImage">The image to process</param>
    /// <param name="destinationImage">The image that will receive the results</param>
    /// <param name="selectedRegion">The region of interest if any</param>
    /// <param name="results">A place to put the results if any</param>
    /// <returns>the resulting image</returns>
    protected AtalaImage internalActualCommand(AtalaImage sourceImage,
            AtalaImage destinationImage,
            Rectangle selectedRegion,
            AtomicReference<ImageResults> results) {
        if (sourceImage == null) {
            throw new IllegalArgumentException(errorMessages[1]);
        }
        
        AtalaImage retImage;

        llClearChannelLut();
        /* Build a 256-byte array to act as the look-up table, where
		 * the values are entry# ^ 0xff
		 */
        byte[] lut = new byte[256];
        for (int v = 0; v < 256; v++) {
            int result;
            result = 255 - v;
            
            lut[v] = ((byte) result);
        }

        /* Set the look-up table from above for the LutBase class, depending
		 * on which channels were selected.
		 */
        setChannelLuts(getChannelsToProcess(), lut);

        /* Based on the pixel format, determine which method to use for
		 * inverting the image. 1-bit images must be handled differently from
		 * indexed images, which must be handled differently from the others.
		 */
        switch (sourceImage.getPixelFormat()) {
            case PIXEL_1BPP_INDEXED:
                invertPixels(getProgress(), sourceImage);
                retImage = null;
                break;

            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
                // Invert the color table
                for (int i = 0; i < sourceImage.getPalette().getColors(); i++) {
                    Color temp;
                    /* Don't worry about performance of Get/Set color
					 * here, because it should only be done
					 * on images with a maximum of 256 colors.
					 */
                    temp = sourceImage.getPalette().getEntry(i);
                    temp = new Color(temp.getA(), 255 - temp.getR(), 255 - temp.getG(),
                            255 - temp.getB());
                    sourceImage.getPalette().setEntry(i, temp);
                }
                retImage = null;
                break;

            case PIXEL_16BPP_GRAYSCALE_ALPHA:
            case PIXEL_32BPP_BGRA:
                // Use the 256 element LUT method.
                retImage = super.performActualCommand(sourceImage, destinationImage, selectedRegion, results);
                break;

            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_24BPP_BGR:
            case PIXEL_32BPP_BGR:
            case PIXEL_32BPP_CMYK:
                if (getChannelsToProcess().equals(Channels.ALL_CHANNELS)) {
                    // All channels specified, so the entire image can be processed at once
                    invertRegion(getProgress(), sourceImage, selectedRegion);
                    retImage = null;
                } else if ((sourceImage.getPixelFormat() == PixelFormat.PIXEL_24BPP_BGR)
                        && getChannelsToProcess().equals(EnumSet.of(Channels.CHANNEL_1,
                        Channels.CHANNEL_2, Channels.CHANNEL_3))) {
                    // Color image, but it's fine to invert the entire image
                    invertRegion(getProgress(), sourceImage, selectedRegion);
                    retImage = null;
                } else {
                    // Not one of the optimized paths, so use the 256 element LUT method.
                    retImage = super.performActualCommand(sourceImage, destinationImage, selectedRegion, results);
                }
                break;

            default:
                throw new IllegalArgumentException(errorMessages[0]);
        }
        return retImage;
    }

    /// <summary>
    /// This method sets up the look-up tables for each channel based on which
    /// are selected.
    /// </summary>
    /// <param name="channelsToSet">EnumSet of channels to process</param>
    /// <param name="lut">LUT to use when processing</param>
    private void setChannelLuts(EnumSet<Channels> channelsToSet, byte[] lut) {
        for (Channels channel : channelsToSet) {
            if (channel == Channels.CHANNEL_1) {
                super.llSetChannelLut(EnumSet.of(Channels.CHANNEL_1), lut);
            }
            if (channel == Channels.CHANNEL_2) {
                super.llSetChannelLut(EnumSet.of(Channels.CHANNEL_2), lut);
            }
            if (channel == Channels.CHANNEL_3) {
                super.llSetChannelLut(EnumSet.of(Channels.CHANNEL_3), lut);
            }
            if (channel == Channels.CHANNEL_4) {
                super.llSetChannelLut(EnumSet.of(Channels.CHANNEL_4), lut);
            }
        }
    }

    /// <summary>
    /// Inverts every byte of every scanline of the image.
    /// </summary>
    /// <param name="progress"></param>
    /// <param name="image">the image to process</param>
    private void invertPixels(ProgressEventHandler progress, AtalaImage image) {
        PixelAccessor source = null;
        try {
            source = image.getPixelMemory().acquirePixelAccessor();
            byte[] line = null;
            byte[] outline;
            int height = 0;
            // Scan the image from Left to Right and Top to Bottom
            while ((line = source.acquireNextScanline()) != null) {
                for (int x = 0; x < line.length; x++) {
                    outline = line;
                    // Invert by bytes instead of bits
                    outline[x] = (byte) (0xff ^ outline[x]);
                }
                if (ProgressHelper.makeProgress(progress, this, height, image.getHeight())) {
                    break;
                }
                height += 1;
            }
        } finally {
            source.dispose();
        }
    }

    /// <summary>
    /// Inverts each pixel in the current region of interest
    /// </summary>
    /// <param name="progress"></param>
    /// <param name="image">the image being processed</param>
    private void invertRegion(ProgressEventHandler progress, AtalaImage image, Rectangle selectedRegion) {
        PixelAccessor source = null;
        try {
            source = image.getPixelMemory().acquirePixelAccessor();

            byte[] line = null;
            byte[] outline;
            int height = 0;
            int index;
            int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()) / 8;

            int minY = (int) selectedRegion.getMinY();
            int maxY = (int) selectedRegion.getMaxY();
            int minX = ((int) selectedRegion.getMinX()) * bytesPerPixel;
            int maxX = ((int) selectedRegion.getMaxX()) * bytesPerPixel;

            for (int y = minY; y < maxY; y++) {
                line = source.acquireScanline(y);
                outline = line;
                for (index = minX; index < maxX; index++) {
                    outline[index] = (byte) (255 ^ line[index]);
                }
                if (ProgressHelper.makeProgress(progress, this, height, maxY - minY)) {
                    break;
                }

                height += 1;
                source.releaseScanline();
            }
        } finally {
            source.dispose();
        }
    }

    private static final String[] errorMessages = {decode(""), decode(""), decode("")};

    // Reverses the XOR masking applied to the stored error strings.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /// <summary>
    /// Verifies the properties specific to actions in this class
    /// </summary>
    /// <param name="sourceImage">the image to check properties on</param>
    @Override
    protected void verifyProperties(AtalaImage sourceImage) {
        switch (sourceImage.getPixelFormat()) {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
                if (getRegionOfInterest() != null) {
                    throw new IncompatiblePixelFormatException(errorMessages[2]);
                }
                break;
        }
    }
}
