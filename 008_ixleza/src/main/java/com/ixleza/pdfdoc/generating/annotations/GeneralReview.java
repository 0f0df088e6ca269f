/*
 * A ReviewProcess with a fixed process name and five state names, which the constructor hands to
 * the superclass in array order. The static index getters return positions 0 to 4 into that same
 * array. Process and state names are stored XOR-encoded and decoded once during class
 * initialization.
 */
package com.ixleza.pdfdoc.generating.annotations;

public class GeneralReview extends ReviewProcess {
    private static final String processName = decode("|!J~LY") /* "Review" */;
    /**
     * Order matters: the index getters below hard-code these positions, so reordering this array
     * breaks them.
     */
    private static String[] stateNames = new String[] {
            decode("`+Rr") /* "None" */,
            decode("o'_rYZ!X") /* "Accepted" */,
            decode("|!VrJZ!X") /* "Rejected" */,
            decode("m%RtLB(Ys") /* "Cancelled" */,
            decode("m+QgEK0Ys") /* "Completed" */, };

    // Reverses the character-wise XOR applied to the stored string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Same five-step repeating XOR scheme as elsewhere, with this class's own keys;
            // applying it twice restores the input.
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public GeneralReview() {
        // Every instance passes the same static array to the superclass.
        super(stateNames);
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    /**
     * Index 0 through 4 match the stateNames order: none, accepted, rejected, cancelled,
     * completed.
     */
    public static int getNoneStateIndex() {
        return 0;
    }

    public static int getAcceptedStateIndex() {
        return 1;
    }

    public static int getRejectedStateIndex() {
        return 2;
    }

    public static int getCancelledStateIndex() {
        return 3;
    }

    public static int getCompletedStateIndex() {
        return 4;
    }

}
