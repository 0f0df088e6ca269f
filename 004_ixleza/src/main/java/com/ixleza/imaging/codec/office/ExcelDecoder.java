/*
 * Decodes spreadsheet streams by having an ExcelPdfConverter export them to PDF and handing that
 * PDF to the inherited PdfDecoder methods. A stream is accepted when it passes a legacy-format
 * subtype check or is an Open XML package containing openXmlType.
 */
package com.ixleza.imaging.codec.office;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.office.interop.excel.ExcelPdfConverter;
import com.ixleza.imaging.codec.pdf.PdfDecoder;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Decodes spreadsheets by converting them to PDF first.
 */
final class ExcelDecoder
        extends PdfDecoder {
    // <editor-fold defaultstate="collapsed" desc="Constants">
    private static final String openXmlType = "xl/workbook.xml".intern();
    // </editor-fold>

    private ExcelPdfConverter converter;

    /**
     * One converter is built per decoder from the license key and reused by every call.
     */
    public ExcelDecoder(String licenseKey) {
        converter = new ExcelPdfConverter(licenseKey);
    }

    public boolean isValidFormat(ImageInputStream imageStream)
            throws IOException {
        // Either check is enough, and the Open XML check runs only when the legacy check fails.
        return OfficeFormatDetector.isLegacySubtype(imageStream, 650787738341475584L)
                || OfficeFormatDetector.isOfficeOpenXml(imageStream, openXmlType);
    }

    @Override
    public AtalaImage read(ImageInputStream imageStream, ProgressEventHandler progressEvent) throws IOException {
        // Each call exports the stream again, so reading frames one by one repeats the whole
        // conversion each time.
        return super.read(converter.exportToPdf(imageStream), progressEvent);
    }

    @Override
    public int getFrameCount(ImageInputStream imageStream) throws IOException {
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
