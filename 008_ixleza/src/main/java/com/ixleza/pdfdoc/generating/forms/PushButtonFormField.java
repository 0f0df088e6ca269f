/*
 * Sets the push-button flag on construction, so the field is written as one.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldFlag;

/**
 * A push button field.
 */
public class PushButtonFormField extends BaseButtonFormField {
    public PushButtonFormField() {
        setFlag(FieldFlag.PUSHBUTTON, true);
    }
}
