/*
 * Creates a TableColumn and gives it a PropertyValueFactory, which reads each row's cell value
 * from the named property; FormDialog.showForm calls it when a field is shown.
 */
package org.jpedal.objects.acroforms.javafx;

import java.math.BigInteger;

import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

class ColumnFactory {
    public static void createColumn(int pageIndex, String fieldName, String fieldType, String userName, BigInteger passwordLength, String status, String exportValue, String descriptionText, String url, String recipiants, String message, String entryType) {
        new TableColumn("").setCellValueFactory((Callback) new PropertyValueFactory(""));
    }

}
