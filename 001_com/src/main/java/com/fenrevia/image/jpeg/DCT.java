/*
 * Converts between 8x8 blocks of samples and frequency coefficients in fixed-point integer
 * arithmetic, with quantization folded into each direction. FDCTQ transforms a 64-int row-major
 * block in place, rows first and then columns. It ends by scaling every coefficient with one of
 * two JpegLUT tables chosen by type. IDCTQ reads 64 coefficients from a component's codeBlock at
 * blockPos and dequantizes them with its qTable during a row pass into a local array. Its column
 * pass then writes clamped 0..255 samples back over the same 64 slots. FDCTQ leaves all-zero rows
 * and columns untouched, and IDCTQ uses a single DC value for any row or column whose entries 1..7
 * are zero.
 */
package com.fenrevia.image.jpeg;

/**
 * DCT/IDCT transforms with quantization.
 */
public class DCT {

    // Fast forward FDCT with integrated quantization.
    public static void FDCTQ(final int[] block, final int type) {

        // pass 1: process blocks row-by-row 
        // we keep the block in place, at each step we do
        // whatever needs to be done on each coefficient
        // and we don't need to transpose
        for(int base = 0; base < 8; base++) {
            // Rows are stored consecutively, so row base starts at base*8, and all eight samples
            // are read before any is overwritten, which lets this pass work in place.
            final int offset = (base <<3);

            final int s0 = block[offset];
            final int s1 = block[offset +1];
            final int s2 = block[offset +2];
            final int s3 = block[offset +3];
            final int s4 = block[offset +4];
            final int s5 = block[offset +5];
            final int s6 = block[offset +6];
            final int s7 = block[offset +7];

            // An all-zero row transforms to all zeros, so it is left as it is; the same holds for
            // the all-zero check on columns below.
            if((s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7) != 0) {

                // find coefficients corresponding to Jpeg cosine basis vectors
                final int x0 = s0 + s7;
                final int x7 = s0 - s7;
                final int x1 = s1 + s6;
                final int x6 = s1 - s6;
                final int x2 = s2 + s5;
                final int x5 = s2 - s5;
                final int x3 = s3 + s4;
                final int x4 = s3 - s4;

                // 1st Basis vector

                final int u0 = x0 +x3;
                final int u3 = x0 -x3;
                final int u1 = x1 +x2;
                final int u2 = x1 -x2;

                // 2nd Basis vector

                final int v4 = 1004 *(x6 +x5);
                final int v7 = v4+ (-1204  *x5);
                final int v6 = v4+ (-804  *x6);
                final int v5 = 851 *(x7 +x4);
                final int v0 = v5+ (-1420 *x4);
                final int v3 = v5+ (-282 *x7);

                // 3rd Basis vector

                final int t10 = u0 +u1;
                final int t13 = u0 -u1;
                final int t12 = 554 *(u2 +u3);
                final int t11 = t12+ (-1891 *u2);
                final int t14 = t12+ (783 *u3);

                // 4th Basis vector

                final int u4 = v0 +v6;
                final int u7 = v0 -v6;
                final int u5 = v3 +v7;
                final int u6 = v3 -v7;

                // Outputs 0 and 4 come straight from sums and need no shift. Positions 3 and 5
                // multiply by 181 and shift by 17, which folds a 181/128 factor into the same
                // 10-bit downscale. Example: a row of eight 10s gives x0..x3 = 20 and all
                // differences 0, so u0 = u1 = 40 and t10 = 80, and the row becomes 80 followed by
                // seven zeros.
                block[offset] = t10;
                block[offset +1] = (u4+ u5 >> 10);
                block[offset +2] = (t14>> 10);
                block[offset +3] = (u7*181 >>17);
                block[offset +4] = (t13);
                block[offset +5] = (u6*181 >>17);
                block[offset +6] = (t11>> 10);
                block[offset +7] = (u4- u5>> 10);
            }
        }

        // pass 2: process columns
        for(int i = 0; i < 8; i++) {
            // Column i holds entries i, i+8, ..., i+56; all eight are read before any is written,
            // so this pass is also in place.
            final int s0 = block[i];
            final int s1 = block[i +8];
            final int s2 = block[i +16];
            final int s3 = block[i +24];
            final int s4 = block[i +32];
            final int s5 = block[i +40];
            final int s6 = block[i +48];
            final int s7 = block[i +56];

            if((s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7) != 0) {

                // find coefficients corresponding to Jpeg cosine basis vectors
                final int x0 = s0 + s7;
                final int x7 = s0 - s7;
                final int x1 = s1 + s6;
                final int x6 = s1 - s6;
                final int x2 = s2 + s5;
                final int x5 = s2 - s5;
                final int x3 = s3 + s4;
                final int x4 = s3 - s4;

                // 1st Basis vector

                final int u0 = x0 +x3;
                final int u3 = x0 -x3;
                final int u1 = x1 +x2;
                final int u2 = x1 -x2;

                // 2nd Basis vector

                final int v4 = 1004 *(x6 +x5);
                final int v7 = v4+ (-1204  *x5);
                final int v6 = v4+ (-804  *x6);
                final int v5 = 851 *(x7 +x4);
                final int v0 = v5+ (-1420 *x4);
                final int v3 = v5+ (-282 *x7);

                // 3rd Basis vector

                final int t10 = u0 +u1;
                final int t13 = u0 -u1;
                final int t12 = 554 *(u2 +u3);
                final int t11 = t12+ (-1891 *u2);
                final int t14 = t12+ (783 *u3);

                // 4th Basis vector

                final int u4 = v0 +v6;
                final int u7 = v0 -v6;
                final int u5 = v3 +v7;
                final int u6 = v3 -v7;

                // Every output of this pass is divided by 8 more than in the row pass: >>3 for the
                // unscaled terms, >>13 (10+3) for the scaled ones, and >>8 then >>12 (17+3) for
                // positions 3 and 5. Each bias (16, 16384 or 8192) equals 2 after its shift.
                // Example: if every row were 80 followed by zeros, column 0 gives t10 = 640, so
                // entry 0 becomes (640+16)>>3 = 82 and entries 8..56 each become 2, while the zero
                // columns are skipped and stay 0.
                final int w0 = t10 +16;
                block[i] = (w0>> 3);
                final int w1 = u4+ u5 +16384;
                block[i +8] = (w1>> 13);
                final int w2 = t14+ 16384;
                block[i +16] = (w2>> 13);
                // u7 is shifted by 8 before the multiply by 181 and by 12 after it, 20 bits in
                // all; the early shift drops u7's low 8 bits.
                final int w3 = (u7>> 8)*181 +8192;
                block[i +24] = (w3>> 12);
                final int w4 = t13+ 16;
                block[i +32] = (w4>> 3);
                final int w5 = (u6>> 8)*181 +8192;
                block[i+ 40] = (w5>> 12);
                final int w6 = t11+ 16384;
                block[i+ 48] = (w6>> 13);
                final int w7 = u4- u5 +16384;
                block[i+ 56] = (w7>> 13);
            }
        }

        // Each coefficient is multiplied by its table entry and divided by 4096. 0x0FFFF800 is
        // 0xFFFF*4096 plus 2048, so after >>12 and subtracting 0xFFFF the result is floor((c*q +
        // 2048)/4096). Example: c = 100 and q = 2048 give 204800 + 2048 = 206848, and 206848/4096
        // = 50.5 floors to 50. A zero coefficient stays 0. Type 0 selects IDLD100, and any other
        // value selects IDCD100.
        if(type == 0) {
            for(int i = 0; i < 64; i++) {
                block[i] = ((block[i] *JpegLUT.IDLD100[i]+ 0x0FFFF800) >>12)-0xFFFF;
            }
        } else {
            for(int i = 0; i < 64; i++) {
                block[i] = ((block[i] *JpegLUT.IDCD100[i]+ 0x0FFFF800) >>12)-0xFFFF;
            }
        }
    }


