// Stands in for JPedal's org.jpedal.parser.image.ImageMaskChecker, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.parser.image;

/**
 * Checks the colour masks of images.
 */
class ImageMaskChecker {

    /**
     * @return whether the colour is inside the mask: never here
     */
    static boolean isColorInMask(final byte[] maskArray) {
        return false;
    }
}
