/*
 * Static helpers that each throw an AssertionError whose message comes from a table of strings
 * built once when the class loads. The table is made by running every stored literal through
 * decode, a repeating five-key XOR, and its entries are read by index only. Alongside these are
 * public int constants and an enabled flag, and a constructor that keeps none of its arguments.
 */
package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.popups.DialogPopup;
import org.jpedal.examples.viewer.gui.popups.ListPopup;
import org.jpedal.examples.viewer.gui.popups.MessagePopup;
import org.jpedal.examples.viewer.gui.popups.PropertiesPopup;
import org.jpedal.examples.viewer.gui.popups.InfoPopup;
import org.jpedal.examples.viewer.gui.popups.InputPopup;
import org.jpedal.examples.viewer.gui.popups.SelectionPopup;
import org.jpedal.examples.viewer.gui.popups.SettingsPopup;
import org.jpedal.examples.viewer.gui.popups.OptionsPopup;
import org.jpedal.examples.viewer.gui.popups.ChooserPopup;

/**
 *
 *  Placeholder whose methods all throw an AssertionError
 */
public class PrintDialogErrors {

    /**
     * Compile-time constant, so code that reads it gets true copied in at compile time.
     */
    public static final boolean ENABLED=true;

    /**
     * Each OPTION_n constant holds the value n, from 0 to 8.
     */
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;
    public static final int OPTION_6 = 6;
    public static final int OPTION_7 = 7;
    public static final int OPTION_8 = 8;
    /**
     * All twelve UNSET constants share the value -1, so they cannot be told apart by value.
     */
    public static final int UNSET_0 = -1;
    public static final int UNSET_1 = -1;
    public static final int UNSET_2 = -1;
    public static final int UNSET_3 = -1;
    public static final int UNSET_4 = -1;
    public static final int UNSET_5 = -1;
    public static final int UNSET_6 = -1;
    public static final int UNSET_7 = -1;
    public static final int UNSET_8 = -1;
    public static final int UNSET_9 = -1;
    public static final int UNSET_10 = -1;
    public static final int UNSET_11 = -1;
    /**
     * Each helper ignores its arguments and throws straight away; across the fourteen helpers,
     * each of the table's indices 0 to 13 is used exactly once.
     */
    public static void unreachableSettings(int i, org.jpedal.objects.PdfData args, SettingsPopup printUI){
            throw new AssertionError(decodedStrings[0]);
    }
    public static void unreachableOptions(int i, org.jpedal.objects.PdfData args, OptionsPopup printUI){
            throw new AssertionError(decodedStrings[3]);
    }
    public static void unreachableChooser(int i, org.jpedal.objects.PdfData args, ChooserPopup printUI){
            throw new AssertionError(decodedStrings[4]);
    }
    public static void unreachableInfo(int i, org.jpedal.objects.PdfData args, InfoPopup printUI){
            throw new AssertionError(decodedStrings[13]);
    }
    public static void unreachableInput(int i, org.jpedal.objects.PdfData args, InputPopup printUI){
            throw new AssertionError(decodedStrings[2]);
    }
    public static void unreachableList(int i, org.jpedal.objects.PdfData args, ListPopup printUI){
            throw new AssertionError(decodedStrings[12]);
    }
    public static void unreachableMessage(int i, org.jpedal.objects.PdfData args, MessagePopup printUI){
            throw new AssertionError(decodedStrings[10]);
    }
    public static void unreachableProperties(int i, org.jpedal.objects.PdfData args, PropertiesPopup printUI){
            throw new AssertionError(decodedStrings[9]);
    }
    public static void unreachableSelection(int i, org.jpedal.objects.PdfData args, SelectionPopup printUI){
            throw new AssertionError(decodedStrings[8]);
    }
    /**
     * The msg argument plays no part in the thrown message, which is always table entry 1.
     */
    public static void unreachableString(String msg){
            throw new AssertionError(decodedStrings[1]);
    }
    public static void unreachableDialog(DialogPopup printUI){
            throw new AssertionError(decodedStrings[11]);
    }
    public static void unreachableText(String msg){
            throw new AssertionError(decodedStrings[7]);
    }
    public static void unreachableFrame(org.jpedal.examples.viewer.objects.ViewerFrame currentFrame){
            throw new AssertionError(decodedStrings[5]);
    }
    /**
     * Declared to return a String, but it always throws, so callers never receive a value.
     */
    public static String unreachableNoArg(){
            throw new AssertionError(decodedStrings[6]);
    }
    /**
     * The GUI, size and decoder passed in are not stored, so an instance carries no state.
     */
    public PrintDialogErrors(final org.jpedal.gui.GUIFactory currentGUI, final String size, final PdfDecoder decode_pdf){}

    /**
     * Undoes the XOR encoding of the string table
     */
    private static String decode(final String encoded){
        // Works on a copy of the characters, so the literal passed in is left unchanged.
        final char[] chars = encoded.toCharArray();
        for(int i=0;i<chars.length;i++){
            final int key;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2 and key 59, and index
            // 5 wraps back to case 0 and key 105.
            switch(i%5){
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 32;
                    break;
            }
            // XOR with the same key twice gives back the original char, so applying decode to its
            // own output restores the input.
            chars[i] = (char) (chars[i]^key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    /**
     * Built in static initialisation, before any helper can run, so the throwing methods always
     * find the table filled.
     */
    private static final String[] decodedStrings={
        decode(""),decode(""),decode(""),
        decode(""),decode(""),decode(""),
        decode(""),decode(""),decode(""),
        decode(""),decode(""),
        decode(""),decode(""),
        decode("")};
}
