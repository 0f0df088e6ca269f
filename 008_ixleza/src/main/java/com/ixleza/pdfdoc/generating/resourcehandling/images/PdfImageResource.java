package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.products.AtalaInternal;

/// <summary>
/// Contains information about an image for use by the resource managers.
/// </summary>
/// <remarks>Associated with this information is an instance
/// of a <see cref="PdfImageHolder"/>, which is created the first time the image
/// is requested through a <see cref="PdfLocalImageManager"/>.
/// </remarks>
/// <seealso cref="PdfImageInformation"/>
/// <seealso cref="PdfResourceManager"/>
/// <seealso cref="PdfLocalResourceManager"/>
/// <seealso cref="GlobalResources"/>
public class PdfImageResource extends PdfResource {

    private PdfCompressedImageStreamProvider imageProvider; // stream provider
                                                            // for the image

    private PdfImageInformation imageInfo; // image information

    private PdfImageHolder imageHolder; // mid-level PDF image representation

    // error messages
    private static final String messages[];

    // decodes the XOR-encoded message table
    static {
        String[] decodedStrings = new String[2];
        String[] target = decodedStrings;
        int index = 0;
        String encoded = "";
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
                                key = 33;
                                break;
                            case 1:
                                key = 52;
                                break;
                            case 2:
                                key = 8;
                                break;
                            case 3:
                                key = 25;
                                break;
                            default:
                                key = 14;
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
                            messages = decodedStrings;
                            break decode;
                        default:
                            target[index] = value;
                            target = decodedStrings;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                stage = 0;
            }
        }
    }

    // constructor; takes image information & provider object as arguments
    @AtalaInternal
    PdfImageResource(PdfImageInformation imageInfo, PdfCompressedImageStreamProvider ip) {
        if (imageInfo == null) {
            throw new IllegalArgumentException(messages[1]);
        }
        if (ip == null) {
            throw new IllegalArgumentException(messages[0]);
        }

        this.setImageInfo(imageInfo);
        this.setImageProvider(ip);
    }

    @Override
    protected void disposeManagedResources() {
        this.getImageProvider().dispose();
    }

    /**
     * Gets the stream provider for the image of this image resource.
     * 
     * @return The stream provider for the image of this image resource.
     */
    public final PdfCompressedImageStreamProvider getImageProvider() {
        return imageProvider;
    }

    private final void setImageProvider(PdfCompressedImageStreamProvider value) {
        imageProvider = value;
    }

    /**
     * Gets the <see cref="PdfImageInformation"/> instance associated with this
     * image resource.
     * 
     * @return The <see cref="PdfImageInformation"/> instance associated with
     *         this image resource.
     */
    public final PdfImageInformation getImageInfo() {
        return imageInfo;
    }

    public final void setImageInfo(PdfImageInformation value) {
        imageInfo = value;
    }

    // cache used to avoid loading a mid-level representation of an image more
    // than once,
    // in case the same image is referenced by different pages
    // if the image is not used yet, this is null
    @AtalaInternal
    public final PdfImageHolder getImageHolder() {
        return imageHolder;
    }

    @AtalaInternal
    public final void setImageHolder(PdfImageHolder value) {
        imageHolder = value;
    }
}
