package com.ixleza.barcoding.reading;

/**
 * Code 39 specific reading options.
 */
public enum Code39Options {
}
