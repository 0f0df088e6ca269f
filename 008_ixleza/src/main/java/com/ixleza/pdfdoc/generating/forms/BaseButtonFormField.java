package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.products.AtalaInternal;

/**
 * Base of the button fields (/FT /Btn): push button, check box and radio
 * button; their states are not read or written yet, only their names and flags.
 */
public abstract class BaseButtonFormField extends BaseFormField {
    @Override
    @AtalaInternal
    public FieldType getFieldType() {
        return FieldType.BTN;
    }
}
