// Stands in for JPedal's org.jpedal.fonts.tt.hinting.Hinter, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.fonts.tt.hinting;

/**
 * TrueType hinting (type only).
 */
public interface Hinter {
}
