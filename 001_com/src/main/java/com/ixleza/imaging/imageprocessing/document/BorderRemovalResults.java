/*
 * Reports the rectangle found by border removal. Creating one runs the product license check, and
 * the border starts as an empty rectangle at the origin until setBorder replaces it with a
 * non-null value.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;

public class BorderRemovalResults extends ImageResults {
    /**
     * Because it starts as a zero-size rectangle rather than null, getBorder returns a usable
     * object even when nothing was set.
     */
    private Rectangle border = new Rectangle(0, 0, 0, 0);

    public BorderRemovalResults() {
        ImagingProduct.checkLicense();
    }

    /**
     * Returns the stored Rectangle itself, so changes a caller makes to it also change these
     * results.
     */
    public final Rectangle getBorder() {
        return this.border;
    }

    public final void setBorder(Rectangle value) {
        try {
            if (value == null)
                throw new IllegalArgumentException(errorMessage);
        } catch (IllegalArgumentException exc) {
            throw exc;
        }
        this.border = value;
    }

    /**
     * Assigned once in the static block below and used as the message when the border is null.
     */
    private static final String errorMessage;

    // Decodes the message with a repeating five-value XOR key.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }
}
