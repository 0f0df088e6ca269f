/*
 * Sets the radio flag on construction, so the button field is written as one.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldFlag;

/**
 * A radio button field.
 */
public class RadioButtonFormField extends BaseButtonFormField {
    public RadioButtonFormField() {
        setFlag(FieldFlag.RADIO, true);
    }
}
