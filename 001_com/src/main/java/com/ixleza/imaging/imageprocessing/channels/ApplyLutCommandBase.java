package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class for commands that map the values of chosen channels of an image with
 * 8 bits a channel through a look-up table of 256 entries, one table a channel.
 */
public abstract class ApplyLutCommandBase extends ImageRegionCommand {

    private final byte[][] channelLuts = new byte[4][];

    public ApplyLutCommandBase() {
        super();
    }

    /**
     * Implemented by the commands derived from this class.
     */
    protected abstract void implementMe();

    /**
     * Removes the look-up tables of all channels; channels without a table keep their values.
     */
    protected final void llClearChannelLut() {
        for (int i = 0; i < channelLuts.length; i++) {
            channelLuts[i] = null;
        }
    }

    /**
     * Sets the look-up table of the given channels.
     */
    protected final void llSetChannelLut(EnumSet<Channels> channels, byte[] lut) {
        for (Channels channel : channels) {
            channelLuts[Channels.getChannelIndex(channel)] = lut;
        }
    }

    /**
     * Maps each channel that has a look-up table, within the region, from the source
     * image into the destination image, or into the source image when there is none.
     */
    @Override
    protected AtalaImage performActualCommand(AtalaImage sourceImage,
            AtalaImage destinationImage,
            Rectangle selectedRegion,
            AtomicReference<ImageResults> results) {
        AtalaImage target = destinationImage != null ? destinationImage : sourceImage;
        int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(sourceImage.getPixelFormat()) / 8;
        int channels = PixelFormatUtilities.channelsPerPixel(sourceImage.getPixelFormat());
        int minY = (int) selectedRegion.getMinY();
        int maxY = (int) selectedRegion.getMaxY();
        int minX = (int) selectedRegion.getMinX() * bytesPerPixel;
        int maxX = (int) selectedRegion.getMaxX() * bytesPerPixel;

        PixelAccessor source = null;
        PixelAccessor destination = null;
        try {
            source = sourceImage.getPixelMemory().acquirePixelAccessor();
            destination = target == sourceImage ? source : target.getPixelMemory().acquirePixelAccessor();
            byte[] line = new byte[source.getRowStride()];
            for (int y = minY; y < maxY; y++) {
                source.getReadOnlyScanline(y, line);
                for (int index = minX; index < maxX; index++) {
                    int channel = index % bytesPerPixel;
                    if (channel < channels && channelLuts[channel] != null) {
                        line[index] = channelLuts[channel][line[index] & 0xff];
                    }
                }
                destination.writeToScanline(y, minX, line, minX, maxX - minX);
                if (ProgressHelper.makeProgress(getProgress(), this, y - minY, maxY - minY)) {
                    break;
                }
            }
        } finally {
            if (destination != null && destination != source) {
                destination.dispose();
            }
            if (source != null) {
                source.dispose();
            }
        }
        return null;
    }
}