    // Integer IDCT with integrated dequantization, output clamped to 0..255.
    public static void IDCTQ(final Component component, final int blockPos) {

        // intermediate results of the row pass
        final int[] block = new int[64];

        // multiply block and quantization table
        final int[] qt = component.qTable;
        // The row pass only reads block8x8 and the column pass overwrites it, so the row results
        // must sit in the separate local array. After the call, the 64 slots from blockPos hold
        // samples instead of coefficients.
        final int[] block8x8 = component.codeBlock;

        // x steps by 8, so it is the row's offset both in the local array and in qTable; only the
        // codeBlock read adds blockPos.
        for(int x = 0; x < 64; x += 8) {

            final int blockX = blockPos + x;

            final int bl1 = block8x8[blockX];
            final int bl2 = block8x8[blockX + 1];
            final int bl3 = block8x8[blockX + 2];
            final int bl4 = block8x8[blockX + 3];
            final int bl5 = block8x8[blockX + 4];
            final int bl6 = block8x8[blockX + 5];
            final int bl7 = block8x8[blockX + 6];
            final int bl8 = block8x8[blockX + 7];

            final int qtX = x;

            // Each coefficient is dequantized by the qTable entry at the same position within the
            // block.
            int inV0 = bl1 * qt[qtX];

            // only the DC coefficient is set
            if((bl2 | bl3 | bl4 | bl5 | bl6 | bl7 | bl8) == 0) {

                // With inputs 1..7 zero, the full path gives all eight outputs the value t0 halved
                // twice with rounding, and this single >>10 approximates that. Example: inV0 = 16
                // gives 92688, and (92688+512)>>10 = 91. The full path gives t0 = 362, t0a = 181
                // and t0b = 91.
                inV0 = ((inV0 * 5793) + 512) >> 10; // round and downscale

                // copy DC value across the row
                block[x] = inV0;
                block[x + 1] = inV0;
                block[x + 2] = inV0;
                block[x + 3] = inV0;
                block[x + 4] = inV0;
                block[x + 5] = inV0;
                block[x + 6] = inV0;
                block[x + 7] = inV0;

                continue;
            }

            int inV1 = bl2 * qt[qtX + 1];
            int inV2 = bl3 * qt[qtX + 2];
            int inV3 = bl4 * qt[qtX + 3];
            int inV4 = bl5 * qt[qtX + 4];
            int inV5 = bl6 * qt[qtX + 5];
            int inV6 = bl7 * qt[qtX + 6];
            int inV7 = bl8 * qt[qtX + 7];

            // first process even coefficients
            int t0 = ((inV0 * 5793) + 128) >> 8; // round and downscale (normal)
            int t1 = ((inV4 * 5793) + 128) >> 8; // round and downscale (normal)
            int t2a = (2896 * (inV1 - inV7) + 128) >> 8;
            int t3a = (2896 * (inV1 + inV7) + 128) >> 8;

            // inV3 and inV5 get no multiplier; the <<4 lifts them to a scaled form before they are
            // averaged with t2a and t3a.
            int t4 = inV3 << 4;
            int t5 = inV5 << 4;

            // (a + b + 1) >> 1 is the rounded half sum, and subtracting b from it gives the half
            // difference, so each butterfly pair is halved with one rounding step. Example: t0 = 7
            // and t1 = 2 give t0a = 5 and t1a = 3.
            final int t0a = ((t0 + t1 + 1) >> 1);
            final int t1a = t0a - t1;

            final int t2 = ((inV2 * 3784) + (inV6 * 1567) + 128) >> 8;
            final int t3 = ((inV2 * 1567) - (inV6 * 3784) + 128) >> 8;

            final int t2b = ((t2a + t5 + 1) >> 1);
            final int t4a = t2b - t5;
            final int t3b = ((t3a + t4 + 1) >> 1);
            final int t5a = t3b - t4;

            final int t0b = ((t0a + t2 + 1) >> 1);
            final int t3c = t0b - t2;
            final int t1b = ((t1a + t3 + 1) >> 1);
            final int t2c = t1b - t3;

            // now process odd coefficients
            // fixed point rotation round and downscale
            final int r0 = (t2b * 2276 + t3b * 3406 + 2048) >> 12;
            // r0/r3 and r1/r2 each rotate one pair by two multipliers with their roles swapped;
            // the +2048 rounds the >>12.
            final int r3 = (t2b * 3406 - t3b * 2276 + 2048) >> 12;
            final int r1 = (t5a * 799 + t4a * 4017 + 2048) >> 12;
            final int r2 = (t5a * 4017 - t4a * 799 + 2048) >> 12;

            // stage 3
            block[x] = t0b + r0;
            block[x + 7] = t0b - r0;
            block[x + 1] = t1b + r1;
            block[x + 6] = t1b - r1;
            block[x + 2] = t2c + r2;
            block[x + 5] = t2c - r2;
            block[x + 3] = t3c + r3;
            block[x + 4] = t3c - r3;
        }

        // do the columns 
        for(int x = 0; x < 8; x++) {

            // Column x of the row results sits at x, x+8, ..., x+56; results go back to codeBlock
            // at the same row-major positions offset by blockPos.
            final int b1 = block[x];
            final int b2 = block[8 + x];
            final int b3 = block[16 + x];
            final int b4 = block[24 + x];
            final int b5 = block[32 + x];
            final int b6 = block[40 + x];
            final int b7 = block[48 + x];
            final int b8 = block[56 + x];

            int inV0 = b1;

            if((b2 | b3 | b4 | b5 | b6 | b7 | b8) == 0) {

                // The DC-only value is scaled by 5793, shifted by 14, then given the 0x800 offset
                // plus 8 before >>4; the two clamps agree with that formula at their edges and
                // keep the result in 0..255. Example: inV0 = 0 gives (0+2048+8)>>4 = 128, inV0 =
                // 2024 gives 4080>>4 = 255, and anything below -2040 becomes 0.
                inV0 = (((inV0 * 5793) + (1 << 13)) >> 14);

                if(inV0 < -0x7F8) {
                    inV0 = 0;
                } else if(inV0 >= 0x7E8) {
                    inV0 = 255;
                } else {
                    inV0 = (inV0 + 0x800 + 8) >> 4;
                }

                // A column whose entries 1..7 are zero fills all eight rows of that column with
                // one value.
                int index = blockPos + x;
                block8x8[index] = inV0;
                block8x8[index + 8] = inV0;
                block8x8[index + 16] = inV0;
                block8x8[index + 24] = inV0;
                block8x8[index + 32] = inV0;
                block8x8[index + 40] = inV0;
                block8x8[index + 48] = inV0;
                block8x8[index + 56] = inV0;

                continue;
            }

            int inV1 = b2;
            int inV2 = b3;
            int inV3 = b4;
            int inV4 = b5;
            int inV5 = b6;
            int inV6 = b7;
            int inV7 = b8;

            // first process even coefficients
            int t0 = ((inV0 * 5793) + 0x800) >> 12;
            int t1 = ((inV4 * 5793) + 0x800) >> 12;
            int t2a = (2896 * (inV1 - inV7) + 0x800) >> 12;
            int t3a = (2896 * (inV1 + inV7) + 0x800) >> 12;

            int t4 = inV3;
            int t5 = inV5;

            // bias for the final downscale to 0..255
            final int t0a = 0x1010 + ((t0 + t1 + 1) >> 1);
            // Halved in t0b, 0x1010 becomes 0x808, the same 0x800 plus 8 the DC-only path adds.
            // Because t1a is derived from t0a, t1b, t2c, t3c and every final output carry this
            // bias too.
            final int t1a = t0a - t1;

            final int t2 = ((inV2 * 3784) + (inV6 * 1567) + 0x800) >> 12;
            final int t3 = ((inV2 * 1567) - (inV6 * 3784) + 0x800) >> 12;

            final int t2b = ((t2a + t5 + 1) >> 1);
            final int t4a = t2b - t5;
            final int t3b = ((t3a + t4 + 1) >> 1);
            final int t5a = t3b - t4;

            final int t0b = ((t0a + t2 + 1) >> 1);
            final int t3c = t0b - t2;
            final int t1b = ((t1a + t3 + 1) >> 1);
            final int t2c = t1b - t3;

            // now process odd coefficients
            final int r0 = (t2b * 2276 + t3b * 3406 + 0x800) >> 12;
            final int r3 = (t2b * 3406 - t3b * 2276 + 0x800) >> 12;
            final int r1 = (t5a * 799 + t4a * 4017 + 0x800) >> 12;
            final int r2 = (t5a * 4017 - t4a * 799 + 0x800) >> 12;

            // stage 3
            final int index = blockPos + x;
            int sumDiff;

            // Each output stays within 0..255: values under 0x10, negatives included, give 0,
            // values from 0xFF0 up give 255, and the rest are divided by 16. Example: 0x808 gives
            // 128, and 0xFEF gives 254.
            sumDiff = t0b + r0;
            if(sumDiff < 0x10) {
                sumDiff = 0;
            } else if(sumDiff >= 0xFF0) {
                sumDiff = 255;
            } else {
                sumDiff = (sumDiff >> 4);
            }

            // t0b + r0 goes to row 0 and t0b - r0 to row 7, so the mirrored pairs reappear
            // vertically at offsets 0/56, 8/48, 16/40 and 24/32.
            block8x8[index] = sumDiff;

            sumDiff = t0b - r0;
            if(sumDiff < 0x10) {
                sumDiff = 0;
            } else if(sumDiff >= 0xFF0) {
                sumDiff = 255;
            } else {
                sumDiff = (sumDiff >> 4);
            }

            block8x8[index + 56] = sumDiff;

            sumDiff = t1b + r1;
            if(sumDiff < 0x10) {
                sumDiff = 0;
            } else if(sumDiff >= 0xFF0) {
                sumDiff = 255;
            } else {
                sumDiff = (sumDiff >> 4);
            }

            block8x8[index + 8] = sumDiff;

            sumDiff = t1b - r1;
            if(sumDiff < 0x10) {
                sumDiff = 0;
            } else if(sumDiff >= 0xFF0) {
                sumDiff = 255;
            } else {
                sumDiff = (sumDiff >> 4);
            }

            block8x8[index + 48] = sumDiff;

            sumDiff = t2c + r2;
            if(sumDiff < 0x10) {
                sumDiff = 0;
            } else if(sumDiff >= 0xFF0) {
                sumDiff = 255;
            } else {
                sumDiff = (sumDiff >> 4);
            }

            block8x8[index + 16] = sumDiff;

            sumDiff = t2c - r2;
            if(sumDiff < 0x10) {
                sumDiff = 0;
            } else if(sumDiff >= 0xFF0) {
                sumDiff = 255;
            } else {
                sumDiff = (sumDiff >> 4);
            }

            block8x8[index + 40] = sumDiff;

            sumDiff = t3c + r3;
            if(sumDiff < 0x10) {
                sumDiff = 0;
            } else if(sumDiff >= 0xFF0) {
                sumDiff = 255;
            } else {
                sumDiff = (sumDiff >> 4);
            }

            block8x8[index + 24] = sumDiff;

            sumDiff = t3c - r3;
            if(sumDiff < 0x10) {
                sumDiff = 0;
            } else if(sumDiff >= 0xFF0) {
                sumDiff = 255;
            } else {
                sumDiff = (sumDiff >> 4);
            }

            block8x8[index + 32] = sumDiff;
        }

    }
}
