package com.ixleza.pdfdoc.generating.rendering;

/**
 * The kinds of path segment.
 */
public enum PathAction {
    MOVE, LINE, CURVE, CLOSE
}
