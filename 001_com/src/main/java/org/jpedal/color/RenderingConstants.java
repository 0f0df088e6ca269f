/*
 * Builds a table of 28 strings and a shared set of quality rendering hints once, at class load,
 * then uses the table for three lookups. get scans a type string for table entries and returns the
 * code of the first match. describe maps a code back to a table entry, and nameOf finds by
 * reflection the public int field equal to a code. All three read the table, which the static
 * block fills before any of them can run.
 */
package org.jpedal.color;

import java.awt.RenderingHints;
import java.lang.reflect.Field;

import org.jpedal.utils.DebugLog;

/**
 * Constants that are used in rendering
 */
public class RenderingConstants {

    // codes returned by get(String) and described by describe(int)
    final public static int CODE_A = 1247168582;
    /**
     * The values are matched only by equality in get, describe and nameOf; two equal values would
     * make describe fail to compile and nameOf return whichever field it meets first.
     */
    final public static int CODE_B = 391471749;
    final public static int CODE_C = 1568372915;
    final public static int CODE_D = 960981604;
    final public static int CODE_E = -2073385820;
    final public static int CODE_F = 1146450818;
    final public static int CODE_G = 1847602;
    final public static int CODE_H = 895578984;
    final public static int CODE_I = 1785221209;
    final public static int CODE_J = 1008872003;
    final public static int CODE_K = 1498837125;

    /**
     * Holds 28 entries, indices 0 to 27: describe reads 0 to 11, get reads 12 to 24 and nameOf
     * reads 25 to 27.
     */
    final private static String[] strings;
    // decode the string table, then set up the rendering hints
    static {
        // The size must match the number of passes: the default branch and cases 0 to 26 each
        // store one entry, 28 in all.
        final String[] temp = new String[28];
        // Starts at -1 so that the first increment stores at index 0.
        int i = -1;
        String s = "";

        // Starting at -1 sends the first pass to the default branch, which sets next to 0; each
        // case k then sets next to k+1.
        int next = -1;

        decode:
        while (true) {

            // The string decoded in a pass is the one assigned by the previous pass, so a value
            // set in case k lands at index k+2.
            int current = next;
            char[] charArray = s.toCharArray();
            int pos;

            // Each character is XORed with one of five key values chosen by pos % 5; XOR keeps the
            // length, so each stored entry has as many characters as the string it came from.
            for (pos = 0; charArray.length > pos; pos++)
                charArray[pos] ^= pos % '\005' != 0 ? pos % '\005' != 1 ? pos % '\005' != 2 ? pos % '\005' != 3 ? (int) '|' : (int) '\u0010' : '#' : '\b' : 'Q';

            // Every case repeats the same store step; only the next state and the next source
            // string differ.
            switch (current) {
                case 0:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 1;
                    s = "";
                    break;
                case 1:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 2;
                    s = "";
                    break;
                case 2:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 3;
                    s = "";
                    break;
                case 3:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 4;
                    s = "";
                    break;
                case 4:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 5;
                    s = "";
                    break;
                case 5:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 6;
                    s = "";
                    break;
                case 6:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 7;
                    s = "";
                    break;
                case 7:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 8;
                    s = "";
                    break;
                case 8:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 9;
                    s = "";
                    break;
                case 9:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 10;
                    s = "";
                    break;
                case 10:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 11;
                    s = "\025mUy\0374KnI7"; /* "DeviceCMYK" */
                    break;
                case 11:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 12;
                    s = "\002mSq\0160|J\177\022"; /* "Separation" */
                    break;
                case 12:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 13;
                    s = "\001iWd\031#f"; /* "Pattern" */
                    break;
                case 13:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 14;
                    s = "\022iOB;\023"; /* "CalRGB" */
                    break;
                case 14:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 15;
                    s = "\035iA"; /* "Lab" */
                    break;
                case 15:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 16;
                    s = "\022iOW\0160q"; /* "CalGray" */
                    break;
                case 16:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 17;
                    s = "\022Ez["; /* "CMYK" */
                    break;
                case 17:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 18;
                    s = "\025mUy\0374OQq\005"; /* "DeviceGray" */
                    break;
                case 18:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 19;
                    s = "\030K`R\035\042mG"; /* "ICCBased" */
                    break;
                case 19:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 20;
                    s = "\025mUy\0374F"; /* "DeviceN" */
                    break;
                case 20:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 21;
                    s = "\025mUy\0374ZdR"; /* "DeviceRGB" */
                    break;
                case 21:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 22;
                    s = "\030fGu\0044l"; /* "Indexed" */
                    break;
                case 22:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 23;
                    s = "\003Oa"; /* "RGB" */
                    break;
                case 23:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 24;
                    s = "";
                    break;
                case 24:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 25;
                    s = "";
                    break;
                case 25:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 26;
                    s = "";
                    break;
                case 26:
                    i++;
                    temp[i] = new String(charArray).intern();
                    // The table is published only here, so strings stays unassigned until all 28
                    // entries exist.
                    strings = temp;
                    // The hints favour quality: bilinear interpolation, quality rendering and
                    // colour rendering, antialiasing, dithering and fractional metrics are all
                    // turned on.
                    renderingHints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    // The qualified name is needed because renderingHints is declared after this
                    // block, and reading it by simple name here would be an illegal forward
                    // reference.
                    RenderingConstants.renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                    RenderingConstants.renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    RenderingConstants.renderingHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
                    RenderingConstants.renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                    RenderingConstants.renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                    // This is the only exit from the loop; case 26 leaves next unchanged, so
                    // without it the next pass would store at index 28 and throw
                    // ArrayIndexOutOfBoundsException.
                    break decode;
                // Reached only on the first pass, when next is still -1.
                default:
                    i++;
                    temp[i] = new String(charArray).intern();
                    next = 0;
                    s = "";
                    break;
            }
        }
    }

