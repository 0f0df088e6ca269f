package com.ixleza.products;

import java.lang.annotation.Documented;

/**
 * Marks a type or member that is public only so that the other Ixleza packages can reach it.
 * It is not part of the supported API.
 */
@Documented
public @interface AtalaInternal {
}
