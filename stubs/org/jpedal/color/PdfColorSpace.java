// Stands in for JPedal's org.jpedal.color.PdfColorSpace, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.color;

/**
 * A PDF colour space.
 */
public class PdfColorSpace {

    private final int id;

    protected PdfColorSpace(final int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public int getRawID() {
        return id;
    }

    public byte[] getIndexedMap() {
        return null;
    }

    public byte[] convertIndexToRGB(final byte[] data) {
        return data;
    }

    public int getColorComponentCount() {
        return 3;
    }

    public boolean isIndexConverted() {
        return true;
    }

    public int getMode() {
        return 0;
    }

    public RenderablePaint getColor() {
        return new PatternColor(0, 0, 0);
    }
}
