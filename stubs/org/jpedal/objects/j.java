// Stands in for JPedal's obfuscated page data org.jpedal.objects.j, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects;

/**
 * The (obfuscated) data of the current page (type only).
 */
public class j {
}
