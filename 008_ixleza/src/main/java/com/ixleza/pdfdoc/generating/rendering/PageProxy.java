package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.products.AtalaInternal;

/**
 * The page being saved, as annotations projected onto it see it: the context
 * its resources are named in.
 */
@AtalaInternal
public class PageProxy {
    private final MidLevelContext page;

    public PageProxy(MidLevelContext page) {
        this.page = page;
    }

    public final MidLevelContext getPage() {
        return page;
    }
}
