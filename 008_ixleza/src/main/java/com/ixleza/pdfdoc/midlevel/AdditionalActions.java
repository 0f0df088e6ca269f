package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An additional-actions dictionary (/AA of an annotation or a field): the
 * actions run on events such as the cursor entering or leaving, kept as its
 * entries.
 */
@AtalaInternal
public class AdditionalActions extends PdfDictionary2 {
}
