// Stands in for JPedal's org.jpedal.examples.viewer.commands.javafx.ExtractButtonHandler, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;

import org.jpedal.Decoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.gui.ViewerGUI;

/**
 * Opens the extracted text in its own window.
 */
class ExtractButtonHandler implements EventHandler<ActionEvent> {

    final ToggleGroup group;
    final RadioButton selection;
    final Decoder decoder;
    final ViewerState state;
    final ViewerGUI gui;

    ExtractButtonHandler(final ToggleGroup group, final RadioButton selection, final Decoder decoder, final ViewerState state, final ViewerGUI gui) {
        this.group = group;
        this.selection = selection;
        this.decoder = decoder;
        this.state = state;
        this.gui = gui;
    }

    @Override
    public void handle(final ActionEvent event) {
        TextExtractDialog.displayTextWindow(group.getSelectedToggle(), selection.isSelected(), decoder, state, gui);
    }
}
