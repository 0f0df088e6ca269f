package com.ixleza.pdfdoc.generating.forms;

import java.util.List;

/**
 * A node of a form: a field, or the widget annotation of a field.
 */
public interface FormElement {
    FormElement getParentField();

    /**
     * Changing the parent changes the full name, which joins the parents' names first.
     */
    void setParentField(FormElement value);

    /**
     * @return the child fields and widgets, or null for a widget
     */
    List<FormElement> getChildFields();

    String getFieldName();

    /**
     * This is the field's own part of the full name, with no dots of the parents.
     */
    void setFieldName(String value);

    String getFieldAlternateDescription();

    void setFieldAlternateDescription(String value);

    String getFieldNameForExport();

    void setFieldNameForExport(String value);

    boolean getIsFieldReadOnly();

    void setIsFieldReadOnly(boolean value);

    boolean getIsFieldRequired();

    void setIsFieldRequired(boolean value);

    boolean getIsFieldNoExport();

    void setIsFieldNoExport(boolean value);

    /**
     * @return the names of the field's parents and its own, joined by dots
     */
    String getFieldFullName();
}
