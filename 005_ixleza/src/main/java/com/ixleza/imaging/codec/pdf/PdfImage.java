package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.FilterNames;
import com.ixleza.pdfdoc.midlevel.RenderingIntent;
import com.ixleza.pdfdoc.midlevel.VersionRestriction;
import com.ixleza.pdfdoc.midlevel.PdfObjectValue;
import com.ixleza.pdfdoc.midlevel.CodecFactory;
import com.ixleza.pdfdoc.midlevel.PdfSubtype;
import com.ixleza.pdfdoc.midlevel.PdfNumber2;
import com.ixleza.pdfdoc.midlevel.PdfObjectWriter;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.pdfdoc.midlevel.PdfReference;
import com.ixleza.pdfdoc.midlevel.PdfProperty;
import com.ixleza.pdfdoc.midlevel.PdfProperty2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.CompressionFilter;
import com.ixleza.pdfdoc.midlevel.PdfObjectType2;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents an image XObject in a PDF document. An image XObject is
 * defined by a stream in the document that contains codec data describing an image,
 * together with its width and height.
 */
@AtalaInternal
public class PdfImage extends MacResourceFork {
	/**
	 * Gets the width of this image in samples.
	 */
	@PdfProperty
	public final int getWidth() { return this.width; }
    public final void setWidth(int value) { this.width = value; }

	/**
	 * Gets the height of this image in samples.
	 */
	@PdfProperty
	public final int getHeight() { return this.height; }
    public final void setHeight(int value) { this.height = value; }

	/**
	 * The color space of this image.
	 */
	@PdfProperty(flags = 30)
	public final ColorSpaceType getColorSpace() {
		return this.colorSpace;
	}

	/**
	 * Gets the number of bits used to represent each component of the image.
	 */
	@PdfProperty
	public final int getBitsPerComponent() { return this.bitsPerComponent; }
    public final void setBitsPerComponent( int value) { this.bitsPerComponent = value; }
    
    /**
     * The rendering intent for the image.
     */
    @PdfProperty(flags = 28)
    public final RenderingIntent getIntent() { return this.intent; }
    
    /**
     * Gets whether this image acts as a mask.
     */
    @PdfProperty(flags = 4)
    public final boolean getImageMask() { return this.imageMask; }
    public static boolean defaultImageMask() { return false; }

    /**
     * Gets the image to use as a mask for this image.
     */
    @PdfProperty(flags = 5)
    public final MacResourceFork getMask() { return this.mask; }
    
	/**
	 * Gets whether to interpolate the image when scaling samples to fit a drawing pixel.
	 */
    @VersionRestriction
    @PdfProperty(flags = 4)
    public final boolean getInterpolate() { return this.interpolate; }
    public final void setInterpolate(boolean value) { this.interpolate = value; }
    
    public static Object[] restrictedInterpolate() { 
    	return new Object[] {false}; 
    }
    public static boolean defaultInterpolate() { return false; }
    
    /**
     * Gets the alternate images for this image.
     */
    @VersionRestriction(flags = 2)
    @PdfProperty(flags = 4, version = 1.3)
    public final PdfList getAlternates() {
        return this.alternates;
    }

    /**
     * Gets the PdfImage to use as the source of an alpha mask.
     */
    @PdfProperty(flags = 5, version = 1.4)
    public final PdfImage getSMask() { return this.sMask; }
    public final void setSMask(PdfImage value) { this.sMask = value; }

    /**
     * Gets the number of bits to use from the Alpha data in the main stream
     * for the alpha mask. Should be set in conjunction with the SMask property.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final int getSMaskInData() { return this.sMaskInData; }
    public final void setSMaskInData(int value) { this.sMaskInData = value; } 
    public static int defaultSMaskInData() { return 0; }
    
	/**
	 * Gets the integer key of the image's entry in
	 * the structural parent tree.
	 */
    @PdfProperty(flags = 4, version = 1.3)
	public final int getStructParent() { return this.structParent; }
    public final void setStructParent(int value) { this.structParent = value; }
	public static int defaultStructParent() { return 0; }
	
	/**
	 * Gets the ID string that goes with the StructParent key.
	 */
    @PdfProperty(flags = 5, version = 1.3)
	public final String getID() { return this.id; }
    public final void setID(String value) { this.id = value; }
    
