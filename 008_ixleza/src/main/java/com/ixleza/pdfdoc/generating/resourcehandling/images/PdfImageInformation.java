package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfFilterSpec;
import com.ixleza.products.AtalaInternal;

/**
 * Contains information about an image (e.g. its width and height). This
 * information is primarily used by {@link PdfImageResource} to reference
 * an image within a document.
 */
public class PdfImageInformation {

    /// <summary>
    /// Bit depths that are accepted for an image.
    /// </summary>
    private static int[] validBitDepths = new int[] { 1, 2, 4, 8, 16 };

    // check if supplied bit depth is valid
    private static boolean isValidBitDepth(int bitDepth) {

        for (int depth : validBitDepths) {
            if (depth == bitDepth) {
                return true;
            }
        }

        return false;
    }

    private int width; // image width; must be positive
    private int height; // image height; must be positive
    private int channels; // channels; must be positive
    private int bitsPerChannel; // bits per channel; one of validBitDepths

    private PdfImageCompression compression;

    private PdfImageColorSpaceInfo colorSpace;

    // error messages
    private static final String messages[];

    // decodes the XOR-encoded message table
    static {
        String[] decodedStrings = new String[6];
        String[] target = decodedStrings;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int stage;
            if (length == 1) {
                stage = 0;
            } else {
                stage = 1;
            }
            while (true) {
                if (stage == 0) {
                    char[] work = buffer;
                    int workIndex = position;
                    while (true) {
                        char ch = work[workIndex];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 31;
                                break;
                            case 1:
                                key = 92;
                                break;
                            case 2:
                                key = 36;
                                break;
                            case 3:
                                key = 43;
                                break;
                            default:
                                key = 57;
                                break;
                        }
                        work[workIndex] = (char) (ch ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        workIndex = limit;
                    }
                    stage = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = decodedStrings;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decodedStrings;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decodedStrings;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decodedStrings;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            messages = decodedStrings;
                            break decode;
                        default:
                            target[index] = value;
                            target = decodedStrings;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                stage = 0;
            }
        }
    }

    /**
     * Initializes a new instance of the <see
     * cref="PdfImageInformation"/> class.
     * 
     * @param width
     *            The image's width (in pixels).
     * @param height
     *            The image's height (in pixels).
     * @param channels
     *            The number of color channels.
     * @param bitsPerChannel
     *            Number of bits per channel.
     * @param compression
     *            Compression algorithm used.
     */
    public PdfImageInformation(int width, int height, int channels, int bitsPerChannel,
            PdfImageCompression compression, PdfImageColorSpaceInfo colorSpace) {
        if (width <= 0) {
            throw new IllegalArgumentException(messages[2]);
        }
        if (height <= 0) {
            throw new IllegalArgumentException(messages[0]);
        }
        if (channels <= 0) {
            throw new IllegalArgumentException(messages[3]);
        }
        if (!isValidBitDepth(bitsPerChannel)) {
            throw new IllegalArgumentException(messages[4]);
        }
        if (colorSpace == null) {
            throw new IllegalArgumentException(messages[1]);
        }

        this.setWidth(width);
        this.setHeight(height);
        this.setChannels(channels);
        this.setBitsPerChannel(bitsPerChannel);
        this.setCompression(compression);
        this.setColorSpace(colorSpace);

    }

    /**
     * Gets the image's width (in pixels).
     * 
     * @return The image's width (in pixels).
     */
    public final int getWidth() {
        return width;
    }

    private final void setWidth(int value) {
        width = value;
    }

    /**
     * Gets the height (in pixels).
     * 
     * @return The height (in pixels).
     */
    public final int getHeight() {
        return height;
    }

    private final void setHeight(int value) {
        height = value;
    }

    /**
     * Gets the number of color channels.
     * 
     * @return The number of color channels.
     */
    public final int getChannels() {
        return channels;
    }

    private final void setChannels(int value) {
        channels = value;
    }

    /**
     * Gets number of bits per channel.
     * 
     * @return Number of bits per channel.
     */
    public final int getBitsPerChannel() {
        return bitsPerChannel;
    }

    /**
     * Sets the number of bits per channel.
     * 
     * @param value
     *            New number of bits per channel.
     */
    public final void setBitsPerChannel(int value) {
        bitsPerChannel = value;
    }

    /**
     * Gets a value indicating the compression algorithm applied to the image.
     * 
     * @return A value indicating the compression algorithm applied to the
     *         image.
     */
    public final PdfImageCompression getCompression() {
        return compression;
    }

    /**
     * Sets the compression algorithm applied to the image.
     * 
     * @param value
     *            Compression algorithm applied to the image.
     */
    @AtalaInternal
    public final void setCompression(PdfImageCompression value) {
        compression = value;
    }

    /**
     * Gets information about the color space of the image.
     * 
     * @return Information about the color space of the image.
     */
    public final PdfImageColorSpaceInfo getColorSpace() {
        return colorSpace;
    }

    private final void setColorSpace(PdfImageColorSpaceInfo value) {
        colorSpace = value;
    }

    @AtalaInternal
    // create PdfImageInformation from PdfFilterSpec, for use with getting image
    // info from low-level code
    static PdfImageInformation create(PdfFilterSpec spec, PdfImageColorSpaceInfo colorSpaceInfo) {
        PdfImageCompression compression = PdfImageCompression.fromFilterSpec(spec);

        int bitsPerChannel = resolveBitsPerComponent(spec);
        PdfImageInformation result = new PdfImageInformation(spec.getWidth(), spec.getHeight(),
                colorSpaceInfo.getChannels(), bitsPerChannel, compression, colorSpaceInfo);

        return result;
    }

    // gets bits per component from PdfFilterSpec
    private static int resolveBitsPerComponent(PdfFilterSpec spec) {
        if (spec.getBitsPerComponent() != 0) {
            return spec.getBitsPerComponent();
        }

        // JPEG 2000 images are treated as 8 bits per component
        if (PdfImageColorSpaceInfo.isJpxEncoded(spec.getFilter())) {
            return 8;
        }

        // ColorSpace -> bit depth mapping may fail
        if ((spec.getColorSpaceArray() == null) && (spec.getColorSpace() != ColorSpaceType.NONE)) {
            int bitDepth = bitsForColorSpace(spec.getColorSpace());

            if (bitDepth > 0) {
                return bitDepth;
            }
        }

        // throw exception as both methods for figuring out the bit depth
        // failed
        throw new PdfException(messages[5]);
    }

    // determine number of bits per component given colorspace
    private static int bitsForColorSpace(ColorSpaceType colorSpace) {
        switch (colorSpace) {
        case DEVICE_GRAY:
            return 8;
        case CAL_GRAY:
            return 8;
        case DEVICE_RGB:
            return 8;
        case CAL_RGB:
            return 8;
        case DEVICE_CMYK:
            return 8;
        case LAB:
            return 8;
        default:
            return -1;
        }
    }
}
