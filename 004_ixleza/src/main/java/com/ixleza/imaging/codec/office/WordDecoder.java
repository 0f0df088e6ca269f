/*
 * Decodes text document streams by exporting them to PDF with a WordPdfConverter and passing the
 * result to the inherited PdfDecoder methods. Detection tries five format checks in turn, and
 * OfficeAdapterDecoder asks this decoder before ExcelDecoder, so a stream accepted by both is
 * decoded here.
 */
package com.ixleza.imaging.codec.office;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.office.interop.word.WordPdfConverter;
import com.ixleza.imaging.codec.pdf.PdfDecoder;

import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes text documents by converting them to PDF first.
 */
final class WordDecoder
        extends PdfDecoder {
    // <editor-fold defaultstate="collapsed" desc="Constants">
    private static final String[] markers = {"word/document.xml".intern(), "".intern(), "application/vnd.oasis.opendocument.text".intern(), "Word.Document".intern()};
    // </editor-fold>

    private WordPdfConverter converter;

    public WordDecoder(String licenseKey) {
        converter = new WordPdfConverter(licenseKey);
    }

    public boolean isValidFormat(ImageInputStream imageStream)
            throws IOException {
        MimeType oasisWordType;
        try {
            // The OASIS text MIME type is parsed again on every call, and a parse failure is
            // rethrown as an IOException so callers handle one exception type.
            oasisWordType = new MimeType(markers[2]);
        } catch (MimeTypeParseException e) {
            throw new IOException(markers[1], e);
        }
        // The checks short-circuit in this order: Open XML package part, legacy subtype value, XML
        // marked with markers[3], RTF, then OASIS content type; the first match wins.
        return OfficeFormatDetector.isOfficeOpenXml(imageStream, markers[0])
                || OfficeFormatDetector.isLegacySubtype(imageStream, -324681472)
                || OfficeFormatDetector.isOfficeXml(imageStream, markers[3])
                || OfficeFormatDetector.isRtf(imageStream)
                || OfficeFormatDetector.isOasisContentType(imageStream, oasisWordType);
    }

    @Override
    public AtalaImage read(ImageInputStream imageStream, ProgressEventHandler progressEvent) throws IOException {
        return super.read(converter.exportToPdf(imageStream), progressEvent);
    }

    @Override
    public int getFrameCount(ImageInputStream imageStream) throws IOException {
        // Like every override here, this converts the document anew, so counting frames and then
        // reading each one costs one conversion per call.
        return super.getFrameCount(converter.exportToPdf(imageStream));
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream imageStream, int frameIndex) throws IOException {
        return super.getImageInfo(converter.exportToPdf(imageStream), frameIndex);
    }

    @Override
    public AtalaImage read(ImageInputStream imageStream, int frameIndex, ProgressEventHandler progressEvent) throws IOException {
        return super.read(converter.exportToPdf(imageStream), frameIndex, progressEvent);
    }
}
