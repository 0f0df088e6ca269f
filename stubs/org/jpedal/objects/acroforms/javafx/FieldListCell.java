// Stands in for JPedal's org.jpedal.objects.acroforms.javafx.FieldListCell, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.control.ListCell;

/**
 * A cell of a form list field.
 */
class FieldListCell extends ListCell<String> {

    FieldListCell(final ListCellFactory factory) {
    }

    @Override
    protected void updateItem(final String item, final boolean empty) {
        super.updateItem(item, empty);
        setText(empty ? null : item);
    }
}
