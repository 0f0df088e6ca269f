/*
 * Wraps an image as a PDF image XObject, built either from an in-memory AtalaImage or from a byte
 * range of an already-encoded stream. The constructors derive width, height, bits per component
 * and color space from the pixel format, and check the requested compression against per-format
 * filter tables. normalizeCompression swaps JBIG2 or JPX for a fallback while the static support
 * flags are false. On output, toStream checks the writer's color settings and adds the decode
 * filter matching the compression. writeStream then copies the wrapped stream or encodes the
 * source image through the codec factory, while writeCustomProperty emits the color space entry
 * together with any palette or ICC object.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.pdf.AtalaImageInputStream;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Stream-level entries such as the filter list, decode parameters and length are reached through
 * the MacResourceFork base via getFilter, getDecodeParms and getLength.
 */
@AtalaInternal
public class PdfImage
    extends MacResourceFork
{
    private int width;
    private int height;
    /**
     * Holds INDEXED for palette images; the palette itself then lives in colorSpaceObject.
     */
    private ColorSpaceType colorSpace;
    private int bitsPerComponent;
    private RenderingIntent intent = RenderingIntent.NONE;
    private boolean imageMask = false;
    private MacResourceFork mask = null;
    private boolean interpolate = false;
    private PdfList alternates = null;
    private PdfImage sMask = null;
    private int sMaskInData = 0;
    private int structParent = 0;
    private String imageId = null;
    private PdfDictionary2 opi = null;
    private MacResourceFork metadata = null;
    private PdfDictionary2 optionalContent = null;
    /**
     * Set only by setPaletteObject; when non-null, writeCustomProperty writes this object as the
     * color space value instead of the plain color space.
     */
    private PdfIndexedColorSpace colorSpaceObject = null;
    /**
     * Null for stream-backed images; writeStream encodes this image only when the base has no
     * stream of its own.
     */
    private AtalaImage sourceImage = null;
    private CompressionFilter compression = CompressionFilter.NONE;
    private int jpegQuality = 80;
    /**
     * Static support flags read by normalizeCompression and getBestCompression; while false, JBIG2
     * and JPX requests are replaced by other filters.
     */
    private static boolean jpxSupported = false;
    private static boolean jbig2Supported = false;
    /**
     * Set by the AtalaImage constructor only for non-indexed, non-gray images that carry a color
     * profile.
     */
    private PdfIccBasedColorSpace iccProfile = null;
    private double jpeg2000CompressionFactor;
    private boolean useLossyJb2Compression = false;
    
    /**
     * Bound to this image at construction and handed to writeStreamContents through
     * getCodecFactory.
     */
    private DefaultCodecFactory codecFactory = new DefaultCodecFactory(this);
    
    protected boolean writeCustomProperty(String name, Object value, 
        PdfProperty2 flags, HashMap<String, PdfObjectValue> origValues, 
        PdfReference stream, PdfDocumentWriter context) 
        throws IOException
    {
        // the color space entry is written here so that the ICC profile
        // is written out along with it
        if (name.equals(stringTable[6]) && (colorSpaceObject != null || iccProfile != null))
        {
            // The key is written first, then the referenced object as its value, so both pieces
            // must stay together in this order.
            PdfObjectWriter.writeName(stringTable[5], stream, context);
            if (colorSpaceObject != null)
            {
                // keep the ICC profile of the colorSpaceObject if it is already
                // set and don't override it
                PdfIccBasedColorSpace profile = colorSpaceObject.getIccProfile();
                
                // The palette's own profile wins; the image-level profile only fills the gap when
                // the palette has none.
                PdfIccBasedColorSpace profileToUse = (profile != null) ? profile : iccProfile;
                
                // The profile is installed only for the write and restored right after. For
                // example, with no palette profile and iccProfile set, the object is written with
                // iccProfile and then reset to null.
                colorSpaceObject.setIccProfile(profileToUse);
                PdfObjectWriter.writeReferencedObject(colorSpaceObject, stream, context);
                colorSpaceObject.setIccProfile(profile);
            }
            else
                PdfObjectWriter.writeReferencedObject(iccProfile, stream, context);
            // Returning true tells the caller the entry is already written, so the base writer is
            // skipped for it.
            return true;
        }
        // flag 2 is cleared on a copy of the flags for the base call
        PdfProperty2 localFlags = new PdfProperty2(flags);
        // Clears the bit of value 2, so flags 6 become 4 and flags 2 become 0.
        localFlags.setFlags(localFlags.getFlags() & ~2);
        try
        {
            // Every property other than the handled color space case goes through the base writer
            // with the reduced flags.
            return super.writeProperty(name, value, localFlags, origValues,
                stream, context);
        }
        finally
        {
            // Sets bit 2 on localFlags again after the base call, whether it returns or throws.
            localFlags.setFlags(localFlags.getFlags() | 2);
        }
    }
    
    /**
     * Splits a BGRA image into a 24-bit color image and its alpha plane, and attaches the alpha
     * plane as a Flate-compressed soft mask; any other pixel format throws.
     */
    public static PdfImage From32bppBgra(AtalaImage image, CompressionFilter compression)
    {
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
            throw new IllegalArgumentException(stringTable[18]);
        AtalaImage rgb = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        // Element 3 of the array returned by splitChannels is taken as the alpha plane.
        AtalaImage a = image.splitChannels(EnumSet.of(Channels.CHANNEL_4))[3];
        
        // The requested compression is validated against the 24-bit color format, so an
        // unsupported choice throws here.
        PdfImage img = new PdfImage(rgb, compression);
        img.setSMask(new PdfImage(a, CompressionFilter.FLATE));
        
        return img;
    }

    /**
     * Convenience form that writes the pixels without compression.
     */
    public PdfImage(AtalaImage image)
    {
        this(image, CompressionFilter.NONE);
    }
    
    /**
     * Throws IllegalArgumentException on a null image or an unsupported format and compression
     * pair, before any field is set.
     */
    public PdfImage(AtalaImage image, CompressionFilter compression)
    {
        if (image == null)
            throw new IllegalArgumentException(stringTable[1]);
        if (!isCompressionSupportedFor(image, compression))
            throw new IllegalArgumentException(stringTable[0]);

        width = image.getWidth();
        height = image.getHeight();
        // Both helpers throw for pixel formats whose mapped kind has no case, which aborts
        // construction.
        bitsPerComponent = bitsPerComponentOf(image.getPixelFormat());
        colorSpace = colorSpaceOf(image.getPixelFormat());

        // for JBIG2 compression an indexed image is written as gray,
        // otherwise the palette becomes an indexed color space
        if (colorSpace == ColorSpaceType.INDEXED)
        {
            if (compression == CompressionFilter.JBIG2)
                colorSpace = ColorSpaceType.DEVICE_GRAY;
            else
                setPaletteObject(image);
        }
        else if (image.getColorProfile() != null &&
            !PixelFormatUtilities.isGray(image.getPixelFormat()))
            iccProfile = new PdfIccBasedColorSpace(this, image.getColorProfile(), colorSpace, image.getColorDepth()/8);
        
        // The image is kept by reference until releaseImage or releaseResources hands it back or
        // disposes it.
        this.sourceImage = image;
        this.compression = compression;
        // Must run after bitsPerComponent is known, because the JPX fallback depends on it.
        normalizeCompression();
    }
    
    /**
     * Wraps already-encoded data at offset and length in the given stream; the length is narrowed
     * to int for the base constructor.
     */
    public PdfImage(ImageInputStream stream, long offset, long length, int width, int height,
        int bpc, ColorSpaceType colorSpace, CompressionFilter compression)
    {
        super(stream, offset, (int)length);
        // Indexed data needs the palette overload, so it is rejected here.
        if (colorSpace == ColorSpaceType.INDEXED)
            throw new PdfException(stringTable[2]);
        // Support is checked by color space kind and bits per component, since no pixel format is
        // available.
        if (!isCompressionSupportedForSpace(colorSpace, bpc, compression))
            throw new PdfException(stringTable[3]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bpc;
        this.colorSpace = colorSpace;
        this.compression = compression;
        normalizeCompression();
    }
    
    /**
     * Palette form: the color space is fixed to INDEXED, and the palette becomes an indexed color
     * space without an ICC profile.
     */
    public PdfImage(ImageInputStream stream, long offset, long length, int width, int height,
        int bpc, Palette palette, CompressionFilter compression)
    {
        super(stream, offset, (int)length);
        colorSpace = ColorSpaceType.INDEXED;
        if (!isCompressionSupportedForSpace(colorSpace, bpc, compression))
            throw new PdfException(stringTable[20]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bpc;
        this.compression = compression;
        normalizeCompression();
        setPaletteObject(palette);
    }

    /**
     * Hands ownership of the source image to the caller; a second call returns null.
     */
    public AtalaImage releaseImage()
    {
        if (null == sourceImage)
            return null;
        AtalaImage res = sourceImage;
        sourceImage = null;
        return res;
    }
    
    private void normalizeCompression()
    {
        // fall back to a supported compression when JBIG2 or JPX
        // are requested but not available; DCT takes 8-bit components only
        if (compression == CompressionFilter.JBIG2 && !jbig2Supported)
            compression = CompressionFilter.CCITT_GROUP_4;
        else if (compression == CompressionFilter.JPX && !jpxSupported)
            compression = bitsPerComponent == 8 ? CompressionFilter.DCT : CompressionFilter.FLATE;
    }
    
    /**
     * Maps the format's kind from PdfColorMappings to a component depth: kind 1 gives 1, kind 2
     * gives 16, kinds 8 to 11 give 8, and kind 12 gives 4.
     */
    private static int bitsPerComponentOf(PixelFormat pixelFormat)
    {
        switch (PdfColorMappings.pixelFormatMap[pixelFormat.ordinal()])
        {
            case 1:
                return 1;
            case 2:
                return 16;
            case 8:
            case 9:
            case 10:
            case 11:
                return 8;
            case 12:
                return 4;
            default:
                throw new IllegalArgumentException(stringTable[19]);
        }
        
    }
    
    /**
     * Kinds 1, 11 and 12 yield INDEXED, which leads the constructor to build a palette object or,
     * for JBIG2, switch to gray.
     */
    private static ColorSpaceType colorSpaceOf(PixelFormat pixelFormat)
    {
        switch (PdfColorMappings.pixelFormatMap[pixelFormat.ordinal()])
        {
            case 1:
                return ColorSpaceType.INDEXED;
            case 2:
                return ColorSpaceType.DEVICE_GRAY;
            case 8:
                return ColorSpaceType.DEVICE_RGB;
            case 9:
                return ColorSpaceType.DEVICE_CMYK;
            case 10:
                return ColorSpaceType.DEVICE_GRAY;
            case 11:
            case 12:
                return ColorSpaceType.INDEXED;
            default:
                throw new IllegalArgumentException(stringTable[10]);
        }
    }
    
    /**
     * When the image has a color profile, the palette's base gets an RGB ICC object with 3
     * components.
     */
    private void setPaletteObject(AtalaImage image)
    {
        colorSpaceObject = new PdfIndexedColorSpace(this, image.getPalette());
        if (image.getColorProfile() != null)
            colorSpaceObject.setIccProfile(new PdfIccBasedColorSpace(this, image.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
    }
    
    private void setPaletteObject(Palette palette)
    {
        colorSpaceObject = new PdfIndexedColorSpace(this, palette);
    }

    @Override
    public void toStream(PdfReference outputStream, PdfDocumentWriter colorSettings)
    {
        // An indexed image is checked as DEVICE_RGB, the space its palette profile is built in.
        ColorSpaceType cs = (colorSpace == ColorSpaceType.INDEXED) ? ColorSpaceType.DEVICE_RGB : colorSpace;
        if (!colorSettings.areColorSettingsAcceptable(cs))
        {
            // The message names the image's own color space, so an indexed image is reported as
            // indexed even though it was checked as RGB.
            String msg = stringTable[8] + colorSpace.nameString() + stringTable[7]
                + colorSettings.getGlobalColorspace().nameString() + stringTable[9];
            throw new PdfException(msg);        
        }
        // Filters and decode parameters are added before the base call so that they are in place
        // when the base writes the object.
        addStreamFilters();
        super.toStream(outputStream, colorSettings);
    }
    
    private void addStreamFilters()
    {
        // Mapped kind 1 adds no filter, kinds 2 to 4 add CCITT, Flate or DCT, and any other kind
        // throws with the compression name appended.
        switch (PdfColorMappings.filterMap[compression.ordinal()])
        {
            case 1:
                return;
            case 2:
                addCcittFilter();
                break;
            case 3:
                addFlateFilter();
                break;
            case 4:
                addDctFilter();
                break;
            default:
                throw new IllegalArgumentException(stringTable[4] + compression);
        }
    }
    
    private void addDctFilter()
    {
        getFilter().add(FilterNames.DCT_DECODE);
    }
    
    private void addFlateFilter()
    {
        getFilter().add(FilterNames.FLATE_DECODE);
    }
    
    private void addCcittFilter()
    {
        PdfDictionary2 dict;

        // The decode parameter list is emptied first, so it ends up holding only the dictionary
        // built here.
        PdfList parms = getOrCreateDecodeParms();
        if (parms == null)
            throw new NullPointerException(stringTable[12]);
        dict = new PdfDictionary2();
        if (dict.getExtraEntries() == null)
            throw new NullPointerException(stringTable[14]);
        parms.add(dict);
        // In the CCITT fax standard, a negative K selects pure two-dimensional Group 4 coding.
        dict.getExtraEntries().put("K", new PdfNumber2(-1));

        
        // image must be 1bpp, width must be set
        dict.getExtraEntries().put(stringTable[17], new PdfNumber2(width));
        dict.getExtraEntries().put(stringTable[13], new PdfNumber2(height));

        // Stream-backed images skip the palette handling below, but still get the same parameter
        // entries.
        if (sourceImage != null)
        {
            // the image must be 1bpp indexed; a black and white palette
            // is used when none has been set
            if (sourceImage.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED)
            {
                // This assigns a palette to the caller's source image itself, not to a copy held
                // here.
                if (sourceImage.getPalette() == null)
                    sourceImage.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
                // when the second palette entry is black, set the extra flag entry
                Color c = sourceImage.getPalette().getEntry(1);
                if (c.getR() == 0 && c.getG() == 0 && c.getB() == 0)
                    dict.getExtraEntries().put(stringTable[16], true);
                else
                {
                    // otherwise use a palette with the two entries swapped
                    Palette p = new Palette(2);
                    p.setEntry(0, sourceImage.getPalette().getEntry(1));
                    p.setEntry(1, sourceImage.getPalette().getEntry(0));
                    setPaletteObject(p);
                }

                // default to an sRGB profile if none is set
                if (sourceImage.getColorProfile() == null)
                    sourceImage.setColorProfile(ColorProfile.fromSrgb());

                // update the ICC profile of the indexed color space from the image
                if (sourceImage.getColorProfile() != null && colorSpaceObject != null)
                    colorSpaceObject.setIccProfile(new PdfIccBasedColorSpace(this,
                        sourceImage.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
            }
            else
                throw new IllegalArgumentException(stringTable[15]);
        }
        // The filter name is appended only after all parameters are in place, and only for a 1bpp
        // indexed or stream-backed image.
        getFilter().add(FilterNames.CCITT_FAX_DECODE);
    }
    
    private PdfList getOrCreateDecodeParms()
    {
        PdfList parms = getDecodeParms();
        if (parms == null)
        {
            parms = new PdfList();
            setDecodeParms(parms);
        }
        // Clearing even an existing list keeps repeated calls from piling up dictionaries.
        parms.clear();
        return parms;
    }
    
    @Override
    protected void writeStream(PdfReference outputStream,
                               PdfDocumentWriter colorSettings)
        throws IOException
    {
        // A wrapped stream is already encoded, so the base copies its bytes unchanged.
        if (getStream() != null)
        {
            super.writeStream(outputStream, colorSettings);
            return;
        }
        
        AtalaImageInputStream pci = null;
        try
        {
            pci = new AtalaImageInputStream(sourceImage);
            // The source image is read through an input stream adapter and encoded using the
            // filter list, the decode parameters and this image's codec factory.
            long len = writeStreamContents(pci, outputStream, colorSettings, getFilter(),
                getDecodeParms(), getCodecFactory(), false);
            // The encoded byte count replaces the length entry only when a filter is present.
            if (!getFilter().isEmpty())
                getLength().setIValue((int)len);
        }
        finally 
        {
            // The adapter is closed in finally, so it is released even when encoding throws.
            pci.close();
        }
    }
    
    protected CodecFactory getCodecFactory()
    {
        return codecFactory;
    }
    
    /**
     * Returns the allowed compressions for the format's mapped kind, or null when the kind has no
     * table; kind 6 allows JPX only.
     */
    private static CompressionFilter[] filtersFor(PixelFormat pixelFormat)
    {
        switch (PdfColorMappings.pixelFormatMap[pixelFormat.ordinal()])
        {
            case 1:
                return bilevelFilters;
            case 2:
                return grayscale16Filters;
            case 6:
                return jpxFilters;
            case 8:
                return rgbFilters;
            case 9:
                return fallbackFilters;
            case 10:
                return cmykFilters;
            case 11:
                return indexedFilters;
            case 12:
                return indexed8Filters;
            default:
                return null;
        }
    }
    
    private static boolean containsFilter(CompressionFilter[] filters,
        CompressionFilter what)
    {
        // A linear scan by identity, which is enough for enum constants.
        for (CompressionFilter filter: filters)
            if (filter == what)
                return true;
        return false;
    }
    
    private static boolean isCompressionSupportedFor(AtalaImage image,
        CompressionFilter compression)
    {
        return isCompressionSupportedForFormat(image.getPixelFormat(), compression);
    }
    
    private static boolean isCompressionSupportedForFormat(PixelFormat pixelFormat,
        CompressionFilter compression)
    {
        // NONE is accepted for every format, even one without a filter table.
        if (compression == CompressionFilter.NONE)
            return true;
        CompressionFilter[] filters = filtersFor(pixelFormat);
        if (filters == null)
            return false;
        return containsFilter(filters, compression);
    }
    
    private static boolean isCompressionSupportedForSpace(ColorSpaceType colorSpace,
        int bpc, CompressionFilter compression)
    {
        if (compression == CompressionFilter.NONE)
            return true;
        // Each color space kind and depth is mapped to a representative pixel format so that the
        // same tables apply. For example, kind 2 with 16 bits uses the 48-bit BGR table, while
        // kind 2 with 12 bits is rejected.
        switch (PdfColorMappings.colorSpaceKindMap[colorSpace.ordinal()])
        {
            case 1:
                switch (bpc)
                {
                    case 1:
                        return isCompressionSupportedForFormat(PixelFormat.PIXEL_1BPP_INDEXED, compression);
                    case 8:
                        return isCompressionSupportedForFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE, compression);
                    case 16:
                        return isCompressionSupportedForFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE, compression);
                    default:
                        return false;
                }
            case 2:
                if (bpc == 8)
                    return isCompressionSupportedForFormat(PixelFormat.PIXEL_24BPP_BGR, compression);
                if (bpc == 16)
                    return isCompressionSupportedForFormat(PixelFormat.PIXEL_48BPP_BGR, compression);
                return false;
            case 3:
                if (bpc == 8)
                    return isCompressionSupportedForFormat(PixelFormat.PIXEL_32BPP_CMYK, compression);
                return false;
            case 4:
                switch (bpc)
                {
                    case 1:
                        return isCompressionSupportedForFormat(PixelFormat.PIXEL_1BPP_INDEXED, compression);
                    case 4:
                        return isCompressionSupportedForFormat(PixelFormat.PIXEL_4BPP_INDEXED, compression);
                    case 8:
                        return isCompressionSupportedForFormat(PixelFormat.PIXEL_8BPP_INDEXED, compression);
                    default:
                        return false;
                }
            default:
                return false;
        }
    }
    
    public static CompressionFilter getBestCompression(AtalaImage image)
    {
        return getBestCompression(image.getPixelFormat());
    }
    
    /**
     * Kind 1 prefers JBIG2 and otherwise CCITT Group 4; kind 8 prefers JPX and otherwise Flate;
     * kinds 9 and 10 use DCT; kinds 2, 11 and 12 use Flate; any other kind throws
     * NotSupportedException.
     */
    public static CompressionFilter getBestCompression(PixelFormat pixelFormat)
    {
        switch (PdfColorMappings.pixelFormatMap[pixelFormat.ordinal()])
        {
            case 1:
                if (jbig2Supported)
                    return CompressionFilter.JBIG2;
                return CompressionFilter.CCITT_GROUP_4;
            case 2:
            case 11:
            case 12:
                return CompressionFilter.FLATE;
            case 8:
                if (jpxSupported)
                    return CompressionFilter.JPX;
                return CompressionFilter.FLATE;
            case 9:
            case 10:
                return CompressionFilter.DCT;
            default:
                throw new NotSupportedException(stringTable[11]);
        }

    }
    
    /**
     * Order inside these tables does not matter, because containsFilter tests membership only.
     */
    private static CompressionFilter[] bilevelFilters = new CompressionFilter[] {
        CompressionFilter.CCITT_GROUP_4,
        CompressionFilter.RUN_LENGTH,
        CompressionFilter.LZW,
        CompressionFilter.FLATE,
        CompressionFilter.JBIG2
    };

    private static CompressionFilter[] fallbackFilters = new CompressionFilter[] {
        CompressionFilter.LZW,
        CompressionFilter.FLATE,
        CompressionFilter.RUN_LENGTH,
        CompressionFilter.DCT,
        CompressionFilter.JPX
    };

    private static CompressionFilter[] rgbFilters = new CompressionFilter[] {
        CompressionFilter.LZW,
        CompressionFilter.FLATE,
        CompressionFilter.DCT,
        CompressionFilter.JPX
    };
    
    private static CompressionFilter[] grayscale16Filters = new CompressionFilter[] {
        CompressionFilter.LZW,
        CompressionFilter.FLATE,
        CompressionFilter.JPX
    };

    private static CompressionFilter[] cmykFilters = new CompressionFilter[] {
        CompressionFilter.LZW,
        CompressionFilter.FLATE,
        CompressionFilter.DCT,
        CompressionFilter.RUN_LENGTH,
        CompressionFilter.JPX
    };

    private static CompressionFilter[] indexedFilters = new CompressionFilter[] {
        CompressionFilter.LZW,
        CompressionFilter.FLATE,
        CompressionFilter.DCT,
        CompressionFilter.RUN_LENGTH
    };

    private static CompressionFilter[] indexed8Filters = new CompressionFilter[] {
        CompressionFilter.LZW,
        CompressionFilter.FLATE,
        CompressionFilter.DCT,
        CompressionFilter.RUN_LENGTH
    };
    
    /**
     * Apart from NONE, which is always accepted, JPX is the only choice for this kind.
     */
    private static CompressionFilter[] jpxFilters = new CompressionFilter[] {
        CompressionFilter.JPX
    };
    
    /**
     * Disposes the source image if this object still owns it; a second call finds null and does
     * nothing.
     */
    protected void releaseResources()
    {
        AtalaImage img = releaseImage();
        if (img != null)
            img.dispose();
    }

    public final boolean getUseLossyJb2Compression() { return useLossyJb2Compression; }
    public final void setUseLossyJb2Compression(boolean val) { useLossyJb2Compression = val; }
    
    /**
     * A constant entry that marks the dictionary as an image XObject.
     */
    @PdfProperty(flags=8)
    public final PdfObjectType2 getType() { return PdfObjectType2.X_OBJECT; }
    @PdfProperty(flags=8)
    public final PdfSubtype getSubtype() { return PdfSubtype.IMAGE; }

    @PdfProperty
    public final int getWidth() { return width; }
    public final void setWidth(int value) { width = value; }
    @PdfProperty
    public final int getHeight() { return height; }
    public final void setHeight(int value) { height = value; }
    /**
     * When a palette or ICC object is set, writeCustomProperty writes this entry in place of the
     * plain value.
     */
    @PdfProperty(flags=30)
    public final ColorSpaceType getColorSpace() { return colorSpace; }
    @PdfProperty
    public final int getBitsPerComponent() { return bitsPerComponent; }
    public final void setBitsPerComponent(int value) { bitsPerComponent = value; }
    @PdfProperty(flags=28)
    public final RenderingIntent getIntent() { return intent; }
    @PdfProperty(flags=4)
    public final boolean getImageMask() { return imageMask; }
    public static boolean defaultImageMask() { return false; }
    @PdfProperty(flags=5)
    public final MacResourceFork getMask() { return mask; }
    @VersionRestriction
    @PdfProperty(flags=4)
    public final boolean getInterpolate() { return interpolate; }
    public final void setInterpolate(boolean value) { interpolate = value; }
    
    /**
     * A new single-element array is built on each call.
     */
    public static Object[] restrictedInterpolate()
    {
        return new Object[] { false };
    }
    
    public static boolean defaultInterpolate() { return false; }
    
    @VersionRestriction(flags=2)
    @PdfProperty(flags=4,version=1.3)
    public final PdfList getAlternates() { return alternates; }
    @PdfProperty(version=1.4, flags=5)
    public final PdfImage getSMask() { return sMask; }
    public final void setSMask(PdfImage value)
    { 
        sMask = value; 
    }
    @PdfProperty(version=1.5, flags=4)
    public final int getSMaskInData() { return sMaskInData; }
    public final void setSMaskInData(int value) { sMaskInData = value; }
    public static int defaultSMaskInData() { return 0; }
    @PdfProperty(version=1.3, flags=4)
    public final int getStructParent() { return structParent; }
    public final void setStructParent(int value) { structParent = value; }
    public static int defaultStructParent() { return 0; }
    @PdfProperty(version=1.3, flags=5)
    public final String getID() { return imageId; }
    public final void setID(String value)
    {
      imageId = value;
    }
    @VersionRestriction(flags=2)
    @PdfProperty(version=1.2, flags=4)
    public final PdfDictionary2 getOPI() { return opi; }
    @PdfProperty(version=1.4, flags=4)
    public final PdfDictionary2 getMetadata() { return metadata; }
    @PdfProperty(version=1.5, flags=4)
    public final PdfDictionary2 getOC() { return optionalContent; }

    public final int getJpegQuality() { return jpegQuality; }
    public final void setJpegQuality(int value) { jpegQuality = value; }

    public final double getJpeg2000CompressionFactor() { return jpeg2000CompressionFactor; }
    public final void setJpeg2000CompressionFactor(double value) { jpeg2000CompressionFactor = value; }
    
    /**
     * Package-level static accessors let collaborating classes read private state; iccProfile has
     * no other getter.
     */
    static int widthOf(PdfImage pdfImage)
    {
        return pdfImage.width;
    }
    
    static int heightOf(PdfImage pdfImage)
    {
        return pdfImage.height;
    }
    
    static PdfIccBasedColorSpace iccProfileOf(PdfImage pdfImage)
    {
        return pdfImage.iccProfile;
    }
    static ColorSpaceType colorSpaceOfImage(PdfImage pdfImage)
    {
        return pdfImage.colorSpace;
    }

    /**
     * Filled once in the static initializer; the constructors, checks and writers pick their
     * messages and keys from it by index.
     */
    private static final String stringTable[];
    static {
    	// message strings, stored encoded with a rotating XOR key
    	String[] encoded = new String[] {
    		"", "", "", "", "",
    		"L\027,q\013\134\010!}\034" /* "ColorSpace" */, "L\027,q\013\134\010!}\034" /* "ColorSpace" */,
    		"", "", "", "", "", "",
    		"]\0277m" /* "Rows" */, "", "", "M\024!}\022F\013q" /* "BlackIs1" */,
    		"L\027,k\024a\013" /* "Columns" */, "", "", ""
    	};
    	stringTable = new String[encoded.length];
    	// Each character is XORed with one of five keys chosen by its position modulo 5, so a
    	// given key repeats every fifth character.
    	for (int index = 0; index < encoded.length; index++)
    	{
    		char[] str = encoded[index].toCharArray();
    		for (int i = 0; i < str.length; i++)
    		{
    			int xorIndex;
    			switch (i % 5)
    			{
    			case 0:
    				xorIndex = 15;
    				break;
    			case 1:
    				xorIndex = 120;
    				break;
    			case 2:
    				xorIndex = 64;
    				break;
    			case 3:
    				xorIndex = 30;
    				break;
    			default:
    				xorIndex = 121;
    				break;
    			}
    			str[i] = (char) (str[i] ^ xorIndex);
    		}
    		// Interning makes equal decoded strings share one pooled instance.
    		stringTable[index] = new String(str).intern();
    	}
    }
}
