package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEvent;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.EncoderCompressionEvent;
import com.ixleza.imaging.codec.MultiFramedImageEncoder;
import com.ixleza.imaging.colormanagement.StandardColorProfileDataFactory;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.CompressionFilter;
import com.ixleza.pdfdoc.midlevel.DocumentDescriptor;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.pdfdoc.midlevel.OutputIntent;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PdfNumber2;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfPageTree;
import com.ixleza.pdfdoc.midlevel.VersionMismatchAction;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Saves raster images as a PDF document, one image a page. A page is the size
 * of its image at the image's resolution. The image data are compressed with
 * CCITT group 4, Deflate or JPEG; JBIG2 and JPEG 2000 are not available and
 * fall back to group 4 and JPEG. The compression of each image can be changed
 * by an encoder compression listener, which is given a
 * {@link PdfCodecCompression}.
 */
public class PdfEncoder extends MultiFramedImageEncoder {
    private static final PixelFormat[] supportedFormats = new PixelFormat[] {
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_16BPP_GRAYSCALE,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_CMYK
    };

    private PdfDocumentType documentType = PdfDocumentType.PDF;

    public PdfEncoder() {
        JoltPdfEncoderProduct.checkLicense();
    }

    public final PdfDocumentType getDocumentType() {
        return documentType;
    }

    /**
     * Sets the kind of document written; PDF/A-1b documents are PDF 1.4 with
     * an ICC output intent and XMP metadata.
     */
    public final void setDocumentType(PdfDocumentType value) {
        documentType = value;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
    }

    /**
     * Saves an image as a one page PDF document, with the best compression for
     * its pixel format.
     * 
     * @return the number of pages saved
     */
    @Override
    public int save(ImageOutputStream output, AtalaImage image, ProgressEventHandler progress) throws IOException {
        if (output == null || image == null)
            throw new IllegalArgumentException("output and image may not be null");
        checkPixelFormat(image);
        List<PdfImage> images = new ArrayList<PdfImage>();
        images.add(new PdfImage(image, PdfCompressionType.AUTO));
        return save(output, new ImageListPdfSource(images), progress);
    }

    /**
     * Saves the images of a source as a PDF document, each with the best
     * compression for its pixel format.
     * 
     * @return the number of pages saved
     */
    @Override
    public int save(ImageOutputStream output, ImageSource input, ProgressEventHandler progress) throws IOException {
        if (output == null || input == null)
            throw new IllegalArgumentException("output and input may not be null");
        return save(output, new ImageSourcePdfSource(input), progress);
    }

    /**
     * Saves images, each with its own compression, as a PDF document.
     * 
     * @return the number of pages saved
     */
    public int save(ImageOutputStream output, List<PdfImage> images, ProgressEventHandler progress) throws IOException {
        if (output == null || images == null)
            throw new IllegalArgumentException("output and images may not be null");
        return save(output, new ImageListPdfSource(images), progress);
    }

