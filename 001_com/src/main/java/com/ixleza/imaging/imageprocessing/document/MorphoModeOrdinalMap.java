/*
 * Builds, at class load, a table indexed by MorphoDocumentMode ordinal that gives ERODE through
 * GRADIENT the values 1 to 5, so the result does not depend on declaration order.
 */
package com.ixleza.imaging.imageprocessing.document;

/**
 * Maps the ordinals of MorphoDocumentMode to switch case indices.
 */
class MorphoModeOrdinalMap
	{
	final static int[] morphoDocumentModeOrdinals = new int[MorphoDocumentMode.values().length];
		static
		{
		// A constant missing at run time raises NoSuchFieldError; it is swallowed and that slot
		// stays 0.
		try {morphoDocumentModeOrdinals[MorphoDocumentMode.ERODE.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
		try {morphoDocumentModeOrdinals[MorphoDocumentMode.DILATE.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
		try {morphoDocumentModeOrdinals[MorphoDocumentMode.CLOSE.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
		try {morphoDocumentModeOrdinals[MorphoDocumentMode.OPEN.ordinal()] = 4;} catch (NoSuchFieldError ex) {}
		try {morphoDocumentModeOrdinals[MorphoDocumentMode.GRADIENT.ordinal()] = 5;} catch (NoSuchFieldError ex) {}
		}
	}
