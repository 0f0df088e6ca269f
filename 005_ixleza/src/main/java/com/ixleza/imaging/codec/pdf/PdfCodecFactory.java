/*
 * Builds the push-stage encoder for one filter of a PdfImage. The filter is compared by reference
 * against the FilterNames constants. Flate needs no setup. DCT and CCITT encoders take the image's
 * width and height, and DCT also takes a channel count from the colour space and the image's JPEG
 * quality. Any other filter throws a PdfException that names it.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.CcittWriteStream;
import com.ixleza.pdfdoc.midlevel.CodecFactory;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FilterNames;
import com.ixleza.pdfdoc.midlevel.FlateWriteStream;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.PushStage;
import com.ixleza.products.AtalaInternal;

/**
 * Makes the encoders of a PdfImage's filters, sized by the image.
 */
@AtalaInternal
class PdfCodecFactory implements CodecFactory {
    /**
     * The image whose size, colour space and JPEG quality configure the encoders this factory
     * makes.
     */
    private final PdfImage image;

    PdfCodecFactory(PdfImage image) {
        this.image = image;
    }

    public PushStage createEncoder(Object filter, Object decodeParms) {
        if (filter == FilterNames.FLATE_DECODE)
            return new FlateWriteStream();
        if (filter == FilterNames.DCT_DECODE) {
            MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
            dct.setWidth(PdfImage.widthOf(image));
            dct.setHeight(PdfImage.heightOf(image));
            ColorSpaceType cs = PdfImage.colorSpaceOf(image);
            // RGB gives 3 channels, CMYK gives 4, and any other colour space gives 1.
            dct.setChannelsPerPixel(cs == ColorSpaceType.DEVICE_RGB ? 3 : cs == ColorSpaceType.DEVICE_CMYK ? 4 : 1);
            dct.setQuality(image.getJpegQuality());
            return dct;
        }
        if (filter == FilterNames.CCITT_FAX_DECODE) {
            CcittWriteStream ccitt = new CcittWriteStream();
            ccitt.setWidth(PdfImage.widthOf(image));
            ccitt.setHeight(PdfImage.heightOf(image));
            return ccitt;
        }
        // Reached for any filter other than the three above; the message is the filter's string
        // form, or "null" when filter is null.
        throw new PdfException(String.valueOf(filter));
    }
}
