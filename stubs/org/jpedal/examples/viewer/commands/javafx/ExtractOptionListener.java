// Stands in for JPedal's org.jpedal.examples.viewer.commands.javafx.ExtractOptionListener, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.commands.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

import org.jpedal.Decoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.gui.ViewerGUI;

/**
 * Extracts the text again when an extraction option changes.
 */
class ExtractOptionListener implements ChangeListener<Toggle> {

    final TextArea textArea;
    final ToggleGroup group;
    final RadioButton selection;
    final Decoder decoder;
    final ViewerState state;
    final ViewerGUI gui;

    ExtractOptionListener(final TextArea textArea, final ToggleGroup group, final RadioButton selection, final Decoder decoder,
                          final ViewerState state, final ViewerGUI gui) {
        this.textArea = textArea;
        this.group = group;
        this.selection = selection;
        this.decoder = decoder;
        this.state = state;
        this.gui = gui;
    }

    @Override
    public void changed(final ObservableValue<? extends Toggle> observable, final Toggle oldValue, final Toggle newValue) {
        textArea.setText(TextExtractDialog.getExtractedText(group.getSelectedToggle(), selection.isSelected(), decoder, state, gui));
    }
}
