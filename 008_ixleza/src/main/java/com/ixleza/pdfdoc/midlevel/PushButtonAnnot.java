package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A push button field merged with its widget: it keeps no value.
 */
@AtalaInternal
public class PushButtonAnnot extends FormField2 {
}
