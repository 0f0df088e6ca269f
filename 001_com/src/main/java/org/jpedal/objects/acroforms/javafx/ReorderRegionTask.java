/*
 * Runnable posted by layoutAll off the JavaFX thread; removing and re-adding the region moves it
 * to the end of the pane's children, drawing it above earlier ones.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

class ReorderRegionTask implements Runnable {
    ReorderRegionTask(FxFormRenderer fxformrenderer, Region region) {
        self = fxformrenderer;
        this.region = region;
    }

    @Override
    public void run() {
        FxFormRenderer.getPane(self).getChildren().remove(region);
        FxFormRenderer.getPane(self).getChildren().add(region);
    }

    final Region region;
    final FxFormRenderer self;
}
