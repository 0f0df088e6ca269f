package org.jpedal.objects.acroforms.javafx;

import java.awt.Rectangle;

import javafx.application.Platform;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.transform.Transform;

import org.jpedal.objects.acroforms.FormRenderer;
import org.jpedal.objects.raw.FormObject;

/**
 * Form renderer implementation used in JavaFX viewers.
 *
 * Does not perform rendering, but does implement positioning, layout
 * and hierarchy management.
 */
public class FxFormRenderer extends FormRenderer {

    /**
     * Pane which fields are children of.
     */
    private Pane pane;

    private static final String separator;

    /**
     * Set the pane to place fields in.
     * @param fxPane pane to place fields into
     */
    @Override
    public void setPane(Object fxPane){
        pane = (Pane) fxPane;
    }

    /**
     * Place a field into the target region.
     *
     * @param field field to place
     * @param region region to place field in
     */
    @Override
    public void attachRegion(FormObject field, Object region) {
        Region layer = (Region) region;

        // Use the field name, plus its type when known, as the region id
        String key = field.getTextValue(36);
        if (key != null) {
            String formType = field.getFormType();
            if (formType != null && !formType.isEmpty()) {
                key = key + separator + formType + ')';
            }
            layer.setId(key);
        }

        positionRegion(field, origin, layer, true, margin, false);
    }

    /**
     * Position all regions with specified bounds, rotation and layout.
     *
     * @param scaling scaling with which to redraw the field
     * @param pageWidth width of page for field
     * @param pageHeight height of page for field
     */
    @Override
    public void layoutAll(float scaling, int pageWidth, int pageHeight) {
        if (regionMap == null || pane == null || firstIndex == 0) {
            return;
        }

        this.pageWidth = pageWidth;
        scale = scaling;
        this.pageHeight = pageHeight;
        dirty = false;
        FormObject field;
        Region region;

        // Re-add each page's regions from last to first, so earlier fields end up on top.
        for (int page = firstIndex; page < lastIndex; page++) {
            int length;
            if (regions[page] == null) {
                length = 0;
            } else {
                length = regions[page].size();
            }

            for (int fieldNo = 0; fieldNo < length; fieldNo++) {
                int factor = length - 1 - fieldNo;

                field = regions[page].get(factor);
                field.setScaling(scaling);
                region = (Region) field.getGUIComponent();

                if (Platform.isFxApplicationThread()) {
                    if (region != null) {
                        pane.getChildren().remove(region);
                        pane.getChildren().add(region);
                    }
                } else {
                    Platform.runLater(new ReorderRegionTask(this, region));
                }
            }
        }
    }

    /**
     * Remove all regions from the pane we are using.
     */
    @Override
    protected void clear2() {
        if (pane != null) {
            if (Platform.isFxApplicationThread()) {
                pane.getChildren().clear();
            } else {
                Platform.runLater(new ClearChildrenTask(this));
            }
        }
    }

    @Override
    protected void placeRegion(FormObject field, Object layer) {
        if (Platform.isFxApplicationThread()) {
            positionRegion(field, origin, (Region) layer, true, margin, false);
        } else {
            Platform.runLater(new RenderRegionTask(this, field, layer));
        }
    }

    private void positionRegion(FormObject field, int pageRotation, Region region, boolean applyRotation, int xOrYAdjustment, boolean forPrinting) {
        float scaling = 1.0F;
        if (region == null || field.getPageNumber() == -1) {
            return;
        }

        int cropIndex = field.getPageNumber();
        // Set the visibility of the region.
        if (visibility != null) {
            String key = field.getLayerName();
            if (key != null && visibility.isLayerName(key)) {
                region.setVisible(visibility.isVisible(key));
            }
        }

        boolean hasBorder = ((field.getNameAsConstant(1147962727) == 1061176672) && !forPrinting);

        int[] bounds = computeBounds(field, scaling, pageRotation, applyRotation, hasBorder);

        if (offsetX != null) {
            bounds[0] += offsetX[cropIndex];
            bounds[1] += offsetY[cropIndex];
        }

        // Displayed width and height of the page, swapped when it is turned sideways.
        int widthOrHeight;
        int flip;
        if ((snapshot.getRotation(cropIndex) + pageRotation) % 180 == 90) {
            widthOrHeight = snapshot.getCropBoxHeight(cropIndex);
            flip = snapshot.getCropBoxWidth(cropIndex);
        } else {
            widthOrHeight = snapshot.getCropBoxWidth(cropIndex);
            flip = snapshot.getCropBoxHeight(cropIndex);
        }

        // Center the page in the available width if required
        if (alignment == 2) {
            double offset;
            if (pageRotation != 0 && pageRotation != 180) {
                offset = (maxPageHeight - widthOrHeight) / 2;
            } else {
                offset = (maxPageWidth - widthOrHeight) / 2;
            }
            xOrYAdjustment = (int) (xOrYAdjustment + offset * scaling);
        }

        int x = originX + xOrYAdjustment;
        int y = originY;

        region.setPrefWidth(bounds[2]);
        region.setPrefHeight(bounds[3]);

        //apply all transforms; the y axis is flipped, so measure down from the top of the page
        region.setTranslateX(x + bounds[0]);
        region.setTranslateY(flip - (y + bounds[1]));

        region.getTransforms().clear();
        region.getTransforms().add(Transform.affine(1,0,0,-1,0,0));
    }

