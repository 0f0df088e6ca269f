package com.ixleza.imaging.codec;

import java.util.EventListener;

/**
 * Listener interface for receiving an EncoderCompressionEvent.<br>
 */
public interface EncoderCompressionEventListener extends EventListener
{
    public void encoderCompressionEventOccurred(EncoderCompressionEvent e);
}
