/*
 * An unchecked exception for a failed password, carrying either a caller's message or a shared
 * default message that the static initializer builds once when the class loads.
 */
package com.ixleza.imaging.codec.pdf;

public class WrongPasswordException extends RuntimeException { 
    private static final long serialVersionUID = -595124741619219880L;
    
    private static final String MESSAGE;
    
    /**
     * Uses the default text; class initialization finishes before any constructor runs, so MESSAGE
     * is always set by this point.
     */
    public WrongPasswordException() {
        super(MESSAGE);
    }
    
    public WrongPasswordException(String msg) {
        super(msg);
    }

    // The default message is stored XOR-masked and unmasked at class load.
    static {
        char[] c = "".toCharArray();
        for (int r = 0; r < c.length; r++) {
            int mask;
            // The key repeats every five characters, so character 7 gets the same key as character
            // 2.
            switch (r % 5) {
            case 0:
                mask = 127;
                break;
            case 1:
                mask = 126;
                break;
            case 2:
                mask = 26;
                break;
            case 3:
                mask = 27;
                break;
            default:
                mask = 1;
                break;
            }
            c[r] = (char) (c[r] ^ mask);
        }
        MESSAGE = new String(c).intern();
    }
}
