/*
 * Renders one page into the given target as a Runnable, after copying the parser's default colour
 * and mode into the owner's statics.
 */
package org.jpedal;

import org.jpedal.parser.ParserDefaults;
import org.jpedal.render.RenderTarget;

class RenderTask implements Runnable {
    final FxDisplayPanel owner;
    final int page;
    final RenderTarget target;

    RenderTask(FxDisplayPanel owner, int page, RenderTarget target) {
        this.owner = owner;
        this.page = page;
        this.target = target;
    }

    @Override
    public void run() {
        FxDisplayPanel.setDefaultRgb(ParserDefaults.defaultColor.getRGB());
        FxDisplayPanel.setDefaultMode(ParserDefaults.defaultMode);
        // Old child nodes are removed first so the previous render does not remain under the new
        // page.
        this.owner.contentGroup.getChildren().clear();
        this.owner.renderer.renderPage(this.owner.pageSource, this.owner.scaling, this.page, this.target, true);
        this.owner.renderer.finish();
    }
}
