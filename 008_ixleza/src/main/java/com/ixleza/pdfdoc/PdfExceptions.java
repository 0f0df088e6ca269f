/*
 * Turns an IOException into a thrown PdfException whose message joins fixed text, a caller context
 * string and the IOException's own message. Neither method returns normally, because each ends in
 * an unconditional throw.
 */
package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PdfExceptions {
    /**
     * The message order is strings[1], str, strings[0], then ioex.getMessage(). A null ioex fails
     * with a NullPointerException before the PdfException is built.
     */
    public static void exception(String str, IOException ioex){
        throw new PdfException(strings[1] + str + strings[0] + ioex.getMessage());
    }
    /**
     * Uses strings[2] as the context text.
     */
    public static void exception(IOException ioex){
        exception(strings[2], ioex);
    }
    private static final String[] strings;
    // message fragments are stored XOR-masked and unmasked once at class load
    static
    {
      String[] encoded = {"", "", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++)
      {
        char[] chars = encoded[n].toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
          int mask;
          switch (i % 5)
          {
            case 0:
              mask = 118;
              break;
            case 1:
              mask = 48;
              break;
            case 2:
              mask = 84;
              break;
            case 3:
              mask = 44;
              break;
            default:
              mask = 30;
              break;
          }
          chars[i] = (char) (chars[i] ^ mask);
        }
        // Interned, so equal decoded texts share one instance.
        decoded[n] = new String(chars).intern();
      }
      strings = decoded;
    }
}
