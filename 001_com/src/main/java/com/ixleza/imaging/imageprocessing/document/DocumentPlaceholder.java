/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.ixleza.imaging.imageprocessing.document;

class DocumentPlaceholder
	{
	}
