/*
 * Closes a window on an action event: actionPerformed disposes the JFrame passed to the
 * constructor, whatever the event's source.
 */
package com.fenrevia.image;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class FrameCloseListener implements ActionListener {
    final JFrame frame;

    FrameCloseListener(final JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        frame.dispose();
    }
}
