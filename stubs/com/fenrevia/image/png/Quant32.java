// Stands in for the bundled image helpers' Quant32 (com.fenrevia.image.png), called members only:
// a median-cut quantizer that chooses at most 256 ARGB palette colours for com.fenrevia.image.png.PngEncoder.
package com.fenrevia.image.png;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Median-cut palette quantization of ARGB pixels.
 */
public class Quant32 {

    private static final int MAX_COLORS = 256;

    private int[] colors;
    private int[] counts;

    /**
     * @param argb pixels as [row][column] ARGB ints
     * @return {palette as RGB triplets (byte[]), palette alpha (byte[])}, at most 256 entries
     */
    public Object[] getPalette(final int[][] argb) {
        countColors(argb);

        // boxes as [start, end) ranges of the colour list
        final List<int[]> boxes = new ArrayList<>();
        boxes.add(new int[]{0, colors.length});

        while (boxes.size() < MAX_COLORS) {
            int best = -1;
            double bestError = 0;
            int bestChannel = 0;
            for (int i = 0; i < boxes.size(); i++) {
                final int[] box = boxes.get(i);
                if (box[1] - box[0] < 2) {
                    continue;
                }
                for (int channel = 0; channel < 4; channel++) {
                    final double error = channelError(box, channel);
                    if (error > bestError) {
                        bestError = error;
                        best = i;
                        bestChannel = channel;
                    }
                }
            }
            if (best < 0) {
                break;
            }
            final int[] box = boxes.get(best);
            final int split = splitBox(box, bestChannel);
            boxes.set(best, new int[]{box[0], split});
            boxes.add(new int[]{split, box[1]});
        }

        final int size = boxes.size();
        final byte[] palette = new byte[size * 3];
        final byte[] alpha = new byte[size];
        for (int i = 0; i < size; i++) {
            final int[] box = boxes.get(i);
            long total = 0;
            final long[] sums = new long[4];
            for (int n = box[0]; n < box[1]; n++) {
                final int count = counts[n];
                total += count;
                for (int channel = 0; channel < 4; channel++) {
                    sums[channel] += (long) channel(colors[n], channel) * count;
                }
            }
            alpha[i] = (byte) ((sums[0] + total / 2) / total);
            palette[i * 3] = (byte) ((sums[1] + total / 2) / total);
            palette[i * 3 + 1] = (byte) ((sums[2] + total / 2) / total);
            palette[i * 3 + 2] = (byte) ((sums[3] + total / 2) / total);
        }
        return new Object[]{palette, alpha};
    }

    private void countColors(final int[][] argb) {
        int total = 0;
        for (final int[] row : argb) {
            total += row.length;
        }
        final int[] all = new int[total];
        int ptr = 0;
        for (final int[] row : argb) {
            System.arraycopy(row, 0, all, ptr, row.length);
            ptr += row.length;
        }
        Arrays.sort(all);

        int unique = 0;
        for (int i = 0; i < total; i++) {
            if (i == 0 || all[i] != all[i - 1]) {
                unique++;
            }
        }
        colors = new int[unique];
        counts = new int[unique];
        int n = -1;
        for (int i = 0; i < total; i++) {
            if (i == 0 || all[i] != all[i - 1]) {
                colors[++n] = all[i];
            }
            counts[n]++;
        }
    }

    /** channel 0 = alpha, 1 = red, 2 = green, 3 = blue */
    private static int channel(final int argb, final int channel) {
        return argb >>> (24 - channel * 8) & 255;
    }

    /**
     * @return the squared error of the box's pixels along the channel (their count times the variance)
     */
    private double channelError(final int[] box, final int channel) {
        long total = 0;
        double sum = 0;
        double squares = 0;
        for (int n = box[0]; n < box[1]; n++) {
            final int value = channel(colors[n], channel);
            total += counts[n];
            sum += (double) value * counts[n];
            squares += (double) value * value * counts[n];
        }
        return squares - sum * sum / total;
    }

    /**
     * Sorts the box by the channel and returns the index that halves its pixel count.
     */
    private int splitBox(final int[] box, final int channel) {
        final int start = box[0];
        final int end = box[1];
        final long[] keys = new long[end - start];
        for (int n = start; n < end; n++) {
            keys[n - start] = (long) channel(colors[n], channel) << 32 | n;
        }
        Arrays.sort(keys);
        final int[] sortedColors = new int[keys.length];
        final int[] sortedCounts = new int[keys.length];
        long total = 0;
        for (int i = 0; i < keys.length; i++) {
            final int n = (int) keys[i];
            sortedColors[i] = colors[n];
            sortedCounts[i] = counts[n];
            total += counts[n];
        }
        System.arraycopy(sortedColors, 0, colors, start, keys.length);
        System.arraycopy(sortedCounts, 0, counts, start, keys.length);

        long sum = 0;
        for (int n = start; n < end - 1; n++) {
            sum += counts[n];
            if (sum * 2 >= total) {
                return n + 1;
            }
        }
        return end - 1;
    }
}
