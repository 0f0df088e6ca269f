package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A radio button field merged with its widget: a button whose value names
 * the state of the button chosen, as a check box's does.
 */
@AtalaInternal
public class RadioButtonAnnot extends MLCheckboxWidget {
}
