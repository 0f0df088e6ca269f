package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A tag element of an ICC profile, read from the start of its data by {@link ICCTagTable#get}.
 */
abstract class ICCTag {

    abstract boolean read(ImageInputStream stream, int size) throws IOException;
}
