/*
 * Holds a start and an end index as two public mutable ints.
 */
package org.jpedal.fonts.glyph;

public class IndexRange {

	public int start,end;

}
