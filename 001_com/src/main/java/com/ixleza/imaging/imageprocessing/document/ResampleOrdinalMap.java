/*
 * Holds three tables, filled at class load, that turn an enum constant's ordinal into a fixed
 * small number: four ResampleDocumentMethod values, sixteen ResampleMethod values and six
 * ResampleFactor values. Lookup is table[constant.ordinal()], so the numbering stays the same if
 * constants are reordered. Any ordinal not assigned keeps Java's default 0, which is never used
 * for a mapped constant.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.imaging.internals.resample.ResampleFactor;

/**
 * Maps the ordinals of the resampling enumerations to switch case indices.
 */
class ResampleOrdinalMap
	{
	/**
	 * Sized from values().length so every current ordinal is a valid index; MAP_ALL_PIXELS through
	 * SCALE_TO_GRAY get 1 to 4.
	 */
	final static int[] resampleDocumentMethodOrdinals = new int[ResampleDocumentMethod.values().length];
		static
		{
		// Each assignment has its own try, so a constant absent at run time, raising
		// NoSuchFieldError, leaves only its own slot at 0 and the rest still fill.
		try {resampleDocumentMethodOrdinals[ResampleDocumentMethod.MAP_ALL_PIXELS.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
		try {resampleDocumentMethodOrdinals[ResampleDocumentMethod.AREA_AVERAGE.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
		try {resampleDocumentMethodOrdinals[ResampleDocumentMethod.ENLARGE_FAST.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
		try {resampleDocumentMethodOrdinals[ResampleDocumentMethod.SCALE_TO_GRAY.ordinal()] = 4;} catch (NoSuchFieldError ex) {}
		}

	/**
	 * For example, BILINEAR maps to 2 and CATROM_FILTER to 16, whatever their ordinals are.
	 */
	final static int[] resampleMethodOrdinals = new int[ResampleMethod.values().length];
		static
		{
		try {resampleMethodOrdinals[ResampleMethod.AREA_AVERAGE.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.BILINEAR.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.BOX_FILTER.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.TRIANGLE_FILTER.ordinal()] = 4;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.HAMMING_FILTER.ordinal()] = 5;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.GAUSSIAN_FILTER.ordinal()] = 6;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.BELL_FILTER.ordinal()] = 7;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.BSPLINE_FILTER.ordinal()] = 8;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.CUBIC1_FILTER.ordinal()] = 9;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.CUBIC2_FILTER.ordinal()] = 10;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.LANCZOS_FILTER.ordinal()] = 11;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.MITCHELL_FILTER.ordinal()] = 12;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.SINC_FILTER.ordinal()] = 13;} catch (NoSuchFieldError ex) {}
		// HERMINTE_FILTER is spelled as declared in ResampleMethod; renaming only one side would
		// fail to compile.
		try {resampleMethodOrdinals[ResampleMethod.HERMINTE_FILTER.ordinal()] = 14;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.HANNING_FILTER.ordinal()] = 15;} catch (NoSuchFieldError ex) {}
		try {resampleMethodOrdinals[ResampleMethod.CATROM_FILTER.ordinal()] = 16;} catch (NoSuchFieldError ex) {}
		}

	/**
	 * GENERAL is 1 and the factors X_2 up to X_32 follow as 2 to 6.
	 */
	final static int[] resampleInternalOrdinals = new int[ResampleFactor.values().length];
		static
		{
		try {resampleInternalOrdinals[ResampleFactor.GENERAL.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
		try {resampleInternalOrdinals[ResampleFactor.X_2.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
		try {resampleInternalOrdinals[ResampleFactor.X_4.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
		try {resampleInternalOrdinals[ResampleFactor.X_8.ordinal()] = 4;} catch (NoSuchFieldError ex) {}
		try {resampleInternalOrdinals[ResampleFactor.X_16.ordinal()] = 5;} catch (NoSuchFieldError ex) {}
		try {resampleInternalOrdinals[ResampleFactor.X_32.ordinal()] = 6;} catch (NoSuchFieldError ex) {}
		}
	}
