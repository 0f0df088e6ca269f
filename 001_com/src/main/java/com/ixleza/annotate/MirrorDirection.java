package com.ixleza.annotate;

/**
 * The direction in which an annotation is mirrored.
 */
public enum MirrorDirection {
    HORIZONTAL,
    VERTICAL
}
