// Stands in for JPedal's org.jpedal.objects.raw.KeyArray, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.raw;

/**
 * The keys of a PDF dictionary (type only).
 */
public class KeyArray {
}
