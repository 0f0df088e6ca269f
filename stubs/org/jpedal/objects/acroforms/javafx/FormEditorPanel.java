// Stands in for JPedal's org.jpedal.objects.acroforms.javafx.FormEditorPanel, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.VBox;

/**
 * Panel showing the content of a form field.
 */
class FormEditorPanel extends VBox {

    void setContent(final String fieldName, final String status, final String exportValue) {
    }
}
