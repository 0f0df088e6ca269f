package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.products.AtalaInternal;

/**
 * Base of the button widgets (/FT /Btn): check box, radio button and push
 * button, which show their states through their appearances.
 */
public abstract class BaseButtonWidgetAnnotation extends BaseWidgetAnnotation {
    protected BaseButtonWidgetAnnotation() {
        setAppearance(new AppearanceSet());
    }

    @Override
    @AtalaInternal
    public FieldType getFieldType() {
        return FieldType.BTN;
    }
}
