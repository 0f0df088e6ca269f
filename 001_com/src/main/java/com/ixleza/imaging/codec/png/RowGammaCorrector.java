/*
 * Applies gamma correction to decoded PNG rows of 8- or 16-bit non-palette samples, using a lookup
 * table built once from the image gamma and the display gamma. The constructor picks lut8 or lut16
 * by bit depth. processRow maps each color sample through the table and copies alpha samples
 * unchanged, taking the layout from ColorTypeMap. When no table exists, rows come back untouched.
 */
package com.ixleza.imaging.codec.png;

class RowGammaCorrector {

    /**
     * False for palette images and for bit depths other than 8 or 16; in that case neither table
     * is built.
     */
    boolean gammaEnabled;

    byte[] lut8;

    /**
     * Indexed as [low byte][high byte] of a 16-bit sample; null when displayGamma is exactly 1.
     */
    int[][] lut16;

    ColorType colorType;

    int bitDepth;

    /**
     * Output buffer reused by processRow(byte[]); its length fixes the row size for all later
     * calls.
     */
    byte[] previousRow;

    private static final String[] MESSAGES;

    // Error messages are stored XOR-masked and unmasked at class load.
    static {
        String[] masked = { "", "", "", "" };
        MESSAGES = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            MESSAGES[n] = new String(chars).intern();
        }
    }

    public RowGammaCorrector(double iccGamma, double displayGamma, int bitDepth, ColorType colorType) {
        this.colorType = colorType;
        this.bitDepth = bitDepth;
        boolean enabled = ((colorType != ColorType.PALETTED) && ((bitDepth == 8) || (bitDepth == 16)));
        this.gammaEnabled = enabled;
        if (!this.gammaEnabled)
            return;

        if ((bitDepth == 8)) {
            this.lut8 = buildGammaLut8(iccGamma, displayGamma);
        } else {
            if ((bitDepth == 16)) {
                this.lut16 = buildGammaLut16(iccGamma, displayGamma);
            } else {
                throw new IllegalArgumentException(MESSAGES[2]);
            }
        }
    }

    private static byte[] buildGammaLut8(double iccGamma, double displayGamma) {
        byte[] lut = new byte[256];
        double fullGamma = 1;
        // An ICC gamma at or below 1e-6 counts as absent, leaving exponent 1 and an identity
        // table. With iccGamma 0.5 and displayGamma 1 the exponent is 2, so input 128 becomes
        // (128/255)² × 255 + 0.5 ≈ 64.75, stored as 64.
        if ((iccGamma > 1E-006)) {
            fullGamma = (1/(iccGamma * displayGamma));
        }
        for (int i = 0; (i < 256); i++) {
            double value = (i / 255D);
            double adjustedValue = Math.pow(value, fullGamma);
            lut[i] = ((byte)((adjustedValue * 255D) + 0.5));
        }
        return lut;
    }

    private static int[][] buildGammaLut16(double iccGamma, double displayGamma) {
        int[][] lut = new int[256][256];
        if ((displayGamma == 1.0)) {
            lut = (int[][])null;
        } else {
            double fullGamma = 1;
            if ((iccGamma > 1E-006)) {
                fullGamma = (1/(iccGamma * displayGamma));
            }
            // The exponent is inverted to iccGamma × displayGamma because the loop below walks
            // output levels and finds the inputs that reach each one.
            fullGamma = (1/fullGamma);
            int i = 0;
            for (int pixel = 0; (pixel < 256); pixel++) {
                double value = ((pixel + 0.5) / 256D);
                double adj = Math.pow(value, fullGamma);
                // Every 16-bit input up to limit maps to pixel repeated in both bytes; with
                // exponent 1, pixel 0 covers inputs 0 to 128 and pixel 1 covers 129 to 384, giving
                // the value 257.
                int limit = ((int)(adj * 65536D));
                while (i <= limit){
                   // Stored low byte first, to match the lookup lut16[pixL][pixH].
                   lut[(i & 255)][(i >> 8)] = (pixel | (pixel << 8));
                   i++;
                }
            }

            // Inputs above the last limit map to full scale.
            while (i < 65536){
               lut[(i & 255)][(i >> 8)] = 65535;
               i++;
            }
        }
        return lut;
    }

    public byte[] processRow(byte[] row) {
        // The first call sizes the buffer from the row, and every later row must have the same
        // length. The same array is returned on each call, so its contents change on the next
        // call.
        if ((this.previousRow == null)) {
            this.previousRow = new byte[row.length];
        } else {
            if ((this.previousRow.length != row.length)) {
                throw new IllegalArgumentException(MESSAGES[0]);
            }
        }
        return processRow(row, this.previousRow);
    }

    public byte[] processRow(byte[] row, byte[] out) {
        if ((this.bitDepth == 8)) {
            if ((this.lut8 == null)) {
                // Returns the input array itself, not a copy, when there is no table.
                return row;
            }
            applyLut8Row(row, out);
            return out;
        }

        if ((this.lut16 == null)) {
            return row;
        }
        applyLut16Row(row, out);
        return out;
    }

    private void applyLut8Row(byte[] row, byte[] out) {
        // Case 3 treats every second byte as alpha, and case 4 treats every fourth byte as alpha.
        switch (ColorTypeMap.ordinalToIndex[colorType.ordinal()]) {
        case  1:
        case  2:
            for (int i = 0; (i < row.length); i++) {
                int pixVal = (row[i] & 255);
                out[i] = this.lut8[pixVal];
            }
            return;
            
        case  3:
            for (int i = 0; (i < row.length); i = (i + 2)) {
                int pixVal = (row[i] & 255);
                out[i] = this.lut8[pixVal];
                out[(i + 1)] = row[(i + 1)];
            }
            return;
            
        case  4:
            for (int i = 0; (i < row.length); i++) {
                if (((i & 3)==3)){
                    out[i] = row[i];
                } else{
                    int pixVal = (row[i] & 255);
                    out[i] = this.lut8[pixVal];
                }
            }
            return;
        default:
            throw new IllegalArgumentException(MESSAGES[1]);
        }

    }

    private void applyLut16Row(byte[] row, byte[] out) {
        switch (ColorTypeMap.ordinalToIndex[colorType.ordinal()]) {
            case   1:
            case   2:

                // i counts 16-bit samples, each read as a high byte followed by a low byte.
                for (int i = 0; (i < (row.length / 2)); i++) {
                    int pixH = (row[((2 * i) + 0)] & 255);
                    int pixL = (row[((2 * i) + 1)] & 255);
                    writeSample16(out, i, this.lut16[pixL][pixH]);
                }
                break;
            case  3:
                // Steps two samples at a time: gray at i, and alpha at i + 1, which is copied
                // unchanged.
                for (int i = 0; (i < (row.length / 2)); i = (i + 2)) {
                    int pixH = (row[((2 * i) + 0)] & 255);
                    int pixL = (row[((2 * i) + 1)] & 255);
                    writeSample16(out, i, this.lut16[pixL][pixH]);
                    int sa = readSample16(row, (i + 1));
                    writeSample16(out, (i + 1), sa);
                }
                break;

            case  4:
                for (int i = 0; (i < (row.length / 2)); i++) {
                    // Within each four-sample RGBA pixel, the sample where i & 3 == 3 is alpha.
                    if (((i & 3)==3)){
                        int sa = readSample16(row, i);
                        writeSample16(out, i, sa);
                    } else{
                        int pixH = (row[((2 * i) + 0)] & 255);
                        int pixL = (row[((2 * i) + 1)] & 255);
                        writeSample16(out, i, this.lut16[pixL][pixH]);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException(MESSAGES[3]);
        }
    }

    private int readSample16(byte[] row, int pixel) {
        // Reads a big-endian sample, so bytes 0x12 and 0x34 give 0x1234.
        return (((row[((2 * pixel) + 0)] & 255) << 8) | (row[((2 * pixel) + 1)] & 255));
    }

    private void writeSample16(byte[] row, int pixel, int val) {
        byte writeL = (byte)(val & 255);
        row[((2 * pixel) + 0)] = ((byte)((val >> 8) & 255));
        row[((2 * pixel) + 1)] = writeL;
    }

}
