/*
 * Pairs a codec with its details object and maps a PDF filter specification to a concrete
 * compression subclass. fromFilterSpec chooses the subclass from the last entry of the spec's
 * filter list. MLFilterTypeFromFilterItem turns that entry into a FilterNames constant, whether it
 * arrives as a PdfName2, a String or an existing FilterNames value. A missing or empty filter list
 * yields the no-compression subclass, while a list with more than two entries throws.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.FilterNames;
import com.ixleza.pdfdoc.midlevel.PdfFilterSpec;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.products.AtalaInternal;

/// Storage for the codec and codec details to compress PdfImageData.
public class PdfImageCompression {

    private PdfImageCodec codec;
    private PdfImageCodecDetails details;

    private final static String[] messages = new String[] {
        decode(""), decode(""), decode("")
    };

    /// Construct a PdfImageCompression type based on the provided properties.
    /// @param codec The type of compression for the image data.
    /// @param details The specified detailed configuration for the selected codec.
    protected PdfImageCompression(PdfImageCodec codec, PdfImageCodecDetails details) {
        // Only details is checked; codec is stored as given.
        if (details == null) {
            throw new IllegalArgumentException(messages[0]);
        }

        setCodec(codec);
        setDetails(details);
    }

    /// The type of codec being applied.
    public final PdfImageCodec getCodec() {
        return codec;
    }

    private void setCodec(PdfImageCodec value) {
        codec = value;
    }

    /// Detailed configuration for the selected codec.
    public final PdfImageCodecDetails getDetails() {
        return details;
    }

    private void setDetails(PdfImageCodecDetails value) {
        details = value;
    }

    @AtalaInternal
    static PdfImageCompression fromFilterSpec(PdfFilterSpec spec) {
        FilterNames filter;

        // A null or empty filter list means the data is unfiltered, so no decoding subclass is
        // needed.
        if (spec.getFilter() == null || spec.getFilter().size() == 0) {
            return new PdfNoneImageCompression();
        }
        // Lists with one or two entries pass; three or more throw a PdfException.
        if (spec.getFilter().size() > 2) {
            throw new PdfException(messages[2]);
        }

        // We only handle the final filter when the size > 1
        Object mlItem = spec.getFilter().get(spec.getFilter().size() - 1);
        filter = MLFilterTypeFromFilterItem(mlItem);

        // A two-entry list whose last item resolves to FLATE_DECODE yields a
        // PdfFlateImageCompression, whatever the first entry is.
        switch (filter) {
            case FLATE_DECODE:
                return new PdfFlateImageCompression();
            case DCT_DECODE:
                // DCT data gets a fixed quality of 100, the top of the range that
                // PdfDctImageCodecDetails accepts.
                return new PdfDctImageCompression(100);
            case JBIG2_DECODE:
                return new PdfJbig2ImageCompression();
            case LZW_DECODE:
                return new PdfLzwImageCompression();
            case CCITT_FAX_DECODE:
                return new PdfCCITTGroup4ImageCompression();
            case JPX_DECODE:
                return new PdfJpxImageCompression();

            // Any other FilterNames constant throws, with the constant's text appended to the
            // message.
            default:
                throw new PdfException(messages[1] + filter.toString());
        }
    }

    @AtalaInternal
    public static FilterNames MLFilterTypeFromFilterItem(Object item) {
        // A PdfName2 is resolved by its name text and a String by its own text, both through
        // valueof on a FilterNames constant. Any other item is cast straight to FilterNames, so a
        // non-null item of another type fails with ClassCastException.
        PdfName2 name2 = (PdfName2) ReflectionCaster.as(item, PdfName2.class);
        if (name2 != null) {
            return (FilterNames) FilterNames.ASCII_85_DECODE.valueof(name2.getName());
        }
        String string = (String) ReflectionCaster.as(item, String.class);
        if (string != null) {
            return (FilterNames) FilterNames.ASCII_85_DECODE.valueof(string);
        }
        return (FilterNames) item;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String masked) {
        // Each char is XORed with one of five keys chosen by its index modulo 5, and the result is
        // interned.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
