// Stands in for JPedal's org.jpedal.examples.viewer.commands.generic.TextExtraction, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.commands.generic;

import org.jpedal.Decoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.gui.ViewerGUI;

/**
 * Extracts the text of an area: nothing without a PDF engine.
 */
public class TextExtraction {

    protected static String extractTableText(final ViewerState state, final Decoder decoder, final ViewerGUI gui, final boolean useSelection,
                                             final int x1, final int x2, final int y1, final int y2) {
        return "";
    }

    protected static String extractRectangleText(final ViewerState state, final Decoder decoder, final boolean useSelection,
                                                 final int x1, final int x2, final int y1, final int y2) {
        return "";
    }

    protected static String extractWordListText(final Decoder decoder, final ViewerState state, final ViewerGUI gui, final boolean useSelection,
                                                final int x1, final int x2, final int y1, final int y2) {
        return "";
    }
}
