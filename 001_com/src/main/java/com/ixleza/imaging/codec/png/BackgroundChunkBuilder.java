/*
 * Builds the bKGD chunk for an encoded PNG from either a palette index or a background color
 * scaled to the sample bit depth, then packs the chosen form into chunk bytes; PngChunk computes
 * the CRC.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.internals.ColorConversions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class BackgroundChunkBuilder {
    private short[] backColorValues;

    private int backIndex;

    public BackgroundChunkBuilder(Color background, int backIndex, ColorType colorType, int pixelSize) {
        this.backIndex = backIndex;
        // A non-negative index selects the palette form and leaves backColorValues null, which
        // toChunkDescriptor uses to pick the one-byte layout.
        if ((backIndex >= 0))
            return;

        if (((colorType == ColorType.GRAY) || (colorType == ColorType.GRAY_ALPHA))) {
            // Gray types keep one sample; the shift moves an 8-bit value to the top of a wider
            // sample, so pixelSize 16 turns 0x12 into 0x1200.
            int lum = ColorConversions.luminance(background.getB(), background.getG(), background.getR());
            this.backColorValues = new short[1];
            this.backColorValues[0] = ((short)(lum << (pixelSize - 8)));
            return;
        }

        this.backColorValues = new short[3];
        int scale = (pixelSize - 8);
        this.backColorValues[0] = ((short)(background.getR() << scale));
        this.backColorValues[1] = ((short)(background.getG() << scale));
        this.backColorValues[2] = ((short)(background.getB() << scale));
    }

    public final PngChunk toChunkDescriptor() {
        // Two big-endian bytes per sample give 2 bytes for gray and 6 for RGB; the index form
        // takes 1 byte.
        ByteBuffer buffer = java.nio.ByteBuffer.allocate((((this.backColorValues != null)) ? (this.backColorValues.length * 2) : 1)).order(java.nio.ByteOrder.BIG_ENDIAN);
        if ((this.backColorValues != null)) {
            for (short sv : this.backColorValues) {
                buffer.putShort(sv);
            }
        } else {
            // The cast keeps only the low eight bits of the index.
            buffer.put(((byte)this.backIndex));
        }
        return new PngChunk(PngChunkTypes.bKGD, buffer.array());
    }

    public short[] getBackColorValues() {
        return backColorValues;
    }

    public int getBackIndex() {
        return backIndex;
    }

}