    /**
     * Gets a dictionary containing OPI instructions.
     */
    @VersionRestriction(flags = 2)
    @PdfProperty(flags = 4, version = 1.2)
    public final PdfDictionary2 getOPI() {
        return opi;
    }
    /**
     * Gets the collection of metadata for this image.
     */
    @PdfProperty(flags = 4, version = 1.4)
    public final PdfDictionary2 getMetadata() {
        return metadata;
    }
    /**
     * Gets an optional content group or set for this image.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final PdfDictionary2 getOC() {
        return oc;
    }

    private AtalaImage sourceImage = null;
    private CompressionFilter compression = CompressionFilter.NONE;
    private int jpegQuality = 80;

    private int width;
    private int height;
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
    private String id = null;
    private PdfDictionary2 opi = null;
    private MacResourceFork metadata = null;
    private PdfDictionary2 oc = null;

    private IndexedPaletteColorSpace paletteSpace = null;

    private IccBasedColorSpace iccProfile = null;

    private double jpeg2000CompressionFactor;
    private boolean useLossyJb2Compression = false;
    private PdfCodecFactory codecFactory = new PdfCodecFactory(this);

    /**
     * Constructs an instance of a PdfImage with an AtalaImage source. The
     * default compression will be NONE.
     * 
     * @param sourceImage
     *            An AtalaImage instance with the source image. This image cannot
     *            be null.
     */
    public PdfImage(AtalaImage sourceImage) {
        this(sourceImage, CompressionFilter.NONE);
    }

    /**
     * Constructs a PdfImage with an AtalaImage source image and a particular
     * output compression setting.
     * 
     * @param sourceImage
     *            An AtalaImage instance with the source image.
     * @param compression
     *            The CompressionFilter setting to use on the output image.
     * @throws IllegalArgumentException if the source image is null or cannot be
     *            encoded with the compression.
     */
    public PdfImage(AtalaImage sourceImage, CompressionFilter compression) {
      if (sourceImage == null)
          throw new IllegalArgumentException(messages[19]);
      if (!canEncode(sourceImage, compression))
          throw new IllegalArgumentException(messages[20]);
      // fill in the stream data
      this.width = sourceImage.getWidth();
      this.height = sourceImage.getHeight();
      this.bitsPerComponent = bitsPerComponentOf(sourceImage.getPixelFormat());
      this.colorSpace = colorSpaceFor(sourceImage.getPixelFormat());
      // indexed images compressed with jbig2 are written as gray
      if (this.colorSpace == ColorSpaceType.INDEXED && compression == CompressionFilter.JBIG2) {
          this.colorSpace = ColorSpaceType.DEVICE_GRAY;
      } else {
          if (this.colorSpace == ColorSpaceType.INDEXED)
              applyColorProfile(sourceImage);
          else if (sourceImage.getColorProfile() != null && !PixelFormatUtilities.isGray(sourceImage.getPixelFormat()))
              iccProfile = new IccBasedColorSpace(this, sourceImage.getColorProfile(), this.colorSpace, sourceImage.getColorDepth() / 8);
      }

      this.sourceImage = sourceImage;  
      this.compression = compression;

      // replace compressions whose codecs are not available
      fallbackCompression();
    }

    /**
     * Constructs a PdfImage to be saved by the PdfEncoder.
     * 
     * @param sourceImage
     *            the image; it cannot be null.
     * @param compression
     *            the compression; AUTO takes the best one for the image.
     * @throws IllegalArgumentException if the image cannot be encoded with the
     *            compression.
     */
    public PdfImage(AtalaImage sourceImage, PdfCompressionType compression) {
        this(sourceImage, PdfEncoder.toImageCompression(sourceImage, compression));
    }

    /**
     * Gets the image this PdfImage writes, or null once it is released.
     */
    public final AtalaImage getImage() {
        return sourceImage;
    }

    /**
     * Gets the compression the image is written with.
     */
    public final PdfCompressionType getCompression() {
        return PdfEncoder.toCompressionType(compression);
    }

