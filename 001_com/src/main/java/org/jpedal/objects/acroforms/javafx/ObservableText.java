/*
 * Wraps a string in a SimpleStringProperty that getValue and setValue read and write. The
 * constructor is private, so only code inside this class can create one.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.beans.property.SimpleStringProperty;

public class ObservableText {

    private final SimpleStringProperty property;

    private ObservableText(String fieldValue){
        property = new SimpleStringProperty(fieldValue);
    }
    public String getValue(){
         return property.get();
    }

    public void setValue(String fieldValue) {
        property.set(fieldValue);
    }
}