    private int save(ImageOutputStream output, PdfImageSource source, ProgressEventHandler progress) throws IOException {
        boolean pdfA = documentType == PdfDocumentType.PDF_A_1B;
        PdfDocumentWriter writer = pdfA ? new PdfDocumentWriter(output, new PdfA1bDescriptor()) : new PdfDocumentWriter(output);
        writer.setVersion(source.getPdfVersion(this));
        writer.setVersionMismatchAction(pdfA ? VersionMismatchAction.THROW : VersionMismatchAction.REWRITE);
        writer.setOutputIntentProvider(new EncoderIntentProvider(this));
        writer.writeDocumentHeader();

        PdfPageTree pages = new PdfPageTree();
        pages.getExtraEntries().put("Type", PdfName2.fromString("Pages"));
        pages.setDelayWriting(true); // written with the catalog, once it has all pages
        int count = source.getCount();
        int index = 0;
        while (source.hasMoreImages()) {
            AtalaImage image = source.acquireNext();
            try {
                checkPixelFormat(image);
                PdfImage pdfImage = source.getPdfImage();
                double version = source.getCurrentImagePdfVersion(this);
                EncoderCompressionEvent evt = new EncoderCompressionEvent(this, image, index,
                        new PdfCodecCompression(pdfImage.getCompression(), pdfImage.getJpegQuality()));
                fireEncoderCompression(evt);
                PdfCodecCompression chosen = ReflectionCaster.as(evt.getCompression(), PdfCodecCompression.class);
                if (chosen != null) {
                    if (chosen.getCompression() != pdfImage.getCompression()) {
                        pdfImage = new PdfImage(image, chosen.getCompression());
                        version = isPdf14Compatible(image, chosen.getCompression()) ? 1.4 : 1.5;
                    }
                    pdfImage.setJpegQuality(chosen.getJpegQuality());
                    pdfImage.setJpeg2000CompressionFactor(chosen.getJpeg2000CompressionFactor());
                }
                writer.conditionallyThrowOnBadVersion(version);
                if (pdfA && writer.getGlobalColorspace() == ColorSpaceType.NONE && !PixelFormatUtilities.isGray(image.getPixelFormat()))
                    writer.setGlobalColorspace(image.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK
                            ? ColorSpaceType.DEVICE_CMYK : ColorSpaceType.DEVICE_RGB);
                writer.writeObjectEarly(pdfImage);
                writer.writeObjectEarly(makePage(pages, pdfImage, image));
            } finally {
                source.release(image);
            }
            index++;
            if (progress != null)
                progress.reportProgress(new ProgressEvent(this, index, count));
        }
        if (pdfA && writer.getGlobalColorspace() == ColorSpaceType.NONE)
            writer.setGlobalColorspace(ColorSpaceType.DEVICE_RGB);

        PdfCatalog catalog = new PdfCatalog();
        catalog.getExtraEntries().put("Type", PdfName2.fromString("Catalog"));
        catalog.setPages(pages);
        pages.setDelayWriting(false);
        writer.writeDocument(catalog, false);
        output.flush();
        return index;
    }

    /**
     * @return a page of the image's size at its resolution, that draws it
     */
    private static PdfPage makePage(PdfPageTree pages, PdfImage pdfImage, AtalaImage image) {
        Dpi dpi = image.getResolution();
        double width = toPoints(image.getWidth(), dpi == null ? 0 : dpi.getX(), dpi == null ? null : dpi.getUnits());
        double height = toPoints(image.getHeight(), dpi == null ? 0 : dpi.getY(), dpi == null ? null : dpi.getUnits());
        String content = "q\n" + number(width) + " 0 0 " + number(height) + " 0 0 cm\n/Im0 Do\nQ\n";

        PdfDictionary2 xObjects = new PdfDictionary2();
        xObjects.getExtraEntries().put("Im0", pdfImage);
        PdfDictionary2 resources = new PdfDictionary2();
        resources.getExtraEntries().put("XObject", xObjects);

        PdfPage page = new PdfPage();
        page.setParent(pages);
        page.getExtraEntries().put("Type", PdfName2.fromString("Page"));
        page.getExtraEntries().put("MediaBox", new double[] { 0, 0, width, height });
        page.getExtraEntries().put("Resources", resources);
        page.getExtraEntries().put("Contents",
                new MacResourceFork(new ByteArrayImageInputStream(content.getBytes(StandardCharsets.ISO_8859_1))));
        pages.getKids().add(page);
        return page;
    }

    /**
     * @return the length in points of a number of pixels at a resolution; 72
     *         pixels an inch when the resolution is not known
     */
    public static double toPoints(int pixels, double resolution, ResolutionUnit unit) {
        double perInch = unit == ResolutionUnit.DOTS_PER_CENTIMETERS ? resolution * 2.54 : resolution;
        return perInch > 0 ? pixels * 72.0 / perInch : pixels;
    }

