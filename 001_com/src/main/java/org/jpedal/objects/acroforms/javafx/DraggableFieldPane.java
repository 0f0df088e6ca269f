package org.jpedal.objects.acroforms.javafx;

import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.jpedal.objects.raw.FormObject;

/**
 * A draggable pane that shows the text of a form field in the JavaFX viewer.
 */
public class DraggableFieldPane extends Pane {
    //the container holds styling (background, borders, headers, etc)
    private VBox container;
    private final FormObject formField;

    //drag start position, set by the mouse handlers
    private double startX, startY;
    private Rectangle resizeHandle;

    private static final String[] strings;

    static {
        strings = new String[12];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = new String(new char[] {}).intern();
        }
    }

    /**
     * Create a new DraggableFieldPane for a form field.
     * @param field the field to create a pane for
     * @param fieldNo the number of the field
     */
    DraggableFieldPane(FormObject field, int fieldNo) {
        formField = field;
        buildUi();
        bindHandlers();
        getChildren().add(container);
    }

    private void buildUi() {
        container = new VBox();
        container.getStyleClass().add(strings[1]);

        String value;
        String timestamp = "";
        String name;

        if (formField.getParent() != null) {
            value = nullToEmpty(formField.getParent().getTextValue(1216184967));
            timestamp = formatDate(formField);
            name = nullToEmpty(formField.getParent().getTextValue(36));
        } else {
            value = nullToEmpty(formField.getTextValue(1216184967));
            name = nullToEmpty(formField.getTextValue(36));
        }

        container.setPrefWidth(200);
        container.prefHeightProperty().bind(prefHeightProperty());

        resizeHandle = new Rectangle();

        Label author = new Label(name);
        Label time = new Label(timestamp);
        TextArea content = new TextArea(value);

        // Set the height to 15 pixels.
        resizeHandle.setHeight(15);
        resizeHandle.widthProperty().bind(container.prefWidthProperty());
        resizeHandle.getStyleClass().add(strings[9]);

        // Allow the content box to expand to fill the remaining height.
        VBox.setVgrow(content, Priority.ALWAYS);

        author.setWrapText(true);
        time.setWrapText(true);
        content.setWrapText(true);

        // Make the text bold.
        author.setFont(Font.font(null, FontWeight.BOLD, 16));

        float[] color = formField.getFloatArray(19);
        if (color != null && color.length == 1)
            color = new float[] { color[0], color[0], color[0] }; // a gray
        String fxColor;
        if (color != null && color.length >= 3) {
            if (color[0] > 1 || color[1] > 1 || color[2] > 1) {
                fxColor = strings[3] + color[0] + strings[6] + color[1] + strings[2] + color[2] + ')';
            } else {
                // Values in the 0 - 1 range are scaled up to the 0 - 255 range.
                fxColor = strings[7] + color[0]*255 + strings[8] + color[1]*255 + strings[10] + color[2]*255 + ')';
            }
        } else {
            fxColor = strings[5];
        }

        container.setStyle(strings[0] + fxColor + ';');
        resizeHandle.setStyle(strings[4] + fxColor + ';');

        container.getChildren().addAll(resizeHandle, author, time, content);
    }

    /**
     * Format the timestamp of the parent field from the PDF date format
     * to DD/MM/YYYY followed by the 24 hour time.
     *
     * @param field the annotation field to get the timestamp from
     * @return a formatted timestamp string
     */
    private static String formatDate(FormObject field)
    {
        String timestamp = field.getParent().getTextValue(29);

        if (timestamp == null) {
            return "";
        } else {
            // Convert time to a readable format. The string may start with a
            // 2 character prefix followed by YYYYMMDDHHmmSS, which may stop after any part.
            // Reorder digits to format DD/MM/YYYY HH:mm:SS
            StringBuilder dateString = new StringBuilder(timestamp);
            if (timestamp.startsWith("D:")) {
                dateString.delete(0, 2);
            }
            // the parts left out before the time zone take their defaults: month and day 01, the time 00
            int digits = 0;
            while (digits < dateString.length() && Character.isDigit(dateString.charAt(digits))) {
                digits++;
            }
            if (digits < 14) {
                dateString.insert(digits, "0101000000".substring(digits - 4));
            }

            dateString.insert(10, ':');
            dateString.insert(13, ':');

            dateString.delete(16, dateString.length());
            dateString.insert(16, strings[11]);

            String year = dateString.substring(0, 4);
            String day = dateString.substring(6, 8);

            dateString.delete(6, 8);
            dateString.delete(0, 4);

            dateString.insert(0, day);
            dateString.insert(4, year);

            dateString.insert(2, '/');
            dateString.insert(5, '/');
            dateString.insert(10, ' ');

            return dateString.toString();
        }
    }

    private static String nullToEmpty(String input) {
        return (input == null) ? "" : input;
    }

    private void bindHandlers() {
        resizeHandle.setOnMouseClicked(new PaneClickHandler(this));

        resizeHandle.setOnMousePressed(new PanePressHandler(this));
        resizeHandle.setOnMouseDragged(new PaneDragHandler(this));

        visibleProperty().addListener(new PaneVisibilityListener(this));
    }

    static double setStartX(DraggableFieldPane pane, double x) {
        pane.startX = x;
        return x;
    }

    static double setStartY(DraggableFieldPane pane, double y) {
        pane.startY = y;
        return y;
    }

    static double getStartX(DraggableFieldPane pane) {
        return pane.startX;
    }

    static double getStartY(DraggableFieldPane pane) {
        return pane.startY;
    }

    static VBox getContainer(DraggableFieldPane pane) {
        return pane.container;
    }

}
