package com.ixleza.imaging;

/**
 * Marker type that selects the package private constructors of the pixel translators.
 */
class TranslatorAccess
{
}
