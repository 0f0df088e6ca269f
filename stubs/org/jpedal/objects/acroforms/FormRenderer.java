// Stands in for JPedal's org.jpedal.objects.acroforms.FormRenderer, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms;

import java.util.List;

import org.jpedal.objects.PageData;
import org.jpedal.objects.layers.PdfLayerList;
import org.jpedal.objects.raw.FormObject;

/**
 * Keeps the form fields of the pages and places them for a viewer.
 */
public class FormRenderer {

    protected Object regionMap;

    protected List<FormObject>[] regions;

    protected int firstIndex, lastIndex;

    protected int pageWidth, pageHeight;

    protected float scale = 1.0f;

    protected boolean dirty;

    protected int origin, margin;

    protected int originX, originY;

    protected int alignment;

    protected int maxPageWidth, maxPageHeight;

    protected int resolution = 72;

    protected int[] offsetX, offsetY;

    protected int[] baselines;

    protected PdfLayerList visibility;

    protected PageData snapshot = new PageData();

    private final GUIData formDisplay = new GUIData();

    public void setPane(final Object pane) {
    }

    public void attachRegion(final FormObject field, final Object region) {
    }

    protected void placeRegion(final FormObject field, final Object region) {
    }

    public void layoutAll(final float scaling, final int pageWidth, final int pageHeight) {
    }

    protected void clear2() {
    }

    public void preparePage(final int page, final PageData pageData) {
    }

    public GUIData getFormDisplay() {
        return formDisplay;
    }
}
