// Stands in for JPedal's org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.gui.javafx.dialog;

import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * A dialog window of the JavaFX viewer.
 */
public class ViewerDialog {

    private final Stage stage = new Stage();

    public ViewerDialog(final Stage owner, final Modality modality, final VBox content) {
        if (owner != null) {
            stage.initOwner(owner);
        }
        stage.initModality(modality);
        stage.setScene(new Scene(content));
    }

    public ViewerDialog(final Stage owner, final Modality modality, final BorderPane content, final double width, final double height) {
        if (owner != null) {
            stage.initOwner(owner);
        }
        stage.initModality(modality);
        stage.setScene(new Scene(content, width, height));
    }

    public void show() {
        stage.show();
    }

    public void close() {
        stage.close();
    }

    public void setResizable(final boolean resizable) {
        stage.setResizable(resizable);
    }

    public void setWidth(final double width) {
        stage.setWidth(width);
    }

    public void setHeight(final double height) {
        stage.setHeight(height);
    }

    public void setTitle(final String title) {
        stage.setTitle(title);
    }
}
