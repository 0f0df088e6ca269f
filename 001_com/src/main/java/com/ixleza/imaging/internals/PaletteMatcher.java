/*
 * Maps colors to the index of the nearest palette entry by squared RGB distance, searching only
 * the first searchLimit entries. Results are memoized in a Hashtable keyed by Color until
 * maxCacheSize entries are stored. After that, new colors are still matched but not cached, and no
 * entry is ever evicted.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.products.AtalaInternal;

import java.util.Hashtable;

@AtalaInternal
public class PaletteMatcher {
	
	/* Fields */
	
	private Palette palette;
	
	/**
	 * A Hashtable, so its individual get and put calls are synchronized.
	 */
	private Hashtable<Color, Integer> colorCache = new Hashtable<Color, Integer>();

	private int maxCacheSize;
	private int searchLimit;
	
	/* Static Fields */
	
	private static final String nullPaletteMessage = decode("");
	
	/* Constructors */
	
	public PaletteMatcher(Palette palette, int searchLimit, int maxCacheSize) {
        // A null palette is rejected here, so later matching never dereferences null.
        if (palette == null)
            throw new IllegalArgumentException(nullPaletteMessage);
        
        this.palette = palette;
        
        this.searchLimit = searchLimit;
        
        this.maxCacheSize = maxCacheSize;
    }	
	
	/* Methods */

	public int matchColor(Color color) {
        // check the icache of colors for a match...
        Integer cacheValue = colorCache.get(color);
        if (cacheValue == null) {
        	int result = findNearestEntry(color);
        	// Once the cache reaches maxCacheSize it stops growing; a maxCacheSize of zero
        	// disables caching.
        	if (colorCache.size() < this.maxCacheSize) {
        		colorCache.put(color, new Integer(result));
        	}
        	return result;
        }
        else
        	return cacheValue.intValue();
    }	
    
    /**
     * Arguments arrive in blue, green, red order and are reordered into the Color constructor's
     * red, green, blue.
     */
    public int matchColor(final int B, final int G, final int R) {
        return matchColor(new Color(R,G,B));
    }	
   
    /* Private methods */
    
	// Reverses the XOR scrambling of a stored message text.
	private static String decode(String text) {
		// Each character is XORed with a key that repeats every five positions, so applying the
		// routine to its own output restores the input. The result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
    
	/**
	 * Squared Euclidean distance over the three channels, with no square root since only the
	 * ordering matters: (10,10,10) against (12,10,10) gives 4.
	 */
	private static int colorDistance(final Color c1, final Color c2) {
        final int bDiff = ((int)c1.getB()) - ((int)c2.getB());
        final int gDiff = ((int)c1.getG()) - ((int)c2.getG());
        final int rDiff = ((int)c1.getR()) - ((int)c2.getR());
        final int diff = (bDiff*bDiff) + (gDiff*gDiff) + (rDiff*rDiff);
        return diff;
    }

    private int findNearestEntry(Color color) {
        int result = -1;
        // Starts above 3 × 255² = 195075, so with 8-bit channels the first entry examined always
        // becomes the best so far.
        int bestDiff = 196608;

        // The search covers min(searchLimit, palette size) entries; with none to search, the
        // result stays -1.
        final int colors = Math.min(this.searchLimit, palette.getColors());
        for (int i=0; i<colors; i++) {
            int diff = colorDistance(color, palette.getEntry(i));
            // An exact match ends the search at once.
            if (diff == 0) {
                result = i;
                break;
            }
            // The strict comparison keeps the lower index when two entries are equally close.
            if (diff < bestDiff) {
                result = i;
                bestDiff = diff;
            }
        }

        return result;
    }

    public Palette getPalette() {
		return palette;
	}
}
