package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.Color;

class TransparentOverlay extends OverlayOperation {
    PaletteMapping blendParams;

    public TransparentOverlay(final OverlayCommand command, PaletteMapping pm) {
        super(command);
        blendParams = pm;
    }

    @Override
    public void overlay(byte[] data, byte[] srcData, int startPixel, int endPixel, int srcStart, int srcEnd) {
        // what is transparent index in palette
        int transIdx = blendParams.getTransIndex();
        // start position in overlay data
        int currIdx = srcStart;
        for (int pixel = startPixel; pixel < endPixel && currIdx < srcEnd; pixel++, currIdx++) {
            // which index is used for pixel
            int palLookup = srcData[currIdx] & 0xFF;
            if (palLookup == transIdx)
                continue;

            int idx = 3 * pixel;

            // get background color values
            int bckL1 = data[idx + 0] & 0xFF;
            int bckL2 = data[idx + 1] & 0xFF;
            int bckL3 = data[idx + 2] & 0xFF;

            // get values of foreground pixel
            Color c = blendParams.getTopPalette().getEntry(palLookup);
            int srcB = c.getB();
            int srcG = c.getG();
            int srcR = c.getR();
            // blend background and foreground values
            byte v1 = blendParams.blend(bckL1, srcB);
            byte v2 = blendParams.blend(bckL2, srcG);
            byte v3 = blendParams.blend(bckL3, srcR);
            // store result
            data[idx + 0] = v1;
            data[idx + 1] = v2;
            data[idx + 2] = v3;
        }
    }
}
