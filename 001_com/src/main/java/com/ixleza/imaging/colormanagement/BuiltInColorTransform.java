/*
 * Converts an AtalaImage from the source ICC profile to the destination one with the
 * ColorConvertOp of java.awt. An indexed image on either side goes through 24-bit BGR: the source
 * is expanded first, and the result is changed to the requested format afterward. Only the colour
 * bands pass through the profiles. An alpha band in the result is then filled from the source
 * alpha, rescaled to its bit depth, or made opaque. The source resolution is copied, and the
 * destination profile is set on the result when assignDestProfile is true.
 */
package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;

import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Converts images between two ColorProfiles with the ICC colour management of the Java runtime.
 */
class BuiltInColorTransform extends ColorTransform {

    private final boolean assignDestProfile;

    /**
     * @param sourceProfile     Source color profile
     * @param destProfile       Destination color profile
     * @param assignDestProfile true to give the converted images the destination profile
     */
    BuiltInColorTransform(ColorProfile sourceProfile, ColorProfile destProfile, boolean assignDestProfile)
    {
        super(sourceProfile, destProfile);
        this.assignDestProfile = assignDestProfile;
    }

    @Override
    public AtalaImage convertColorSpace(AtalaImage srcImage, PixelFormat destFormat)
    {
        ICC_Profile srcProfile = ICC_Profile.getInstance(_sourceProfile.getProfileBytes());
        ICC_Profile dstProfile = ICC_Profile.getInstance(_destProfile.getProfileBytes());
        // palette images are converted through 24-bit colour
        AtalaImage source = PixelFormatUtilities.isColorMapped(srcImage.getPixelFormat())
                ? srcImage.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR) : srcImage;
        PixelFormat workFormat = PixelFormatUtilities.isColorMapped(destFormat) ? PixelFormat.PIXEL_24BPP_BGR : destFormat;
        // work exists only to get a BufferedImage with workFormat's layout and the source size.
        AtalaImage work = new AtalaImage(source.getWidth(), source.getHeight(), workFormat);
        BufferedImage dst = work.toBufferedImage();
        work.dispose();
        // The raster is taken before the expanded copy is disposed.
        Raster src = source.toBufferedImage().getRaster();
        if (source != srcImage)
            source.dispose();

        // the colour channels come first, an alpha channel last
        int srcColors = srcProfile.getNumComponents();
        int dstColors = dstProfile.getNumComponents();
        WritableRaster dstRaster = dst.getRaster();
        // Child rasters limited to the colour bands keep ColorConvertOp away from any alpha band.
        new ColorConvertOp(new ICC_Profile[] { srcProfile, dstProfile }, null).filter(
                src.createChild(0, 0, src.getWidth(), src.getHeight(), 0, 0, bands(srcColors)),
                dstRaster.createWritableChild(0, 0, src.getWidth(), src.getHeight(), 0, 0, bands(dstColors)));
        if (dstRaster.getNumBands() > dstColors)
        {
            // max is 2^bits - 1, which is 255 for 8 bits. srcMax stays 0 when the source has no
            // alpha band, and then every alpha is written as max. A 16-bit alpha of 32768 becomes
            // 32768 * 255 / 65535 = 127 in 8 bits.
            int max = (1 << dstRaster.getSampleModel().getSampleSize(dstColors)) - 1;
            int srcMax = src.getNumBands() > srcColors ? (1 << src.getSampleModel().getSampleSize(srcColors)) - 1 : 0;
            for (int y = 0; y < src.getHeight(); y++)
                for (int x = 0; x < src.getWidth(); x++)
                    dstRaster.setSample(x, y, dstColors, srcMax == 0 ? max : src.getSample(x, y, srcColors) * max / srcMax);
        }

        AtalaImage result = AtalaImage.fromBufferedImage(dst);
        // An indexed destFormat is reached from the 24-bit work image, and that intermediate image
        // is then disposed.
        if (workFormat != destFormat)
        {
            AtalaImage converted = result.getChangedPixelFormat(destFormat);
            result.dispose();
            result = converted;
        }
        Dpi dpi = srcImage.getResolution();
        // A new Dpi, so the result does not share the source's object.
        result.setResolution(new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits()));
        if (assignDestProfile)
            result.setColorProfile(_destProfile);
        return result;
    }

    /**
     * bands(3) gives {0, 1, 2}, the indices of the first count bands.
     */
    private static int[] bands(int count)
    {
        int[] bands = new int[count];
        for (int i = 0; i < count; i++)
            bands[i] = i;
        return bands;
    }
}
