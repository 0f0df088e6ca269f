package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.internals.PdfList;

import java.util.function.Function;

/**
 * Takes an option of a choice field as a {@link ChoicePair}: a string is its
 * display name, an [export, display] pair (an array or a list) gives both
 * names. {@link ChoicePair#toPdfRepresentation()} gives the option back.
 */
class ChoicePairConverter implements Function<Object, ChoicePair> {
    public ChoicePair apply(Object option) {
        if (option instanceof Object[] && ((Object[]) option).length == 2)
            return new ChoicePair((String) ((Object[]) option)[1], (String) ((Object[]) option)[0]);
        if (option instanceof PdfList && ((PdfList) option).size() == 2)
            return new ChoicePair((String) ((PdfList) option).get(1), (String) ((PdfList) option).get(0));
        return new ChoicePair((String) option);
    }
}
