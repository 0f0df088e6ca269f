package com.ixleza.imaging.codec.office;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.products.AtalaInternal;

/**
 * Describes an image representable by office data.
 * <p>
 * Knowing the application type allows further processing decisions based on format.
 * </p>
 *
 */
public final class OfficeImageInfo extends ImageInfo {
    private final OfficeApplicationType applicationType;

    public OfficeApplicationType getOfficeApplicationType() {
        return applicationType;
    }

    @AtalaInternal
    public OfficeImageInfo(ImageInfo baseInfo, OfficeApplicationType applicationType) {
        super(baseInfo.getSize(),
                baseInfo.getColorDepth(),
                baseInfo.getResolution(),
                baseInfo.getPixelFormat(),
                baseInfo.getFrameCount());

        this.applicationType = applicationType;
    }
}
