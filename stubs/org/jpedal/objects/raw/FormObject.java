// Stands in for JPedal's org.jpedal.objects.raw.FormObject, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.raw;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * A form field or annotation of a PDF.
 */
public class FormObject extends PdfObject {

    private FormObject parent;

    private final Map<Integer, String> textValues = new HashMap<>();

    private final Map<Integer, float[]> floatArrays = new HashMap<>();

    private final Rectangle boundingRectangle = new Rectangle();

    private int pageNumber = -1;

    private float scaling = 1.0f;

    private Object guiComponent;

    private String value;

    public FormObject(final String ref) {
        super(ref);
    }

    public FormObject getParent() {
        return parent;
    }

    /**
     * Nothing fills these maps here, so every text value and float array comes back null, while
     * JPedal's FormObject gives the values read from the field's dictionary.
     */
    public String getTextValue(final int key) {
        return textValues.get(key);
    }

    public float[] getFloatArray(final int key) {
        return floatArrays.get(key);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getFormType() {
        return null;
    }

    public void setScaling(final float scaling) {
        this.scaling = scaling;
    }

    public Object getGUIComponent() {
        return guiComponent;
    }

    public String getLayerName() {
        return null;
    }

    public int getNameAsConstant(final int key) {
        return -1;
    }

    public Rectangle getBoundingRectangle() {
        return boundingRectangle;
    }

    public void updateValue(final String value, final boolean isSelected, final boolean syncGUI) {
        this.value = value;
    }
}
