// Stands in for JPedal's obfuscated message bundle holder org.jpedal.utils.j, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils;

import java.util.ResourceBundle;

/**
 * The (obfuscated) holder of the messages bundle.
 */
public class j {

    private static ResourceBundle bundle;

    public static void a(final ResourceBundle messages) {
        bundle = messages;
    }
}
