/*
 * Paints the owner's content onto a Graphics as a Runnable and then, when a listener was given,
 * reports the page number to it.
 */
package org.jpedal;

import java.awt.Graphics;

import org.jpedal.external.PaintListener;

class PaintTask implements Runnable {
    final DisplayPanel owner;
    final Graphics graphics;
    final PaintListener listener;
    final int page;

    PaintTask(DisplayPanel owner, Graphics graphics, PaintListener listener, int page) {
        this.owner = owner;
        this.graphics = graphics;
        this.listener = listener;
        this.page = page;
    }

    @Override
    public void run() {
        this.owner.paintContent(this.graphics);
        // The listener is optional, and null skips the notification.
        if (this.listener != null) {
            this.listener.pagePainted(this.page);
        }
    }
}
