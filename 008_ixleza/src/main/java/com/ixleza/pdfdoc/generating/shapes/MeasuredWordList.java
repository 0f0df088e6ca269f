/*
 * An ArrayList of MeasuredWord with no added behaviour; callers set the order.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * Measured words in reading order.
 */
@AtalaInternal
public class MeasuredWordList extends ArrayList<MeasuredWord> {
	private static final long serialVersionUID = 1L;
}
