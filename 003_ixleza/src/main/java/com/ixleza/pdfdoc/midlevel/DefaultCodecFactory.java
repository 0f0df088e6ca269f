/*
 * Builds the write stage for one filter of an image XObject, matching the filter by identity
 * against the FilterNames constants. Flate needs no settings; DCT is given the image's size,
 * channel count and JPEG quality; CCITT is given the image's size. Any other filter, including
 * null, throws a PdfException that names it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

/**
 * Makes the encoders of an image XObject's filters, sized by the image.
 */
@AtalaInternal
class DefaultCodecFactory implements CodecFactory
{
    private final PdfImage image;

    DefaultCodecFactory(PdfImage image)
    {
        this.image = image;
    }

    public PushStage createEncoder(Object filter, Object decodeParms)
    {
        if (filter == FilterNames.FLATE_DECODE)
            return new FlateWriteStream();
        if (filter == FilterNames.DCT_DECODE)
        {
            MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
            dct.setWidth(PdfImage.widthOf(image));
            dct.setHeight(PdfImage.heightOf(image));
            ColorSpaceType cs = PdfImage.colorSpaceOfImage(image);
            // The channel count follows the colour space: RGB gives 3, CMYK gives 4, and any other
            // space gives 1.
            dct.setChannelsPerPixel(cs == ColorSpaceType.DEVICE_RGB ? 3 : cs == ColorSpaceType.DEVICE_CMYK ? 4 : 1);
            dct.setQuality(image.getJpegQuality());
            return dct;
        }
        if (filter == FilterNames.CCITT_FAX_DECODE)
        {
            CcittWriteStream ccitt = new CcittWriteStream();
            ccitt.setWidth(PdfImage.widthOf(image));
            ccitt.setHeight(PdfImage.heightOf(image));
            return ccitt;
        }
        throw new PdfException(String.valueOf(filter));
    }
}
