package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.products.AtalaInternal;

/**
 * A signature field; its signature is not read or written yet: its name and flags.
 */
public class SignatureFormField extends BaseFormField {
    @Override
    @AtalaInternal
    public FieldType getFieldType() {
        return FieldType.SIG;
    }
}
