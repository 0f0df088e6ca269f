/*
 * Expands two-byte pixels into three-byte blue, green, red pixels.
 */
package com.ixleza.imaging.codec;

class Rgb565Translator extends PixelTranslator {
    private Rgb565Translator() {
        super(null);
    }

    @Override
    public void xlate(byte[] input, byte[] output, int pixelCount) {
        for (int i = 0; i < pixelCount; i++) {
            int index = i*2;
            byte b0 = input[index++];
            byte b1 = input[index];
            // Reading the pair low byte first, blue takes bits 0-4, green bits 5-9 and red bits
            // 10-14, each moved to its byte's top five bits; 0x7FFF gives F8 F8 F8.
            byte blue = (byte)((b0 & 0x1F) << 3);
            byte green = (byte)(((b0 >> 2) & 0x38)|((b1 << 6) & 0xC0));
            byte red = (byte)((b1 << 1) & 0xF8); 
            output[i*3 + 0] = blue;
            output[i*3 + 1] = green;
            output[i*3 + 2] = red;
        }
    }

    Rgb565Translator(PrivateConstructorToken token) {
        this();
    }
    
}