    /**
     * Constructs a PdfImage on an image stream of a particular size, bit-depth and
     * color space with a particular compression type
     * 
     * @param source
     *            The input stream of encoded data (e.g. DCT or FLATE)
     * @param offset
     *            the offset from the beginning of the stream of the data
     * @param streamLength
     *            the length of the stream
     * @param width
     *            the image width in samples/pixels
     * @param height
     *            the image height in samples/pixels
     * @param bitsPerComponent
     *            the bit depth of the color components
     * @param cs
     *            the color space of the image data
     * @param compression
     *            the compression types used with this stream
     * @throws PdfException if the colorspace of the image data is INDEXED or the
     *            compression does not fit the color space and bit depth.
     */
    public PdfImage(ImageInputStream source, long offset, long streamLength, int width, int height,
            int bitsPerComponent, ColorSpaceType cs,
            CompressionFilter compression) {
        super(source, offset, (int)streamLength);
        if (cs == ColorSpaceType.INDEXED)
            throw new PdfException(messages[11]);
        if (!canEncodeAs(cs, bitsPerComponent, compression))
            throw new PdfException(messages[10]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = cs;
        this.compression = compression;
        fallbackCompression();
    }

    /**
     * Constructs a new PdfImage with the source data as a stream of encoded data
     * (e.g. via DCT), with a particular pixel size, color resolution in bits
     * per pixel and a compression format, and pixel color information is to be
     * indexed using a palette.
     * 
     * @param source
     *            the input stream of encoded data
     * @param offset
     *            the offset from the beginning of the stream of the data
     * @param streamLength
     *            the length of the stream
     * @param width
     *            the image width in pixels
     * @param height
     *            the image height in samples/pixels
     * @param bitsPerPixel
     *            the total bit depth
     * @param palette
     *            the palette defining how the pixels are mapped to colors
     * @param compression
     *            the compression types used with this stream
     * @throws PdfException if the compression type and the bits per pixel are not
     *            compatible.
     */
    public PdfImage(ImageInputStream source, long offset, long streamLength, int width, int height,
            int bitsPerPixel, Palette palette, CompressionFilter compression) {
        super(source, offset, (int)streamLength);
        this.colorSpace = ColorSpaceType.INDEXED;
        if (!canEncodeAs(colorSpace, bitsPerPixel, compression))
            throw new PdfException(messages[7]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerPixel;
        this.compression = compression;
        fallbackCompression();
        usePalette(palette);
    }

    public AtalaImage releaseImage() {
        if (sourceImage == null)
            return null;
        AtalaImage image = sourceImage;
        sourceImage = null;
        return image;
    }

    /**
     * Falls back to CCITT Group 4 when JBIG2 is not supported and to DCT
     * when JPX is not supported.
     */
    private void fallbackCompression() {
        if (compression == CompressionFilter.JBIG2) {
            if (!jbig2Supported)
                compression = CompressionFilter.CCITT_GROUP_4;
        } else if (compression == CompressionFilter.JPX) {
            // DCT takes 8-bit components only
            if (!jpxSupported)
                compression = bitsPerComponent == 8 ? CompressionFilter.DCT : CompressionFilter.FLATE;
        }
    }

    private static int bitsPerComponentOf(PixelFormat pf) {
      switch (PdfColorMaps.pixelFormatMap[pf.ordinal()]) {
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
      }
      throw new IllegalArgumentException(messages[18]);
    }

    private static ColorSpaceType colorSpaceFor(PixelFormat pf) {
      switch (PdfColorMaps.pixelFormatMap[pf.ordinal()]) {
      case 1:
      case 11:
      case 12:
        return ColorSpaceType.INDEXED;
      case 8:
        return ColorSpaceType.DEVICE_RGB;
      case 9:
        return ColorSpaceType.DEVICE_CMYK;
      case 2:
      case 10:
        return ColorSpaceType.DEVICE_GRAY;
      default:
        break;
      }
        throw new IllegalArgumentException(messages[8]);
    }
    
    private void applyColorProfile(AtalaImage source) {
        paletteSpace = new IndexedPaletteColorSpace(this, source.getPalette());
        // now check to see if there's a color profile, if there is
        // attach it to the IndexedPaletteColorSpace
        if (source.getColorProfile() != null) {
            paletteSpace.setIccProfile(new IccBasedColorSpace(this, 
                    source.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
        }
    }

    private void usePalette(Palette palette) {
        paletteSpace = new IndexedPaletteColorSpace(this, palette);
    }

    protected boolean writeCustomProperty(String propertyName,
            Object dictionary, PdfProperty2 options,
            HashMap<String, PdfObjectValue> indirectObjects, PdfReference target,
            PdfDocumentWriter context) throws IOException {
        if (propertyName.equals(messages[13]) && (paletteSpace != null || iccProfile != null)) {
            PdfObjectWriter.writeName(messages[12], target, context);
            if (paletteSpace != null) {
                IccBasedColorSpace oldProfile = paletteSpace.getIccProfile();
                paletteSpace.setIccProfile(oldProfile != null ? oldProfile : iccProfile);
                PdfObjectWriter.writeReferencedObject(paletteSpace, target, context);
                paletteSpace.setIccProfile(oldProfile);
            } else {
                PdfObjectWriter.writeReferencedObject(iccProfile, target, context);
            }
            return true;
        }
        // write the property with flag 2 cleared, then set it again
        PdfProperty2 proxy = new PdfProperty2(options);
        proxy.setFlags(proxy.getFlags() & ~2);
        try {
            return super.writeProperty(propertyName, dictionary, proxy, indirectObjects, target, context);
        } finally {
            proxy.setFlags(proxy.getFlags() | 2);
        }
    }

    @Override
    public void toStream(PdfReference target, PdfDocumentWriter context) {
      ColorSpaceType ourCs = this.colorSpace;
      if (ourCs == ColorSpaceType.INDEXED)
          ourCs = ColorSpaceType.DEVICE_RGB;
      if (!context.areColorSettingsAcceptable(ourCs))
          throw new PdfException(messages[17] + this.colorSpace.nameString() + messages[15] + context.getGlobalColorspace().nameString() + messages[16]);
      addStreamFilter();
        super.toStream(target, context);
    }

    private void addStreamFilter() {
      switch (PdfColorMaps.compressionMap[compression.ordinal()]) {
      case 2:
        addCcittFilter();
        break;
      case 3:
        addFlateFilter();
        break;
      case 4:
        addDctFilter();
        break;
      case 1:
        break;
      default:
        throw new IllegalArgumentException(messages[14] + compression);
      }
    }
    
    private void addDctFilter() {
        getFilter().add(FilterNames.DCT_DECODE);
    }

    private void addFlateFilter() {
        getFilter().add(FilterNames.FLATE_DECODE);
    }

    private void addCcittFilter() {
        // put together the decode parms for the stream filter for ccitt
        PdfList decodeParms = getOrCreateDecodeParms();
        if (decodeParms == null)
            throw new NullPointerException(messages[3]);
        PdfDictionary2 parms = new PdfDictionary2();
        if (parms.getExtraEntries() == null)
            throw new NullPointerException(messages[2]);
        decodeParms.add(parms);
        parms.getExtraEntries().put("K", new PdfNumber2(-1));
        
        parms.getExtraEntries().put(messages[5], new PdfNumber2(width));
        parms.getExtraEntries().put(messages[6], new PdfNumber2(height));
        
        if (sourceImage != null) {
            if (sourceImage.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED)
                throw new IllegalArgumentException(messages[4]);
            if (sourceImage.getPalette() == null)
                sourceImage.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
            Color palColor = sourceImage.getPalette().getEntry(1);
            if (palColor.getR() != 0 || palColor.getG() != 0 || palColor.getB() != 0) {
                // entry 1 is not black: use a palette with the two entries swapped
                Palette reversed = new Palette(2);
                reversed.setEntry(0, sourceImage.getPalette().getEntry(1));
                reversed.setEntry(1, sourceImage.getPalette().getEntry(0));
                usePalette(reversed);
            } else {
                parms.getExtraEntries().put(messages[1], true);
            }
            // and now check the color profile
            if (sourceImage.getColorProfile() == null)
                sourceImage.setColorProfile(ColorProfile.fromSrgb());
            if (sourceImage.getColorProfile() != null && paletteSpace != null) {
                paletteSpace.setIccProfile(new IccBasedColorSpace(this, sourceImage.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
            }
        }
        // Finally add the filter
        getFilter().add(FilterNames.CCITT_FAX_DECODE);
    }

    private PdfList getOrCreateDecodeParms() {
        PdfList decodeParms = getDecodeParms();
        if (decodeParms == null) {
            decodeParms = new PdfList();
            setDecodeParms(decodeParms);
        } 
        // clear the existing values
        decodeParms.clear();
        return decodeParms;
    }

    @Override
    protected void writeStream(PdfReference target, PdfDocumentWriter context) 
    throws IOException {
    	
        if (getStream() != null) {
            super.writeStream(target, context);
            return;
        }
        AtalaImageInputStream sourceStream = null;
        try {
        sourceStream = new AtalaImageInputStream(sourceImage);
        long filteredLength = writeStreamContents(sourceStream, target, context, getFilter(),
                getDecodeParms(), getCodecFactory(), false);
        if (!getFilter().isEmpty())
            getLength().setIValue((int) filteredLength);
        } finally {
        	sourceStream.close();
        }
    }

    protected CodecFactory getCodecFactory() {
        return this.codecFactory;
    }
  
    private static CompressionFilter[] bilevelFilters = new CompressionFilter[] { CompressionFilter.CCITT_GROUP_4,
        CompressionFilter.RUN_LENGTH, CompressionFilter.LZW, CompressionFilter.FLATE,
        CompressionFilter.JBIG2 };

    private static CompressionFilter[] defaultFilters = new CompressionFilter[] {
        CompressionFilter.LZW,
        CompressionFilter.FLATE,
        CompressionFilter.RUN_LENGTH,
        CompressionFilter.DCT,
        CompressionFilter.JPX
      };

    private static CompressionFilter[] filters8Bit = new CompressionFilter[] { CompressionFilter.LZW,
        CompressionFilter.FLATE, CompressionFilter.DCT, CompressionFilter.JPX };

    private static CompressionFilter[] filters16Bit = new CompressionFilter[] { CompressionFilter.LZW,
        CompressionFilter.FLATE, CompressionFilter.JPX };

    private static CompressionFilter[] filtersRgb = new CompressionFilter[] { CompressionFilter.LZW,
        CompressionFilter.FLATE, CompressionFilter.DCT, CompressionFilter.RUN_LENGTH, CompressionFilter.JPX };

    private static CompressionFilter[] filtersCmyk = new CompressionFilter[] { CompressionFilter.LZW,
        CompressionFilter.FLATE, CompressionFilter.DCT, CompressionFilter.RUN_LENGTH };

    private static CompressionFilter[] filtersIndexed = new CompressionFilter[] { CompressionFilter.LZW,
        CompressionFilter.FLATE, CompressionFilter.DCT, CompressionFilter.RUN_LENGTH };
    
    private static CompressionFilter[] filtersJpx = new CompressionFilter[] { CompressionFilter.JPX };

    private static CompressionFilter[] filtersFor(PixelFormat pf) {
      switch (PdfColorMaps.pixelFormatMap[pf.ordinal()]) {
      case 1:
        return bilevelFilters;
      case 2:
        return filters16Bit;
      case 6:
        return filtersJpx;
      case 8:
        return filters8Bit;
      case 9:
        return defaultFilters;
      case 10:
        return filtersRgb;
      case 11:
        return filtersCmyk;
      case 12:
        return filtersIndexed;
      }
        return null;
    }

    private static boolean arrayContains(CompressionFilter[] filters, CompressionFilter tf) {
      for (CompressionFilter value : filters)
          if (value == tf)
              return true;
      return false;
    }

    private static boolean canEncode(AtalaImage image, CompressionFilter tf) {
      return canEncodeFormat(image.getPixelFormat(), tf);
    }

    private static boolean canEncodeFormat(PixelFormat pf, CompressionFilter tf) {
      if (tf == CompressionFilter.NONE)
          return true;
      CompressionFilter[] compressions = filtersFor(pf);
      if (compressions == null)
          return false;
      return arrayContains(compressions, tf);
    }

    private static boolean canEncodeAs(ColorSpaceType cs, int bitsPerComponent, CompressionFilter tf) {
      if (tf == CompressionFilter.NONE)
          return true;
      switch (PdfColorMaps.colorMap[cs.ordinal()]) {
      case 1:
        switch (bitsPerComponent) {
        case 1:
          return canEncodeFormat(PixelFormat.PIXEL_1BPP_INDEXED, tf);
        case 8:
          return canEncodeFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE, tf);
        case 16:
          return canEncodeFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE, tf);
        default:
          return false;
        }
      case 2:
        if (bitsPerComponent == 8)
          return canEncodeFormat(PixelFormat.PIXEL_24BPP_BGR, tf);
        if (bitsPerComponent == 16)
          return canEncodeFormat(PixelFormat.PIXEL_48BPP_BGR, tf);
        return false;
      case 3:
        if (bitsPerComponent == 8)
          return canEncodeFormat(PixelFormat.PIXEL_32BPP_CMYK, tf);
        return false;
      case 4:
        switch (bitsPerComponent) {
        case 1:
          return canEncodeFormat(PixelFormat.PIXEL_1BPP_INDEXED, tf);
        case 4:
          return canEncodeFormat(PixelFormat.PIXEL_4BPP_INDEXED, tf);
        case 8:
          return canEncodeFormat(PixelFormat.PIXEL_8BPP_INDEXED, tf);
        default:
          return false;
        }
      }
        return false;
    }

    /**
     * Gets the best compression filter for a given image.
     * 
     */
    public static CompressionFilter getBestCompression(AtalaImage image) {
      return getBestCompression(image.getPixelFormat());
    }

    /**
     * Returns the best compression setting for the image data type.
     * 
     */
    public static CompressionFilter getBestCompression(PixelFormat pf) {
      switch (PdfColorMaps.pixelFormatMap[pf.ordinal()]) {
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
        else 
            return CompressionFilter.FLATE;
      case 9:
      case 10:
        return CompressionFilter.DCT;
      default:
        throw new NotSupportedException(messages[9]);
      }
    }
    
    protected void releaseResources() {
        AtalaImage image = releaseImage();
        if (image != null)
            image.dispose();
    }

    public final boolean getUseLossyJb2Compression() {
        return useLossyJb2Compression;
    }

    public final void setUseLossyJb2Compression(boolean lossy) {
        this.useLossyJb2Compression = lossy;
    }
    
    /**
	 * Gets the type of this object.
	 */
	@PdfProperty(flags = 8)
	public final PdfObjectType2 getType() {
		return PdfObjectType2.X_OBJECT;
	}
	
	@PdfProperty(flags = 8)
	public final PdfSubtype getSubtype() {
    	return PdfSubtype.IMAGE;
	}

    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final void setJpegQuality(int value) {
        this.jpegQuality = value;
    }

    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value) {
        this.jpeg2000CompressionFactor = value;
    }
	
    private static boolean jbig2Supported = false;
    private static boolean jpxSupported = false;

    private static final String[] messages;

    static int widthOf(PdfImage image) {
      return image.width;
  }

    static int heightOf(PdfImage image) {
      return image.height;
  }

    static IccBasedColorSpace iccProfileOf(PdfImage image) {
      return image.iccProfile;
  }

    static ColorSpaceType colorSpaceOf(PdfImage image) {
      return image.colorSpace;
  }

  static {
    String[] encoded = new String[] {
        "", "$5\042\015l/*r" /* "BlackIs1" */, "", "", "",
        "%6/\033j\010*" /* "Columns" */, "464\035" /* "Rows" */, "", "", "", "", "",
        "%6/\001u5)\042\015b" /* "ColorSpace" */, "%6/\001u5)\042\015b" /* "ColorSpace" */,
        "", "", "", "", "", "", ""
    };
    String[] a = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
        a[i] = decode(encoded[i]).intern();
    }
    messages = a;
  }

  // each character is xor-ed with a repeating five-value key
  private static String decode(String s) {
    char[] d = s.toCharArray();
    for (int g = 0; g < d.length; g++) {
        int key;
        switch (g % 5) {
        case 0: key = 102; break;
        case 1: key = 89; break;
        case 2: key = 67; break;
        case 3: key = 110; break;
        default: key = 7; break;
        }
        d[g] = (char)(d[g] ^ key);
    }
    return new String(d);
  }
  
public static PdfImage From32bppBgra(AtalaImage image, CompressionFilter compression)
{
if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
{
throw new IllegalArgumentException(messages[0]);
}
AtalaImage image24bit = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
AtalaImage alpha = image.splitChannels(EnumSet.of(Channels.CHANNEL_4))[3];
PdfImage retVal = new PdfImage(image24bit, compression);
retVal.setSMask(new PdfImage(alpha, CompressionFilter.FLATE));
return retVal;
}

}
