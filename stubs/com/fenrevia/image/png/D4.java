// Stands in for the bundled image helpers' D4 (com.fenrevia.image.png), called members only:
// Floyd-Steinberg dithering of ARGB pixels onto a palette for com.fenrevia.image.png.PngEncoder.
package com.fenrevia.image.png;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps ARGB pixels to palette indices, spreading each pixel's error onto its neighbours (Floyd-Steinberg).
 */
public class D4 {

    /**
     * @param palette RGB triplets
     * @param alpha   alpha of each palette entry
     * @param argb    pixels as [row][column] ARGB ints
     * @return one palette index a pixel, row after row
     */
    public static byte[] process(final byte[] palette, final byte[] alpha, final int[][] argb, final int height, final int width) {
        final int size = alpha.length;
        final int[][] entries = new int[size][];
        for (int i = 0; i < size; i++) {
            entries[i] = new int[]{alpha[i] & 255, palette[i * 3] & 255, palette[i * 3 + 1] & 255, palette[i * 3 + 2] & 255};
        }

        final byte[] indexed = new byte[height * width];
        final Map<Integer, Integer> nearestCache = new HashMap<>();
        // errors of the current and the next row, 4 channels a pixel, one pixel of margin on each side
        int[] current = new int[(width + 2) * 4];
        int[] next = new int[(width + 2) * 4];
        final int[] value = new int[4];

        for (int y = 0; y < height; y++) {
            final int[] row = argb[y];
            for (int x = 0; x < width; x++) {
                final int pixel = row[x];
                final int e = (x + 1) * 4;
                for (int c = 0; c < 4; c++) {
                    final int v = (pixel >>> (24 - c * 8) & 255) + (current[e + c] + (current[e + c] > 0 ? 8 : -8)) / 16;
                    value[c] = v < 0 ? 0 : v > 255 ? 255 : v;
                }
                final int key = value[0] << 24 | value[1] << 16 | value[2] << 8 | value[3];
                Integer index = nearestCache.get(key);
                if (index == null) {
                    index = nearest(entries, value);
                    nearestCache.put(key, index);
                }
                indexed[y * width + x] = (byte) (int) index;

                final int[] chosen = entries[index];
                for (int c = 0; c < 4; c++) {
                    final int error = value[c] - chosen[c];
                    current[e + 4 + c] += error * 7;
                    next[e - 4 + c] += error * 3;
                    next[e + c] += error * 5;
                    next[e + 4 + c] += error;
                }
            }
            final int[] done = current;
            current = next;
            next = done;
            java.util.Arrays.fill(next, 0);
        }
        return indexed;
    }

    private static int nearest(final int[][] entries, final int[] value) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < entries.length; i++) {
            final int[] entry = entries[i];
            int distance = 0;
            for (int c = 0; c < 4; c++) {
                final int d = entry[c] - value[c];
                distance += d * d;
            }
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
