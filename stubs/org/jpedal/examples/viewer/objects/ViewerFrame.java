// Stands in for JPedal's org.jpedal.examples.viewer.objects.ViewerFrame, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.objects;

/**
 * The viewer's frame (type only).
 */
public class ViewerFrame {
}
