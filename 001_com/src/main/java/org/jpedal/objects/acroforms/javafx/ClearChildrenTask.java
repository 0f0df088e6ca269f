/*
 * Runnable that empties the renderer's field pane; FxFormRenderer.clear2 posts it with
 * Platform.runLater when called off the JavaFX thread.
 */
package org.jpedal.objects.acroforms.javafx;

class ClearChildrenTask implements Runnable {
    ClearChildrenTask(FxFormRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        FxFormRenderer.getPane(renderer).getChildren().clear();
    }

    final FxFormRenderer renderer;
}
