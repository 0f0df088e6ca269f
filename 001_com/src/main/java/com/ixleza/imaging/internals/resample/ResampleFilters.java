/*
 * Maps each supported ResampleMethod to a filter instance created once in the static initializer.
 * getFilter hands that same instance to every caller, so all lookups for a method share one filter
 * object, and the map is not changed after it is filled. A method with no entry, including null,
 * makes getFilter throw IllegalArgumentException.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ResampleFilters {
    /**
     * Filled with fourteen entries in the static block below and only read afterwards by
     * getFilter.
     */
    private static HashMap<ResampleMethod, ResampleFilter> filterMap;
    /**
     * Built by decode during class initialization; it is the message of the exception thrown by
     * getFilter.
     */
    private static final String EXCEPTION_MESSAGE = decode("");

    static {
        filterMap = new HashMap<ResampleMethod, ResampleFilter>();
        filterMap.put(ResampleMethod.BELL_FILTER, new QuadraticFilter());
        filterMap.put(ResampleMethod.BOX_FILTER, new BoxFilter());
        filterMap.put(ResampleMethod.BSPLINE_FILTER, new CubicFilter());
        filterMap.put(ResampleMethod.CATROM_FILTER, new CatmullRomFilter());
        filterMap.put(ResampleMethod.CUBIC1_FILTER, new CubicFilter1());
        filterMap.put(ResampleMethod.CUBIC2_FILTER, new CubicFilter2());
        filterMap.put(ResampleMethod.GAUSSIAN_FILTER, new GaussianFilter());
        filterMap.put(ResampleMethod.HAMMING_FILTER, new HammingFilter());
        filterMap.put(ResampleMethod.HANNING_FILTER, new HanningFilter());
        filterMap.put(ResampleMethod.HERMINTE_FILTER, new HermiteFilter());
        filterMap.put(ResampleMethod.LANCZOS_FILTER, new LanczosFilter());
        filterMap.put(ResampleMethod.MITCHELL_FILTER, new MitchellFilter());
        filterMap.put(ResampleMethod.SINC_FILTER, new SincFilter());
        filterMap.put(ResampleMethod.TRIANGLE_FILTER, new TriangleFilter());
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decode(String encoded) {
        // XORs each char with one of five keys picked by its position modulo 5, then interns the
        // string.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static ResampleFilter getFilter(ResampleMethod method) {
        // A null result means the method has no registered filter.
        ResampleFilter filter = filterMap.get(method);
        try {
			if(filter == null)
			    throw new IllegalArgumentException(EXCEPTION_MESSAGE);
			return filter;
		} catch (IllegalArgumentException e) {
			throw e;
		}
    }
}
