package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.products.AtalaInternal;

/**
 * A field that only holds other fields (no /FT): its name and flags.
 */
public class GenericFormField extends BaseFormField {
    @Override
    @AtalaInternal
    public FieldType getFieldType() {
        return null;
    }
}
