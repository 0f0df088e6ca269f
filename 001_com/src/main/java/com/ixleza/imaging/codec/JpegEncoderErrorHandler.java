/*
 * Passes each error message the JPEG library reports during encoding to the listener as an
 * ERROR-level CodecErrorEvent, with this handler as the source; the encoder is only stored.
 */
package com.ixleza.imaging.codec;

import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;

class JpegEncoderErrorHandler implements JpegErrorHandler {
    final JpegEncoder encoder;

    final CodecErrorEventListener listener;

    JpegEncoderErrorHandler(final JpegEncoder encoder,
                            final CodecErrorEventListener listener) {
        this.encoder = encoder;
        this.listener = listener;
    }

    public void onError(final String message) {
        listener.codecErrorEventOccurred(
                new CodecErrorEvent(this, message, ErrorLevel.ERROR));
    }
}
