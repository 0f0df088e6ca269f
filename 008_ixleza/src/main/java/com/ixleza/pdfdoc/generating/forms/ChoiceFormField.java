package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.products.AtalaInternal;

/**
 * A list box or combo box field; its options and selection are not read or written yet: its name and flags.
 */
public class ChoiceFormField extends BaseFormField {
    /**
     * Every choice field reports CH, whichever kind of box it is.
     */
    @Override
    @AtalaInternal
    public FieldType getFieldType() {
        return FieldType.CH;
    }
}