    /**
     * Work out the position and size of a field on its page.
     *
     * @param field The field to place.
     * @param scaling The scaling applied to the position, and to the size unless border is set.
     * @param transformRotation The rotation to place the field with.
     * @param output Whether the crop box x offset is removed for unrotated pages.
     * @param border Whether the size is scaled by the resolution instead of the scaling.
     * @return An array of (x, y) translates and (width, height) sizes respectively
     * in that order.
     */
    private int[] computeBounds(FormObject field, float scaling, int transformRotation, boolean output, boolean border) {
        Rectangle bb = field.getBoundingRectangle();
        int cropIndex = field.getPageNumber();
        float[] fBB = {bb.x, bb.y, bb.width + bb.x, bb.height + bb.y};

        if (alignment != 1 && alignment != 0) {
            transformRotation = (transformRotation + snapshot.getRotation(cropIndex)) % 360;
        }

        int cropX = snapshot.getCropBoxX(cropIndex);
        int cropY = snapshot.getCropBoxY(cropIndex);
        int cropWidth = snapshot.getCropBoxWidth(cropIndex);
        int mediaWidth = snapshot.getMediaBoxWidth(cropIndex);
        int mediaHeight = snapshot.getMediaBoxHeight(cropIndex);
        int rightMargin = mediaWidth - cropWidth - cropX;

        float xOffset = 0, yOffset = 0, width = 0, height = 0;
        switch (transformRotation) {
            case 0:
                xOffset = fBB[0];
                if (output) {
                    xOffset -= (float) cropX;
                }
                yOffset = mediaHeight - fBB[3] - baselines[cropIndex];
                width = fBB[2] - fBB[0];
                height = fBB[3] - fBB[1];
                break;
            case 90:
                xOffset = fBB[1] - cropY;
                yOffset = fBB[0] - cropX;
                width = fBB[3] - fBB[1];
                height = fBB[2] - fBB[0];
                break;
            case 180:
                width = fBB[2] - fBB[0];
                height = fBB[3] - fBB[1];
                yOffset = fBB[1] - cropY;
                xOffset = mediaWidth - fBB[2] - rightMargin;
                break;
            case 270:
                width = fBB[3] - fBB[1];
                height = fBB[2] - fBB[0];
                xOffset = mediaHeight - fBB[3] - baselines[cropIndex];
                yOffset = mediaWidth - fBB[2] - rightMargin;
                break;
            default:
                break;
        }

        int x = (int) (xOffset * scaling);
        int y = (int) (yOffset * scaling);
        int w;
        int h;

        if (!border) {
            w = (int) (width * scaling);
            h = (int) (height * scaling);
        } else {
            w = (int) (width * resolution / 72f);
            h = (int) (height * resolution / 72f);
        }

        return new int[] {x, y, w, h};
    }

    static Pane getPane(FxFormRenderer renderer) {
        return renderer.pane;
    }

    static int getOrigin(FxFormRenderer renderer) {
        return renderer.origin;
    }

    static int getMargin(FxFormRenderer renderer) {
        return renderer.margin;
    }

    static void positionRegion(FxFormRenderer renderer, FormObject field, int pageRotation, Region region, boolean applyRotation, int xOrYAdjustment, boolean forPrinting) {
        renderer.positionRegion(field, pageRotation, region, applyRotation, xOrYAdjustment, forPrinting);
    }

    static {
        String nameSpace = new String(new char[] {}).intern();
        separator = nameSpace;
    }
}