    public static String number(double value) {
        return BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private void checkPixelFormat(AtalaImage image) {
        if (!isPixelFormatSupported(image.getPixelFormat()))
            throw new IncompatiblePixelFormatException(
                    "PdfEncoder does not save " + PixelFormatUtilities.getFriendlyName(image.getPixelFormat()) + " images");
    }

    /**
     * @return true when the image with the compression can be written in a PDF
     *         1.4 document: not JPEG 2000 and at most 8 bits a sample
     */
    boolean isPdf14Compatible(AtalaImage image, PdfCompressionType compression) {
        if (PixelFormatUtilities.bitsPerChannel(image.getPixelFormat()) > 8)
            return false;
        switch (PdfCompressionTypeMap.index[compression.ordinal()]) {
        case 5:
            return false;
        default:
            return true;
        }
    }

    boolean allPdf14Compatible(List<PdfImage> images) {
        for (PdfImage image : images)
            if (!isPdf14Compatible(image.getImage(), image.getCompression()))
                return false;
        return true;
    }

    /**
     * @return the compression an image is written with for a compression type
     */
    static CompressionFilter toImageCompression(AtalaImage image, PdfCompressionType compression) {
        switch (PdfCompressionTypeMap.index[compression.ordinal()]) {
        case 1:
            return CompressionFilter.CCITT_GROUP_4;
        case 2:
            return CompressionFilter.FLATE;
        case 3:
            return CompressionFilter.JBIG2;
        case 4:
            return CompressionFilter.DCT;
        case 5:
            return CompressionFilter.JPX;
        case 6:
            return CompressionFilter.NONE;
        default:
            return image == null ? CompressionFilter.NONE : PdfImage.getBestCompression(image);
        }
    }

    /**
     * @return the compression type of the compression an image is written with
     */
    static PdfCompressionType toCompressionType(CompressionFilter compression) {
        switch (PdfColorMaps.compressionMap[compression.ordinal()]) {
        case 1:
            return PdfCompressionType.NONE;
        case 2:
            return PdfCompressionType.CCITT_GROUP_4;
        case 3:
            return PdfCompressionType.DEFLATE;
        case 4:
            return PdfCompressionType.JPEG;
        case 5:
            return PdfCompressionType.JBIG_2;
        case 6:
            return PdfCompressionType.JPEG_2000;
        default:
            throw new IllegalArgumentException("no PdfCompressionType for " + compression);
        }
    }

    /**
     * Makes an output intent for PDF/A-1b documents whose colours are in a
     * colour space: its destination profile is the standard sRGB or CMYK
     * profile.
     */
    public static void populateIntent(OutputIntent intent, ColorSpaceType colorSpace) {
        String profile;
        int components;
        switch (PixelFormatColorMaps.colorMap[colorSpace.ordinal()]) {
        case 2:
            profile = StandardColorProfileDataFactory.SRGB;
            components = 3;
            break;
        case 3:
            profile = StandardColorProfileDataFactory.CMYK;
            components = 4;
            break;
        default:
            throw new IllegalArgumentException("no output intent for " + colorSpace);
        }
        MacResourceFork destination = new MacResourceFork(
                new ByteArrayImageInputStream(StandardColorProfileDataFactory.getInstance().getProfileData(profile)));
        destination.getExtraEntries().put("N", new PdfNumber2(components));
        intent.getExtraEntries().put("Type", PdfName2.fromString("OutputIntent"));
        intent.getExtraEntries().put("S", PdfName2.fromString("GTS_PDFA1"));
        intent.getExtraEntries().put("OutputConditionIdentifier", profile);
        intent.getExtraEntries().put("DestOutputProfile", destination);
    }

    /**
     * The rules of PDF/A-1b documents.
     */
    private static class PdfA1bDescriptor implements DocumentDescriptor {
        public double getPdfVersion() {
            return 1.4;
        }

        public boolean getEnforceDocumentID() {
            return true;
        }

        public boolean getMakeOutputIntentAnICCColorSpace() {
            return true;
        }

        public boolean getPdfDocumentInformationMustMatchXMP() {
            return true;
        }

        public boolean getVisibleFontsMustBeEmbedded() {
            return true;
        }

        public boolean getEnforceColorProfileSettings() {
            return true;
        }
    }
}
