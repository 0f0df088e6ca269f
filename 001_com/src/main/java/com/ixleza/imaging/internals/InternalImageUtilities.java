/*
 * Helpers shared by image operations: choosing a continuous pixel format for an indexed one,
 * mapping a format to its channel set, allocating the destination image an operation writes into,
 * and measuring or clipping rectangles against an image. prepareDestImage first resolves the
 * caller's valid channel set. It then uses that set to choose between a freshly sized buffer and a
 * whole-image copy or conversion, and it copies the source resolution last. correctRect changes
 * its rectangle in place, filling in an empty size and clipping the right and bottom edges to the
 * image.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.MergeOption;
import com.ixleza.imaging.imageprocessing.OverlayMergedCommand;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class InternalImageUtilities {

    /**
     * correctRect throws entry 1 when the rectangle's origin lies outside the image and entry 0
     * when the rectangle has zero size.
     */
    private static final String[] EXCEPTION_MESSAGES = { decode(""), decode("") };

    // Messages are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the position modulo 5, so characters 0, 5 and 10 share one
            // key; since XOR is its own inverse, running decode on its own output gives back the
            // input.
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded strings share one String object.
        return new String(chars).intern();
    }

    /**
     * Builds a new grayscale palette on every call and returns the index of the nearest entry, not
     * a color value.
     */
    public static int colorToGrayscale(Color c) {
        Palette p = new Palette(PaletteType.GRAYSCALE);
        return p.getClosestPaletteIndex(c);
    }

    /**
     * True only when alpha and all three color components are zero; prepareDestImage then uses the
     * constructors and copies that take no fill color.
     */
    public static boolean colorIsEmpty(Color color) {
        return !(color.getA() != 0 || color.getR() != 0
                || color.getG() != 0 || color.getB() != 0);
    }

    public static PixelFormat getContinuousFormat(PixelFormat pixelFormat, Palette palette) {
        // Just convert the pixel formats to something we support and can convert to.
        // This is very basic, it just decides which to use depending on if there is alpha in the image.
        if (PixelFormatUtilities.isContinuous(pixelFormat))
            return pixelFormat;

        switch(pixelFormat){
            case PIXEL_1BPP_INDEXED:
                // With no palette, a 1-bit image maps to 8-bit grayscale; otherwise the first two
                // entries decide, and only the two pairs below, in either order, give grayscale.
                if (palette == null)
                    return PixelFormat.PIXEL_8BPP_GRAYSCALE;
                // If the palette is either just black and white or black or white
                // then we should just use a grayscale format
                Color c0 = palette.getEntry(0); // should be first
                Color c1 = palette.getEntry(1); // should be last
                if (c0.equals(new Color(255, 255, 255, 255)) && c1.equals(new Color(255, 0, 0, 0))) {
                    return PixelFormat.PIXEL_8BPP_GRAYSCALE;
                }
                else if (c0.equals(new Color(255, 0, 0, 0)) && c1.equals(new Color(255, 255, 255, 255))) {
                    return PixelFormat.PIXEL_8BPP_GRAYSCALE;
                }
                // Any other pair of entries, such as one with a colored entry, maps to full 24-bit
                // color.
                return PixelFormat.PIXEL_24BPP_BGR;
            case PIXEL_8BPP_INDEXED:
                // An 8-bit palette with alpha keeps that alpha by mapping to 32-bit BGRA.
                if (palette.hasAlpha())
                    return PixelFormat.PIXEL_32BPP_BGRA;
                else
                    return PixelFormat.PIXEL_24BPP_BGR;
            default:
                return PixelFormat.PIXEL_24BPP_BGR;
        }
    }

    /**
     * Returns the first N channels, where N is channelsPerPixel; a 3-channel format gives
     * CHANNEL_1 to CHANNEL_3, and a count outside 1 to 4 throws.
     */
    private static EnumSet<Channels> getChannelsForFormat(PixelFormat pixelFormat) {
        switch(PixelFormatUtilities.channelsPerPixel(pixelFormat)) {
            case 1:
                return EnumSet.of(Channels.CHANNEL_1);
            case 2:
                return EnumSet.of(Channels.CHANNEL_1, Channels.CHANNEL_2);
            case 3:
                return EnumSet.of(Channels.CHANNEL_1, Channels.CHANNEL_2, Channels.CHANNEL_3);
            case 4:
                return EnumSet.of(
                        Channels.CHANNEL_1, Channels.CHANNEL_2,
                        Channels.CHANNEL_3, Channels.CHANNEL_4);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * validChannels is both input and output: a null or empty set is replaced by every channel of
     * the source format, and the caller sees the resolved set afterwards. The rectangle gives the
     * destination size and, when channels are merged, the source offset.
     */
    public static AtalaImage prepareDestImage(AtalaImage atalaImage, Rectangle rectangle,
            PixelFormat pixelFormat, Color fillColor, boolean inPlace,
            /*ref*/ AtomicReference<EnumSet<Channels>> validChannels) {
        AtalaImage dest = null;
        EnumSet<Channels> channelsToProcess = InternalImageUtilities.getChannelsForFormat(atalaImage.getPixelFormat());

        if (validChannels.get() == null)
            validChannels.set(channelsToProcess);
        else if (validChannels.get().isEmpty())
            validChannels.set(channelsToProcess);
        // Taken for in-place work, or when the rectangle matches the image size and every channel
        // is valid; this branch allocates an image of the rectangle's size, while the other branch
        // converts or clones the whole source.
        if (inPlace
            || ((rectangle.getWidth() == atalaImage.getWidth())
                && (rectangle.getHeight() == atalaImage.getHeight())
                && validChannels.get().containsAll(channelsToProcess))) {
            if (atalaImage.getPixelFormat() != pixelFormat) {
                if (InternalImageUtilities.colorIsEmpty(fillColor))
                    dest = new AtalaImage((int)rectangle.getWidth(), (int)rectangle.getHeight(), pixelFormat);
                else
                    dest = new AtalaImage((int)rectangle.getWidth(), (int)rectangle.getHeight(), pixelFormat, fillColor);
            }
            else {
                if(InternalImageUtilities.colorIsEmpty(fillColor))
                    dest = atalaImage.getAllocatedCopy(new Dimension((int)rectangle.getWidth(), (int)rectangle.getHeight()));
                else
                    if(atalaImage.getPalette() != null)
                        dest = atalaImage.getAllocatedCopy(new Dimension((int)rectangle.getWidth(), (int)rectangle.getHeight()),
                                atalaImage.getPalette().getClosestPaletteIndex(fillColor));
                    else
                        dest = atalaImage.getAllocatedCopy(new Dimension((int)rectangle.getWidth(), (int)rectangle.getHeight()), fillColor);
            }
            // A color-mapped destination gets a clone of the source palette, not the source's
            // palette object.
            if(PixelFormatUtilities.isColorMapped(dest.getPixelFormat()))
                dest.setPalette((Palette)atalaImage.getPalette().clone());
            // Reached only when inPlace is true, because the other route into this branch requires
            // every channel to be valid. The source is overlaid at minus the rectangle origin, so
            // with a rectangle at (10, 5) the source pixel (10, 5) lands at destination (0, 0).
            if (!validChannels.get().containsAll(channelsToProcess))
                InternalImageUtilities.createOverlayCommand(atalaImage,
                    new Point(-(int) rectangle.getX(), -(int) rectangle.getY()),
                        MergeOption.FAST_BLEND, 1.0).apply(dest);
        }
        else {
            if (atalaImage.getPixelFormat() != pixelFormat)
                dest = atalaImage.getChangedPixelFormat(pixelFormat);
            else
                dest = (AtalaImage)atalaImage.clone();
        }
        // A new Dpi is built from the source values, so the destination does not hold the source's
        // resolution object.
        dest.setResolution(new Dpi(atalaImage.getResolution().getX(),
                                   atalaImage.getResolution().getY(),
                                   atalaImage.getResolution().getUnits()));
        return dest;
    }

    /**
     * The rectangle is anchored at (0, 0) with the given size, and the channel set starts as
     * ALL_CHANNELS; the resolved set is not returned to the caller.
     */
    public static AtalaImage prepareDestImage(AtalaImage atalaImage, Dimension dimension, 
            PixelFormat pixelFormat, Color fillColor, boolean inPlace) {
        AtomicReference<EnumSet<Channels>> validChannels =
                new AtomicReference<EnumSet<Channels>>();
        validChannels.set(Channels.ALL_CHANNELS);
        return InternalImageUtilities.prepareDestImage(atalaImage, new Rectangle(
                new Point(0, 0), dimension), pixelFormat, fillColor, inPlace,
                validChannels);
    }

    private static ImageCommand createOverlayCommand(
            AtalaImage atalaImage, Point point, MergeOption fastBlend, double d) {
        return new OverlayMergedCommand(atalaImage,point,fastBlend,d);
    }

    /**
     * Each edge is truncated to int before subtracting; for x = 10 and width 5 this gives 15 - 10
     * = 5.
     */
    public static int rectangleWidth(Rectangle iroi) {
        return (int)iroi.getMaxX() - (int)iroi.getMinX();
    }

    public static int rectangleHeight(Rectangle iroi) {
        return (int)iroi.getMaxY() - (int)iroi.getMinY();
    }

    /**
     * Product of the two truncated sides, computed as an int.
     */
    public static int rectangleArea(Rectangle iroi) {
        return rectangleWidth(iroi) * rectangleHeight(iroi);
    }

    /**
     * An empty rectangle keeps its origin but takes the full image size; the origin must then fall
     * on an image pixel, and the bottom and right edges are clipped. For a 100 by 80 image, (90,
     * 70, 20, 20) becomes (90, 70, 10, 10).
     */
    public static void correctRect(AtalaImage image, Rectangle rect) {
        if (rect.isEmpty()) {
            rect.width = image.getWidth();
            rect.height = image.getHeight();
        }
        if (rect.x > image.getWidth() - 1)
            throw new IllegalArgumentException(EXCEPTION_MESSAGES[1]);
        if (rect.y > image.getHeight() - 1)
            throw new IllegalArgumentException(EXCEPTION_MESSAGES[1]);
        // Once the empty case has been widened to the image size, this can only fail when the
        // image itself has zero width or height.
        if (rect.getWidth() < 1 || rect.getHeight() < 1)
            throw new IllegalArgumentException(EXCEPTION_MESSAGES[0]);
        if (rect.getMaxY() > image.getHeight())
            rect.height = image.getHeight() - rect.y;
        if (rect.getMaxX() > image.getWidth())
            rect.width = image.getWidth() - rect.x;
    }
}
