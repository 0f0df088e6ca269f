// Stands in for JPedal's org.jpedal.parser.ParserDefaults, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.parser;

import java.awt.Color;

/**
 * Defaults of the content parser.
 */
public class ParserDefaults {

    public static Color defaultColor = Color.BLACK;

    public static int defaultMode;
}
