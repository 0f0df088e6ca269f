/*
 * Wraps a BufferedImage as a Swing Icon: its size is read once when the icon is built, and
 * paintIcon draws the image unscaled at the given position.
 */
package org.jpedal.examples.viewer.utils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * Icon which draws a BufferedImage. Uses wrapper methods from Icon to accomplish this
 */
public class BufferedImageIcon implements Icon{
    
    private final BufferedImage BuffIcon;

    private final int width,height;

    /**
     * The image must not be null, or getWidth throws a NullPointerException here.
     */
    public BufferedImageIcon(BufferedImage buffIcon){
        BuffIcon=buffIcon;
        width=BuffIcon.getWidth();
        height=BuffIcon.getHeight();
    }

    @Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
        // The cast assumes the caller passes a Graphics2D, as Swing painting does; any other
        // Graphics throws ClassCastException.
        final Graphics2D g2 = (Graphics2D) g;
        // A null BufferedImageOp draws the image as it is, with its top-left corner at (x, y).
        g2.drawImage(BuffIcon, null, x, y);
    }

    @Override
	public final int getIconWidth() {
        return width;
    }

    @Override
	public final int getIconHeight() {
        return height;
    }
}
