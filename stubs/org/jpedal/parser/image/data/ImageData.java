// Stands in for JPedal's org.jpedal.parser.image.data.ImageData, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.parser.image.data;

/**
 * The raw data and size of an image being decoded.
 */
public class ImageData {

    private int width, height, compCount;

    private byte[] objectData;

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setCompCount(final int compCount) {
        this.compCount = compCount;
    }

    public byte[] getObjectData() {
        return objectData;
    }

    public void setObjectData(final byte[] objectData) {
        this.objectData = objectData;
    }
}
