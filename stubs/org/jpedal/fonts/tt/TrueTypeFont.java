// Stands in for JPedal's org.jpedal.fonts.tt.TrueTypeFont, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.fonts.tt;

/**
 * TrueType font data (type only).
 */
public class TrueTypeFont {
}
