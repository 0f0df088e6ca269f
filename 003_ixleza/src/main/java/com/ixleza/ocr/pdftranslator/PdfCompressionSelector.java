package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.PixelFormat;

/**
 * Provides a dynamic choice of compression type based on an image's pixel format.
 */
public interface PdfCompressionSelector
{
    /// <summary>
    /// Make the decision about which compression type
    /// to use for an image.
    /// </summary>
    /// <param name="format">The pixel format of the image which will be written out</param>
    /// <returns>The specific PdfImageCompressionType</returns>
    PdfImageCompressionType select(PixelFormat format);
}
