package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceHolder;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FilterNames;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfFilterSpec;
import com.ixleza.pdfdoc.midlevel.PdfHexString;
import com.ixleza.pdfdoc.midlevel.PdfNumber2;

import java.util.List;

public class PdfLocalImageManager extends PdfLocalResourceManager<PdfImageHolder> {

    // dictionary keys and error messages
    private static final String messages[];

    // decodes the XOR-encoded string table
    static {
        String[] decodedStrings = new String[11];
        String[] target = decodedStrings;
        int index = 0;
        String encoded = "Z\bq}c{=s`jm"; // DecodeParms
        int nextState = -1;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int stage;
            if (length == 1) {
                stage = 0;
            } else {
                stage = 1;
            }
            while (true) {
                if (stage == 0) {
                    char[] work = buffer;
                    int workIndex = position;
                    while (true) {
                        char ch = work[workIndex];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 30;
                                break;
                            case 1:
                                key = 109;
                                break;
                            case 2:
                                key = 18;
                                break;
                            case 3:
                                key = 18;
                                break;
                            default:
                                key = 7;
                                break;
                        }
                        work[workIndex] = (char) (ch ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        workIndex = limit;
                    }
                    stage = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = decodedStrings;
                            index = 2;
                            encoded = "]\u0002~gjp\u001e"; // Columns
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decodedStrings;
                            index = 3;
                            encoded = "\\\u0001sqlW\u001e#"; // BlackIs1
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decodedStrings;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decodedStrings;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decodedStrings;
                            index = 6;
                            encoded = "";
                            nextState = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decodedStrings;
                            index = 7;
                            encoded = "";
                            nextState = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decodedStrings;
                            index = 8;
                            encoded = "";
                            nextState = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = decodedStrings;
                            index = 9;
                            encoded = "";
                            nextState = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = decodedStrings;
                            index = 10;
                            encoded = "";
                            nextState = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            messages = decodedStrings;
                            break decode;
                        default:
                            target[index] = value;
                            target = decodedStrings;
                            index = 1;
                            encoded = "L\u0002ea"; // Rows
                            nextState = 0;
                            continue decode;
                    }
                }
                stage = 0;
            }
        }
    }

    public PdfLocalImageManager(PdfResourceHolder<PdfImageHolder> globalImageHolder) {
        super(globalImageHolder);
    }

    @Override
    protected PdfImageHolder makeMLPdfObjectForGlobalResource(String resourceIdentifier,
            GlobalResources globalResources) {
        if (resourceIdentifier == null) {
            throw new IllegalArgumentException(messages[8]);
        }
        if (globalResources == null) {
            throw new IllegalArgumentException(messages[6]);
        }

        PdfImageResource imageResource = globalResources.getImages().get(resourceIdentifier);

        if (imageResource == null) {
            throw new PdfException(messages[7] + resourceIdentifier);
        }

        if (imageResource.getImageHolder() == null) {
            PdfFilterSpec midLevelImage = buildMidLevelImage(globalResources, imageResource);
            imageResource.setImageHolder(new PdfImageHolder(midLevelImage));
        }

        return imageResource.getImageHolder();
    }

    @Override
    protected boolean hasResource(String resourceIdentifier, GlobalResources globalResources) {
        return globalResources.getImages().contains(resourceIdentifier);
    }

    @Override
    protected String getPrefix() {
        return "Im";
    }

    private PdfFilterSpec buildMidLevelImage(GlobalResources globalResources,
            PdfImageResource imageResource) {
        // build main image
        PdfFilterSpec midLevelImage = new PdfFilterSpec();
        midLevelImage.setImageSource(imageResource.getImageProvider(), false);

        applyColorSpace(globalResources, midLevelImage, imageResource.getImageInfo()
                .getColorSpace());

        midLevelImage.setWidth(imageResource.getImageInfo().getWidth());
        midLevelImage.setHeight(imageResource.getImageInfo().getHeight());
        midLevelImage.setBitsPerComponent(imageResource.getImageInfo().getBitsPerChannel());

        if (imageResource.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE) {
            midLevelImage.getFilter()
                    .add(toDecodeFilter(imageResource.getImageInfo().getCompression().getCodec()));
        }

        applyCompressionParams(midLevelImage, imageResource);

        // map any mask information, if it exists
        if (imageResource.getImageProvider().hasMask()) {
            // after constructing here, set as main image mask or soft mask
            PdfFilterSpec midLevelMask = new PdfFilterSpec();
            midLevelMask.setImageSource(imageResource.getImageProvider(), true);

            // map parameters
            midLevelMask.setWidth(midLevelImage.getWidth());
            midLevelMask.setHeight(midLevelImage.getHeight());
            midLevelMask.setColorSpace(ColorSpaceType.DEVICE_GRAY);

            if (imageResource.getImageProvider().isSoftMask()) {
                midLevelMask.setBitsPerComponent(8); // 8 bits for soft masks
                midLevelMask.getFilter().add(FilterNames.FLATE_DECODE); // soft
                                                                        // masks
                                                                        // use
                                                                        // FlateDecode
                midLevelImage.setSMask(midLevelMask);
            } else {
                midLevelMask.setBitsPerComponent(1); // 1bpp for
                                                     // stencil masks
                midLevelMask.getFilter().add(FilterNames.CCITT_FAX_DECODE); // stencil
                                                                            // masks
                                                                            // use
                                                                            // CCITTFaxDecode
                midLevelImage.setMask(midLevelMask);
            }
            if (!imageResource.getImageProvider().isSoftMask())
                applyCompressionParams(midLevelMask, imageResource);
        }
        return midLevelImage;
    }

    private void applyCompressionParams(PdfFilterSpec image, PdfImageResource imageResource) {
        if (imageResource.getImageInfo().getCompression().getCodec() == PdfImageCodec.CCITT_GROUP_4) {
            addCcittDecodeParms(image, imageResource);
        }
    }

    private void addCcittDecodeParms(PdfFilterSpec image, PdfImageResource imageResource) {
        // parameter dictionary wrapped in a list
        final PdfList decodeParmsList = new PdfList();
        final PdfDictionary2 decodeParmsDict = new PdfDictionary2();
        decodeParmsList.add(decodeParmsDict);

        // entry with the value -1
        decodeParmsDict.getExtraEntries().put("K", new PdfNumber2(-1));

        // image width
        decodeParmsDict.getExtraEntries().put(messages[2],
                new PdfNumber2(imageResource.getImageInfo().getWidth()));

        // image height
        decodeParmsDict.getExtraEntries().put(messages[1],
                new PdfNumber2(imageResource.getImageInfo().getHeight()));

        decodeParmsDict.getExtraEntries().put(messages[3], true);

        // add the parameter list to the image dictionary
        image.getExtraEntries().put(messages[0], decodeParmsList);

        // build color space list
        final PdfList colorSpaceList = new PdfList();

        // mark as indexed
        colorSpaceList.add(ColorSpaceType.INDEXED);

        // set base color space
        colorSpaceList.add(ColorSpaceType.DEVICE_RGB);

        // highest palette index
        colorSpaceList.add(1);

        // two-entry palette: white, then black
        final PdfHexString hexString = new PdfHexString();
        hexString.setData(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x00 });
        colorSpaceList.add(hexString);

        // set the color space to the color space list
        image.setColorSpaceArray(colorSpaceList);
    }

    private FilterNames toDecodeFilter(PdfImageCodec codec) {
        switch (codec) {
        case DCT:
            return FilterNames.DCT_DECODE;

        case CCITT_GROUP_4:
            return FilterNames.CCITT_FAX_DECODE;

        case FLATE:
            return FilterNames.FLATE_DECODE;

        case JPX:
            return FilterNames.JPX_DECODE;

        case JBIG2:
            return FilterNames.JBIG2_DECODE;

        case LZW:
            return FilterNames.LZW_DECODE;

        case RUN_LENGTH:
            return FilterNames.RUN_LENGTH_DECODE;
        default:
            // unspecified filter
            throw new IllegalArgumentException(messages[9]);
        }
    }

    private void applyColorSpace(GlobalResources globalResources, PdfFilterSpec midLevelImage,
            PdfImageColorSpaceInfo colorSpaceInfo) {
        // check if color space is a resource
        if (colorSpaceInfo.getColorSpaceResourceName() != null) {
            // make sure global resources has the resource
            if (!globalResources.getColorSpaces().contains(
                    colorSpaceInfo.getColorSpaceResourceName())) {
                throw new PdfException(messages[10] + colorSpaceInfo.getColorSpaceResourceName());
            }

            // add color-space to image
            midLevelImage.setColorSpaceArray(globalResources.getColorSpaces()
                    .get(colorSpaceInfo.getColorSpaceResourceName()).getColorSpaceHolder()
                    .getColorSpace());
        } else {
            ColorSpaceType midLevelColorSpace = toColorSpaceType(colorSpaceInfo.getColorSpace());
            if (midLevelColorSpace == ColorSpaceType.INDEXED) {
                final PdfList colorSpaceList = new PdfList();

                // mark as indexed
                colorSpaceList.add(ColorSpaceType.INDEXED);

                // set base color space
                colorSpaceList.add((colorSpaceInfo.getUnderlyingPaletteColorSpace() != null) ? colorSpaceInfo
                        .getUnderlyingPaletteColorSpace() : ColorSpaceType.DEVICE_RGB);

                // add the highest palette index
                colorSpaceList.add(colorSpaceInfo.getPalette().size() - 1);

                // add specified palette;
                // convert Palette to a byte array
                byte[] hexString = paletteToBytes(colorSpaceInfo.getPalette());

                // encode as a hex string
                final PdfHexString hexStringList = new PdfHexString();
                hexStringList.setData(hexString);
                colorSpaceList.add(hexStringList);

                // set the color space to the color space list
                midLevelImage.setColorSpaceArray(colorSpaceList);
            } else {
                midLevelImage.setColorSpace(midLevelColorSpace);
            }
        }
    }

    private byte[] paletteToBytes(List<PdfColor> palette) {
        final byte[] hexString = new byte[3 * palette.size()];

        for (int i = 0; i < palette.size(); ++i) {
            PdfRgbColor rgbColor = ReflectionCaster.as(palette.get(i), PdfRgbColor.class);

            if (rgbColor == null) {
                throw new PdfException(messages[4]);
            }
            // times 3, since each palette entry requires three bytes
            hexString[3 * i + 0] = (byte) (rgbColor.getR() * 255);
            hexString[3 * i + 1] = (byte) (rgbColor.getG() * 255);
            hexString[3 * i + 2] = (byte) (rgbColor.getB() * 255);
        }
        return hexString;
    }

    private ColorSpaceType toColorSpaceType(PdfImageColorSpace pdfImageColorSpace) {
        switch (pdfImageColorSpace) {

        case RGB:
            return ColorSpaceType.DEVICE_RGB;

        case CMYK:
            return ColorSpaceType.DEVICE_CMYK;

        case GRAY:
            return ColorSpaceType.DEVICE_GRAY;

        case INDEXED:
            return ColorSpaceType.INDEXED;

        default:
            throw new PdfException(messages[5] + pdfImageColorSpace.toString());
        }
    }
}
