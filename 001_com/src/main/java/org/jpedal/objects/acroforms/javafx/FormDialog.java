package org.jpedal.objects.acroforms.javafx;

import java.math.BigInteger;

import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class FormDialog {

    private final Stage stage;

    /**
     * Panel which gets the content of the field.
     */
    private FormEditorPanel panel;

    private static final String buttonLabel;

    /**
     * Create a new editor panel for the selected field and build its table column.
     */
    public void showForm(String fieldName, int fieldPageIndex, String fieldType, String fieldValue, String userName, BigInteger passwordLength, String status, String exportValue, String descriptionText, String url, String recipiants, String message, String entryType) {
        // Create a panel each time we switch to a new form.
        panel = new FormEditorPanel();
        panel.setContent(fieldName, status, exportValue);
        ColumnFactory.createColumn(fieldPageIndex,fieldType,fieldValue,userName,passwordLength, status, exportValue, descriptionText, url, recipiants,message, entryType);
    }

    /**
     * Create a FormDialog.
     * @param stage Stage on which FormDialog is to appear
     */
    FormDialog(Stage stage){
        buildLayout();
        this.stage = stage;

    }

    private void buildLayout(){
        TabPane tables = new TabPane();

        Button done = new Button();
        HBox popup = new HBox();
        done.setText(buttonLabel);
        done.setOnAction(new CloseDialogHandler(this));

        popup.getChildren().addAll(done,tables);
    }

    static Stage getStage(FormDialog dialog) {
        return dialog.stage;
    }

    static {
        String build = new String(new char[] {}).intern();
        buttonLabel = build;

    }
}
