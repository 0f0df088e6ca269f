// Stands in for JPedal's org.jpedal.examples.viewer.commands.javafx.TextSaveHandler, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.gui.ViewerGUI;

/**
 * Saves the extracted text: not offered without a PDF engine.
 */
class TextSaveHandler implements EventHandler<ActionEvent> {

    final ViewerGUI gui;

    TextSaveHandler(final ViewerGUI gui) {
        this.gui = gui;
    }

    @Override
    public void handle(final ActionEvent event) {
    }
}
