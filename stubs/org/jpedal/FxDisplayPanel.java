// Stands in for JPedal's org.jpedal.FxDisplayPanel, called members only (plain stand-in: no JPedal engine here).
package org.jpedal;

import javafx.scene.Group;

import org.jpedal.display.Display;
import org.jpedal.objects.PdfData;
import org.jpedal.render.Renderer;

/**
 * JavaFX panel showing the pages.
 */
public class FxDisplayPanel {

    private static int defaultRgb;

    private static int defaultMode;

    float scaling = 1.0f;

    Renderer renderer;

    PdfData pdfData = new PdfData();

    Display display;

    final Group contentGroup = new Group();

    Object pageSource;

    PageImageDecoder formSource = new PageImageDecoder();

    static PageImageDecoder getFormSource(final FxDisplayPanel panel) {
        return panel.formSource;
    }

    static void setDefaultRgb(final int rgb) {
        defaultRgb = rgb;
    }

    static void setDefaultMode(final int mode) {
        defaultMode = mode;
    }
}
