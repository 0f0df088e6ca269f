/*
 * Runnable that FxFormRenderer.placeRegion posts when called off the JavaFX thread; it positions
 * the region exactly as the direct path does, passing the renderer's origin as rotation and its
 * margin as adjustment.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

import org.jpedal.objects.raw.FormObject;

class RenderRegionTask implements Runnable {
    RenderRegionTask(FxFormRenderer fxformrenderer, FormObject field, Object region) {
        self = fxformrenderer;
        this.field = field;
        this.region = region;
    }

    @Override
    public void run() {
        FxFormRenderer.positionRegion(self, field, FxFormRenderer.getOrigin(self), (Region)region, true, FxFormRenderer.getMargin(self), false);
    }

    final FormObject field;
    final Object region;
    final FxFormRenderer self;
}
