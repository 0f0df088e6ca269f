/*
 * Paints the form fields of one page onto a given Graphics2D as a Runnable, using the owner's form
 * renderer, page data and scaling.
 */
package org.jpedal;

import java.awt.Graphics2D;

import org.jpedal.objects.PageData;
import org.jpedal.objects.acroforms.FormRenderer;

class FormPaintTask implements Runnable {
    final FxDisplayPanel owner;
    final int page;
    final Graphics2D graphics;

    FormPaintTask(FxDisplayPanel owner, int page, Graphics2D graphics) {
        this.owner = owner;
        this.page = page;
        this.graphics = graphics;
    }

    @Override
    public void run() {
        FormRenderer formRenderer = FxDisplayPanel.getFormSource(this.owner).getFormRenderer();
        PageData displaySelection = this.owner.pdfData.getPageData();
        formRenderer.preparePage(this.page, null);
        // The page is always prepared, but the forms are painted as vector graphics only when the
        // form display is not rasterized; rotation is passed as 0.
        if (!formRenderer.getFormDisplay().isRasterized()) {
            formRenderer.getFormDisplay().paintForms(this.graphics, this.page, 0, this.owner.scaling, null, null, displaySelection.forPage(this.page));
        }
    }
}
