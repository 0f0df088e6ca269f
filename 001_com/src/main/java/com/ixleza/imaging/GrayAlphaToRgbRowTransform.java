/*
 * Expands two-byte gray-alpha pixels into three-byte or four-byte colour pixels, chosen by the
 * channel count given at construction. The gray byte is copied to three channels, and with four
 * channels the alpha byte is kept as the fourth.
 */
package com.ixleza.imaging;

@SuppressWarnings({"MagicNumber"})
class GrayAlphaToRgbRowTransform extends RowTransformer
{
    // Either 3 or 4, because the constructor rejects any other value; transformRow treats anything
    // other than 3 as the four-channel case.
    private int channelCount;
    // Computed once when the class loads and used as the message of the constructor's
    // IllegalArgumentException.
    private final static String errorMessage = unmask("");

    // Removes the XOR mask from an encoded string constant.
    private static String unmask(String masked)
    {
        char[] chars = masked.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            int key;
            // The key cycles over five values by character position, so characters 0 and 5 share a
            // key. Applying the same pass twice restores the input, because XOR with a fixed key
            // undoes itself.
            switch (i % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning returns the canonical pooled instance of the resulting string.
        return new String(chars).intern();
    }

    public GrayAlphaToRgbRowTransform(AtalaPixelFormatChanger changer, int channelCount)
    {
        super(changer, null);
        if (channelCount < 3 || channelCount > 4)
            throw new IllegalArgumentException(errorMessage);
        this.channelCount = channelCount;
    }

    @Override
    public void transformRow(byte[] scanIn, byte[] scanOut, int area)
    {
        if (channelCount == 3)
        {
            for (int i=0; i<area; i++)
            {
                byte v = scanIn[i*2];
                int rgbOut = i*3;
                scanOut[rgbOut+0] = v;
                scanOut[rgbOut+1] = v;
                scanOut[rgbOut+2] = v;
            }
        }
        else
        {
            for (int i=0; i<area; i++)
            {
                // Alpha is the second byte of each input pair and is copied unchanged into the
                // fourth output byte.
                byte v = scanIn[i*2];
                byte a = scanIn[i*2+1];
                int bgraOut = i*4;
                scanOut[bgraOut+0] = v;
                scanOut[bgraOut+1] = v;
                scanOut[bgraOut+2] = v;
                scanOut[bgraOut+3] = a;
            }
        }
    }
}
