// Stands in for JPedal's org.jpedal.render.RenderTarget, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.render;

/**
 * Where a page is rendered to (type only).
 */
public interface RenderTarget {
}
