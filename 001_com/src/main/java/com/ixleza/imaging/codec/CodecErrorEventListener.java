package com.ixleza.imaging.codec;

import java.util.EventListener;

/**
 * Listener interface for receiving the CodecErrorEvent.<br>
 */
public interface CodecErrorEventListener extends EventListener
{
    public void codecErrorEventOccurred(CodecErrorEvent e);
}