    /**
     * Quality rendering hints
     */
    final public static RenderingHints renderingHints;

    /**
     * Tests run in a fixed order and the first entry found anywhere in type wins, so a type
     * containing both strings[23] and strings[13] gets CODE_H; a null type throws
     * NullPointerException from contains.
     */
    public static final int get(String type) {

        // Stays -1 when no test matches, and describe turns -1 into strings[3] through its default
        // branch.
        int result = -1;

        /**
         * trap key image types
         */
        if (type.contains(strings[23])) {
            result = CODE_H;
        } else if (type.contains(strings[13])) {
            result = CODE_E;
        } else if (type.contains(strings[21])) {
            result = CODE_D;
        } else if (type.contains(strings[12]) || type.contains(strings[18])) {
            result = CODE_K;
        } else if (type.contains(strings[17])) {
            result = CODE_B;
        } else if (type.contains(strings[15])) {
            result = CODE_J;
        } else if (type.contains(strings[16])) {
            result = CODE_G;
        } else if (type.contains(strings[20])) {
            result = CODE_A;
        } else if (type.contains(strings[14])) {
            result = CODE_F;
        } else if (type.contains(strings[22]) || type.contains(strings[24])) {
            result = CODE_I;
        } else if (type.contains(strings[19]) || (!(type.indexOf('G') == -1))) {
            // This last test also accepts any type containing an upper-case 'G', so it acts as a
            // fallback for types that passed none of the earlier tests.
            result = CODE_C;
        }

        return result;
    }

    //returns string of name of constant in this class
    public static String nameOf(final int rendering) {
        // Stays null when no public field holds the given value, for example -1 from get.
        String ret = null;

        // getFields returns the public fields in no guaranteed order, and renderingHints is among
        // them.
        Field[] fields = RenderingConstants.class.getFields();

        for (int i = 0, fieldsLength = fields.length; i < fieldsLength; i++) {
            try {
                // The fields are static, so the new instance passed to getInt is ignored;
                // renderingHints is not an int and throws IllegalArgumentException, which is
                // logged and skipped.
                if (fields[i].getInt(new RenderingConstants()) == rendering) {
                    // The result is strings[25] followed by the field name, e.g. strings[25] +
                    // "CODE_B" for 391471749.
                    ret = strings[25] + fields[i].getName();
                    // Setting i to the length ends the loop after the first match.
                    i = fieldsLength;
                }
            } catch (final IllegalAccessException e) {
                if (DebugLog.isEnabled()) {
                    DebugLog.write(strings[26] + e.getMessage());
                }
            } catch (final IllegalArgumentException e) {
                if (DebugLog.isEnabled()) {
                    DebugLog.write(strings[27] + e.getMessage());
                }
            }
        }

        return ret;
    }

    //returns the string stored for the given code
    public static String describe(int rendering) {
        String ret;

        // Each code maps to a fixed entry, and any other value, including -1 from get, falls to
        // strings[3].
        switch (rendering) {

            case CODE_A:

                ret = strings[6];
                break;

            case CODE_B:

                ret = strings[8];
                break;

            case CODE_C:

                ret = strings[0];
                break;

            case CODE_D:

                ret = strings[2];
                break;

            case CODE_E:

                ret = strings[11];
                break;

            case CODE_F:

                ret = strings[10];
                break;

            case CODE_G:

                ret = strings[7];
                break;

            case CODE_H:

                ret = strings[4];
                break;

            case CODE_I:

                ret = strings[9];
                break;

            case CODE_J:

                ret = strings[5];
                break;

            case CODE_K:

                ret = strings[1];
                break;

            default:

                ret = strings[3];
                break;

        }

        return ret;
    }

}
