package com.ixleza.imaging.codec;

/**
 * Marker type taken by the package private constructors of classes whose
 * no-argument constructors are private.
 */
class PrivateConstructorToken {
}
